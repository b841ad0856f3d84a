/*
 * Forwards download broadcasts to the detail activity's handler, but only for intents whose url
 * extra equals the activity's themeUrl. The receiver keeps the activity it was built with and
 * reads its themeUrl and handler again on each broadcast; it does not register itself.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadStatusReceiver extends BroadcastReceiver {
	private OnlineThemeDetailActivity activity;
	DownloadStatusReceiver(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {
			String urlFromReceiver = intent.getStringExtra("url");
			if(urlFromReceiver.equals(activity.themeUrl)) {
				// Each known stage value is turned into a handler message code. A stage with no
				// case is dropped, and so is the default 0 used when the extra is absent.
				switch(intent.getIntExtra("stage", 0x0000)) {
					case 20:
						activity.handler.sendEmptyMessage(3);
						break;
					case 32:
						activity.handler.sendEmptyMessage(2);
						break;
					case 48:
						activity.handler.sendEmptyMessage(1);
						break;
					case 61440:
						activity.handler.sendEmptyMessage(256);
						break;
					default:
						break;
				}
			}
		} else if(action.equals("")) {
			String urlFromReceiver = intent.getStringExtra("url");
			if(urlFromReceiver.equals(activity.themeUrl)) {
				switch(intent.getIntExtra("status", 0x0000)) {
					case 258:
						OnlineThemeDetailActivity.sendInstallComplete(activity, 258, 
								intent.getStringExtra("filePath"));
						break;
					case 259:
						OnlineThemeDetailActivity.sendInstallComplete(activity, 258, 
								intent.getStringExtra("filePath"));
						break;
					case 260:
						activity.handler.sendEmptyMessage(260);
					break;
					}
				}
			}
		}
	}
