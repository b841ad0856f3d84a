/*
 * Touch listener that makes the view take focus on finger down and on finger up if it does not
 * already have it. It returns false so the view still handles the touch itself.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {

	TouchFocusListener(BrowserView browserView) {
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float f = event.getY();
			if (!view.hasFocus()) {
				view.requestFocus();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!view.hasFocus()) {
				view.requestFocus();
			}
		}
		return false;
	}
}
