/*
 * Maps each string resource of the input method's package to an int constant, so Java code can
 * name a string by field rather than by raw number and read its text at runtime through
 * Context.getString or Resources.getString. The values span 2131165184 to 2131165814, a range of
 * 631 numbers, and the class declares 631 fields. Declaration order does not follow numeric order:
 * fields with related names are often declared apart or out of sequence. The number is the only
 * link to the text, so look a field up by name and never derive an id from a neighbour's value.
 */
package com.oblaren.inputmethod;

/**
 * Holds no state and declares no methods, so there is nothing to set up or call in order. Every
 * field is a public static final int with a literal initializer, which makes it a compile-time
 * constant that javac copies into each class that reads it. A caller compiled against other values
 * keeps the old numbers until it is rebuilt, so change these values only together with a full
 * recompile. Being constants, they can also serve as case labels in a switch. The dollar sign is a
 * legal identifier character, so this top-level class is referred to literally as R$string.
 */
public final class R$string {
  /**
   * Worked number: 2131165253 is 69 above 2131165184, the smallest value declared here, so even
   * the first field listed does not hold the lowest id.
   */
  public static final int app_name=2131165253;
  public static final int ime_name=2131165254;
  /**
   * Holds only the id of a string resource; the version text itself is read at runtime through
   * getString and is not visible in this class.
   */
  public static final int ime_version=2131165255;
  public static final int more_candidate=2131165256;
  public static final int more_candidate_description=2131165257;
  /**
   * Declared after more_candidate_description (2131165257), yet its value 2131165260 is two above
   * the 2131165258 of the next field, gbime_candidate_board_word_single. Adding 1 to the previous
   * field's value would therefore land on the wrong string.
   */
  public static final int composing_is_too_long_text=2131165260;
  /**
   * These two entries take 2131165258 and 2131165259, the gap between more_candidate_description
   * and composing_is_too_long_text, even though they are declared after both.
   */
  public static final int gbime_candidate_board_word_single=2131165258;
  public static final int gbime_candidate_board_word_all=2131165259;
  /**
   * The gbime_extfeature_ entries from here onward run in declaration order from 2131165261 up to
   * 2131165275 with no gaps, so this is one of the few blocks where position and value agree.
   */
  public static final int gbime_extfeature_setting_text=2131165261;
  public static final int gbime_extfeature_feedback_text=2131165262;
  public static final int gbime_extfeature_useful_expressions_text=2131165263;
  public static final int gbime_extfeature_mdb_text=2131165264;
  public static final int gbime_extfeature_thememgr_text=2131165265;
  public static final int gbime_extfeature_layoutmgr_text=2131165266;
  public static final int gbime_extfeature_keyboard_height_adjustment_text=2131165267;
  public static final int gbime_extfeature_yiqiwo=2131165268;
  public static final int gbime_extfeature_eng_abc_switch=2131165269;
  public static final int gbime_extfeature_simple_traditional_switch=2131165270;
  public static final int gbime_extfeature_key_eng_abc_switch=2131165271;
  public static final int gbime_extfeature_single_hand_adjustment_text=2131165272;
  public static final int gbime_extfeature_key_single_hand_switch=2131165273;
  public static final int gbime_extfeature_key_simple_traditional_switch=2131165274;
  public static final int gbime_extfeature_app_ad_text=2131165275;
  /**
   * The input mode ids are not in declaration order. Traced: pinyin_9 is 2131165276 and pinyin_26
   * is 2131165277, but bpmf_9 jumps to 2131165282, and the values in between belong to the stroke
   * and handwrite fields declared below it (stroke 278, handwrite 279, stroke_t 280, handwrite_t
   * 281).
   */
  public static final int gbime_inputmode_pinyin_9=2131165276;
  public static final int gbime_inputmode_pinyin_26=2131165277;
  public static final int gbime_inputmode_bpmf_9=2131165282;
  public static final int gbime_inputmode_bpmf_explicit=2131165283;
  public static final int gbime_inputmode_cangjie=2131165284;
  public static final int gbime_inputmode_english=2131165285;
  /**
   * 2131165279 sits between stroke (2131165278) and stroke_t (2131165280), so the simplified and
   * traditional variants alternate in numeric order.
   */
  public static final int gbime_inputmode_handwrite=2131165279;
  public static final int gbime_inputmode_handwrite_t=2131165281;
  public static final int gbime_inputmode_stroke=2131165278;
  public static final int gbime_inputmode_stroke_t=2131165280;
  public static final int gbime_inputmode_type_simplified_chinese=2131165286;
  public static final int gbime_inputmode_type_traditional_chinese=2131165287;
  /**
   * From gbime_inputmode_add at 2131165288 the ids run in declaration order through the guide
   * entries to 2131165302.
   */
  public static final int gbime_inputmode_add=2131165288;
  public static final int gbime_inputmode_manage_title=2131165289;
  public static final int gbime_guide_title=2131165290;
  public static final int gbime_guide_step_1_title=2131165291;
  public static final int gbime_guide_step_1_content=2131165292;
  public static final int gbime_guide_step_1_ok=2131165293;
  public static final int gbime_guide_step_2_title=2131165294;
  public static final int gbime_guide_step_2_content=2131165295;
  public static final int gbime_guide_step_2_ok=2131165296;
  public static final int gbime_guide_checkbox_text=2131165297;
  public static final int gbime_guide_dialog_title=2131165298;
  public static final int gbime_guide_dialog_positive=2131165299;
  public static final int gbime_guide_dialog_negative=2131165300;
  public static final int gbime_guide_complete=2131165301;
  public static final int gbime_guide_progressdialog=2131165302;
  /**
   * The four plugin_ ids, 2131165303 to 2131165306, are consecutive and immediately followed by
   * the five label_ ids, 2131165307 to 2131165311.
   */
  public static final int plugin_pinyin_input=2131165303;
  public static final int plugin_stroke_input=2131165304;
  public static final int plugin_bpmf_input=2131165305;
  public static final int plugin_cangjie_input=2131165306;
  public static final int label_go_key=2131165307;
  public static final int label_next_key=2131165308;
  public static final int label_done_key=2131165309;
  public static final int label_send_key=2131165310;
  public static final int label_search_key=2131165311;
  /**
   * 2131165312 through 2131165317 cover the separator, clear, wildcard and three mode-label
   * entries; the spelling lable in the third name is part of the identifier and must be used
   * exactly as written.
   */
  public static final int ime_pinyin_separator=2131165312;
  public static final int ime_pinyin_clear=2131165313;
  public static final int ime_key_lable_wildcards=2131165314;
  public static final int ime_key_label_zh=2131165315;
  public static final int ime_key_label_abc=2131165316;
  public static final int ime_key_label_symbol=2131165317;
  /**
   * comma and period hold ids 2131165318 and 2131165319, not the punctuation characters
   * themselves; the characters are reached only through getString.
   */
  public static final int comma=2131165318;
  public static final int period=2131165319;
  public static final int ime_symbol_key_back=2131165320;
  public static final int keyboard_password=2131165321;
  public static final int ime_key_label_word_phrase=2131165322;
  /**
   * Each ime_toolbar_ item is paired with a _description entry whose value is exactly one higher,
   * for example setting 2131165323 and setting_description 2131165324, and the pairs run to
   * allsettings_description at 2131165340.
   */
  public static final int ime_toolbar_setting=2131165323;
  public static final int ime_toolbar_setting_description=2131165324;
  public static final int ime_toolbar_editor=2131165325;
  public static final int ime_toolbar_editor_description=2131165326;
  public static final int ime_toolbar_inputmode=2131165327;
  public static final int ime_toolbar_inputmode_description=2131165328;
  public static final int ime_toolbar_expression=2131165329;
  public static final int ime_toolbar_expression_description=2131165330;
  public static final int ime_toolbar_voice=2131165331;
  public static final int ime_toolbar_voice_description=2131165332;
  public static final int ime_toolbar_hidden=2131165333;
  public static final int ime_toolbar_hidden_description=2131165334;
  public static final int ime_toolbar_keyboardwrite=2131165335;
  public static final int ime_toolbar_keyboardwrite_description=2131165336;
  public static final int ime_toolbar_abcforecast=2131165337;
  public static final int ime_toolbar_abcforecast_description=2131165338;
  public static final int ime_toolbar_allsettings=2131165339;
  public static final int ime_toolbar_allsettings_description=2131165340;
  /**
   * setting, setting_enabled and setting_disabled take 2131165341 to 2131165343, directly below
   * the keyboard settings block declared further down.
   */
  public static final int setting=2131165341;
  public static final int setting_enabled=2131165342;
  public static final int setting_disabled=2131165343;
  /**
   * Declared before the keyboard settings, yet its value 2131165356 is higher than every
   * ime_settings_keyboard_ value (2131165344 to 2131165355). The three input_set entries fill 356
   * to 358, after the keyboard block numerically.
   */
  public static final int ime_settings_input_set_key=2131165356;
  public static final int ime_settings_input_set_summary=2131165357;
  public static final int ime_settings_input_set_title=2131165358;
  /**
   * ime_settings_keyboard_set_key is 2131165344, the first number after setting_disabled
   * (2131165343), so numerically the keyboard block follows the enable and disable texts.
   */
  public static final int ime_settings_keyboard_set_key=2131165344;
  public static final int ime_settings_keyboard_set_summary=2131165345;
  public static final int ime_settings_keyboard_set_title=2131165346;
  public static final int ime_settings_keyboard_sound_key=2131165347;
  public static final int ime_settings_keyboard_sound_title=2131165348;
  public static final int ime_settings_keyboard_vibrate_key=2131165349;
  public static final int ime_settings_keyboard_vibrate_title=2131165350;
  public static final int ime_settings_keyboard_pop_key=2131165351;
  public static final int ime_settings_keyboard_pop_summary=2131165352;
  public static final int ime_settings_keyboard_pop_title=2131165353;
  public static final int ime_settings_keyboard_candidate_size_key=2131165354;
  public static final int ime_settings_keyboard_candidate_size_title=2131165355;
  /**
   * From 2131165359 the association, space-select, user dictionary, contact import and dictionary
   * import and export entries run in declaration order to 2131165383.
   */
  public static final int ime_settings_input_association_key=2131165359;
  public static final int ime_settings_input_association_title=2131165360;
  public static final int ime_settings_input_space_selecte_key=2131165361;
  public static final int ime_settings_input_space_selecte_title=2131165362;
  public static final int ime_settings_userdict_key=2131165363;
  public static final int ime_settings_userdict_summary=2131165364;
  public static final int ime_settings_userdict_title=2131165365;
  public static final int setting_import_contact_key=2131165366;
  public static final int setting_import_contact_summary=2131165367;
  public static final int setting_import_contact_title=2131165368;
  public static final int setting_update_once_three_days=2131165369;
  public static final int setting_import_contact_progress_dialog_title=2131165370;
  public static final int setting_import_contact_progress_dialog_message=2131165371;
  /**
   * The spelling secceed here and in the related names below is part of each identifier, so
   * references must match it letter for letter.
   */
  public static final int setting_import_contact_secceed_message=2131165372;
  public static final int setting_import_contact_fail_message=2131165373;
  public static final int setting_import_user_dict_title=2131165374;
  public static final int setting_import_user_dict_progress_dialog_title=2131165375;
  public static final int setting_import_user_dict_progress_dialog_message=2131165376;
  public static final int setting_import_user_dict_secceed_message=2131165377;
  public static final int setting_export_user_dict_title=2131165378;
  public static final int setting_export_user_dict_progress_dialog_title=2131165379;
  public static final int setting_export_user_dict_progress_dialog_message=2131165380;
  public static final int setting_export_user_dict_secceed_message=2131165381;
  public static final int setting_import_user_dict_params=2131165382;
  public static final int setting_export_user_dict_params=2131165383;
  /**
   * The pinyin settings block starts at 2131165384, and setting_fuzz takes 2131165387. The next
   * two numbers, 2131165388 and 2131165389, belong to gbime_pinyin_setting_fuzz_key and _title,
   * which are declared much further down, so the first h_f entry starts at 2131165390.
   */
  public static final int ime_settings_pinyin_key=2131165384;
  public static final int ime_settings_pinyin_summary=2131165385;
  public static final int ime_settings_pinyin_title=2131165386;
  public static final int setting_fuzz=2131165387;
  /**
   * The six fuzzy pairs go key then title with titles one higher than keys: h_f 390/391, n_l
   * 392/393, k_g 394/395, ng_n 396/397, xh_x 398/399, r_l 400/401.
   */
  public static final int ime_pinyin_setting_fuzz_h_f_key=2131165390;
  public static final int ime_pinyin_setting_fuzz_h_f_title=2131165391;
  public static final int ime_pinyin_setting_fuzz_n_l_key=2131165392;
  public static final int ime_pinyin_setting_fuzz_n_l_title=2131165393;
  public static final int ime_pinyin_setting_fuzz_k_g_key=2131165394;
  public static final int ime_pinyin_setting_fuzz_k_g_title=2131165395;
  public static final int ime_pinyin_setting_fuzz_ng_n_key=2131165396;
  public static final int ime_pinyin_setting_fuzz_ng_n_title=2131165397;
  public static final int ime_pinyin_setting_fuzz_xh_x_key=2131165398;
  public static final int ime_pinyin_setting_fuzz_xh_x_title=2131165399;
  public static final int ime_pinyin_setting_fuzz_r_l_key=2131165400;
  public static final int ime_pinyin_setting_fuzz_r_l_title=2131165401;
  /**
   * The correction entries keep the spelling titile as part of their names; the pinyin pair is
   * 2131165402/2131165403 and the alphabetic block follows at 2131165404.
   */
  public static final int gbime_pinyin_setting_is_correction_key=2131165402;
  public static final int gbime_pinyin_setting_is_correction_titile=2131165403;
  public static final int ime_settings_alphabetic_key=2131165404;
  public static final int ime_settings_alphabetic_summary=2131165405;
  public static final int ime_settings_alphabetic_title=2131165406;
  public static final int gbime_alphabetic_setting_is_correction_key=2131165407;
  public static final int gbime_alphabetic_setting_is_correction_titile=2131165408;
  public static final int gbime_alphabetic_setting_auto_add_space_key=2131165409;
  public static final int gbime_alphabetic_setting_auto_add_space_titile=2131165410;
  /**
   * Declared as title, summary, key, but the values go title 2131165411, key 2131165412, summary
   * 2131165413, so summary and key are swapped relative to declaration order.
   */
  public static final int ime_settings_update_title=2131165411;
  public static final int ime_settings_update_summary=2131165413;
  public static final int ime_settings_update_key=2131165412;
  /**
   * The upgrade, update check and update setting entries continue in declaration order from
   * 2131165414 to 2131165431, ending with the gbime_update_ fields.
   */
  public static final int ime_upgrade_setting_key=2131165414;
  public static final int ime_settings_update_check_title=2131165415;
  public static final int ime_settings_update_check_summary=2131165416;
  public static final int ime_settings_update_check_key=2131165417;
  public static final int ime_settings_update_setting_title=2131165418;
  public static final int ime_settings_update_setting_key=2131165419;
  public static final int ime_update_checking=2131165420;
  public static final int ime_update_noupdate=2131165421;
  public static final int ime_update_new_version=2131165422;
  public static final int ime_update_notwifi=2131165423;
  public static final int ime_update_timeout=2131165424;
  public static final int gbime_settings_update_alert_title=2131165425;
  public static final int gbime_settings_update_ok=2131165426;
  public static final int gbime_settings_update_cancel=2131165427;
  public static final int gbime_update_newversion=2131165428;
  public static final int gbime_update_content=2131165429;
  public static final int gbime_update_size=2131165430;
  public static final int gbime_update_target_size=2131165431;
  /**
   * This trio runs backwards numerically: title 2131165434, summary 2131165433, key 2131165432.
   */
  public static final int ime_settings_others_set_title=2131165434;
  public static final int ime_settings_others_set_summary=2131165433;
  public static final int ime_settings_others_set_key=2131165432;
  public static final int ime_settings_user_experience_program_title=2131165435;
  public static final int ime_settings_user_experience_program_key=2131165436;
  /**
   * The handwrite settings are interleaved. Traced: the block key is 2131165437, its summary 438
   * and its title 439; then color_key 440, width_key 441, category_title 442, color_title 443 and
   * width_title 444, so each title sits a few numbers above its key.
   */
  public static final int ime_settings_handwrite_title=2131165439;
  public static final int ime_settings_handwrite_summary=2131165438;
  public static final int ime_settings_handwrite_key=2131165437;
  public static final int setting_handwrite_color_title=2131165443;
  public static final int setting_handwrite_color_key=2131165440;
  public static final int setting_handwrite_width_title=2131165444;
  public static final int setting_handwrite_width_key=2131165441;
  public static final int setting_handwrite_category_title=2131165442;
  /**
   * speed_key is 2131165445 and stroke_alpha_key 2131165446, but their titles are 448 and 447, so
   * the two titles come in the reverse order of the two keys.
   */
  public static final int setting_handwrite_speed_title=2131165448;
  public static final int setting_handwrite_speed_key=2131165445;
  public static final int setting_handwrite_stroke_alpha_title=2131165447;
  public static final int setting_handwrite_stroke_alpha_key=2131165446;
  /**
   * stroke_mask keeps title 2131165449 below key 2131165450, whereas frame_type (key 451, title
   * 452) and model (key 453, title 454) put the key first.
   */
  public static final int setting_handwrite_stroke_mask_title=2131165449;
  public static final int setting_handwrite_stroke_mask_key=2131165450;
  public static final int setting_handwrite_frame_type_title=2131165452;
  public static final int setting_handwrite_frame_type_key=2131165451;
  public static final int setting_handwrite_model_title=2131165454;
  public static final int setting_handwrite_model_key=2131165453;
  /**
   * The spelling disapper is part of this identifier. Here the key, 2131165455, is one lower than
   * the title, 2131165456.
   */
  public static final int gbime_handwrite_is_auto_disapper_titile=2131165456;
  public static final int gbime_handwrite_is_auto_disapper_key=2131165455;
  /**
   * The about entries are 2131165457 to 2131165459. The next number, 2131165460, is
   * custum_symbol_dialog_title declared further down, so the keyboard height entries start at
   * 2131165461.
   */
  public static final int ime_settings_about_title=2131165457;
  public static final int ime_settings_about_key=2131165458;
  public static final int ime_settings_about_summary=2131165459;
  public static final int keyboard_adjust_max_height=2131165461;
  public static final int keyboard_adjust_min_height=2131165462;
  public static final int keyboard_adjust_normal_height=2131165463;
  public static final int singlehand_adjust_size=2131165464;
  public static final int singlehand_adjust_orientation=2131165465;
  public static final int singlehand_gobackto_handsmode=2131165466;
  /**
   * The four message state ids run 2131165467 to 2131165470; after them, shortcut (2131165471) is
   * declared after restart_gbime (2131165472) despite being one lower.
   */
  public static final int message_state_on=2131165467;
  public static final int message_state_off=2131165468;
  public static final int message_eng_abc_state_on=2131165469;
  public static final int message_eng_abc_state_off=2131165470;
  public static final int restart_gbime=2131165472;
  public static final int gbime_shortcut_wo_activitys=2131165471;
  /**
   * feedback_hint through layout_manage_default_Layout run from 2131165473 to 2131165479 in
   * declaration order; the capital L in the last name is part of the identifier.
   */
  public static final int feedback_hint=2131165473;
  public static final int install_on_sdcard_tips=2131165474;
  public static final int layout_manage_text=2131165475;
  public static final int layout_manage_apply=2131165476;
  public static final int layout_manage_used=2131165477;
  public static final int layout_manage_default=2131165478;
  public static final int layout_manage_default_Layout=2131165479;
  /**
   * At 2131165460 this entry is numerically between ime_settings_about_summary and
   * keyboard_adjust_max_height, though it is declared after the layout entries.
   */
  public static final int custum_symbol_dialog_title=2131165460;
  /**
   * 2131165184 is the smallest value in the class. The download-utility entries climb by one in
   * declaration order to 2131165202, and the account entries continue straight on from 2131165203.
   */
  public static final int downloadutils_notification_state_copying=2131165184;
  public static final int downloadutils_notification_state_cancelling=2131165185;
  public static final int downloadutils_notification_state_canceled=2131165186;
  public static final int downloadutils_notification_state_failed=2131165187;
  public static final int downloadutils_notification_state_finished=2131165188;
  public static final int downloadutils_notification_state_transfering=2131165189;
  public static final int downloadutils_notification_state_connecting=2131165190;
  public static final int downloadutils_notification_first_ticker=2131165191;
  public static final int downloadutils_toast_downloading=2131165192;
  public static final int downloadutils_toast_insert_sd=2131165193;
  public static final int downloadutils_toast_invalid_param=2131165194;
  public static final int downloadutils_toast_busy=2131165195;
  public static final int downloadutils_toast_download_begin=2131165196;
  public static final int downloadutils_toast_max_task=2131165197;
  public static final int downloadutils_toast_task_not_found=2131165198;
  public static final int downloadutils_toast_network_fail=2131165199;
  public static final int downloadutils_button_label_cancel=2131165200;
  public static final int downloadutils_button_label_cancelling=2131165201;
  public static final int downloadutils_button_label_restart=2131165202;
  /**
   * The account help messages take 2131165203 to 2131165208, followed by the error code prefix and
   * error messages from 2131165209.
   */
  public static final int gb_account_help_msg_login_account=2131165203;
  public static final int gb_account_help_msg_reg_account=2131165204;
  public static final int gb_account_help_msg_pwd=2131165205;
  public static final int gb_account_help_msg_vcode=2131165206;
  public static final int gb_account_help_msg_resetpwd_account=2131165207;
  public static final int gb_account_help_msg_resetpwd_phonenum=2131165208;
  public static final int gb_account_err_code_prefix=2131165209;
  public static final int gb_account_err_msg_unknown=2131165210;
  public static final int gb_account_err_msg_need_login=2131165211;
  public static final int gb_account_err_msg_invalid_key=2131165212;
  public static final int gb_account_err_msg_hash_failed=2131165213;
  public static final int gb_account_err_msg_network_failed=2131165214;
  public static final int gb_account_err_msg_invalid_input=2131165215;
  public static final int gb_account_err_msg_invalid_peer_data=2131165216;
  public static final int gb_account_err_msg_no_usr=2131165217;
  public static final int gb_account_err_msg_session_expires=2131165218;
  public static final int gb_account_err_msg_task_canceled=2131165219;
  public static final int gb_account_err_msg_create_session_failed=2131165220;
  /**
   * The number suffixes in these names are not offsets. Traced: wg_reg_no_3 is 2131165223 and
   * wg_reg_no_5 is 2131165224, and wg_reg_no_41 follows wg_reg_no_7 at 2131165227, so the values
   * stay contiguous wherever the suffixes skip.
   */
  public static final int gb_account_err_msg_wg_reg_no_1=2131165221;
  public static final int gb_account_err_msg_wg_reg_no_2=2131165222;
  public static final int gb_account_err_msg_wg_reg_no_3=2131165223;
  public static final int gb_account_err_msg_wg_reg_no_5=2131165224;
  public static final int gb_account_err_msg_wg_reg_no_6=2131165225;
  public static final int gb_account_err_msg_wg_reg_no_7=2131165226;
  public static final int gb_account_err_msg_wg_reg_no_41=2131165227;
  public static final int gb_account_err_msg_wg_reg_no_42=2131165228;
  public static final int gb_account_err_msg_wg_reg_no_43=2131165229;
  public static final int gb_account_err_msg_wg_reg_no_44=2131165230;
  /**
   * The login, logout, send-code, verify, bind, reset and modify error groups continue without
   * gaps from 2131165231 to 2131165252. The last of them sits one below app_name at 2131165253.
   */
  public static final int gb_account_err_msg_wg_login_no_1=2131165231;
  public static final int gb_account_err_msg_wg_login_no_2=2131165232;
  public static final int gb_account_err_msg_wg_login_no_3=2131165233;
  public static final int gb_account_err_msg_wg_logout_no_1=2131165234;
  public static final int gb_account_err_msg_wg_sendvercode_no_1=2131165235;
  public static final int gb_account_err_msg_wg_sendvercode_no_2=2131165236;
  public static final int gb_account_err_msg_wg_sendvercode_no_3=2131165237;
  public static final int gb_account_err_msg_wg_sendvercode_no_4=2131165238;
  public static final int gb_account_err_msg_wg_regverify_no_1=2131165239;
  public static final int gb_account_err_msg_wg_regverify_no_2=2131165240;
  public static final int gb_account_err_msg_wg_bind_no_1=2131165241;
  public static final int gb_account_err_msg_wg_bind_no_2=2131165242;
  public static final int gb_account_err_msg_wg_bind_no_3=2131165243;
  public static final int gb_account_err_msg_wg_resetpwd_no_1=2131165244;
  public static final int gb_account_err_msg_wg_resetpwd_no_2=2131165245;
  public static final int gb_account_err_msg_wg_resetpwd_no_3=2131165246;
  public static final int gb_account_err_msg_wg_resetpwd_no_4=2131165247;
  public static final int gb_account_err_msg_wg_resetpwd_no_5=2131165248;
  public static final int gb_account_err_msg_wg_modpwd_no_1=2131165249;
  public static final int gb_account_err_msg_wg_modpwd_no_2=2131165250;
  public static final int gb_account_err_msg_wg_modpwd_no_3=2131165251;
  public static final int gb_account_err_msg_wg_modpwd_no_4=2131165252;
  /**
   * Numerically these two belong inside the pinyin fuzzy block: key 2131165388 and title
   * 2131165389, between setting_fuzz (387) and the h_f key (390), with the key one lower than the
   * title.
   */
  public static final int gbime_pinyin_setting_fuzz_title=2131165389;
  public static final int gbime_pinyin_setting_fuzz_key=2131165388;
  /**
   * The mdb_ entries from here start at 2131165505. The mdb_manage_ and mdb_online_layout_ entries
   * declared further down hold the lower values 2131165495 to 2131165504.
   */
  public static final int mdb_app_version_is_lower=2131165505;
  public static final int mdb_request_op=2131165506;
  public static final int mdb_request_aid=2131165507;
  public static final int mdb_single_request_aid=2131165508;
  public static final int mdb_request_net=2131165509;
  public static final int mdb_request_net_test=2131165510;
  public static final int mdb_request_url=2131165511;
  public static final int mdb_single_connect_url=2131165512;
  public static final int mdb_online_layout_localize_pid=2131165513;
  public static final int mdb_online_layout_othertype_pid=2131165514;
  public static final int mdb_message_back=2131165515;
  public static final int mdb_message_download=2131165516;
  public static final int mdb_message_stop=2131165517;
  public static final int mdb_message_downloaded=2131165518;
  public static final int mdb_message_delete=2131165519;
  public static final int mdb_message_update=2131165520;
  public static final int mdb_message_ok=2131165521;
  public static final int mdb_message_install=2131165522;
  public static final int mdb_message_cancel=2131165523;
  public static final int mdb_message_installed=2131165524;
  public static final int mdb_messages=2131165525;
  public static final int mdb_message_name=2131165526;
  /**
   * size (2131165528) is declared before counts (2131165527), so these two neighbours are swapped
   * relative to their values.
   */
  public static final int mdb_message_size=2131165528;
  public static final int mdb_message_counts=2131165527;
  public static final int mdb_message_keywords=2131165529;
  public static final int mdb_message_updatetime=2131165530;
  public static final int mdb_online_nodatas_message=2131165531;
  public static final int mdb_online_nodatas_message_no_data=2131165532;
  public static final int mdb_without_update=2131165533;
  public static final int mdb_update_failed=2131165534;
  public static final int mdb_waitting_connection=2131165535;
  public static final int mdb_prompt_message_maximum=2131165536;
  public static final int mdb_message_sync_guide=2131165537;
  public static final int mdb_message_register=2131165538;
  public static final int mdb_message_login_has_account=2131165539;
  /**
   * login_center is 2131165541. The 2131165540 before it is mdb_manage_list_key, declared much
   * further down.
   */
  public static final int mdb_message_login_center=2131165541;
  public static final int mdb_message_register_center=2131165542;
  public static final int mdb_message_resetpwd_center=2131165543;
  public static final int mdb_message_display_pwd=2131165544;
  /**
   * mdb_message_login is 2131165547. The two lower values, 2131165545 and 2131165546, belong to
   * prompt_name and prompt_password, declared a few fields later.
   */
  public static final int mdb_message_login=2131165547;
  public static final int mdb_message_forget_password=2131165548;
  public static final int mdb_message_prompt_oldpassword=2131165549;
  public static final int mdb_message_prompt_newpassword=2131165550;
  public static final int mdb_message_register_prompt_name=2131165551;
  public static final int mdb_message_userinfo_empty=2131165552;
  public static final int mdb_message_phone_empty=2131165553;
  public static final int mdb_message_accountname_empty=2131165554;
  public static final int mdb_message_captcha_empty=2131165555;
  public static final int mdb_message_pwd_empty=2131165556;
  /**
   * These two fill 2131165545 and 2131165546, just after display_pwd (544) and just before
   * mdb_message_login (547).
   */
  public static final int mdb_message_prompt_name=2131165545;
  public static final int mdb_message_prompt_password=2131165546;
  public static final int mdb_info_register=2131165557;
  public static final int mdb_info_register_success=2131165558;
  public static final int mdb_info_login=2131165559;
  public static final int mdb_info_logout=2131165560;
  public static final int mdb_info_login_success=2131165561;
  public static final int mdb_notice_msg_pwd=2131165562;
  public static final int mdb_sync_layout_title=2131165563;
  public static final int mdb_sync_layout_backup=2131165564;
  public static final int mdb_sync_layout_backup_info=2131165565;
  public static final int mdb_sync_layout_backup_setting=2131165566;
  public static final int mdb_sync_layout_backup_setting_info=2131165567;
  public static final int mdb_sync_layout_backup_delete=2131165568;
  public static final int mdb_sync_layout_backup_delete_info=2131165569;
  public static final int mdb_sync_layout_account_manage=2131165570;
  public static final int mdb_sync_layout_change_pwd=2131165571;
  public static final int mdb_info_pwd_updating=2131165572;
  public static final int mdb_info_updatepwd_success=2131165573;
  public static final int mdb_sync_layout_logout=2131165574;
  public static final int mdb_sync_layout_current_account=2131165575;
  /**
   * input_captcha starts at 2131165577 because send_captcha, declared last in this group, holds
   * 2131165576.
   */
  public static final int mdb_message_input_captcha=2131165577;
  public static final int mdb_message_info_captcha_sending=2131165578;
  public static final int mdb_message_info_captcha_sended=2131165579;
  public static final int mdb_message_info_resend=2131165580;
  public static final int mdb_message_send_captcha=2131165576;
  /**
   * The yiqiwo_ entries run from 2131165581 to 2131165591 in declaration order.
   */
  public static final int yiqiwo_intro_l1=2131165581;
  public static final int yiqiwo_intro_l2=2131165582;
  public static final int yiqiwo_intro_l3=2131165583;
  public static final int yiqiwo_intro_l4=2131165584;
  public static final int yiqiwo_intro_l5=2131165585;
  public static final int yiqiwo_download=2131165586;
  public static final int yiqiwo_close=2131165587;
  public static final int yiqiwo_downloaded=2131165588;
  /**
   * Like every field here, this holds only the resource id; the address text is read through
   * getString, and the number is unrelated to the length or content of that text.
   */
  public static final int yiqiwo_download_url=2131165589;
  public static final int yiqiwo_downloaded_fileName=2131165590;
  public static final int yiqiwo_packager_name=2131165591;
  /**
   * The layout manage and online layout entries take 2131165495 to 2131165504 in declaration
   * order, directly below the first mdb_ value at 2131165505.
   */
  public static final int mdb_manage_layout_titletext=2131165495;
  public static final int mdb_manage_layout_setting=2131165496;
  public static final int mdb_manage_layout_manage=2131165497;
  public static final int mdb_manage_layout_sync=2131165498;
  public static final int mdb_manage_layout_more_localize=2131165499;
  public static final int mdb_manage_layout_more_othertype=2131165500;
  public static final int mdb_online_layout_localize=2131165501;
  public static final int mdb_online_layout_localize_key=2131165502;
  public static final int mdb_online_layout_othertype=2131165503;
  public static final int mdb_online_layout_othertype_key=2131165504;
  /**
   * 2131165540 fills the one slot between login_has_account (539) and login_center (541).
   */
  public static final int mdb_manage_list_key=2131165540;
  /**
   * The text_ entries are 2131165611 to 2131165614. The voice settings continue from 2131165615,
   * but the first three of them are declared further down at ime_settings_voice_key, _title and
   * _summary.
   */
  public static final int text_begin=2131165611;
  public static final int text_choose_language=2131165612;
  public static final int text_cancel=2131165613;
  public static final int text_recognition=2131165614;
  /**
   * The voice language and punctuation entries run 2131165618 to 2131165623, after the three
   * ime_settings_voice_ ids at 615 to 617.
   */
  public static final int settings_voice_language_key=2131165618;
  public static final int settings_voice_language_title=2131165619;
  public static final int settings_voice_language_summary=2131165620;
  public static final int settings_voice_punc_key=2131165621;
  public static final int settings_voice_punc_title=2131165622;
  public static final int settings_voice_punc_summary=2131165623;
  /**
   * local_theme (2131165598) is declared before online_theme (2131165597), the reverse of their
   * numeric order.
   */
  public static final int local_theme=2131165598;
  public static final int online_theme=2131165597;
  /**
   * The five directory-name entries take 2131165592 to 2131165596, directly below online_theme at
   * 2131165597.
   */
  public static final int gbime_dir=2131165592;
  public static final int gbime_temp_dir=2131165593;
  public static final int gbime_download_tmp_dir=2131165594;
  public static final int gbime_app_download_dir=2131165595;
  public static final int gbime_theme_download_dir=2131165596;
  /**
   * The useful expression entries run 2131165624 to 2131165629 in declaration order.
   */
  public static final int gbime_useful_expression_edit=2131165624;
  public static final int gbime_useful_expression_delete=2131165625;
  public static final int gbime_useful_expression_select_all=2131165626;
  public static final int gbime_useful_expression_add=2131165627;
  public static final int gbime_useful_expression_save=2131165628;
  public static final int gbime_useful_expression_hint_text=2131165629;
  /**
   * gbime_toolbar_layout_mode is 2131165634 and the five config_other entries follow at 635 to
   * 639. The three orientation entries declared after them are lower, 630 to 632, with
   * composing_icon_scale at 633.
   */
  public static final int gbime_toolbar_layout_mode=2131165634;
  public static final int gbime_config_other_1=2131165635;
  public static final int gbime_config_other_2=2131165636;
  public static final int gbime_config_other_3=2131165637;
  public static final int gbime_config_other_4=2131165638;
  public static final int gbime_config_other_5=2131165639;
  /**
   * keyboard_bg_orientation (2131165631) is declared before toolbar_bg_orientation (2131165630),
   * so these two are swapped relative to their values.
   */
  public static final int gbime_keyboard_bg_orientation=2131165631;
  public static final int gbime_toolbar_bg_orientation=2131165630;
  public static final int gbime_toolbar_popup_window_bg_orientation=2131165632;
  public static final int gbime_composing_icon_scale=2131165633;
  public static final int ime_settings_voice_key=2131165615;
  /**
   * test_enter_thememgr is 2131165641 while test_theme_mgr, declared next, is 2131165640.
   */
  public static final int test_enter_thememgr=2131165641;
  public static final int test_theme_mgr=2131165640;
  public static final int test_theme_drawable=2131165642;
  public static final int ime_settings_voice_title=2131165616;
  public static final int ime_settings_voice_summary=2131165617;
  /**
   * The edit_ entries run in declaration order from 2131165599 to 2131165609, filling the numbers
   * between local_theme (598) and ifly_app_id (610).
   */
  public static final int edit_copy=2131165599;
  public static final int edit_cut=2131165600;
  public static final int edit_paste=2131165601;
  public static final int edit_del=2131165602;
  public static final int edit_up=2131165603;
  public static final int edit_down=2131165604;
  public static final int edit_left=2131165605;
  public static final int edit_right=2131165606;
  public static final int edit_select_all=2131165607;
  public static final int edit_start_select_mode=2131165608;
  public static final int edit_complete_select_mode=2131165609;
  /**
   * 2131165610 is only the resource id; whatever value the string holds is read through getString.
   */
  public static final int ifly_app_id=2131165610;
  /**
   * The thememgr_ entries run from 2131165643 to 2131165689, apart from two swaps: footer pull and
   * release (649 and 648), and auto_apply (689), which is declared before details through summary
   * (684 to 688).
   */
  public static final int thememgr_pull_to_refresh_pull_label=2131165643;
  public static final int thememgr_pull_to_refresh_release_label=2131165644;
  public static final int thememgr_pull_to_refresh_refreshing_label=2131165645;
  public static final int thememgr_pull_to_refresh_succ=2131165646;
  public static final int thememgr_pull_to_refresh_fail=2131165647;
  public static final int thememgr_pull_to_refresh_footer_pull_label=2131165649;
  public static final int thememgr_pull_to_refresh_footer_release_label=2131165648;
  public static final int thememgr_pull_to_refresh_footer_refreshing_label=2131165650;
  /**
   * The five download state entries take 2131165651 to 2131165655 in declaration order.
   */
  public static final int thememgr_online_theme_download_state_unziping=2131165651;
  public static final int thememgr_online_theme_download_state_unzip_fail=2131165652;
  public static final int thememgr_online_theme_download_state_done=2131165653;
  public static final int thememgr_online_theme_download_state_download=2131165654;
  public static final int thememgr_online_theme_download_state_wait_download=2131165655;
  public static final int thememgr_local_theme_title=2131165656;
  public static final int thememgr_online_theme_title=2131165657;
  public static final int thememgr_theme_manager=2131165658;
  public static final int thememgr_online_theme_type_free=2131165659;
  public static final int thememgr_theme_no_data=2131165660;
  public static final int thememgr_theme_no_network=2131165661;
  public static final int thememgr_theme_request_data_ing=2131165662;
  public static final int thememgr_local_theme_apply=2131165663;
  public static final int thememgr_local_theme_used=2131165664;
  public static final int thememgr_delete_theme_succ=2131165665;
  public static final int thememgr_delete_theme_fail=2131165666;
  public static final int thememgr_theme_info_title=2131165667;
  public static final int thememgr_theme_info_team=2131165668;
  public static final int thememgr_default_theme_info_about=2131165669;
  public static final int thememgr_theme_info_author=2131165670;
  public static final int thememgr_theme_info_size=2131165671;
  public static final int thememgr_theme_info_update_time=2131165672;
  public static final int thememgr_theme_info_about=2131165673;
  public static final int thememgr_download_ing=2131165674;
  public static final int thememgr_download_fail=2131165675;
  public static final int thememgr_download=2131165676;
  public static final int thememgr_default_theme_name=2131165677;
  public static final int thememgr_download_task_max=2131165678;
  public static final int thememgr_download_fail_sdcard_error=2131165679;
  public static final int thememgr_sdcard_error_no_exist=2131165680;
  public static final int thememgr_apply_theme_error_version=2131165681;
  public static final int thememgr_apply_theme_error_other=2131165682;
  /**
   * ime_settings_clear_theme_key is 2131165683, which places it inside the thememgr_ numeric run.
   */
  public static final int ime_settings_clear_theme_key=2131165683;
  /**
   * 2131165689 is the highest thememgr_ value even though it is declared before details (684).
   */
  public static final int thememgr_auto_apply_theme=2131165689;
  public static final int thememgr_details=2131165684;
  public static final int thememgr_author=2131165685;
  public static final int thememgr_size=2131165686;
  public static final int thememgr_update_time=2131165687;
  public static final int thememgr_summary=2131165688;
  /**
   * From here the common entries take 2131165690 to 2131165704 in declaration order.
   */
  public static final int umeng_common_action_info_exist=2131165690;
  public static final int umeng_common_info_interrupt=2131165691;
  public static final int umeng_common_action_pause=2131165692;
  public static final int umeng_common_action_continue=2131165693;
  public static final int umeng_common_action_cancel=2131165694;
  public static final int umeng_common_download_notification_prefix=2131165695;
  public static final int umeng_common_pause_notification_prefix=2131165696;
  public static final int umeng_common_start_download_notification=2131165697;
  public static final int umeng_common_start_patch_notification=2131165698;
  public static final int umeng_common_network_break_alert=2131165699;
  public static final int umeng_common_download_failed=2131165700;
  public static final int umeng_common_download_finish=2131165701;
  public static final int umeng_common_patch_finish=2131165702;
  public static final int umeng_common_silent_download_finish=2131165703;
  public static final int umeng_common_icon=2131165704;
  /**
   * The feedback entries span 2131165705 to 2131165739. fb_back, declared after fb_send (711),
   * holds 2131165706, one above the contact info hint.
   */
  public static final int umeng_fb_contact_info_hint=2131165705;
  public static final int umeng_fb_title=2131165707;
  public static final int umeng_fb_write_contact_title=2131165708;
  public static final int umeng_fb_change_contact_title=2131165709;
  public static final int umeng_fb_contact_info=2131165710;
  public static final int umeng_fb_send=2131165711;
  public static final int umeng_fb_back=2131165706;
  public static final int umeng_fb_reply_content_default=2131165712;
  public static final int umeng_fb_notification_ticker_text=2131165713;
  public static final int umeng_fb_notification_content_formatter_single_msg=2131165714;
  public static final int umeng_fb_notification_content_formatter_multiple_msg=2131165715;
  public static final int umeng_fb_feedback=2131165716;
  public static final int umeng_fb_contact_save=2131165717;
  public static final int umeng_fb_time_right_now=2131165718;
  public static final int umeng_fb_time_minutes_ago=2131165719;
  public static final int umeng_fb_time_this_year_format=2131165720;
  public static final int umeng_fb_time_pre_year_format=2131165721;
  public static final int umeng_fb_contact_qq=2131165722;
  public static final int umeng_fb_contact_email=2131165723;
  public static final int umeng_fb_contact_phone=2131165724;
  public static final int umeng_fb_contact_other=2131165725;
  public static final int umeng_fb_send_fail=2131165726;
  public static final int umeng_fb_sending=2131165727;
  public static final int umeng_fb_contact_key_qq=2131165728;
  public static final int umeng_fb_contact_key_email=2131165729;
  public static final int umeng_fb_contact_key_phone=2131165730;
  public static final int umeng_fb_contact_key_other=2131165731;
  public static final int umeng_fb_press_speech=2131165732;
  public static final int umeng_fb_release_send=2131165733;
  public static final int umeng_fb_release_cancel=2131165734;
  public static final int umeng_fb_slide_up_cancel=2131165735;
  /**
   * count_down (2131165737) is declared before record_time_short (2131165736).
   */
  public static final int umeng_fb_count_down=2131165737;
  public static final int umeng_fb_record_time_short=2131165736;
  public static final int umeng_fb_record_fail=2131165738;
  public static final int umeng_fb_no_record_permission=2131165739;
  /**
   * 2131165793 lies inside the range used by the socialize entries around it, not next to the
   * feedback entries.
   */
  public static final int umeng_example_home_btn_plus=2131165793;
  /**
   * The socialize entries span 2131165745 to 2131165799, but not in declaration order. Traced:
   * msg_sec, msg_min and msg_hor are 754 to 756, comment and comment_detail are 746 and 747, and
   * network_break_alert is 745.
   */
  public static final int umeng_socialize_msg_sec=2131165754;
  public static final int umeng_socialize_msg_min=2131165755;
  public static final int umeng_socialize_msg_hor=2131165756;
  public static final int umeng_socialize_comment=2131165746;
  public static final int umeng_socialize_comment_detail=2131165747;
  public static final int umeng_socialize_network_break_alert=2131165745;
  public static final int umeng_socialize_back=2131165748;
  public static final int umeng_socialize_near_At=2131165749;
  public static final int umeng_socialize_friends=2131165750;
  public static final int umeng_socialize_send=2131165751;
  public static final int umeng_socialize_tip_blacklist=2131165752;
  public static final int umeng_socialize_tip_loginfailed=2131165753;
  public static final int umeng_socialize_ucenter_login_title_guide=2131165757;
  public static final int umeng_socialize_ucenter_login_title_platform=2131165758;
  public static final int umeng_socialize_share_content=2131165759;
  public static final int umeng_socialize_login_qq=2131165760;
  public static final int umeng_socialize_login=2131165761;
  public static final int umeng_socialize_text_choose_account=2131165762;
  public static final int umeng_socialize_text_authorize=2131165763;
  public static final int umeng_socialize_text_unauthorize=2131165764;
  public static final int umeng_socialize_text_ucenter=2131165765;
  public static final int umeng_socialize_text_login_fail=2131165766;
  public static final int umeng_socialize_text_comment_hint=2131165767;
  public static final int umeng_socialize_text_friend_list=2131165768;
  public static final int umeng_socialize_text_visitor=2131165769;
  public static final int umeng_socialize_text_tencent_no_connection=2131165770;
  public static final int umeng_socialize_text_tencent_oauth_login_fail=2131165771;
  public static final int umeng_socialize_text_tencent_version_no_match=2131165772;
  public static final int umeng_socialize_text_tencent_no_install=2131165773;
  public static final int umeng_socialize_text_waitting=2131165774;
  public static final int umeng_socialize_text_waitting_weixin=2131165775;
  public static final int umeng_socialize_text_waitting_weixin_circle=2131165776;
  public static final int umeng_socialize_text_waitting_yixin=2131165777;
  public static final int umeng_socialize_text_waitting_yixin_circle=2131165778;
  public static final int umeng_socialize_text_waitting_qq=2131165779;
  public static final int umeng_socialize_text_waitting_qzone=2131165780;
  public static final int umeng_socialize_text_waitting_redirect=2131165781;
  public static final int umeng_socialize_text_waitting_message=2131165782;
  public static final int umeng_socialize_text_loading_message=2131165783;
  public static final int umeng_socialize_text_tencent_key=2131165784;
  public static final int umeng_socialize_text_sina_key=2131165785;
  public static final int umeng_socialize_text_qq_key=2131165786;
  public static final int umeng_socialize_text_qq_zone_key=2131165787;
  public static final int umeng_socialize_text_renren_key=2131165788;
  public static final int umeng_socialize_text_douban_key=2131165789;
  public static final int umeng_socialize_text_weixin_key=2131165790;
  public static final int umeng_socialize_text_weixin_circle_key=2131165791;
  public static final int umeng_socialize_text_add_custom_platform=2131165792;
  /**
   * content_hint is 2131165795 and cancel_btn_str 796. text_waitting_share, declared after them,
   * is 794, and send_btn_str resumes at 797.
   */
  public static final int umeng_socialize_content_hint=2131165795;
  public static final int umeng_socialize_cancel_btn_str=2131165796;
  public static final int umeng_socialize_text_waitting_share=2131165794;
  public static final int umeng_socialize_send_btn_str=2131165797;
  public static final int umeng_socialize_img_des=2131165798;
  public static final int umeng_socialize_share=2131165799;
  /**
   * 2131165800 lies between the last socialize entry (799) and the first update entry (801).
   */
  public static final int com_facebook_loading=2131165800;
  /**
   * The UM update entries hold 2131165801 to 2131165814 in scattered order. Traced:
   * UMBreak_Network is 801, UMUpdateTitle 802 and UMNewVersion 803, yet UMTargetSize, declared
   * first, is 806.
   */
  public static final int UMTargetSize=2131165806;
  public static final int UMUpdateSize=2131165805;
  public static final int UMGprsCondition=2131165807;
  public static final int UMBreak_Network=2131165801;
  public static final int UMUpdateTitle=2131165802;
  public static final int UMUpdateContent=2131165804;
  public static final int UMIgnore=2131165811;
  public static final int UMToast_IsUpdating=2131165812;
  public static final int UMNewVersion=2131165803;
  public static final int UMNotNow=2131165810;
  /**
   * 2131165814 is the largest value in the class, matching the top of the 631-number range.
   */
  public static final int UMUpdateCheck=2131165814;
  public static final int UMDialog_InstallAPK=2131165813;
  public static final int UMUpdateNow=2131165808;
  public static final int UMAppUpdate=2131165809;
  /**
   * The WebShell_ entries run from 2131165480 to 2131165494 in declaration order, directly after
   * layout_manage_default_Layout (479) and before the mdb_manage_ entries (495).
   */
  public static final int WebShell_MASTER_app_name=2131165480;
  public static final int WebShell_MASTER_btn_label_enter=2131165481;
  public static final int WebShell_MASTER_show_ad=2131165482;
  public static final int WebShell_MASTER_no_ad=2131165483;
  public static final int WebShell_MASTER_gb_back=2131165484;
  public static final int WebShell_MASTER_refresh=2131165485;
  public static final int WebShell_MASTER_hintext=2131165486;
  public static final int WebShell_MASTER_adweb=2131165487;
  public static final int WebShell_empty_url_warning=2131165488;
  public static final int WebShell_invalid_url_warning=2131165489;
  public static final int WebShell_network_fail=2131165490;
  public static final int WebShell_unsupport_func=2131165491;
  public static final int WebShell_MASTER_title=2131165492;
  public static final int WebShell_share_content=2131165493;
  public static final int WebShell_share_url=2131165494;
  /**
   * pull_to_refresh_pull_label is 2131165741 and release 742. tap_label (744) is declared before
   * refreshing_label (743), so the last two are swapped.
   */
  public static final int pull_to_refresh_pull_label=2131165741;
  public static final int pull_to_refresh_release_label=2131165742;
  public static final int pull_to_refresh_tap_label=2131165744;
  public static final int pull_to_refresh_refreshing_label=2131165743;
  /**
   * 2131165740 sits just below the pull_to_refresh group (741 to 744) and just above the last
   * feedback entry (739), even though it is the final field declared.
   */
  public static final int new_func_wo_activities=2131165740;
}
