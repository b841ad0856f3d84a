/*
 * Wraps a TextProvider engine so the composing view can read its current text on demand.
 */
package com.oblaren.inputmethod.composing;

import com.oblaren.gbime.engine.TextProvider;

/**
 * 动态数据提供者 。
 */
public final class ComposingTextProvider{

	private TextProvider engine;
	
	public ComposingTextProvider(final TextProvider kp) {
		engine = kp;
	}
	
	/**
	 * Reads the engine's text afresh on each call; nothing is cached here.
	 */
	public final String getText() {
		return engine.getText();
	}

}
