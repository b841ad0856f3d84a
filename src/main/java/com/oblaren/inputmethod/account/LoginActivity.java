/*
 * Login screen. The account field is prefilled from the AccountManager state. Submitting shows
 * progress dialog 7 and starts AccountManager.login with a LoginTaskCallback, whose message
 * reaches LoginHandler through the handler field and decides between success and error. A
 * reset-password link starts ResetPwdActivity for result. Each input field has its own help button
 * and panel, with at most one panel open at a time, tracked in helpView.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

public class LoginActivity extends Activity implements View.OnClickListener {
   AccountManager accountManager;
   /**
    * Package-visible: LoginTaskCallback posts the login result here.
    */
   Handler handler = new LoginHandler(this);
   private EditText passwordEdit;
   private EditText accountEdit;
   /**
    * Help panel currently open, or null when none is.
    */
   private View helpView;

   /**
    * Callers pass 0 to show and 1 to hide; the listener sets the panel GONE only when a hide
    * animation ends, so it stays visible while sliding out.
    */
   private void showHelpPanel(View helpPanel, int showAction) {
      Animation anim = new SlideAnimation(helpPanel, showAction);
      anim.setAnimationListener(new RegisterHideAnimationListener(this, showAction, helpPanel));
      anim.setDuration(350L);
      helpPanel.startAnimation(anim);
   }

   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK. A successful reset (request 4) closes login too and passes RESULT_OK on
      // to this screen's caller.
      if(resultCode == -1) {
         switch(requestCode) {
            case 4:
               this.setResult(-1);
               finish();
         }

      }
   }

   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Places the cursor after any prefilled account text.
      Selection.setSelection(accountEdit.getText(), accountEdit.length());
   }

   public void onClick(View v) {
      switch(v.getId()) {
         case R.id.start_resetpwd_activity:
            Intent intent = new Intent(this, ResetPwdActivity.class);
            this.startActivityForResult(intent, 4);
            break;
         case R.id.account_login:
            // Disabled while a login may be pending; re-enabled below when none starts, otherwise
            // by LoginTaskCallback when the task ends.
            v.setEnabled(false);
            String password = this.passwordEdit.getText().toString();
            String account = this.accountEdit.getText().toString();
            // Both fields must be non-empty; no length rule applies here, unlike the password
            // change screen.
            if(password != null && account != null && password.length() != 0 && account.length() != 0) {
               this.showDialog(7);
               // False means no task started, so the dialog and button are restored at once.
               if(!this.accountManager.login(account, password, new LoginTaskCallback(this, v))) {
                  this.removeDialog(7);
                  v.setEnabled(true);
               }
            } else {
               String emptyMsg = this.getString(R.string.gb_account_login_fail_empty);
               Toast.makeText(this, emptyMsg, 0).show();
               v.setEnabled(true);
            }
            break;
         case R.id.button_top_left:
            finish();
            break;
         case R.id.gb_btn_help:
            // Each help button sits two levels below a container holding its own panel, so the
            // panel found belongs to the tapped field.
            ViewGroup helpParent = (ViewGroup)v.getParent().getParent();
            View helpPanel = helpParent.findViewById(R.id.gb_account_help_panel);
            // Tapping the button of the open panel only hides it.
            if(helpPanel == this.helpView) {
               this.helpView = null;
               this.showHelpPanel(helpPanel, 1);
               return;
            }

            // Another panel is open: slide it out before the new one slides in.
            if(this.helpView != null) {
               this.showHelpPanel(this.helpView, 1);
            }

            // A panel never laid out has no height yet, so it is measured against its container
            // first.
            if(helpPanel.getMeasuredHeight() == 0) {
               helpPanel.measure(helpParent.getMeasuredWidth(), helpParent.getMeasuredHeight());
               helpPanel.requestLayout();
            }

            this.showHelpPanel(helpPanel, 0);
            this.helpView = helpPanel;
      }

   }

   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mdb_account_login);
      this.accountManager = AccountManager.getInstance();

      ((TextView)this.findViewById(R.id.start_resetpwd_activity)).setOnClickListener(this);
      this.findViewById(R.id.button_top_left).setOnClickListener(this);
      EditText pwdEdit = (EditText)this.findViewById(R.id.account_pwd);
      EditText accountEdit = (EditText)this.findViewById(R.id.account_type);
      AccountState state = this.accountManager.getAccountState();
      if(state != null && state.account != null) {
         accountEdit.setText(state.account);
      }

      ((Button)this.findViewById(R.id.account_login)).setOnClickListener(this);
      ((CheckBox)this.findViewById(R.id.account_pwd_checkbox)).setOnCheckedChangeListener(new RegisterPasswordVisibilityListener(this, pwdEdit));
      // The same ids resolve to different views because each search starts in a different field's
      // container.
      LinearLayout pwdContainer = (LinearLayout)pwdEdit.getParent().getParent();
      LinearLayout accountContainer = (LinearLayout)accountEdit.getParent().getParent();
      View pwdHelpBtn = pwdContainer.findViewById(R.id.gb_btn_help);
      TextView pwdHelpText = (TextView)pwdContainer.findViewById(R.id.gb_account_help_msg);
      View accountHelpBtn = accountContainer.findViewById(R.id.gb_btn_help);
      TextView accountHelpText = (TextView)accountContainer.findViewById(R.id.gb_account_help_msg);
      pwdHelpBtn.setOnClickListener(this);
      accountHelpBtn.setOnClickListener(this);
      // Help texts are looked up by resource name through EngineUtils.
      pwdHelpText.setText(EngineUtils.getStringByName(this.getApplicationContext(), "gb_account_help_msg_pwd"));
      accountHelpText.setText(EngineUtils.getStringByName(this.getApplicationContext(), "gb_account_help_msg_login_account"));
      this.passwordEdit = pwdEdit;
      this.accountEdit = accountEdit;
   }

   /**
    * Id 7 gives the login progress dialog, which the user cannot cancel; it is closed through
    * removeDialog.
    */
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
         case 7:
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(this.getString(R.string.gb_account_logining));
            break;
         default:
            dialog = super.onCreateDialog(id);
      }

      return dialog;
   }
}
