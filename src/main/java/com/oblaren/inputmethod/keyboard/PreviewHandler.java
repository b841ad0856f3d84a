/*
 * Hides the key preview popup when it receives message 0 and the popup is showing; other messages
 * are ignored.
 */
package com.oblaren.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler {
	private KeyPreview preview;

	PreviewHandler(KeyPreview keyPreview) {
		this.preview = keyPreview;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if ((this.preview.popup.isShowing()))
				this.preview.popup.dismiss();
			break;
		}
	}
}
