package com.oblaren.gbime.engine;

/**
 * An input engine as the controllers see it (InputModeEngine, CandidateDecoderService).
 */
public interface Engine {
	void reset();

	int getType();

	boolean handle(int type, String word);

	int getCount();

	String getKey();

	String getValue();
}
