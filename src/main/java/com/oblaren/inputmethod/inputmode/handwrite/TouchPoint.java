/*
 * Mutable holder for one touch coordinate pair, which stays at the origin until setPosition
 * overwrites both values.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

public final class TouchPoint {
    private float x = 0.0f;
    private float y = 0.0f;
    
    public final float getX() {
        return x;
    }
    
    public final float getY() {
        return y;
    }
    
    public final void setPosition(float x, float y, int pointerId) {
        this.x = x;
        this.y = y;
    }
}
