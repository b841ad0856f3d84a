/*
 * Static entry points to the push service: enabling it, reporting app start and reading the device
 * registration id, each through the push library for the given context. client holds a callback
 * that the message handler checks.
 */
package com.oblaren.gfc.push;

import android.content.Context;

import com.oblaren.gfc.core.PushCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public final class PushManager {

	// The handler is created on class load; the instance is not kept.
	static {
		new PushMessageHandler();
	}
	
	static PushCallback client = null;
	
	public static final void enablePush(Context context) {
		final PushAgent agent = PushAgent.getInstance(context);
		agent.enable();
	}

	public static final void notifyAppStart(Context context) {
		final PushAgent agent = PushAgent.getInstance(context);
		agent.onAppStart();
	}

	public static final String getRegistrationId(Context context) {
		return UmengRegistrar.getRegistrationId(context);
	}
	
}
