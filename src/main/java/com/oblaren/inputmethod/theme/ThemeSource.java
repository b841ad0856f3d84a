package com.oblaren.inputmethod.theme;

/**
 * Where a local theme comes from: unpacked into the app's files (DIRECTORY) or an installed theme
 * package (PACKAGE). A theme on external storage has none.
 */
public enum ThemeSource {
	DIRECTORY, PACKAGE
}
