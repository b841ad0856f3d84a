package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.stubs.StatisticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The location asked for at the input method's start reaches the statistics user. */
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
	public void theLocationFoundAtStartReachesTheStatisticsUser() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The location thread waits 5 s before it asks, as on a device; the user record it fills
		// goes out with the next user upload.
		StatisticsObjUser user = StatisticsAgentAdvanced.getUser(host.ime);
		for (int i = 0; i < 60 && !"Beijing".equals(user.getCity()); i++) {
			Thread.sleep(500);
		}
		assertEquals("Beijing", user.getCity());
		assertEquals("Beijing", user.getProvince());
		assertEquals("Chang'an Avenue", user.getAddress());
	}
}
