/*
 * Applies UI changes to OnlineThemeActivity by message code, so callers on other threads can post
 * results to be handled on this handler's looper; codes not listed only reach super.handleMessage.
 */
package com.oblaren.inputmethod.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class OnlineThemeHandler extends Handler {
  
  private OnlineThemeActivity activity;
  
  OnlineThemeHandler(OnlineThemeActivity activity) {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      
      // Code 0 shows the theme grid in place of the empty view.
      case 0: {
        this.activity.emptyView.setVisibility(View.GONE);
        this.activity.gridView.setVisibility(View.VISIBLE);
        break;
      }
      
      // Code 1 hides the empty view and shows the retry button only when no themes were loaded.
      case 1: {
        if (this.activity.themes.size() == 0) {
          this.activity.retryButton.setVisibility(View.VISIBLE);
        }
        this.activity.emptyView.setVisibility(View.GONE);
        break;
      }
      
      case 2:
      {
        if (this.activity.gridAdapter != null) {
          this.activity.gridAdapter.notifyDataSetChanged();
        }
        break;
      }
      // Code 3 hands arg1 to finishRefresh as the error code.
      case 3: {
        int errorCode = msg.arg1;
        OnlineThemeActivity.finishRefresh(this.activity, errorCode);
        break;
      }
      
      // Code 257 starts a new online theme request through ThemeManager, using the application
      // context; as the last case it needs no break.
      case 257:
      {
        ThemeManager.getInstance().requestOnlineThemes(this.activity.getApplicationContext());
      }
    }
  }
}
