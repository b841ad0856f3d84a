/*
 * An InputSession that holds the symbols found by query and hands them out one at a time. query
 * empties the list, looks the word up in the SymbolTable singleton and wraps each match as a
 * SymbolCandidate. current then steps selectedIndex forward and returns items until hasMore turns
 * false. clear, close and next all reset to an empty list with index -1, and addCandidate ignores
 * its argument.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import android.content.Context;

import com.oblaren.gbime.engine.InputSession;
import com.oblaren.gbime.engine.Candidate;
import com.oblaren.inputmethod.inputmode.symbol.data.SymbolTable;

import java.util.ArrayList;
import java.util.List;

public final class SymbolCandidateList implements InputSession {
    private ArrayList candidates = new ArrayList();
    /**
     * -1 means nothing has been handed out yet; current increments before reading.
     */
    private int selectedIndex = -1;
    private SymbolTable symbolDatabase = SymbolTable.getInstance((Context)null);

    @Override
    public final void clear() {
        this.next();
    }

    @Override
    public final void setPosition(int selectindex) {
        this.selectedIndex = selectindex;
    }

    @Override
    public final void addCandidate(Candidate aCandidate) {
    }

    public final void query(String aWord) {
        this.next();
        String[] words = symbolDatabase.findSymbols(aWord, false);
        if (words != null) {
            for (int i = 0; i < words.length; ++i) {
                SymbolCandidate temp = new SymbolCandidate();
                // Index i records each match's position, and the matched string is passed as both
                // text arguments.
                temp.setAllWithPinyin(2, i, words[i], words[i]);
                this.candidates.add(temp);
            }
        }
    }

    @Override
    public final void close() {
        this.next();
    }

    @Override
    public final boolean hasMore() {
        int size = this.candidates.size();
        // Example: with 3 candidates, hasMore is true at index -1, 0 and 1, so current returns
        // items 0, 1 and 2 and then null.
        return this.selectedIndex<size-1;
    }

    @Override
    public final Candidate current() {
		Candidate candidate = null;
        if (this.hasMore()) {
            ++this.selectedIndex;
            candidate = (Candidate) this.candidates.get(this.selectedIndex);
        }
        return candidate;
    }

    @Override
    public final void next() {
        this.candidates.clear();
        this.selectedIndex = -1;
    }

    @Override
    public final List getCandidates() {
        return this.candidates;
    }
}
