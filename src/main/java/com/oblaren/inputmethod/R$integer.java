/*
 * Holds the IDs of eleven integer resources, 0x7f0a0000 through 0x7f0a000a; each keycode_im_
 * constant is the ID of a stored number, not that number itself, so its value must be looked up
 * before use.
 */
package com.oblaren.inputmethod;

public final class R$integer {
    public static final int keyboard_key_alpha = 0x7f0a0000;
    public static final int keycode_im_9_num = 0x7f0a0005;
    public static final int keycode_im_9_sym = 0x7f0a0004;
    public static final int keycode_im_abc = 0x7f0a0009;
    public static final int keycode_im_en = 0x7f0a0002;
    public static final int keycode_im_eng = 0x7f0a0008;
    public static final int keycode_im_half_full = 0x7f0a0007;
    public static final int keycode_im_qwerty_sym = 0x7f0a0003;
    public static final int keycode_im_zh = 0x7f0a0001;
    public static final int keycode_im_zh_en = 0x7f0a0006;
    public static final int update_frequency = 0x7f0a000a;
}
