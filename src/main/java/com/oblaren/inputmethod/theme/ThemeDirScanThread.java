/*
 * Loads local themes off the caller's thread after initThemes starts it. Each entry of the given
 * directory goes through loadThemeDir. Then the ThemeUtils theme directory and the installed theme
 * packages are loaded. Last, the listener is asked to select an available theme, so that step sees
 * every source.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;

import java.io.File;

/** 扫描主题文件夹的文件的线程 */
final class ThemeDirScanThread extends Thread {
	private ThemeManager themeManager = null;
	private File f;
	private String themeDir;
	private Context context;
	ThemeDirScanThread(ThemeManager tm, File file, String dirPath, Context context){
		super();
		this.themeManager = tm;
		f = file;
		this.themeDir = dirPath;
		this.context = context;
	}
	@Override
	public final void run() {	
		if(f.exists()){
			String pathes[] = f.list();
			String path = themeDir;
			if(!path.endsWith(File.separator)){
				path += File.separator;
			}
			// File.list returns null if f is not a directory or cannot be read; that counts as no
			// entries.
			int len = pathes == null ? 0 : pathes.length;
			for (int i = 0; i < len; i++) {
				// For example, "/sdcard/.gbime/theme" and "blue" become
				// "/sdcard/.gbime/theme/blue/".
				String name = path + pathes[i] + File.separator;
				themeManager.loadThemeDir(name);
			}
		}
		themeManager.loadThemesFromDir(context);
		themeManager.loadThemesFromPackages(context);
		if(themeManager.themeListener != null) {
			themeManager.themeListener.selectAvailableTheme();
		}
	}
}
