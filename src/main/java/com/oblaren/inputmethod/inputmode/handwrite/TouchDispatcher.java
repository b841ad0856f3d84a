package com.oblaren.inputmethod.inputmode.handwrite;

import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;

/** Dispatch touch events to the views of the handwriting input method. */
public class TouchDispatcher{
	
	final HandwriteInputMethod owner;
	
	/**
	 * Zone picked at ACTION_DOWN: 0 candidate bar, 1 projected board, 2 handwriting area, -1 none.
	 */
	private int zone;

	/**
	 * Create a TouchDispatcher instance with the given owner.
	 */
	public TouchDispatcher(HandwriteInputMethod owner) {
		this.owner = owner;
		owner.getWindowDialog().getWindow().getWindowManager().getDefaultDisplay();
		zone = -1; // no zone
	}

	/** Set the first candidate as composing text and update the candidate view. */
	public void commitCandidate() {
		final InputConnection ic = owner.getInputConnection();
		owner.finishComposition(ic);

		owner.showCoinciding();

		if (null != owner.coincidingContainer) {
			Candidate cand = owner.coincidingContainer.getCandidateAtIndex(0);
			if (null != cand) {
				String word = cand.getText();
				if (null != word) {
					if (ic != null) {
						if (ic.setComposingText(word, 1) && word.length() > 0) {
							owner.candidateCommitted = true;
							owner.composing = true;
						}
					}

					owner.engine.addCandidate(cand);
				}
			}
		}

		owner.updateCandidateView();

		// In fullscreen mode the half-screen view is shown again and the view is marked not ready.
		if (owner.isFullscreen) {
			owner.halfscreenView.setVisibility(View.VISIBLE);
			owner.setFingerPaintVisible(false);
		}
	}

	/** Check if the touch is at or below the top of the candidate container. */
	public boolean isBelowCandidates(MotionEvent action) {
		int[] loc_candidate = new int[2];
		owner.coincidingContainer.getLocationOnScreen(loc_candidate);

		int topTouchArea = loc_candidate[1];
		int touchedArea = (int) action.getRawY();
		Display display = owner.getWindowDialog().getWindow().getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		owner.getWindowDialog().getWindow().getDecorView().getHeight();

		// Also true for touches at or beyond the display height, e.g. a raw y of 1920 on a
		// 1920-pixel display.
		return (touchedArea >= topTouchArea || touchedArea >= displayHeight);
	}

	/** Refresh the display properly. */
	public void refresh() {
		if (null != owner.toolbar) {
			owner.toolbar.invalidate();
		}
	}

	/** Dispatch touch events according to the related touched views. */
	public void dispatchTouch(MotionEvent action) {
		// A null event ends the session: strokes, candidates and composition are cleared and
		// popups dismissed.
		if (action == null) {
			owner.recognizer.reset();
			owner.refreshCandidates();
			InputConnection ic = owner.getInputConnection();
			owner.finishComposition(ic);

			owner.dismissPopups();
			if (!owner.isFullscreen) {
				EngineUtils.sendEventSimple(owner.context, "Close_HW_Ful_Out");
				StatisticsAgent.onEvent(owner.context,
						"InputMode",
						"HW_Close_Ful_in");
			}
			return;
		}

		int y_touched = (int) action.getRawY();

		int[] locTmp1 = new int[2];
		owner.coincidingContainer.getLocationOnScreen(locTmp1);

		int[] locTmp2 = new int[2];
		owner.keyboardView.getLocationOnScreen(locTmp2);

		int[] locTmp3 = new int[2];
		owner.candidateContainer2.getLocationOnScreen(locTmp3);
		int offsetY1 = locTmp3[1];
		int keyboardViewY = locTmp2[1];
		int coincidingContainerY = locTmp1[1];

		int action_type = action.getAction();
		if (action_type == MotionEvent.ACTION_DOWN) {
			int type = -1;
			// Areas are stacked top to bottom: coinciding container, candidateContainer2, keyboard
			// view. A down at or above the coinciding container's top sets the zone to -1, so the
			// whole gesture is dropped.
			if (y_touched > coincidingContainerY) {
				if (y_touched < offsetY1) {
					// above the bar
					type = 0;
				} else if (y_touched < keyboardViewY) {
					// on the projected board
					type = 1;
				} else {
					// on the handwriting area
					type = 2;
				}
			}
			zone = type;
		}

		// Move and up events reuse the zone from the last down, so a stroke that leaves its area
		// stays with the same view.
		if (zone >= 0) {
			View view = null;
			int y = 0;
			final int zone = this.zone;
			if (zone == 0) {
				// above the bar
				y = y_touched - coincidingContainerY;
				view = owner.toolbar.getVisibility() == View.VISIBLE ?
						owner.toolbar : owner.coincidingContainer;
			} else if (zone == 1) {
				// on the projected board
				y = y_touched - offsetY1;
				view = owner.candidateContainer2;
			} else {
				// on the handwriting area
				y = y_touched - keyboardViewY;
				view = owner.keyboardView;
			}

			if (view != null) {
				MotionEvent me = MotionEvent.obtain(action.getDownTime(), 
						action.getEventTime(), 
						action.getAction(), 
						action.getX(), 
						y, 
						action.getMetaState());
				try {
					view.dispatchTouchEvent(me);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} finally {
					me.recycle();
				}
			}
		}
	}
}
