/*
 * Reports a finished reset-screen task to ResetPwdActivity under a message code chosen per
 * instance, matching ResetPwdHandler's 3 for reset and 4 for code sending. Error text goes in obj
 * only for nonzero results.
 */
package com.oblaren.inputmethod.account;

import android.os.Message;
import android.view.View;

final class ResetTaskCallback implements TaskCallback {
   private int messageWhat;
   private ResetPwdActivity activity;
   private View view;

   public ResetTaskCallback(ResetPwdActivity resetPwdActivity, View view, int messageWhat) {
      this.activity = resetPwdActivity;
      this.view = view;
      this.messageWhat = messageWhat;
   }

   @Override
   public final void onTaskBegin() {
   }

   @Override
   public final void onTaskEnd(int result, String message) {
      // A null view is allowed and simply skipped.
      if(this.view != null) {
         this.view.setEnabled(true);
      }

      Message obj = new Message();
      obj.arg1 = result;
      obj.what = this.messageWhat;
      if(result != 0) {
         obj.obj = message;
      }

      this.activity.handler.sendMessage(obj);
   }
}
