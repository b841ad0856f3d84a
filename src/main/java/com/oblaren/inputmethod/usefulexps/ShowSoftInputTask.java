/*
 * A one-shot TimerTask that forces the soft keyboard open on the update screen's edit box; that
 * screen schedules it with a 500 ms delay in landscape.
 */
package com.oblaren.inputmethod.usefulexps;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowSoftInputTask extends TimerTask {
  private UsefulExpsUpdatActivity activity;
  
  ShowSoftInputTask(UsefulExpsUpdatActivity uiActivity) {
    activity = uiActivity;
  }

  @Override
  public final void run() {
    InputMethodManager imm = (InputMethodManager)activity.contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
    imm.showSoftInput(activity.contentEdit, InputMethodManager.SHOW_FORCED);
  }
}
