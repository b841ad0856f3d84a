/*
 * Runs on the detail activity's handler after a theme delete. It slides the gallery out with
 * move_out_left, and its AnimationEndListener sends message 5 when the animation ends. If loading
 * or starting the animation throws, no listener runs and message 5 is never sent.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class StartAnimationRunnable implements Runnable {

	final ThemeDeleteThread thread;

	StartAnimationRunnable(ThemeDeleteThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public final void run() {
		try {
			Animation animation = AnimationUtils.loadAnimation(
					thread.activity.getApplicationContext(),
					R.anim.move_out_left);
			animation.setAnimationListener(new AnimationEndListener(this));

			thread.activity.gallery.startAnimation(animation);
		} catch(Exception e) {}
	}

}
