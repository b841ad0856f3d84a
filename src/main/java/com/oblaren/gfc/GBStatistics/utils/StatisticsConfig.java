package com.oblaren.gfc.GBStatistics.utils;

/**
 * The statistics settings. The server's address is the system property "statistics.url", the
 * base to which "op=au" (user) and "op=ae" (events) are appended; without it nothing is sent.
 */
public final class StatisticsConfig {
	public static final boolean AUTOINIT = true;
	public static final boolean AUTOUPLOAD = true;

	private static boolean debug = false;
	private static int maxLogCount = 30;

	public static String getUrl() {
		String url = System.getProperty("statistics.url", "");
		return (url.endsWith("?") || url.endsWith("&") || url.length() == 0) ? url : url + "?";
	}

	public static boolean getIsOnline() {
		return true;
	}

	public static boolean getAutoClear() {
		return true;
	}

	public static int getMaxThreadCount() {
		return 10;
	}

	public static int getMaxLogCount() {
		return maxLogCount;
	}

	public static void setMaxLogCount(int count) {
		maxLogCount = count;
	}

	public static boolean getDebug() {
		return debug;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}
}
