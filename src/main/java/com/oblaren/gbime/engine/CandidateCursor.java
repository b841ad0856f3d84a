package com.oblaren.gbime.engine;

import java.util.List;

/**
 * What the candidate views read: next() rewinds, current() steps to the next candidate.
 */
public interface CandidateCursor {
	void setIndex(int index);

	void next();

	int getIndex();

	boolean hasMore();

	Candidate current();

	int size();

	List getCandidates();
}
