package com.oblaren.inputmethod.candidate;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.EngineUtils;

/**
 * An listener for the event of selecting a candidate word.
 */
public final class CandidateChooseListener implements CandidateChooseListener2 {
	// The owner of the listener.
	private CandidatBoardView boardView;

	/**
	 * Construct the listener that listens on selecting candidate words.
	 * 
	 * @param v
	 *            The owner candidate board view.
	 */
	public CandidateChooseListener(CandidatBoardView v) {
		boardView = v;
	}

	@Override
	public final void onChoose(Candidate candidate) {
		// The event is counted only when the composing text is empty.
		if (boardView.composing != null && "".equals(boardView.composing.getText())) {
			EngineUtils.sendEventSimple(((CandidatBoardView) boardView).getContext(),
					"CharD_VCan");
		}

		// candInfoListener must be set. The candidate is passed on before the board is closed.
		boardView.candInfoListener.onSelect(candidate);
		if (boardView.composing != null) {
			String comp = boardView.composing.getText();
			// The board closes only when nothing is left to compose, or when there is no composing
			// view at all.
			if ((comp == null || comp.equals("")) && boardView.listener != null) {
				boardView.listener.dismiss();
			}
		} else {
			if (boardView.listener != null)
				boardView.listener.dismiss();
		}
	}
}
