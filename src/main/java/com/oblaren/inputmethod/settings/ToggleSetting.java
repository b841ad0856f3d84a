/*
 * Keeps one on/off option in SharedPreferences under a key taken from a string resource.
 * getEnabled reads the stored value again on every call, and setEnabled writes the value with an
 * immediate commit.
 */
package com.oblaren.inputmethod.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.oblaren.inputmethod.R;

/**
 * 切换设置的类
 *
 */
final public class ToggleSetting {

	private SharedPreferences preferences = null;
	private String key = null;
	private boolean enabled = true;

	/**
	 * 设定是否切换
	 * @param enabled
	 */
    public void setEnabled(boolean enabled){
		this.enabled = enabled;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, enabled);
		editor.commit();
    }

    public boolean getEnabled(){
		enabled = preferences.getBoolean(key,enabled);
        return enabled;
    }

	public ToggleSetting(SettingsManager owner, Context context, SharedPreferences preferences){
		// After construction, reads and writes go through the default shared preferences, while
		// the starting value below is taken from the preferences passed in.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = context.getResources();

		key = resources.getString(R.string.is_system_symbols);
		// The resource boolean is the default, and the stored value replaces it when the key
		// exists.
		enabled = resources.getBoolean(R.bool.is_system_symbols_default);
		enabled = preferences.getBoolean(key, enabled);
	}
}
