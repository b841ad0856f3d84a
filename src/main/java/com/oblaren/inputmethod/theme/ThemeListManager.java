/*
 * Keeps activity.themeList and currentTheme consistent as themes load or are removed, and signals
 * the activity's message handler. It sends message 0 to show and refresh the grid and message 3 to
 * invalidate it. Every list entry is cast to ThemeInfo and identified by its assetsPath.
 */
package com.oblaren.inputmethod.theme;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeListManager implements ThemeLoadCallback{

	final LocalThemeActivity activity;
	
	ThemeListManager(LocalThemeActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * currentTheme is kept if any entry matches it through isSameThemePath; otherwise it falls
	 * back to "default". Message 0 is sent either way.
	 */
	public void selectAvailableTheme() {
		boolean finded = false;
		for (BaseThemeInfo info : (ArrayList<BaseThemeInfo>) activity.themeList) {
			final ThemeInfo themeInfo = (ThemeInfo) info;
			finded = LocalThemeActivity.isSameThemePath(themeInfo.assetsPath, activity.currentTheme);
			if (finded) {
				activity.messageHandler.sendEmptyMessage(0);
				return;
			}
		}
		activity.currentTheme = "default";
		activity.messageHandler.sendEmptyMessage(0);
	}

	/**
	 * Only the first entry whose assetsPath equals packageName is removed. currentTheme resets
	 * when it equals packageName plus "res.zip"; for example "t/" becomes "t/res.zip". Message 3
	 * is sent even if nothing matched.
	 */
	public void removeTheme(String packageName) {
		try {
			for (Iterator it = activity.themeList.iterator(); it.hasNext();) {
				ThemeInfo info = (ThemeInfo) it.next();
				if (packageName.equals(info.assetsPath)) {
					it.remove();
					final String path = packageName + "res.zip";
					if (path.equals(activity.currentTheme)) {
						activity.currentTheme = "default";
					}
					break;
				}
			}
			activity.messageHandler.sendEmptyMessage(3);

		} catch (Exception e) {}
	}

	@Override
	public void onThemeLoaded(String path, BaseThemeInfo themeInfo) {
		// A theme whose path is already listed is ignored and sends no message.
		if (containsThemePath(path) == false) {
			activity.themeList.add((ThemeInfo) themeInfo);
			activity.messageHandler.sendEmptyMessage(0);
		}
	}

	private boolean containsThemePath(String path) {
		for (Object o : activity.themeList) {
			if (path.equals(((ThemeInfo) o).assetsPath)) {
				return true;
			}
		}
		return false;
	}

}
