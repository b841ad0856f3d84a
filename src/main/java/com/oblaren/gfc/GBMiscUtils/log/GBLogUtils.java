package com.oblaren.gfc.GBMiscUtils.log;

import com.oblaren.misc.GBLog;

/**
 * The gfc library's log calls, written to GBLog; an object's tag is its class's simple name.
 */
public final class GBLogUtils {

	public static void DEBUG_DISPLAY(String tag, String msg) {
		GBLog.d(tag, msg);
	}

	public static void DEBUG_DISPLAY(Object self, String msg) {
		GBLog.d(self.getClass().getSimpleName(), msg);
	}

	public static void ERROR_DISPLAY(String tag, String msg) {
		GBLog.e(tag, msg);
	}
}
