/*
 * Click listener that closes the owning keyboard view's language popup whenever the attached view
 * is clicked.
 */
package com.oblaren.inputmethod.keyboard;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(KeyboardView v) {
        this.v = v;
    }
	private KeyboardView v;
    @Override
	public final void onClick(View v) {
		this.v.languagePopup.dismiss();

	}
}
