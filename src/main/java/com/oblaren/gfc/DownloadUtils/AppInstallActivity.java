/*
 * Invisible activity launched from a finished download's notification: it starts the package
 * installer for the file path in its extras, removes the notification registered under its url
 * extra, and closes at once without showing any content.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblaren.gbime.engine.EngineUtils;

public final class AppInstallActivity extends Activity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String taskKey = intent.getStringExtra("url");				
		Intent installIntent = EngineUtils.buildInstallIntent(intent.getStringExtra("outputFilePath"));
		startActivity(installIntent);
		DownloadNotificationManager handler = DownloadNotificationManager.getInstance();
		if (handler != null)
		{			
			handler.removeNotification(taskKey);			
		}
		finish();
	}
}
