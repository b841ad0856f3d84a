/*
 * Maps string keys to drawables through soft references, so the runtime may reclaim them under
 * memory pressure. Each DrawableReference registers with queue, and cleanupQueue removes map
 * entries whose drawables were reclaimed; put runs it before inserting. All map access is
 * synchronized on lock.
 */
package com.oblaren.gfc.cache;

import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class DrawableCache {

	// Drops entries whose referents have been cleared
	private void cleanupQueue() {
		synchronized (lock) {
			DrawableReference ref;
			while((ref = (DrawableReference)queue.poll()) != null) {
				// Each reference carries its key, so a cleared one is removed without scanning the
				// map.
				map.remove(ref.key);
			}
		}
	}

	final ReferenceQueue queue = new ReferenceQueue();

	private final HashMap map = new HashMap();
	private final Object lock = new Object();

	public final boolean put(final String key, final Drawable drawable) {
		boolean flg = false;

		synchronized(lock) {
			// clean objects cancelled.
			cleanupQueue();

			// add cached object
			if(null == drawable) {
				throw new RuntimeException("Fuck!");
			}

			DrawableReference reference = new DrawableReference(this, key, drawable);
			Object prev = map.put(key, reference);
			// True only when the key had no earlier entry; replacing an entry returns false.
			flg = (null == prev);
		}

		return flg;
	}

	public final Drawable get(final String key) {
		Drawable drawable = null;

		synchronized(lock) {
			DrawableReference reference = (DrawableReference)map.get(key);
			if(reference == null) {
				return null;
			}
			// Null both for unknown keys and for drawables already reclaimed.
			drawable = (Drawable)reference.get();
		}

		return drawable;
	}

	public final void clear() {
		synchronized(lock) {
			cleanupQueue();

			// detach cached drawables.
			for(Object key : map.keySet()) {
				final DrawableReference reference = (DrawableReference)map.get(key);
				final Drawable drawable = (Drawable)reference.get();
				if(null != drawable) {
					// Clearing the callback detaches the drawable from any view it was drawn in.
					drawable.setCallback(null);
				}
			}

			map.clear();
		}

		System.gc();
		System.runFinalization();
	}

}
