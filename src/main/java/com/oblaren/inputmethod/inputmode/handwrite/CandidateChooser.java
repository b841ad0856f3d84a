/*
 * Reacts to a chosen candidate by committing its text through the owning handwriting method and
 * passing it to the engine and decoder service. It then clears the recognizer and refreshes the
 * candidate list, so the next character starts from empty strokes. A null candidate or null text
 * does nothing.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.candidate.CandidateSelectListener;
import com.oblaren.inputmethod.inputmode.handwrite.engine.CandidateDecoderService;

public final class CandidateChooser implements CandidateSelectListener {
    private HandwriteInputMethod owner;

    public CandidateChooser(HandwriteInputMethod im) {
        this.owner = im;
    }

    @Override
    public final void onSelect(Candidate cand) {
        EngineUtils.logDebugTag("HandwriteXueuInputMethod", getClass().getName() + "#onChooseCandInfo");
        if (cand == null) return;
        String text = cand.getText();
        EngineUtils.logDebugTag("HandwriteXueuInputMethod", getClass().getName()
                + "#onChooseCandInfo txt = " + text);

        if (text != null) {
            // Only a candidate with start 0 sets the owner's composing flag; other candidates
            // leave the flag as it was.
            boolean start = (cand.getStart() == 0);
            if (start) {
                owner.composing = true;
            }
            owner.engine.addCandidate(cand);
            owner.commitSequence(text, 1);
            CandidateDecoderService.commitInput(cand.getText(), false);
            owner.syncPrecedingText();
            owner.recognizer.reset();
            owner.refreshCandidates();
        }
    }
}
