package com.oblaren.inputmethod.coinciding;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.CandidateSource;
import com.oblaren.gbime.engine.TextTransformer;

import java.util.List;

/**
 * A source's candidates as the candidate views read them: next() rewinds, current() steps
 * through the list; loadCandidates() builds the list again. A transformer, when set, rewrites
 * each candidate's text as it is read.
 */
public final class CoincidingProvider implements CandidateCursor {
	private final CandidateSource source;
	private TextTransformer transformer;
	private int index;
	private int position;

	public CoincidingProvider(CandidateSource source) {
		this.source = source;
	}

	public final void setMoreListener(TextTransformer listener) {
		transformer = listener;
	}

	public final void loadCandidates() {
		source.flush();
		source.clear();
	}

	public final void resetPosition() {
		position = 0;
	}

	@Override
	public final void setIndex(int index) {
		this.index = index;
	}

	@Override
	public final void next() {
		position = 0;
	}

	@Override
	public final int getIndex() {
		return index;
	}

	@Override
	public final boolean hasMore() {
		return position < source.getList().size();
	}

	@Override
	public final Candidate current() {
		Candidate candidate = source.get(position++);
		if (candidate != null && transformer != null) {
			String text = transformer.transform(candidate.getText());
			candidate.setPinyin(text);
			candidate.setText(text);
		}
		return candidate;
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
