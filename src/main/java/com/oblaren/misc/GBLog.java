/*
 * Wraps android.util.Log for four levels. Each call logs only when that level's flag is on and the
 * level is loggable for either the shared "GBIME" tag or the caller's tag. In that case it first
 * forwards the message to one optional static listener, then writes it to logcat. Each method
 * returns the Log call's result, or 0 when nothing was logged.
 */
package com.oblaren.misc;

import android.util.Log;

public final class GBLog {

	/**
	 * These values equal android.util.Log's priorities VERBOSE through ASSERT, 2 to 7, and are
	 * what the listener receives.
	 */
	public static final int TYPE_VERBOSE = 2;
	public static final int TYPE_DEBUG = 3;
	public static final int TYPE_INFO = 4;
	public static final int TYPE_WARN = 5;
	public static final int TYPE_ERROR = 6;
	public static final int TYPE_ASSERT = 7;

	public interface OnLogMessageListener {
		public void onLog(int type, String tag, String msg);
	}

	private static final String TAG = "GBIME";
	private static final boolean DEBUG = true;
	private static final boolean INFO = true;
	private static final boolean WARN = true;
	private static final boolean ERROR = true;

	/**
	 * One listener is shared process-wide; setting another replaces it, and null stops forwarding.
	 */
	private static OnLogMessageListener mLogMessageListener;

	public static void setOnLogMessageListener(OnLogMessageListener listener) {
		mLogMessageListener = listener;
	}

	private static boolean isLoggable(String tag, int level) {
		// The caller's tag is cut to at most 22 characters before the check, since Log.isLoggable
		// rejects over-long tags; by default only INFO and above pass, so d() stays silent unless
		// a log.tag property lowers the level.
		return Log.isLoggable(TAG, level) || Log.isLoggable(tag.subSequence(0, Math.min(tag.length(), 22)).toString(), level);
	}

	public static int d(String tag, String msg) {
		int ret = 0;
		if(DEBUG && isLoggable(tag, Log.DEBUG)) {
			if(mLogMessageListener != null) {
				// Log.DEBUG
				mLogMessageListener.onLog(TYPE_DEBUG, tag, msg);
			}
			ret = Log.d(tag, msg);
		}
		return ret;
	}

	public static int i(String tag, String msg) {
		int ret = 0;
		if(INFO && isLoggable(tag, Log.INFO)) {
			if(mLogMessageListener != null) {
				// Log.INFO
				mLogMessageListener.onLog(TYPE_INFO, tag, msg);
			}
			ret = Log.i(tag, msg);
		}
		return ret;
	}

	public static int w(String tag, String msg) {
		int ret = 0;
		if(WARN && isLoggable(tag, Log.WARN)) {
			if(mLogMessageListener != null) {
				// Log.WARN
				mLogMessageListener.onLog(TYPE_WARN, tag, msg);
			}
			ret = Log.w(tag, msg);
		}
		return ret;
	}

	public static int e(String tag, String msg) {
		int ret = 0;
		if(ERROR && isLoggable(tag, Log.ERROR)) {
			if(mLogMessageListener != null) {
				// Log.ERROR
				mLogMessageListener.onLog(TYPE_ERROR, tag, msg);
			}
			ret = Log.e(tag, msg);
		}
		return ret;
	}
}
