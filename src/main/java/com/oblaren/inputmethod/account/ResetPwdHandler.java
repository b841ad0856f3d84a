/*
 * Drives ResetPwdActivity's UI from three message codes: 3 is the reset result, 4 the result of
 * sending a verification code, and 5 a once-a-second countdown tick. A successful send disables
 * the send button and starts the countdown. Ticks reschedule themselves through the activity's
 * handler until the count drops below zero, and then the button comes back.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ResetPwdHandler extends Handler {
   private ResetPwdActivity activity;
   ResetPwdHandler(ResetPwdActivity resetPwdActivity) {
      this.activity = resetPwdActivity;
   }
   public final void handleMessage(Message message) {
      int resultCode = message.arg1;
      switch(message.what) {
         case 3:
            this.activity.removeDialog(7);
            // Success also leads back to login; since LoginActivity finishes on RESULT_OK for
            // request 4, a login screen that started this reset closes and the new one takes its
            // place.
            if(resultCode == 0) {
               String resetPwdSuccess = this.activity.getString(R.string.gb_account_reset_pwd_success);
               Toast.makeText(this.activity.getBaseContext(), resetPwdSuccess, 0).show();
               this.activity.setResult(-1);
               Intent intent = new Intent(this.activity, LoginActivity.class);
               this.activity.startActivity(intent);
               this.activity.finish();
            } else {
               String errMsg = (String)message.obj;
               Toast.makeText(this.activity.getBaseContext(), errMsg, 0).show();
            }
            break;
         case 4:
            if(resultCode == 0) {
               String sendVerSuccess = this.activity.getString(R.string.gb_account_send_verification_code_success);
               Toast.makeText(this.activity.getBaseContext(), sendVerSuccess, 0).show();
               this.activity.sendVcodeButton.setEnabled(false);
               // Worked example: count 60 is shown now; ticks show 59 down to 0, and the 61st
               // tick, about 61 seconds later, restores the button.
               this.activity.countdown = 60;
               this.activity.handler.sendEmptyMessageDelayed(5, 1000L);
               String btnRemainMsg = this.activity.getString(R.string.gb_account_resend_veri_btn_text, Integer.valueOf(this.activity.countdown));
               this.activity.sendVcodeButton.setText(btnRemainMsg);
            } else {
               String sendVerFail = (String)message.obj;
               Toast.makeText(this.activity.getBaseContext(), sendVerFail, 0).show();
            }

            // Dialog 8 is removed whatever the outcome.
            this.activity.removeDialog(8);
            break;
         case 5:
            this.activity.countdown--;
            String btnRemainMsg = this.activity.getString(R.string.gb_account_resend_veri_btn_text, Integer.valueOf(this.activity.countdown));
            this.activity.sendVcodeButton.setText(btnRemainMsg);
            // The label with the new count is set just before this check, so at -1 it is replaced
            // at once by the send text.
            if(this.activity.countdown < 0) {
               this.activity.sendVcodeButton.setEnabled(true);
               this.activity.sendVcodeButton.setText(this.activity.getString(R.string.gb_account_send_veri_btn_text));
            } else {
               this.activity.handler.sendEmptyMessageDelayed(5, 1000L);
            }
         default:
      }
   }
}
