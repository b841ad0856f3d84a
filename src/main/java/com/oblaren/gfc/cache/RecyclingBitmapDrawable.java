/*
 * Bitmap drawable with a reference count that starts at one when constructed. Each release lowers
 * the count, and once it reaches zero or below the bitmap is recycled if it is still valid.
 */
package com.oblaren.gfc.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

public final class RecyclingBitmapDrawable extends BitmapDrawable {

	private int refCount = 0;

	public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
		synchronized(this) {
			++refCount;
		}
	}

	private synchronized void recycleIfUnused() {
		if(refCount <= 0 && hasValidBitmap()) {
			GBLogUtils.DEBUG_DISPLAY(this, "No longer being used or cached so recycling. " + toString());
			final Bitmap bitmap = getBitmap();
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	private synchronized boolean hasValidBitmap() {
		final Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	public final void release() {
		synchronized(this) {
			--refCount;
		}
		// The recycle check runs outside the block but takes the same monitor, since that method
		// is synchronized.
		recycleIfUnused();
	}

	public final void release(boolean force) {
		synchronized(this) {
			--refCount;
		}
		recycleIfUnused();
	}
}
