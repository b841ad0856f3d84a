/*
 * Repeats the board's delete action. Each message 0 calls the keyboard listener's onSwipeUp with a
 * fixed code. While the delete button is still pressed, it reposts itself 50 ms later, then
 * restores the button's white tint. The loop ends once the button is no longer pressed or the
 * touch listener removes the pending message.
 */
package com.oblaren.inputmethod.candidate;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeDrawables;

final class DeleteRepeatHandler extends Handler {
   private CandidatBoardView boardView;

   DeleteRepeatHandler(CandidatBoardView argCandidatBoardView) {
      boardView = argCandidatBoardView;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
         case 0:
           if(boardView.keyboardListener != null) {
             boardView.keyboardListener.onSwipeUp(4115);
          }

          EngineUtils.logDebugTag("CandidatBoardView",
              this.getClass().getName() +
              "#handleMessage sendKey(KeyEvent.KEYCODE_DEL)" +
               " and del_IB.isPressed() = " +
              boardView.deleteButton.isPressed());
           // Repeat the delete while the button stays pressed
           if (boardView.deleteButton != null &&
               boardView.deleteButton.isPressed()) {
             EngineUtils.logDebugTag("CandidatBoardView",
                this.getClass().getName() + "#handleMessage sendMessageDelayed");
             // Message.obtain reuses a pooled message; the 50 ms delay gives about 20 repeats per
             // second.
             Message e1 = Message.obtain(this, 0);
             this.sendMessageDelayed(e1, 50L);
           }

          // The tint is reset on every pass, including the last one after release.
          ThemeDrawables themeDrawables = boardView.themeManager;
          Drawable deleteBtnDrawable = ThemeDrawables.tintDrawable(
              boardView.deleteButton.getDrawable(), 0xFFFFFFFF);
          boardView.themeManager.fitImageButton(boardView.deleteButton,
              deleteBtnDrawable, true);
          break;
         default:
          break;
      }
   }
}
