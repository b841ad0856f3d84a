/*
 * A Gallery that turns a fling into a single step: the swipe direction becomes a left or right
 * D-pad key press on the base Gallery, so one fling moves by one item whatever its speed.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GBGallery extends Gallery implements GestureDetector.OnGestureListener
{
    public GBGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBGallery(Context context) {
        super(context);
    }

    /**
     * Only the x positions of the down and up events matter; a fling that ends at the same x it
     * started from moves nothing.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        if (e2.getX() > e1.getX()) {
            // BACK TO THE REVERSE SIDE
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);

        } else if (e2.getX() < e1.getX()) {
            // FORWARD TO THE NEXT SIDE
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
        }
        // Returns false in every case, including after a step.
        return false;
    }
}
