package com.oblaren.gbime.engine;

/**
 * The composing text of an engine, for the composing and candidate views.
 */
public final class TextProvider {
	private final Engine engine;

	public TextProvider(Engine engine) {
		this.engine = engine;
	}

	public final String getText() {
		String text = engine.getValue();
		return (text == null) ? "" : text;
	}
}
