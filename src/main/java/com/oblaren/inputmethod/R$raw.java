/*
 * Integer ids for the app's raw resources, one constant per resource; the values run consecutively
 * from 0x7f060000 to 0x7f060008, so no two names share an id.
 */
package com.oblaren.inputmethod;

public final class R$raw {
    public static final int emoji=0x7f060000;
    public static final int ime_gb_big5=0x7f060001;
    public static final int ime_gb_en=0x7f060002;
    public static final int ime_gb_gbk=0x7f060003;
    public static final int ime_hw_china=0x7f060004;
    public static final int ime_hw_taiwan=0x7f060005;
    public static final int s2t=0x7f060006;
    public static final int s2t_phrase=0x7f060007;
    public static final int usefulexps=0x7f060008;
}
