/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which can't be had here.
 */
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
	private static SpeechUtility utility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
