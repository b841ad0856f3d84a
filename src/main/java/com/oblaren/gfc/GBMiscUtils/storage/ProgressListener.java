/*
 * Callbacks from copyFile: onStart once before copying, then onProgress with each chunk's byte
 * count.
 */
package com.oblaren.gfc.GBMiscUtils.storage;

public interface ProgressListener {
	void onStart();

	void onProgress(long delta);
}
