/*
 * Callback that receives a Candidate when one is selected.
 */
package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.Candidate;

public interface CandidateSelectListener {
	void onSelect(Candidate candidate);
}
