/*
 * Shows pinyin input preferences: a mode list, a forecast checkbox disabled while the mode is
 * close, and a pinyin checkbox. Mode and forecast changes are saved at once through
 * PinyinSettings; the pinyin checkbox is recomputed from keyboard config and saved options each
 * time the screen starts, and written back as engine options on pause.
 */
package com.oblaren.inputmethod.settings;

import com.oblaren.inputmethod.R;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;
import com.oblaren.inputmethod.xueu.config.OptionProperties;

import java.util.Iterator;
import java.util.List;

public class Settings_Input extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * Engine option store from the pinyin2 package, separate from this package's PinyinSettings
	 * used for mode and forecast.
	 */
	private com.oblaren.inputmethod.inputmode.pinyin2.PinyinSettings inputModeManager;
	private SettingsManager settingsManager;
	private PinyinSettings pinyinSettings;

	private ListPreference modePreference;
    private CheckBoxPreference pinyinCheckBox;
    private CheckBoxPreference enabledPreference;
    
    private void updateModeSummary() {
    	modePreference.setSummary(modePreference.getEntry());
    }
    
    private void refreshPinyinCheck() {
    	ConfigLoader configLoader = ConfigLoader.getInstance(this.getApplicationContext());
    	List<KeyboardProperties> keyboards = configLoader.getKeyboards();
    	// Stays false when neither the config nor the saved options hold a triple with first 0 and
    	// second 2.
    	boolean selected = false;
    	for(int i = 0; i < keyboards.size(); i++) {
    	    KeyboardProperties keyboard = keyboards.get(i);
    	    if(keyboard.name != null) {
    	    	// Only the keyboard named pinyin counts; among its engine items a triple with
    	    	// first 0 and second 2 sets the box, a non-zero third meaning checked, and a later
    	    	// match overrides an earlier one.
    	    	if(keyboard.name.equals("pinyin")) {
    	    		List<OptionProperties> options = keyboard.getEngineConfig().getItems();
    	    		Iterator<OptionProperties> iter = options.iterator();
    		    	while(iter.hasNext()) {
    			    	OptionProperties option = iter.next();
    			    	if(option.getFirst() == 0) {
    			    	    int key = option.getSecond();
    			    	    boolean value = option.getThird() == 0 ? false : true;
    			    	    switch(key) {
    			    	    case 2:
    			    	    	selected = value;
    			    	    	break;
    			    	    }
    				    }
       			    }
    		    }
    	    }
    	}
    	// Saved options are read after the config, so a matching triple here, e.g. (0, 2, 0),
    	// overrides the config and leaves the box unchecked.
    	List<IndexTriple> triplets = inputModeManager.loadOptions();
    	if(triplets != null) {
    		Iterator<IndexTriple> iter = triplets.iterator();
    		while(iter.hasNext()) {
    			IndexTriple triplet = iter.next();
    			int m = triplet.getFirst();
    	        int k = triplet.getSecond();
    	        int v = triplet.getThird();
    	    
    	        if(m == 0) {
    		        boolean value = v == 0 ? false : true;
    		        switch(k) {
    		        case 2:
    		    	    selected = value;
    		    	    break;
    		        }
    	        }
    		}
    	}
    	pinyinCheckBox.setChecked(selected);
    }
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.addPreferencesFromResource(R.xml.setting_input);
    	
    	PreferenceScreen preferenceSet = getPreferenceScreen();
    	inputModeManager = com.oblaren.inputmethod.inputmode.pinyin2.PinyinSettings.getInstance(this);
    	settingsManager = SettingsManager.getInstance(this);
        pinyinSettings = settingsManager.getPinyinSettings();
    	pinyinCheckBox = (CheckBoxPreference)preferenceSet.findPreference(getString(R.string.settings_key_pinyin));
    	modePreference = (ListPreference)preferenceSet.findPreference(getString(R.string.settings_key_mode));
    	modePreference.setSummary(modePreference.getEntry());
    	modePreference.setOnPreferenceChangeListener(this);
    	enabledPreference = (CheckBoxPreference)preferenceSet.findPreference(getString(R.string.settings_key_forecast));
    	// Compares against the literal close, so a null value also leaves the forecast box
    	// enabled.
    	enabledPreference.setEnabled(!"close".equals(modePreference.getValue()));
    	enabledPreference.setOnPreferenceChangeListener(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();

        boolean checked = pinyinCheckBox.isChecked();
        // The one checkbox drives two options, (0, 2) and (1, 16), both set to the same value.
        inputModeManager.setOption(0, 2, checked);
        inputModeManager.setOption(1, 16, checked);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference == modePreference) {
        	// Setting the value before updating the summary makes getEntry return the label of the
        	// new choice.
        	modePreference.setValue(newValue.toString());
        	updateModeSummary();
        	pinyinSettings.setMode(newValue.toString());
        	if(newValue.toString().equals("close")) enabledPreference.setEnabled(false);
        	else enabledPreference.setEnabled(true);
        } else if(preference == enabledPreference) {
        	pinyinSettings.setEnabled((Boolean) newValue);
        }
        
    	// Returning true lets the framework also apply and store the new value.
    	return true;
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Android calls onStart after onRestart, so a restart recomputes the check twice.
		refreshPinyinCheck();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
    	// Refreshing on every start picks up option changes made while this screen was hidden.
    	updateModeSummary();
		refreshPinyinCheck();
	}
    
}
