package com.oblaren.gfc.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The theme's bitmaps: bitmaps given back (recycledBitmaps) are offered again to the decoder
 * when one is big enough for what it decodes.
 */
public final class BitmapCache {
	public static Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.PNG;

	final Set<SoftReference<Bitmap>> recycledBitmaps =
		Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

	public BitmapCache(float memCacheSizePercent) {
		new CacheConfig(memCacheSizePercent);
	}

	public static int getByteCount(BitmapDrawable drawable) {
		return drawable.getBitmap().getByteCount();
	}

	public void clear() {
		recycledBitmaps.clear();
	}

	/** A given-back mutable bitmap that can hold what the options decode, or null. */
	public Bitmap getReusableBitmap(BitmapFactory.Options options) {
		int sample = Math.max(1, options.inSampleSize);
		long needed = (long) (options.outWidth / sample) * (options.outHeight / sample) * 4;
		synchronized (recycledBitmaps) {
			for (Iterator<SoftReference<Bitmap>> it = recycledBitmaps.iterator(); it.hasNext();) {
				Bitmap bitmap = it.next().get();
				if (bitmap == null || !bitmap.isMutable() || bitmap.isRecycled()) {
					it.remove();
				} else if (bitmap.getAllocationByteCount() >= needed) {
					it.remove();
					return bitmap;
				}
			}
		}
		return null;
	}
}
