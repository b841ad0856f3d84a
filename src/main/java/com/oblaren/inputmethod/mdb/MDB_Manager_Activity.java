/*
 * Hosts the word-library manager. The local library list runs as an embedded child activity
 * through LocalActivityManager, and its decor view goes into the content frame, while the sync
 * panel comes from the layout. Every lifecycle callback below is passed on to the child manager.
 * The account panel is drawn from AccountManager's state at create time and again on each account
 * status broadcast. It shows login and register when signed out, and change-password and logout
 * when signed in.
 */
package com.oblaren.inputmethod.mdb;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.account.AccountManager;
import com.oblaren.inputmethod.account.AccountState;
import com.oblaren.inputmethod.account.ChangePwdActivity;
import com.oblaren.inputmethod.account.LoginActivity;
import com.oblaren.inputmethod.account.RegisterActivity;
import com.oblaren.inputmethod.account.TaskCallback;

/**
 * The word-library manager: two tabs, the installed libraries (MDB_local_Activity, run as a
 * child as the theme manager runs its tabs) and the account part, which the account screens
 * return to with selectItem 2.
 */
public class MDB_Manager_Activity extends Activity implements View.OnClickListener {
	/**
	 * A "selectItem" extra of 2 opens the sync tab; any other value, or none (read as 0), opens
	 * the manage tab.
	 */
	private static final int SYNC_ITEM = 2;

	private AccountManager accountManager;
	private LocalActivityManager activityManager;
	private View manageView;
	private View syncView;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showAccount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gbime_mdb_manage_layout);
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		manageView = activityManager.startActivity("manage", new Intent(this, MDB_local_Activity.class)).getDecorView();
		((FrameLayout)findViewById(R.id.mdb_manage_content)).addView(manageView);
		syncView = findViewById(R.id.mdb_sync_layout);
		showTab(getIntent().getIntExtra("selectItem", 0) == SYNC_ITEM);
		findViewById(R.id.mdb_manage_tab).setOnClickListener(this);
		findViewById(R.id.mdb_sync_tab).setOnClickListener(this);
		findViewById(R.id.mdb_sync_login).setOnClickListener(this);
		findViewById(R.id.mdb_sync_register).setOnClickListener(this);
		findViewById(R.id.mdb_sync_change_pwd).setOnClickListener(this);
		findViewById(R.id.mdb_sync_logout).setOnClickListener(this);
		// The receiver is registered before start(), whose startup task ends by broadcasting the
		// status, so that broadcast reaches showAccount. The direct showAccount call then draws
		// the state already held.
		registerReceiver(statusReceiver, new IntentFilter(AccountManager.ACTION_ACCOUNT_STATUS_CHANGED));
		accountManager = AccountManager.getOrCreate(this);
		accountManager.start();
		showAccount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// The child is paused and stopped before this activity's own super call, and resumed after
		// it, mirroring the parent's order.
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		activityManager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		// isFinishing decides whether the child is finished too or only destroyed.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private void showTab(boolean sync) {
		manageView.setVisibility(sync ? View.GONE : View.VISIBLE);
		syncView.setVisibility(sync ? View.VISIBLE : View.GONE);
	}

	private void showAccount() {
		AccountState state = accountManager.getAccountState();
		// Status 4 is the signed-in status that StartupTask sets on success; every other status
		// draws the signed-out panel.
		boolean loggedIn = state.status == 4;
		((TextView)findViewById(R.id.mdb_sync_current_account)).setText(
				loggedIn ? getString(R.string.mdb_sync_layout_current_account) + state.account : "");
		findViewById(R.id.mdb_sync_login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.mdb_sync_register).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(R.id.mdb_sync_change_pwd).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		findViewById(R.id.mdb_sync_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mdb_manage_tab:
			showTab(false);
			break;
		case R.id.mdb_sync_tab:
			showTab(true);
			break;
		case R.id.mdb_sync_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.mdb_sync_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.mdb_sync_change_pwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.mdb_sync_logout:
			// Only a nonzero result shows a toast, carrying the message the task reports.
			accountManager.logout(new TaskCallback() {
				public void onTaskBegin() {
				}

				public void onTaskEnd(int ret, String retMsg) {
					if (ret != 0) {
						Toast.makeText(MDB_Manager_Activity.this, retMsg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		}
	}
}
