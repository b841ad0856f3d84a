/*
 * Holds the integer IDs of the app's animation resources as compile-time constants, so classes
 * that reference them build the number in and must be recompiled if a value changes.
 */
package com.oblaren.inputmethod;

public final class R$anim {
    /**
     * Values run from 0x7f040000 to 0x7f04000a, one per field with no gaps or repeats.
     */
    public static final int activity_zoom_in = 0x7f040000;
    public static final int activity_zoom_out = 0x7f040001;
    public static final int thememgr_delete_local_theme_anim = 0x7f040002;
    public static final int thememgr_down_anim = 0x7f040003;
    public static final int umeng_fb_audio_play_anim = 0x7f040004;
    public static final int umeng_socialize_fade_in = 0x7f040005;
    public static final int umeng_socialize_fade_out = 0x7f040006;
    public static final int umeng_socialize_shareboard_animation_in = 0x7f040007;
    public static final int umeng_socialize_shareboard_animation_out = 0x7f040008;
    public static final int umeng_socialize_slide_in_from_bottom = 0x7f040009;
    public static final int umeng_socialize_slide_out_from_bottom = 0x7f04000a;
}
