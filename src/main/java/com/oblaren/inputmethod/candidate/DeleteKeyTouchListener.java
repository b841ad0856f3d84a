/*
 * Handles touches on the board's delete button. A press tints the button with the board's text
 * color and posts message 0 to the board's handler. That is the code DeleteRepeatHandler repeats
 * every 50 ms while the button stays pressed. A lift restores the white tint and passes the event
 * to CandidatBoardView.onDeleteTouch. Any action other than a press or move, and any touch on
 * another view, removes the pending message 0, which ends the repeat.
 */
package com.oblaren.inputmethod.candidate;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeDrawables;

final class DeleteKeyTouchListener implements View.OnTouchListener {
   private CandidatBoardView boardView;

   DeleteKeyTouchListener(CandidatBoardView argCandidatBoardView) {
      boardView = argCandidatBoardView;
   }

   @Override
   public final boolean onTouch(View deleteButton, MotionEvent event) {
      EngineUtils.logDebugTag("CandidatBoardView",
          this.getClass().getName() +
          "#onFinishInflate del_IB action = " + event.getAction());
      if(deleteButton == boardView.deleteButton) {
          // x is the touch position relative to the board's left padding; a press stores it as
          // downX.
          int x = (int) event.getX() - boardView.getPaddingLeft();
         EngineUtils.logDebugTag("CandidatBoardView",
             this.getClass().getName() + "#onFinishInflate" +
             " action = " + event.getAction());

         switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              {
               ThemeDrawables
                   themeDrawables = boardView.themeManager;
               Drawable deleteBtnDrawable = ThemeDrawables.tintDrawable(
                   boardView.deleteButton.getDrawable(), boardView.textColor);
               boardView.themeManager.fitImageButton(
                   boardView.deleteButton, deleteBtnDrawable, true);

               boardView.downX = x;

               // Sent at once, so the first repeat runs immediately rather than after a delay.
               boardView.handler.sendEmptyMessage(0);

               return false;
              }

            case MotionEvent.ACTION_MOVE:
              // Re-arms the repeat if it has lapsed, without stacking a second pending message.
              if (!boardView.handler.hasMessages(0)) {
                boardView.handler.sendEmptyMessageDelayed(0, 50L);
              }

              return false;

            case MotionEvent.ACTION_UP:
              {
               ThemeDrawables
                   themeDrawables = boardView.themeManager;
               Drawable deleteBtnDrawable = ThemeDrawables.tintDrawable(
                   boardView.deleteButton.getDrawable(), 0xFFFFFFFF);
               boardView.themeManager.fitImageButton(
                   boardView.deleteButton, deleteBtnDrawable, true);

                CandidatBoardView.onDeleteTouch(boardView, event);

               break;
              }

            default:
              break;
         }

         // Reached by lift, cancel and any other action, so the repeat stops whenever the press
         // ends.
         boardView.handler.removeMessages(0);
      }
      else {
         boardView.handler.removeMessages(0);
      }

      // Returning false lets the button's own touch handling run as well, which maintains the
      // pressed state the repeat checks.
      return false;
   }
}
