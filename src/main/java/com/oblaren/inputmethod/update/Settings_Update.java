/*
 * Preference screen for app updates with two entries: one checks for an update now, and the other
 * sets how many days pass between automatic checks. onCreate finds both entries, loads the
 * parallel value and label arrays, and shows the current frequency's label as the summary. Clicks
 * go to onPreferenceClick. The package-private fields are shared with FrequencyClickListener,
 * which saves the new frequency and refreshes the summary.
 */
package com.oblaren.inputmethod.update;

import com.oblaren.inputmethod.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.view.WindowManager;

public class Settings_Update extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	private PreferenceScreen preferenceScreen = null;
	private String checkPreferenceKey = null;
	private String frequencyPreferenceKey = null;
	private PreferenceScreen checkPreference = null;
	PreferenceScreen frequencyPreference = null;
	int frequencyValue = 0;
	Context context = null;
	UpdateChecker updateChecker = null;
	String[] frequencyLabels = null;
	int[] frequencyValues = null;
	private AlertDialog frequencyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		addPreferencesFromResource(R.xml.update_settings);
		Resources resources = getResources();
		checkPreferenceKey = resources.getString(R.string.pref_key_check);
		frequencyPreferenceKey = resources
				.getString(R.string.pref_key_frequency);
		preferenceScreen = getPreferenceScreen();
		checkPreference = (PreferenceScreen) preferenceScreen
				.findPreference(checkPreferenceKey);
		checkPreference.setOnPreferenceClickListener(this);
		frequencyPreference = (PreferenceScreen) preferenceScreen
				.findPreference(frequencyPreferenceKey);
		frequencyPreference.setOnPreferenceClickListener(this);
		// frequencyValues and frequencyLabels are parallel: entry i of one belongs with entry i of
		// the other.
		frequencyValues = getResources().getIntArray(
				R.array.pref_freq_values_days);
		frequencyLabels = getResources().getStringArray(R.array.pref_freq_days);
		// Building an UpdateChecker also runs its periodic check, so opening this screen can start
		// an update once the period has passed.
		updateChecker = new UpdateChecker(context, false);
		frequencyValue = updateChecker.getUpdateFrequency();
		// A value that matches nothing falls back to index 0, the first label.
		int index = 0;
		for (int i = 0; i < frequencyValues.length; i++) {
			if (frequencyValue == frequencyValues[i]) {
				index = i;
				break;
			}
		}
		String frequencyTitle = null;
		if (index >= 0 && index < frequencyLabels.length)
			frequencyTitle = frequencyLabels[index];
		if (frequencyTitle != null)
			frequencyPreference.setSummary(frequencyTitle);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == checkPreference) {
			// Manual check: false forces the update request and shows a toast when the device is
			// offline.
			updateChecker.startUpdate(false);
		} else if (preference == frequencyPreference) {
			FrequencyClickListener clickListener = new FrequencyClickListener(
					this);
			// Reads the stored frequency again so the dialog preselects the current choice; this
			// new checker can also start an update that is due.
			updateChecker = new UpdateChecker(context, false);
			frequencyValue = updateChecker.getUpdateFrequency();
			int index = 0;
			for (int i = 0; i < frequencyValues.length; i++) {
				if (frequencyValue == frequencyValues[i]) {
					index = i;
					break;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			frequencyDialog = builder.setTitle(R.string.Menu_Infomation_Setup)
					.setSingleChoiceItems(frequencyLabels, index, clickListener)
					.create();
			Window window = frequencyDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// The dialog gets a system-alert window type, and FLAG_ALT_FOCUSABLE_IM changes how
			// the window relates to input method focus.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			frequencyDialog.show();
		}
		// Returning false leaves the click to the default preference handling.
		return false;
	}
}
