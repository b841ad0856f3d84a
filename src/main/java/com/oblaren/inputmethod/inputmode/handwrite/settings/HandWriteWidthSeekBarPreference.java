/*
 * Width seek bar that, like the speed one, keeps the bar's progress one below the public width. It
 * pushes each progress change into a HandWriteWidthView's stroke, though binding hides that view.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public final class HandWriteWidthSeekBarPreference extends SeekBarPreference {
	private final int maxProgress2;
	private HandWriteWidthView widthView;

	public HandWriteWidthSeekBarPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		int width = context.getResources().getDimensionPixelSize(R.dimen.hw_width_max);
		// The maximum is two thirds of the resource width, rounded down to a multiple of ten,
		// minus one. For example, 48 px gives 32, then 30, then 29, so with the +1 offset the
		// largest width is 30.
		width = (width << 1) / 3;
		width = width / 10 * 10 - 1;
		maxProgress2 = width;
		setMaxProgress(maxProgress2);
	}

	@Override
    public final int getValue() {
		return super.getValue() + 1;
	}


	@Override
	protected final void onBindDialogView(final View view) {
		super.onBindDialogView(view);
		widthView = (HandWriteWidthView)view.findViewById(R.id.HandWriteWidthView);
		// value is the raw progress, one below getValue, and the same units onProgressChanged
		// passes to the view.
		widthView.setHWWidth(this.value);
		widthView.invalidate();
		widthView.setVisibility(View.GONE);
	}

	@Override
	public final void onProgressChanged(final SeekBar seek, final int progress, final boolean fromTouch) {
		super.onProgressChanged(seek, progress, fromTouch);

		// Null until the dialog has been bound at least once.
		if (widthView != null) {
			widthView.setHWWidth(progress);
			widthView.invalidate();
		}
	}

	@Override
	public final void setValue(final int value) {
		super.setValue(value - 1);
	}
}
