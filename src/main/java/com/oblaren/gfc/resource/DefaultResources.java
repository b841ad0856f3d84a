/*
 * Serves theme items by name from the app's own resources, and ThemeResources falls back to it
 * when a file or package theme lacks an item. Bitmaps are decoded through the owner's shared
 * bitmapCache. getList always returns null, and release has no parsed state to clear.
 */
package com.oblaren.gfc.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.cache.CachedDrawable;

import java.util.ArrayList;

final class DefaultResources implements ResourceSource {
    
    private ThemeResources owner;
    
    public DefaultResources(ThemeResources owner) {
        this.owner = owner;
    }
    
    @Override
    public final CachedDrawable loadBitmap(Context context, String name, 
            int reqWidth, int reqHeight, Bitmap.Config config) {
        return CachedDrawable.createFromResource(context, name, reqWidth, reqHeight, config, owner.bitmapCache);
    }
    
    @Override
    public final void release() {
    }
    
    @Override
    public final boolean hasColor(Context context, String name) {
        // A result above 0 is treated as a found color.
        return EngineUtils.getColorId(context, "color", name) > 0;
    }
    
    @Override
    public final int getColor(Context context, String name) {
        // Returns 0 when the name is unknown or the lookup throws, so 0 also means "not found";
        // ThemeResources calls hasColor first to tell the two apart.
        int color = 0;
        int id = EngineUtils.getColorId(context, "color", name);
        if (id > 0) {
            try {
                color = context.getResources().getColor(id);
                
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return color;
    }
    
    @Override
    public final Drawable getDrawable(Context context, String name) {
        return EngineUtils.loadDrawableByName(context, name);
    }
    
    @Override
    public final Rect getBounds(Context context, String name) {
        Rect r = null;
        
        final Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, which leaves r null. inJustDecodeBounds
        // makes the decode read only the image size without allocating pixels.
        final int id = res.getIdentifier(name, "drawable", context.getPackageName());
        
        if (id > 0) {
            r = new Rect();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, opt);
            r.set(0, 0, opt.outWidth, opt.outHeight);
        }
        
        return r;
    }
    
    @Override
    public final String getString(Context context, String name) {
        return EngineUtils.getStringByName(context, name);
    }
    
    @Override
    public final ArrayList getList(Context context, String name) {
        // Built-in resources hold no filling arrays, so this source never yields a list.
        return null;
    }
}
