/*
 * Repeats a delete or cursor-move key while a key view stays pressed. Each message performs the
 * action for its what code. It then posts itself again after 50 ms for as long as the touched view
 * is still pressed, which gives about 20 repeats per second until release.
 */
package com.oblaren.inputmethod.common;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class EditRepeatHandler extends Handler {

	/** Message constants. */
	private final static int EDIT_DEL_CHAR = 0;
	private final static int EDIT_DEL_CHAR_UPWARD = 1;
	private final static int EDIT_DEL_CHAR_DOWNWARD = 2;
	private final static int EDIT_DEL_CHAR_BACKWARD = 3;
	private final static int EDIT_DEL_CHAR_FORWARD = 4;
	
	private GBEditView editView;
	
	EditRepeatHandler(GBEditView view)
	{
		super();
		this.editView = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case EDIT_DEL_CHAR:
				// Delete key.
				if (editView.inputEngine != null) {
					editView.inputEngine.sendDownUpKeys(KeyEvent.KEYCODE_DEL);
				}
				break;
			case EDIT_DEL_CHAR_UPWARD:
				// Up.
				EditorActions.sendUp();
                break;
			case EDIT_DEL_CHAR_DOWNWARD:
				// Down.
				EditorActions.sendDown();
                break;
			case EDIT_DEL_CHAR_BACKWARD:
				// Left.
				EditorActions.sendLeft();
                break;
			case EDIT_DEL_CHAR_FORWARD:
				// Right.
				EditorActions.sendRight();
                break;
		}

		/** Reschedule. */
		if (editView.touchedView != null && editView.touchedView.isPressed()) {
			// A new message is obtained because the looper recycles the one being handled once
			// handleMessage returns.
			final Message result = Message.obtain(this, msg.what);
			sendMessageDelayed(result, 50);
		}
	}
}
