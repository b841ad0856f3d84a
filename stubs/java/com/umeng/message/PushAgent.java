/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which can't be had here.
 * There is no push server: a message reaches the app when it is handed to deliver(), as the
 * server would push it, and goes to the message handler while push is enabled.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public final class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private UmengMessageHandler handler;
	private boolean enabled;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext());
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		handler = messageHandler;
	}

	/** A message pushed with display type "custom" (true) or "notification" (false). */
	public void deliver(UMessage message, boolean custom) {
		if (!enabled || handler == null) {
			return;
		}
		if (custom) {
			handler.dealWithCustomMessage(context, message);
		} else {
			handler.dealWithNotificationMessage(context, message);
		}
	}
}
