/*
 * Keeps the local theme screen in step with package and storage broadcasts. When a package is
 * removed, it is dropped from the theme manager; if it was the current theme, a deletion broadcast
 * goes out first and the screen falls back to "default". Added, replaced or changed packages are
 * loaded as themes. A media eject shows the empty state only if external storage is no longer
 * mounted, and a media mount shows the grid and rebuilds the list.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.gbime.engine.EngineUtils;

final class AppEventReceiver extends BroadcastReceiver {

	private LocalThemeActivity activity;

	private AppEventReceiver(LocalThemeActivity activity) {
		super();
		this.activity = activity;
	}

	AppEventReceiver(LocalThemeActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>", so stripping the prefix leaves the bare
		// package name; for example "package:com.example.theme" becomes "com.example.theme".
		final String packageName = intent.getDataString().replace("package:", "");
		final String action = intent.getAction();

		try {
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// The broadcast carries the removed name before currentTheme is reset, so
				// receivers learn which theme went away.
				if (activity.currentTheme.equals(packageName)) {
					Intent i = new Intent();
					i.putExtra("themeName", packageName);
					i.setAction("com_oblaren_inputmethod_theme_deleted");
					activity.sendBroadcast(i);
					activity.currentTheme = "default";
				}
				ThemeManager.getInstance().removeTheme(packageName);
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_REPLACED.equals(action)
					|| Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				ThemeManager.getInstance().loadThemeFromPackage(context, packageName);
			} else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
				if (EngineUtils.isExternalStorageMounted() == false) {
					activity.showEmptyState();
				}
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				activity.showThemeGrid();
				// The list is emptied before initThemeList so the rebuild starts from no entries.
				activity.themeList.clear();
				activity.initThemeList();
			}
		} catch (Exception e) {}
	}

}
