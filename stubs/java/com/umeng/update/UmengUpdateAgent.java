/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which can't be had here.
 * The check asks the update server named by the system property "umeng.update.url" (a GET that
 * answers the update JSON, "update": "Yes" or "No"); without one there is no update.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	private static boolean onlyWifi = true;
	private static boolean autoPopup = true;

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	private static void check(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int status;
				UpdateResponse response = null;
				String url = System.getProperty("umeng.update.url", "");
				if (url.length() == 0) {
					status = 1;
				} else {
					try {
						response = new UpdateResponse(new JSONObject(get(url)));
						status = response.hasUpdate ? 0 : 1;
					} catch (Exception e) {
						status = 3;
					}
				}
				final int result = status;
				final UpdateResponse answer = response;
				main.post(new Runnable() {
					public void run() {
						if (result == 0 && autoPopup) {
							showUpdateDialog(context, answer);
						}
						if (listener != null) {
							listener.onUpdateReturned(result, answer);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		InputStream in = connection.getInputStream();
		String answer = IOUtils.toString(in, "UTF-8");
		in.close();
		connection.disconnect();
		return answer;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** There is no download service behind the stand-in. */
	public static void startDownload(Context context, UpdateResponse response) {
	}
}
