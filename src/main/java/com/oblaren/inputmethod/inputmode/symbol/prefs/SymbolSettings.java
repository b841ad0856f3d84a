/*
 * Process-wide holder that answers the emoji and text switches by reading the keyboard settings
 * from SettingsManager.
 */
package com.oblaren.inputmethod.inputmode.symbol.prefs;

import android.content.Context;

import com.oblaren.inputmethod.settings.SettingsManager;

public final class SymbolSettings {

	private static SymbolSettings instance;
	private Context context;

	private SymbolSettings(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept for the life of the instance, later calls ignore theirs,
	 * and creation is not synchronized.
	 */
	public static SymbolSettings getInstance(Context context) {
		if (instance == null) {
			instance = new SymbolSettings(context);
		}
		return instance;
	}

	public final boolean isEmojiEnabled() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isSoundEnabled();
	}

	public final boolean isTextEnabled() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isVibrateEnabled();
	}

}
