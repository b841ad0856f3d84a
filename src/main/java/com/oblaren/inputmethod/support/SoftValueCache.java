/*
 * Keeps values behind soft references in one shared map, so the garbage collector may reclaim them
 * under memory pressure. Collected entries are queued and removed from the map at the next put or
 * clear. As a result, get can return null for a key that is still in the map.
 */
package com.oblaren.inputmethod.support;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Iterator;

public final class SoftValueCache {
    private static SoftValueCache One = null;
    final ReferenceQueue queue = new ReferenceQueue();
    private final HashMap entries = new HashMap();

    private SoftValueCache() {
    }

    public static SoftValueCache getInstance() {
        if (One == null) {
            One = new SoftValueCache();
        }
        return One;
    }

    /**
     * For example, joinKey("skin", "pinyin") gives "skin_pinyin".
     */
    public static String joinKey(String type, String mode) {
        return type + "_" + mode;
    }

    /**
     * Drains the queue and removes the key of each collected entry from the map.
     */
    private void expungeStaleEntries() {
        while (true) {
            SoftEntry entry = (SoftEntry) this.queue.poll();
            if (entry == null) {
                return;
            }
            this.entries.remove(entry.key);
        }
    }

    public final Object get(String key) {
        SoftEntry entry = (SoftEntry) this.entries.get(key);
        if (entry == null) {
            return null;
        }
        return entry.get();
    }

    /**
     * Stale entries are removed first. The method returns true only when the map then had no entry
     * for the key.
     */
    public final boolean put(String key, Object value) {
        boolean z = false;
        expungeStaleEntries();
        if (this.entries.put(key, new SoftEntry(this, key, value)) == null) {
            z = true;
        }
        return z;
    }

    public final void clear() {
        expungeStaleEntries();
        Iterator it = this.entries.keySet().iterator();
        while (it.hasNext()) {
            ((SoftEntry) this.entries.get((String) it.next())).get();
        }
        // Empties the map, then asks the runtime to run a collection and finalization.
        this.entries.clear();
        System.gc();
        System.runFinalization();
    }
}
