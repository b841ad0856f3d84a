/*
 * Soft reference to a drawable that keeps its cache key and enqueues itself on the cache's queue
 * when cleared.
 */
package com.oblaren.gfc.cache;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

final class DrawableReference extends SoftReference {
	
	final String key;

	public DrawableReference(DrawableCache map, final String key, Drawable drawable) {
		super(drawable, map.queue);
		this.key = key;
	}

}
