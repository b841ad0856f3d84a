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
    while(view.getHeaderTopMargin() > targetMargin) {
      LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) view.headerView.getLayoutParams();
      headerParams.topMargin = view.getHeaderTopMargin() - 1;
      Message message = view.handler.obtainMessage(3, headerParams);
      view.handler.sendMessage(message);
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if(targetMargin == 0) {
      view.handler.sendEmptyMessage(4);
    }
  }
}
