/*
 * Resolves theme-dependent drawables, colors, numbers and rectangles for the input method, asking
 * the theme provider from ThemeManager first and falling back to the app's own resources. A single
 * lazily created instance holds the context, the provider and two caches: decoded bitmaps by key,
 * and ThemeDrawable layouts by dependency key and screen orientation. loadDrawable is the shared
 * path for resource ids: selector XML is parsed locally into a StateListDrawable, then the
 * provider is asked by entry name, then a package drawable with that name is looked up.
 * getClipDrawable2 crops or segments a cached bitmap into a ThemeDrawable, and drawFilling draws
 * one such segment onto a canvas. Static helpers build selectors and fit images into views with
 * image matrices, while clearCache empties both caches and recycles their bitmaps.
 */
package com.oblaren.inputmethod.theme;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.cache.CachedDrawable;
import com.oblaren.gfc.resource.FillingEntity;
import com.oblaren.gfc.resource.ThemeManager;
import com.oblaren.gfc.resource.ThemeResources;
import com.oblaren.inputmethod.support.BitmapCache;
import com.oblaren.inputmethod.xueu.XueuSettings;

/**
 * Can't be built from outside; callers get the shared instance through getInstance.
 */
public final class ThemeDrawables {
    /**
     * Context from the first getInstance call; every resource, provider and settings lookup goes
     * through it.
     */
    Context context;
    /**
     * Theme provider taken from ThemeManager in the constructor; some methods check it for null,
     * others call it directly.
     */
    private ThemeResources resourceProvider;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ThemeDrawables instance = null;

    /**
     * Raw map from theme key, or "status", to a decoded Bitmap; filled by overlayStatusIcon and
     * getClipDrawable2, and emptied with recycling by clearCache.
     */
    private HashMap bitmapCache = new HashMap();
    /**
     * Map from dependency key to an inner map of Configuration.orientation to ThemeDrawable;
     * getClipDrawable2 and clearCache both synchronize on it.
     */
    private HashMap layoutCache = new HashMap();

	/**
	 * Clears no paint flags and sets anti-aliasing and bitmap filtering.
	 */
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ThemeDrawables(Context context) {
        this.context = context;
		this.resourceProvider = ThemeManager.getInstance();
    }

    /**
     * Tries up to three sources and stops at the first non-null one: a locally parsed selector,
     * the provider by entry name (cached or plain according to the flag), then a package drawable
     * of the same name. Returns null when the id has no entry name or its value can't be read.
     */
    private Drawable loadDrawable(int resId, boolean cached) {
        Drawable ret = null;

        String name;
        try {
            // The entry name is the bare resource name without type or package, which is the key
            // the provider and getIdentifier are given.
            name = context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return ret;
        }

        final TypedValue tv = new TypedValue();
        try {
            // With resolveRefs true the final value is read; for file-based resources tv.string
            // holds the file path, so a path ending in ".xml" marks a candidate selector.
            context.getResources().getValue(resId, tv, true);
            if (tv.string != null && tv.string.toString().endsWith(".xml")) {
                ret = parseSelectorXml(resId);
            }
        }
        catch (Resources.NotFoundException e) {
            return ret;
        }
        // Reached when the value isn't XML or its root tag isn't <selector>, since
        // parseSelectorXml returns null then.
        if (ret == null) {
            if (cached) {
                ret = resourceProvider.getCachedDrawable(context, name);
            } else {
                ret = resourceProvider.getDrawable(context, name);
            }
        }
        if (ret == null) {
            final String dr = "drawable";
            Resources res = context.getResources();
            String pkg = context.getPackageName();

            int lim;
    		// Strips a leading "@drawable/" (2 + 8 = 10 characters: "@", "drawable" and "/") or a
    		// lone leading "@"; a plain entry name passes through unchanged.
    		if (name.indexOf("@" + dr + "/") == 0) {
    			lim = 2 + dr.length();
    			name = name.substring(lim, name.length());
    		} else if (name.indexOf("@") == 0 && name.length() > 1) {
    			name = name.substring(1, name.length());
    		}

            // getIdentifier returns 0 when the package has no drawable of that name, which leaves
            // ret null.
            int resource = res.getIdentifier(name, dr, pkg);
            if (resource != 0)
                ret = res.getDrawable(resource);
        }
        return ret;
    }

