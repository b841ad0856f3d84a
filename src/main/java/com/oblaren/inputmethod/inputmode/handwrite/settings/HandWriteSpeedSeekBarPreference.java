/*
 * Speed seek bar whose public value runs one above the bar's progress, so progress 0 means speed
 * 1. Its maximum comes from a dimension resource.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.util.AttributeSet;

public final class HandWriteSpeedSeekBarPreference extends SeekBarPreference {
	private final int maxProgress;

	public HandWriteSpeedSeekBarPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		maxProgress = context.getResources().getDimensionPixelSize(R.dimen.hw_speed_max);
		setMaxProgress(maxProgress);
	}

	public final float getFloatValue() {
		// Tenths of the speed, rounded to two decimals. For example, value 5 gives 0.5.
		return Math.round(getValue() / 10.0f * 100) / 100.0f;
	}

	@Override
	public final int getValue() {
		return super.getValue() + 1;
	}

	@Override
	public final void setValue(final int value) {
		super.setValue(value - 1);
	}
}
