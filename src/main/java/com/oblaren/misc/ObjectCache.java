/*
 * Keeps objects in a string-keyed map through soft references, so the garbage collector may
 * reclaim them when memory runs low. Every CacheEntry is registered with the one shared
 * ReferenceQueue. cleanRef drains that queue and removes the matching keys, and both put and clear
 * run it first. get does not prune the map, so a key can still map to an entry whose object is
 * gone.
 */
package com.oblaren.misc;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 对象缓存,以软引用保存对象,内存不足时可被回收。
 */
public final class ObjectCache {
    //
    // Singleton Pattern.
    //

    private static ObjectCache _instance;

    static {
        _instance = null;
    }

    public static ObjectCache getInstance() {
        if (_instance == null) {
            _instance = new ObjectCache();
        }
        return _instance;
    }

    private ObjectCache() {
        mRefQueue = new ReferenceQueue<Object>();
        mCache = new HashMap<String, CacheEntry>();
    }

    public static String getKey(String aClassName, String aKey) {
        // Joins class name and key with an underscore, e.g. ("Theme", "blue") gives "Theme_blue".
        return aClassName + "_" + aKey;
    }

    public final boolean put(String aKey, Object aObject) {
        /**
         * 加入之前先清除无用的空间
         */
        cleanRef();

        CacheEntry  anEntry = new CacheEntry(aKey, aObject);
        // Returns true only when the key had no entry before; replacing an existing entry returns
        // false.
        return mCache.put(aKey, anEntry) == null;
    }

    public final Object get(String aKey) {
        CacheEntry  anEntry = mCache.get(aKey);
        // Null both for an unknown key and for an entry whose referent has already been collected.
        return anEntry == null ? null : anEntry.get();
    }

    public final void clear() {
        /**
         * 清除之前先清除无用的空间
         */
        cleanRef();
        for (String aKey : mCache.keySet()) {
            CacheEntry  anEntry = mCache.get(aKey);
            // Reads each entry's referent before the map is emptied and the collector and
            // finalizers are run.
            anEntry.get();
        }
        mCache.clear();
        System.gc();
        System.runFinalization();
    }

    private void cleanRef() {
        while (true) {
            @SuppressWarnings("unchecked")
            CacheEntry  anEntry = (CacheEntry) mRefQueue.poll();
            if (anEntry == null) {
                return;
            }
            // The polled reference is the CacheEntry itself, because each entry is a SoftReference
            // queued on mRefQueue, so its stored key finds the map slot to drop.
            mCache.remove(anEntry.key);
        }
    }

    //
    // Data members.
    //
    private final ReferenceQueue<Object>    mRefQueue;
    private final HashMap<String, CacheEntry> mCache;

    //
    // Inner class.
    //
    private final class CacheEntry extends SoftReference<Object> {
        private final String key;

        public CacheEntry(String aKey, Object aObject) {
            // Registering with the shared queue is what lets cleanRef learn that this referent was
            // collected.
            super(aObject, mRefQueue);
            key = aKey;
        }
    }
}
