/*
 * Replaces the installed themes with those bundled in assets. It deletes the theme directory, then
 * unzips each .zip under assets 'ext/theme' into a folder named after the file, such as 'blue.zip'
 * into the theme directory plus 'blue'.
 */
package com.oblaren.inputmethod.theme;

import java.io.File;
import java.io.IOException;

/**
 * 解压assets中的默认主题包
 */
final class ThemeAssetCopier implements Runnable {

	private ThemeDrawables host;

	ThemeAssetCopier(ThemeDrawables owner) {
		this.host = owner;
	}

	@Override
	public final void run() {

		final String tempDir = host.context.getFilesDir().getAbsolutePath();

		String[] assetsList = null;
		try {
			assetsList = host.context.getAssets().list("ext/theme");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		//先删掉themeDir目录
		String themeDir = ThemeUtils.getThemeDir(host.context.getApplicationContext());
		ThemeManager.getInstance().deleteTheme(themeDir);
		
		// Entries not ending in .zip are skipped, and a zip that fails to open is logged without
		// stopping the others.
		for (String srcThemeName : assetsList) {

			if(srcThemeName.endsWith(".zip")){
				String themeName = srcThemeName.replace(".zip", "");
				String dstThemePath = ThemeUtils.getThemePath(host.context.getApplicationContext(), themeName);
				try {
					File themePath = new File(dstThemePath);
					ThemeUtils.unzipStream(host.context.getAssets().open("ext/theme" + File.separator + srcThemeName), dstThemePath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
