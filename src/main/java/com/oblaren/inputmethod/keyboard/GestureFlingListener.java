/*
 * Turns a fling over the keyboard into one of four notifications on the owning view, keyed by the
 * code of the key where the fling began. The start point is moved into key coordinates, that key
 * is found and recorded as the view's down key, and the stronger velocity axis picks the callback.
 * The return value tells the gesture detector whether the fling was consumed.
 */
package com.oblaren.inputmethod.keyboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {
    private KeyboardView v;

    GestureFlingListener(KeyboardView view) {
        this.v = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean retValue = true;
        int x = (int) e1.getX() - this.v.getPaddingLeft();
        // verticalOffset is added so that y matches the coordinates findKeyIndex works in, and
        // padding is removed from both axes.
        int y = (int) e1.getY() + this.v.verticalOffset - this.v.getPaddingTop();
        int keyIndex = this.v.findKeyIndex(x, y, null);
        this.v.downKeyIndex = keyIndex;

        if (keyIndex >= 0 && keyIndex < this.v.keys.length) {
            int keyCode = this.v.keys[this.v.downKeyIndex].codes[0];
            float absX = Math.abs(velocityX);
            float absY = Math.abs(velocityY);

            // Thresholds are in pixels per second. For example, velocityX 900 with velocityY 300
            // passes this first test and calls notifyKeyDown.
            if (velocityX > 500.0f && absY < absX) {
                this.v.notifyKeyDown(keyCode);
            }
            else if (velocityX < -500.0f && absY < absX) {
                this.v.notifyKeyRelease(keyCode);
            }
            else if (velocityY < -500.0f && absX < absY) {
                this.v.notifyKeyCancel(keyCode);
            }
            else if (velocityY > 500.0f && absX < 200.0f) {
                this.v.notifyKeyHold(keyCode);
            }
            else {
                // A fling that matches no direction still counts as consumed when either speed is
                // above 800. For example, velocityY 600 with velocityX 300 fails the downward test
                // because absX is over 200, and it returns false.
                if ((absX > 800.0f || absY > 800.0f)  == false)
                    retValue = false;
            }
        }
        else {
            retValue = false;
        }
        return retValue;
    }
}
