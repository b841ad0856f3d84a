package com.oblaren.gfc.GBStatistics;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.core.StatisticsCore;
import com.oblaren.gfc.GBStatistics.core.StatisticsThreadController;
import com.oblaren.gfc.GBStatistics.obj.StatisticsObjUser;

/**
 * The user side of the statistics: the device, its token, and the uploads.
 */
public final class StatisticsAgentAdvanced {

	public static StatisticsObjUser getUser(Context context) {
		return StatisticsCore.getUser(context);
	}

	public static String getDeviceId(Context context) {
		return getUser(context).getDeviceId();
	}

	public static void setDeviceToken(Context context, String token) {
		getUser(context).setDeviceToken(token);
		StatisticsCore.saveUser(context);
	}

	public static void uploadUser(Context context) {
		StatisticsThreadController.addThread(StatisticsThreadController.UPLOAD_USER, context, null,
				null, null, null, null, null);
	}

	/** Uploads what was recorded when today's upload is still due. */
	public static void uploadIfNecessary(Context context) {
		StatisticsCore.checkInit(context);
		StatisticsCore.checkUpload();
	}
}
