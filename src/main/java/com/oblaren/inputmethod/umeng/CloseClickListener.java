/*
 * Click handler that closes its feedback activity by finishing it, which returns the user to the
 * screen underneath.
 */
package com.oblaren.inputmethod.umeng;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private UMengFbActivity activity;

	CloseClickListener(UMengFbActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
