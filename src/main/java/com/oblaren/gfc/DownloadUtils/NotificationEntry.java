/*
 * Mutable per-URL state that DownloadNotificationManager keeps and repaints while holding its
 * lock.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Notification;

final class NotificationEntry
{
	int id;
	int progress = 0;
	public String title;	
	@SuppressWarnings("deprecation")
	Notification notification;
	
	NotificationEntry()
	{
		
	}
}
