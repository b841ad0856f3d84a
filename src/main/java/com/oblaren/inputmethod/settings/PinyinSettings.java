/*
 * Keeps the pinyin mode string and a forecast flag in shared preferences under resource-defined
 * keys, caching the last value of each in a field.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public final class PinyinSettings {
	private SharedPreferences prefs = null;
	private String modeKey = null, enabledKey = null;
	/**
	 * Default mode, used when the mode key has never been written.
	 */
	private String mode = "continuous";
	private Boolean enabled = false;
	
	public PinyinSettings(SettingsManager settingsManager, Context context, SharedPreferences prefs) {
		this.prefs = prefs;
		Resources res = context.getResources();
		modeKey = res.getString(R.string.settings_key_mode);
		enabledKey = res.getString(R.string.settings_key_forecast);
		mode = prefs.getString(modeKey, mode);
		enabled = prefs.getBoolean(enabledKey, enabled);
	}
	
	public final String getMode() {
		// Getters re-read preferences on each call so changes written elsewhere show up, with the
		// cached value as fallback.
		mode = prefs.getString(modeKey, mode);
		return mode;
	}
	
	public final void setMode(String newValue) {
		mode = newValue;
		// commit writes synchronously before returning, so a following getMode sees the new value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(modeKey, mode);
		editor.commit();
	}
	
	public final void setEnabled(boolean newValue) {
		enabled = newValue;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(enabledKey, enabled);
		editor.commit();
	}
	
	public final Boolean getEnabled() {
		enabled = prefs.getBoolean(enabledKey, enabled);
		return enabled;
	}

}
