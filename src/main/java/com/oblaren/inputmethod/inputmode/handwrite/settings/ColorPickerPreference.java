/*
 * Wraps a ColorPickerView in a preference dialog. setValue stores an int color, and
 * onBindDialogView copies it into the picker each time the dialog view is bound. A positive close
 * reads the picker's color back into value and reports it to the change listener. A cancelled
 * dialog leaves value as it was.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preference type that allows a user to choose a color.
 */
public final class ColorPickerPreference extends DialogPreference {
	private int value;
	private ColorPickerView pickerView;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final ColorPickerView getColorPickerView() {
		return pickerView;
	}

	public final int getValue() {
		return value;
	}

	@Override
	protected final void onBindDialogView(View view) {
		super.onBindDialogView(view);

		pickerView = (ColorPickerView) view.findViewById(R.id.ColorPickerView);
		pickerView.setColor(value);
	}

	@Override
	protected final void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            value = pickerView.getColor();
            getOnPreferenceChangeListener().onPreferenceChange(this, value);
        }
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
