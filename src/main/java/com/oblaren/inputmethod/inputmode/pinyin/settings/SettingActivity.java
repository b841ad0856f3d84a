/*
 * Shows six check-box preferences and keeps them in step with the pinyin engine options that have
 * first value 0 and keys 8, 16, 32, 64, 128 and 32768. On start and on restart, refreshChecks
 * works out each box's state in layers: first false, then the "pinyin" keyboard's engine config
 * from ConfigLoader, then the options saved through PinyinSettings. On pause, every box's state is
 * written back through setOption. onCreate must run first, because it binds the check-box fields
 * and inputModeSettings that the other methods use.
 */
package com.oblaren.inputmethod.inputmode.pinyin.settings;

import com.oblaren.inputmethod.R;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.inputmethod.inputmode.pinyin2.PinyinSettings;
import com.oblaren.inputmethod.xueu.config.OptionProperties;
import com.oblaren.inputmethod.xueu.config.KeyboardProperties;
import com.oblaren.inputmethod.xueu.config.ConfigLoader;

import java.util.List;

public class SettingActivity extends PreferenceActivity {

    /**
     * Each field is named after the option key it mirrors in refreshChecks and onPause. onCreate
     * binds each one by its preference key string.
     */
    private CheckBoxPreference checkbox8;
    private CheckBoxPreference checkbox16;
    private CheckBoxPreference checkbox128;
    private CheckBoxPreference checkbox32;
    private CheckBoxPreference checkbox64;
    private CheckBoxPreference checkbox32768;
    	
	/**
	 * PinyinSettings singleton. It supplies the saved options in refreshChecks and receives them
	 * again in onPause.
	 */
	private PinyinSettings inputModeSettings;
    
    /**
     * Precedence is default false, then config, then saved option. Example: config has (0,16,1)
     * and saved has (0,16,0), so checkbox16 ends unchecked. A key found in neither stays false.
     * Entries whose first value is not 0, or whose key is not one of the six, are ignored.
     */
    private void refreshChecks() {
    	boolean c8 = false;
    	boolean c128 = false;
    	boolean c64 = false;
    	boolean c32 = false;
    	boolean c16 = false;
    	boolean c32768 = false;
    	
    	// 首先读取配置文件中键盘的选项，之后以已保存的设置为准
		final ConfigLoader confloader;
		final List<KeyboardProperties> actions ;	

		confloader = ConfigLoader.getInstance(getApplicationContext());
		actions = confloader.getKeyboards();

		// Only keyboards named exactly "pinyin" are read, and null names are skipped. If several
		// match, a later one overrides an earlier one for the same key.
		for (int i = 0, len = actions.size(); i<len; i++) {
			KeyboardProperties keyboard = actions.get(i);
			String name = keyboard.name;
			if (name==null)
				continue;
			else if(!name.equals("pinyin"))
				continue;
			
			List<OptionProperties> optionList = keyboard.getEngineConfig().getItems();
			for (OptionProperties option : optionList) {
				if (option.getFirst()==0) {
					int key = option.getSecond();
					// Any nonzero third value enables the option; for example 2 gives true.
					boolean enable = (option.getThird()!=0);
					switch (key) {
						case 8:
							c8 = enable;
							break;
						case 128:
							c128 = enable;
							break;
						case 64:
							c64 = enable;
							break;
						case 32:
							c32 = enable;
							break;
						case 16:
							c16 = enable;
							break;
						case 32768:
							c32768 = enable;
							break;
					}
				}
			}
		}
		    	
    	// loadOptions may return null, and then the config values stand. Saved entries are applied
    	// after the config, so for the same key they win.
    	List<IndexTriple> options = inputModeSettings.loadOptions();
    	if (options!=null) {
    		for (IndexTriple ui : options) {
    			int id = ui.getFirst();
    			int key = ui.getSecond();
    			int value = ui.getThird();
    			if (id==0) {
    				boolean enable = value!=0;
	    			switch (key) {
						case 8:
							c8 = enable;
							break;
						case 128:
							c128 = enable;
							break;
						case 64:
							c64 = enable;
							break;
						case 32:
							c32 = enable;
							break;
						case 16:
							c16 = enable;
							break;
						case 32768:
							c32768 = enable;
							break;
	    			}
    			}
    		}
    	}
    	
    	// Only the six boxes are touched here; other preferences on the screen keep their own
    	// state.
    	checkbox8.setChecked(c8);
    	checkbox16.setChecked(c16);
    	checkbox128.setChecked(c128);
    	checkbox32.setChecked(c32);
    	checkbox64.setChecked(c64);
    	checkbox32768.setChecked(c32768);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.ime_pinyin_setting_fuzz);
        
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        inputModeSettings = PinyinSettings.getInstance(this);
        
        checkbox8 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_h_f_key));
        checkbox16 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_n_l_key));
        checkbox128 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_k_g_key));
        checkbox32 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_ng_n_key));
        checkbox64 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_xh_x_key));
        checkbox32768 = (CheckBoxPreference)preferenceScreen.findPreference(getString(R.string.ime_pinyin_setting_fuzz_r_l_key));
        
    }
    
    /**
     * When an activity returns from stopped, Android calls onRestart and then onStart, so
     * refreshChecks runs twice on that path.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	refreshChecks();
    }

    @Override
    protected void onPause() {   	
    	super.onPause();

    	// All six states are written, even unchanged ones. From then on, the saved values override
    	// the config on every refresh.
    	boolean c8 = checkbox8.isChecked();
    	boolean c16 = checkbox16.isChecked();
    	boolean c128 = checkbox128.isChecked();
    	boolean c32 = checkbox32.isChecked();
    	boolean c64 = checkbox64.isChecked();
    	boolean c32768 = checkbox32768.isChecked();
    	
        inputModeSettings.setOption(0, 8, c8);
        inputModeSettings.setOption(0, 16, c16);
        inputModeSettings.setOption(0, 32, c32);
        inputModeSettings.setOption(0, 64, c64);
        inputModeSettings.setOption(0, 128, c128);
        inputModeSettings.setOption(0, 32768, c32768);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshChecks();
	}
}
