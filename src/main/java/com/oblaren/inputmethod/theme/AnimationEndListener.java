/*
 * Waits for the end of the gallery slide-out animation that follows a theme delete, then sends
 * empty message 5 to the detail activity's handler through the runnable's thread.
 */
package com.oblaren.inputmethod.theme;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

	private StartAnimationRunnable runnable;

	AnimationEndListener(StartAnimationRunnable runnable) {
		super();
		this.runnable = runnable;
	}

	public final void onAnimationEnd(Animation animation) {
		runnable.thread.activity.handler.sendEmptyMessage(5);
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}

}
