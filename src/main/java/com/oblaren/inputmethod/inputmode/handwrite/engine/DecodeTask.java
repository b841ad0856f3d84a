/*
 * Candidate list whose clear method runs recognition on SingleWordEngine's static point buffer and
 * rebuilds its items as one-character candidates.
 */
package com.oblaren.inputmethod.inputmode.handwrite.engine;

import android.content.Context;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateList;
import com.oblaren.gbime.engine.GBHW;

final class DecodeTask extends CandidateList {
	public DecodeTask(SingleWordEngine owner, Context context) {
	}

	@Override
	public final void clear() {
		int resetCount;
		// Requests up to 20 results. The loop stops at that count or at the first zero char, so a
		// return of 5 with a zero at index 3 gives 3 candidates, and count is set to that smaller
		// number.
		int recognized = GBHW.recognize(SingleWordEngine.points, SingleWordEngine.resultChars, 20, SingleWordEngine.lastResult);
		this.cursor = 0;
		this.items.clear();
		this.count = recognized;

		int index = 0;
		while(index < recognized && SingleWordEngine.resultChars[index] != 0) {
			Candidate candidate = new Candidate();
			int start = 0;
			int position = index;
			String text = String.valueOf(SingleWordEngine.resultChars[index]);
			candidate.setAllWithPinyin(start, position, text, text);
			this.items.add(candidate);
			++index;
		}

		// Setting pointCount to 0 makes the next character collect from the start of the buffer.
		this.count = index;
		resetCount = 0;
		SingleWordEngine.pointCount = resetCount;
	}
}
