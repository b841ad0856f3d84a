/*
 * Deletes the detail screen's theme off the main thread: it sets pendingPosition to 0, deletes the
 * theme, then posts the slide-out animation.
 */
package com.oblaren.inputmethod.theme;

final class ThemeDeleteThread extends Thread {

	final LocalThemeDetailActivity activity;

	ThemeDeleteThread(LocalThemeDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pendingPosition = 0;

		ThemeManager.getInstance().deleteTheme(activity.packageName);

		activity.handler.post(new StartAnimationRunnable(this));
	}

}
