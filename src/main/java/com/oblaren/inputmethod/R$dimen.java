/*
 * Holds the IDs of the app's 162 dimension resources as compile-time int constants that
 * referencing classes embed directly. A constant is only a lookup key: the size it names is
 * resolved by the platform's resources at run time and can differ by screen, so no layout math
 * should treat these numbers as pixels. Values cover 0x7f090000 to 0x7f0900a1 without gaps or
 * repeats; fields are listed by name, not ID.
 */
package com.oblaren.inputmethod;

public final class R$dimen {
    /**
     * The adjust_sign sizes occupy 0x7f090040 through 0x7f09004a plus adjust_sign_textsize at
     * 0x7f09004d; full_line_width and margin_line_width sit between them at 0x4b and 0x4c, so the
     * group is not one unbroken ID range.
     */
    public static final int adjust_sign_button_bottom_margin = 0x7f090044;
    public static final int adjust_sign_button_gap = 0x7f090045;
    public static final int adjust_sign_button_height = 0x7f090046;
    public static final int adjust_sign_button_textsize = 0x7f090043;
    public static final int adjust_sign_button_width = 0x7f090047;
    public static final int adjust_sign_image_height = 0x7f090048;
    public static final int adjust_sign_line_view_height = 0x7f090049;
    public static final int adjust_sign_line_width = 0x7f09004a;
    public static final int adjust_sign_location_button_height = 0x7f090041;
    public static final int adjust_sign_location_button_width = 0x7f090042;
    public static final int adjust_sign_location_click_area = 0x7f090040;
    public static final int adjust_sign_textsize = 0x7f09004d;
    public static final int alphabet_size = 0x7f09009f;
    /**
     * Candidate-bar sizes fill 0x7f090003 to 0x7f09000b, from the item gap at 0x03 to the manage
     * height at 0x0b, with the two coinciding text sizes at 0x09 and 0x0a in between.
     */
    public static final int candidate_container_button_width = 0x7f090007;
    public static final int candidate_container_height = 0x7f090005;
    public static final int candidate_division_line_width = 0x7f090008;
    public static final int candidate_text_size = 0x7f090006;
    public static final int composing_height = 0x7f09000d;
    public static final int composing_text_size = 0x7f09000e;
    /**
     * Emoji sizes fill 0x7f090074 to 0x7f09007a; inputmode_category_textsize follows at 0x7b, just
     * before the edit-panel block.
     */
    public static final int emoji_image_padding = 0x7f090076;
    public static final int emoji_image_width = 0x7f090075;
    public static final int emoji_symbol_height = 0x7f090078;
    public static final int emoji_symbol_text_size = 0x7f090074;
    public static final int emoji_symbol_width = 0x7f090077;
    public static final int emoji_type_bottombar_height = 0x7f09007a;
    public static final int emoji_type_image_width = 0x7f090079;
    public static final int full_line_width = 0x7f09004b;
    public static final int gbime_candidate_font_shrink = 0x7f090091;
    public static final int gbime_candidate_item_h_gap = 0x7f090003;
    public static final int gbime_candidate_padding_LR = 0x7f090092;
    public static final int gbime_coinciding_horizontal_view_text_size = 0x7f090009;
    public static final int gbime_coinciding_text_size = 0x7f09000a;
    /**
     * Edit-panel sizes run 0x7f09007c to 0x7f090087: button widths first (select, select all,
     * arrows), then operate height, the three margins, four icon widths, and the default view
     * height last at 0x87.
     */
    public static final int gbime_edit_arrows_btn_width = 0x7f09007e;
    public static final int gbime_edit_arrows_icon_width = 0x7f090083;
    public static final int gbime_edit_btn_margin = 0x7f090080;
    public static final int gbime_edit_btn_margin_normal = 0x7f090081;
    public static final int gbime_edit_delete_icon_width = 0x7f090084;
    public static final int gbime_edit_layout_margin = 0x7f090082;
    public static final int gbime_edit_operate_btn_height = 0x7f09007f;
    public static final int gbime_edit_operate_icon_width = 0x7f090085;
    public static final int gbime_edit_select_all_btn_width = 0x7f09007d;
    public static final int gbime_edit_select_btn_width = 0x7f09007c;
    public static final int gbime_edit_select_icon_width = 0x7f090086;
    public static final int gbime_edit_view_default_height = 0x7f090087;
    /**
     * Feature item icon width 0x93, height 0x94 and padding 0x95 precede the input-mode icon width
     * 0x96 and height 0x97; in both groups the width takes the lower ID.
     */
    public static final int gbime_featues_view_item_icon_height = 0x7f090094;
    public static final int gbime_featues_view_item_icon_width = 0x7f090093;
    public static final int gbime_featues_view_item_padding = 0x7f090095;
    /**
     * Guide sizes fill 0x7f09000f to 0x7f09001f, and each step_1 entry has a step_2 twin, e.g.
     * title heights 0x13 and 0x14, text tops 0x15 and 0x17, ok tops 0x16 and 0x18, so changing one
     * step's spacing leaves the other step as it was.
     */
    public static final int gbime_guide_btn_height = 0x7f090012;
    public static final int gbime_guide_btn_width = 0x7f090011;
    public static final int gbime_guide_complete_martop = 0x7f090019;
    public static final int gbime_guide_content_height = 0x7f09000f;
    public static final int gbime_guide_seqarator_marleft = 0x7f09001a;
    public static final int gbime_guide_seqarator_marright = 0x7f09001b;
    public static final int gbime_guide_step_1_icon_height = 0x7f09001c;
    public static final int gbime_guide_step_1_icon_width = 0x7f09001d;
    public static final int gbime_guide_step_1_ok_martop = 0x7f090016;
    public static final int gbime_guide_step_1_title_height = 0x7f090013;
    public static final int gbime_guide_step_1_tv_martop = 0x7f090015;
    public static final int gbime_guide_step_2_icon_height = 0x7f09001e;
    public static final int gbime_guide_step_2_icon_width = 0x7f09001f;
    public static final int gbime_guide_step_2_ok_martop = 0x7f090018;
    public static final int gbime_guide_step_2_title_height = 0x7f090014;
    public static final int gbime_guide_step_2_tv_martop = 0x7f090017;
    public static final int gbime_guide_title_height = 0x7f090010;
    public static final int gbime_inputmode_view_item_icon_height = 0x7f090097;
    public static final int gbime_inputmode_view_item_icon_width = 0x7f090096;
    public static final int gbime_keyboard_bpmf_explicit_keyLabelTextPosY = 0x7f090030;
    public static final int gbime_keyboard_key_label_text_pos_y = 0x7f09002f;
    public static final int gbime_symbol_height = 0x7f09000c;
    /**
     * The three toolbar sizes hold the lowest IDs: ime_toolbar_key_margin_top 0x7f090000, popup
     * text size 0x01, background top 0x02.
     */
    public static final int gbime_toolbar_bg_top = 0x7f090002;
    public static final int gbime_toolbar_popup_textsize = 0x7f090001;
    public static final int gbime_usefulexps_type_item_height = 0x7f090090;
    /**
     * The voice image width has a base ID 0x7f09008c and three variants, min 0x8d, mid 0x8e and
     * max 0x8f, so ID order runs min to max while name order runs max to min.
     */
    public static final int gbime_voice_image_width = 0x7f09008c;
    public static final int gbime_voice_image_width_max = 0x7f09008f;
    public static final int gbime_voice_image_width_mid = 0x7f09008e;
    public static final int gbime_voice_image_width_min = 0x7f09008d;
    /**
     * The landscape bottom margin is its own ID, 0x7f09008b, next to the default at 0x7f09008a; it
     * is read only where code names it, since the platform does not swap one ID for another by
     * orientation.
     */
    public static final int gbime_voice_language_popupwindow_y = 0x7f090088;
    public static final int gbime_voice_popupwindow_height = 0x7f090089;
    public static final int gbime_voice_popupwindow_margin_bottom = 0x7f09008a;
    public static final int gbime_voice_popupwindow_margin_bottom_landscape = 0x7f09008b;
    /**
     * Handwriting area margins take consecutive IDs in the order left 0x7f09003c, top 0x3d, right
     * 0x3e, bottom 0x3f, unlike the name order shown.
     */
    public static final int handwrite_area_bottom_margin = 0x7f09003f;
    public static final int handwrite_area_left_margin = 0x7f09003c;
    public static final int handwrite_area_right_margin = 0x7f09003e;
    public static final int handwrite_area_top_margin = 0x7f09003d;
    /**
     * Brush sizes run maxwidth 0x7f090036, miniwidth 0x37, speed step 0x38 and width 0x39,
     * directly after handwrite_max_recognise_time at 0x35.
     */
    public static final int handwrite_brush_maxwidth = 0x7f090036;
    public static final int handwrite_brush_miniwidth = 0x7f090037;
    public static final int handwrite_brush_speed_step = 0x7f090038;
    public static final int handwrite_brush_width = 0x7f090039;
    public static final int handwrite_max_recognise_time = 0x7f090035;
    public static final int ime_candidate_all_button = 0x7f090004;
    public static final int ime_candidate_manage_heigh = 0x7f09000b;
    public static final int ime_toolbar_key_margin_top = 0x7f090000;
    public static final int inputmode_category_textsize = 0x7f09007b;
    /**
     * Identifiers beginning keboard and keboardView (0x28, 0x29, 0x2b and 0x31 to 0x34) sit among
     * the keyboard ones (0x20 to 0x2e), so a search on one prefix misses the other.
     */
    public static final int keboardView_paddingBottom = 0x7f090032;
    public static final int keboardView_paddingTop = 0x7f090031;
    public static final int keboardView_previewTextSizeLarge = 0x7f090033;
    public static final int keboardView_previewWidth = 0x7f090034;
    public static final int keboard_cangjie_labelTextSize = 0x7f090029;
    public static final int keboard_keyTextSize = 0x7f09002b;
    public static final int keboard_labelTextSize = 0x7f090028;
    public static final int keyboard_bpmf_9_labelTextSize = 0x7f09002a;
    public static final int keyboard_bpmf_explicit_keyheight = 0x7f090027;
    /**
     * keyboard_height has the lowest keyboard ID, 0x7f090020, and the block through 0x7f090034
     * also holds the two gbime_keyboard label positions at 0x2f and 0x30.
     */
    public static final int keyboard_height = 0x7f090020;
    public static final int keyboard_horizontalgap = 0x7f09002d;
    public static final int keyboard_key_popupcharacters_text_size = 0x7f090025;
    public static final int keyboard_keyheight = 0x7f090026;
    public static final int keyboard_padding = 0x7f09002c;
    public static final int keyboard_preview_height = 0x7f090023;
    public static final int keyboard_preview_offset = 0x7f090022;
    public static final int keyboard_shadow_radius = 0x7f090021;
    public static final int keyboard_theme_icon_height = 0x7f09003b;
    public static final int keyboard_theme_icon_width = 0x7f09003a;
    public static final int keyboard_vertical_correction = 0x7f090024;
    public static final int keyboard_verticalgap = 0x7f09002e;
    public static final int margin_line_width = 0x7f09004c;
    /**
     * The mdb sizes fill 0x7f090052 to 0x7f090067, ending with the dialog height 0x66 and width
     * 0x67; the simple alert dialog's height, button width and button height come just before at
     * 0x63, 0x64 and 0x65.
     */
    public static final int mdb_dialog_height = 0x7f090066;
    public static final int mdb_dialog_width = 0x7f090067;
    public static final int mdb_item_textview_leftmargin = 0x7f09005b;
    public static final int mdb_local_item_checkbox_margin = 0x7f090055;
    public static final int mdb_local_item_leftmargin = 0x7f09005c;
    public static final int mdb_local_item_margin = 0x7f090056;
    public static final int mdb_local_item_textview_textsize = 0x7f090057;
    public static final int mdb_more_button_bg_radius = 0x7f090054;
    public static final int mdb_more_layout_height = 0x7f090052;
    public static final int mdb_more_text_size = 0x7f090053;
    public static final int mdb_online_item_button_height = 0x7f09005f;
    public static final int mdb_online_item_button_textsize = 0x7f090061;
    public static final int mdb_online_item_button_width = 0x7f090060;
    public static final int mdb_online_item_checkbox_size = 0x7f090062;
    public static final int mdb_online_item_height = 0x7f09005a;
    public static final int mdb_online_item_small_triangle_height = 0x7f09005e;
    public static final int mdb_online_item_small_triangle_width = 0x7f09005d;
    public static final int mdb_online_item_textview_textsize = 0x7f090058;
    public static final int mdb_online_nodatas_message_size = 0x7f090059;
    public static final int mdb_simple_alertdialog_button_height = 0x7f090065;
    public static final int mdb_simple_alertdialog_button_width = 0x7f090064;
    public static final int mdb_simple_alertdialog_height = 0x7f090063;
    /**
     * Single-hand padding IDs follow left 0x7f09004e, top 0x4f, right 0x50, bottom 0x51, the same
     * left, top, right, bottom order as the handwriting margins.
     */
    public static final int single_hand_input_view_padding_bottom = 0x7f090051;
    public static final int single_hand_input_view_padding_left = 0x7f09004e;
    public static final int single_hand_input_view_padding_right = 0x7f090050;
    public static final int single_hand_input_view_padding_top = 0x7f09004f;
    /**
     * The prefix group here fills 0x7f090098 to 0x7f09009e, alphabet_size takes 0x9f, and the two
     * pad window sizes end the range at 0xa0 and 0xa1.
     */
    public static final int umeng_fb_item_content_size = 0x7f090099;
    public static final int umeng_fb_item_height = 0x7f090098;
    public static final int umeng_fb_item_line_height = 0x7f09009b;
    public static final int umeng_fb_item_time_size = 0x7f09009a;
    public static final int umeng_fb_record_btn_text_size = 0x7f09009d;
    public static final int umeng_fb_send_btn_text_size = 0x7f09009e;
    public static final int umeng_fb_spinner_padding_left = 0x7f09009c;
    public static final int umeng_socialize_pad_window_height = 0x7f0900a0;
    public static final int umeng_socialize_pad_window_width = 0x7f0900a1;
    /**
     * yiqiwo sizes fill 0x7f090068 to 0x7f090073, starting with layout height 0x68 and width 0x69
     * and ending with the title, main and item text sizes at 0x71, 0x72 and 0x73.
     */
    public static final int yiqiwo_item_layout_height = 0x7f09006c;
    public static final int yiqiwo_item_layout_line_height = 0x7f09006d;
    public static final int yiqiwo_item_radius = 0x7f090070;
    public static final int yiqiwo_item_text_size = 0x7f090073;
    public static final int yiqiwo_layout_bg_padding = 0x7f09006a;
    public static final int yiqiwo_layout_height = 0x7f090068;
    public static final int yiqiwo_layout_width = 0x7f090069;
    public static final int yiqiwo_main_text_margin = 0x7f09006e;
    public static final int yiqiwo_main_text_padding = 0x7f09006f;
    public static final int yiqiwo_main_text_size = 0x7f090072;
    public static final int yiqiwo_title_text_height = 0x7f09006b;
    public static final int yiqiwo_title_text_size = 0x7f090071;
}
