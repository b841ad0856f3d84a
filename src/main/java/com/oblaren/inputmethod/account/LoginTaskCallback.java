/*
 * Passes a finished login back to LoginActivity: re-enables the submit button, then posts message
 * what 3 with the result in arg1 to the activity's handler.
 */
package com.oblaren.inputmethod.account;

import android.os.Message;
import android.view.View;

final class LoginTaskCallback implements TaskCallback {
   private LoginActivity activity;
   private View view;

   public LoginTaskCallback(LoginActivity loginActivity, View view) {
      this.activity = loginActivity;
      this.view = view;
   }

   public final void onTaskBegin() {
   }

   public final void onTaskEnd(int result, String message) {
      this.view.setEnabled(true);
      Message obj = new Message();
      obj.arg1 = result;
      obj.what = 3;
      // Error text travels only with nonzero results.
      if(result != 0) {
         obj.obj = message;
      }

      this.activity.handler.sendMessage(obj);
   }
}
