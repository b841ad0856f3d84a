/*
 * Shows a SeekBar in a preference dialog. onBindDialogView sets the bar's maximum and starts it at
 * value; a positive close copies the progress into value and passes it to the change listener.
 * setMaxProgress only takes effect if called before the dialog is bound, as the subclasses do in
 * their constructors. The seek bar callbacks only log, so subclasses can override them to react to
 * movement.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oblaren.gbime.engine.EngineUtils;

/**
 * A preference type that allows a user to choose a value with a seek bar.
 */
public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private static final String LOGTAG = "SeekBarPreference";
	/**
	 * Raw seek bar progress from 0 to maxProgress. It is protected so subclasses can read it
	 * directly, without their offset getValue.
	 */
	protected int value;
	private SeekBar seekBar;
	private int maxProgress = 100;

	public SeekBarPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);

		seekBar = (SeekBar) view.findViewById(R.id.SeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// The maximum is set before the progress, so a value above the SeekBar's default maximum
		// of 100 is not clamped.
		seekBar.setMax(maxProgress);
		seekBar.setProgress(value);
	}

	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		EngineUtils.logDebug(LOGTAG, "onDialogClosed positiveResult: " + positiveResult);
        if (positiveResult) {
            // Stored raw; subclasses that add one in getValue read this same field.
            value = seekBar.getProgress();
            getOnPreferenceChangeListener().onPreferenceChange(this, value);
        }
	}

	@Override
	public void onProgressChanged(final SeekBar seek, final int progress, final boolean fromTouch) {
		EngineUtils.logDebug(LOGTAG, "onProgressChanged, progress : " + progress + ", fromUser : " + fromTouch);
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seek) {
		EngineUtils.logDebug(LOGTAG, "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seek) {
		EngineUtils.logDebug(LOGTAG, "onStopTrackingTouch");
	}

	public void setMaxProgress(final int progress) {
		this.maxProgress = progress;
	}

	public void setValue(final int value) {
		this.value = value;
	}
}
