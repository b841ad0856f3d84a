/*
 * Handles custom push messages by reading their custom payload when a client callback is set,
 * printing any exception instead of throwing it.
 */
package com.oblaren.gfc.push;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushMessageHandler extends UmengMessageHandler {
	
	@Override
	public void dealWithCustomMessage(Context context, UMessage msg) {
		try {
			if(PushManager.client != null) {
				final String msgContent = msg.custom;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
