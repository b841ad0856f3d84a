/*
 * Roots storage at the app's private files directory, taking its absolute path once at
 * construction.
 */
package com.oblaren.gfc.GBMiscUtils.storage;

import android.content.Context;

public final class FilesDirStorage extends BaseStorage {
	private final String path;

	public FilesDirStorage(Context context) {
		path = context.getFilesDir().getAbsolutePath();
	}

	@Override
	public final String getRootPath() {
		return path;
	}
}
