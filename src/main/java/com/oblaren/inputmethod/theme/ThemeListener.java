/*
 * Declares a single no-argument updateTheme callback for implementers.
 */
package com.oblaren.inputmethod.theme;

public interface ThemeListener {
	
	public void updateTheme();

}
