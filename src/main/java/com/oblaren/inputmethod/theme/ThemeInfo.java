/*
 * Public data holder for one theme; a new instance starts with state 0 and installed false.
 */
package com.oblaren.inputmethod.theme;

public final class ThemeInfo extends BaseThemeInfo {

    public String name;
    public int type;
    public boolean enabled;
    public int state = 0;
    public String about;
    public String themeSize;
    public String updateTime;
    public String[] previewImages;
    public String assetsPath;
    public int version;
    public boolean installed = false;
}
