/*
 * Points the statistics agent at a local StatisticsServer through the statistics.url system
 * property. It checks that a recorded key event is uploaded along with its count.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.stubs.StatisticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private StatisticsServer server;

	@Before
	public void startServer() throws Exception {
		server = new StatisticsServer();
		// Cleared again in stopServer, so the property does not outlive this server.
		System.setProperty("statistics.url", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("statistics.url");
		server.stop();
	}

	/**
	 * True when any uploaded event matches all three fields exactly; an empty event list gives
	 * false.
	 */
	private boolean uploaded(String event, String label, String value) {
		for (Map<String, String> e : server.events()) {
			if (event.equals(e.get("event")) && label.equals(e.get("label")) && value.equals(e.get("value"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void recordedEventsAreUploadedWhenDue() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Called before the event is recorded; the wait below then polls until the server holds
		// the event.
		StatisticsAgentAdvanced.uploadIfNecessary(context);
		StatisticsAgent.onEvent(context, "Func", "Click_key_Delete");
		ImeHost.waitFor(() -> uploaded("Func", "Click_key_Delete", "1"));
		assertTrue(server.events().toString(), uploaded("Func", "Click_key_Delete", "1"));
		// Besides the Click_key_Delete label, a count label with value 1 is expected for the same
		// Func event.
		assertTrue(uploaded("Func", "count", "1"));
	}
}
