/*
 * Candidate subtype for symbol lookups. reset defers entirely to Candidate, and getType returns
 * the inherited type field.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.Candidate;

public final class SymbolCandidate extends Candidate {

    public SymbolCandidate() {
        super();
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
