/*
 * Supplies theme colors, drawables, bitmaps, image bounds and strings by resolving resource names
 * inside another installed package. Each lookup builds a new package context and falls back to
 * null, 0 or false when that fails. Bitmaps go through the shared bitmap cache of the
 * ThemeResources given at construction, and lists are never supplied.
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

/**
 * Theme resources read from another installed package. Every lookup goes through
 * that package's context, so nothing is found until setPackageName has accepted a name.
 */
final class PackageResources implements ResourceSource {
    // 主题配置信息，便于取得缓存对象
    private ThemeResources config;
    // 主题包名称
    private String packageName;

    public PackageResources(ThemeResources config) {
        this.config = config;
        this.packageName = null;
    }

    /**
     * 取得主题包信息
     */
    private Context getPackageContext(Context context) {
        // A new package context is made on every call and not kept. A failure, such as the package
        // not being installed, is only printed, and the null result makes every caller give up.
        Context result = null;
        try {
            if (packageName != null) {
                result = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    

    @Override
    public CachedDrawable loadBitmap(Context context, String name, int bitmapType,
            int group, Bitmap.Config format) {
        Context cxt = getPackageContext(context);
        // Returns null without touching the cache when the package context is unavailable.
        return cxt == null ? null : CachedDrawable.createFromResource(cxt, name, bitmapType, group,
                format, config.bitmapCache);
    }


    /**
     * Nothing is held between calls, since package contexts are made per lookup, so there is
     * nothing to free.
     */
    @Override
    public void release() {
        // 什么也不作
    }


    @Override
    public boolean hasColor(Context context, String name) {
        Context cxt = getPackageContext(context);
        // Any positive id counts as present; the color value itself is not read.
        return cxt != null && EngineUtils.getColorId(cxt, "color", name) > 0;
    }


    /**
     * A null name is rejected and keeps the name set before. A non-null name replaces it without
     * checking that such a package exists, so a wrong name only shows up later as empty lookups.
     */
    public final boolean setPackageName(String pkgName) {
        boolean result = pkgName != null;
        if (result) {
            packageName = pkgName;
        }
        return result;
    }
    
    @Override
    public final int getColor(Context context, String name) {
        // 0 is returned for a missing package, a missing name or a failed read, and 0 is also a
        // valid color (fully transparent), so hasColor is the way to tell these apart.
        int value = 0;
        Context cxt = getPackageContext(context);
        if (cxt != null) {
            int id = EngineUtils.getColorId(cxt, "color", name);
            if (id > 0) {
                try {
                    value = cxt.getResources().getColor(id);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
    

    @Override
    public final Drawable getDrawable(Context context, String name) {
        Context cxt = getPackageContext(context);
        return cxt == null ? null : EngineUtils.loadDrawableByName(cxt, name);
    }

    private final static String DrawableType = "drawable";

    @Override
    public final Rect getBounds(Context context, String name) {
        Rect result = null;
        // Like the other lookups, this one resolves the name in the theme package.
        final Context cxt = getPackageContext(context);
        if (cxt == null) {
            return result;
        }
        final Resources res = cxt.getResources();
        final int id = res.getIdentifier(name, DrawableType, cxt.getPackageName());
        if (id > 0) {
            result = new Rect();
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the image header is read and no pixels are allocated; outWidth 120 and
            // outHeight 48, for example, give Rect(0, 0, 120, 48).
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, opts);
            result.set(0, 0, opts.outWidth, opts.outHeight);
        }
        return result;
    }
    

    @Override
    public final String getString(Context context, String name) {
        final Context cxt = getPackageContext(context);
        return cxt == null ? null : EngineUtils.getStringByName(cxt, name);
    }

    
    /**
     * Theme packages supply no lists here; callers always get null.
     */
    @Override
    public final ArrayList getList(Context context, String name) {
        // 此处不处理
        return null;
    }

}
