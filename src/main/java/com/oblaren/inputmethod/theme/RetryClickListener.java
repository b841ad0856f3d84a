/*
 * Each click on the view it is attached to makes the owning OnlineThemeActivity run loadThemes
 * again.
 */
package com.oblaren.inputmethod.theme;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  
  private OnlineThemeActivity activity;
  
  RetryClickListener(OnlineThemeActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(View v) {
    this.activity.loadThemes();
  }
}
