/*
 * Soft reference carrying a string key, read by BitmapLoader.clearCache.
 */
package com.oblaren.gfc.cache;

import java.lang.ref.SoftReference;

final class KeyedSoftReference extends SoftReference {
	
	String key;

	protected KeyedSoftReference() {
		super(null);
	}
	
}
