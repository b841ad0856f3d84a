/*
 * Single no-argument callback with no data passed.
 */
package com.oblaren.inputmethod.theme;

public interface UpdateListener {
	void onUpdate();
}
