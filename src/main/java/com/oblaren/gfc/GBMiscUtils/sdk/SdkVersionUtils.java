package com.oblaren.gfc.GBMiscUtils.sdk;

import android.os.Build;

/**
 * SDK level checks for the gfc library.
 */
public final class SdkVersionUtils {

	/** Custom notification layouts and the gfc threads need Android 3.0 (API 11). */
	public static boolean isSupported() {
		return isHoneycombOrLater();
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** Package resources are read the newer way from Android 4.0 (API 14). */
	public static boolean isNewSdk() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
