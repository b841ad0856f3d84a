/*
 * Passes a finished registration back to RegisterActivity: re-enables the given view and posts
 * what 3 with the result in arg1, plus the message text in obj only when the result is nonzero.
 */
package com.oblaren.inputmethod.account;

import android.os.Message;
import android.view.View;

final class RegisterTaskCallback implements TaskCallback {
   private RegisterActivity activity;
   private View view;

   RegisterTaskCallback(RegisterActivity activity, View view) {
      this.activity = activity;
      this.view = view;
   }

   public final void onTaskBegin() {}

   public final void onTaskEnd(int result, String message) {
      this.view.setEnabled(true);
      Message obj = new Message();
      obj.arg1 = result;
      obj.what = 3;
      if(result != 0) {
         obj.obj = message;
      }

      this.activity.handler.sendMessage(obj);
   }
}
