/*
 * Saves the language picked in a radio group to the keyboard view's preferences and closes its
 * language popup. The checked button is looked up in the given root view, and the string form of
 * its tag is stored under the view's preference key.
 */
package com.oblaren.inputmethod.keyboard;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {

	private KeyboardView v;
    private View rootView;

	RadioSelectionListener(KeyboardView view,View v1) {
		this.v = view;
        this.rootView = v1;
	}
    @Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

			int id=group.getCheckedRadioButtonId();
			RadioButton radio = (RadioButton) rootView.findViewById(id);
			String langId = radio.getTag().toString();
			v.prefs.edit().putString(v.prefKey, langId).commit();
			v.languagePopup.dismiss();

	}
}
