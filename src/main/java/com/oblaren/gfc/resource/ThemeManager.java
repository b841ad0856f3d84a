/*
 * Keeps one process-wide ThemeResources. getInstance returns null until getOrCreateInstance has
 * built it with a ThemePreferences from the given context; after that, the context argument is
 * ignored.
 */
package com.oblaren.gfc.resource;

import android.content.Context;

public final class ThemeManager {
    private static ThemeResources _instance = null;
    
    public static final ThemeResources getInstance() {
        return _instance;
    }
    
    public static final ThemeResources getOrCreateInstance(Context context) {
        if (_instance == null) {
            _instance = new ThemeResources(context, new ThemePreferences(context));
        }
        return _instance;
    }
}
