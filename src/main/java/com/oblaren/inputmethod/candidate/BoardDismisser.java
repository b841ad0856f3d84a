/*
 * Forwards a dismiss request to the container, which dismisses its candidate board view.
 */
package com.oblaren.inputmethod.candidate;

public class BoardDismisser {
	final CandidateContainerTouch container;

	public BoardDismisser(CandidateContainerTouch container) {
		this.container = container;
	}

	public void dismiss() {
		container.dismissCandidateBoardView();
	}
}
