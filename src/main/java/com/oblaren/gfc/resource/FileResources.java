/*
 * Serves theme assets from files under the owner's themeDir. Images are found by a density-suffix
 * search, while colors and config values come from two XML files that are parsed into maps on the
 * first query that needs them. Each loader sets its loaded flag before parsing, so a missing or
 * broken file is not reread until release clears the maps and flags. A string entry and a filling
 * array share one config map keyed by name, and getString and getList return null when the stored
 * value has the other type.
 */
package com.oblaren.gfc.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBMiscUtils.storage.BaseStorage;
import com.oblaren.gfc.GBMiscUtils.sdk.SdkVersionUtils;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.cache.CachedDrawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class FileResources implements ResourceSource {
    
    /**
     * Density buckets from highest to lowest. findDensityFile starts at the device's bucket and
     * walks toward the end, so lower densities serve as fallbacks and higher ones are never tried.
     */
    private String[] densityNames;
    private List densityList;
    
    /**
     * Maps a color name to its parsed ARGB value; filled by loadColors.
     */
    private final HashMap<String, Integer> colorMap;
    /**
     * Maps a config key to either a String value or an ArrayList of FillingEntity objects; filled
     * by loadConfig.
     */
    private final HashMap<String, Object> configMap;
    private boolean colorsLoaded;
    private boolean configLoaded;
    private ThemeResources owner;
    
    public FileResources(ThemeResources owner) {
        this.owner = owner;
        colorMap = new HashMap<String, Integer>();
        configMap = new HashMap<String, Object>();
        colorsLoaded = false;
        configLoaded = false;
        
        densityNames = new String[]{"xhdpi", "hdpi", "mdpi", "ldpi"};
        densityList = Arrays.asList(densityNames);
    }
    
    /**
     * Returns a parser positioned at the start of the named theme XML, or null when the file
     * cannot be opened, read or parsed. The file stream is closed before returning in every case,
     * and both branches hand the parser an in-memory copy of the content.
     */
    private XmlPullParser openXml(String xml) {
        XmlPullParser parser = null;
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(resolveFile(xml));
            parser = XmlPullParserFactory.newInstance().newPullParser();
            
            if (SdkVersionUtils.isNewSdk()) {
                // The BOM stream drops a leading UTF-8 byte order mark (false means the mark is
                // not kept), so the parser starts at the XML itself.
                BOMInputStream bomis = new BOMInputStream(fis, false, ByteOrderMark.UTF_8);
                // The content is read into memory so the file can be closed before returning.
                parser.setInput(new ByteArrayInputStream(IOUtils.toByteArray(bomis)), "UTF-8");
            } else {
                // Reads available() bytes in one call and decodes them as UTF-8 text.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                String text = new String(buffer, "UTF-8");
                
                parser.setInput(new StringReader(text));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including running out of memory for the buffer, yields null, which both
            // loaders treat as having no data.
            parser = null;
            
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            parser = null;
            
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parser;
    }

    /**
     * Rebuilds colorMap from gbime_theme_colors.xml and returns true only if the whole document
     * was read. hasColor and getColor ignore the result and read colorMap directly.
     */
    private boolean loadColors(Context context) {
        boolean ret = false;
        final String xml = "gbime_theme_colors.xml";
        
        colorMap.clear();
        // The flag is set before any early return, so a missing or malformed file leaves an empty
        // or partial map instead of causing a reparse on every lookup.
        colorsLoaded = true;
        
        try {
            String fn = resolveFile(xml);
            if (!BaseStorage.fileExists(fn)) {
                return ret;
            }
            
            XmlPullParser parser = openXml(xml);
            if (parser == null) {
                return ret;
            }
            
            while (true) {
                int et = parser.next();
                if (et == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                
                if (et != XmlPullParser.START_TAG) {
                    continue;
                }
                
                if (parser.getName().equals("color")) {
                    String n = null;
                    String v = null;
                    
                    // The name is taken from attribute index 0, whatever that attribute is called.
                    // nextText moves the parser past the element's end tag.
                    n = parser.getAttributeValue(0);
                    v = parser.nextText();
                    
                    // Empty values are skipped. A value that Color.parseColor rejects throws,
                    // which ends the parse, keeps the colors read so far and returns false.
                    // Example: <color name="key_text">#FF202020</color> stores key_text as
                    // 0xFF202020.
                    if (v != null && v.length() > 0) {
                        GBLogUtils.DEBUG_DISPLAY(this, "#######name:" + n + " val:" + v);
                        int cv = Color.parseColor(v);
                        colorMap.put(n, cv);
                    }
                }
            }
            
            GBLogUtils.DEBUG_DISPLAY(this, "Dumpping color map ...");
            for (String key : colorMap.keySet()) {
                GBLogUtils.DEBUG_DISPLAY(this, key + " value:" + 
                        Integer.toHexString(colorMap.get(key)).toUpperCase());
            }
            
            ret = true;
            
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Builds themeDir/file and returns it only if that file exists, otherwise null.
     */
    private String resolveFile(String file) {
        file = owner.themeDir + File.separator + file;
        return !BaseStorage.fileExists(file) ? null : file;
    }
    
    /**
     * Rebuilds configMap from gbime_theme_config.xml. arrayName tracks the currently open
     * filling-array so that filling-entity elements attach to it.
     */
    private boolean loadConfig(Context context) {
        boolean ret = false;
        final String xml = "gbime_theme_config.xml";
        
        configMap.clear();
        configLoaded = true;
        
        try {
            String fn = resolveFile(xml);
            if (!BaseStorage.fileExists(fn)) {
                return ret;
            }
            
            XmlPullParser parser = openXml(xml);
            if (parser == null) {
                return ret;
            }
            
            String arrayName = null;
            for (;;) {
                int et = parser.next();
                if (et == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                
                if (et == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    
                    if (name.equals("string")) {
                        String key = null;
                        String val = null;
                        
                        // As with colors, the key is attribute index 0 and the value is the
                        // element text; empty values are skipped.
                        key = parser.getAttributeValue(0);
                        val = parser.nextText();
                        
                        if (val != null && val.length() > 0) {
                            GBLogUtils.DEBUG_DISPLAY(this, "#######name:" + key + " val:" + val);
                            configMap.put(key, val);
                        }
                        
                    } else if (name.equals("filling-array")) {
                        // Opening an array stores a new empty list under its name, replacing any
                        // earlier string or array with that name.
                        arrayName = parser.getAttributeValue(0);
                        if (arrayName != null) {
                            ArrayList array = new ArrayList();
                            configMap.put(arrayName, array);
                        }
                        
                    } else if (name.equals("filling-entity")) {
                        // An entity outside any open array, or inside one whose name attribute was
                        // missing, is dropped.
                        if (arrayName != null) {
                            ArrayList list = (ArrayList) configMap.get(arrayName);
                            if (list != null) {
                                int count = parser.getAttributeCount();
                                
                                String attrName, attrVal;
                                FillingEntity fe = new FillingEntity(owner);
                                
                                // Attributes are matched by name in any order, and others are
                                // ignored. parseBoolean gives false for anything but "true" in any
                                // case. A non-numeric start or end throws and aborts the rest of
                                // the file. Example: <filling-entity scale="true" start="0"
                                // end="10"/> adds an entity with scale true, start 0 and end 10 to
                                // the open array.
                                for (int i = 0; i < count; i++) {
                                    attrName = parser.getAttributeName(i);
                                    attrVal = parser.getAttributeValue(i);
                                    
                                    if (attrName.equals("scale")) {
                                        fe.scale = Boolean.parseBoolean(attrVal);
                                        
                                    } else if (attrName.equals("start")) {
                                        fe.start = Integer.parseInt(attrVal);
                                        
                                    } else if (attrName.equals("end")) {
                                        fe.end = Integer.parseInt(attrVal);
                                    }
                                }
                                
                                list.add(fe);
                            }
                        }
                    }
                    
                } else if (et == XmlPullParser.END_TAG) {
                    final String name = parser.getName();
                    
                    // Closing the array stops attachment, so later entities need a new
                    // filling-array around them.
                    if (name.equals("filling-array")) {
                        arrayName = null;
                    }
                }
            }
            
            GBLogUtils.DEBUG_DISPLAY(this, "Dumpping config map ...");
            for (String key : configMap.keySet()) {
                GBLogUtils.DEBUG_DISPLAY(this, key + " value:" 
                        + configMap.get(key));
            }
            
            ret = true;
            
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Maps screenDensity to a bucket: 320 and above is xhdpi, and exactly 240, 160 or 120 give
     * hdpi, mdpi and ldpi; any other value gives no bucket. It then tries name_bucket.9.png before
     * name_bucket.png, moving to lower buckets, then the unsuffixed name.9.png and name.png, and
     * returns null if none exists. Example: at 240 the order is name_hdpi.9.png, name_hdpi.png,
     * name_mdpi.9.png through name_ldpi.png, then name.9.png and name.png; at 213 only the last
     * two are tried.
     */
    private String findDensityFile(String name) {
        String u = "";
        if (320 <= owner.screenDensity) {
            u = "xhdpi";
        } else if (240 == owner.screenDensity) {
            u = "hdpi";
        } else if (160 == owner.screenDensity) {
            u = "mdpi";
        } else if (120 == owner.screenDensity) {
            u = "ldpi";
        }
        
        final int index = densityList.indexOf(u);
        if (index >= 0) {
            for (int i = index; i < densityNames.length; i++) {
                String n = name + "_" + densityNames[i];
                String t = owner.themeDir + File.separator + n + ".9.png";
                if (BaseStorage.fileExists(t)) {
                    return t;
                } else {
                    t = owner.themeDir + File.separator + n + ".png";
                    if (BaseStorage.fileExists(t)) {
                        return t;
                    }
                }
            }
        }
        
        String path = owner.themeDir + File.separator + name + ".9.png";
        if (!BaseStorage.fileExists(path)) {
            path = owner.themeDir + File.separator + name + ".png";
            if (!BaseStorage.fileExists(path)) {
                path = null;
            }
        }
        
        return path;
    }
    
    /**
     * Returns null when no file is found, which lets ThemeResources fall back to DefaultResources;
     * found files are decoded through the shared bitmapCache.
     */
    @Override
    public final CachedDrawable loadBitmap(Context context, String name, 
            int reqWidth, int reqHeight, Bitmap.Config config) {
        CachedDrawable cd = null;
        
        final String path = findDensityFile(name);
        if (path != null) {
            cd = CachedDrawable.createFromFile(context, path, reqWidth, reqHeight, config, owner.bitmapCache);
        }
        
        return cd;
    }
    
    /**
     * Clears both maps and both flags so that the next color or config lookup reparses the XML
     * files.
     */
    @Override
    public final void release() {
        colorMap.clear();
        colorsLoaded = false;
        configMap.clear();
        configLoaded = false;
    }
    
    @Override
    public final boolean hasColor(Context context, String name) {
        if (!colorsLoaded) {
            loadColors(context);
        }
        return colorMap.containsKey(name);
    }
    
    /**
     * A missing name gives 0, so callers use hasColor to tell absence from a zero color.
     */
    @Override
    public final int getColor(Context context, String name) {
        if (!colorsLoaded) {
            loadColors(context);
        }
        return !colorMap.containsKey(name) ? 0 : ((Integer) colorMap.get(name));
    }
    
    @Override
    public final Drawable getDrawable(Context context, String name) {
        Drawable d = null;
        
        final String path = findDensityFile(name);
        if (path != null) {
            d = EngineUtils.loadDrawableFromPath(context, path);
        }
        return d;
    }
    
    /**
     * Only the image header is decoded (inJustDecodeBounds), which gives the size without
     * allocating pixels.
     */
    @Override
    public final Rect getBounds(Context context, String name) {
        Rect r = null;
        
        final String path = findDensityFile(name);
        if (path != null) {
            r = new Rect();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            r.set(0, 0, opt.outWidth, opt.outHeight);
        }
        
        return r;
    }
    
    /**
     * Returns null for a missing key and for a key that holds a filling array.
     */
    @Override
    public final String getString(Context context, String key) {
        if (!configLoaded) {
            loadConfig(context);
        }
        
        Object o = configMap.get(key);
        return o == null || !(o instanceof String) ? null : (String) o;
    }

    /**
     * Returns the stored list object itself; returns null for a missing key or for a key that
     * holds a string.
     */
    @Override
    public final ArrayList getList(Context context, String key) {
        if (!configLoaded) {
            loadConfig(context);
        }
        
        Object list = configMap.get(key);
        return list == null || !(list instanceof ArrayList) ? null : (ArrayList) list;
    }
}
