/*
 * Passes a pick from the coinciding container back to SymbolView: the candidate's start value
 * becomes the group index to show, and the candidate is appended to the container's data provider.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.Candidate;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;

final class CoincideListener implements CoincideActionListener {
	
	private SymbolView symbolView;

	CoincideListener(SymbolView view) {
		symbolView = view;
	}
	
	@Override
	public final void onChooseCoincidingInfo(final Candidate info) {
        EngineUtils.logDebugTag("SymbolView", this.getClass().getName() + "#onChooseCoincidingInfo "+"info = "+info);
		// A null candidate is only logged.
		if (info != null) {
			int index = info.getStart();
			symbolView.showGroup(index);

			symbolView.coincidingContainer.getDataProvider().add(info);
		}
	}
}
