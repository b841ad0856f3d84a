/*
 * Keeps one process-wide receiver for theme deleted, theme switch and package removed broadcasts.
 * It also holds the single listener that this receiver notifies after a theme change.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class ThemeBroadcastManager {
	private static ThemeBroadcastManager instance = null;
	private BroadcastReceiver receiver = new ThemeEventReceiver(this);
	final Context appContext;
	ThemeChangeListener listener = null;

	private ThemeBroadcastManager(Context context) {
		appContext = context.getApplicationContext();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com_oblaren_inputmethod_theme_deleted");
		filter.addAction("com_oblaren_inputmethod_theme_switch");
		appContext.registerReceiver(receiver, filter);

		// Package removal broadcasts carry a package: data URI, so they only match a filter that
		// declares that scheme; that is why a second filter is needed.
		IntentFilter filter2 = new IntentFilter();
		filter2.addDataScheme("package");
		filter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appContext.registerReceiver(receiver, filter2);
	}

	/**
	 * The instance is created on the first call, and later calls ignore their context argument.
	 */
	public static ThemeBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeBroadcastManager(context);
		}

		return instance;
	}

	public final void setListener(ThemeChangeListener listener) {
		this.listener = listener;
	}
}
