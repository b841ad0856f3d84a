/*
 * Contract for a handwriting engine: load data, feed stroke points, expose a candidate source,
 * reset, and hold an enabled flag.
 */
package com.oblaren.inputmethod.inputmode.handwrite.engine;

import com.oblaren.gbime.engine.CandidateSource;

public interface HandwriteEngine {
	CandidateSource getStatus();

	void setRange(int from, int to);

	void init(String argument, int mode);

	void setEnabled(boolean param);

	boolean addPoint(int x, int y, int action);

	void reset();

	boolean isEnabled();
}
