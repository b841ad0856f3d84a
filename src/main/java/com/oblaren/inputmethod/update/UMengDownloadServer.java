/*
 * Service that, when started with a bundle under the ui extra, passes an update response to the
 * update agent's download.
 */
package com.oblaren.inputmethod.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.oblaren.gbime.engine.EngineUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class UMengDownloadServer extends Service {
	final private String TAG = "UMengDownloadServer";

	/**
	 * Returning null refuses binding, so the service works only through start intents.
	 */
	public IBinder onBind(Intent intent) {
		EngineUtils.logDebugTag(TAG, getClass().getName() + "#onBind");
		return null;
	}

	public void onStart(Intent intent, int startId) {
		EngineUtils.logDebugTag(TAG, getClass().getName()
				+ "#onStart and startId = " + startId);
		super.onStart(intent, startId);
		// A null intent or a missing ui bundle means nothing is downloaded.
		Bundle bundle = intent != null ? intent.getBundleExtra("ui") : null;
		EngineUtils.logDebugTag(TAG, getClass().getName()
				+ "#onStart bundle = " + bundle);
		if (bundle != null) {
			bundle.getSerializable("updateInfo");
			JSONObject response = new JSONObject();
			UpdateResponse ur = new UpdateResponse(response);
			ur.version = null;
			ur.delta = false;
			ur.hasUpdate = false;
			ur.new_md5 = null;
			ur.patch_md5 = null;
			ur.path = null;
			ur.proto_ver = null;
			ur.size = null;
			ur.target_size = null;
			ur.updateLog = null;
			EngineUtils.logDebugTag(TAG, getClass().getName()
					+ "#onStart UpdateResponse.version = " + ur.version
					+ " and UpdateResponse.path = " + ur.path);
			UmengUpdateAgent.startDownload(UMengDownloadServer.this, ur);
		}
	}
}
