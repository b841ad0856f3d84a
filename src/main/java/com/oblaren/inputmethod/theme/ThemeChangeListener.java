/*
 * Callback run after the active theme has been changed or reset.
 */
package com.oblaren.inputmethod.theme;

public interface ThemeChangeListener {
	void onThemeChanged();
}
