/*
 * Writes statistics messages under one tag: debug lines only while StatisticsConfig's debug flag
 * is on, and errors always.
 */
package com.oblaren.gfc.GBStatistics.utils;

import com.oblaren.misc.GBLog;

public final class StatisticsLog {
	private static final String TAG = "GBStatistics";

	public static void d(String msg) {
		if (StatisticsConfig.getDebug()) {
			GBLog.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		GBLog.e(TAG, msg);
	}
}
