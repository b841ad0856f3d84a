/*
 * Registration screen that checks an account name and password locally, then calls
 * AccountManager.register while non-cancellable progress dialog 7 is shown. The result goes to a
 * RegisterTaskCallback that holds the register button, and messages are handled by
 * RegisterHandler. Each input row has a help button that slides its own explanation panel open or
 * shut, with at most one panel open at a time.
 */
package com.oblaren.inputmethod.account;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

public class RegisterActivity extends Activity implements OnClickListener {
	Handler handler;
	AccountManager accountManager;
	
	private EditText passwordInput;
	private EditText accountInput;

	/**
	 * The help panel currently open, or null; it lets a second tap collapse the same panel, and a
	 * tap on another row collapse the old panel first.
	 */
	private View expandedHelp;
	
	public RegisterActivity() {
		super();
		handler = new RegisterHandler(this);
	}
	
	/**
	 * fold 0 expands the panel and 1 collapses it, matching SlideAnimation's mode; the listener
	 * gets the same fold and panel. The duration is 350 ms.
	 */
	private void animatePanel(View panel, int fold) {
		SlideAnimation animation = new SlideAnimation(panel, fold);
		animation.setAnimationListener(new RegisterHideAnimationListener(this, fold, panel));
		animation.setDuration(250 + 100);
		panel.startAnimation(animation);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_btnHelp: {
			// Help buttons and panels share the same ids in every row, so the search is limited to
			// the tapped button's grandparent row to find that row's panel.
			ViewGroup container = (ViewGroup)view.getParent().getParent();
			View help = container.findViewById(R.id.register_panelHelp);
			if (help == expandedHelp) {
				expandedHelp = null;
				animatePanel(help, 1);
				return;
			}
			// Collapse other panel
			if (expandedHelp != null) {
				animatePanel(expandedHelp, 1);
			}
			// A panel that has never been laid out reports height 0, and SlideAnimation would then
			// move it by nothing; measuring it first gives it a real height.
			if (help.getMeasuredHeight() == 0) {
				help.measure((int)container.getMeasuredWidth(), (int)container.getMeasuredHeight());
				help.requestLayout();
			}
			animatePanel(help, 0);
			expandedHelp = help;
			break;
		}
		case R.id.register_btnRegister: {
			// Disabled first to block repeat taps; every rejection path below re-enables it.
			view.setEnabled(false);
			String password = passwordInput.getText().toString();
			String account = accountInput.getText().toString();
			if (password == null || account == null || password.length() == 0 ||
					account.length() == 0) {
				Toast.makeText(this, 
						getString(R.string.intl_gb_account_msg_login_account_pwd_empty), 0).show();
				view.setEnabled(true);
				return;
			}
			// Passwords must be 6 to 20 characters inclusive: 5 or 21 characters are rejected,
			// while 6 and 20 pass.
			if (password.length() > 20 || password.length() < 6) {
				Toast.makeText(this,
						getString(R.string.intl_gb_account_msg_site_sync_setting),0).show();
				view.setEnabled(true);
				return;
			}
			// When register returns false (status not 1, 2 or 4, or a task already pending),
			// nothing was posted, so the dialog is removed and the button restored here.
			showDialog(7);
			if (!accountManager.register(account, password, new RegisterTaskCallback(this, view))) {
				removeDialog(7);
				view.setEnabled(true);
			}
			break;
		}
		case R.id.register_btnQuit: {
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Uses getOrCreate, so this screen also works when no manager exists yet.
		accountManager = AccountManager.getOrCreate(this);
		findViewById(R.id.register_btnQuit).setOnClickListener(this);
		EditText password = (EditText)findViewById(R.id.register_editPassword);
		EditText email = (EditText)findViewById(R.id.register_editEmail);
		Button register = (Button)findViewById(R.id.register_btnRegister);
		register.setOnClickListener(this);
		
		CheckBox showPassword = (CheckBox)findViewById(
				R.id.register_checkboxShowPassword);
		showPassword.setOnCheckedChangeListener(
				new RegisterPasswordVisibilityListener(this, password));
		
		// Each EditText sits two levels below its row, and that row is the search scope for its
		// help button and panel.
		LinearLayout rowPassword = (LinearLayout)password.getParent().getParent();
		LinearLayout rowEmail = (LinearLayout)email.getParent().getParent();
		View passwordHelp = rowPassword.findViewById(R.id.register_btnHelp);
		TextView passwordHelpContent = (TextView)rowPassword.findViewById(R.id.register_panelHelp);
		View emailHelp = rowEmail.findViewById(R.id.register_btnHelp);
		TextView emailHelpContent = (TextView)rowEmail.findViewById(R.id.register_panelHelp);
		passwordHelp.setOnClickListener(this);
		emailHelp.setOnClickListener(this);
		final Context context = getApplicationContext();
		// Help texts are looked up by resource name at run time.
		passwordHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_pwd"));
		emailHelpContent.setText(EngineUtils.getStringByName(context, "gb_account_help_msg_login_account"));
		passwordInput = password;
		accountInput = email;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 7: {
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(false);
			progress.setMessage(getString(R.string.intl_gb_account_msg_being_register));
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes dialog 7 so a progress dialog still showing does not outlive the activity.
		removeDialog(7);
	}
}
