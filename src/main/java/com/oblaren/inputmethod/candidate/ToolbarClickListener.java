/*
 * Forwards a click on a text view to the owner popup by calling loadSource with the view's text;
 * clicks on other views are ignored.
 */
package com.oblaren.inputmethod.candidate;

import android.view.View;
import android.widget.TextView;

final class ToolbarClickListener implements View.OnClickListener {

	ToolbarPopupView owner;
	
	public ToolbarClickListener(ToolbarPopupView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			owner.loadSource(tv.getText().toString());
		}
	}

}
