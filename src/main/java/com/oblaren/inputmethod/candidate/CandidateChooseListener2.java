/*
 * Callback interface that hands one chosen Candidate to its receiver.
 */
package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.Candidate;

public interface CandidateChooseListener2{
	void onChoose(Candidate candidate);
}
