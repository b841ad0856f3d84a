/*
 * Hands out square bitmaps sized from the display's longer side, rounded up to one of a few fixed
 * sizes. Bitmaps are cached per owner object, so repeated requests for the same owner and size
 * share one bitmap. recycleAll recycles every bitmap held in either owner map, then empties the
 * sized map.
 */
package com.oblaren.inputmethod.support;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.oblaren.gbime.engine.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class BitmapCache {
    private static HashMap bitmapsByOwner = new HashMap();
    private static HashMap sizedBitmapsByOwner = new HashMap();

    public static Bitmap getCachedBitmap(Resources res, Object owner, Bitmap.Config config) {
        // The longer screen side picks the size. Up to 480 it is used as is, and 481–800 gives
        // 800. Above that it rounds up to 960, 1024, 1280, 1440, 1600 or 1920, and anything longer
        // is used as is. For example, 1080x2340 gives 2340 and 720x1280 gives 1280; a non-positive
        // side gives 800.
        int bmpSize = 800;
        int size1 = res.getDisplayMetrics().widthPixels;
        int size2 = res.getDisplayMetrics().heightPixels;
        if (size1 > size2) {
            size2 = size1;
        }
        if (size2 <= 0 || size2 > 480) {
            if (size2 > 800) {
                if (size2 <= 960) {
                    bmpSize = 960;
                } else if (size2 <= 1024) {
                    bmpSize = 1024;
                } else if (size2 <= 1280) {
                    bmpSize = 1280;
                } else if (size2 <= 1440) {
                    bmpSize = 1440;
                } else if (size2 <= 1600) {
                    bmpSize = 1600;
                } else if (size2 <= 1920) {
                    bmpSize = 1920;
                } else {
                    bmpSize = size2;
                }
            }
        } else {
            bmpSize = size2;
        }
        HashMap cachedBitmapsMap = (HashMap) sizedBitmapsByOwner.get(owner);
        if (cachedBitmapsMap == null) {
            cachedBitmapsMap = new HashMap();
            sizedBitmapsByOwner.put(owner, cachedBitmapsMap);
        }
        // The key repeats the size, for example "1280 1280". Because each owner has its own map,
        // two owners never share a bitmap.
        String key = new StringBuilder(String.valueOf(bmpSize)).append(" ").append(bmpSize).toString();
        Bitmap cachedBitmap = (Bitmap) cachedBitmapsMap.get(key);
        if (cachedBitmap != null) {
            return cachedBitmap;
        }
        EngineUtils.logDebugTag(owner.toString(), new StringBuilder("BitmapCache create: ").append(key).toString());
        // A bitmap is created only on a miss and is kept until recycleAll.
        Bitmap bitmap = Bitmap.createBitmap(bmpSize, bmpSize, config);
        cachedBitmapsMap.put(key, bitmap);
        return bitmap;
    }

    public static void recycleAll() {
        for (Object key : bitmapsByOwner.keySet()) {
            ArrayList<Bitmap> bitmaps = (ArrayList) bitmapsByOwner.get(key);
            if (bitmaps != null) {
                for (Bitmap bitmap : bitmaps) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        for (Object key : sizedBitmapsByOwner.keySet()) {
            HashMap cachedBitmapsMap = (HashMap) sizedBitmapsByOwner.get(key);
            if (cachedBitmapsMap != null) {
                for (Object value : cachedBitmapsMap.values()) {
                    Bitmap bitmap = (Bitmap) value;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        sizedBitmapsByOwner.clear();
    }
}
