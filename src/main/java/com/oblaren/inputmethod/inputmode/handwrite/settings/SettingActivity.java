/*
 * Hosts the handwriting settings screen. onCreate inflates the preference XML, finds each
 * preference by its key, registers this activity as listener and seeds each one from
 * HandWritePrefs. onStart seeds them again, and onPause writes every value back through the
 * HandWritePrefs setters. A change only queues a message for SummaryHandler, which rewrites the
 * summaries after the listener returns. The alpha, screen mode and layout preferences are removed
 * from the screen but kept as fields, so their values still go through the load and save cycle.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import com.oblaren.inputmethod.R;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private ColorPickerPreference colorPreference;
	/**
	 * Package-private so SummaryHandler can read these preferences.
	 */
	SeekBarPreference widthPreference;
	SeekBarPreference speedPreference;
	ListPreference screenModePreference;
	ListPreference penTypePreference;
	SeekBarPreference alphaPreference;
	ListPreference layoutPreference;
	private CheckBoxPreference checkPreference;
	private HandWritePrefs prefs;
	/**
	 * Created in a field initializer, so it is tied to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new SummaryHandler(this);

	private void requestSummaryUpdate() {
		// Posting instead of updating directly matters for ListPreference: it calls the listener
		// before storing the new value, so the queued update reads the new entry.
		handler.sendMessage(handler.obtainMessage());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.hw_preference);
		// Getting the instance here loads the stored values before the static getters below read
		// them.
		prefs = HandWritePrefs.getInstance(getApplicationContext());

		final PreferenceScreen screen = this.getPreferenceScreen();

		colorPreference = (ColorPickerPreference) screen
				.findPreference(this.getString(R.string.hw_color_key));
		colorPreference.setOnPreferenceChangeListener(this);
		colorPreference.setValue(prefs.getColor());

		widthPreference = (SeekBarPreference) screen
				.findPreference(this.getString(R.string.hw_width_key));
		widthPreference.setOnPreferenceChangeListener(this);
		widthPreference.setValue(prefs.getWidth());

		alphaPreference = (SeekBarPreference) screen
				.findPreference(this.getString(R.string.hw_alpha_key));
		alphaPreference.setOnPreferenceChangeListener(this);
		alphaPreference.setValue(prefs.getAlpha());
		// Removed only after being seeded, so alpha keeps its stored value through onPause without
		// being shown.
		screen.removePreference(alphaPreference);

		speedPreference = (SeekBarPreference) screen
				.findPreference(this.getString(R.string.hw_speed_key));
		speedPreference.setOnPreferenceChangeListener(this);
		speedPreference.setValue(prefs.getSpeed());

		penTypePreference = (ListPreference) screen
				.findPreference(this.getString(R.string.hw_pentype_key));
		penTypePreference.setOnPreferenceChangeListener(this);
		penTypePreference.setValue(prefs.getPenType());

		screenModePreference = (ListPreference) screen
				.findPreference(this.getString(R.string.hw_screenmode_key));
		screenModePreference.setOnPreferenceChangeListener(this);
		screenModePreference.setValue(prefs.getScreenMode());

		layoutPreference = (ListPreference) screen.findPreference(this
				.getString(R.string.hw_layout_key));
		layoutPreference.setOnPreferenceChangeListener(this);
		layoutPreference.setValue(prefs.getLayout());

		checkPreference = (CheckBoxPreference) screen.findPreference(this
				.getString(R.string.hw_check_key));
		// No listener on the checkbox; its state is only read back in onPause.
		checkPreference.setChecked(prefs.isCheckEnabled());

		screen.removePreference(screenModePreference);
		screen.removePreference(layoutPreference);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every value, including the hidden ones, is written back on each pause even if nothing
		// changed, with one commit per setter.
		final int color = colorPreference.getValue();
		prefs.setColor(color);
		final int width = widthPreference.getValue();
		prefs.setWidth(width);
		final int speed = speedPreference.getValue();
		prefs.setSpeed(speed);
		final String screenMode = screenModePreference.getValue();
		prefs.setScreenMode(screenMode);
		final String pentType = penTypePreference.getValue();
		prefs.setPenType(pentType);
		final int alpha = alphaPreference.getValue();
		prefs.setAlpha(alpha);
		final String layout = layoutPreference.getValue();
		prefs.setLayout(layout);
		final boolean ischeck = checkPreference.isChecked();
		prefs.setCheckEnabled(ischeck);
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		if (preference == layoutPreference) {
			HandWritePrefs.getLayout();
		}
		requestSummaryUpdate();
		// Returning true lets the preference accept the new value.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads what the last onPause saved, so the screen matches storage when the activity
		// returns to view.
		colorPreference.setValue(prefs.getColor());
		widthPreference.setValue(prefs.getWidth());
		speedPreference.setValue(prefs.getSpeed());
		screenModePreference.setValue(prefs.getScreenMode());
		penTypePreference.setValue(prefs.getPenType());
		alphaPreference.setValue(prefs.getAlpha());
		layoutPreference.setValue(HandWritePrefs.getLayout());
		checkPreference.setChecked(prefs.isCheckEnabled());
		requestSummaryUpdate();
	}
}
