/*
 * Holds the handwriting settings in static fields backed by the default SharedPreferences. The
 * first getInstance call loads every value, falling back to the static defaults. Each setter
 * updates its static field and commits that single key synchronously. The static getters return
 * the cached fields, so they reflect stored settings only after an instance exists, and initial
 * defaults before that. The keys are string resources, the same ones SettingActivity uses to find
 * its preferences.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.oblaren.inputmethod.settings.SettingsManager;

/**
 * The Hand write settings.
 */
public final class HandWritePrefs {
	private volatile static HandWritePrefs instance = null;
	/**
	 * Kept to reach SettingsManager in the adjustable checks.
	 */
	private Context context;
	private static String layout = "0";
	/**
	 * Default ARGB color used when no color is stored.
	 */
	private static int color = 0xff006bce;
	private static int width = 0x00000003;
	private static int speed = 0x00000005;
	private static String screenMode = "fullscreen";
	private static String penType = "normal";
	private static int alpha = 0x00000000;
	private static boolean checkEnabled = false;
	private String layoutKey = null;
	private String colorKey = null;
	private String widthKey = null;
	private String speedKey = null;
	private String screenModeKey = null;
	private String penTypeKey = null;
	private String alphaKey = null;
	private String checkKey = null;
	private SharedPreferences sharedPrefs = null;

	private HandWritePrefs(final Context context) {
		this.context = context;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		final Resources resources = context.getResources();
		layoutKey = resources.getString(R.string.hw_layout_key);
		colorKey = resources.getString(R.string.hw_color_key);
		widthKey = resources.getString(R.string.hw_width_key);
		speedKey = resources.getString(R.string.hw_speed_key);
		screenModeKey = resources.getString(R.string.hw_screenmode_key);
		penTypeKey = resources.getString(R.string.hw_pentype_key);
		alphaKey = resources.getString(R.string.hw_alpha_key);
		checkKey = resources.getString(R.string.hw_check_key);
		// The pixel size from a dimension resource replaces the literal 3 as the width default,
		// before any stored width is read.
		width = resources.getDimensionPixelSize(R.dimen.hw_width_default);

		// Each read passes the current static value as the default, so a missing key keeps the
		// default set above.
		layout = sharedPrefs.getString(layoutKey, layout);
		color = sharedPrefs.getInt(colorKey, color);
		width = sharedPrefs.getInt(widthKey, width);
		speed = sharedPrefs.getInt(speedKey, speed);
		screenMode = sharedPrefs.getString(screenModeKey, screenMode);
		penType = sharedPrefs.getString(penTypeKey, penType);
		alpha = sharedPrefs.getInt(alphaKey, alpha);
		checkEnabled = sharedPrefs.getBoolean(checkKey, checkEnabled);
	}

	/**
	 * The instance is created once, so the context passed on the first call is the one kept and
	 * later contexts are ignored.
	 */
	public static HandWritePrefs getInstance(final Context context) {
		if (instance == null) {
			instance = new HandWritePrefs(context);
		}

		return instance;
	}

	/**
	 * Static getters only read the cached fields and never touch SharedPreferences, so a setter's
	 * change shows at once.
	 */
	public static String getLayout() {
		return layout;
	}

	public static int getColor() {
		return color;
	}

	public static int getWidth() {
		return width;
	}

	public static int getSpeed() {
		return speed;
	}

	public static String getScreenMode() {
		return screenMode;
	}

	public static String getPenType() {
		return penType;
	}

	public static int getAlpha() {
		return alpha;
	}

	public static boolean isCheckEnabled() {
		return checkEnabled;
	}

	/**
	 * Each setter updates the cache first and then commits its key; commit writes to storage
	 * before returning.
	 */
	public final void setColor(final int color) {
		HandWritePrefs.color = color;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(colorKey, color);
		editor.commit();
	}

	public final void setLayout(final String layout) {
		HandWritePrefs.layout = layout;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(layoutKey, layout);
		editor.commit();
	}

	public final void setCheckEnabled(final boolean checkEnabled) {
		HandWritePrefs.checkEnabled = checkEnabled;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(checkKey, checkEnabled);
		editor.commit();
	}

	public final void setWidth(final int width) {
		HandWritePrefs.width = width;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(widthKey, width);
		editor.commit();
	}

	public final void setScreenMode(final String mode) {
		HandWritePrefs.screenMode = mode;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(screenModeKey, mode);
		editor.commit();
	}

	public final void setSpeed(final int speed) {
		HandWritePrefs.speed = speed;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(speedKey, speed);
		editor.commit();
	}

	public final void setPenType(final String type) {
		HandWritePrefs.penType = type;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(penTypeKey, type);
		editor.commit();
	}

	public final void setAlpha(final int alpha) {
		HandWritePrefs.alpha = alpha;
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(alphaKey, alpha);
		editor.commit();
	}

	public final boolean isWidthAdjustable() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isVibrateEnabled();
	}

	public final boolean isSpeedAdjustable() {
		return SettingsManager.getInstance(context).getKeyboardSettings().isSoundEnabled();
	}
}
