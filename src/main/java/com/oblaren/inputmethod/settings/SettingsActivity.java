/*
 * Builds the top-level settings screen from a preference XML, then appends one preference screen
 * per preset supplied by ConfigLoader and a final about entry. Each preset screen carries an
 * explicit intent built from the preset's action, package and class, so tapping it opens that
 * component. The about summary combines the package version name with a value from GBEngineApi. A
 * static flag checked in onPause shows a restart notice once, then is cleared.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.GBEngineApi;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.IntentProperties;
import com.oblaren.inputmethod.xueu.config.PreferenceProperties;
import com.oblaren.inputmethod.xueu.config.PreferenceScreenProperties;

import java.util.List;

public final class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	private static String TAG = "SettingsActivity";

	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them.
	 */
	private static Boolean showRestartToast = false;

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		PreferenceScreen rootScreen = getPreferenceScreen();
		PreferenceManager preferenceManager = getPreferenceManager();
		List presets = ConfigLoader
				.getInstance(getApplicationContext())
				.getPresets();
		for (int i = 0; i < presets.size(); i++) {
			PreferenceScreenProperties screenProperties = (PreferenceScreenProperties) presets
					.get(i);
			// Null entries in the preset list are skipped rather than producing an empty screen.
			if (screenProperties == null)
				continue;
			PreferenceProperties preferenceProperties = screenProperties
					.getScreen();
			IntentProperties intentProperties = preferenceProperties
					.getIntent();
			Intent intent = new Intent();
			intent.setAction(intentProperties.getAction());
			intent.setClassName(intentProperties.getTargetPackage(),
					intentProperties.getTargetClass());
			// setFlags replaces any flags already on the intent with exactly this value.
			intent.setFlags(268435456);
			PreferenceScreen presetScreen = preferenceManager
					.createPreferenceScreen(getApplicationContext());
			presetScreen.setTitle(preferenceProperties
					.getTitle());
			presetScreen.setKey(preferenceProperties.getKey());
			presetScreen.setSummary(preferenceProperties
					.getSummary());
			presetScreen.setIntent(intent);
			// Presets are appended after the XML-declared items, in list order.
			rootScreen.addPreference(presetScreen);
		}
		String aboutKey = getResources().getString(R.string.about_help_key);
		String aboutTitle = getResources().getString(R.string.about_help);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup fails the name stays empty; String.valueOf turns a null versionName into
		// the text null.
		String version = String.valueOf(versionName);
		PreferenceScreen aboutScreen = preferenceManager
				.createPreferenceScreen(getApplicationContext());
		aboutScreen.setTitle(aboutTitle);
		aboutScreen.setKey(aboutKey);
		// The summary is the version followed by the engine value in parentheses, e.g. version 2.1
		// gives "2.1 (E:" plus that value and ")".
		aboutScreen.setSummary(version + " (E:"
				+ GBEngineApi.ca() + ")");
		
		rootScreen.addPreference(aboutScreen);

	}

	@Override
	protected final void onDestroy() {
		EngineUtils.logDebug(TAG, "setting onDestroy()");
		super.onDestroy();
	}

	@Override
	protected final void onPause() {
		EngineUtils.logDebug(TAG, "setting onPause()");
		super.onPause();
		if (showRestartToast) {
			Toast.makeText(getApplicationContext(), R.string.need_restart_sip,
					Toast.LENGTH_LONG).show();
			// Cleared after showing, so the notice appears once each time the flag is raised.
			SettingsActivity.showRestartToast = false;
		}
	}

	@Override
	public final boolean onPreferenceClick(
			Preference preference) {
		EngineUtils.logDebug(TAG, "onPreferenceClick()");
		// Returning false leaves the click to the default handling, such as starting a
		// preference's intent.
		return false;
	}
}
