/*
 * Decides, one candidate at a time, whether a candidate is kept.
 */
package com.oblaren.gbime.engine;

public interface CandidateFilter {
	boolean accept(Candidate candidate);
}
