/*
 * Describes one cache key's files in the cache directory: clean file i is named key.i and its
 * dirty counterpart key.i.tmp. getLengths renders each length with a leading space, so lengths
 * {12, 40} give " 12 40".
 */
package com.oblaren.gfc.disk.cache;

import java.io.File;

final class Entry {
    String key;
    long[] lengths;
    boolean readable;
    Editor editor;
    DiskLruCache cache2;

    public final File cleanFile(int i) {
        return new File(cache2.directory, key + "." + i);
    }

    public final String getLengths() {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    public final File dirtyFile(int i) {
        return new File(cache2.directory, key + "." + i + ".tmp");
    }

}
