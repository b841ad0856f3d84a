/*
 * Size-bounded LRU cache of bitmap drawables, measured in kilobytes with at least one per entry.
 * On removal, a reference-counted drawable is released. On Honeycomb or later, other drawables
 * have their bitmap offered to the owner for reuse.
 */
package com.oblaren.gfc.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;

import java.lang.ref.SoftReference;

final class LruBitmapCache extends LruCache {
	
	private BitmapCache owner;
	
	LruBitmapCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected final void entryRemoved(
		boolean evicted,
		Object key,
		Object oldValue,
		Object newValue) {
		final BitmapDrawable drawable = (BitmapDrawable)oldValue;
		if(RecyclingBitmapDrawable.class.isInstance(drawable)) {
			((RecyclingBitmapDrawable)drawable).release(false);
		}
		else if(SdkVersionUtils.isHoneycombOrLater()) {
			// Held softly, so the reuse pool never keeps a bitmap alive on its own.
			owner.recycledBitmaps.add(new SoftReference<Bitmap>(drawable.getBitmap()));
		}
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		final int bitmapSize = BitmapCache.getByteCount((BitmapDrawable)value) / 1024;
		return bitmapSize == 0?1:bitmapSize;
	}
	
}
