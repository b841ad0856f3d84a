/*
 * Keeps one process-wide wrapper around the default SharedPreferences and offers static typed
 * getters and setters that go through it. The first Context passed to any static method creates
 * the instance, and every later call reuses those preferences. The string and boolean getters fall
 * back to each other's type, so a setting saved as a boolean can be read as "yes" or "no", and the
 * reverse. Controllers attach change listeners through registerListener, which records each
 * controller so that unregisterAll can detach them together.
 */
package com.oblaren.inputmethod.xueu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.oblaren.gbime.engine.EngineUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SettingsStore {

    /**
     * Created lazily by getInstance; once it is set, the Context arguments of later calls are
     * ignored.
     */
    private static SettingsStore instance;

    private SharedPreferences prefs;
    /**
     * Holds XueuBaseController objects, each at most once, rather than the listeners themselves.
     */
    private List listeners;

    private SettingsStore(Context context) {
        this.listeners = new ArrayList();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInstance(context).prefs.getInt(key, defaultValue);
    }

    public static String getString(Context context, String key,
            String defaultValue) {
        // Returned unchanged when both the string read and the boolean fallback throw.
        String value = defaultValue;
        SharedPreferences prefs = getInstance(context).prefs;
        try {
            value = prefs.getString(key, defaultValue);
        } catch (Exception e) {
            // the value may have been stored as a boolean
            try {
                // Reached when the stored value is not a string; the boolean default is true only
                // when defaultValue is "yes", and a stored true always gives "yes" whatever the
                // default.
                value = prefs.getBoolean(key, ("yes").equals(defaultValue)) ? "yes"
                        : "no";
            } catch (Exception ignore) {
            }
        }
        return value;
    }

    // parses a comma separated string value; empty items are skipped
    public static Set getStringSet(Context context, String key,
            Set defaultValue) {
        Set value = defaultValue;
        SharedPreferences prefs = getInstance(context).prefs;
        // A missing key and an empty stored string both read as empty, so the caller's
        // defaultValue object itself is returned.
        String str = prefs.getString(key, "");
        if (!EngineUtils.isEmpty(str)) {
            value = new HashSet();
            // For "a,,b" the split gives a, an empty item and b, and the set becomes {a, b}.
            String[] items = str.split(",");
            for (String item : items) {
                if (!EngineUtils.isEmpty(item)) {
                    value.add(item);
                }
            }
        }
        return value;
    }

    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        boolean value = defaultValue;
        SharedPreferences prefs = getInstance(context).prefs;
        try {
            value = prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            // the value may have been stored as "yes" or "no"
            try {
                // Any string other than "yes" or "no", including a missing key read as empty,
                // leaves defaultValue in place.
                String val = prefs.getString(key, "");
                if ("yes".equals(val)) {
                    value = true;
                } else if ("no".equals(val)) {
                    value = false;
                }
            } catch (Exception ignore) {
            }
        }
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SettingsStore store = getInstance(context);
        // commit writes synchronously, and its success flag is discarded; the other put methods
        // behave the same way.
        store.prefs.edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        SettingsStore store = getInstance(context);
        store.prefs.edit().putInt(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        SettingsStore store = getInstance(context);
        store.prefs.edit().putString(key, value).commit();
    }

    public final SharedPreferences getPreferences() {
        return prefs;
    }

    public final void registerListener(XueuBaseController feature) {
        if (prefs != null && feature != null) {
            // The listener is requested from the controller; when it is null, nothing is
            // registered or recorded.
            SharedPreferences.OnSharedPreferenceChangeListener listener =
                feature.createPreferenceListener();
            if (listener != null) {
                prefs.registerOnSharedPreferenceChangeListener(listener);
                // Registering the same controller again still registers the newly returned
                // listener but adds no duplicate record.
                if (!listeners.contains(feature)) {
                    listeners.add(feature);
                }
            }
        }
    }

    public final void unregisterAll() {
        if (prefs != null) {
            for (int i = 0; i < listeners.size(); i++) {
                XueuBaseController controller = (XueuBaseController) listeners.get(i);
                // A fresh listener is requested here, so the listener registered earlier is
                // detached only if createPreferenceListener returns the same object on each call.
                SharedPreferences.OnSharedPreferenceChangeListener listener =
                    controller.createPreferenceListener();
                prefs.unregisterOnSharedPreferenceChangeListener(listener);
            }
            // After clearing, registerListener can record the same controllers again.
            listeners.clear();
        }
    }
}
