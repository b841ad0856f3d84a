/*
 * A dialog preference for candidate font size: a seek bar with five positions, a preview text
 * sized to match, and a checkbox tied to position 1. Opening the dialog loads the stored position
 * from KeyboardPreferences; confirming reports the bar position to the change listener as an
 * Integer.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineUtils;

public final class Settings_Keyboard_CandidateDialog extends
		DialogPreference implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Last confirmed bar position, also set by the owning screen; opening the dialog does not read
	 * it back.
	 */
	private int barValue;
	private SeekBar seekBar;
	private TextView previewText;
	private CheckBox previewCheckBox;

	private SettingsManager settingsManager = null;

	public Settings_Keyboard_CandidateDialog(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		this.settingsManager = SettingsManager.getInstance(context);
		this.settingsManager.getKeyboardSettings();
	}

	public final int getBarValue() {
		return this.barValue;
	}

	protected final void onBindDialogView(View view) {
		super.onBindDialogView(view);

		this.seekBar = ((SeekBar) view.findViewById(R.id.seekBar));
		this.seekBar.setOnSeekBarChangeListener(this);
		// Positions 0 to 4 map to preview sizes 20 to 28 in steps of 2 in onProgressChanged.
		this.seekBar.setMax(4);
		// The listener is attached first, so this call may reach onProgressChanged before
		// previewText is found on the first bind, which is why that method checks for null.
		this.seekBar.setProgress(this.settingsManager.getKeyboardSettings()
				.getIntValue());

		this.previewText = ((TextView) view
				.findViewById(R.id.previewText));
		this.previewText.setTextSize(this.settingsManager
				.getKeyboardSettings().getFontSize());

		this.previewCheckBox = ((CheckBox) view
				.findViewById(R.id.previewCheckBox));
		this.previewCheckBox.setOnCheckedChangeListener(this);
		// The box is checked only when the stored position is 1.
		if (this.settingsManager.getKeyboardSettings().getIntValue() == 1) {
			this.previewCheckBox.setChecked(true);

		} else {
			this.previewCheckBox.setChecked(false);

		}
	}

	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {
		// Checking the box stores position 1 at once, before the dialog is confirmed, then moves
		// the bar and preview to match; unchecking changes nothing here.
		if (this.previewCheckBox.isChecked()) {
			this.settingsManager.getKeyboardSettings()
					.setIntValue(1);
			this.seekBar.setProgress(this.settingsManager
					.getKeyboardSettings().getIntValue());
			this.previewText.setTextSize(this.settingsManager
					.getKeyboardSettings().getFontSize());
		}
	}
	
	protected final void onDialogClosed(boolean positiveResult) {
		EngineUtils.logDebug("CanSeekBarPreference","onDialogClosed positiveResult: " + positiveResult);
		
		if (positiveResult) {
			this.barValue = this.seekBar.getProgress();
			// Only a positive close reports the value; cancelling leaves barValue and the listener
			// untouched.
			getOnPreferenceChangeListener().onPreferenceChange(this,
					Integer.valueOf(this.barValue));
		}
	}

	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {
		// Any position other than 1 clears the checkbox, e.g. dragging from 1 to 2 unchecks it,
		// while reaching 1 leaves it as it is.
		switch (progress) {
		case 0:
			if (this.previewText != null) {
				this.previewText.setTextSize(20.0F);
				this.previewCheckBox.setChecked(false);
			}
			break;
		case 1:
			if (this.previewText != null) {
				this.previewText.setTextSize(22.0F);
			}
			break;
		case 2:
			if (this.previewText != null) {
				this.previewText.setTextSize(24.0F);
				this.previewCheckBox.setChecked(false);
			}
			break;
		case 3:
			if (this.previewText != null) {
				this.previewText.setTextSize(26.0F);
				this.previewCheckBox.setChecked(false);
			}
			break;
		case 4:
			if (this.previewText != null) {
				this.previewText.setTextSize(28.0F);
				this.previewCheckBox.setChecked(false);
			}
			break;
		}
	}

	public final void onStartTrackingTouch(SeekBar bar) {
		EngineUtils.logDebug("CanSeekBarPreference", "onStartTrackingTouch");
	}

	public final void onStopTrackingTouch(SeekBar bar) {
		EngineUtils.logDebug("CanSeekBarPreference", "onStopTrackingTouch");
	}

	public final void setBarValue(int value) {
		this.barValue = value;
	}
}
