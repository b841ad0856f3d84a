/*
 * Click handler that turns off focus for the activity's input container, for both key focus and
 * touch focus, when the container is tapped.
 */
package com.oblaren.inputmethod.umeng;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {
	private UMengFbActivity activity;

	FocusClickListener(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.inputContainer.setFocusable(false);
		activity.inputContainer.setFocusableInTouchMode(false);
	}
}
