/*
 * Background job that sends the user registration request, retrying up to three times until the
 * reply passes checkUserId. Unlike the other upload jobs, it neither stores the returned id nor
 * uploads any records.
 */
package com.oblaren.gfc.GBStatistics.core;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;
import com.oblaren.gfc.GBStatistics.utils.StatisticsConfig;

final class UploadUserThread extends Thread {
	private Context mContext;

	public UploadUserThread(Context context) {
		mContext = context;
	}

	@Override
	public final void run() {
		StatisticsUpload.setIsUploading(true);
		for (int i = 0; i < 3; i++) {
			StatisticsObjUser user = StatisticsCore.getUser(mContext);
			String base_url = StatisticsConfig.getUrl();
			String url = base_url + "op=au";
			String response = StatisticsNetworkUtils
					.uploadWithResponse(url + StatisticsLinkCreator.getUserLink(user));
			if (StatisticsNetworkUtils.checkUserId(response)) {
				break;
			}
		}
		StatisticsUpload.setIsUploading(false);
	}
}
