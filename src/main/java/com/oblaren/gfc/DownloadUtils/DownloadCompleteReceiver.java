/*
 * Receiver registered by DownloadStatusMonitor for the download task status broadcast; it acts
 * only on stage 32 for the task whose key equals DownloadStatusMonitor.downloadKey. It then starts
 * the installer for the downloaded file right away and points that task's notification at
 * AppInstallActivity, so tapping it later installs again and clears the notification.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class DownloadCompleteReceiver extends BroadcastReceiver
{
	private DownloadStatusMonitor monitor;	
	
	DownloadCompleteReceiver(DownloadStatusMonitor monitor)
	{
		super();		
		this.monitor = monitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{			
		String action = intent.getAction();
		if(action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status"))
		{
			int code = intent.getIntExtra("stage", 0);
			switch(code)
			{
			case 32:
				String key = intent.getStringExtra("key");
				if(key.equals(DownloadStatusMonitor.downloadKey))
				{
					GBLogUtils.DEBUG_DISPLAY(this, "APP_DOWNALOAD_ACCOMPLISH");
					DownloadNotificationManager handler = DownloadNotificationManager.getInstance();
					// getInstance() without a context is null until
					// DownloadNotificationManager.getInstance(Context) has run; in that case
					// nothing happens, not even the immediate install.
					if (handler != null)
					{
						String url = intent.getStringExtra("url");
						String outputFilePath = intent.getStringExtra("outputFilePath");
						Intent installIntent = EngineUtils.buildInstallIntent(outputFilePath);
						monitor.context.startActivity(installIntent);
						Intent aimIntent = new Intent(monitor.context, AppInstallActivity.class);
						aimIntent.putExtra("url", url);
						aimIntent.putExtra("outputFilePath", outputFilePath);
						handler.updateContentIntent(url, aimIntent);					
					}
				}
				break;		
			}
		}
	}
}
