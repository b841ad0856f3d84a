/*
 * Holds an edit's cache and entry; abort hands this editor to completeEdit with false.
 */
package com.oblaren.gfc.disk.cache;

import java.io.IOException;

public final class Editor {
    DiskLruCache cache;
    
    Entry entry;
    
    public final void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
