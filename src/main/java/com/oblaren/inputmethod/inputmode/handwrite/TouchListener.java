/*
 * Callback contract for a touch surface: size changes, each motion event, and completion.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.view.MotionEvent;

/** Touch handling interface. */
public interface TouchListener {
	void onResize(int width, int height);

	void onTouch(MotionEvent action);

	void onFinish();
}
