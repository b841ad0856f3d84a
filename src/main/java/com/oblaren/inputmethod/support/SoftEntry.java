/*
 * A soft reference to a cache value that keeps its key, so the cache can drop the map entry after
 * the value is collected.
 */
package com.oblaren.inputmethod.support;

import java.lang.ref.SoftReference;

final class SoftEntry extends SoftReference {
    final String key;

    public SoftEntry(SoftValueCache softValueCache, String key, Object v) {
        super(v, softValueCache.queue);
        this.key = key;
    }
}
