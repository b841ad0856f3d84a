/*
 * Background job that registers the user and uploads only feedback, error, product and log
 * records, never events. It tries registration up to three times. On the first valid id it makes
 * one pass over the four lists and stops. Each record is sent once and its result ignored, and the
 * uploading flag is cleared when the job ends.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;
import com.oblaren.gfc.GBStatistics.utils.StatisticsLog;

import java.util.ArrayList;

final class UploadOthersThread extends Thread {
	private Context mContext;

	public UploadOthersThread(Context context) {
		mContext = context;
	}

	@Override
	public final void run() {
		StatisticsUpload.setIsUploading(true);
		// Each retry fetches the user and builds the URL again. A successful pass leaves through
		// the break below.
		for (int i = 0; i < 3; i++) {
			StatisticsObjUser user = StatisticsCore.getUser(mContext);
			String base_url = StatisticsConfig.getUrl();
			String url = base_url + "op=au";
			String response = StatisticsNetworkUtils
					.uploadWithResponse(url + StatisticsLinkCreator.getUserLink(user));
			if (StatisticsNetworkUtils.checkUserId(response)) {
				StatisticsLog.d("Start Upload Events");
				user.setUserId(response);
				String base_events_url = base_url + "op=ae";
				ArrayList sent = new ArrayList();
				for (int j = 0; j < StatisticsCore.getFeedbackSize(); j++) {
					synchronized (StatisticsCore.getFeedbackEvent(j).mLock) {
						sent.add(StatisticsCore.getFeedbackEvent(j));
						// The boolean result is discarded, so a failed record gets no second
						// attempt in this pass.
						StatisticsUpload.uploadEvent(user.getUserId(),
								base_events_url,
								StatisticsCore.getFeedbackEvent(j));
					}
				}
				for (int j = 0; j < StatisticsCore.getErrorSize(); j++) {
					synchronized (StatisticsCore.getErrorEvent(j).mLock) {
						sent.add(StatisticsCore.getErrorEvent(j));
						StatisticsUpload.uploadEvent(user.getUserId(),
								base_events_url,
								StatisticsCore.getErrorEvent(j));
					}
				}
				for (int j = 0; j < StatisticsCore.getProductSize(); j++) {
					synchronized (StatisticsCore.getProductEvent(j).mLock) {
						sent.add(StatisticsCore.getProductEvent(j));
						StatisticsUpload.uploadEvent(user.getUserId(),
								base_events_url,
								StatisticsCore.getProductEvent(j));
					}
				}
				for (int j = 0; j < StatisticsCore.getLogSize(); j++) {
					synchronized (StatisticsCore.getLogEvent(j).mLock) {
						sent.add(StatisticsCore.getLogEvent(j));
						StatisticsUpload.uploadEvent(user.getUserId(),
								base_events_url, StatisticsCore.getLogEvent(j));
					}
				}
				// With auto-clear on, the records the loops went through are removed even if some
				// uploads failed.
				if (StatisticsConfig.getAutoClear()) {
					StatisticsCore.clearFeedback(sent);
					StatisticsCore.clearError(sent);
					StatisticsCore.clearProduct(sent);
					StatisticsCore.clearLog(sent);
				}
				// Leaves the retry loop after the first valid registration, so the records are
				// uploaded only once.
				break;
			} else {
				// If all three registrations fail, nothing is uploaded or cleared.
				StatisticsLog.e("No UserID In Response");
			}
		}
		StatisticsUpload.setIsUploading(false);
	}
}
