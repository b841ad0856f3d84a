/*
 * Background job that registers the user with the server and, once a valid user id comes back,
 * uploads every event followed by feedback, error, product and log records. Each record is tried
 * up to three times while its own lock is held, so other code locking that record waits for the
 * network calls. The uploading flag is set for the whole run.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;
import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

import java.util.ArrayList;

final class UploadAllThread extends Thread {
	private Context mContext;

	public UploadAllThread(Context context) {
		mContext = context;
	}

	@Override
	public final void run() {
		StatisticsUpload.setIsUploading(true);
		String uid = "1";
		StatisticsObjUser user = StatisticsCore.getUser(mContext);
		String base_url = StatisticsConfig.getUrl();
		String url = base_url + "op=au";
		String response = StatisticsNetworkUtils
				.uploadWithResponse(url + StatisticsLinkCreator.getUserLink(user));
		// offline mode uses a fixed user id
		if (!StatisticsConfig.getIsOnline()) {
			response = uid;
		}
		// Online, the server's reply to the registration request must pass checkUserId. Offline,
		// the fixed id is checked in its place.
		if (StatisticsNetworkUtils.checkUserId(response)) {
			StatisticsLog.d("Start Upload Events");
			user.setUserId(response);
			String base_events_url = base_url + "op=ae";
			// Read once before any upload, so every event in this pass sees the same value. Events
			// are auto-cleared only when auto-clear is on and this value is false.
			boolean autoCleared = StatisticsCore.isTodayUploaded();
			ArrayList sent = new ArrayList();
			for (int j = 0; j < StatisticsCore.getEventSize(); j++) {
				synchronized (StatisticsCore.getEvent(j).mLock) {
					int eventCount = 0;
					// At most three attempts: failures raise the count to 1, 2, then 3, and the
					// loop stops there or at the first success.
					while (eventCount < 3
							&& !StatisticsUpload.uploadEvent(
									user.getUserId(), base_events_url,
									StatisticsCore.getEvent(j))) {
						eventCount++;
					}
					// Runs after the attempts whether or not any succeeded. Events are not added
					// to the sent list, so the later clear calls do not remove them.
					if (StatisticsConfig.getAutoClear() && !autoCleared) {
						StatisticsCore.getEvent(j).autoClear();
					}
				}
			}
			for (int j = 0; j < StatisticsCore.getFeedbackSize(); j++) {
				synchronized (StatisticsCore.getFeedbackEvent(j).mLock) {
					sent.add(StatisticsCore.getFeedbackEvent(j));
					int eventCount = 0;
					while (eventCount < 3
							&& !StatisticsUpload.uploadEvent(
									user.getUserId(), base_events_url,
									StatisticsCore.getFeedbackEvent(j))) {
						eventCount++;
					}
				}
			}
			for (int j = 0; j < StatisticsCore.getErrorSize(); j++) {
				synchronized (StatisticsCore.getErrorEvent(j).mLock) {
					sent.add(StatisticsCore.getErrorEvent(j));
					int eventCount = 0;
					while (eventCount < 3
							&& !StatisticsUpload.uploadEvent(
									user.getUserId(), base_events_url,
									StatisticsCore.getErrorEvent(j))) {
						eventCount++;
					}
				}
			}
			for (int j = 0; j < StatisticsCore.getProductSize(); j++) {
				synchronized (StatisticsCore.getProductEvent(j).mLock) {
					sent.add(StatisticsCore.getProductEvent(j));
					int eventCount = 0;
					while (eventCount < 3
							&& !StatisticsUpload.uploadEvent(
									user.getUserId(), base_events_url,
									StatisticsCore.getProductEvent(j))) {
						eventCount++;
					}
				}
			}
			for (int j = 0; j < StatisticsCore.getLogSize(); j++) {
				synchronized (StatisticsCore.getLogEvent(j).mLock) {
					sent.add(StatisticsCore.getLogEvent(j));
					int eventCount = 0;
					while (eventCount < 3
							&& !StatisticsUpload.uploadEvent(
									user.getUserId(), base_events_url,
									StatisticsCore.getLogEvent(j))) {
						eventCount++;
					}
				}
			}
			// Marks the day as uploaded and removes from the non-event lists the records the loops
			// went through, whether or not each was sent.
			if (StatisticsConfig.getAutoClear()) {
				StatisticsCore.setTodayUploaded(mContext);
				StatisticsCore.clearFeedback(sent);
				StatisticsCore.clearError(sent);
				StatisticsCore.clearProduct(sent);
				StatisticsCore.clearLog(sent);
			}
		} else {
			// Without a valid id nothing is uploaded or cleared, and this job makes no further
			// registration attempt.
			StatisticsLog.e("No UserID In Response");
		}
		StatisticsUpload.setIsUploading(false);
	}
}
