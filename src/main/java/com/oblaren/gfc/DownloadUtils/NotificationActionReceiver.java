/*
 * Receiver that turns download task status broadcasts into changes to
 * DownloadNotificationManager's notifications and carries out the notification's cancel and
 * restart buttons through its task controller. Status broadcasts tagged with another package name
 * are dropped; each stage code picks a label, and updateState applies it with or without a ticker
 * and with or without hiding progress.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

import java.util.Calendar;

final class NotificationActionReceiver extends BroadcastReceiver
{
	private DownloadNotificationManager manager;
	
	NotificationActionReceiver(DownloadNotificationManager manager)
	{
		super();		
		this.manager = manager;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status"))
		{
			String targetPackage = intent.getStringExtra("packageName");
			if (!manager.packageName.equals(targetPackage)) 
			{
				return;
			}
			String url = intent.getStringExtra("url");
			// A missing stage reads as 0, which matches no case and changes nothing.
			int checkCode = intent.getIntExtra("stage", 0);			
			int rate = intent.getIntExtra("progress", 0);
			switch(checkCode)
			{
			// Stage 61440 does the first full paint and post: cancel button wired to cancelAction
			// on supported SDKs, connecting label, ticker, download icon, start time and progress.
			// The updateState call after the lock is released then replaces the connecting text
			// with the transferring label and reposts.
			case 61440:
				synchronized(manager.lock)
				{
					NotificationEntry noti = (NotificationEntry)manager.notifications.get(url);
					if(noti != null)
					{	
						if (SdkVersionUtils.isSupported()) 
						{
							noti.notification.contentView.setViewVisibility(EngineUtils.getColorId(manager.appContext, "id", "download_notification_cancelling_button"), View.INVISIBLE);
							noti.notification.contentView.setViewVisibility(EngineUtils.getColorId(manager.appContext, "id", "download_notification_action_button"), View.VISIBLE);
							String actionName = EngineUtils.getStringByName(manager.appContext, "downloadutils_button_label_cancel");
							noti.notification.contentView.setTextViewText(EngineUtils.getColorId(manager.appContext, "id", "download_notification_action_button"), actionName);
							PendingIntent pauseAction = PendingIntent.getBroadcast(manager.appContext,  noti.id, manager.buildActionIntent(url, manager.cancelAction), PendingIntent.FLAG_UPDATE_CURRENT);
							noti.notification.contentView.setOnClickPendingIntent(EngineUtils.getColorId(manager.appContext, "id", "download_notification_action_button"), pauseAction);							
						}
						String connectingState = manager.connectingLabel;
						noti.notification.contentView.setTextViewText(EngineUtils.getColorId(manager.appContext, "id", "download_notification_state_textView"), connectingState);	
						noti.notification.tickerText = noti.title + manager.firstTickerLabel;						
						noti.notification.icon = android.R.drawable.stat_sys_download;
						Calendar now = Calendar.getInstance();
						int retVal = now.get(Calendar.MINUTE);
						// Minutes are padded to two digits but hours are not, so 9 h 5 min reads
						// 9:05 and 14 h 30 min reads 14:30.
						String downloadTimeLabel = now.get(Calendar.HOUR_OF_DAY) + ":";
						if (retVal < 10) 
						{
							downloadTimeLabel += "0";
						}
						downloadTimeLabel += retVal;	
						noti.notification.contentView.setTextViewText(EngineUtils.getColorId(manager.appContext, "id", "download_notification_download_time_textView"), downloadTimeLabel);						
						manager.updateProgress(noti, rate);
						manager.notificationManager.notify(noti.id, noti.notification);	
					}
				}
				String state = manager.transferringLabel;
				manager.updateState(url, state, false, false);
				break;
			// Cancelling, finished and copying stages hide the progress views; only finished also
			// sets the ticker.
			case 1:
				String cancelState = manager.cancellingLabel;				
				manager.updateState(url, cancelState, false, true);
				break;	
			case 32:
				String completedState = manager.finishedLabel;
				manager.updateState(url, completedState, true, true);
				break;
			case 18:
				String copyState = manager.copyingLabel;
				manager.updateState(url, copyState, false, true);
				break;
			case 20:
				synchronized(manager.lock)
				{
					NotificationEntry noti = (NotificationEntry)manager.notifications.get(url);
					if (noti != null)
					{
						// Repaints only at 0, at 100, or when the value has risen at least
						// DEF_PROGRESS_INTERVAL above the last shown one: after 40, 43 is skipped
						// and 45 shown, and a drop from 40 to 10 stays hidden until 0, 100 or a
						// value of 45 or more arrives.
						if(rate == 0 || rate == 100 || (rate - noti.progress >= DownloadNotificationManager.DEF_PROGRESS_INTERVAL))
						{
							manager.updateProgress(noti, rate);
							manager.notificationManager.notify(noti.id, noti.notification);							
						}
					}
				}
				break;
			case 48:
				// lastError -20 is shown with the canceled label and any other code with the
				// failed label, both with a ticker; updateState then offers the restart button.
				int errorCode = intent.getIntExtra("lastError", 0);
				switch(errorCode)
				{
				case -20:
					String userCanceledError = manager.canceledLabel;
					manager.updateState(url, userCanceledError, true, true);
					break;
				default:
					String closeState = manager.failedLabel;
					manager.updateState(url, closeState, true, true);
					break;
				}
				break;
			}
		}	
		else if (action.equals(manager.cancelAction)) 
		{
			String targetPackage = intent.getStringExtra("packageName");
			if (manager.packageName.equals(targetPackage)) 
			{
				String url = intent.getStringExtra("url");
				GBLogUtils.DEBUG_DISPLAY("", "$$$$ACTION_CANCEL_TASK, url:" + url);
				// The cancel button pauses the task for this URL through the shared task
				// controller.
				manager.taskController.pauseTask(url);
			}
		} 
		else if (action.equals(manager.restartAction)) 
		{
			String targetPackage = intent.getStringExtra("packageName");
			if (manager.packageName.equals(targetPackage)) 
			{
				String url = intent.getStringExtra("url");
				GBLogUtils.DEBUG_DISPLAY("", "$$$$ACTION_RESTART_TASK, url:" + url);
				// A nonzero result from startTask is passed on to the download toast.
				int retNum = manager.taskController.startTask(url);
				if (retNum != 0) 
				{
					EngineUtils.showDownloadToast(manager.appContext, "", retNum);				
				}
			}
		} 
		else if (action.equals(manager.clickAction)) 
		{
			String url = intent.getStringExtra("url");
		}		
	}
}