    /**
     * LightingColorFilter multiplies each RGB channel by 0 and adds the color's RGB, so every
     * pixel takes the given color while keeping its own alpha. -1 (0xFFFFFFFF) removes the filter
     * instead. The same drawable is changed and returned.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (color == -1) {
            drawable.setColorFilter(null);
        } else {
            drawable.setColorFilter(new LightingColorFilter(0xFF000000, color));
        }
        return drawable;
    }

    /**
     * Builds a StateListDrawable from the children of the element the parser is on. The loop ends
     * at the document end or at the end tag one level above the items.
     */
    private Drawable parseStateList(XmlPullParser parser, AttributeSet attr) throws IOException, XmlPullParserException {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Depth of the direct children; their start tags are the only ones handled.
        int innerDepth= parser.getDepth() + 1;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
               && ((parser.getDepth() >= innerDepth
                    || type != XmlPullParser.END_TAG))) {

            // Text, end tags and deeper elements are skipped here.
            if (type != XmlPullParser.START_TAG || parser.getDepth() > innerDepth) {
                continue;
            }

            String name  = parser.getName();

            if (name.equals("item")) {
                // attr is backed by the parser, so it reads the attributes of the <item> just
                // reached.
                int numAttr = attr.getAttributeCount();
                int[] states = new int[numAttr];
                int i = 0;
                int drawable = 0;
                for (int j = 0; j < numAttr; j++) {
                    int attrResId = attr.getAttributeNameResource(j);
                    // The scan stops at the first attribute without a framework resource id, so
                    // any attributes after it are ignored.
                    if (attrResId == 0) {
                        break;
                    }
                    if (attrResId == android.R.attr.drawable) {
                        drawable = attr.getAttributeResourceValue(j, 0);
                    } else {
                        // A state set to true is stored as its positive attribute id and false as
                        // its negative id, which StateListDrawable treats as "state must be off";
                        // state_pressed="false" becomes -android.R.attr.state_pressed.
                        int stateResId = attr.getAttributeBooleanValue(j, false)
                                         ? attrResId : -attrResId;
                        states[i++] = stateResId;
                    }
                }

                // Copies only the first i entries, dropping the slot reserved for the drawable
                // attribute.
                int[] sta = StateSet.trimStateSet(states, i);
                Drawable d;
                if (drawable != 0) {
                    // Goes through loadDrawable, so an item's drawable may itself be a selector or
                    // a themed image.
                    d = loadDrawable(drawable, false);
                }
                else {
                    int innerType;
                    // Skips whitespace text to reach the item's first child.
                    while ((innerType = parser.next()) == XmlPullParser.TEXT) {
                    }

                    if (innerType != XmlPullParser.START_TAG) {
                        throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'drawable' attribute or "
                                                         + "child tag defining a drawable");
                    }
                    // The child is parsed as another state list whatever its tag name.
                    d = parseStateList(parser, attr);
                }
                // Items are added in document order, and StateListDrawable uses the first matching
                // state set, so an item with no states belongs last.
                stateListDrawable.addState(sta, d);
            }
        }

        return stateListDrawable;
    }

    /**
     * Returns a StateListDrawable when the root tag is <selector> and null for any other root;
     * parse and IO errors are printed and also give null. The parser is closed on every path.
     */
    private Drawable parseSelectorXml(int rid) {
        Drawable drawable = null;

        XmlResourceParser parser = context.getResources().getXml(rid);
        try {
            AttributeSet set = Xml.asAttributeSet(parser);
            int type = 0;
            do {
                // Skips the prolog and text until the first start tag or the end of the document.
                type = parser.next();
            }
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }

            String name = parser.getName();
            if (name.equals("selector")) {
                drawable = parseStateList(parser, set);
                if (drawable == null) {
                    throw new RuntimeException("Unknown initial tag: " + parser.getName());
                }
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            parser.close();
        }
        return drawable;
    }

    /**
     * The empty state set is added last and matches anything, so normal covers disabled views, or
     * every state when enable is null.
     */
    public static StateListDrawable createEnabledSelector(Drawable normal, Drawable enable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (enable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enable);
        }
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * As createEnabledSelector but keyed on the selected state: selected when given, otherwise
     * normal.
     */
    public static StateListDrawable createSelectedSelector(Drawable normal, Drawable selected) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (selected != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    private String lookupString(String key) {
        return resourceProvider.getString(context, key);
    }

    /**
     * Parses the provider string for key; a missing or unparsable value gives 1.0.
     */
    public final float getFloat(String key, float def) {
        String str = lookupString(key);
        float res = 1.0F;

        if (str != null) {
            try {
                res = Float.parseFloat(str);
            } catch (NumberFormatException e) {
            }
        }
        return res;
    }

    /**
     * The color comes from the provider by the id's entry name; an id with no entry name gives 0
     * (fully transparent).
     */
    public final int getColor(int resId) {
        int res = 0x00000000;

        String name;
        try {
            name = context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return res;
        }

        final TypedValue tv = new TypedValue();
        context.getResources().getValue(resId, tv, true);
        res = resourceProvider.getColor(context, name);
        return res;
    }

    /**
     * Strings starting with "0x" are parsed as hex from the third character, so "0x1F" gives 31;
     * others are parsed as decimal. Missing or unparsable strings give 1, and so does a hex value
     * above 0x7FFFFFFF such as an opaque color, because parseInt overflows.
     */
    public final int getInt(String key, int def) {
        String str = lookupString(key);
        int res = 1;

        try {
            if (str != null) {
                if (str.contains("0x") && str.indexOf("0x") == 0) {
                    res = Integer.parseInt(str.substring(2), 16);
                } else {
                    res = Integer.parseInt(str);
                }
            }
        } catch (NumberFormatException e) {
        }

        return res;
    }

    /**
     * Never returns null: a missing provider or missing bounds give an empty Rect of 0,0,0,0.
     */
    public final Rect getRect(String key) {
        Rect res = null;
        if (resourceProvider != null) {
            res = resourceProvider.getBounds(context, key);
        }

        if (res == null) {
            res = new Rect();
        }

        return res;
    }

    /**
     * Provider lookup only, with no fallback to package resources.
     */
    public final Drawable getDrawableByName(String name) {
        if (name == null)
            return null;

        Drawable ret = resourceProvider.getDrawable(context, name);

        return ret;
    }

    /**
     * EngineUtils maps the key to a resource id, which then takes loadDrawable's full fallback
     * chain.
     */
    public final Drawable getDrawableByKey(String key) {
        if (key == null)
            return null;

        Drawable ret = loadDrawable(EngineUtils.getDrawableId(context, key), false);

        return ret;
    }
    
	public final Drawable getPlainDrawable(int resId) {
		return loadDrawable(resId, false);
    }
	
    /**
     * The provider's cached variant by name, with no fallback.
     */
    public final Drawable getEnhancedDrawableByName(String name) {
        if (name == null)
            return null;

        Drawable ret = resourceProvider.getCachedDrawable(context, name);

        return ret;
    }

    public final Drawable getEnhancedDrawable(int resId) {
        return loadDrawable(resId, true);
    }

    /**
     * Only the first context is kept; contexts passed in later calls are ignored.
     */
    public static final ThemeDrawables getInstance(Context ctx) {
        if (instance == null) {
            instance = new ThemeDrawables(ctx);
        }
        return instance;
    }

    /**
     * Shrinks the drawable to fit the view but never enlarges it, keeps its aspect ratio and
     * centers it. For a 200×100 image in a 100×100 view, scaleX is 0.5 and scaleY is 1, so scale
     * is 0.5 and the 100×50 image sits 25 pixels down.
     */
    public static void fitImageToView(ImageView imageView, Drawable drawable, boolean flip) {
        if (imageView == null || drawable == null)
            return;

        // Before layout the view reports 0×0, which makes both ratios 0 and the scale 0.
        int availableWidth = imageView.getWidth();
        int availableHeight = imageView.getHeight();

        float orgWidth = drawable.getIntrinsicWidth();
        float orgHeight = drawable.getIntrinsicHeight();

        float scaleX = availableWidth / orgWidth;
        float scaleY = availableHeight / orgHeight;

        float scale = scaleX;

        // When both ratios are under 1 the smaller one wins, when one is under 1 that one is used,
        // and when neither is, scale is 1, so small images stay at native size.
        if (scaleX < 1 && scaleY < 1)
            scale = scaleY < scaleX ? scaleY : scaleX;
        else if (scaleX < 1)
            scale = scaleX;
        else if (scaleY < 1)
            scale = scaleY;
        else
            scale = 1;

        float imageWidth = orgWidth * scale;
        float imageHeight = orgHeight * scale;
        // Padding is subtracted because ImageView applies the image matrix after shifting to its
        // padded content area, so the image ends up centered in the whole view.
        float offsetX = (availableWidth - imageWidth) / 2 - imageView.getPaddingLeft();
        float offsetY = (availableHeight - imageHeight) / 2 - imageView.getPaddingTop();

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Reset so transforms from earlier calls don't build up.
        Matrix matrix = imageView.getImageMatrix();
        if (matrix == null)
            matrix = new Matrix();
        else
            matrix.reset();

        // Mirror horizontally when flipped
        if (flip) {
            // The negative x scale mirrors the image around x = 0 into negative x; shifting by
            // imageWidth moves it back to 0..imageWidth before centering.
            matrix.postScale(-scale, scale);
            matrix.postTranslate(imageWidth, 0);
        } else {
            matrix.postScale(scale, scale);
        }
        matrix.postTranslate(offsetX, offsetY);
        imageView.setImageMatrix(matrix);
    }

    // Draws one filling segment; density selects stretching (-1) or tiling
    // horizontally (0), vertically (1) or in both directions (2)
    void drawFilling(Canvas canvas, Bitmap bitmap, FillingEntity entity) {
        if (canvas == null || bitmap == null || entity == null)
            return;

        // padding holds the source rectangle in the bitmap and insets the destination rectangle,
        // as getClipDrawable2's fill cases set them; in stretch mode the whole source is drawn
        // into the destination.
        int mode = entity.density;
        Rect src = entity.padding;
        Rect dst = entity.insets;
        if (mode == -1) {
            canvas.drawBitmap(bitmap, src, dst, null);
            return;
        }

        int tileWidth = 0;
        int tileHeight = 0;
        int columns = 0;
        int rows = 0;
        float scale = 1.0F;
        switch (mode) {
            case 0:
                // Tiles take the full destination height and keep the source aspect. With a 20×40
                // source and a 100×80 destination, scale is 2, tiles are 40×80 and ceil(100/40)
                // gives 3 columns.
                scale = (float) dst.height() / src.height();
                tileWidth = (int) (src.width() * scale);
                tileHeight = dst.height();
                columns = (int) Math.ceil((float) dst.width() / tileWidth);
                rows = 1;
                break;
            case 1:
                // Tiles take the full destination width and repeat downward, keeping the source
                // aspect.
                scale = (float) dst.width() / src.width();
                tileWidth = dst.width();
                tileHeight = (int) (src.height() * scale);
                columns = 1;
                rows = (int) Math.ceil((float) dst.height() / tileHeight);
                break;
            case 2:
                // The smaller factor keeps a whole tile inside the destination in both directions,
                // and tiles repeat across and down.
                scale = Math.min((float) dst.width() / src.width(), (float) dst.height() / src.height());
                tileWidth = (int) (src.width() * scale);
                tileHeight = (int) (src.height() * scale);
                columns = (int) Math.ceil((float) dst.width() / tileWidth);
                rows = (int) Math.ceil((float) dst.height() / tileHeight);
                break;
            // Any other mode leaves rows and columns at 0, so nothing is drawn.
            default:
                break;
        }

        Rect tile = new Rect();
        Rect target = new Rect();
        for (int row = 1; row <= rows; row++) {
            for (int column = 1; column <= columns; column++) {
                // Reset on every tile because clipping below shrinks it.
                tile.set(src);
                target.left = dst.left + (column - 1) * tileWidth;
                target.right = dst.left + tileWidth * column;
                target.top = dst.top + (row - 1) * tileHeight;
                target.bottom = dst.top + tileHeight * row;
                // Clip the last tile to the destination and its source accordingly
                int overflowX = target.right - dst.right;
                // In the 40×80-tile example, the third column ends 20 pixels past the destination,
                // so the target loses 20 pixels and the source 20 / 2 = 10 pixels, which keeps the
                // drawn part undistorted.
                if (overflowX > 0) {
                    target.right -= overflowX;
                    tile.right -= (int) (overflowX / scale);
                }
                int overflowY = target.bottom - dst.bottom;
                if (overflowY > 0) {
                    target.bottom -= overflowY;
                    tile.bottom -= (int) (overflowY / scale);
                }
                canvas.drawBitmap(bitmap, tile, target, null);
            }
        }
    }

    /**
     * Scales the icon, up or down, to fit a maximum icon box taken from dimension resources times
     * the settings' min-width ratio, shrinks it further only if it would overflow the button, and
     * centers it.
     */
    public final void fitImageButton(ImageButton imageButton, Drawable drawable, boolean flip) {
        if (imageButton == null || drawable == null)
            return;

        int availableWidth = imageButton.getWidth();
        int availableHeight = imageButton.getHeight();

        // getDimension returns pixels already scaled for screen density.
        float maxWidth = context.getResources().getDimension(R.dimen.button_icon_max_width);
        float maxHeight = context.getResources().getDimension(R.dimen.button_icon_max_height);
        float ratio = XueuSettings.getInstance(context).getMinWidthRatio();
        maxWidth = maxWidth * ratio;
        maxHeight = maxHeight * ratio;

        float orgWidth = drawable.getIntrinsicWidth();
        float orgHeight = drawable.getIntrinsicHeight();

        // An icon of zero intrinsic width or height leaves the button unchanged; dividing by it
        // would give an infinite scale.
        if (orgWidth == 0 || orgHeight == 0)
            return;
        float scaleX = maxWidth / orgWidth;
        float scaleY = maxHeight / orgHeight;

        // With a 48×48 box after the ratio and a 24×12 icon, the ratios are 2 and 4, so scale is 2
        // and the icon becomes 48×24.
        float scale = Math.min(scaleX, scaleY);

        float imageWidth = orgWidth * scale;
        float imageHeight = orgHeight * scale;

        // Shrink further if the icon does not fit into the button
        scaleX = availableWidth / imageWidth;
        scaleY = availableHeight / imageHeight;
        float newScale = Math.min(scaleX, scaleY);
        // Only shrinks: a button larger than the scaled icon leaves the scale as it is.
        if (newScale < 1) {
            scale *= newScale;
            imageWidth = orgWidth * scale;
            imageHeight = orgHeight * scale;
        }

        float offsetX = (availableWidth - imageWidth) / 2 - imageButton.getPaddingLeft();
        float offsetY = (availableHeight - imageHeight) / 2 - imageButton.getPaddingTop();

        imageButton.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = imageButton.getImageMatrix();
        if (matrix == null)
            matrix = new Matrix();
        else
            matrix.reset();

        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        imageButton.setImageMatrix(matrix);
    }

    /**
     * Uses the cached variant of the drawable and sets its bounds to its intrinsic aspect fitted
     * inside the available box times the primary width ratio, then returns that same drawable. An
     * intrinsic 100×50 image in a 60×60 box at ratio 1 has aspect 2.0 against 1.0, so its bounds
     * become 60×30.
     */
    public final Drawable getScaledDrawable(int drawableId, int availableWidth, int availableHeight, boolean flip) {
    	Drawable drawable = loadDrawable(drawableId, true);

        float ratio = XueuSettings.getInstance(context).getPrimaryWidthRatio();
        // Compound assignment casts back to int and truncates: 101 × 1.5 = 151.5 becomes 151.
        availableWidth *= ratio;
        availableHeight *= ratio;

        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        int newWidth, newHeight;
        final double OfWH = 1.0 * width / height;
        final double DfWH = 1.0 * availableWidth / availableHeight;
        // 宽高方向上溢出，根据另一方向的比例计算
        if (OfWH > DfWH) {
            // The image is proportionally wider than the box, so width is the limiting side.
            newWidth = availableWidth;
            newHeight = (int) (1.0 * height * newWidth / width);
        } else {
            newHeight = availableHeight;
            newWidth = (int) (1.0 * width * newHeight / height);
        }

        drawable.setBounds(0, 0, newWidth, newHeight);
        return drawable;
    }

    /**
     * Lays the theme's "status" bitmap over target at a size of ratio × the target's shorter side,
     * centered at the fractions xOffset and yOffset of its width and height. Returns null for a
     * null target and target itself when no status bitmap can be loaded.
     */
    public final Drawable overlayStatusIcon(Drawable target, float ratio, float xOffset, float yOffset) {
        Drawable ret;
        if (target == null) {
            ret = null;
        }
        else {
            ret = target;
            // Cached under "status" in bitmapCache, so clearCache also recycles it.
            Bitmap bitmap = (Bitmap) bitmapCache.get("status");
            if (bitmap == null) {
                if (resourceProvider != null) {
                    // Decoded as RGB_565, a format with no alpha channel.
                    CachedDrawable cache = resourceProvider.getBitmapDefaultSize(context,
                                                                                 "status", Bitmap.Config.RGB_565);
                    if (cache != null) {
                        BitmapDrawable drawable = cache.getDrawable();
                        if (drawable != null)
                            bitmap = drawable.getBitmap();
                    }
                }

                if (bitmap != null)
                    bitmapCache.put("status", bitmap);
            }

            Drawable icon = null;
            if (bitmap == null)
                icon = null;
            else
                icon = new BitmapDrawable(context.getResources(), bitmap);

            if (icon != null) {
                Drawable[] layers = new Drawable[2];
                layers[0] = target;

                Rect rect = target.getBounds();
                int wid = rect.width();
                int hei = rect.height();
                // A target without bounds falls back to its intrinsic size.
                if (wid == 0)
                    wid = target.getIntrinsicWidth();
                if (hei == 0)
                    hei = target.getIntrinsicHeight();

                // The icon's width; its height follows from the icon's aspect ratio.
                float size = Math.min(wid, hei) * ratio;

                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                float width = size;
                float height = h * width / w;
                // For a 100×80 target, ratio 0.25, a 10×10 icon and offsets 0.9 and 0.1: size 20,
                // left 90 - 10 = 80, top 8 - 10 = -2, right 100 - 100 = 0, bottom 80 - 18 = 62, so
                // insets may be negative near an edge.
                int insetL = (int) (wid * xOffset - width / 2);
                int insetT = (int) (hei * yOffset - height / 2);
                int insetR = (int) (wid - (width + insetL));
                int insetB = (int) (hei - (insetT + height));

                layers[1] = new InsetDrawable(icon, insetL, insetT, insetR, insetB);
                LayerDrawable ld = new LayerDrawable(layers);
                // Both layers fill the full bounds; the icon's position comes only from the
                // InsetDrawable.
                ld.setLayerInset(0, 0, 0, 0, 0);
                ld.setLayerInset(1, 0, 0, 0, 0);
                // Gives the layered result the same bounds as target.
                ld.setBounds(rect);
                ret = ld;
            }
        }
        return ret;
    }

    /**
     * Builds a ThemeDrawable that crops or segments the bitmap for key to a target whose width is
     * bottomOffsetInput and height is rightOffsetInput, cached per dep (key when dep is null) and
     * screen orientation under a label built from the arguments. Returns null for a null key, when
     * either input size isn't positive, or when no bitmap is available.
     */
    public final Drawable getClipDrawable2(String key, String dep, 
												 int operandWidth, int operandHeight,
												 int imageWidthInput, int imageHeightInput,
												 int topOffsetInput, int leftOffset, int bottomOffsetInput, int rightOffsetInput,
												 int topOrOffset, int bottomOrOffset)
	{
		ThemeDrawable ret = null;
        if (key == null)
            return ret;

        // Target size of the drawable
        int imageWidth = bottomOffsetInput;
        int imageHeight = rightOffsetInput;
        
        if (dep == null)
			dep = key;

        // A zero or negative input size skips everything and returns null.
        if ((imageWidthInput > 0) && (imageHeightInput > 0))
        {	

			ImageAlignment imgalign = null;
			try
			{
				String ori = key + "_orientation";
				// The provider string must equal an ImageAlignment constant name exactly; valueOf
				// throws NullPointerException for a missing string and IllegalArgumentException
				// for an unknown name, both logged here.
				String align = lookupString(ori);
				imgalign = ImageAlignment.valueOf(align);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				EngineUtils.logError("GBThemeResSwitch", "getClipDrawable()---->IllegalArgumentException");
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				EngineUtils.logError("GBThemeResSwitch", "getClipDrawable()---->NullPointerException");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				EngineUtils.logError("GBThemeResSwitch", "getClipDrawable()---->Exception");
			}
			
            // Missing or unknown alignments fall back to LEFT_TOP.
            if (null == imgalign) {
                imgalign = ImageAlignment.LEFT_TOP;
            }

			// Lookup, bitmap loading and layout building all run under this lock, the same one
			// clearCache takes before clearing the layout map.
			synchronized (layoutCache) {
            	// Configuration.orientation is 1 for portrait and 2 for landscape; it keys the
            	// inner map, so each orientation keeps its own layout.
            	int orientation = context.getResources().getConfiguration().orientation;
				
				// 根据关键字生成标识代码串
				String cancype = imgalign.name() + "_0_0_"
								+ Integer.toString(imageWidthInput) + "_"
								+ Integer.toString(imageHeightInput) + "_0_"
								+ Integer.toString(leftOffset) + "_"
								+ Integer.toString(imageWidth) + "_"
								+ Integer.toString(imageHeight) + "_0_0";

				// 第一级查找 目的：这个字符串在缓存是否有对应关键字。
                HashMap layouts = (HashMap) layoutCache.get(dep);
                // With LEFT_TOP, inputs 300×200, leftOffset 0 and a 320×240 target, the label is
                // "LEFT_TOP_0_0_300_200_0_0_320_240_0_0"; a cached layout is reused only on an
                // exact match and is otherwise removed and rebuilt.
                ThemeDrawable layout = null;
                if (layouts != null) {
                    // The int is autoboxed to Integer, matching the keys stored by put below.
                    layout = (ThemeDrawable) layouts.get(orientation);
					if (layout != null)
					{
						if (cancype.equals(layout.label))
						{
							return layout;
						}
						else
						{
							layouts.remove(orientation);
						}
					}

                }
				else
				{	
					layouts = new HashMap();
					layoutCache.put(dep, layouts);
				}

				// 从缓存中（HashMap）查找第二级数据
                Rect bounds = getRect(key);
                // getRect gives an empty Rect when the provider has no bounds, and the sx and sy
                // ratios below then fall back to 1.
                int boundsWidth = bounds.width();
                int boundsHeight = bounds.height();

				Bitmap src = null;
                // Shares bitmapCache with overlayStatusIcon, keyed by the theme key.
                src = (Bitmap) this.bitmapCache.get(key);

                if (src == null) {
					int w = context.getResources().getDisplayMetrics().widthPixels;
					int h = context.getResources().getDisplayMetrics().heightPixels;
					// The shorter screen side in pixels, passed to getBitmap along with 0 and
					// RGB_565.
					int useLen = Math.min(w, h);

					if (resourceProvider != null) {
						CachedDrawable cache = resourceProvider.getBitmap(context, key, useLen, 0, Bitmap.Config.RGB_565);
						if (cache != null) {
							BitmapDrawable drawable = cache.getDrawable();
							if (drawable != null) {
								src = drawable.getBitmap();
							}
						}
					}
						
					if (src != null)
						this.bitmapCache.put(key, src);
				}

				// Without a bitmap the result is null and nothing is stored for this orientation.
				if (src == null) {
					ret = null;
				} else {
					ThemeDrawable res = null;

					int srcWidth = src.getWidth();
					int srcHeight = src.getHeight();

                    // sx and sy are bitmap pixels per unit of the theme's bounds, dx and dy per
                    // unit of the input size, rx and ry per unit of the target size; a
                    // 600-pixel-wide bitmap and a 300-wide target give rx 2.
                    float sx = 1.0f * srcWidth / (boundsWidth > 0 ? boundsWidth : srcWidth);
                    float sy = 1.0f * srcHeight / (boundsHeight > 0 ? boundsHeight : srcHeight);
                    float dx = 1.0f * srcWidth / imageWidthInput;
                    float dy = 1.0f * srcHeight / imageHeightInput;
					float rx = 1.0f * srcWidth / imageWidth;
					float ry = 1.0f * srcHeight / imageHeight;

                    // Source region within the bitmap
                    float bitmapLeft = 0;
                    float bitmapTop = 0;
                    float bitmapWidth = srcWidth;
                    float bitmapHeight = srcHeight;
                    // By default the whole bitmap is stretched onto the whole target, which is
                    // what the default case and fill cases that don't segment use.
                    float drawableWidth = imageWidth;
                    float drawableHeight = imageHeight;

					// The toolbar background is aligned by screen orientation (2 = landscape)
					if (key.equalsIgnoreCase("gbime_toolbar_bg")) {
						// This happens after the label was built, so the label still carries the
						// alignment read from the provider.
						if (orientation == 2) {
							imgalign = ImageAlignment.CONTAIN_BOTTOM;
						} else {
							imgalign = ImageAlignment.CONTAIN_ALL;
						}
					}

					// Each case picks the source rectangle, in bitmap pixels, that is stretched
					// onto the target rectangle 0,0,imageWidth,imageHeight.
					switch (imgalign) {
						case CONTAIN_LEFT:
							{
								// Full height, with width scaled by ry to keep the target aspect,
								// anchored left: a 600×100 bitmap and a 150×50 target give ry 2
								// and the left 300×100 region.
								bitmapWidth = drawableWidth * ry;
								bitmapHeight = srcHeight;
							}
							break;
						case CONTAIN_TOP:
							{
								// Width and height scaled by dx, with the top moved down by
								// leftOffset input units.
								bitmapTop = leftOffset * dx;
								bitmapWidth = drawableWidth * dx;
								bitmapHeight = dx * drawableHeight;
							}
							break;
						case LEFT_TOP:
							{
								// The smaller ratio keeps the crop inside the bitmap: a 600×400
								// bitmap and a 300×100 target give rx 2 and ry 4, so min 2 takes
								// the top-left 600×200.
								float min = Math.min(rx, ry);
								bitmapWidth = drawableWidth * min;
								bitmapHeight = min * drawableHeight;
							}
							break;
						case CONTAIN_RIGHT:
							{
								// As CONTAIN_LEFT but anchored to the right edge.
								bitmapWidth = drawableWidth * ry;
								bitmapHeight = srcHeight;
								bitmapLeft = srcWidth - drawableWidth * ry;
							}
							break;
						case RIGHT_TOP:
							{
								float min = Math.min(rx, ry);
								bitmapWidth = drawableWidth * min;
								bitmapHeight = drawableHeight * min;
								bitmapLeft = srcWidth - min * drawableWidth;
							}
							break;
						case CONTAIN_BOTTOM:
							{
								// Full width scaled by rx, anchored to the bottom edge.
								bitmapTop = srcHeight - drawableHeight * rx;
								bitmapWidth = drawableWidth * rx;
								bitmapHeight = drawableHeight * rx;
							}
							break;
						case LEFT_BOTTOM:
							{
								float min = Math.min(rx, ry);
								bitmapWidth = drawableWidth * min;
								bitmapHeight = drawableHeight * min;
								bitmapTop = srcHeight - min * drawableHeight;
							}
							break;
						case RIGHT_BOTTOM:
							{
								float min = Math.min(rx, ry);
								bitmapWidth = drawableWidth * min;
								bitmapHeight = drawableHeight * min;
								bitmapLeft = srcWidth - drawableWidth * min;
								bitmapTop = srcHeight - min * drawableHeight;
							}
							break;
						case CONTAIN_ALL:
							{
								// Full bitmap width, with height and top offset scaled by dy.
								bitmapLeft = 0;
								bitmapTop = leftOffset * dy;
								bitmapWidth = srcWidth - bitmapLeft;
								bitmapHeight = drawableHeight * dy;
							}
							break;
						case FILL_HORIZONTAL:
							{
                            // srcWidth / ry is the bitmap's width when drawn at the target height;
                            // segments are built only when the target is wider than that,
                            // otherwise the whole bitmap is stretched.
                            float horSpec = srcWidth / ry;
                            if (drawableWidth - horSpec > 0) {

                                String key1 = key + "_filling_array";
                                // Segments flagged scale get density 0, horizontal tiling in
                                // drawFilling; the others keep their size, and their lengths are
                                // summed.
                                ArrayList arr = resourceProvider.getFillingArray(context, key1);
                                if (arr != null) {
                                    float sum = 0;

                                    int k = 0;
                                    int l = arr.size();
                                    while (k < l) {
                                        FillingEntity tt = (FillingEntity) arr.get(k);
                                        if (tt != null) {
                                            if (tt.scale)
                                                tt.density = 0;
                                            else
                                                sum += tt.end - tt.start;
                                        }
                                        ++k;
                                    }

                                    // Width of the segments that keep their size
                                    float fixedWidth = sx * sum;
                                    float fillWidth = srcWidth - fixedWidth;
                                    if (fillWidth > 0) {
                                        // Growth factor for the stretchable segments. With a
                                        // 100×20 bitmap, a 200×20 target, sx 1 and segments 0–10
                                        // fixed, 10–90 scaled and 90–100 fixed: fixed 20, fill 80,
                                        // factor (200 - 20) / 80 = 2.25, so targets 0–10, 10–190
                                        // and 190–200.
                                        float factor = (drawableWidth / drawableHeight * srcHeight - fixedWidth) / fillWidth;
                                        k = 0;
                                        int srcPos = 0, dstPos = 0;
                                        l = arr.size();

                                        // Map each segment from the bitmap to the drawable
                                        while (k < l) {
                                            FillingEntity tps = (FillingEntity) arr.get(k);
                                            if (tps != null) {
                                                float thickness = (tps.end - tps.start) * sx;
                                                if (thickness > 0) {
                                                    int srcEnd = (int) (srcPos + thickness);
                                                    int dstEnd;
                                                    if (tps.scale)
                                                        dstEnd = (int) (thickness * factor / ry + dstPos);
                                                    else
                                                        dstEnd = (int) (thickness / ry + dstPos);

                                                    // The last segment snaps to the exact bitmap and
                                                    // target ends, absorbing rounding from the truncated
                                                    // positions.
                                                    if (k == l - 1) {
                                                        dstEnd = imageWidth;
                                                        srcEnd = srcWidth;
                                                    }

                                                    Rect rec = new Rect(srcPos, 0, srcEnd, (int) bitmapHeight);
                                                    Rect inc = new Rect(dstPos, 0, dstEnd, (int) drawableHeight);
                                                    tps.padding = rec;
                                                    tps.insets = inc;

                                                    // The source position advances by the truncated
                                                    // running sum, so fractional thicknesses don't
                                                    // accumulate as gaps.
                                                    srcPos = (int) (srcPos + thickness);
                                                    dstPos = dstEnd;
                                                }
                                            }
                                            ++k;
                                        }

                                        if (!arr.isEmpty()) {
                                            // Segmented results return here, before layouts.put,
                                            // so they aren't stored in the layout cache.
                                            ret = new ThemeDrawable(this, src, arr);
                                            ret.label = cancype;
                                            return ret;
                                        }
                                    }
                                }
                            }
							}
							break;
						case FILL_VERTICAL:
							{
                            // srcHeight / rx is the bitmap's height when drawn at the target
                            // width; segments are built only when the target is taller than that.
                            float verSpec = srcHeight / rx;
                            if (drawableHeight - verSpec > 0) {

                                String key1 = key + "_filling_array";
                                // Mirrors the horizontal case, with scaled segments set to density
                                // 1, vertical tiling.
                                ArrayList arr = resourceProvider.getFillingArray(context, key1);
                                if (arr != null) {
                                    float sum = 0;

                                    int k = 0;
                                    int l = arr.size();
                                    while (k < l) {
                                        FillingEntity tt = (FillingEntity) arr.get(k);
                                        if (tt != null) {
                                            if (tt.scale)
                                                tt.density = 1;
                                            else
                                                sum += tt.end - tt.start;
                                        }
                                        ++k;
                                    }

                                    // Height of the segments that keep their size
                                    float fixedHeight = sy * sum;
                                    float fillHeight = srcHeight - fixedHeight;
                                    if (fillHeight > 0) {
				    					// Growth factor for the stretchable segments: the target
				    					// height expressed in bitmap pixels at the target aspect,
				    					// minus the fixed height, divided by the stretchable
				    					// height.
				    					float factor = (drawableHeight / drawableWidth * srcWidth - fixedHeight) / fillHeight;

                                        int srcPos = 0, dstPos = 0;
                                        k = 0;
                                        l = arr.size();

                                        // Map each segment from the bitmap to the drawable
                                        while (k < l) {
                                            FillingEntity tps = (FillingEntity) arr.get(k);
                                            if (tps != null) {
                                                float thickness = (tps.end - tps.start) * sy;
                                                if (thickness > 0) {
                                                    int srcEnd = (int) (srcPos + thickness);
                                                    int dstEnd;
                                                    if (tps.scale)
                                                        dstEnd = (int) (thickness * factor / rx + dstPos);
                                                    else
                                                        dstEnd = (int) (thickness / rx + dstPos);

                                                    // The last segment snaps to the exact bitmap and
                                                    // target heights.
                                                    if (k == l - 1) {
                                                        srcEnd = srcHeight;
                                                        dstEnd = imageHeight;
                                                    }

                                                    Rect rec = new Rect(0, srcPos, (int) bitmapWidth, srcEnd);
                                                    Rect inc = new Rect(0, dstPos, (int) drawableWidth, dstEnd);
                                                    tps.padding = rec;
                                                    tps.insets = inc;
                                                    srcPos = (int) (srcPos + thickness);
                                                    dstPos = dstEnd;
                                                }
                                            }
                                            ++k;
                                        }

                                        if (!arr.isEmpty()) {
                                            // Returned without storing it in the layout cache, as
                                            // in the horizontal case.
                                            ret = new ThemeDrawable(this, src, arr);
                                            ret.label = cancype;
                                            return ret;
                                        }
                                    }
                                }
                            }
							}
							break;
						default:
							break;
						}

						// Float edges are truncated to whole pixels.
						Rect bitmapRect = new Rect((int) bitmapLeft, (int) bitmapTop, (int) (bitmapWidth + bitmapLeft), (int) (bitmapHeight + bitmapTop));
						Rect oracleRect = new Rect(0, 0, (int) drawableWidth, (int) drawableHeight);

						// Only cropped layouts are stored, under this orientation, for reuse while
						// the label matches.
						res = new ThemeDrawable(this, src, bitmapRect, oracleRect);
						res.label = cancype;
						layouts.put(orientation, res);
						ret = res;

                }

				}

		}
        return ret;
    }

    /**
     * Clears the layout map first, under its lock, so no cached ThemeDrawable is handed out after
     * the bitmaps below are recycled. It then recycles and removes the cached bitmaps, resets the
     * provider and recycles BitmapCache.
     */
    public final void clearCache()
	{
		synchronized (layoutCache) {
            layoutCache.clear();
        }

        // Each bitmap is recycled unless it already is, then removed.
        Iterator itr = bitmapCache.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            Bitmap del = (Bitmap) bitmapCache.get(key);
            if (del != null && del.isRecycled() == false)
                del.recycle();
            // Removing through the iterator avoids a ConcurrentModificationException from changing
            // the map during iteration.
            itr.remove();
        }

        // Resets the provider's state as well.
        if (resourceProvider != null) {
            resourceProvider.reset();
        }

        BitmapCache.recycleAll();
    }

    /**
     * Runs ThemeAssetCopier on a new background thread and returns at once; each call starts
     * another thread.
     */
    public final void preload() {
        new Thread(new ThemeAssetCopier(this)).start();
    }
}
