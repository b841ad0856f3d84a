/*
 * Applies theme broadcasts to the shared theme resources and then notifies the manager's listener,
 * if one is set. A deleted theme reverts to the default, and a switch picks a loader from the
 * loader extra. A removed package causes a revert only when it is the saved package theme.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblaren.gfc.resource.ThemePreferences;
import com.oblaren.gfc.resource.ThemeManager;
import com.oblaren.gfc.resource.ThemeResources;

final class ThemeEventReceiver extends BroadcastReceiver {
	private ThemeBroadcastManager manager;

	ThemeEventReceiver(ThemeBroadcastManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final ThemeResources resources = ThemeManager.getInstance();

		if ("com_oblaren_inputmethod_theme_deleted".equals(action)) {
			resources.useDefaultTheme();

			if (manager.listener != null) {
				manager.listener.onThemeChanged();
			}
		} else if ("com_oblaren_inputmethod_theme_switch".equals(action)) {
			final int loaderType = intent.getIntExtra("loader", 0);
			final String path = intent.getStringExtra("path");

			// Loader 1 unpacks the file at path into the theme directory before loading it. Loader
			// 2 loads the theme from the package named by path. Any other value, including a
			// missing extra, falls back to the default.
			switch (loaderType) {
			case 1:
				ThemeUtils.unzipFile(path, resources.getThemeDir());
				resources.useFileTheme(path);
				break;
			case 2:
				resources.usePackageTheme(path);

				break;
			default:
				resources.useDefaultTheme();
				break;
			}

			if (manager.listener != null) {
				manager.listener.onThemeChanged();
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			Uri uri = intent.getData();
			String packageName = uri.getSchemeSpecificPart();
			ThemePreferences preference = new ThemePreferences(
					manager.appContext);
			if (preference.getLoaderType() == 2
					&& preference.getThemePkgName().equals(packageName)) {
				resources.useDefaultTheme();

				if (manager.listener != null) {
					manager.listener.onThemeChanged();
				}
			}
		}
	}
}
