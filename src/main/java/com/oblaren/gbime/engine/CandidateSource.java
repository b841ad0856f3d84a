package com.oblaren.gbime.engine;

import java.util.LinkedList;

/**
 * A list of candidates walked with a cursor (CandidateList, CoincidingCandidates). clear() fills
 * the list, hasPrevious() tells that a next item exists, isEmpty() that there are items, size()
 * is the selected index.
 */
public interface CandidateSource {
	Candidate get(int index);

	void clear();

	boolean add(Candidate candidate);

	boolean hasPrevious();

	Candidate poll();

	boolean isEmpty();

	void flush();

	int size();

	LinkedList getList();
}
