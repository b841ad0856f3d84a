/*
 * Drives the online theme tab against a local ThemeServer that serves a theme archive built on the
 * fly. The test follows that theme through listing, download, applying, both detail screens and
 * deletion. themeZip writes the archive: a MetaInfo.xml holding the display name, plus a nested
 * res.zip whose color file sets gbime_coinciding_text_color to #FFFF0000, the value read back
 * after applying. The second test runs its own HttpServer that holds every request on a latch, so
 * ImageLoader's queue fills. It then checks that a URL dropped from that queue still loads when
 * asked for again.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.theme.BitmapCallback;
import com.oblaren.inputmethod.theme.ImageLoader;
import com.oblaren.inputmethod.theme.LocalThemeDetailActivity;
import com.oblaren.inputmethod.theme.OnlineThemeActivity;
import com.oblaren.inputmethod.theme.OnlineThemeDetailActivity;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeInfo;
import com.oblaren.inputmethod.theme.ThemeManager;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.stubs.ThemeServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The inner res.zip is built in memory and closed before its bytes are copied, since closing a
	 * ZipOutputStream writes the central directory the nested archive needs.
	 */
	static void themeZip(File file, String displayName) throws Exception {
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		ZipOutputStream resZip = new ZipOutputStream(res);
		resZip.putNextEntry(new ZipEntry("gbime_theme_colors.xml"));
		resZip.write("<colors><color name=\"gbime_coinciding_text_color\">#FFFF0000</color></colors>".getBytes("UTF-8"));
		resZip.close();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("MetaInfo.xml"));
		zip.write(("<MetaInfo><displayName>" + displayName + "</displayName><author>us</author></MetaInfo>").getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("res.zip"));
		zip.write(res.toByteArray());
		zip.close();
	}

	@Test
	public void onlineTabListsDownloadsAndAppliesATheme() throws Exception {
		// Marks external storage mounted and registers block counts for it with ShadowStatFs, so
		// the storage the download goes to reports a state and a free size.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		themeZip(new File(folder.getRoot(), "red.zip"), "Red");
		ThemeServer server = new ThemeServer(folder.getRoot());
		try {
			ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
			// Set before the activity is created so its list request goes to the stub server.
			SettingsStore.putString(host.ime, "online_theme_url", server.url());
			// Read before any theme is applied, to compare against the color after the deletion at
			// the end.
			int defaultColor = ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color);
			OnlineThemeActivity activity = Robolectric.setupActivity(OnlineThemeActivity.class);
			GridView grid = (GridView) activity.findViewById(R.id.gridview);
			// The grid turns visible once the list has loaded; the server folder holds only
			// red.zip, so exactly one entry is expected.
			ImeHost.waitFor(() -> grid.getVisibility() == View.VISIBLE);
			assertEquals(1, grid.getAdapter().getCount());
			View item = grid.getAdapter().getView(0, null, grid);
			assertEquals("Red", ((TextView) item.findViewById(R.id.themeItem_nameTextView)).getText().toString());
			// Not yet downloaded, its detail screen offers the download.
			grid.performItemClick(item, 0, 0);
			Activity notDownloaded = Robolectric.buildActivity(OnlineThemeDetailActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertEquals(host.ime.getString(R.string.theme_download),
					((TextView) notDownloaded.findViewById(R.id.update_action)).getText().toString());

			// Clicking the size text starts the download; the test then waits for the theme's
			// state to reach 1 and checks that res.zip is on disk.
			item.findViewById(R.id.themeItem_sizeTextView).performClick();
			ThemeInfo theme = ThemeManager.getInstance().getThemeAt(0);
			ImeHost.waitFor(() -> theme.state == 1);
			assertEquals(1, theme.state);
			assertTrue(new File(ThemeUtils.getResZipPath("red")).isFile());

			// A fresh view is taken for the second click so it reflects the new state; that click
			// applies the theme, whose color is the #FFFF0000 written by themeZip.
			item = grid.getAdapter().getView(0, null, grid);
			item.findViewById(R.id.themeItem_sizeTextView).performClick();
			host.idle();
			assertEquals(0xFFFF0000, ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));

			// Its online detail screen names it and shows it in use.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			Activity detail = Robolectric.buildActivity(OnlineThemeDetailActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			assertEquals("Red", ((TextView) detail.findViewById(R.id.online_theme_detail_title)).getText().toString());
			// A disabled action button is how the detail screen shows the theme already in use.
			assertTrue(!detail.findViewById(R.id.update_action).isEnabled());

			// Deleted from its local detail screen, the theme in use gives way to the default one.
			GridView local = (GridView) host.openThemeTab("local_theme").findViewById(R.id.theme_main_themeGrid);
			// Waits for at least two entries, the default theme and Red, before the search below
			// walks the cells by name.
			ImeHost.waitFor(() -> local.getAdapter().getCount() >= 2);
			int red = 0;
			while (!"Red".equals(((TextView) local.getAdapter().getView(red, null, local).findViewById(R.id.theme_name)).getText().toString())) {
				red++;
			}
			local.performItemClick(local.getAdapter().getView(red, null, local), red, 0);
			Activity localDetail = Robolectric.buildActivity(LocalThemeDetailActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			localDetail.findViewById(R.id.delete).performClick();
			// Deleting finishes the local detail screen; idle then lets the switch to the default
			// theme reach ThemeDrawables before the color is compared with the one read earlier.
			ImeHost.waitFor(localDetail::isFinishing);
			host.idle();
			assertTrue(!new File(ThemeUtils.getResZipPath("red")).exists());
			assertEquals(defaultColor, ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));
		} finally {
			// Stops the input method and the theme server even when an assertion fails, since this
			// class has no @After.
			ImeHost.stop();
			server.stop();
		}
	}

	@Test
	public void anImageDroppedFromAFullDownloadQueueCanBeAskedForAgain() throws Exception {
		// Holds every image request open until released, so the first download stays in flight
		// while the others queue.
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free loopback port, read back below to build the base URL.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			// Each answer is a single zero byte, with the declared length 1 matching it.
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write(0);
			exchange.close();
		});
		images.start();
		try {
			String base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
			String dir = folder.getRoot().getPath() + "/";
			// Synchronized because the callback may run on threads other than the test's, while
			// the test thread polls the list.
			List<String> loaded = Collections.synchronizedList(new ArrayList<String>());
			BitmapCallback callback = (url, bitmap) -> loaded.add(url);
			ImageLoader loader = new ImageLoader();
			// The first one downloads; of the 41 waiting, the oldest is dropped.
			for (int i = 0; i <= 41; i++) {
				// Forty-two requests, 0.png to 41.png; 1.png is the oldest waiting one, so it is
				// the one asked for again below.
				loader.loadBitmapToCache(base + i + ".png", dir, callback, 10, 10);
			}
			loader.loadBitmapToCache(base + "1.png", dir, callback, 10, 10);
			// Released only after the repeat request is queued, so the callback for 1.png can
			// arrive only if that second request was accepted.
			release.countDown();
			ImeHost.waitFor(() -> loaded.contains(base + "1.png"));
			assertTrue(loaded.contains(base + "1.png"));
		} finally {
			images.stop(0);
		}
	}
}
