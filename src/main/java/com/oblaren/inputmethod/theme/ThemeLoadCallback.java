/*
 * Callback receiving a theme's package name and its loaded info.
 */
package com.oblaren.inputmethod.theme;

public interface ThemeLoadCallback {
    void onThemeLoaded(String packageName, BaseThemeInfo info);
}
