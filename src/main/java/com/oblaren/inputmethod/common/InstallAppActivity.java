/*
 * Invisible activity that installs a downloaded APK and closes. It resolves the path the same way
 * as the intent service and starts the package installer unless a silent install returns 1. It
 * then clears the matching download notification and finishes.
 */
package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.DownloadUtils.DownloadNotificationManager;
import com.oblaren.gfc.GBMiscUtils.storage.ExternalStorage;

import java.io.File;

public class InstallAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		String fileName = intent.getStringExtra("file_name");
		String filePath = intent.getStringExtra("file_path");
		boolean silent = intent.getBooleanExtra("silent", false);
		// A file name is turned into a path in the download directory only when no explicit path
		// is given.
		if((filePath == null) && (fileName != null)) {
			String dir = EngineUtils.getStringByName(this, "gbime_app_download_dir");
			ExternalStorage gfcApi = new ExternalStorage();
			filePath = gfcApi.resolvePath(dir, fileName);
		}
		if(filePath != null) {
			// A silent install result of 1 skips the system installer.
			if(!silent || (EngineUtils.installApk(this, filePath) != 1)) {
				File f = new File(filePath);
				// A missing file is skipped without notice.
				if(f.exists()) {
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
					startActivity(i);
				}
			}
		}
		
		// The notification is removed whether or not an install was started.
		String url = intent.getStringExtra("url");
		if(url != null) {
			DownloadNotificationManager nm = DownloadNotificationManager.getInstance();
			nm.removeNotification(url);
		}
		
		// finish() is called within onCreate, so the activity never shows anything of its own.
		finish();
	}
}
