package com.oblaren.inputmethod.coinciding;

import com.oblaren.gbime.engine.Candidate;

/**
 * Told which entry of the coinciding column was tapped.
 */
public interface CoincideActionListener {
	void onChooseCoincidingInfo(Candidate candidate);
}
