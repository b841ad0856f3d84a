/*
 * Integer ids for the app's XML resources, whose names point to keyboard layouts for several input
 * schemes, settings screens and a plugin entry.
 */
package com.oblaren.inputmethod;

public final class R$xml {
    /**
     * Values step up by one in the order listed, from 0x7f050000 to 0x7f050019, so each of the 26
     * names has its own id.
     */
    public static final int gbime_email_abc=0x7f050000;
    public static final int gbime_url_abc=0x7f050001;
    public static final int ime_abc_9=0x7f050002;
    public static final int ime_alphabetic_setting=0x7f050003;
    public static final int ime_bpmf_9=0x7f050004;
    public static final int ime_bpmf_explicit=0x7f050005;
    public static final int ime_cangjie_26=0x7f050006;
    public static final int ime_eng_abc_26=0x7f050007;
    public static final int ime_fullscreen_handwrite_kb=0x7f050008;
    public static final int ime_method=0x7f050009;
    public static final int ime_number_9=0x7f05000a;
    public static final int ime_pinyin_26=0x7f05000b;
    public static final int ime_pinyin_9=0x7f05000c;
    public static final int ime_pinyin_setting_fuzz=0x7f05000d;
    public static final int ime_punct_9=0x7f05000e;
    public static final int ime_setting_handwrite=0x7f05000f;
    public static final int ime_setting_voice=0x7f050010;
    public static final int ime_settings=0x7f050011;
    public static final int ime_settings_input=0x7f050012;
    public static final int ime_settings_keyboard=0x7f050013;
    public static final int ime_settings_others=0x7f050014;
    public static final int ime_settings_update=0x7f050015;
    public static final int ime_settings_userdict=0x7f050016;
    public static final int ime_stroke_9=0x7f050017;
    /**
     * Code referring to this id must use the spelling keybord_sample as it stands.
     */
    public static final int keybord_sample=0x7f050018;
    public static final int xueu_plugin=0x7f050019;
}
