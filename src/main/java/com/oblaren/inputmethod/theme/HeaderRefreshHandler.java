/*
 * Applies header changes posted to it on the handler's thread: message 3 sets the layout params
 * carried in msg.obj, and message 4 starts refreshing.
 */
package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class HeaderRefreshHandler extends Handler {
  private PullToRefreshView view;
  HeaderRefreshHandler(PullToRefreshView view) {
    this.view = view;
  }
  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 3:
        view.headerView.setLayoutParams((LinearLayout.LayoutParams) msg.obj);
        break;
      case 4:
        view.headerRefreshing();
        break;
      default:
        break;
    }
  }
}
