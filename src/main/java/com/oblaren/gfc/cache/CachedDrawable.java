/*
 * Wraps a decoded bitmap in a drawable that can be handed out and later recycled. The two
 * factories resolve a drawable resource by name or take a file path, then decode through
 * BitmapLoader. They return null when the resource is absent, decoding yields nothing, or an
 * exception or out-of-memory error occurs. Before Honeycomb the wrapper is reference counted, so
 * recycle frees the bitmap; otherwise recycle only drops the drawable. Access to the drawable is
 * synchronized on the instance.
 */
package com.oblaren.gfc.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;

public final class CachedDrawable {
	
	public static final CachedDrawable createFromResource(
		final Context context,
		final String name,
		final int reqWidth,
		final int reqHeight,
		final Bitmap.Config config,
		final BitmapCache owner
		) {
		Bitmap bitmap;
		try {
			final Resources res = context.getResources();
			final int rid = res.getIdentifier(
				name, "drawable", context.getPackageName()
				);
			// getIdentifier returns 0 when no drawable has that name.
			if(rid <= 0) {
				return null;
			}

			bitmap = BitmapLoader.decodeResource(
				res, rid, reqWidth, reqHeight, config, owner
				);
			if(null != bitmap) {
				return new CachedDrawable(res, bitmap);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
		}
		
		return null;
	}

	public static final CachedDrawable createFromFile(
		final Context context,
		final String srcPath, final int reqWidth, final int reqHeight, final Bitmap.Config config,
		final BitmapCache owner
		) {
		Bitmap bitmap;
		try {
			final Resources res = context.getResources();
			bitmap = BitmapLoader.decodeFile(srcPath, reqWidth, reqHeight, config, owner, 0);
			if(null != bitmap) {
				return new CachedDrawable(res, bitmap);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
		}
		
		return null;
	}

	private BitmapDrawable drawable;
	
	
	private CachedDrawable(
		final Resources res, final Bitmap bitmap
		) {
		if(SdkVersionUtils.isHoneycombOrLater()) {
			drawable = new BitmapDrawable(res, bitmap);
		}
		else {
			// A new RecyclingBitmapDrawable starts with one reference, which recycle releases.
			drawable = new RecyclingBitmapDrawable(res, bitmap);
		}
	}

	public final void recycle() {
		synchronized(this) {
			if(null != drawable) {
				if(drawable instanceof RecyclingBitmapDrawable) {
					((RecyclingBitmapDrawable)drawable).release();
				}
				drawable = null;
			}
		}
	}

	public final BitmapDrawable getDrawable() {
		synchronized(this) {
			return (isRecycled())?null:drawable;
		}
	}

	public final boolean isRecycled() {
		synchronized(this) {
			// Counts as recycled once the drawable is dropped, its bitmap is null, or the bitmap
			// itself was recycled.
			return (null == drawable) || ((null == drawable.getBitmap() || drawable.getBitmap().isRecycled()));
		}
	}

}
