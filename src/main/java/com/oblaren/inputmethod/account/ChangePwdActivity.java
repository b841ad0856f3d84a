/*
 * Lets the user change the account password. Tapping submit disables the button and checks the new
 * password. If it passes, the activity shows progress dialog 7 and hands both passwords to the
 * shared AccountManager, with a ChangePwdTaskCallback that receives the button. The button comes
 * back on at once when validation fails or when changePassword returns false. The login button id
 * leads to the manager screen.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;

public class ChangePwdActivity extends Activity implements View.OnClickListener {
   Handler handler = new ChangePwdHandler(this);
   private AccountManager accountManager;
   private EditText oldPasswordEdit;
   private EditText newPasswordEdit;
   private Button submitButton;

   public void onClick(View v) {
      switch(v.getId()) {
         // Opens the manager screen with selectItem 2, then finishes so this screen leaves the
         // back stack.
         case R.id.button_login:
            Intent intent = new Intent(this, MDB_Manager_Activity.class);
            intent.putExtra("selectItem", 2);
            this.startActivity(intent);
            finish();
            break;
         case R.id.change_submit:
            // Disabled first so repeated taps cannot submit twice; each branch that does not start
            // a request turns it back on.
            v.setEnabled(false);
            String oldPassword = this.oldPasswordEdit.getText().toString();
            String newPassword = this.newPasswordEdit.getText().toString();
            if("".equals(newPassword)) {
               String emptyPwd = this.getString(R.string.gb_account_new_password_empty);
               // Duration 0 is Toast.LENGTH_SHORT.
               Toast.makeText(this, emptyPwd, 0).show();
               // Focus returns to the new-password field so the user can retype it.
               newPasswordEdit.setFocusable(true);
               newPasswordEdit.requestFocus();
               v.setEnabled(true);
            } else if(newPassword.length() < 6 || newPassword.length() > 20) {
               String invalidPwd = this.getString(R.string.gb_account_type_new_pwd_msg);
               Toast.makeText(this, invalidPwd, 0).show();
               newPasswordEdit.setFocusable(true);
               newPasswordEdit.requestFocus();
               v.setEnabled(true);
            } else {
               this.showDialog(7);
               // On false no request is under way, so the progress dialog is removed and the
               // button restored here.
               if(!this.accountManager.changePassword(oldPassword, newPassword, new ChangePwdTaskCallback(this, v))) {
                  this.removeDialog(7);
                  v.setEnabled(true);
               }
            }
            break;
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mdb_account_change_pwd_dialog);
      this.accountManager = AccountManager.getInstance();
      this.oldPasswordEdit = (EditText)this.findViewById(R.id.change_account_pwd);
      this.newPasswordEdit = (EditText)this.findViewById(R.id.change_account_pwd_new);
      this.submitButton = (Button)this.findViewById(R.id.change_submit);
      this.submitButton.setOnClickListener(this);
   }

   /**
    * Called on the first showDialog for an id; 7 yields a progress dialog that neither the back
    * key nor outside taps can close.
    */
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
         case 7:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(this.getString(R.string.gb_account_changing_password));
            break;
         default:
            dialog = super.onCreateDialog(id);
      }

      return dialog;
   }
}
