/*
 * Checks update checks. A local HttpServer, whose address goes into the umeng.update.url property,
 * offers version 2.0. Tapping the first row of Settings_Update must then show a dialog titled with
 * that version and with the update_log as its message. In the second test, update_frequency is 30
 * and the last check was 31 days back, so a new UpdateChecker must show the pref_unfreq_read
 * toast.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.oblaren.inputmethod.update.Settings_Update;
import com.oblaren.inputmethod.update.UpdateChecker;
import com.oblaren.inputmethod.example.ImeHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Update checks: asked for on the update screen, and due by the chosen interval. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private HttpServer server;

	@After
	public void stopServer() {
		// Cleared so a later test doesn't reach a server stopped here; server stays null in the
		// test that starts none.
		System.clearProperty("umeng.update.url");
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Null-safe, as no dialog exists until the reply arrives.
	 */
	private static String title(AlertDialog dialog) {
		return dialog == null ? null : String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getTitle());
	}

	@Test
	public void checkNowShowsTheOfferedUpdate() throws Exception {
		// The update service answers that version 2.0 is out.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"update\":\"Yes\",\"version\":\"2.0\",\"update_log\":\"Faster keys\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Port 0 lets the system choose a free port, read back here to build the URL.
		System.setProperty("umeng.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

		Settings_Update screen = Robolectric.buildActivity(Settings_Update.class).setup().get();
		ListView list = screen.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ImeHost.waitFor(() -> "2.0".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		assertEquals("2.0", title(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("Faster keys", ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString());
	}

	@Test
	public void aMonthlyCheckIsDueOnceAMonthHasPassed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("update_frequency", 30)
				.putLong("update_last_time", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
		// Only constructing the checker starts the check; no other call is made.
		new UpdateChecker(context, true);
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.pref_unfreq_read), ShadowToast.getTextOfLatestToast());
	}
}
