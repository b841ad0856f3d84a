/*
 * Decodes bitmaps from app resources or file paths at a reduced sample size, and empties a
 * soft-reference cache of cached drawables. Each decode runs twice through BitmapFactory. A
 * bounds-only pass fills outWidth and outHeight, and calculateInSampleSize turns those into a
 * sample size. On Honeycomb or later, applyReusableBitmap then marks the result mutable and may
 * set inBitmap before the full pass. The static decoders touch no instance state; the cache map
 * and reference queue used by clearCache are guarded by one lock.
 */
package com.oblaren.gfc.cache;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.TypedValue;

import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class BitmapLoader {

	// Computes a sample size so that the decoded bitmap roughly fits the
	// requested size; a zero width or height is derived from the aspect ratio.
	public static int calculateInSampleSize(
		final BitmapFactory.Options options,
		final int reqWidth,
		final int reqHeight
		) {
		final int h = options.outHeight;
		final int w = options.outWidth;

		int inSampleSize = 1;

		if(0 == reqWidth &&
			0 == reqHeight
			) {
			return inSampleSize;
		}
		
		// When one side is zero it is scaled from the other by the source aspect ratio; for a
		// 2000x1000 source and a 500x0 request, rh becomes 500*1000/2000 = 250.
		final int rw = (0 == reqWidth)?(int)((float)(reqHeight * w) / h):reqWidth;
		final int rh = (0 == reqHeight)?(int)((float)(reqWidth * h) / w):reqHeight;

		if(h > rh ||
			w > rw
			) {
			// The start value is the smaller rounded ratio, and the loop then raises it until the
			// decoded pixel count is at most twice the requested area. For a 1000x1000 source and
			// a 600x200 request the ratios are 5 and 2, so it starts at 2; 1,000,000/4 = 250,000
			// exceeds 240,000, so it becomes 3, giving about 111,111.
			int rh2 = Math.round((float)h / rh);
			int rw2 = Math.round((float)w / rw);
			inSampleSize = Math.min(rh2, rw2);

			final int pixels = w * h;
			final float lmp = (2 * rw * rh);
			while(pixels / (float)(inSampleSize * inSampleSize) > lmp) {
				++inSampleSize;
			}
		}
		
		return inSampleSize;
	}

	public static Bitmap decodeResource(
		final Resources res,
		final int rid,
		final int reqWidth,
		final int reqHeight,
		final Bitmap.Config config,
		final BitmapCache owner
		) {
		Bitmap bitmap = null;
		
		InputStream is = null;
		try {
			is = res.openRawResource(rid);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			// Only dimensions are read in this pass, and they feed the sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			if(SdkVersionUtils.isHoneycombOrLater()) {
				applyReusableBitmap(options, owner);
			}

			options.inJustDecodeBounds = false;
			// Rewinds the stream so the full decode starts from the first byte; if reset throws,
			// the catch below leaves the result null.
			is.reset();

			final TypedValue value = new TypedValue();
			res.getValue(rid, value, true);
			// Scales the bitmap from the resource's own density to the display density.
			options.inTargetDensity = res.getDisplayMetrics().densityDpi;
			options.inDensity = value.density;

			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} finally {
			try {
				if(is != null) {
					is.close();
				}
			} catch (IOException iox) {
				iox.printStackTrace();
			}
		}

		return bitmap;
	}

	public static Bitmap decodeFile(
		final String filePath,
		final int reqWidth,
		final int reqHeight,
		final Bitmap.Config config,
		final BitmapCache owner,
		final int dpi
		) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		if(SdkVersionUtils.isHoneycombOrLater()) {
			applyReusableBitmap(options, owner);
		}

		options.inJustDecodeBounds = false;
		options.inTargetDensity = 0;

		// xhdpi is tested before hdpi because any path containing xhdpi also contains hdpi; paths
		// matching none of these are treated as 160 dpi.
		if(filePath.contains("xhdpi")) {
			options.inDensity = 320;
		} else if(filePath.contains("hdpi")){
			options.inDensity = 240;
		} else if(filePath.contains("mdpi")){
			options.inDensity = 160;
		} else if(filePath.contains("ldpi")){
			options.inDensity = 120;
		} else {
			options.inDensity = 160;
		}

		return BitmapFactory.decodeFile(filePath, options);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void applyReusableBitmap(
		final BitmapFactory.Options options,
		final BitmapCache owner
		) {
		// Decoding into inBitmap needs a mutable target. The owner, when present, may supply a
		// bitmap for these options; a null result leaves the decoder to allocate a new one.
		options.inMutable = true;
		if(null != owner) {
			final Bitmap probe = owner.getReusableBitmap(options);
			if(probe != null) {
				options.inBitmap = probe;
			}
		}
	}

	private final Object lock = new Object();

	private final ReferenceQueue referenceQueue = new ReferenceQueue();

	private final HashMap cache = new HashMap();

	// memory recycle
	@SuppressWarnings("unchecked")
	public final void clearCache() {
		// Entries whose soft references were already cleared are dropped first, then every live
		// drawable is recycled before the map is emptied.
		synchronized(lock) {
			synchronized(lock) {
				KeyedSoftReference ref;
				while(null != (ref = (KeyedSoftReference)referenceQueue.poll())) {
					cache.remove(ref.key);
				}
			}

			for(Object key : cache.keySet()) {
				final KeyedSoftReference ref = (KeyedSoftReference)cache.get(key);

				final CachedDrawable cached = (CachedDrawable)ref.get();
				if(null != cached && !cached.isRecycled()) {
					cached.recycle();
				}
			}

			cache.clear();
		}

		// Garbage collection and finalization are requested only after the lock is released.
		System.gc();
		System.runFinalization();
	}

}
