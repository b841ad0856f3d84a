package com.oblaren.gbime.engine;

/**
 * Called by the engine when it changes its user dictionary.
 */
public interface ResultCallback {
	void onResult(int type, String text);
}
