/*
 * Routes touch events from the handwriting area to the owner's full-screen view. A down event
 * first hides the half-screen view and turns finger painting on. Each event then goes to
 * fullscreenView when it is not null, and hide turns finger painting off.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.view.MotionEvent;
import android.view.View;

public class HandwriteTouchHandler {
	
	final HandwriteInputMethod owner;
    
    public HandwriteTouchHandler(final HandwriteInputMethod owner)
    {
        this.owner = owner;
    }
    
    public void hide()
    {
        owner.setFingerPaintVisible(false);
    }
    
    public void onTouchDown(MotionEvent event)
    {
        // Show finger paint
        owner.halfscreenView.setVisibility(View.INVISIBLE);
        owner.setFingerPaintVisible(true);
        if(owner.fullscreenView != null){
            owner.fullscreenView.onTouchEvent(event);
        }
    }

    public void onTouchMove(MotionEvent event)
    {
        if(owner.fullscreenView != null){
            owner.fullscreenView.onTouchEvent(event);
        }
    }
    
    public void onTouchUp(MotionEvent event)
    {
        if(owner.fullscreenView != null){
            owner.fullscreenView.onTouchEvent(event);
        }
    }
}
