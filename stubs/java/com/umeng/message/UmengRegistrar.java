/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here.
 * There is no push server to register with, so the device has no registration id ("").
 */
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
