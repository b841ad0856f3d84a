/*
 * Holds the IDs of the app's 81 color resources as compile-time int constants that referencing
 * classes embed directly. Each value is a key to be resolved through the platform's resources, not
 * an ARGB color itself. The values cover 0x7f080000 to 0x7f080050 without gaps or repeats, while
 * the fields are listed by name, so no code should assume neighbouring names have neighbouring
 * IDs.
 */
package com.oblaren.inputmethod;

public final class R$color {
    public static final int adjust_sign_button_color = 0x7f080027;
    public static final int adjust_sign_limit_line_color = 0x7f080025;
    public static final int adjust_sign_move_line_color = 0x7f080026;
    public static final int feedback_sendbtn_color = 0x7f08004a;
    public static final int gbime_associate_text_color_normal = 0x7f080005;
    public static final int gbime_associate_text_color_select = 0x7f080006;
    public static final int gbime_candidate_filter_btn_text_color = 0x7f080004;
    /**
     * The horizontal candidate normal and select colors take the two lowest color IDs, 0x7f080000
     * and 0x7f080001; each state of a pair is its own resource and is resolved separately.
     */
    public static final int gbime_candidate_horizontal_text_color_normal = 0x7f080000;
    public static final int gbime_candidate_horizontal_text_color_select = 0x7f080001;
    public static final int gbime_candidate_vertical_text_color = 0x7f080002;
    public static final int gbime_candidate_vertical_text_color_pressed = 0x7f080003;
    public static final int gbime_coinciding_area_font_color = 0x7f08000f;
    public static final int gbime_coinciding_area_font_color_select = 0x7f080010;
    public static final int gbime_coinciding_horizontal_text_color_normal = 0x7f08000c;
    public static final int gbime_coinciding_horizontal_text_color_select = 0x7f08000d;
    public static final int gbime_coinciding_vertical_text_color_normal = 0x7f08000e;
    public static final int gbime_composing_text_color = 0x7f080007;
    public static final int gbime_expression_symbol_bg_color = 0x7f08001a;
    public static final int gbime_expression_symbol_text_color = 0x7f08001b;
    public static final int gbime_extfeature_shortcut_checked_color = 0x7f080009;
    public static final int gbime_extfeature_shortcut_disable_color = 0x7f08000a;
    public static final int gbime_extfeature_shortcut_icon_color = 0x7f08001c;
    public static final int gbime_extfeature_shortcut_text_color = 0x7f080008;
    public static final int gbime_guide_bg_color = 0x7f08001d;
    public static final int gbime_guide_btn_text_color = 0x7f080020;
    public static final int gbime_guide_text_color = 0x7f080021;
    public static final int gbime_guide_title_bg_color = 0x7f08001e;
    public static final int gbime_guide_title_text_color = 0x7f08001f;
    public static final int gbime_inputmode_shortcut_text_color = 0x7f08000b;
    /**
     * The key text colors occupy 0x7f080011 through 0x7f080019, from highlight at 0x11 to
     * popup-characters pressed at 0x19, with the two shadow colors interleaved at 0x14 and 0x16.
     */
    public static final int gbime_keyboard_key_function_text_color = 0x7f080015;
    public static final int gbime_keyboard_key_function_text_shadow_color = 0x7f080016;
    public static final int gbime_keyboard_key_popupcharacters_pressed_text_color = 0x7f080019;
    public static final int gbime_keyboard_key_popupcharacters_text_color = 0x7f080012;
    public static final int gbime_keyboard_key_pressed_text_color = 0x7f080018;
    public static final int gbime_keyboard_key_preview_text_color = 0x7f080017;
    public static final int gbime_keyboard_key_text_color = 0x7f080013;
    public static final int gbime_keyboard_key_text_highlight_color = 0x7f080011;
    public static final int gbime_keyboard_key_text_shadow_color = 0x7f080014;
    /**
     * These two, with the three mdb_ button and online-item colors, take 0x7f08004b to 0x7f08004f;
     * feedback_sendbtn_color at 0x4a and yiqiwo_item_textcolor at 0x50 bracket them as the highest
     * color IDs.
     */
    public static final int gbime_mdb_captcha_color_selector = 0x7f08004b;
    public static final int gbime_mdb_textview_color_selector = 0x7f08004c;
    /**
     * By ID the usefulexps colors run title 0x7f08002b, operate enable 0x2c, operate disable 0x2d,
     * hint 0x2e, then button normal 0x2f and pressed 0x30, almost the reverse of the name order.
     */
    public static final int gbime_usefulexps_btn_bg_normal = 0x7f08002f;
    public static final int gbime_usefulexps_btn_bg_pressed = 0x7f080030;
    public static final int gbime_usefulexps_hint_text_color = 0x7f08002e;
    public static final int gbime_usefulexps_operate_text_disable_color = 0x7f08002d;
    public static final int gbime_usefulexps_operate_text_enable_color = 0x7f08002c;
    public static final int gbime_usefulexps_title_text_color = 0x7f08002b;
    public static final int mdb_item_text_normal_color = 0x7f080028;
    public static final int mdb_item_text_pressed_color = 0x7f080029;
    public static final int mdb_layout_color = 0x7f08002a;
    public static final int mdb_more_button_textcolor = 0x7f08004d;
    public static final int mdb_online_item_button_cancel_textcolor = 0x7f08004e;
    public static final int mdb_online_item_button_textcolor = 0x7f08004f;
    /**
     * Theme-manager colors form two-state pairs on consecutive IDs: title normal and selected at
     * 0x31 and 0x32, use button normal and touch at 0x33 and 0x34, local theme normal and used at
     * 0x35 and 0x36.
     */
    public static final int thememgr_local_item_use_btn_normal_color = 0x7f080033;
    public static final int thememgr_local_item_use_btn_touch_color = 0x7f080034;
    public static final int thememgr_local_theme_normal_text_color = 0x7f080035;
    public static final int thememgr_local_theme_used_text_color = 0x7f080036;
    public static final int thememgr_title_normal_color = 0x7f080031;
    public static final int thememgr_title_selected_color = 0x7f080032;
    /**
     * The group starting here fills 0x7f080037 to 0x7f08003c, and the next prefix group fills
     * 0x7f08003d to 0x7f080049.
     */
    public static final int umeng_fb_audo_dialog_bg = 0x7f08003c;
    public static final int umeng_fb_gray = 0x7f080038;
    public static final int umeng_fb_lightblue = 0x7f080037;
    public static final int umeng_fb_line = 0x7f080039;
    public static final int umeng_fb_secondary_text_light = 0x7f08003a;
    public static final int umeng_fb_white = 0x7f08003b;
    public static final int umeng_socialize_color_group = 0x7f08003e;
    public static final int umeng_socialize_comments_bg = 0x7f08003d;
    public static final int umeng_socialize_divider = 0x7f080041;
    public static final int umeng_socialize_edit_bg = 0x7f080048;
    public static final int umeng_socialize_grid_divider_line = 0x7f080049;
    public static final int umeng_socialize_list_item_bgcolor = 0x7f080040;
    public static final int umeng_socialize_list_item_textcolor = 0x7f08003f;
    public static final int umeng_socialize_text_friends_list = 0x7f080044;
    public static final int umeng_socialize_text_share_content = 0x7f080045;
    public static final int umeng_socialize_text_time = 0x7f080042;
    public static final int umeng_socialize_text_title = 0x7f080043;
    public static final int umeng_socialize_text_ucenter = 0x7f080047;
    public static final int umeng_socialize_ucenter_bg = 0x7f080046;
    /**
     * These three colors take 0x7f080022 to 0x7f080024, with web_bg first by ID even though it
     * sorts last by name.
     */
    public static final int webshell_master_input_key_hint_color_theme = 0x7f080023;
    public static final int webshell_master_input_key_text_color_theme = 0x7f080024;
    public static final int webshell_master_web_bg = 0x7f080022;
    public static final int yiqiwo_item_textcolor = 0x7f080050;
}
