/*
 * Feeds a word array to SymbolView's candidate view through a CandidateList. The constructor loads
 * the words, and setWords replaces them when SymbolView switches group. hasMore and current
 * delegate to the list's hasPrevious and poll, getCandidates exposes its list, and next flushes
 * and then clears it. size returns 0 whatever the contents.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateList;

import java.util.List;

/**
 * Wraps a CandidateList as a CandidateCursor. Prompt code and offset are always 0, and
 * setPromptCode ignores its argument.
 */
final class SymbolCandidateProvider implements CandidateCursor {
    private CandidateList engineCandidates;
    private int index = 0;

    public SymbolCandidateProvider(SymbolView view, String[] words) {
        view.getContext();
        this.engineCandidates = new CandidateList();
        this.engineCandidates.setTexts(words);
    }

    @Override
    public final int getIndex() {
        return 0;
    }

    @Override
    public final void setIndex(int promptCode) {
    }

    public final void setWords(Object[] words) {
        // The argument must be a String array or null; any other array type throws
        // ClassCastException. SymbolView passes one of its groups, or null for an out-of-range
        // index.
        this.engineCandidates.setTexts((String[]) words);
    }

    @Override
    public final void next() {
        this.engineCandidates.flush();
        this.engineCandidates.clear();
    }

    @Override
    public final boolean hasMore() {
        return this.engineCandidates.hasPrevious();
    }

    @Override
    public final Candidate current() {
        return this.engineCandidates.poll();
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final List getCandidates() {
        return this.engineCandidates.getList();
    }
}
