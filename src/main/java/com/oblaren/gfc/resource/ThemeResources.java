/*
 * Routes every theme lookup to one active ResourceSource: the built-in DefaultResources,
 * FileResources reading the private theme directory, or PackageResources for an installed package.
 * When a file or package theme lacks an item, each lookup falls back to the default source, so a
 * theme needs only the items it overrides. Switching source clears the shared caches, releases the
 * old source and, when preferences exist, persists the choice. The constructor restores that
 * persisted choice.
 */
package com.oblaren.gfc.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.storage.BaseStorage;
import com.oblaren.gfc.GBMiscUtils.storage.FilesDirStorage;
import com.oblaren.gfc.cache.BitmapCache;
import com.oblaren.gfc.cache.BitmapLoader;
import com.oblaren.gfc.cache.CachedDrawable;
import com.oblaren.gfc.cache.DrawableCache;

import java.util.ArrayList;

public final class ThemeResources {
    /**
     * DefaultResources and FileResources read this object's bitmapCache through package access,
     * and FileResources also reads themeDir and screenDensity.
     */
    private final DefaultResources defaultSource = new DefaultResources(this);
    private final FileResources fileSource = new FileResources(this);
    private final PackageResources packageSource = new PackageResources(this);
    
    final BitmapCache bitmapCache = new BitmapCache(0.25f);
    private final DrawableCache drawableCache = new DrawableCache();
    private final BitmapLoader miscCache = new BitmapLoader();
    
    private final ThemePreferences preferences;
    /**
     * Device density in dpi from the display metrics; FileResources picks its density bucket from
     * it.
     */
    int screenDensity;
    
    /**
     * The "theme" child of the app's files-dir storage; it does not change with the path stored by
     * useFileTheme.
     */
    final String themeDir;
    private ResourceSource currentSource = null;
    
    public ThemeResources(Context context) {
        this(context, null);
    }
    
    /**
     * Without preferences, the default source is used. A stored file loader is kept only if
     * themeDir exists, and a stored package only if it is still installed. Otherwise the
     * preference is reset to the default loader, so the next start goes straight to the default.
     * Every path leaves currentSource non-null.
     */
    public ThemeResources(Context context, ThemePreferences preferences) {
        this.preferences = preferences;
        themeDir = new FilesDirStorage(context).resolveChildPath("theme");
        screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        
        if (this.preferences != null) {
            final int loaderType = this.preferences.getLoaderType();
        
            if (loaderType == 1) {
                if (BaseStorage.fileExists(themeDir)) {
                    currentSource = fileSource;
                    return;
                }
                this.preferences.useDefaultLoader();
                
            } else if (loaderType == 2) {
                final String pkg = this.preferences.getThemePkgName();
                if (EngineUtils.isPackageInstalled(context, pkg)) {
                    currentSource = packageSource;
                    packageSource.setPackageName(pkg);
                    return;
                }
                this.preferences.useDefaultLoader();
            }
        }
        currentSource = defaultSource;
    }
    
