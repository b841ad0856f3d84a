package com.oblaren.gfc.GBMiscUtils.storage;

import com.oblaren.gbime.engine.EngineUtils;

import android.os.Environment;

/**
 * The root is the external storage directory, or null while it is not mounted.
 */
public final class ExternalStorage extends BaseStorage {

	public static boolean isSdCardAvailable() {
		return EngineUtils.isExternalStorageMounted();
	}

	@Override
	public String getRootPath() {
		return isSdCardAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}
}
