/*
 * Holds memory and disk cache settings, with the memory size in kilobytes derived from a share of
 * the maximum heap.
 */
package com.oblaren.gfc.cache;

import android.graphics.Bitmap;

import java.io.File;

public final class CacheConfig {

	public CacheConfig(final float memCacheSizePercent) {
		final Bitmap.CompressFormat format = BitmapCache.defaultFormat;
		if (memCacheSizePercent < 0.05f || memCacheSizePercent > 0.8f) {
			throw new IllegalArgumentException(
				"setMemCacheSizePercent - percent must be "
					+ "between 0.05 and 0.8 (inclusive)"
				);
		}
		// For example, 0.25 of a 64 MB heap gives 16,384 KB. This replaces the 5120 default below,
		// since field initializers run before the constructor body.
		this.memCacheSize = Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
	}

	public int memCacheSize = 1024 * 5;
	public boolean memoryCacheEnabled = true;

	public int diskCacheSize = 1024 * 1024 * 10;
	public File diskCacheDir = null;
	public boolean diskCacheEnabled = false;
	public boolean clearDiskOnInit = false;

}
