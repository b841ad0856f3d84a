/*
 * Reports whether automatic forecast is enabled, defaulting to a resource boolean when the key has
 * never been stored.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

public final class ForecastSettings {
	private SharedPreferences prefs = null;
	private String key = null;
	private boolean value = false;

	public ForecastSettings(SettingsManager manager, Context context,
			SharedPreferences prefs) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		Resources res = context.getResources();
		key = res.getString(R.string.auto_forecast_enable);
		value = res.getBoolean(R.bool.default_auto_forecast_enable);
		// This first read uses the prefs passed in; isForecastEnabled later reads the default
		// shared preferences held in the field.
		value = prefs.getBoolean(key, value);
	}

	public final boolean isForecastEnabled() {
		// Re-reads on every call, falling back to the last known value if the key is absent.
		value = prefs.getBoolean(key, value);
		return value;
	}
}