    /**
     * Loads a named image from any installed package without switching theme. Returns null for a
     * null package or for any exception, such as a package that is not installed. Passes null
     * instead of bitmapCache as the cache.
     */
    public final static CachedDrawable loadPackageBitmap(Context context, String pkg, String name, 
            int reqWidth, int reqHeight, Bitmap.Config config) {
        CachedDrawable cd = null;
        
        try {
            if (pkg != null) {
                Context pc = context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
                cd = CachedDrawable.createFromResource(pc, name, reqWidth, reqHeight, config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return cd;
    }
    
    /**
     * Clears cached bitmaps, drawables and loader data so that images from the previous theme are
     * not served after a switch.
     */
    private final void clearCaches() {
        bitmapCache.clear();
        drawableCache.clear();
        miscCache.clearCache();
    }
    
    /**
     * Keeps the current source but drops its parsed data and all caches, so the next lookups
     * reload from the same theme.
     */
    public final void reset() {
        if (currentSource != null) {
            currentSource.release();
        }
        clearCaches();
    }
    
    public final void useDefaultTheme() {
        clearCaches();
        
        currentSource.release();
        currentSource = defaultSource;
        
        if (preferences != null) {
            preferences.useDefaultLoader();
        }
    }
    
    /**
     * Returns what PackageResources.setPackageName reports; the source and the preference are
     * switched even when it returns false.
     */
    public final boolean usePackageTheme(String pkg) {
        clearCaches();
        
        currentSource.release();
        currentSource = packageSource;
        
        if (preferences != null) {
            preferences.setThemePkgName(pkg);
        }
        
        return packageSource.setPackageName(pkg);
    }
    
    /**
     * The given path is only persisted; FileResources keeps reading from themeDir.
     */
    public final void useFileTheme(String path) {
        clearCaches();
        
        currentSource.release();
        currentSource = fileSource;
        
        if (preferences != null) {
            preferences.setThemeDirPath(path);
        }
    }

    public final String getThemeDir() {
        return themeDir;
    }
    
    public final String getString(Context context, String key) {
        return currentSource == null ? null : currentSource.getString(context, key);
    }
    
    public final ArrayList getFillingArray(Context context, String key) {
        return currentSource == null ? null : currentSource.getList(context, key);
    }
    
    /**
     * hasColor is checked first because getColor returns 0 for a missing name. A color the theme
     * lacks comes from the app's resources, and the result is 0 when neither source has it.
     */
    public final int getColor(Context context, String key) {
        int color = 0;
        
        if (currentSource != null) {
            if (currentSource.hasColor(context, key)) {
                color = currentSource.getColor(context, key);
            } else if (!(currentSource instanceof DefaultResources) && defaultSource.hasColor(context, key)) {
                color = defaultSource.getColor(context, key);
            }
        }
        return color;
    }

    public final Drawable getDrawable(Context context, String key) {
        Drawable d = null;
        
        if (currentSource != null) {
            d = currentSource.getDrawable(context, key);
            if (d == null && !(currentSource instanceof DefaultResources)) {
                d = defaultSource.getDrawable(context, key);
            }
        }
        return d;
    }
    
    /**
     * Caches by name alone, so entries belong to the current theme only; clearCaches empties the
     * cache on every switch. Null results are not cached and are looked up again on the next call.
     */
    public final Drawable getCachedDrawable(Context context, String key) {
        Drawable d = drawableCache.get(key);
        if (d == null) {
            d = getDrawable(context, key);
            if (d != null) {
                drawableCache.put(key, d);
            }
        }
        return d;
    }
    
    /**
     * 获得当前主题skin图片的宽高。
     * @param context
     * @param name: str: 图片名称，不需要扩展名
     * @return Rect: 宽高 Rect(0, 0, width, height)
     */
    public final Rect getBounds(Context context, String name) {
        Rect r = null;
        if (currentSource != null) {
            r = currentSource.getBounds(context, name);
            // Falls back only on a null result, so a theme image is used as-is once found.
            if (r == null && (!(currentSource instanceof DefaultResources))) {
                r = defaultSource.getBounds(context, name);
            }
        }
        return r;
    }
    
    /**
     * 获得当前主题skin图片。
     * @param context
     * @param name: str: 图片名称，不需要扩展名
     * @param config: Config: 用于实际解码图片，可以传Bitmap.Config.RGB_565，而不用传ARGB_8888。
     * @param reqWidth: int: 期望缩放后的宽度
     * @param reqHeight: int: 期望缩放后的高度
     * @return CachedDrawable: null=未找到图片
     */
    public final CachedDrawable getBitmap(Context context, String name, 
            int reqWidth, int reqHeight, Bitmap.Config config) {
        CachedDrawable cd = null;
        
        if (currentSource != null) {
            cd = currentSource.loadBitmap(context, name, reqWidth, reqHeight, config);
            
            if (cd == null && !(currentSource instanceof DefaultResources)) {
                cd = defaultSource.loadBitmap(context, name, reqWidth, reqHeight, config);
            }
        }
        
        return cd;
    }
    
    /**
     * 获得当前主题skin图片, 不缩放。
     * @param context
     * @param name: str: 图片名称，不需要扩展名
     * @param config: Config: 用于实际解码图片，可以传Bitmap.Config.RGB_565，而不用传ARGB_8888。
     * @return CachedDrawable: null=未找到图片
     */
    public final CachedDrawable getBitmapDefaultSize(Context context, String name, Bitmap.Config config) {
        // Uses Integer.MAX_VALUE as both requested sizes and follows the same default-source
        // fallback as getBitmap.
        return getBitmap(context, name, Integer.MAX_VALUE, Integer.MAX_VALUE, config);
    }
}
