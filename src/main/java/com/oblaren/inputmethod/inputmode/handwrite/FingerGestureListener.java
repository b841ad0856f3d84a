/*
 * Handles a single tap on the finger-paint view. It cancels the pending finish message, passes a
 * null touch to the dispatcher if one is set, then clears and redraws the view.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FingerGestureListener extends GestureDetector.SimpleOnGestureListener{
    private FullscreenHwFingerPaintView view;
    FingerGestureListener(FullscreenHwFingerPaintView view){
        this.view = view;
    }
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Message 0 is the delayed finish that FingerPaintHandler handles, so removing it keeps a
        // tap from committing a candidate.
        view.handler.removeMessages(0);
        if(view.touchDispatcher != null){
        	view.touchDispatcher.dispatchTouch(null);
        }
        view.reset();
        view.invalidate();
        return true;
    }
}
