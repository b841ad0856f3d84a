/*
 * Process-wide singleton that keeps one custom RemoteViews notification per download URL and
 * repaints it as task status broadcasts arrive. addNotification only registers an entry;
 * NotificationActionReceiver, created and registered here, posts it on stage 61440 and routes
 * later stages through updateState and updateProgress. The map and its entries are guarded by
 * lock, which the receiver also takes directly. View buttons broadcast intents tagged with this
 * package name, which the receiver matches before acting.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.oblaren.download.DownloadManager;
import com.oblaren.download.DownloadManagerHolder;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;

import java.util.HashMap;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class DownloadNotificationManager
{
	final Context appContext;
	final DownloadManager taskController;
	final NotificationManager notificationManager;
	// Maps download URL to its NotificationEntry; every access shown takes lock first.
	final HashMap notifications = new HashMap();
	final Object lock = new Object();	
	
	final String packageName;
	// State labels are resolved once from string resources; updateState compares incoming states
	// against them with equals to choose the button layout.
	final String canceledLabel;
	final String cancellingLabel;
	final String connectingLabel;
	final String copyingLabel;
	final String transferringLabel;
	final String failedLabel;
	final String finishedLabel;
	final String firstTickerLabel;
	public final String clickAction;	
	final String cancelAction;
	final String restartAction;
	private static DownloadNotificationManager instance = null;
	
	private DownloadNotificationManager(Context ctx)
	{
		this.appContext = ctx.getApplicationContext();
		this.notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);		
		this.taskController = DownloadManagerHolder.getOrCreateInstance(ctx);
		this.packageName = appContext.getPackageName();
		this.canceledLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_canceled");
		this.cancellingLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_cancelling");
		this.connectingLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_connecting");
		this.copyingLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_copying");
		this.transferringLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_transfering");
		this.failedLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_failed");
		this.finishedLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_state_finished");
		
		this.firstTickerLabel = EngineUtils.getStringByName(appContext, "downloadutils_notification_first_ticker");
		// Prefixing with the package name gives each app its own action names.
		this.clickAction = packageName + ".downloadnotification.action.click.notification";
		this.cancelAction = packageName + ".downloadnotification.action.cancel";
		this.restartAction = packageName + ".downloadnotification.action.restart";			
		IntentFilter filter = new IntentFilter();		
		filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
		filter.addAction(cancelAction);
		filter.addAction(restartAction);
		filter.addAction(clickAction);
		// actionReceiver is already set here, because field initializers run before the
		// constructor body even though it is declared further down. Registration uses the
		// application context, which is not tied to any activity.
		appContext.registerReceiver(actionReceiver, filter);
	}
	
	// Intents built here carry the URL and this package name; the receiver ignores cancel and
	// restart intents whose package name differs.
	Intent buildActionIntent(String url, String action) 
	{
		Intent intent = new Intent(action);
		intent.putExtra("url", url);
		intent.putExtra("packageName", packageName);
		return intent;
	}
	
	private BroadcastReceiver actionReceiver = new NotificationActionReceiver(this);
		
	// Created lazily on the first call; the context passed to later calls is ignored.
	public final static DownloadNotificationManager getInstance(Context ctx)
	{
		if(instance == null)
		{
			instance = new DownloadNotificationManager(ctx);
		}
		return instance;
	}
	
	// Returns null until getInstance(Context) has run once, so callers check for null.
	public final static DownloadNotificationManager getInstance()
	{
		return instance;
	}
	
	// Stores newPro as the last shown progress, which the receiver's throttle compares against,
	// and shows bar and percentage: 37 gives the text 37% and a bar at 37 of 100. Negative values
	// are ignored. It only edits the view; the caller must post the notification.
	final void updateProgress(NotificationEntry noti, int newPro)
	{
		if(newPro < 0)
		{
			return;
		}		
		noti.progress = newPro;
		RemoteViews v = noti.notification.contentView;
		v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_progress_textView"), View.VISIBLE);
		v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_progressBar"), View.VISIBLE);
		v.setTextViewText(EngineUtils.getColorId(appContext, "id", "download_notification_progress_textView"), newPro + "%");
		v.setProgressBar(EngineUtils.getColorId(appContext, "id", "download_notification_progressBar"), 100, newPro, false);		
	}
	
	// Minimum rise in percent before a new progress value is repainted: after 40 is shown, 43 is
	// skipped and 45 is drawn.
	public final static int DEF_PROGRESS_INTERVAL = 5;
	
	// Grows by one per added entry and also serves as the PendingIntent request code, which keeps
	// each notification's intents apart under FLAG_UPDATE_CURRENT.
	private int nextNotificationId = 0;
	
	// With no aimIntent a tap broadcasts clickAction with the URL; otherwise it launches aimIntent
	// as an activity. Using the notification id as request code with FLAG_UPDATE_CURRENT replaces
	// the extras of an earlier intent for the same entry.
	private void setContentIntent(Notification noti, int id, String url, Intent aimIntent)
	{
		if (aimIntent == null) 
		{
			Intent action = new Intent(clickAction);			
			action.putExtra("url", url);
			noti.contentIntent = PendingIntent.getBroadcast(appContext, id, action, PendingIntent.FLAG_UPDATE_CURRENT);
		} 
		else 
		{
			noti.contentIntent = PendingIntent.getActivity(appContext, id, aimIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
	
	// Swaps the tap target of an existing entry and reposts it; unknown URLs are ignored.
	public final void updateContentIntent(String url, Intent aimIntent)
	{
		synchronized(lock)
		{
			NotificationEntry noti = (NotificationEntry)notifications.get(url);
			if(noti != null)
			{
				setContentIntent(noti.notification, noti.id, url, aimIntent);
				notificationManager.notify(noti.id, noti.notification);
			}
		}
	}
	
	// Removes the entry and cancels it with the system; later state or progress updates for this
	// URL then find nothing and change nothing.
	public final void removeNotification(String url)
	{
		synchronized(lock)
		{
			NotificationEntry notiEntry = (NotificationEntry)notifications.get(url);
			if(notiEntry != null)
			{
				notiEntry.notification = null;
				notifications.remove(url);		   
			    notificationManager.cancel(notiEntry.id);
			}
		}
	}
	
	// Does nothing for a null state or an unknown URL. forProgress hides the progress views and
	// switches to the done icon, notify sets the ticker to title plus state with no separator, and
	// the state text is always set before reposting.
	public final void updateState(String url, String state, boolean notify, boolean forProgress)
	{
		synchronized(lock)
		{
			NotificationEntry notiEntry = (NotificationEntry)notifications.get(url);
			if(notiEntry != null && state != null)
			{
				RemoteViews v = notiEntry.notification.contentView;
				if (forProgress) 
				{
					v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_progress_textView"), View.INVISIBLE);
					v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_progressBar"), View.INVISIBLE);
					notiEntry.notification.icon = android.R.drawable.stat_sys_download_done;
				}
				if (notify) 
				{
					notiEntry.notification.tickerText = notiEntry.title + state;					
				}
				// Buttons change only on supported SDKs and for states other than connecting and
				// transferring, so the cancel button set on the first post stays during transfer.
				// Cancelling shows the cancelling button, copying and finished hide both, and
				// every other state, such as canceled or failed, shows a restart button.
				if (SdkVersionUtils.isSupported() && !state.equals(connectingLabel) && !state.equals(transferringLabel))
				{
					if (state.equals(cancellingLabel)) 
					{
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), View.INVISIBLE);
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_cancelling_button"), View.VISIBLE);
						String stateName = EngineUtils.getStringByName(appContext, "downloadutils_button_label_cancelling");
						notiEntry.notification.contentView.setTextViewText(EngineUtils.getColorId(appContext, "id", "download_notification_cancelling_button"), stateName);
					} 
					else if (!state.equals(copyingLabel) && !state.equals(finishedLabel)) 
					{
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_cancelling_button"), View.INVISIBLE);
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), View.VISIBLE);
						String restartState = EngineUtils.getStringByName(appContext, "downloadutils_button_label_restart");
						notiEntry.notification.contentView.setTextViewText(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), restartState);
						// Tapping the restart button broadcasts restartAction for this URL, which
						// the receiver hands to startTask.
						PendingIntent restartIntent = PendingIntent.getBroadcast(appContext, notiEntry.id, buildActionIntent(url, restartAction), PendingIntent.FLAG_UPDATE_CURRENT);
						notiEntry.notification.contentView.setOnClickPendingIntent(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), restartIntent);
					} 
					else 
					{
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), View.INVISIBLE);
						v.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_cancelling_button"), View.INVISIBLE);
					}
				}
				v.setTextViewText(EngineUtils.getColorId(appContext, "id", "download_notification_state_textView"), state);
				notificationManager.notify(notiEntry.id, notiEntry.notification);
			}
		}
	}
	
	// Returns false and keeps the existing entry when the URL is already present. The new entry
	// starts with the download icon, both buttons hidden and the title set, but it is not posted
	// here; a later status broadcast or updateContentIntent posts it.
	public final boolean addNotification(String url, String title, Intent aimIntent)
	{
		synchronized(lock)
		{
			if(notifications.containsKey(url))
			{
				return false;
			}
			NotificationEntry notiEntry = new NotificationEntry();
			notiEntry.id = nextNotificationId;
			notiEntry.title = title;				
			final int id = notiEntry.id;
			final Notification noti = new Notification();
			noti.icon = android.R.drawable.stat_sys_download;
			noti.contentView = new RemoteViews(appContext.getPackageName(),  EngineUtils.getColorId(appContext, "layout", "downloadutils_notification"));
			noti.contentView.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_cancelling_button"), View.INVISIBLE);
			noti.contentView.setViewVisibility(EngineUtils.getColorId(appContext, "id", "download_notification_action_button"), View.INVISIBLE);
			setContentIntent(noti, id, url, aimIntent);
			notiEntry.notification = noti;
			notiEntry.notification.contentView.setTextViewText(EngineUtils.getColorId(appContext, "id", "download_notification_label_textView"), title);
			notifications.put(url, notiEntry);		
			nextNotificationId += 1;
			return true;
		}
	}
}
