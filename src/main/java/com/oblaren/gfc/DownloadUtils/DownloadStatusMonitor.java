/*
 * Singleton that registers DownloadCompleteReceiver for the task status broadcast on the
 * application context; the receiver uses this context to start the installer.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class DownloadStatusMonitor
{
	private static DownloadStatusMonitor instance = null;
	
	final Context context;
	
	/**
	 * Already set when the constructor body registers it, because field initializers run first.
	 */
	private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);
		
	private DownloadStatusMonitor(Context ctx)
	{
		context = ctx.getApplicationContext();	
		IntentFilter filter = new IntentFilter();	
		filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
		context.registerReceiver(receiver, filter);
	}
	
	public final static DownloadStatusMonitor getInstance(Context ctx)
	{
		if(instance == null)
		{
			instance = new DownloadStatusMonitor(ctx.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * A finished task triggers the install only if its key extra equals this exact string.
	 */
	public static final String downloadKey = DownloadStatusMonitor.class.getPackage() + DownloadStatusMonitor.class.getSimpleName() + ".APP_DOWNALOAD_KEY";
}
