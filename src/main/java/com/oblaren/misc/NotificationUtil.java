/*
 * Posts one status-bar notification that cancels itself when tapped and uses the default sound,
 * vibration and lights. The optional intent is wrapped according to intentType, as a broadcast, a
 * service start, or an activity for any other value. Every pending intent shares one request code
 * and FLAG_UPDATE_CURRENT, so a new matching intent replaces the extras held by earlier ones.
 * Posting again with the same notifiID replaces the earlier notification.
 */
package com.oblaren.misc;

import com.oblaren.inputmethod.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

public class NotificationUtil {

	public static final int NOTIFICATION_INTENT_TYPE_ACTIVITY = 0;
	public static final int NOTIFICATION_INTENT_TYPE_BROADCAST = 1;
	public static final int NOTIFICATION_INTENT_TYPE_SERVICE = 2;

	public static void showNotification(Context context, CharSequence tickerText, CharSequence contentTitle,
			CharSequence contentText, CharSequence contentInfo, int number, int notifiID, int iconResourceId,
			Bitmap largeBm, Intent intent, int intentType) {
		PendingIntent pIntent = null;
		if(intent != null) {
			switch (intentType) {
				case NOTIFICATION_INTENT_TYPE_BROADCAST:
					pIntent = PendingIntent.getBroadcast(context, R.id.gb_notificaiton_forword_intent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case NOTIFICATION_INTENT_TYPE_SERVICE:
					pIntent = PendingIntent.getService(context, R.id.gb_notificaiton_forword_intent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				default:
					pIntent = PendingIntent.getActivity(context, R.id.gb_notificaiton_forword_intent, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
			}
		}
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建Notification对象。
		Notification notification = new NotificationCompat.Builder(context).setLargeIcon(largeBm)
				.setSmallIcon(iconResourceId).setContentIntent(pIntent).setTicker(tickerText)
				.setContentInfo(contentInfo).setContentTitle(contentTitle).setContentText(contentText)
				.setNumber(number).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).getNotification();
		// getNotification is the older name of build on NotificationCompat.Builder; notify with an
		// existing id updates that notification in place.
		manager.notify(notifiID, notification);
	}

}
