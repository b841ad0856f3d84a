/*
 * Password-reset screen with two requests: send a verification code to a phone number, and reset
 * the password from account, phone, code and new password. Each click disables its button, checks
 * the fields and shows a non-cancellable progress dialog (7 for reset, 8 for the code). It then
 * submits through the shared AccountManager, and a refused submit removes the dialog and
 * re-enables the button at once. Results go to ResetTaskCallback, tagged 3 for reset and 4 for the
 * code, and handler messages to ResetPwdHandler. Rows have slide-out help panels.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

public class ResetPwdActivity extends Activity implements OnClickListener {
	/**
	 * Taken from getInstance, which returns null unless AccountManager.getOrCreate has already run
	 * in this process.
	 */
	private AccountManager accountManager;
	
	Handler handler;
	
	private EditText phoneInput;
	private EditText vcodeInput;
	private EditText accountInput;
	private EditText newPasswordInput;
	Button sendVcodeButton;
	
	int countdown;

	/**
	 * The help panel currently open, or null; at most one is open at a time.
	 */
	private View expandedHelp;
	
	public ResetPwdActivity() {
		super();
		countdown = 60;
		handler = new ResetPwdHandler(this);
	}
	
	/**
	 * fold 0 slides the panel open and 1 slides it shut over 350 ms, and
	 * ResetHideAnimationListener receives the same fold and panel.
	 */
	private void animatePanel(View panel, int fold) {
		SlideAnimation animation = new SlideAnimation(panel, fold);
		animation.setAnimationListener(new ResetHideAnimationListener(this, fold, panel));
		animation.setDuration(250 + 100);
		panel.startAnimation(animation);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_btnHelp: {
			// All four rows reuse the same help ids, so the panel is found within the tapped
			// button's grandparent row.
			ViewGroup container = (ViewGroup)view.getParent().getParent();
			View help = container.findViewById(R.id.register_panelHelp);
			// Tapping the open panel's own button collapses it; tapping another row's button
			// collapses the open panel and expands the new one.
			if (help == expandedHelp) {
				expandedHelp = null;
				animatePanel(help, 1);
				return;
			}
			// Collapse other panel
			if (expandedHelp != null) {
				animatePanel(expandedHelp, 1);
			}
			// Measures a panel that has never been laid out, so it has a nonzero height to
			// animate.
			if (help.getMeasuredHeight() == 0) {
				help.measure((int)container.getMeasuredWidth(), (int)container.getMeasuredHeight());
				help.requestLayout();
			}
			animatePanel(help, 0);
			expandedHelp = help;
			break;
		}
		case R.id.resetpwd_btnReset: {
			// Disabled first; each failed check below re-enables it before returning.
			view.setEnabled(false);
			String phone = phoneInput.getText().toString();
			String account = accountInput.getText().toString();
			String vcode = vcodeInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			// Checks stop at the first empty field, in this order: account, phone, code, new
			// password. No password length limit is applied here.
			if (account == null || account.length() == 0) {
				Toast.makeText(this,
					getString(R.string.intl_gb_account_msg_account_unregister), 0).show();
				view.setEnabled(true);
				return;
			}
			if (phone == null || phone.length() == 0) {
				Toast.makeText(this,
					getString(R.string.intl_gb_account_msg_telphone_num_empty), 0).show();
				view.setEnabled(true);
				return;
			}
			if (vcode == null || vcode.length() == 0) {
				Toast.makeText(this,
					getString(R.string.intl_gb_account_msg_email_empty), 0).show();
				view.setEnabled(true);
				return;
			}
			if (newPassword == null || newPassword.length() == 0) {
				Toast.makeText(this, 
					getString(R.string.intl_gb_account_msg_password_empty), 0).show();
				view.setEnabled(true);
				return;
			}
			// resetPassword accepts any status and fails only while another task is pending; in
			// that case the dialog is dismissed and the button restored here.
			showDialog(7);
			if (!accountManager.resetPassword(
				account, phone, vcode, newPassword, 
				new ResetTaskCallback(this, view, 3))) {
				removeDialog(7);
				view.setEnabled(true);
			}
			break;
		}
		case R.id.resetpwd_btnQuit: {
			finish();
			break;
		}
		case R.id.resetpwd_btnVcode: {
			// Only the phone number is needed to request a code.
			view.setEnabled(false);
			String phone = phoneInput.getText().toString();
			if (phone == null || phone.length() <= 0) {
				view.setEnabled(true);
				Toast.makeText(getApplicationContext(), 
					getString(R.string.intl_gb_account_msg_telphone_num_empty), 0).show();
				return;
			}
			// The type "2" is passed through unchanged to the service call; the request is refused
			// only while another task holds the manager's slot.
			showDialog(8);
			if (!accountManager.sendVerifyCode(
				phone, "2", new ResetTaskCallback(this, view, 4))) {
				removeDialog(8);
				view.setEnabled(true);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		accountManager = AccountManager.getInstance();
		findViewById(R.id.resetpwd_btnQuit).setOnClickListener(this);
		findViewById(R.id.resetpwd_content);
		// In this layout the phone field has the id register_editPassword and the account field
		// has register_editEmail.
		EditText phone = (EditText)findViewById(R.id.register_editPassword);
		EditText email = (EditText)findViewById(R.id.register_editEmail);
		EditText vcode = (EditText)findViewById(R.id.resetpwd_editVcode);
		EditText password = (EditText)findViewById(R.id.resetpwd_editPassword);
		Button reset = (Button)findViewById(R.id.resetpwd_btnReset);
		reset.setOnClickListener(this);
		Button vcodeButton = (Button)findViewById(R.id.resetpwd_btnVcode);
		vcodeButton.setOnClickListener(this);
		sendVcodeButton = vcodeButton;
		
		// Every input sits two levels below its row, and each row holds its own help button and
		// panel.
		LinearLayout rowPhone = (LinearLayout)phone.getParent().getParent();
		LinearLayout rowEmail = (LinearLayout)email.getParent().getParent();
		LinearLayout rowVcode = (LinearLayout)vcode.getParent().getParent();
		LinearLayout rowPwd = (LinearLayout)password.getParent().getParent();
		
		View phoneHelp = rowPhone.findViewById(R.id.register_btnHelp);
		TextView phoneHelpContent = (TextView)rowPhone.findViewById(R.id.register_panelHelp);
		View emailHelp = rowEmail.findViewById(R.id.register_btnHelp);
		TextView emailHelpContent = (TextView)rowEmail.findViewById(R.id.register_panelHelp);
		View vcodeHelp = rowVcode.findViewById(R.id.register_btnHelp);
		TextView vcodeHelpContent = (TextView)rowVcode.findViewById(R.id.register_panelHelp);
		View pwdHelp = rowPwd.findViewById(R.id.register_btnHelp);
		TextView pwdHelpContent = (TextView)rowPwd.findViewById(R.id.register_panelHelp);
		phoneHelp.setOnClickListener(this);
		emailHelp.setOnClickListener(this);
		vcodeHelp.setOnClickListener(this);
		pwdHelp.setOnClickListener(this);
		
		final Context context = getApplicationContext();
		phoneHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_resetpwd_phonenum"));
		emailHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_resetpwd_account"));
		vcodeHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_vcode"));
		pwdHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_pwd"));
		
		phoneInput = phone;
		accountInput = email;
		vcodeInput = vcode;
		newPasswordInput = password;
		// Prefills the account field when an accountname extra is present; without it the field
		// starts empty.
		final Intent intent = getIntent();
		final String accountName = intent.getStringExtra("accountname");
		if (accountName != null) {
			email.setText(accountName);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 7 and 8 share one non-cancellable ProgressDialog setup and differ only in the
		// message.
		ProgressDialog progress = new ProgressDialog(this);
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(false);
		switch (id) {
		case 7: {
			progress.setMessage(getString(R.string.intl_gb_account_msg_being_reset_password));
			return progress;
		}
		case 8: {
			progress.setMessage(getString(R.string.intl_gb_account_msg_being_send_vcode));
			return progress;
		}
		default:
			return super.onCreateDialog(id);
		}
	}
}
