/*
 * Shows keyboard preferences: three checkboxes and a candidate font size dialog, each found by a
 * resource key. onCreate fills them from KeyboardPreferences, and onPreferenceChange writes each
 * change back through the matching setter, keeping the screen and the stored settings in step.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.oblaren.gbime.engine.EngineUtils;

public class Settings_Keyboard extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private String autoCorrectKey = null; // 自动纠错
	private String predictionKey = null; // 预测功能
	private String soundKey = null; // 按键声音
	private String candidateKey = null; // 候选字体大小

	private CheckBoxPreference autoCorrectPreference = null;
	private CheckBoxPreference predictionPreference = null;
	private CheckBoxPreference soundPreference = null;
	private Settings_Keyboard_CandidateDialog candidatePreference;

	private SettingsManager settingsManager = null;
	private KeyboardPreferences keyboardSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.setting_keyboard);

		settingsManager = SettingsManager.getInstance(this);
		keyboardSettings = settingsManager.getKeyboardSettings();

		Resources res = this.getResources();
		autoCorrectKey = res.getString(R.string.settings_key_autoCorrect);
		predictionKey = res.getString(R.string.settings_key_prediction);
		soundKey = res.getString(R.string.settings_key_sound);
		candidateKey = res.getString(R.string.settings_key_keyFontSize);

		// One listener serves all four preferences and tells them apart by identity in
		// onPreferenceChange.
		autoCorrectPreference = (CheckBoxPreference) findPreference(autoCorrectKey);
		autoCorrectPreference.setOnPreferenceChangeListener(this);
		predictionPreference = (CheckBoxPreference) findPreference(predictionKey);
		predictionPreference.setOnPreferenceChangeListener(this);
		soundPreference = (CheckBoxPreference) findPreference(soundKey);
		soundPreference.setOnPreferenceChangeListener(this);
		candidatePreference = (Settings_Keyboard_CandidateDialog) findPreference(candidateKey);
		candidatePreference.setOnPreferenceChangeListener(this);

		boolean firstFlag = keyboardSettings.getFirstFlag();
		boolean secondFlag = keyboardSettings.getSecondFlag();
		boolean thirdFlag = keyboardSettings.getThirdFlag();
		int intValue = keyboardSettings.getIntValue();
		autoCorrectPreference.setChecked(firstFlag);
		predictionPreference.setChecked(secondFlag);
		soundPreference.setChecked(thirdFlag);

		// The dialog only records this value; it reads the stored position again when it binds its
		// view.
		candidatePreference.setBarValue(intValue);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		EngineUtils.logDebug("Settings_Keyboard",
				this.getClass().getName() + "#onPreferenceChange newValue = "
						+ newValue);
		// A null value is refused, leaving the preference unchanged.
		if (newValue == null) {
			return false;
		}

		if (preference == candidatePreference) {
			// The dialog passes its seek bar position as an Integer from 0 to 4.
			int value = (Integer) newValue;
			keyboardSettings.setIntValue(value);
			return true;
		}

		// Parses through text, so Boolean.TRUE or the string true in any case gives true and
		// anything else false.
		boolean value = Boolean.valueOf(String.valueOf(newValue));
		EngineUtils.logDebug("Settings_Keyboard",
				this.getClass().getName() + "#onPreferenceChange value = "
						+ value + " and String.valueOf(newValue) = " + newValue);

		if (preference == autoCorrectPreference) {
			autoCorrectPreference.setChecked(value);
			keyboardSettings.setFirstFlag(value);
		} else if (preference == predictionPreference) {
			predictionPreference.setChecked(value);
			keyboardSettings.setSecondFlag(value);
		} else if (preference == soundPreference) {
			soundPreference.setChecked(value);
			keyboardSettings.setThirdFlag(value);
		}

		// Returning the value means unchecking returns false, so the framework skips its own
		// update; the setChecked and setter calls above have already applied it.
		return value;
	}

}
