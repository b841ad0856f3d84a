/*
 * Redraws every key of the attached themed keyboard, one key at a time.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;

public final class GBKeyboardView extends KeyboardView {
	public GBKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing when there is no keyboard or getKeys returns null. The cast expects a
	 * ThemedKeyboard.
	 */
	public final void invalidateKeysNeed() {
		ThemedKeyboard keyboard = (ThemedKeyboard) this.getKeyboard();
		if (keyboard == null) {
			return;
		}

		ThemedKey[] keys = keyboard.getKeys();
		if (keys == null) {
			return;
		}

		for (ThemedKey key : keys) {
			invalidateKey(key);
		}
	}
}
