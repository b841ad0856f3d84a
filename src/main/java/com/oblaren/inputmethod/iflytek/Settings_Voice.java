/*
 * Shows a preference screen for the voice-input language, kept in its own named shared-preferences
 * file, and keeps the list's summary showing the chosen entry. onCreate loads the XML and hooks
 * the change listener, onStart refreshes the summary, and each change writes the new value before
 * refreshing the summary again.
 */
package com.oblaren.inputmethod.iflytek;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.oblaren.inputmethod.R;

public class Settings_Voice extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private ListPreference languagePreference;

    /**
     * Reads the entry label for the list's current value, so it has to run after setValue to show
     * a new choice.
     */
    private void updateSummary() {

        // Summary has the "[lastest value]"
        languagePreference.setSummary(languagePreference.getEntry());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set before addPreferencesFromResource so the loaded preferences read and write this file
        // instead of the default one.
        getPreferenceManager().setSharedPreferencesName("com.oblaren.inputmethod.iflytek.setting");
        addPreferencesFromResource(R.xml.language_setting_preference);

        languagePreference = (ListPreference) getPreferenceScreen()
                .findPreference(getString(R.string.language_key));
        languagePreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {

        if (preference instanceof ListPreference) {
            languagePreference.setValue(object.toString());
            updateSummary();

        }

        // Returning true lets the framework store the value as well.
        return true;
    }

    @Override
    protected void onStart() {

        super.onStart();
        updateSummary();
    }
}
