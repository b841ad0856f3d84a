/*
 * Handles a choice in the update-frequency dialog. It stores the chosen number of days, reads the
 * value back through the update checker, and shows the matching label as the preference summary.
 */
package com.oblaren.inputmethod.update;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.oblaren.gbime.engine.EngineUtils;

final class FrequencyClickListener implements DialogInterface.OnClickListener {
	private Settings_Update settings;

	FrequencyClickListener(Settings_Update settings) {
		this.settings = settings;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int frequency = 0;
		if (settings.frequencyValues != null)
			frequency = settings.frequencyValues[which];
		EngineUtils.logDebugTag("Settings_Update", getClass().getName()
				+ "#OnClickListener value = " + frequency);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit()
				.putInt("update_frequency", frequency).commit();
		settings.frequencyValue = settings.updateChecker.getUpdateFrequency();
		// If the stored value matches no entry, index stays 0 and the first label is shown. For
		// example, with values {1, 7} and a stored 3, the summary becomes labels[0].
		int index = 0;
		for (int i = 0; i < settings.frequencyValues.length; i++) {
			if (settings.frequencyValue == settings.frequencyValues[i]) {
				index = i;
				break;
			}
		}
		String frequencyTitle = null;
		if (index >= 0 && index < settings.frequencyLabels.length)
			frequencyTitle = settings.frequencyLabels[index];
		if (frequencyTitle != null)
			settings.frequencyPreference.setSummary(frequencyTitle);
	}
}
