/*
 * Shows a single forecast checkbox, filled from ToggleSetting on create and written back through
 * its setEnabled on each change.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.oblaren.gbime.engine.EngineUtils;

public class Settings_Others extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private String key = null;
	private CheckBoxPreference checkBox = null;

	private SettingsManager settingsManager = null;
	private ToggleSetting othersSettings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.setting_others);

		settingsManager = SettingsManager.getInstance(this);
		othersSettings = settingsManager.getOthersSettings();

		Resources res = this.getResources();
		key = res.getString(R.string.settings_key_forecaseEnable);

		checkBox = (CheckBoxPreference) findPreference(key);
		checkBox.setOnPreferenceChangeListener(this);

		// The box starts from the stored setting rather than only the XML default.
		boolean enabled = othersSettings.getEnabled();
		checkBox.setChecked(enabled);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		EngineUtils.logDebug("Settings_Others",
				this.getClass().getName() + "#onPreferenceChange newValue = "
						+ newValue);
		// Null values are refused, leaving the box unchanged.
		if (newValue == null) {
			return false;
		}
		
		// Parses through text: Boolean.TRUE or true in any case gives true, anything else false.
		boolean value = Boolean.valueOf(String.valueOf(newValue));
		
		EngineUtils.logDebug("Settings_Others",
				this.getClass().getName() + "#onPreferenceChange value = "
						+ value + " and String.valueOf(newValue) = " + newValue);

		if (preference == this.checkBox) {
			this.checkBox.setChecked(value);
			othersSettings.setEnabled(value);
		}

		// Returning the value means an unchecked box returns false and the framework skips its own
		// update; setChecked and setEnabled above have already applied the change.
		return value;
	}
}
