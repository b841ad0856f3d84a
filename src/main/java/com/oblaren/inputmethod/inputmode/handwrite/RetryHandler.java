/*
 * Defers showing a panel until the keyboard view is both shown and attached to a window. Message 2
 * then shows the finger-paint view and message 3 the half-screen view; until then, each message
 * reposts itself after 100 ms.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.os.Handler;
import android.os.Message;

/**
 * Retry handler for handling outstanding async operations.
 *
 */
final class RetryHandler extends Handler{
	private HandwriteInputMethod owner;

	RetryHandler(HandwriteInputMethod ime) {
		this.owner = ime;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// There is no retry limit, so the message keeps reposting for as long as the view
			// stays hidden or has no window token.
			if (!owner.keyboardView.isShown() || owner.keyboardView.getApplicationWindowToken() == null) {
				sendEmptyMessageDelayed(2, 100);
				return;
			}

			if (owner.keyboardView.getApplicationWindowToken() == null) {
				// retry again later
				sendEmptyMessageDelayed(2, 100);
			} else {
				owner.setFingerPaintVisible(true);
			}
			break;

		case 3:
			if (!owner.keyboardView.isShown() || owner.keyboardView.getApplicationWindowToken() == null) {
				sendEmptyMessageDelayed(3, 100);
				return;
			}

			// sanity checks
			if (owner.keyboardView.getApplicationWindowToken() == null) {
				// retry again later
				sendEmptyMessageDelayed(3, 100);
			} else {
				owner.setHalfscreenVisible(true);
			}
			break;
		}
	}
}
