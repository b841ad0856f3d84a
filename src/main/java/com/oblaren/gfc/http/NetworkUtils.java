/*
 * Reads Android connectivity state to classify the active connection and to tell whether any
 * network is usable. getApnType returns TYPE_OTHER_NET when there is no usable network and for
 * Wi-Fi or any other non-mobile type. On mobile it checks the preferred APN's user name first,
 * then the connection's extra info, to detect WAP APNs. Exceptions are printed and yield
 * TYPE_OTHER_NET.
 */
package com.oblaren.gfc.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public final class NetworkUtils {

	/**
	 * System content URI for the preferred APN row; reading it may throw, and the catch in
	 * getApnType absorbs that.
	 */
	private static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
     * 获取当前连接接入点类型
	 * @return ApnType
	 */
    public static ApnType getApnType(Context context) {
        ApnType apnType = ApnType.TYPE_OTHER_NET;
        Cursor cursor = null;
        
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService("connectivity");

            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isAvailable()) {
                return ApnType.TYPE_OTHER_NET;
            }
            int activityNetType = netInfo.getType(); // 当前活动的链接类型

            if (activityNetType == ConnectivityManager.TYPE_WIFI) {
                return ApnType.TYPE_OTHER_NET;
            }

            if (activityNetType == ConnectivityManager.TYPE_MOBILE) {
                cursor = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // An empty cursor skips the user-name check and falls through to the
                    // extra-info check.
                    String username = cursor.getString(cursor.getColumnIndex("user"));
                    
                    // This match is case-sensitive, unlike the extra-info check below, and when it
                    // succeeds it wins over that check.
                    if (!TextUtils.isEmpty(username) && username.startsWith("ctwap")) {
                        apnType = ApnType.TYPE_CT_WAP;
                        return apnType;
                    }
                }
                
                String extraNetInfo = netInfo.getExtraInfo();
                if (extraNetInfo != null) {
                    // Lowercasing lets "CMWAP" or "UniWap" match; any other value leaves
                    // TYPE_OTHER_NET.
                    String tempExtra = extraNetInfo.toLowerCase();
                    if (tempExtra.equals("cmwap") || tempExtra.equals("3gwap")
                            || tempExtra.equals("uniwap")) {
                        apnType = ApnType.TYPE_CM_CU_WAP;
                    }
                }
            }

        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early CT_WAP return, and errors
            // from close are ignored.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return apnType;
    }
	
	
	/** 判断网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and reports itself available; no active network
		// gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isAvailable();
	}
	
	
}
