/*
 * Holds three boolean keyboard options and one integer level, each stored in the given
 * SharedPreferences under a key read from string resources. Every getter reads the stored value
 * again and falls back to the cached field, so the field only supplies the default when nothing is
 * stored. Every setter updates the field and commits at once. getFontSize turns the stored level
 * into a font size.
 */
package com.oblaren.inputmethod.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.oblaren.inputmethod.R;

/**
 * 软键盘
 *
 */
final public class KeyboardPreferences {
	private SharedPreferences preferences = null;

	private String firstKey = null;
	private String secondKey = null;
	private String thirdKey = null;
	private String intKey = null;

	private boolean firstFlag = false;
	private boolean secondFlag = false;
	private boolean thirdFlag = true;

	private int intValue = 1;

	private int fontSize = 0;

	/**
	 * 设定字号等级
	 * @param value
	 */
	public void setIntValue(int value) {
		intValue = value;
		// commit writes synchronously on the calling thread, so the value is stored before the
		// setter returns.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(intKey, intValue);
		editor.commit();
	}
	public void setFirstFlag(boolean flag) {
		firstFlag = flag;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(firstKey, flag);
		editor.commit();
	}

	public boolean getFirstFlag() {
		firstFlag = preferences.getBoolean(firstKey, firstFlag);
		return firstFlag;
	}

	public void setSecondFlag(boolean flag) {
		secondFlag = flag;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(secondKey, flag);
		editor.commit();
	}

	public boolean getSecondFlag() {
		secondFlag = preferences.getBoolean(secondKey, secondFlag);
		return secondFlag;
	}

	/** Key sound: the first flag. */
	public boolean isSoundEnabled() {
		return getFirstFlag();
	}

	/** Key vibration: the second flag. */
	public boolean isVibrateEnabled() {
		return getSecondFlag();
	}

	public void setThirdFlag(boolean flag) {
		thirdFlag = flag;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(thirdKey, flag);
		editor.commit();
	}

	public boolean getThirdFlag() {
		thirdFlag = preferences.getBoolean(thirdKey, thirdFlag);
		return thirdFlag;
	}

	public int getIntValue() {
		intValue = preferences.getInt(intKey, intValue);
		return intValue;
	}

	public int getFontSize() {
		// Levels 0 to 4 map to sizes 20 to 28 in steps of 2, so level 3 gives 26. Any other level
		// leaves fontSize at its last value, which is 0 if no valid level has been read yet.
		intValue = preferences.getInt(intKey, intValue);
		switch (intValue) {
		case 0:
			fontSize = 20;
			break;
		case 1:
			fontSize = 22;
			break;
		case 2:
			fontSize = 24;
			break;
		case 3:
			fontSize = 26;
			break;
		case 4:
			fontSize = 28;
			break;
		}
		return fontSize;
	}

	public KeyboardPreferences(SettingsManager owner, Context context, SharedPreferences preferences) {
		this.preferences = preferences;
		Resources resources = context.getResources();

		firstKey = resources.getString(R.string.five_gesture_input);
		secondKey = resources.getString(R.string.slide_sort);
		thirdKey = resources.getString(R.string.front_back_compatible_mode);
		intKey = resources.getString(R.string.fontSize);

		// These are the defaults before anything is stored: the first and second flags are false,
		// the third flag is true, and the level is 1.
		firstFlag = preferences.getBoolean(firstKey, firstFlag);
		secondFlag = preferences.getBoolean(secondKey, secondFlag);
		thirdFlag = preferences.getBoolean(thirdKey, thirdFlag);
		intValue = preferences.getInt(intKey, intValue);
	}

}
