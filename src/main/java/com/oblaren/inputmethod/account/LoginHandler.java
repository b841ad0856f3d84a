/*
 * Turns login results posted by LoginTaskCallback (what 3) into UI on the handler's thread. With
 * arg1 0 it toasts success, removes progress dialog 7, sets RESULT_OK and opens the manager screen
 * with selectItem 2 and the current account status. Any other arg1 removes the dialog and toasts
 * the error text from obj.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;

final class LoginHandler extends Handler {
   private LoginActivity activity;

   LoginHandler(LoginActivity loginActivity) {
      this.activity = loginActivity;
   }

   public final void handleMessage(Message message) {
      switch(message.what) {
         case 3:
            if(message.arg1 == 0) {
               String successMsg = this.activity.getString(R.string.gb_account_mdb_login_success);
               Toast.makeText(this.activity.getBaseContext(), successMsg, 0).show();
               // Status is read before finishing and passed as the status extra.
               int open = this.activity.accountManager.getAccountState().status;
               this.activity.removeDialog(7);
               this.activity.setResult(-1);
               Intent intent = new Intent(this.activity, MDB_Manager_Activity.class);
               intent.putExtra("selectItem", 2);
               intent.putExtra("status", open);
               this.activity.startActivity(intent);
               this.activity.finish();
            } else {
               this.activity.removeDialog(7);
               String errMsg = (String)message.obj;
               Toast.makeText(this.activity.getBaseContext(), errMsg, 0).show();
            }
         // Other message codes are ignored.
         default:
      }
   }
}
