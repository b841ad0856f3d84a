/*
 * Runnable that, when run, tells the owning OnlineThemeActivity's refreshView that its header
 * refresh has finished.
 */
package com.oblaren.inputmethod.theme;

final class HeaderRefreshTaskF implements Runnable {
  
  private OnlineThemeActivity activity;
  
  HeaderRefreshTaskF(OnlineThemeActivity activity) {
    this.activity = activity;
  }
  
  public final void run() {
    this.activity.refreshView.onHeaderRefreshComplete();
  }
}
