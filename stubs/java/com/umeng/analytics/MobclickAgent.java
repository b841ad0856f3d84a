/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which can't be had
 * here: the calls the app makes, each only logged, nothing sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.d(TAG, eventId + " " + attributes);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
