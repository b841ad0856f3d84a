/*
 * Turns registration results (what 3) into UI for RegisterActivity. With arg1 0 it toasts success,
 * removes dialog 7, sets RESULT_OK and opens the manager screen with selectItem 2 and the account
 * status. Any other arg1 toasts the error text from obj.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;

final class RegisterHandler extends Handler {
   private RegisterActivity activity;
   RegisterHandler(RegisterActivity registerActivity) {
      this.activity = registerActivity;
   }

   public final void handleMessage(Message message) {
      switch(message.what) {
         case 3:
            if(message.arg1 == 0) {
               String registerSuccess = this.activity.getString(R.string.gb_account_register_success);
               Toast.makeText(this.activity.getBaseContext(), registerSuccess, 0).show();
               int status = this.activity.accountManager.getAccountState().status;
               this.activity.removeDialog(7);
               this.activity.setResult(-1);
               Intent intent = new Intent(this.activity, MDB_Manager_Activity.class);
               intent.putExtra("selectItem", 2);
               intent.putExtra("status", status);
               this.activity.startActivity(intent);
               this.activity.finish();
            } else {
               // dismissDialog hides dialog 7 but keeps it for the next showDialog, whereas the
               // success path removes it.
               this.activity.dismissDialog(7);
               String errMsg = (String)message.obj;
               Toast.makeText(this.activity.getBaseContext(), errMsg, 0).show();
            }
         default:
      }
   }
}
