package com.oblaren.gbpush;

import android.content.Context;

import com.oblaren.gfc.push.PushMessageHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

/**
 * The app's push client over the push service: where its files go, the icon of its
 * notifications, the handler of its messages.
 */
public final class GBPushAgent {
	private static String rootDir;
	private static int notificationIconId;
	private static GBPushAgent instance;
	private final PushAgent agent;

	/** What the app does with a pushed message. */
	public static class MessageHandler extends PushMessageHandler {
	}

	private GBPushAgent(Context context) {
		agent = PushAgent.getInstance(context);
	}

	public static synchronized GBPushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new GBPushAgent(context);
		}
		return instance;
	}

	public static void setRootDir(String dir) {
		rootDir = dir;
	}

	public static void setNotificationIconId(int id) {
		notificationIconId = id;
	}

	public static String getDeviceToken(Context context) {
		return UmengRegistrar.getRegistrationId(context);
	}

	/** The extra's value for the key, "" when it has none. */
	public static String getParam(Map<String, String> extra, String key) {
		return getParam(extra, key, "");
	}

	public static String getParam(Map<String, String> extra, String key, String defaultValue) {
		String value = (extra == null) ? null : extra.get(key);
		return (value == null) ? defaultValue : value;
	}

	public void setMessageHandler(MessageHandler handler) {
		agent.setMessageHandler(handler);
	}

	public void disable() {
		agent.disable();
	}
}
