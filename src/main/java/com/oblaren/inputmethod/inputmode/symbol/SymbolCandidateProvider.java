package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.CandidateItem;
import com.oblaren.gbime.engine.StringCandidateList;

import java.util.List;

/**
 * Wraps a StringCandidateList as a CandidateCursor. Prompt code and offset are always 0, and
 * setPromptCode ignores its argument.
 */
final class SymbolCandidateProvider implements CandidateCursor {
    private StringCandidateList engineCandidates;
    private int index = 0;

    public SymbolCandidateProvider(SymbolView view, String[] words) {
        view.getContext();
        this.engineCandidates = new StringCandidateList();
        this.engineCandidates.setTexts(words);
    }

    @Override
    public final int getPromptCode() {
        return 0;
    }

    @Override
    public final void setPromptCode(int promptCode) {
    }

    /**
     * Reuses the same list, so switching groups needs no new provider. The words must be a
     * String[] or null, or the cast throws.
     */
    public final void setWords(Object[] words) {
        this.engineCandidates.setTexts((String[]) words);
    }

    @Override
    public final void reset() {
        this.engineCandidates.reset();
    }

    @Override
    public final boolean hasNext() {
        return this.engineCandidates.hasNext();
    }

    @Override
    public final CandidateItem next() {
        return this.engineCandidates.next();
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final List getCandidates() {
        return this.engineCandidates.getCandidates();
    }
}
