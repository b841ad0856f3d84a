/*
 * Drives the word-library manager's account screens through a local AccountServer: each test opens
 * the manager from the keyboard's feature grid, waits for the account status it settles to, then
 * walks the register, sign-in, sign-out, reset and change screens by clicking their buttons.
 * Screens are reached through open(), which takes the next activity the app started, so helpers
 * must be called in the order the app launches screens. The AccountManager singleton is cleared
 * before each test, and once more mid-test to act as a restart.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblaren.inputmethod.account.AccountManager;
import com.oblaren.inputmethod.account.AccountState;
import com.oblaren.inputmethod.account.ChangePwdActivity;
import com.oblaren.inputmethod.account.LoginActivity;
import com.oblaren.inputmethod.account.RegisterActivity;
import com.oblaren.inputmethod.account.ResetPwdActivity;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.mdb.MDB_Manager_Activity;
import com.oblaren.stubs.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account part of the word-library manager, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800000000";
	private AccountServer server;

	@Before
	public void startServer() throws Exception {
		server = new AccountServer();
		// The server's address goes into a system property that stopServer clears again, so no
		// later test class sees it.
		System.setProperty("account.server.url", server.url());
		// A new process: the manager of an earlier test is gone.
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
	}

	@After
	public void stopServer() {
		ImeHost.stop();
		System.clearProperty("account.server.url");
		server.stop();
	}

	private static <T extends Activity> T open(Class<T> type) {
		// Consumes one launch from the application's queue of started activities; the class check
		// fails at once when the app opened a different screen, and setup() takes the activity
		// through create, start and resume.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static AccountState state() {
		return AccountManager.getInstance().getAccountState();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The manager from the toolbar's feature grid, once its start-up sign-in has settled. */
	private static MDB_Manager_Activity openManager(int status) throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_mdb_text));
		MDB_Manager_Activity manager = open(MDB_Manager_Activity.class);
		// The status is checked again after the wait, so the test stops here when the settled
		// status differs.
		ImeHost.waitFor(() -> state().status == status);
		assertEquals(status, state().status);
		return manager;
	}

	/** Registers PHONE from the manager's account part; the manager the app returns to. */
	private static MDB_Manager_Activity register(MDB_Manager_Activity manager) throws Exception {
		manager.findViewById(R.id.mdb_sync_register).performClick();
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.register_editEmail, PHONE);
		type(register, R.id.register_editPassword, "secret1");
		register.findViewById(R.id.register_btnRegister).performClick();
		// Registration finishes its screen and the app starts the manager again; that launch is
		// the one open() takes next.
		ImeHost.waitFor(register::isFinishing);
		return open(MDB_Manager_Activity.class);
	}

	/** PHONE registered, then signed out from the manager, which then offers sign-in again. */
	private static MDB_Manager_Activity registeredThenSignedOut() throws Exception {
		// Starts from the status a first start settles to, with nothing registered yet.
		MDB_Manager_Activity manager = register(openManager(1));
		manager.findViewById(R.id.mdb_sync_logout).performClick();
		// The sign-in button showing again marks the sign-out as done.
		ImeHost.waitFor(() -> manager.findViewById(R.id.mdb_sync_login).getVisibility() == View.VISIBLE);
		return manager;
	}

	private static void login(String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.account_type, PHONE);
		type(login, R.id.account_pwd, password);
		login.findViewById(R.id.account_login).performClick();
		// Only waits for the sign-in screen to finish; callers then open whatever the app launched
		// next.
		ImeHost.waitFor(login::isFinishing);
	}

	@Test
	public void registeringSignsInAndTheAccountIsRestoredAtTheNextStart() throws Exception {
		MDB_Manager_Activity back = register(openManager(1));
		assertEquals(View.VISIBLE, back.findViewById(R.id.mdb_sync_layout).getVisibility());
		assertEquals(View.VISIBLE, back.findViewById(R.id.mdb_sync_logout).getVisibility());
		assertEquals(back.getString(R.string.mdb_sync_layout_current_account) + PHONE,
				((TextView) back.findViewById(R.id.mdb_sync_current_account)).getText().toString());

		// Stopping the host and clearing the singleton acts as a new start: the fresh manager must
		// rebuild the account from what registering stored, reaching status 4 with PHONE as
		// account and mobile number.
		ImeHost.stop();
		ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
		openManager(4);
		assertEquals(PHONE, state().account);
		assertEquals(PHONE, state().info.telMobi);
	}

	@Test
	public void aWrongPasswordIsRefusedThenSignInAndOut() throws Exception {
		MDB_Manager_Activity manager = registeredThenSignedOut();
		assertEquals(2, state().status);

		manager.findViewById(R.id.mdb_sync_login).performClick();
		LoginActivity login = open(LoginActivity.class);
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.account_type)).getText().toString());
		// Cleared so the toast waited for below comes from this attempt and not an earlier screen.
		ShadowToast.reset();
		type(login, R.id.account_pwd, "wrong12");
		login.findViewById(R.id.account_login).performClick();
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast reads the error-code prefix, the code 2, two spaces, then the message for that
		// code.
		assertEquals(login.getString(R.string.gb_account_err_code_prefix) + "2  "
				+ login.getString(R.string.gb_account_err_msg_wg_login_no_2), ShadowToast.getTextOfLatestToast());
		// A refused password leaves the status as it was after sign-out.
		assertEquals(2, state().status);

		type(login, R.id.account_pwd, "secret1");
		login.findViewById(R.id.account_login).performClick();
		ImeHost.waitFor(login::isFinishing);
		assertEquals(4, state().status);
		// After a successful sign-in the manager is relaunched with selectItem 2 in its intent.
		assertEquals(2, open(MDB_Manager_Activity.class).getIntent().getIntExtra("selectItem", 0));
	}

	@Test
	public void thePasswordIsResetWithTheTextedCodeAndThenChanged() throws Exception {
		MDB_Manager_Activity manager = registeredThenSignedOut();

		manager.findViewById(R.id.mdb_sync_login).performClick();
		open(LoginActivity.class).findViewById(R.id.start_resetpwd_activity).performClick();
		ResetPwdActivity reset = open(ResetPwdActivity.class);
		type(reset, R.id.register_editPassword, PHONE);
		Button send = (Button) reset.findViewById(R.id.resetpwd_btnVcode);
		send.performClick();
		// Both a code stored by the server for PHONE and the send button's label changing are
		// needed before going on; the label then shows the resend text formatted with 60.
		ImeHost.waitFor(() -> server.codeFor(PHONE) != null && !send.getText().toString()
				.equals(reset.getString(R.string.gb_account_send_veri_btn_text)));
		assertEquals(reset.getString(R.string.gb_account_resend_veri_btn_text, 60), send.getText().toString());
		type(reset, R.id.register_editEmail, PHONE);
		// The code is read back from the server, which is how the test gets the texted code.
		type(reset, R.id.resetpwd_editVcode, server.codeFor(PHONE));
		type(reset, R.id.resetpwd_editPassword, "newpass1");
		reset.findViewById(R.id.resetpwd_btnReset).performClick();
		ImeHost.waitFor(reset::isFinishing);
		// Signing in with the new password shows the reset took effect.
		login("newpass1");
		assertEquals(4, state().status);

		open(MDB_Manager_Activity.class).findViewById(R.id.mdb_sync_change_pwd).performClick();
		ChangePwdActivity change = open(ChangePwdActivity.class);
		type(change, R.id.change_account_pwd, "newpass1");
		type(change, R.id.change_account_pwd_new, "changed1");
		change.findViewById(R.id.change_submit).performClick();
		ImeHost.waitFor(change::isFinishing);
		// open() also checks that the manager is what the app launched after the change.
		assertNotNull(open(MDB_Manager_Activity.class));
		assertEquals(4, state().status);
	}

	@Test
	public void aPasswordChangeRefusedWhileSignedOutLeavesTheScreenUsable() throws Exception {
		openManager(1);
		// Built directly, not through open(), since nothing in the app launched it; with no
		// account signed in the change is refused, and the submit button must still be enabled so
		// the screen can be used again.
		ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
		type(change, R.id.change_account_pwd, "secret1");
		type(change, R.id.change_account_pwd_new, "changed1");
		View submit = change.findViewById(R.id.change_submit);
		submit.performClick();
		assertTrue(submit.isEnabled());
	}
}
