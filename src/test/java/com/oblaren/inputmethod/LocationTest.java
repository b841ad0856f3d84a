package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.GBStatistics.core.StatisticsCore;
import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.stubs.StatisticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The location asked for at the input method's start reaches the statistics user and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private StatisticsServer server;

	@Before
	public void startServer() throws Exception {
		server = new StatisticsServer();
		System.setProperty("statistics.url", server.url());
		System.setProperty("baidu.location", "39.9,116.4,Beijing,Beijing,Chang'an Avenue");
	}

	@After
	public void stopServer() {
		ImeHost.stop();
		System.clearProperty("baidu.location");
		System.clearProperty("statistics.url");
		server.stop();
	}

	@Test
	public void theLocationFoundAtStartReachesTheStatisticsUserAndIsUploaded() throws Exception {
		// A user upload asked for while another is in flight is dropped, and a slow start can
		// begin the day's upload just as the location is found; today's is marked done already.
		StatisticsCore.setTodayUploaded(RuntimeEnvironment.getApplication());
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The location thread waits 5 s before it asks, as on a device, then uploads the user
		// record it filled.
		StatisticsObjUser user = StatisticsAgentAdvanced.getUser(host.ime);
		for (int i = 0; i < 60 && !"Beijing".equals(user.getCity()); i++) {
			Thread.sleep(500);
			host.idle();
		}
		assertEquals("Beijing", user.getCity());
		assertEquals("Beijing", user.getProvince());
		assertEquals("Chang'an Avenue", user.getAddress());
		ImeHost.waitFor(() -> server.users().stream().anyMatch(upload -> "Beijing".equals(upload.get("city"))));
		assertTrue(server.users().toString(), server.users().stream().anyMatch(upload -> "Beijing".equals(upload.get("city"))));
	}
}
