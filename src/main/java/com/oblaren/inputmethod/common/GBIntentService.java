/*
 * Handles an "install_apk" intent in the background. When no path is given, it resolves the path
 * from a file name and the download directory. It then launches the system package installer for
 * the file, unless a silent install reports 1. After launching the installer it flushes
 * SettingsManager. Whether or not anything was installed, it removes the download notification
 * named by the intent's url.
 */
package com.oblaren.inputmethod.common;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.gfc.GBMiscUtils.storage.ExternalStorage;
import com.oblaren.inputmethod.settings.SettingsManager;

import java.io.File;

public class GBIntentService extends IntentService {

	public GBIntentService() {
		super(null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ((action != null) && action.equals("install_apk")) {
				String fileName = intent.getStringExtra("file_name");
				String filePath = intent.getStringExtra("file_path");
				boolean silent = intent.getBooleanExtra("silent", false);
				// An explicit file_path takes precedence; the file name is used only when the path
				// is absent.
				if ((filePath == null) && (fileName != null)) {
					String dir = EngineUtils.getStringByName(this, "gbime_app_download_dir");
					ExternalStorage gfcApi = new ExternalStorage();
					filePath = gfcApi.resolvePath(dir, fileName);
				}
				if (filePath != null) {
					// A silent install result of 1 skips the system installer.
					if (!silent || (EngineUtils.installApk(this, filePath) != 1)) {
						File f = new File(filePath);
						// The installer is started only for a file that exists on disk.
						if (f.exists()) {
							Intent i = new Intent();
							// A new-task flag is needed because the activity is started from a
							// service rather than an activity.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setAction(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
							startActivity(i);
							SettingsManager sm = SettingsManager.getInstance(getApplicationContext());
							sm.flush(0);
						}
					}
				}
				// This step runs even when no install happened, so the notification is cleared
				// either way.
				String url = intent.getStringExtra("url");
				if (url != null) {
					DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
					nm.removeNotification(url);
				}
			}
		}
	}

}
