package com.oblaren.gbime.engine;

import java.util.List;

/**
 * The candidates of a typing session (EngineUtils over the engine's pages, SymbolCandidateList):
 * clear() fetches the first page, next() empties, current() steps to the next candidate,
 * addCandidate() chooses one.
 */
public interface InputSession {
	void clear();

	void setPosition(int position);

	void addCandidate(Candidate candidate);

	void next();

	boolean hasMore();

	Candidate current();

	void close();

	List getCandidates();
}
