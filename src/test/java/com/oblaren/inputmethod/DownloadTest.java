/*
 * Runs an app download against a local HttpServer, and a bare DownloadManager. The first test
 * starts the download from the keyboard's feature popup, waits until half the file is read and a
 * notification shows, cancels and restarts it through the notification's broadcasts, then checks
 * that the second request asked for a byte range, the saved file matches, the installer was
 * launched and the notification now opens AppInstallActivity. The second holds every request on a
 * latch while six tasks are added and started.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.view.View;

import com.oblaren.download.DownloadManager;
import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gfc.DownloadUtils.AppInstallActivity;
import com.oblaren.gfc.http.RequestConfig;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** YiQiWo's app download: notification, cancel and restart from it, resume, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Takes the start offset of an open-ended Range header, for example 100000 from bytes=100000-.
	 */
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	/**
	 * Filled with (byte) (i * 7) by serve(), so a byte lost, repeated or out of place shows in the
	 * final comparison.
	 */
	private final byte[] apk = new byte[200000];
	/**
	 * Synchronized because server threads add to it while the test reads it; a request without
	 * Range is recorded as the string null.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	@After
	public void stop() {
		ImeHost.stop();
		server.stop(0);
	}

	/** The app's download server: the first answer slows down half-way. */
	private String serve() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 7);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			Matcher m = range == null ? null : RANGE.matcher(range);
			// A missing or unmatched header means the whole file from offset 0.
			int from = m != null && m.find() ? Integer.parseInt(m.group(1)) : 0;
			if (from > 0) {
				// Resuming from 100000 answers 206 with Content-Range bytes 100000-199999/200000
				// and a 100000-byte body.
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
			}
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
			// A client that closes the connection mid-transfer makes a write throw; the catch
			// below drops it so the handler simply ends.
			try (OutputStream out = exchange.getResponseBody()) {
				if (from == 0) {
					// Half at once, then the rest slowly, a kilobyte at a time.
					out.write(apk, 0, apk.length / 2);
					// The slow half is 100 chunks of 1000 bytes at 50 ms each, about five seconds,
					// which leaves time to cancel part-way.
					for (int at = apk.length / 2; at < apk.length; at += 1000) {
						out.flush();
						Thread.sleep(50);
						out.write(apk, at, Math.min(1000, apk.length - at));
					}
				} else {
					out.write(apk, from, apk.length - from);
				}
			} catch (Exception closed) {
			}
		});
		server.start();
		// Every path gets the same file.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/yiqiwo.apk";
	}

	private static int notifications() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void theAppDownloadIsCancelledRestartedResumedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted external storage with registered block counts, for the download to write
		// WinguoDownload/yiqiwo.apk there.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		android.app.Application app = RuntimeEnvironment.getApplication();
		String url = serve();
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		SettingsStore.putString(host.ime, "yiqiwo_download_url", url);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_yiqiwo));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.yiqiwo_download).performClick();

		// Half of it arrives and the notification shows the progress.
		ImeHost.waitFor(() -> DownloadManagerHolder.getInstance().getTaskStatus(url).getDownloaded() >= apk.length / 2);
		ImeHost.waitFor(() -> notifications() == 1);
		assertEquals(1, notifications());

		// Cancel, as the notification's button sends it, keeps what was read; restart resumes.
		String pkg = app.getPackageName();
		app.sendBroadcast(new Intent(pkg + ".downloadnotification.action.cancel").putExtra("url", url).putExtra("packageName", pkg));
		ImeHost.waitFor(() -> DownloadManagerHolder.getInstance().checkTaskIdle(url) != 0);
		app.sendBroadcast(new Intent(pkg + ".downloadnotification.action.restart").putExtra("url", url).putExtra("packageName", pkg));
		File saved = new File(Environment.getExternalStorageDirectory(), "WinguoDownload/yiqiwo.apk");
		ImeHost.waitFor(saved::isFile);
		// Peeking leaves the installer launch in the queue for getNextStartedActivity below.
		ImeHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Exactly two requests, the second carrying a Range header, shows the restart resumed
		// instead of fetching everything again; the recorded list is the failure message.
		assertTrue(ranges.toString(), ranges.size() == 2 && ranges.get(1).startsWith("bytes="));
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

		// Finished, the installer is opened for the file, and the notification now leads to it.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(saved.getPath(), installer.getData().getPath());
		// The notification's content intent is a PendingIntent; its saved intent shows where a tap
		// leads.
		Intent tapped = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(AppInstallActivity.class.getName(), tapped.getComponent().getClassName());
	}

	@Test
	public void downloadsStartedBeforeAWorkerIsFreeWaitForOne() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool gives each held request its own thread, so all six can wait on the latch
		// together.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			// A length of -1 tells HttpServer there is no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication(), 0);
		// Six tasks are added and started while every request is held; each call must still return
		// 0 rather than fail for want of a free worker.
		for (int i = 0; i < 6; i++) {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + i;
			assertEquals(0, manager.addTask(url, new RequestConfig(url, 10000), "waiting", i + ".bin", false, ""));
			assertEquals(0, manager.startTask(url));
		}
		// Releasing the latch lets the held handlers answer and end.
		release.countDown();
	}
}
