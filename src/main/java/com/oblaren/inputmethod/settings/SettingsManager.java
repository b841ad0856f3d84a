/*
 * Lazily created singleton that loads default shared preferences once and passes that one store to
 * four settings objects, so they all read and write the same data. It also holds the current
 * Engine and forwards hide and input-method requests to XueuSettings.
 */
package com.oblaren.inputmethod.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblaren.gbime.engine.Engine;
import com.oblaren.inputmethod.xueu.XueuSettings;

public final class SettingsManager {
	private static boolean abcForecast = false;

	private Context context = null;
	private SharedPreferences prefs = null;
	private XueuSettings engine = null;
	private Engine currentEngine = null;

	private PinyinSettings pinyinSettings = null;
	private KeyboardPreferences keyboardSettings = null;
	private ToggleSetting othersSettings = null;
	private ForecastSettings forecastSettings = null;

	private static volatile SettingsManager instance = null;

	private SettingsManager(Context ctx) {
		this.context = ctx;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.engine = XueuSettings.getInstance(ctx);

		// All four settings objects are built here, so their getters never return null once the
		// instance exists.
		keyboardSettings = new KeyboardPreferences(this, context, prefs);
		pinyinSettings = new PinyinSettings(this, context, prefs);
		othersSettings = new ToggleSetting(this, context, prefs);
		forecastSettings = new ForecastSettings(this, context, prefs);
		abcForecast = prefs.getBoolean("AbcForecase", abcForecast);
	}

	/**
	 * Keeps the first context it is given; later calls with other contexts reuse the existing
	 * instance.
	 */
	public static SettingsManager getInstance(Context c) {
		if (instance == null) {
			instance = new SettingsManager(c);
		}
		return instance;
	}

	public final Engine getEngine() {
		// Null until setEngine is called.
		return this.currentEngine;
	}

	public final void flush(int value) {
		this.engine.requestHide();
	}

	public final void setEngine(Engine engine) {
		this.currentEngine = engine;
	}

	public final void setInputMethod(String name) {
		this.engine.sendKeyPair(name, null);
	}

	public final PinyinSettings getPinyinSettings() {
		return pinyinSettings;
	}

	public final KeyboardPreferences getKeyboardSettings() {
		return keyboardSettings;
	}

	public final ToggleSetting getOthersSettings() {
		return othersSettings;
	}

	public final ForecastSettings getForecastSettings() {
		return forecastSettings;
	}
}
