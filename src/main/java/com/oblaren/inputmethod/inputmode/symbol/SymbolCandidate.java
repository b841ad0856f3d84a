package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.CandidateItem;

public final class SymbolCandidate extends CandidateItem {

    public SymbolCandidate() {
        super();
        // Every new candidate starts from the base reset state.
        this.reset();
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final int getType() {
        return this.type;
    }
}
