package com.oblaren.inputmethod.theme;

public final class ThemeInfo extends BaseThemeInfo {

    public String name;
    public int type;
    public boolean enabled;
    public int state = 0;
}
