/*
 * Slides a pull-to-refresh header up one pixel at a time. Every 2 ms it posts copied layout params
 * to the view's handler, until the top margin reaches targetMargin.
 */
package com.oblaren.inputmethod.theme;

import android.os.Message;
import android.widget.LinearLayout;

final class HeaderScrollTask implements Runnable {
  private PullToRefreshView view;
  private int targetMargin;
  HeaderScrollTask(PullToRefreshView view, int targetMargin) {
    this.view = view;
    this.targetMargin = targetMargin;
  }
  @Override
  public final void run() {
    // Counts down its own margin, as the copies only reach the header on the UI thread.
    int margin = view.getHeaderTopMargin();
    while(margin > targetMargin) {
      LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) view.headerView.getLayoutParams());
      headerParams.topMargin = --margin;
      Message message = view.handler.obtainMessage(3, headerParams);
      view.handler.sendMessage(message);
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // Only a target of 0 starts refreshing. For example, a margin of 10 posts ten updates and then
    // message 4.
    if(targetMargin == 0) {
      view.handler.sendEmptyMessage(4);
    }
  }
}
