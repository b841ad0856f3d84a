/*
 * Adds selection, removal and refresh notifications to the theme load callback.
 */
package com.oblaren.inputmethod.theme;

public interface ThemeActionListener extends ThemeLoadCallback {
	public void onThemeSelected();
	public void onThemeRemoved();
	public void onThemeRefresh();
}
