package com.oblaren.inputmethod;

import static org.junit.Assert.assertTrue;

import android.text.InputType;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.stubs.StatisticsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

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

	private boolean uploadedUserIn(String city) {
		for (Map<String, String> user : server.users()) {
			if (city.equals(user.get("city")) && city.equals(user.get("province"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theLocationFoundAtStartIsUploadedWithTheUser() throws Exception {
		ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The location thread waits 5 s before it asks, as on a device.
		for (int i = 0; i < 30 && !uploadedUserIn("Beijing"); i++) {
			Thread.sleep(500);
		}
		assertTrue(server.users().toString(), uploadedUserIn("Beijing"));
	}
}
