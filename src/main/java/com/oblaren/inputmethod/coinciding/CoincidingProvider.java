package com.oblaren.inputmethod.coinciding;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.CandidateSource;

import java.util.List;

/**
 * The coinciding alternatives as the candidate views read them: next() rebuilds the list from
 * the source and rewinds, current() steps through it.
 */
public final class CoincidingProvider implements CandidateCursor {
	private final CandidateSource source;
	private int index;

	public CoincidingProvider(CandidateSource source) {
		this.source = source;
	}

	@Override
	public final void setIndex(int index) {
		this.index = index;
	}

	@Override
	public final void next() {
		source.flush();
		source.clear();
	}

	@Override
	public final int getIndex() {
		return index;
	}

	@Override
	public final boolean hasMore() {
		return source.hasPrevious();
	}

	@Override
	public final Candidate current() {
		return source.poll();
	}

	@Override
	public final int size() {
		return source.size();
	}

	@Override
	public final List getCandidates() {
		return source.getList();
	}
}
