/*
 * Wraps an InputSession as a CandidateCursor, optionally putting an extra session's candidates
 * first and passing the main session's candidates through a filter and a text transformer.
 * current() and getCandidates() use the same applyFilter step, which drops rejected candidates and
 * rewrites the text and pinyin of accepted ones in place. Extra candidates are never filtered.
 * setUseExtra only takes effect once an extra source is set, so setExtraSource must be called
 * first.
 */
package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.CandidateFilter;
import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.TextTransformer;

import java.util.LinkedList;
import java.util.List;

/**
 * 能够对候选进行过滤的候选源
 */
public final class FilteredCandidateSource implements CandidateCursor {

	private InputSession source = null;

	private CandidateFilter filter;

	/**
	 * Returned by getIndex; only setPosition changes it, and setIndex does not.
	 */
	private int position = 0;

	private int offset = 0;

	private TextTransformer moreListener;
	
	/**
	 * 高优先级候选源
	 */
	private InputSession extraSource = null;
	private boolean useExtra = false;
	
	public FilteredCandidateSource(InputSession source) {
		this.source = source;
	}

	public final void setExtraSource(InputSession extra) {
		this.extraSource = extra;
	}
	
	public final void setFilter(CandidateFilter filter) {
		this.filter = filter;
	}

	public final void setPosition (int position) {
		this.position = position;
	}

	public final void setMoreListener (TextTransformer listener) {
		this.moreListener = listener;
	}

	public final void setUseExtra(boolean shouldUse) {
		// Resets the flag first, so a call made while no extra source is set switches extra use
		// off.
		this.useExtra = false;
		if (extraSource != null) {			
			useExtra = shouldUse;
		}
	}
	
	@Override
	public final void setIndex(int index) {
	    // The index argument is ignored; the main session's position is reset to -1.
	    source.setPosition(-1);
	}

	@Override
	public final void next() {
		// 过滤在 current() 中进行，此处无需操作
	}

	@Override
	public final int getIndex() {
		return position;
	}

	/**
	 * 是否还有下一个候选词。
	 */
	@Override
	public final boolean hasMore() {
		if (useExtra) {
			if (extraSource.hasMore())			
				return true;
		}
		
		return source.hasMore();
	}

	@Override
	public final Candidate current() {
		Candidate candidate = null;
		
		// An extra candidate is returned unfiltered whenever the extra source yields one.
		if (useExtra) {
			candidate = extraSource.current();
			if (candidate != null)
				return candidate;
		}
		
		candidate = source.current();
		if (filter!=null || moreListener!=null) {
			// Each rejected candidate is replaced by another source.current() call until one
			// passes; once hasMore is false the loop ends and returns null.
			while((candidate=applyFilter(candidate)) == null) {
				if (!hasMore())
					break;
				candidate = source.current();
			}
		}
		
		return candidate;
	}
	
	/**
	 * 对候选进行过滤和转换，不符合条件时返回null。
	 */
	private Candidate applyFilter(final Candidate candidate) {
		Candidate result = candidate;
		
		if (filter != null)
			result = filter.accept(candidate) ? candidate : null;
		
		// The transformer's output replaces both text and pinyin on the candidate object itself,
		// not on a copy.
		if (moreListener != null && result != null) {
			String source = result.getText();
			String text = moreListener.transform(source);
			
			result.setPinyin(text);
			result.setText(text);
		}
		
		return result;
	}
	
	@Override
	public final int size() {
		return 0;
	}

	@Override
	public final List getCandidates() {
		List list = source.getCandidates();
		
		// 需要对每个候选进行过滤
		if (list!=null && (filter!=null || moreListener!=null)) {
			// Filtering builds a new list, so the session's returned list is not modified by
			// removals.
			List<Candidate> filterList = new LinkedList<Candidate>();
			
			for (Object item : list) {
				Candidate candidate = applyFilter((Candidate) item);
				
				if (candidate!=null) {
					filterList.add(candidate);
				}
			}

			list = filterList;
		}

		if (useExtra) {
			List extra = extraSource.getCandidates();
			// The extra candidates are prepended to a copy of the list, so
			// extraSource.getCandidates must not return null while extra use is on.
			if (extra.size() > 0){
				list = new LinkedList(list);
				list.addAll(0, extra);
			}
		}

		return list;
	}

	public final void flush() {
		// Closes the main session, and the extra one only while extra use is on.
		source.close();
		if (useExtra)
			extraSource.close();
	}
}
