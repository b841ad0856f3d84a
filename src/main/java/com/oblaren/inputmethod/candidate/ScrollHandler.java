/*
 * Handler bound to the creating thread's looper; message 1 calls the view's getNextBatchCandidate,
 * passing 14 in landscape and 8 otherwise.
 */
package com.oblaren.inputmethod.candidate;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	private HorizontalScrollCandidateView inmeview;

	ScrollHandler(HorizontalScrollCandidateView inmeview) {
		super();
		this.inmeview = inmeview;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			inmeview.getNextBatchCandidate(
					inmeview.isLandscape()?14:8);
			break;
		}
	}
	
}
