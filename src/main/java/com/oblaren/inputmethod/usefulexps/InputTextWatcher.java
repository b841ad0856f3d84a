/*
 * Keeps the update screen's save button usable only while the edit box holds text, setting both
 * its enabled state and its text colour after every change; it reads and writes that screen's
 * fields directly.
 */
package com.oblaren.inputmethod.usefulexps;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入编辑控件监听器（当编辑控件为空时设置保存按钮等于不可点击）
 */
final class InputTextWatcher implements TextWatcher {
  
  private UsefulExpsUpdatActivity activity;
  
  public InputTextWatcher(UsefulExpsUpdatActivity uiActivity) {
    activity = uiActivity;
  }
  
  public final void afterTextChanged(Editable s) {}

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // An empty box disables saving, so a blank phrase cannot be inserted or saved over an old one.
    if (activity.contentEdit.getText().length() != 0) {
      activity.saveBtn.setTextColor(activity.enabledColor);
      activity.saveBtn.setEnabled(true);        
    }
    else {
      activity.saveBtn.setTextColor(activity.disabledColor);
      activity.saveBtn.setEnabled(false);
    }
  }
}
