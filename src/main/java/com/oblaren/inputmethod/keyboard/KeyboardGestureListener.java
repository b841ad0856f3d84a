/*
 * Callbacks for swipes in four directions over a key, each given its key code, and for committing
 * text with a boolean result.
 */
package com.oblaren.inputmethod.keyboard;

public interface KeyboardGestureListener {
	public void onSwipeLeft(int keyCode);
	public void onSwipeRight(int keyCode);
	public void onSwipeUp(int keyCode);
	public void onSwipeDown(int keyCode);
	public boolean onText(CharSequence text);
}
