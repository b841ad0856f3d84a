/*
 * Runnable that scrolls the board's candidate scroll view to its top, using
 * fullScroll(View.FOCUS_UP), when it runs.
 */
package com.oblaren.inputmethod.candidate;

import android.view.View;

final class ScrollToTopTask implements Runnable {
   private CandidatBoardView boardView;

   ScrollToTopTask(CandidatBoardView argCandidatBoardView) {
      boardView = argCandidatBoardView;
   }

   @Override
   public final void run() {
      boardView.scrollCandidateView.fullScroll(View.FOCUS_UP);
   }
}
