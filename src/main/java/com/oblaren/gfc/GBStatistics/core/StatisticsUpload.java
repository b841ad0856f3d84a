/*
 * Holds a shared uploading flag and starts the upload worker threads. All its static methods are
 * synchronized on the same class monitor, so only one uploadEvent call runs at a time across
 * threads.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjEvent;

import java.util.ArrayList;

public final class StatisticsUpload {
	private static boolean isUploading = false;
	private static final String SUCCEED = "succeed";

	public static final synchronized boolean getIsUploading() {
		return isUploading;
	}

	public static final synchronized void setIsUploading(boolean isUploading) {
		StatisticsUpload.isUploading = isUploading;
	}

	public static final synchronized void uploadAll(Context mContext) {
		new UploadAllThread(mContext).start();
	}

	/**
	 * Sends each link built for the event in turn and returns false at the first response that
	 * does not equal the success string. An event with no links returns true.
	 */
	static final synchronized boolean uploadEvent(String uid,
			String base_events_url, StatisticsObjEvent event) {
		ArrayList events = StatisticsLinkCreator.getEventLinkList(uid,
				event);
		for (int i = 0; i < events.size(); i++) {
			String url = base_events_url + (String) events.get(i);
			String response = StatisticsNetworkUtils.uploadWithResponse(url);
			if (!response.equals(SUCCEED)) {
				return false;
			}
		}
		return true;
	}

	public static final synchronized void uploadOthers(Context context) {
		new UploadOthersThread(context).start();
	}

	public static final synchronized void uploadUser(Context context) {
		new UploadUserThread(context).start();
	}
}
