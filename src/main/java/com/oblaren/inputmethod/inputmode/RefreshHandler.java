/*
 * Carries out its owner's candidate refreshes and layout updates on the handler's thread. Message
 * 1 refreshes the candidates, 206 first shows a composing-too-long notice and then refreshes, and
 * 2 updates the coinciding layout.
 */
package com.oblaren.inputmethod.inputmode;

import com.oblaren.inputmethod.R;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;

final class RefreshHandler extends Handler {
	private PinyinInputMethod2 owner = null;
	
	RefreshHandler(PinyinInputMethod2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 206:
			Toast toast = Toast.makeText(
					owner.context, R.string.composing_is_too_long_text, Toast.LENGTH_SHORT);
			toast.cancel();
			toast = Toast.makeText(owner.context, R.string.composing_is_too_long_text, Toast.LENGTH_SHORT);
			toast.show();
			// shows the notice, then refreshes as well
		case 1: {
			// Times the refresh and logs the duration in milliseconds.
			long b = System.currentTimeMillis();
			owner.refreshCandidates();
			long a = System.currentTimeMillis();
			EngineUtils.logDebugTag("PinyinXueuInputMethod",
					getClass().getName()
					+ "#handleMessage refresh cost time = "
					+ (a - b));
			break;
		}
		case 2:
			owner.updateCoincidingLayout();
			break;
		}
	}
	
}
