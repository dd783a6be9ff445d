/*
 * Maps each drawable resource name to the int ID that Android resource calls take, one public
 * static final int per name, with no methods, no shared state and no order of calls to respect.
 * Each value splits as 0xPPTTEEEE: package byte 0x7f, type byte 0x08 and a 16-bit entry index, so
 * 0x7f080007 carries entry 7. Values rise in the same order as the names sort when characters are
 * compared by their code, so a neighbour's value shows where any name lands. Every field is a
 * compile-time constant, so callers compile in copies of the numbers rather than reads from this
 * class.
 */
package com.solnero.androidwatermark;

/**
 * The class is final and has only static members, so the constants are read as R$drawable.name and
 * no subclass can add entries. The dollar sign is part of the declared class name, and source code
 * spells it that way. The implicit constructor still exists, but an instance would carry no fields
 * of its own, because every member here is static. Since each field is a constant variable, javac
 * copies its value into every class that names it. A table regenerated with shifted IDs therefore
 * needs all of its callers recompiled; otherwise they keep the old numbers and can load a
 * different drawable than their source names.
 */
public final class R$drawable {
    /**
     * This is the smallest value listed. 0x7f080000 is 127 * 16777216 + 8 * 65536 = 2131230720,
     * and entry 7 makes 2131230727 in decimal. Shifting the value right by 24 gives the package
     * byte 0x7f, (value >> 16) & 0xFF gives the type byte 0x08, and value & 0xFFFF gives 7. The
     * top byte 0x7f keeps the sign bit clear, so every ID in the table is a positive int. None of
     * them is 0, which Android resource lookups read as no resource.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    /**
     * A name that extends another sorts directly after it, because a string sorts before every
     * longer string that starts with it. Here abc_btn_check_material holds 0x000a and
     * abc_btn_check_material_anim holds 0x000b. The same rule places abc_btn_radio_material at
     * 0x0010, directly before abc_btn_radio_material_anim at 0x0011. These pairs are still two
     * separate entries, and passing the wrong one selects the other drawable.
     */
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    /**
     * Digits are compared as characters, not as numbers, so the suffix 000 sorts before 015
     * because '0' comes before '1' in the second position. That gives abc_btn_check_to_on_mtrl_000
     * 0x000c and abc_btn_check_to_on_mtrl_015 the next value, 0x000d. A 5-character suffix such as
     * 00001 or 00012 follows the same rule at 0x0014 and 0x0015, and its length does not matter
     * once the characters differ.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_voice_search_api_material = 0x7f080028;
    public static final int abc_item_background_holo_dark = 0x7f080029;
    public static final int abc_item_background_holo_light = 0x7f08002a;
    public static final int abc_list_divider_material = 0x7f08002b;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002c;
    public static final int abc_list_focused_holo = 0x7f08002d;
    public static final int abc_list_longpressed_holo = 0x7f08002e;
    public static final int abc_list_pressed_holo_dark = 0x7f08002f;
    public static final int abc_list_pressed_holo_light = 0x7f080030;
    /**
     * Within the abc_list_selector_ names, the next word sets the order: background comes before
     * disabled, and disabled before holo. The run gives background_transition_holo_dark 0x0031,
     * its light form 0x0032, disabled_holo_dark 0x0033, disabled_holo_light 0x0034, and then
     * holo_dark 0x0035 and holo_light 0x0036. In each pair dark comes before light. The plain holo
     * variants come last even though their names are the shortest.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080031;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080032;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080033;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080034;
    public static final int abc_list_selector_holo_dark = 0x7f080035;
    public static final int abc_list_selector_holo_light = 0x7f080036;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080037;
    public static final int abc_popup_background_mtrl_mult = 0x7f080038;
    public static final int abc_ratingbar_indicator_material = 0x7f080039;
    public static final int abc_ratingbar_material = 0x7f08003a;
    public static final int abc_ratingbar_small_material = 0x7f08003b;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003e;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003f;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080040;
    public static final int abc_seekbar_thumb_material = 0x7f080041;
    public static final int abc_seekbar_tick_mark_material = 0x7f080042;
    public static final int abc_seekbar_track_material = 0x7f080043;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080044;
    public static final int abc_spinner_textfield_background_material = 0x7f080045;
    public static final int abc_star_black_48dp = 0x7f080046;
    public static final int abc_star_half_black_48dp = 0x7f080047;
    public static final int abc_switch_thumb_material = 0x7f080048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080049;
    public static final int abc_tab_indicator_material = 0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;
    public static final int abc_text_cursor_material = 0x7f08004c;
    public static final int abc_text_select_handle_left_mtrl = 0x7f08004d;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f08004e;
    public static final int abc_text_select_handle_right_mtrl = 0x7f08004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    /**
     * This closes the abc_ run, which covers every value from 0x0007 to 0x0055 with no break. 0x55
     * - 0x07 = 78, so the run holds 79 entries. add_key_frame follows at 0x0056 because "abc"
     * sorts before "add" at the second letter, where 'b' comes before 'd'. Any new abc_ name that
     * sorts inside the run would push every later value up by one.
     */
    public static final int abc_vector_test = 0x7f080055;
    public static final int add_key_frame = 0x7f080056;
    /**
     * This entry and vepub_add_media at 0x0a92 share a name apart from the prefix but are separate
     * entries. Their indexes are 0x0057 = 87 and 0x0a92 = 2706. Code that picks one over the other
     * by name must use the exact constant, since nothing in this table ties the two together.
     */
    public static final int add_media = 0x7f080057;
    public static final int album_cb = 0x7f080058;
    public static final int album_horizontal_line = 0x7f080059;
    public static final int album_ic_arrow_down = 0x7f08005a;
    public static final int album_ic_arrow_up = 0x7f08005b;
    public static final int album_ic_bar_pop = 0x7f08005c;
    public static final int album_ic_bar_thumb = 0x7f08005d;
    public static final int album_ic_camera = 0x7f08005e;
    public static final int album_ic_cancel = 0x7f08005f;
    public static final int album_ic_cb_enabled = 0x7f080060;
    /**
     * The three album_ic_cb_ suffixes sort as enabled, n, p, giving 0x0060, 0x0061 and 0x0062 in a
     * row. The same ordering puts album_ic_none_n at 0x006a, right before album_ic_none_p at
     * 0x006b. The single letters come after enabled because 'e' sorts before 'n'.
     */
    public static final int album_ic_cb_n = 0x7f080061;
    public static final int album_ic_cb_p = 0x7f080062;
    public static final int album_ic_default_ttf = 0x7f080063;
    public static final int album_ic_delete = 0x7f080064;
    public static final int album_ic_down = 0x7f080065;
    public static final int album_ic_download = 0x7f080066;
    public static final int album_ic_empty = 0x7f080067;
    public static final int album_ic_fail_again_big = 0x7f080068;
    public static final int album_ic_image = 0x7f080069;
    public static final int album_ic_none_n = 0x7f08006a;
    public static final int album_ic_none_p = 0x7f08006b;
    public static final int album_ic_player_pause = 0x7f08006c;
    public static final int album_ic_player_play = 0x7f08006d;
    public static final int album_ic_select_image = 0x7f08006e;
    public static final int album_ic_select_video = 0x7f08006f;
    public static final int album_ic_sure = 0x7f080070;
    public static final int album_ic_sure_green = 0x7f080071;
    public static final int album_ic_text = 0x7f080072;
    public static final int album_ic_video = 0x7f080073;
    public static final int album_ic_word_broad = 0x7f080074;
    public static final int album_ic_word_broad_en = 0x7f080075;
    public static final int album_layer_tab_indicator = 0x7f080076;
    public static final int album_shape_btn_orange = 0x7f080077;
    public static final int album_shape_directory = 0x7f080078;
    public static final int album_shape_gradient_anchor = 0x7f080079;
    public static final int album_shape_text_gray = 0x7f08007a;
    public static final int album_text_color = 0x7f08007b;
    public static final int alert_button_text_color = 0x7f08007c;
    /**
     * This entry and vepub_alert_dialog_bg share a suffix but hold entries 0x007d = 125 and 0x0a99
     * = 2713, which lie 0x0a1c = 2588 entries apart. The neighbours alert_button_text_color 0x007c
     * and alert_progress_bg 0x007e likewise have vepub_ counterparts at 0x0a98 and 0x0a9a.
     * Swapping a plain name for its prefixed twin compiles without complaint but points at a
     * different drawable.
     */
    public static final int alert_dialog_bg = 0x7f08007d;
    public static final int alert_progress_bg = 0x7f08007e;
    /**
     * animated holds entry 0x007f, and common_animated holds 0x0141 further on, because names are
     * sorted as whole strings and not by their last word. In the same way bg_loading at 0x0093 and
     * common_bg_loading at 0x0142 are far apart. They are separate constants with separate values.
     */
    public static final int animated = 0x7f08007f;
    public static final int autoview_bg = 0x7f080080;
    public static final int avd_hide_password = 0x7f080081;
    public static final int avd_show_password = 0x7f080082;
    public static final int beauty = 0x7f080083;
    public static final int bg_arc_black = 0x7f080084;
    public static final int bg_arc_gray = 0x7f080085;
    public static final int bg_arc_size = 0x7f080086;
    public static final int bg_btn = 0x7f080087;
    public static final int bg_btn_gray = 0x7f080088;
    public static final int bg_btn_white = 0x7f080089;
    public static final int bg_checked = 0x7f08008a;
    public static final int bg_directory = 0x7f08008b;
    /**
     * A digit sorts before the underscore, since '2' is 0x32 and '_' is 0x5F. So bg_edit_export
     * 0x008c is followed by bg_edit_export2 0x008d, and only then by bg_edit_export_3 0x008e and
     * bg_edit_export_4 0x008f. A name ending in 5 with no underscore would sort ahead of the _3
     * form and move both of those values up by one.
     */
    public static final int bg_edit_export = 0x7f08008c;
    public static final int bg_edit_export2 = 0x7f08008d;
    public static final int bg_edit_export_3 = 0x7f08008e;
    public static final int bg_edit_export_4 = 0x7f08008f;
    public static final int bg_floating_board_title = 0x7f080090;
    public static final int bg_floating_settings = 0x7f080091;
    public static final int bg_like = 0x7f080092;
    public static final int bg_loading = 0x7f080093;
    public static final int bg_loading_down = 0x7f080094;
    public static final int bg_permission_explain = 0x7f080095;
    public static final int bg_rb_text = 0x7f080096;
    public static final int bg_setting = 0x7f080097;
    public static final int bg_step = 0x7f080098;
    public static final int bg_style_local = 0x7f080099;
    public static final int bg_text_beauty = 0x7f08009a;
    public static final int bg_text_camera = 0x7f08009b;
    public static final int bg_text_cover = 0x7f08009c;
    public static final int bg_text_white_orange = 0x7f08009d;
    public static final int bg_text_white_white = 0x7f08009e;
    public static final int bg_vip_dialog_get = 0x7f08009f;
    public static final int bg_vip_dialog_timer = 0x7f0800a0;
    public static final int bottom_horizontal_line = 0x7f0800a1;
    public static final int bottom_item_checked = 0x7f0800a2;
    public static final int bottom_menu_cancel = 0x7f0800a3;
    public static final int bottom_menu_cancel_n = 0x7f0800a4;
    public static final int bottom_menu_cancel_p = 0x7f0800a5;
    public static final int bottom_menu_sure = 0x7f0800a6;
    public static final int bottom_menu_sure_n = 0x7f0800a7;
    public static final int bottom_menu_sure_p = 0x7f0800a8;
    public static final int brush_seekbar = 0x7f0800a9;
    /**
     * brvah_ sorts after brush_seekbar because the third letters 'u' and 'v' decide the order.
     * That puts brush_seekbar at 0x00a9 and brvah_sample_footer_loading at 0x00aa. The two brvah_
     * entries are consecutive because their shared prefix is followed by a shorter name and then
     * by the same name with _progress added.
     */
    public static final int brvah_sample_footer_loading = 0x7f0800aa;
    public static final int brvah_sample_footer_loading_progress = 0x7f0800ab;
    public static final int btn_back_01 = 0x7f0800ac;
    public static final int btn_back_white = 0x7f0800ad;
    public static final int btn_bottom_cancel = 0x7f0800ae;
    public static final int btn_bottom_sure = 0x7f0800af;
    /**
     * The four btn_camera_beautify names take four consecutive values, 0x00b0 to 0x00b3: the bare
     * name first, then _n, _p and _s in letter order. A separate four-entry group,
     * camera_btn_beautify, sits at 0x00ec to 0x00ef. The same words in a different order give a
     * different name and a different set of IDs.
     */
    public static final int btn_camera_beautify = 0x7f0800b0;
    public static final int btn_camera_beautify_n = 0x7f0800b1;
    public static final int btn_camera_beautify_p = 0x7f0800b2;
    public static final int btn_camera_beautify_s = 0x7f0800b3;
    public static final int btn_camera_delay = 0x7f0800b4;
    public static final int btn_camera_delay_n = 0x7f0800b5;
    public static final int btn_camera_delay_p = 0x7f0800b6;
    public static final int btn_camera_filter = 0x7f0800b7;
    public static final int btn_camera_filter_n = 0x7f0800b8;
    public static final int btn_camera_filter_p = 0x7f0800b9;
    public static final int btn_camera_more = 0x7f0800ba;
    public static final int btn_camera_more_n = 0x7f0800bb;
    public static final int btn_camera_more_p = 0x7f0800bc;
    public static final int btn_camera_music = 0x7f0800bd;
    public static final int btn_camera_speed_off = 0x7f0800be;
    public static final int btn_camera_speed_on = 0x7f0800bf;
    public static final int btn_camera_sure = 0x7f0800c0;
    public static final int btn_camera_sure_n = 0x7f0800c1;
    public static final int btn_camera_sure_p = 0x7f0800c2;
    /**
     * The checkbox pair and the radio pair that follow each sort a static state before its
     * animation. btn_checkbox_checked_mtrl 0x00c3 comes before
     * btn_checkbox_checked_to_unchecked_mtrl_animation 0x00c4, because '_' then 'm' sorts before
     * '_' then 't'. The radio names at 0x00d0 to 0x00d3 follow the same pattern, with off before
     * on.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800c3;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c4;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800c5;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c6;
    public static final int btn_config_setting = 0x7f0800c7;
    public static final int btn_edit_pause = 0x7f0800c8;
    public static final int btn_edit_play = 0x7f0800c9;
    public static final int btn_graffiti_revoke = 0x7f0800ca;
    public static final int btn_login_close = 0x7f0800cb;
    public static final int btn_next_bg_shape = 0x7f0800cc;
    public static final int btn_pause = 0x7f0800cd;
    public static final int btn_photo_n = 0x7f0800ce;
    public static final int btn_play = 0x7f0800cf;
    public static final int btn_radio_off_mtrl = 0x7f0800d0;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800d1;
    public static final int btn_radio_on_mtrl = 0x7f0800d2;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800d3;
    public static final int btn_record_n = 0x7f0800d4;
    public static final int btn_setting_n = 0x7f0800d5;
    public static final int btn_setting_p = 0x7f0800d6;
    public static final int btn_shooting_ratio = 0x7f0800d7;
    public static final int btn_shooting_ratio_n = 0x7f0800d8;
    public static final int btn_shooting_ratio_p = 0x7f0800d9;
    public static final int btn_shutter_stop_record = 0x7f0800da;
    public static final int btn_splice_music_n = 0x7f0800db;
    public static final int btn_splice_music_p = 0x7f0800dc;
    public static final int btn_subtitle_color_default = 0x7f0800dd;
    public static final int btn_switch_camera = 0x7f0800de;
    public static final int btn_switch_camera_n = 0x7f0800df;
    public static final int btn_switch_camera_p = 0x7f0800e0;
    public static final int btn_toning_reset = 0x7f0800e1;
    public static final int btn_toning_reset_bg = 0x7f0800e2;
    /**
     * camare_ sorts before camera because the fifth letters are 'e' and 'r', which puts the five
     * camare_ entries at 0x00e3 to 0x00e7. The bare name camera follows at 0x00e8. After it comes
     * camera_album_button at 0x00e9, since a stem precedes every name that extends it.
     */
    public static final int camare_filter_0 = 0x7f0800e3;
    public static final int camare_flare_n = 0x7f0800e4;
    public static final int camare_flare_p = 0x7f0800e5;
    public static final int camare_flare_s = 0x7f0800e6;
    public static final int camare_flare_un = 0x7f0800e7;
    public static final int camera = 0x7f0800e8;
    public static final int camera_album_button = 0x7f0800e9;
    public static final int camera_album_normal = 0x7f0800ea;
    public static final int camera_album_press = 0x7f0800eb;
    public static final int camera_btn_beautify = 0x7f0800ec;
    public static final int camera_btn_beautify_n = 0x7f0800ed;
    public static final int camera_btn_beautify_p = 0x7f0800ee;
    public static final int camera_btn_beautify_s = 0x7f0800ef;
    public static final int camera_btn_filter = 0x7f0800f0;
    public static final int camera_btn_filter_n = 0x7f0800f1;
    public static final int camera_btn_filter_p = 0x7f0800f2;
    public static final int camera_btn_switch_camera = 0x7f0800f3;
    public static final int camera_btn_switch_camera_n = 0x7f0800f4;
    public static final int camera_btn_switch_camera_p = 0x7f0800f5;
    public static final int camera_delay_3 = 0x7f0800f6;
    public static final int camera_delay_5 = 0x7f0800f7;
    public static final int camera_delay_7 = 0x7f0800f8;
    public static final int camera_delay_n = 0x7f0800f9;
    public static final int camera_delete_button = 0x7f0800fa;
    public static final int camera_delete_normal = 0x7f0800fb;
    public static final int camera_delete_press = 0x7f0800fc;
    public static final int camera_effect_0 = 0x7f0800fd;
    public static final int camera_face_button = 0x7f0800fe;
    public static final int camera_face_normal = 0x7f0800ff;
    public static final int camera_face_press = 0x7f080100;
    /**
     * The trailing underscore of camera_filter_ still counts in the sort. Comparing camera_fil
     * with camera_fin, 'l' sorts before 'n', so camera_filter_ holds 0x0101 and camera_finish
     * 0x0102. The underscore only matters where two names match up to it.
     */
    public static final int camera_filter_ = 0x7f080101;
    public static final int camera_finish = 0x7f080102;
    public static final int camera_flash = 0x7f080103;
    public static final int camera_flash_n = 0x7f080104;
    public static final int camera_flash_p = 0x7f080105;
    public static final int camera_flash_s = 0x7f080106;
    public static final int camera_flash_status = 0x7f080107;
    public static final int camera_flash_un = 0x7f080108;
    public static final int camera_ic_bar_pop = 0x7f080109;
    public static final int camera_ic_bar_thumb = 0x7f08010a;
    public static final int camera_ic_beauty_beauty = 0x7f08010b;
    public static final int camera_ic_beauty_big_eye = 0x7f08010c;
    public static final int camera_ic_beauty_face = 0x7f08010d;
    public static final int camera_ic_beauty_five_senses = 0x7f08010e;
    public static final int camera_ic_beauty_ruddy = 0x7f08010f;
    public static final int camera_ic_beauty_whitening = 0x7f080110;
    public static final int camera_ic_cancel = 0x7f080111;
    public static final int camera_ic_close = 0x7f080112;
    public static final int camera_ic_delay_3 = 0x7f080113;
    public static final int camera_ic_delay_5 = 0x7f080114;
    public static final int camera_ic_delay_7 = 0x7f080115;
    public static final int camera_ic_delay_n = 0x7f080116;
    public static final int camera_ic_delete = 0x7f080117;
    public static final int camera_ic_download = 0x7f080118;
    public static final int camera_ic_fail_again_big = 0x7f080119;
    public static final int camera_ic_gate_bottom = 0x7f08011a;
    public static final int camera_ic_gate_top = 0x7f08011b;
    public static final int camera_ic_music = 0x7f08011c;
    public static final int camera_ic_none_n = 0x7f08011d;
    public static final int camera_ic_none_p = 0x7f08011e;
    public static final int camera_ic_photo = 0x7f08011f;
    public static final int camera_ic_prompt_point = 0x7f080120;
    public static final int camera_ic_recorder = 0x7f080121;
    public static final int camera_ic_recorder_close = 0x7f080122;
    public static final int camera_ic_recorder_pause = 0x7f080123;
    public static final int camera_ic_reset_enabled = 0x7f080124;
    public static final int camera_ic_reset_n = 0x7f080125;
    public static final int camera_ic_speed_off = 0x7f080126;
    public static final int camera_ic_speed_on = 0x7f080127;
    public static final int camera_ic_sure = 0x7f080128;
    public static final int camera_music_n = 0x7f080129;
    public static final int camera_reset = 0x7f08012a;
    public static final int camera_selector_text = 0x7f08012b;
    public static final int camera_shape_arc_gray = 0x7f08012c;
    public static final int camera_shape_text_gray = 0x7f08012d;
    public static final int camera_sure_button = 0x7f08012e;
    public static final int camera_sure_normal = 0x7f08012f;
    public static final int camera_sure_press = 0x7f080130;
    public static final int camera_text_color = 0x7f080131;
    public static final int cb_locking = 0x7f080132;
    public static final int cb_locking_n = 0x7f080133;
    public static final int cb_locking_p = 0x7f080134;
    public static final int cb_step = 0x7f080135;
    public static final int cb_step_n = 0x7f080136;
    public static final int cb_step_p = 0x7f080137;
    public static final int cb_text_color = 0x7f080138;
    public static final int check_voice_play = 0x7f080139;
    public static final int checkbox = 0x7f08013a;
    public static final int clearness_compression = 0x7f08013b;
    public static final int close = 0x7f08013c;
    public static final int close_login_btn = 0x7f08013d;
    public static final int color_29eb48fe_conner_21 = 0x7f08013e;
    public static final int color_fff_conner_5 = 0x7f08013f;
    public static final int color_selected = 0x7f080140;
    public static final int common_animated = 0x7f080141;
    public static final int common_bg_loading = 0x7f080142;
    public static final int common_full_open_on_phone = 0x7f080143;
    /**
     * The common_google_signin_btn_ entries run from 0x0144 to 0x0155, 0x11 + 1 = 18 consecutive
     * values. The icon names all sort before the text names, and within each half dark, disabled
     * and light come in that order. Adding a name inside this block would shift every later value
     * in the table.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f080144;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080145;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080146;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080147;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080148;
    public static final int common_google_signin_btn_icon_light = 0x7f080149;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08014a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08014b;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08014c;
    public static final int common_google_signin_btn_text_dark = 0x7f08014d;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08014e;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f08014f;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080150;
    public static final int common_google_signin_btn_text_disabled = 0x7f080151;
    public static final int common_google_signin_btn_text_light = 0x7f080152;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080153;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080154;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080155;
    public static final int common_ic_close = 0x7f080156;
    public static final int common_ic_loading = 0x7f080157;
    public static final int common_ic_loading_eletric_fan = 0x7f080158;
    public static final int common_ic_loading_error = 0x7f080159;
    public static final int common_ic_loading_leaf = 0x7f08015a;
    public static final int common_ic_permission_audio = 0x7f08015b;
    public static final int common_ic_permission_camera = 0x7f08015c;
    public static final int common_ic_permission_storage = 0x7f08015d;
    public static final int common_shape_options = 0x7f08015e;
    public static final int common_shape_permission = 0x7f08015f;
    public static final int common_shape_toast = 0x7f080160;
    public static final int compress_type_color_text = 0x7f080161;
    public static final int config_rb_p = 0x7f080162;
    public static final int config_sbar_text_bg = 0x7f080163;
    public static final int config_sbar_thumb_n = 0x7f080164;
    public static final int config_sbar_thumb_p = 0x7f080165;
    public static final int corners_bg = 0x7f080166;
    public static final int cover_add = 0x7f080167;
    public static final int cover_head_p = 0x7f080168;
    public static final int cover_tail_p = 0x7f080169;
    /**
     * The crop_ names come in groups of three: the bare name, then _n, then _p. crop_free takes
     * 0x016a to 0x016c, crop_original 0x016d to 0x016f, and crop_rotate_counter_clockwise 0x0170
     * to 0x0172. Inside a group, the _n value is the bare value plus 1 and the _p value is the
     * bare value plus 2.
     */
    public static final int crop_free = 0x7f08016a;
    public static final int crop_free_n = 0x7f08016b;
    public static final int crop_free_p = 0x7f08016c;
    public static final int crop_original = 0x7f08016d;
    public static final int crop_original_n = 0x7f08016e;
    public static final int crop_original_p = 0x7f08016f;
    public static final int crop_rotate_counter_clockwise = 0x7f080170;
    public static final int crop_rotate_counter_clockwise_n = 0x7f080171;
    public static final int crop_rotate_counter_clockwise_p = 0x7f080172;
    /**
     * delete_key_frame at 0x0173 and add_key_frame at 0x0056 share a suffix but are 0x011d = 285
     * entries apart. The whole name decides the position, so related actions do not get
     * neighbouring IDs.
     */
    public static final int delete_key_frame = 0x7f080173;
    public static final int design_fab_background = 0x7f080174;
    public static final int design_ic_visibility = 0x7f080175;
    public static final int design_ic_visibility_off = 0x7f080176;
    public static final int design_password_eye = 0x7f080177;
    public static final int design_snackbar_background = 0x7f080178;
    public static final int dialog_advanced_progress_bg = 0x7f080179;
    public static final int dialog_bg_white9 = 0x7f08017a;
    public static final int dialog_corners_bg = 0x7f08017b;
    public static final int dialog_trans = 0x7f08017c;
    public static final int divider = 0x7f08017d;
    public static final int down = 0x7f08017e;
    public static final int down_btn = 0x7f08017f;
    public static final int drawable_progress_bg = 0x7f080180;
    public static final int edit_back_button = 0x7f080181;
    public static final int edit_back_button_n = 0x7f080182;
    public static final int edit_back_button_p = 0x7f080183;
    public static final int edit_cursor_drawable = 0x7f080184;
    public static final int edit_duration_bg_white = 0x7f080185;
    public static final int edit_intercept_fullscreen = 0x7f080186;
    public static final int edit_intercept_fullscreen_n = 0x7f080187;
    public static final int edit_intercept_fullscreen_p = 0x7f080188;
    public static final int edit_intercept_revert = 0x7f080189;
    public static final int edit_intercept_revert_n = 0x7f08018a;
    public static final int edit_intercept_revert_p = 0x7f08018b;
    public static final int edit_item_image = 0x7f08018c;
    public static final int edit_item_text = 0x7f08018d;
    public static final int edit_item_video = 0x7f08018e;
    public static final int edit_menu_color = 0x7f08018f;
    public static final int edit_music_icon = 0x7f080190;
    public static final int edit_music_pause = 0x7f080191;
    public static final int edit_music_play = 0x7f080192;
    public static final int edit_music_seekbar_thumbs = 0x7f080193;
    public static final int edit_rotate_n = 0x7f080194;
    public static final int edit_text_color = 0x7f080195;
    public static final int edit_text_music_del = 0x7f080196;
    public static final int edit_text_shape = 0x7f080197;
    /**
     * value & 0xFFFF gives 0x0198 = 408. The next constant listed, lannovo_layer_ic_hide, holds
     * 0x066a = 1642, which is larger, as the sort requires, since 'e' comes before 'l'. The type
     * byte stays 0x08 across both.
     */
    public static final int effect_time_selected = 0x7f080198;

    /**
     * lannovo_layer_ic_hide, _n and _p take 0x066a to 0x066c. lannovo_layer_ic_item_hided follows
     * at 0x066d because "hide_" sorts before "item" at the first letter. The lock and up groups
     * repeat the three-value pattern at 0x066e to 0x0670 and 0x0672 to 0x0674.
     */
    public static final int lannovo_layer_ic_hide = 0x7f08066a;
    public static final int lannovo_layer_ic_hide_n = 0x7f08066b;
    public static final int lannovo_layer_ic_hide_p = 0x7f08066c;
    public static final int lannovo_layer_ic_item_hided = 0x7f08066d;
    public static final int lannovo_layer_ic_lock = 0x7f08066e;
    public static final int lannovo_layer_ic_lock_n = 0x7f08066f;
    public static final int lannovo_layer_ic_lock_p = 0x7f080670;
    public static final int lannovo_layer_ic_sw_n = 0x7f080671;
    public static final int lannovo_layer_ic_up = 0x7f080672;
    public static final int lannovo_layer_ic_up_n = 0x7f080673;
    public static final int lannovo_layer_ic_up_p = 0x7f080674;
    /**
     * lannovo_layer_item_sw at 0x0675 comes after every lannovo_layer_ic_ name, because "ic" sorts
     * before "it" at the second letter. For the same reason lannovo_layer_ic_sw_n sits at 0x0671,
     * separate from this entry, among the ic_ names.
     */
    public static final int lannovo_layer_item_sw = 0x7f080675;
    public static final int lannovo_line_stroke = 0x7f080676;
    public static final int lannovo_mask_circle = 0x7f080677;
    public static final int lannovo_mask_ic_invserse = 0x7f080678;
    public static final int lannovo_mask_ic_love = 0x7f080679;
    public static final int lannovo_mask_linear = 0x7f08067a;
    public static final int lannovo_mask_mirror = 0x7f08067b;
    public static final int lannovo_mask_rectangle = 0x7f08067c;
    public static final int lannovo_mask_star = 0x7f08067d;
    /**
     * The two lannovo_materialcolorpicker__ names, with their double underscore as written, hold
     * 0x067e for blue and 0x067f for green. lannovo_red_progress at 0x06b9 does not join them,
     * because it lacks that prefix and sorts among the r names. Names that look like a set keep
     * neighbouring values only when they share the full leading string.
     */
    public static final int lannovo_materialcolorpicker__blue_progress = 0x7f08067e;
    public static final int lannovo_materialcolorpicker__green_progress = 0x7f08067f;
    public static final int lannovo_matting_lower = 0x7f080680;
    public static final int lannovo_matting_upper = 0x7f080681;
    public static final int lannovo_mirror_hor = 0x7f080682;
    public static final int lannovo_mosaic_blur_n = 0x7f080683;
    public static final int lannovo_music_factor_progress = 0x7f080684;
    public static final int lannovo_music_factor_thumb = 0x7f080685;
    public static final int lannovo_music_seekbar = 0x7f080686;
    public static final int lannovo_none = 0x7f080687;
    public static final int lannovo_offset_center = 0x7f080688;
    public static final int lannovo_offset_down = 0x7f080689;
    public static final int lannovo_offset_enlarge = 0x7f08068a;
    public static final int lannovo_offset_full = 0x7f08068b;
    public static final int lannovo_offset_left = 0x7f08068c;
    public static final int lannovo_offset_narrow = 0x7f08068d;
    public static final int lannovo_offset_right = 0x7f08068e;
    public static final int lannovo_offset_up = 0x7f08068f;
    public static final int lannovo_osd_square_n = 0x7f080690;
    public static final int lannovo_photo_grid_cell_background = 0x7f080691;
    public static final int lannovo_pop_add_pic = 0x7f080692;
    public static final int lannovo_pop_add_sticker = 0x7f080693;
    public static final int lannovo_pop_add_text = 0x7f080694;
    public static final int lannovo_progress = 0x7f080695;
    public static final int lannovo_prompt_point = 0x7f080696;
    /**
     * The lannovo_proportion_ block holds 11 ratio names, each with bare, _n and _p forms. 0x06b7
     * - 0x0697 = 0x20 = 32, so the block has 33 entries. Its order is 12, 169, 1x1, 21, 23, 32,
     * 34, 43, 45, 67, 916, compared character by character. So 1x1 comes after 169, because 'x'
     * sorts after '6'.
     */
    public static final int lannovo_proportion_12 = 0x7f080697;
    public static final int lannovo_proportion_12_n = 0x7f080698;
    public static final int lannovo_proportion_12_p = 0x7f080699;
    public static final int lannovo_proportion_169 = 0x7f08069a;
    public static final int lannovo_proportion_169_n = 0x7f08069b;
    public static final int lannovo_proportion_169_p = 0x7f08069c;
    public static final int lannovo_proportion_1x1 = 0x7f08069d;
    public static final int lannovo_proportion_1x1_n = 0x7f08069e;
    public static final int lannovo_proportion_1x1_p = 0x7f08069f;
    public static final int lannovo_proportion_21 = 0x7f0806a0;
    public static final int lannovo_proportion_21_n = 0x7f0806a1;
    public static final int lannovo_proportion_21_p = 0x7f0806a2;
    public static final int lannovo_proportion_23 = 0x7f0806a3;
    public static final int lannovo_proportion_23_n = 0x7f0806a4;
    public static final int lannovo_proportion_23_p = 0x7f0806a5;
    public static final int lannovo_proportion_32 = 0x7f0806a6;
    public static final int lannovo_proportion_32_n = 0x7f0806a7;
    public static final int lannovo_proportion_32_p = 0x7f0806a8;
    public static final int lannovo_proportion_34 = 0x7f0806a9;
    public static final int lannovo_proportion_34_n = 0x7f0806aa;
    public static final int lannovo_proportion_34_p = 0x7f0806ab;
    public static final int lannovo_proportion_43 = 0x7f0806ac;
    public static final int lannovo_proportion_43_n = 0x7f0806ad;
    public static final int lannovo_proportion_43_p = 0x7f0806ae;
    public static final int lannovo_proportion_45 = 0x7f0806af;
    public static final int lannovo_proportion_45_n = 0x7f0806b0;
    public static final int lannovo_proportion_45_p = 0x7f0806b1;
    public static final int lannovo_proportion_67 = 0x7f0806b2;
    public static final int lannovo_proportion_67_n = 0x7f0806b3;
    public static final int lannovo_proportion_67_p = 0x7f0806b4;
    public static final int lannovo_proportion_916 = 0x7f0806b5;
    public static final int lannovo_proportion_916_n = 0x7f0806b6;
    public static final int lannovo_proportion_916_p = 0x7f0806b7;
    /**
     * lannovo_rb_proportion_color at 0x06b8 follows lannovo_proportion_916_p because 'p' sorts
     * before 'r'. It is a separate entry from the proportion groups before it.
     * lannovo_red_progress follows at 0x06b9 because "rb" sorts before "re".
     */
    public static final int lannovo_rb_proportion_color = 0x7f0806b8;
    public static final int lannovo_red_progress = 0x7f0806b9;
    public static final int lannovo_redo = 0x7f0806ba;
    public static final int lannovo_redo_n = 0x7f0806bb;
    public static final int lannovo_redo_p = 0x7f0806bc;
    public static final int lannovo_shape_alpha_layout_bg = 0x7f0806bd;
    public static final int lannovo_shape_downloading = 0x7f0806be;
    public static final int lannovo_shape_edit_black = 0x7f0806bf;
    public static final int lannovo_shape_erase_pen_go = 0x7f0806c0;
    public static final int lannovo_shape_layer_item_menu_bg = 0x7f0806c1;
    public static final int lannovo_shape_main_menu_bg = 0x7f0806c2;
    public static final int lannovo_shape_menu_rb = 0x7f0806c3;
    public static final int lannovo_shape_menu_rb_n = 0x7f0806c4;
    public static final int lannovo_shape_menu_rb_p = 0x7f0806c5;
    public static final int lannovo_shape_sub_style_menu_bg = 0x7f0806c6;
    public static final int lannovo_shape_sub_style_menu_bg_n = 0x7f0806c7;
    public static final int lannovo_shape_sub_style_menu_bg_p = 0x7f0806c8;
    public static final int lannovo_spinner_black_48 = 0x7f0806c9;
    public static final int lannovo_sub_b_line = 0x7f0806ca;
    public static final int lannovo_sub_b_line_n = 0x7f0806cb;
    public static final int lannovo_sub_b_line_p = 0x7f0806cc;
    /**
     * lannovo_sub_bold, lannovo_sub_italic and lannovo_sub_b_line each take three values, bare, _n
     * and _p. lannovo_sub_b_line comes first at 0x06ca because "b_" sorts before "bo". Between
     * bold at 0x06cd and italic at 0x06d2, edittext_background 0x06d0 and flower_none 0x06d1 fit
     * in.
     */
    public static final int lannovo_sub_bold = 0x7f0806cd;
    public static final int lannovo_sub_bold_n = 0x7f0806ce;
    public static final int lannovo_sub_bold_p = 0x7f0806cf;
    public static final int lannovo_sub_edittext_background = 0x7f0806d0;
    public static final int lannovo_sub_flower_none = 0x7f0806d1;
    public static final int lannovo_sub_italic = 0x7f0806d2;
    public static final int lannovo_sub_italic_n = 0x7f0806d3;
    public static final int lannovo_sub_italic_p = 0x7f0806d4;
    public static final int lannovo_sub_menu_text_color = 0x7f0806d5;
    public static final int lannovo_sub_menu_x_textcolor = 0x7f0806d6;
    /**
     * The six lannovo_sub_position_ groups, b, lb, lt, rb, rt and t, each with three forms, hold
     * 0x06d7 to 0x06e8. 0x11 + 1 = 18 entries. To find the _p value of a group, add 2 to its bare
     * value, for example 0x06e0 + 2 = 0x06e2 for rb.
     */
    public static final int lannovo_sub_position_b = 0x7f0806d7;
    public static final int lannovo_sub_position_b_n = 0x7f0806d8;
    public static final int lannovo_sub_position_b_p = 0x7f0806d9;
    public static final int lannovo_sub_position_lb = 0x7f0806da;
    public static final int lannovo_sub_position_lb_n = 0x7f0806db;
    public static final int lannovo_sub_position_lb_p = 0x7f0806dc;
    public static final int lannovo_sub_position_lt = 0x7f0806dd;
    public static final int lannovo_sub_position_lt_n = 0x7f0806de;
    public static final int lannovo_sub_position_lt_p = 0x7f0806df;
    public static final int lannovo_sub_position_rb = 0x7f0806e0;
    public static final int lannovo_sub_position_rb_n = 0x7f0806e1;
    public static final int lannovo_sub_position_rb_p = 0x7f0806e2;
    public static final int lannovo_sub_position_rt = 0x7f0806e3;
    public static final int lannovo_sub_position_rt_n = 0x7f0806e4;
    public static final int lannovo_sub_position_rt_p = 0x7f0806e5;
    public static final int lannovo_sub_position_t = 0x7f0806e6;
    public static final int lannovo_sub_position_t_n = 0x7f0806e7;
    public static final int lannovo_sub_position_t_p = 0x7f0806e8;
    public static final int lannovo_sub_rb_bg = 0x7f0806e9;
    public static final int lannovo_subtitle_clear = 0x7f0806ea;
    public static final int lannovo_subtitle_clear_n = 0x7f0806eb;
    public static final int lannovo_subtitle_clear_p = 0x7f0806ec;
    public static final int lannovo_sure = 0x7f0806ed;
    public static final int lannovo_thumb_corner = 0x7f0806ee;
    public static final int lannovo_thumb_height = 0x7f0806ef;
    public static final int lannovo_thumb_rotate = 0x7f0806f0;
    public static final int lannovo_thumb_width = 0x7f0806f1;
    /**
     * The lannovo_toning_ block spans 0x06f2 to 0x0715, which is 0x23 + 1 = 36 entries, or 12
     * names with three forms each. filter_temperature at 0x06fb sorts well before temperature at
     * 0x0710, because its first letter is 'f'. The two names are separate groups even though they
     * end alike.
     */
    public static final int lannovo_toning_bhd = 0x7f0806f2;
    public static final int lannovo_toning_bhd_n = 0x7f0806f3;
    public static final int lannovo_toning_bhd_p = 0x7f0806f4;
    public static final int lannovo_toning_brightness = 0x7f0806f5;
    public static final int lannovo_toning_brightness_n = 0x7f0806f6;
    public static final int lannovo_toning_brightness_p = 0x7f0806f7;
    public static final int lannovo_toning_contrast = 0x7f0806f8;
    public static final int lannovo_toning_contrast_n = 0x7f0806f9;
    public static final int lannovo_toning_contrast_p = 0x7f0806fa;
    public static final int lannovo_toning_filter_temperature = 0x7f0806fb;
    public static final int lannovo_toning_filter_temperature_n = 0x7f0806fc;
    public static final int lannovo_toning_filter_temperature_p = 0x7f0806fd;
    public static final int lannovo_toning_ggan = 0x7f0806fe;
    public static final int lannovo_toning_ggan_n = 0x7f0806ff;
    public static final int lannovo_toning_ggan_p = 0x7f080700;
    public static final int lannovo_toning_hs = 0x7f080701;
    public static final int lannovo_toning_hs_n = 0x7f080702;
    public static final int lannovo_toning_hs_p = 0x7f080703;
    public static final int lannovo_toning_keli = 0x7f080704;
    public static final int lannovo_toning_keli_n = 0x7f080705;
    public static final int lannovo_toning_keli_p = 0x7f080706;
    public static final int lannovo_toning_saturation = 0x7f080707;
    public static final int lannovo_toning_saturation_n = 0x7f080708;
    public static final int lannovo_toning_saturation_p = 0x7f080709;
    public static final int lannovo_toning_shadow = 0x7f08070a;
    public static final int lannovo_toning_shadow_n = 0x7f08070b;
    public static final int lannovo_toning_shadow_p = 0x7f08070c;
    public static final int lannovo_toning_sharpen = 0x7f08070d;
    public static final int lannovo_toning_sharpen_n = 0x7f08070e;
    public static final int lannovo_toning_sharpen_p = 0x7f08070f;
    public static final int lannovo_toning_temperature = 0x7f080710;
    public static final int lannovo_toning_temperature_n = 0x7f080711;
    public static final int lannovo_toning_temperature_p = 0x7f080712;
    public static final int lannovo_toning_vignette = 0x7f080713;
    public static final int lannovo_toning_vignette_n = 0x7f080714;
    public static final int lannovo_toning_vignette_p = 0x7f080715;
    /**
     * lannovo_undo at 0x0716 is followed by lannovo_uodo_n and lannovo_uodo_p, taken as written,
     * because 'n' sorts before 'o' in the second letter. lannovo_up at 0x0719 follows them, since
     * "uo" sorts before "up". The bare undo entry therefore has no _n or _p sharing its exact
     * spelling.
     */
    public static final int lannovo_undo = 0x7f080716;
    public static final int lannovo_uodo_n = 0x7f080717;
    public static final int lannovo_uodo_p = 0x7f080718;
    public static final int lannovo_up = 0x7f080719;
    public static final int lannovo_vepub_ic_star = 0x7f08071a;
    public static final int lannovo_vepub_mosaic_square_n = 0x7f08071b;
    public static final int lannovo_vepub_thumb_corner = 0x7f08071c;
    public static final int lannovo_vepub_thumb_height = 0x7f08071d;
    public static final int lannovo_vepub_thumb_rotate = 0x7f08071e;
    /**
     * lannovo_width, at 0x071f, is not the same entry as lannovo_thumb_width at 0x06f1 or
     * lannovo_vepub_thumb_height at 0x071d. The longer names sort by their first differing letter,
     * so "thumb" and "vepub" place their groups earlier.
     */
    public static final int lannovo_width = 0x7f08071f;
    /**
     * The lannovo_ run ends at 0x071f, and this entry follows at 0x0720 with no gap. Numbering is
     * one sequence over all drawable names, not one sequence per name prefix.
     */
    public static final int photo_select = 0x7f080720;
    public static final int pi_pi_funny_watermark = 0x7f080721;
    public static final int pi_pi_shrimp_watermark = 0x7f080722;
    /**
     * pic_ names follow pi_pi_ names because '_' sorts before 'c' in the third position. That
     * gives pi_pi_shrimp_watermark 0x0722 and then pic_blue 0x0723. The five pic_ colours sort
     * alphabetically from 0x0723 to 0x0727, with pic_picture between blue and red.
     */
    public static final int pic_blue = 0x7f080723;
    public static final int pic_picture = 0x7f080724;
    public static final int pic_red = 0x7f080725;
    public static final int pic_violet = 0x7f080726;
    public static final int pic_yellow = 0x7f080727;
    /**
     * picture_locking 0x0728 and picture_locking_no 0x0729 have twins, veliteuisdk_picture_locking
     * at 0x09c0 and veliteuisdk_picture_locking_no at 0x09c1. The difference is 0x0298 = 664
     * entries. Each of the four is its own constant.
     */
    public static final int picture_locking = 0x7f080728;
    public static final int picture_locking_no = 0x7f080729;
    public static final int placeholder = 0x7f08072a;
    public static final int play_seek_bar_shape = 0x7f08072b;
    public static final int preference_list_divider_material = 0x7f08072c;
    public static final int progress = 0x7f08072d;
    public static final int progress_time_bg = 0x7f08072e;
    public static final int progressbar = 0x7f08072f;
    public static final int prompt_line = 0x7f080730;
    public static final int prompt_line_none = 0x7f080731;
    public static final int prompt_point = 0x7f080732;
    /**
     * prompt_point_white 0x0733 follows prompt_point 0x0732 as the extended name. Three more
     * prompt_point entries exist under other prefixes: camera_ic_prompt_point 0x0120,
     * lannovo_prompt_point 0x0696 and the plain one here. Each prefix sorts into its own place.
     */
    public static final int prompt_point_white = 0x7f080733;
    /**
     * This name shares its suffixes with lannovo_proportion_169, but the two are separate entries
     * with separate IDs, 0x0734 here against 0x069a there. Swapping one constant for the other
     * selects a different drawable, even though the names match apart from the prefix.
     */
    public static final int proportion_169 = 0x7f080734;
    public static final int proportion_169_n = 0x7f080735;
    public static final int proportion_169_p = 0x7f080736;
    public static final int proportion_1x1 = 0x7f080737;
    public static final int proportion_1x1_n = 0x7f080738;
    public static final int proportion_1x1_p = 0x7f080739;
    public static final int proportion_34 = 0x7f08073a;
    public static final int proportion_34_n = 0x7f08073b;
    public static final int proportion_34_p = 0x7f08073c;
    public static final int proportion_43 = 0x7f08073d;
    public static final int proportion_43_n = 0x7f08073e;
    public static final int proportion_43_p = 0x7f08073f;
    public static final int proportion_916 = 0x7f080740;
    public static final int proportion_916_n = 0x7f080741;
    public static final int proportion_916_p = 0x7f080742;
    /**
     * proportion_select at 0x0743 follows proportion_916_p, since the digit '9' (0x39) sorts
     * before 's'. Likewise proportion_select_text follows at 0x0744 as its extension. The plain
     * proportion_ block itself runs 0x0734 to 0x0742, 15 entries for five ratios.
     */
    public static final int proportion_select = 0x7f080743;
    public static final int proportion_select_text = 0x7f080744;
    public static final int public_editor_backgroup = 0x7f080745;
    /**
     * public_menu_cancel with _n and _p at 0x0746 to 0x0748, and public_menu_sure at 0x0749 to
     * 0x074b, have veliteuisdk_public_menu_ twins at 0x09ee to 0x09f3. 0x09ee - 0x0746 = 0x02a8 =
     * 680 entries lie between the two cancel values.
     */
    public static final int public_menu_cancel = 0x7f080746;
    public static final int public_menu_cancel_n = 0x7f080747;
    public static final int public_menu_cancel_p = 0x7f080748;
    public static final int public_menu_sure = 0x7f080749;
    public static final int public_menu_sure_n = 0x7f08074a;
    public static final int public_menu_sure_p = 0x7f08074b;
    public static final int puzzle_select_background = 0x7f08074c;
    public static final int radio_color = 0x7f08074d;
    public static final int radio_music_txcolor = 0x7f08074e;
    public static final int random = 0x7f08074f;
    public static final int random_n = 0x7f080750;
    public static final int random_p = 0x7f080751;
    public static final int rangseekbar_hint = 0x7f080752;
    public static final int rb = 0x7f080753;
    public static final int rb_color = 0x7f080754;
    public static final int rb_enabled = 0x7f080755;
    public static final int rb_menu_left_n = 0x7f080756;
    public static final int rb_menu_left_p = 0x7f080757;
    public static final int rb_menu_right_n = 0x7f080758;
    public static final int rb_menu_right_p = 0x7f080759;
    public static final int rb_n = 0x7f08075a;
    public static final int rb_osd_txcolor = 0x7f08075b;
    public static final int rb_p = 0x7f08075c;
    public static final int rdveuisdk_dialog_bg = 0x7f08075d;
    public static final int record_timer_back = 0x7f08075e;
    /**
     * In the rectification_shape_rect_ names the digits compare as characters. So white20 at
     * 0x0764 sorts before white5 at 0x0765, because '2' sorts before '5', even though 20 is the
     * larger number. bule20 and gray20 come earlier by their first letters.
     */
    public static final int rectification_et_rename = 0x7f08075f;
    public static final int rectification_policy_white_conner_bg = 0x7f080760;
    public static final int rectification_progressbar = 0x7f080761;
    public static final int rectification_shape_rect_bule20 = 0x7f080762;
    public static final int rectification_shape_rect_gray20 = 0x7f080763;
    public static final int rectification_shape_rect_white20 = 0x7f080764;
    public static final int rectification_shape_rect_white5 = 0x7f080765;
    public static final int rectification_white_shape = 0x7f080766;
    public static final int reduce_the_compression = 0x7f080767;
    public static final int reset = 0x7f080768;
    public static final int restart = 0x7f080769;
    public static final int restartcamera = 0x7f08076a;
    public static final int right = 0x7f08076b;
    public static final int rotate = 0x7f08076c;
    public static final int round_editstyle = 0x7f08076d;
    /**
     * rv_divider_decoration at 0x076e follows round_editstyle because "ro" sorts before "rv".
     * veliteuisdk_round_editstyle at 0x0a19 is a separate entry with the same suffix.
     */
    public static final int rv_divider_decoration = 0x7f08076e;
    public static final int save_page_save = 0x7f08076f;
    public static final int save_page_share = 0x7f080770;
    public static final int save_video_bottom_item = 0x7f080771;
    public static final int scale = 0x7f080772;
    public static final int scaning_alert_dialog_bg = 0x7f080773;
    public static final int scaning_media_dialog_text_color = 0x7f080774;
    public static final int script_invisible = 0x7f080775;
    public static final int script_visible = 0x7f080776;
    /**
     * seek_bar_ names sort before seekbar_ names because '_' sorts before 'b' in the fifth
     * position. That gives seek_bar_shape 0x0777 to seek_bar_view_white 0x077a, followed by
     * seekbar_hand_left 0x077b.
     */
    public static final int seek_bar_shape = 0x7f080777;
    public static final int seek_bar_shape_white = 0x7f080778;
    public static final int seek_bar_view = 0x7f080779;
    public static final int seek_bar_view_white = 0x7f08077a;
    public static final int seekbar_hand_left = 0x7f08077b;
    public static final int seekbar_hand_left_selected = 0x7f08077c;
    public static final int seekbar_hand_right = 0x7f08077d;
    public static final int seekbar_hand_right_selected = 0x7f08077e;
    public static final int seekbar_setting = 0x7f08077f;
    /**
     * The seekbar_thumb variants sort as bare, _easyphoto, _er, _erease and _yl, from 0x0780 to
     * 0x0784. _er comes before _erease because it is a prefix of it, and _easyphoto comes before
     * both because 'a' sorts before 'r'. veliteuisdk_seekbar_thumb is a separate entry at 0x0a1a.
     */
    public static final int seekbar_thumb = 0x7f080780;
    public static final int seekbar_thumb_easyphoto = 0x7f080781;
    public static final int seekbar_thumb_er = 0x7f080782;
    public static final int seekbar_thumb_erease = 0x7f080783;
    public static final int seekbar_thumb_yl = 0x7f080784;
    public static final int select_background = 0x7f080785;
    public static final int select_bg = 0x7f080786;
    public static final int select_bg_phone_login = 0x7f080787;
    /**
     * The 32 select_bg_text_color entries, 0x0788 to 0x07a7, are in string order, not numeric
     * order: 1, 10 to 19, 2, 20 to 29, 3, 30 to 32, then 4 to 9. So color2 holds 0x0793 and not
     * 0x0789. Adding n - 1 to the value for color1 does not give the value for color n.
     */
    public static final int select_bg_text_color1 = 0x7f080788;
    public static final int select_bg_text_color10 = 0x7f080789;
    public static final int select_bg_text_color11 = 0x7f08078a;
    public static final int select_bg_text_color12 = 0x7f08078b;
    public static final int select_bg_text_color13 = 0x7f08078c;
    public static final int select_bg_text_color14 = 0x7f08078d;
    public static final int select_bg_text_color15 = 0x7f08078e;
    public static final int select_bg_text_color16 = 0x7f08078f;
    public static final int select_bg_text_color17 = 0x7f080790;
    public static final int select_bg_text_color18 = 0x7f080791;
    public static final int select_bg_text_color19 = 0x7f080792;
    public static final int select_bg_text_color2 = 0x7f080793;
    public static final int select_bg_text_color20 = 0x7f080794;
    public static final int select_bg_text_color21 = 0x7f080795;
    public static final int select_bg_text_color22 = 0x7f080796;
    public static final int select_bg_text_color23 = 0x7f080797;
    public static final int select_bg_text_color24 = 0x7f080798;
    public static final int select_bg_text_color25 = 0x7f080799;
    public static final int select_bg_text_color26 = 0x7f08079a;
    public static final int select_bg_text_color27 = 0x7f08079b;
    public static final int select_bg_text_color28 = 0x7f08079c;
    public static final int select_bg_text_color29 = 0x7f08079d;
    public static final int select_bg_text_color3 = 0x7f08079e;
    public static final int select_bg_text_color30 = 0x7f08079f;
    public static final int select_bg_text_color31 = 0x7f0807a0;
    public static final int select_bg_text_color32 = 0x7f0807a1;
    public static final int select_bg_text_color4 = 0x7f0807a2;
    public static final int select_bg_text_color5 = 0x7f0807a3;
    public static final int select_bg_text_color6 = 0x7f0807a4;
    public static final int select_bg_text_color7 = 0x7f0807a5;
    public static final int select_bg_text_color8 = 0x7f0807a6;
    public static final int select_bg_text_color9 = 0x7f0807a7;
    /**
     * select_bucket at 0x07a8 comes before select_bucket_dropdown 0x07a9 and select_bucket_dropup
     * 0x07aa. After the shared dropd and dropu prefix, the letter 'd' sorts before 'u', which
     * settles that pair.
     */
    public static final int select_bucket = 0x7f0807a8;
    public static final int select_bucket_dropdown = 0x7f0807a9;
    public static final int select_bucket_dropup = 0x7f0807aa;
    public static final int select_camera_button = 0x7f0807ab;
    public static final int select_camera_normal = 0x7f0807ac;
    public static final int select_camera_popwin_textcolor = 0x7f0807ad;
    public static final int select_camera_popwind_bg = 0x7f0807ae;
    public static final int select_del = 0x7f0807af;
    public static final int select_down = 0x7f0807b0;
    public static final int select_erase_pen = 0x7f0807b1;
    public static final int select_erase_text = 0x7f0807b2;
    public static final int select_erase_text_easyphoto = 0x7f0807b3;
    public static final int select_image = 0x7f0807b4;
    public static final int select_move_scale = 0x7f0807b5;
    public static final int select_music_list_left_icon = 0x7f0807b6;
    public static final int select_music_list_left_icon_n = 0x7f0807b7;
    public static final int select_music_list_left_icon_s = 0x7f0807b8;
    public static final int select_music_scan_content = 0x7f0807b9;
    public static final int select_music_scan_content_n = 0x7f0807ba;
    public static final int select_music_scan_content_s = 0x7f0807bb;
    public static final int select_puzzle_fillet = 0x7f0807bc;
    public static final int select_puzzle_inside = 0x7f0807bd;
    public static final int select_puzzle_outside = 0x7f0807be;
    public static final int select_up = 0x7f0807bf;
    public static final int select_video = 0x7f0807c0;
    public static final int select_voice_sound = 0x7f0807c1;
    public static final int selector_bg_text_font = 0x7f0807c2;
    public static final int selector_check_photo = 0x7f0807c3;
    public static final int selector_font = 0x7f0807c4;
    public static final int selector_keyboard = 0x7f0807c5;
    public static final int selector_palette = 0x7f0807c6;
    public static final int selector_pickerview_btn = 0x7f0807c7;
    public static final int selector_pop_text = 0x7f0807c8;
    public static final int selector_shape_item = 0x7f0807c9;
    public static final int selectrecorphoto_mark = 0x7f0807ca;
    /**
     * set_up 0x07cb sorts before the setting names because '_' sorts before 't'. Then
     * setting_radio_color, setting_radio_color_text and setting_radio_jian_pan take 0x07cc to
     * 0x07ce, and settings follows at 0x07cf, since '_' sorts before 's'.
     */
    public static final int set_up = 0x7f0807cb;
    public static final int setting_radio_color = 0x7f0807cc;
    public static final int setting_radio_color_text = 0x7f0807cd;
    public static final int setting_radio_jian_pan = 0x7f0807ce;
    public static final int settings = 0x7f0807cf;
    /**
     * Every entry from here to the end starts with shape_. They still share the single drawable
     * type byte 0x08, so a shape_ constant and a lannovo_ constant can be passed to the same calls.
     */
    public static final int shape_advertisement_dialog_bg = 0x7f0807d0;
    public static final int shape_bg_button = 0x7f0807d1;
    public static final int shape_bg_button_gray = 0x7f0807d2;
    public static final int shape_bg_button_red = 0x7f0807d3;
    public static final int shape_bg_cancel = 0x7f0807d4;
    public static final int shape_bg_center_dialog = 0x7f0807d5;
    public static final int shape_bg_choose_module = 0x7f0807d6;
    /**
     * The shape_bg_color names use one digit only, so their string order matches their numeric
     * order. shape_bg_color(n) equals 0x7f0807d6 + n for n from 1 to 7, for example 0x7f0807d6 + 7
     * = 0x7f0807dd for color7.
     */
    public static final int shape_bg_color1 = 0x7f0807d7;
    public static final int shape_bg_color2 = 0x7f0807d8;
    public static final int shape_bg_color3 = 0x7f0807d9;
    public static final int shape_bg_color4 = 0x7f0807da;
    public static final int shape_bg_color5 = 0x7f0807db;
    public static final int shape_bg_color6 = 0x7f0807dc;
    public static final int shape_bg_color7 = 0x7f0807dd;
    public static final int shape_bg_confirm = 0x7f0807de;
    public static final int shape_bg_countdown = 0x7f0807df;
    public static final int shape_bg_create = 0x7f0807e0;
    public static final int shape_bg_draft = 0x7f0807e1;
    public static final int shape_bg_edit = 0x7f0807e2;
    public static final int shape_bg_edit_inscription = 0x7f0807e3;
    public static final int shape_bg_edit_inscription_item = 0x7f0807e4;
    public static final int shape_bg_edit_pop = 0x7f0807e5;
    public static final int shape_bg_edit_pop_input = 0x7f0807e6;
    public static final int shape_bg_edit_use = 0x7f0807e7;
    public static final int shape_bg_finish_btn = 0x7f0807e8;
    public static final int shape_bg_head_right = 0x7f0807e9;
    public static final int shape_bg_home_float_time = 0x7f0807ea;
    public static final int shape_bg_lines_setting = 0x7f0807eb;
    public static final int shape_bg_manage = 0x7f0807ec;
    public static final int shape_bg_menu_back = 0x7f0807ed;
    public static final int shape_bg_module = 0x7f0807ee;
    public static final int shape_bg_name = 0x7f0807ef;
    public static final int shape_bg_play = 0x7f0807f0;
    public static final int shape_bg_position = 0x7f0807f1;
    public static final int shape_bg_seekbar = 0x7f0807f2;
    public static final int shape_bg_text_font = 0x7f0807f3;
    public static final int shape_bg_vip_countdown = 0x7f0807f4;
    public static final int shape_bg_watermark_edit = 0x7f0807f5;
    public static final int shape_black_bg = 0x7f0807f6;
    public static final int shape_blue_radius = 0x7f0807f7;
    public static final int shape_button_cancel = 0x7f0807f8;
    public static final int shape_button_red = 0x7f0807f9;
    public static final int shape_button_sure = 0x7f0807fa;
    public static final int shape_change_size = 0x7f0807fb;
    public static final int shape_demo = 0x7f0807fc;
    public static final int shape_edit_black = 0x7f0807fd;
    /**
     * shape_editlighttag holds entry 0x07fe = 2046. The next constant listed,
     * veliteuisdk_ic_watermark_delete_n, holds 0x096d = 2413. Its larger value agrees with the
     * sort, since "sh" sorts before "ve".
     */
    public static final int shape_editlighttag = 0x7f0807fe;

  /**
   * From here the veliteuisdk_, vemultitrack_ and vepub_ prefixes follow in letter order, vel
   * before vem before vep. The wider spacing and indentation of the declarations change nothing
   * about the values. Each is still a public static final int in the 0x7f08 range.
   */
  public static final int veliteuisdk_ic_watermark_delete_n = 0x7f08096d;

  public static final int veliteuisdk_icon_11 = 0x7f08096e;

  public static final int veliteuisdk_icon_11_select = 0x7f08096f;

  /**
   * Four ratio entries with a 169 suffix exist, and each is a separate entry: veliteuisdk_icon_169
   * 0x0970, lannovo_proportion_169 0x069a, proportion_169 0x0734 and veliteuisdk_proportion_169
   * 0x09de. Choosing among them by suffix alone can pick the wrong drawable.
   */
  public static final int veliteuisdk_icon_169 = 0x7f080970;

  public static final int veliteuisdk_icon_169_select = 0x7f080971;

  /**
   * Digits compare by character, so the icon ratios sort as 11, 169, 32, 34, 43, 44, 45. 11 comes
   * before 169 because its second character '1' sorts before '6'. The three 32 entries,
   * change_dark, change_dark_select and selected_dark, take 0x0972 to 0x0974.
   */
  public static final int veliteuisdk_icon_32_change_dark = 0x7f080972;

  public static final int veliteuisdk_icon_32_change_dark_select = 0x7f080973;

  public static final int veliteuisdk_icon_32_selected_dark = 0x7f080974;

  public static final int veliteuisdk_icon_34 = 0x7f080975;

  public static final int veliteuisdk_icon_34_select = 0x7f080976;

  public static final int veliteuisdk_icon_43 = 0x7f080977;

  public static final int veliteuisdk_icon_43_select = 0x7f080978;

  public static final int veliteuisdk_icon_44_edit = 0x7f080979;

  public static final int veliteuisdk_icon_45 = 0x7f08097a;

  public static final int veliteuisdk_icon_45_select = 0x7f08097b;

  public static final int veliteuisdk_icon_add_osd = 0x7f08097c;

  public static final int veliteuisdk_icon_chuizhi = 0x7f08097d;

  public static final int veliteuisdk_icon_close_dark = 0x7f08097e;

  public static final int veliteuisdk_icon_douyin = 0x7f08097f;

  public static final int veliteuisdk_icon_douyin_select = 0x7f080980;

  public static final int veliteuisdk_icon_hand_left_white = 0x7f080981;

  public static final int veliteuisdk_icon_hand_right = 0x7f080982;

  public static final int veliteuisdk_icon_ls = 0x7f080983;

  public static final int veliteuisdk_icon_mask = 0x7f080984;

  public static final int veliteuisdk_icon_qushuiyin = 0x7f080985;

  public static final int veliteuisdk_icon_seekbar = 0x7f080986;

  public static final int veliteuisdk_icon_shipinhao = 0x7f080987;

  public static final int veliteuisdk_icon_shipinhao_select = 0x7f080988;

  public static final int veliteuisdk_icon_shuiping = 0x7f080989;

  public static final int veliteuisdk_icon_xuanzhuan = 0x7f08098a;

  public static final int veliteuisdk_icon_ziyou = 0x7f08098b;

  public static final int veliteuisdk_icon_ziyou_select = 0x7f08098c;

  public static final int veliteuisdk_icon_zoom_dark = 0x7f08098d;

  public static final int veliteuisdk_inverse_select = 0x7f08098e;

  public static final int veliteuisdk_inverse_unselect = 0x7f08098f;

  public static final int veliteuisdk_item_color_bg = 0x7f080990;

  public static final int veliteuisdk_item_edit_add_normal = 0x7f080991;

  public static final int veliteuisdk_item_priview_delete = 0x7f080992;

  public static final int veliteuisdk_item_priview_num_bg = 0x7f080993;

  public static final int veliteuisdk_item_text_bg = 0x7f080994;

  public static final int veliteuisdk_linear_gray_bg = 0x7f080995;

  public static final int veliteuisdk_local = 0x7f080996;

  public static final int veliteuisdk_main_button_text_color = 0x7f080997;

  public static final int veliteuisdk_matting_bg_btn = 0x7f080998;

  public static final int veliteuisdk_matting_bg_r = 0x7f080999;

  public static final int veliteuisdk_matting_bg_w = 0x7f08099a;

  public static final int veliteuisdk_matting_btn_edit_play = 0x7f08099b;

  public static final int veliteuisdk_matting_local = 0x7f08099c;

  public static final int veliteuisdk_matting_music_btn = 0x7f08099d;

  public static final int veliteuisdk_matting_music_r = 0x7f08099e;

  public static final int veliteuisdk_matting_music_w = 0x7f08099f;

  public static final int veliteuisdk_matting_sound = 0x7f0809a0;

  public static final int veliteuisdk_matting_text_color = 0x7f0809a1;

  public static final int veliteuisdk_media_selected_rb_textcolor = 0x7f0809a2;

  public static final int veliteuisdk_menu_bg = 0x7f0809a3;

  public static final int veliteuisdk_menu_item_checked = 0x7f0809a4;

  public static final int veliteuisdk_menu_osd_sure = 0x7f0809a5;

  public static final int veliteuisdk_mirror_ver_shape_bg = 0x7f0809a6;

  public static final int veliteuisdk_more_music_menu_bg = 0x7f0809a7;

  public static final int veliteuisdk_more_music_menu_bg_n = 0x7f0809a8;

  public static final int veliteuisdk_more_music_menu_bg_selected = 0x7f0809a9;

  public static final int veliteuisdk_music = 0x7f0809aa;

  public static final int veliteuisdk_music_factor_progress = 0x7f0809ab;

  public static final int veliteuisdk_music_factor_thumb = 0x7f0809ac;

  public static final int veliteuisdk_music_library_additem_bg = 0x7f0809ad;

  public static final int veliteuisdk_music_select = 0x7f0809ae;

  public static final int veliteuisdk_music_zishuo = 0x7f0809af;

  public static final int veliteuisdk_music_zishuo_selected = 0x7f0809b0;

  public static final int veliteuisdk_musiceffect_n = 0x7f0809b1;

  public static final int veliteuisdk_musiceffect_p = 0x7f0809b2;

  public static final int veliteuisdk_mv_ad_icon = 0x7f0809b3;

  public static final int veliteuisdk_mv_goodnight_icon = 0x7f0809b4;

  public static final int veliteuisdk_mv_sky_icon = 0x7f0809b5;

  public static final int veliteuisdk_network = 0x7f0809b6;

  public static final int veliteuisdk_none = 0x7f0809b7;

  public static final int veliteuisdk_one_key_make = 0x7f0809b8;

  public static final int veliteuisdk_picture = 0x7f0809b9;

  public static final int veliteuisdk_picture_color_gamut = 0x7f0809ba;

  public static final int veliteuisdk_picture_color_gamut_n = 0x7f0809bb;

  public static final int veliteuisdk_picture_color_gamut_p = 0x7f0809bc;

  public static final int veliteuisdk_picture_eraser = 0x7f0809bd;

  public static final int veliteuisdk_picture_eraser_n = 0x7f0809be;

  public static final int veliteuisdk_picture_eraser_p = 0x7f0809bf;

  public static final int veliteuisdk_picture_locking = 0x7f0809c0;

  public static final int veliteuisdk_picture_locking_no = 0x7f0809c1;

  public static final int veliteuisdk_picture_reset_n = 0x7f0809c2;

  public static final int veliteuisdk_picture_reset_p = 0x7f0809c3;

  public static final int veliteuisdk_picture_select = 0x7f0809c4;

  public static final int veliteuisdk_picture_shadow = 0x7f0809c5;

  public static final int veliteuisdk_picture_shadow_n = 0x7f0809c6;

  public static final int veliteuisdk_picture_shadow_p = 0x7f0809c7;

  /**
   * The tilt group shows that a _n value is not always next to its bare name.
   * veliteuisdk_picture_tilt is 0x09c8, the largeaperture and linear groups fill 0x09c9 to 0x09ce,
   * and then tilt_n 0x09cf and tilt_p 0x09d0 follow. shutdown comes last at 0x09d1, because 'l'
   * sorts before 'n', which sorts before 'p' and then 's'.
   */
  public static final int veliteuisdk_picture_tilt = 0x7f0809c8;

  public static final int veliteuisdk_picture_tilt_largeaperture = 0x7f0809c9;

  public static final int veliteuisdk_picture_tilt_largeaperture_n = 0x7f0809ca;

  public static final int veliteuisdk_picture_tilt_largeaperture_p = 0x7f0809cb;

  public static final int veliteuisdk_picture_tilt_linear = 0x7f0809cc;

  public static final int veliteuisdk_picture_tilt_linear_n = 0x7f0809cd;

  public static final int veliteuisdk_picture_tilt_linear_p = 0x7f0809ce;

  public static final int veliteuisdk_picture_tilt_n = 0x7f0809cf;

  public static final int veliteuisdk_picture_tilt_p = 0x7f0809d0;

  public static final int veliteuisdk_picture_tilt_shutdown = 0x7f0809d1;

  public static final int veliteuisdk_picture_tilt_shutdown_n = 0x7f0809d2;

  public static final int veliteuisdk_picture_tilt_shutdown_p = 0x7f0809d3;

  public static final int veliteuisdk_picture_toning = 0x7f0809d4;

  public static final int veliteuisdk_picture_toning_n = 0x7f0809d5;

  public static final int veliteuisdk_picture_toning_p = 0x7f0809d6;

  public static final int veliteuisdk_pop_ups_bg = 0x7f0809d7;

  public static final int veliteuisdk_pop_ups_bg_down = 0x7f0809d8;

  public static final int veliteuisdk_pop_ups_bg_fork = 0x7f0809d9;

  public static final int veliteuisdk_preview_toning = 0x7f0809da;

  public static final int veliteuisdk_preview_toning_enabled = 0x7f0809db;

  public static final int veliteuisdk_preview_toning_n = 0x7f0809dc;

  public static final int veliteuisdk_preview_toning_p = 0x7f0809dd;

  /**
   * The veliteuisdk_proportion_ block takes 0x09de to 0x09ec, 15 entries for the same five ratios
   * as the plain proportion_ block, in the same order. Each value is 0x02aa = 682 above its plain
   * twin, for example 0x0734 + 0x02aa = 0x09de.
   */
  public static final int veliteuisdk_proportion_169 = 0x7f0809de;

  public static final int veliteuisdk_proportion_169_n = 0x7f0809df;

  public static final int veliteuisdk_proportion_169_p = 0x7f0809e0;

  public static final int veliteuisdk_proportion_1x1 = 0x7f0809e1;

  public static final int veliteuisdk_proportion_1x1_n = 0x7f0809e2;

  public static final int veliteuisdk_proportion_1x1_p = 0x7f0809e3;

  public static final int veliteuisdk_proportion_34 = 0x7f0809e4;

  public static final int veliteuisdk_proportion_34_n = 0x7f0809e5;

  public static final int veliteuisdk_proportion_34_p = 0x7f0809e6;

  public static final int veliteuisdk_proportion_43 = 0x7f0809e7;

  public static final int veliteuisdk_proportion_43_n = 0x7f0809e8;

  public static final int veliteuisdk_proportion_43_p = 0x7f0809e9;

  public static final int veliteuisdk_proportion_916 = 0x7f0809ea;

  public static final int veliteuisdk_proportion_916_n = 0x7f0809eb;

  public static final int veliteuisdk_proportion_916_p = 0x7f0809ec;

  /**
   * veliteuisdk_proportion_crop_916 at 0x09ed follows the 916 group because '9' sorts before 'c'.
   * It is a single entry with no _n or _p forms.
   */
  public static final int veliteuisdk_proportion_crop_916 = 0x7f0809ed;

  public static final int veliteuisdk_public_menu_cancel = 0x7f0809ee;

  public static final int veliteuisdk_public_menu_cancel_n = 0x7f0809ef;

  public static final int veliteuisdk_public_menu_cancel_p = 0x7f0809f0;

  public static final int veliteuisdk_public_menu_sure = 0x7f0809f1;

  public static final int veliteuisdk_public_menu_sure_n = 0x7f0809f2;

  public static final int veliteuisdk_public_menu_sure_p = 0x7f0809f3;

  public static final int veliteuisdk_qsy_bg_select = 0x7f0809f4;

  public static final int veliteuisdk_quik_text_edit_bg = 0x7f0809f5;

  public static final int veliteuisdk_radio_music_txcolor = 0x7f0809f6;

  public static final int veliteuisdk_radius_bg = 0x7f0809f7;

  public static final int veliteuisdk_rb_background = 0x7f0809f8;

  public static final int veliteuisdk_rb_background_n = 0x7f0809f9;

  public static final int veliteuisdk_rb_background_p = 0x7f0809fa;

  public static final int veliteuisdk_rb_mv = 0x7f0809fb;

  public static final int veliteuisdk_rb_proportion = 0x7f0809fc;

  public static final int veliteuisdk_rb_proportion_n = 0x7f0809fd;

  public static final int veliteuisdk_rb_proportion_p = 0x7f0809fe;

  public static final int veliteuisdk_rb_splice_order_textcolor = 0x7f0809ff;

  /**
   * The entry index crosses from 0x09ff to 0x0a00 here. The carry moves into the upper byte of the
   * 16-bit index and never reaches the type byte, so the value stays in the 0x7f08 range:
   * 0x7f0809ff + 1 = 0x7f080a00.
   */
  public static final int veliteuisdk_record_menu_txt_color = 0x7f080a00;

  public static final int veliteuisdk_record_timer_back = 0x7f080a01;

  public static final int veliteuisdk_recorder_delay = 0x7f080a02;

  public static final int veliteuisdk_recorder_down = 0x7f080a03;

  public static final int veliteuisdk_recorder_export = 0x7f080a04;

  /**
   * The recorder_flash forms sort as bare, _g, _n, _un, at 0x0a05 to 0x0a08, because 'g' comes
   * before 'n' and 'n' before 'u'. recorder_fullscreen follows at 0x0a09, since "fla" sorts before
   * "ful".
   */
  public static final int veliteuisdk_recorder_flash = 0x7f080a05;

  public static final int veliteuisdk_recorder_flash_g = 0x7f080a06;

  public static final int veliteuisdk_recorder_flash_n = 0x7f080a07;

  public static final int veliteuisdk_recorder_flash_un = 0x7f080a08;

  public static final int veliteuisdk_recorder_fullscreen = 0x7f080a09;

  public static final int veliteuisdk_recorder_recorder = 0x7f080a0a;

  public static final int veliteuisdk_recorder_setting = 0x7f080a0b;

  public static final int veliteuisdk_recorder_switch = 0x7f080a0c;

  public static final int veliteuisdk_recorder_voice = 0x7f080a0d;

  public static final int veliteuisdk_recorder_voice_no = 0x7f080a0e;

  public static final int veliteuisdk_red_gry_txcolor = 0x7f080a0f;

  public static final int veliteuisdk_reduction = 0x7f080a10;

  public static final int veliteuisdk_reduction_n = 0x7f080a11;

  public static final int veliteuisdk_reduction_p = 0x7f080a12;

  public static final int veliteuisdk_revoke = 0x7f080a13;

  public static final int veliteuisdk_revoke_n = 0x7f080a14;

  public static final int veliteuisdk_revoke_p = 0x7f080a15;

  public static final int veliteuisdk_root_menu_bg = 0x7f080a16;

  public static final int veliteuisdk_rotate_crop_seekbar = 0x7f080a17;

  public static final int veliteuisdk_rotate_crop_thumb = 0x7f080a18;

  public static final int veliteuisdk_round_editstyle = 0x7f080a19;

  /**
   * veliteuisdk_seekbar_thumb at 0x0a1a and seekbar_thumb at 0x0780 are 0x029a = 666 entries
   * apart. veliteuisdk_select_del at 0x0a1b likewise differs from select_del at 0x07af. Each
   * prefixed name is its own entry.
   */
  public static final int veliteuisdk_seekbar_thumb = 0x7f080a1a;

  public static final int veliteuisdk_select_del = 0x7f080a1b;

  public static final int veliteuisdk_shape_ae_pop_bg = 0x7f080a1c;

  public static final int veliteuisdk_shape_rb_button = 0x7f080a1d;

  public static final int veliteuisdk_shape_title_bar_bg = 0x7f080a1e;

  public static final int veliteuisdk_share = 0x7f080a1f;

  public static final int veliteuisdk_single_text_bg = 0x7f080a20;

  public static final int veliteuisdk_sort = 0x7f080a21;

  public static final int veliteuisdk_sort_n = 0x7f080a22;

  public static final int veliteuisdk_sort_p = 0x7f080a23;

  public static final int veliteuisdk_sort_text_color = 0x7f080a24;

  public static final int veliteuisdk_sound_bar = 0x7f080a25;

  public static final int veliteuisdk_sp_preview_addimage = 0x7f080a26;

  public static final int veliteuisdk_splice_edit_sure = 0x7f080a27;

  public static final int veliteuisdk_splice_menu_textcolor = 0x7f080a28;

  public static final int veliteuisdk_splice_replace = 0x7f080a29;

  public static final int veliteuisdk_splice_rotate = 0x7f080a2a;

  public static final int veliteuisdk_splice_trim_n = 0x7f080a2b;

  public static final int veliteuisdk_subtitle_apply_to_all_text_color = 0x7f080a2c;

  public static final int veliteuisdk_subtitle_clear = 0x7f080a2d;

  public static final int veliteuisdk_subtitle_clear_n = 0x7f080a2e;

  public static final int veliteuisdk_subtitle_clear_p = 0x7f080a2f;

  public static final int veliteuisdk_subtitle_edittext_background = 0x7f080a30;

  public static final int veliteuisdk_subtitle_effect_controller_new = 0x7f080a31;

  public static final int veliteuisdk_subtitle_effect_delete_new = 0x7f080a32;

  public static final int veliteuisdk_subtitle_size_progress = 0x7f080a33;

  public static final int veliteuisdk_subtitle_size_thumb = 0x7f080a34;

  public static final int veliteuisdk_subtitle_switch = 0x7f080a35;

  public static final int veliteuisdk_subtitle_switch_off = 0x7f080a36;

  public static final int veliteuisdk_subtitle_switch_on = 0x7f080a37;

  public static final int veliteuisdk_sure_dark = 0x7f080a38;

  public static final int veliteuisdk_template = 0x7f080a39;

  public static final int veliteuisdk_template_select = 0x7f080a3a;

  public static final int veliteuisdk_toning_all = 0x7f080a3b;

  public static final int veliteuisdk_toning_all_n = 0x7f080a3c;

  public static final int veliteuisdk_toning_all_p = 0x7f080a3d;

  /**
   * veliteuisdk_too_seekbar_hand_right at 0x0a3e sorts before veliteuisdk_tool_btn_bottom_cancel
   * at 0x0a40, because "too_" sorts before "tool": '_' (0x5F) sorts before 'l'. So these two too_
   * names, taken as written, sit apart from the tool_ block.
   */
  public static final int veliteuisdk_too_seekbar_hand_right = 0x7f080a3e;

  public static final int veliteuisdk_too_seekbar_hand_right_selected = 0x7f080a3f;

  public static final int veliteuisdk_tool_btn_bottom_cancel = 0x7f080a40;

  public static final int veliteuisdk_tool_btn_bottom_sure = 0x7f080a41;

  public static final int veliteuisdk_tool_btn_edit_pause = 0x7f080a42;

  public static final int veliteuisdk_tool_btn_edit_play = 0x7f080a43;

  public static final int veliteuisdk_tool_cover_tail_n = 0x7f080a44;

  public static final int veliteuisdk_tool_edit_duration_bg_white = 0x7f080a45;

  public static final int veliteuisdk_tool_edit_music_pause = 0x7f080a46;

  public static final int veliteuisdk_tool_edit_music_play = 0x7f080a47;

  public static final int veliteuisdk_tool_seekbar_hand_left = 0x7f080a48;

  public static final int veliteuisdk_tool_seekbar_hand_left_selected = 0x7f080a49;

  /**
   * The double underscore in veliteuisdk_tool_trim__video_construct_p puts it at 0x0a4a, before
   * veliteuisdk_tool_trim_line at 0x0a4b. After "trim_", the next character '_' sorts before 'l'.
   */
  public static final int veliteuisdk_tool_trim__video_construct_p = 0x7f080a4a;

  public static final int veliteuisdk_tool_trim_line = 0x7f080a4b;

  public static final int veliteuisdk_transparent_btn_bg = 0x7f080a4c;

  public static final int veliteuisdk_trim_1x1_button = 0x7f080a4d;

  public static final int veliteuisdk_trim_1x1_normal = 0x7f080a4e;

  public static final int veliteuisdk_trim_1x1_selected = 0x7f080a4f;

  public static final int veliteuisdk_trim_adjust_bg = 0x7f080a50;

  public static final int veliteuisdk_trim_adjust_bg_n = 0x7f080a51;

  public static final int veliteuisdk_trim_adjust_bg_un = 0x7f080a52;

  public static final int veliteuisdk_trim_adjust_textcolor = 0x7f080a53;

  public static final int veliteuisdk_trim_menu_radiobtn = 0x7f080a54;

  public static final int veliteuisdk_trim_video_amplification = 0x7f080a55;

  public static final int veliteuisdk_trim_video_cancel = 0x7f080a56;

  public static final int veliteuisdk_tv_reset_all_img = 0x7f080a57;

  public static final int veliteuisdk_tv_reset_all_text_color = 0x7f080a58;

  public static final int veliteuisdk_video = 0x7f080a59;

  public static final int veliteuisdk_video_crop_bottom_left = 0x7f080a5a;

  public static final int veliteuisdk_video_crop_bottom_right = 0x7f080a5b;

  public static final int veliteuisdk_video_crop_move_left_right = 0x7f080a5c;

  public static final int veliteuisdk_video_crop_move_top_bottom = 0x7f080a5d;

  public static final int veliteuisdk_video_crop_top_left = 0x7f080a5e;

  public static final int veliteuisdk_video_crop_top_right = 0x7f080a5f;

  public static final int veliteuisdk_video_editor_progress = 0x7f080a60;

  public static final int veliteuisdk_video_md5_progress = 0x7f080a61;

  /**
   * The voice_seekbar entries sort as progress 0x0a62, then thumb with bare, _n, _p and _un forms
   * at 0x0a63 to 0x0a66. progress comes first because 'p' sorts before 't'.
   */
  public static final int veliteuisdk_voice_seekbar_progress = 0x7f080a62;

  public static final int veliteuisdk_voice_seekbar_thumb = 0x7f080a63;

  public static final int veliteuisdk_voice_seekbar_thumb_n = 0x7f080a64;

  public static final int veliteuisdk_voice_seekbar_thumb_p = 0x7f080a65;

  public static final int veliteuisdk_voice_seekbar_thumb_un = 0x7f080a66;

  public static final int veliteuisdk_voice_text_btn_continue_prohibited = 0x7f080a67;

  public static final int veliteuisdk_voice_text_btn_delete = 0x7f080a68;

  public static final int veliteuisdk_voice_text_btn_import = 0x7f080a69;

  public static final int veliteuisdk_voice_text_btn_inscription = 0x7f080a6a;

  public static final int veliteuisdk_voice_text_btn_next = 0x7f080a6b;

  public static final int veliteuisdk_voice_text_btn_pause = 0x7f080a6c;

  public static final int veliteuisdk_voice_text_btn_play = 0x7f080a6d;

  public static final int veliteuisdk_voice_text_btn_recording = 0x7f080a6e;

  public static final int veliteuisdk_voice_text_btn_recording_continue = 0x7f080a6f;

  public static final int veliteuisdk_voice_text_btn_recording_pause = 0x7f080a70;

  public static final int veliteuisdk_voice_text_point = 0x7f080a71;

  public static final int veliteuisdk_voice_text_tv_bg = 0x7f080a72;

  public static final int veliteuisdk_zishuo_alpha = 0x7f080a73;

  public static final int veliteuisdk_zishuo_choose_n = 0x7f080a74;

  public static final int veliteuisdk_zishuo_choose_p = 0x7f080a75;

  public static final int veliteuisdk_zishuo_dotted_line = 0x7f080a76;

  public static final int veliteuisdk_zishuo_plus = 0x7f080a77;

  public static final int veliteuisdk_zishuo_text_font = 0x7f080a78;

  public static final int veliteuisdk_zishuo_text_font_n = 0x7f080a79;

  public static final int veliteuisdk_zishuo_text_font_p = 0x7f080a7a;

  public static final int veliteuisdk_zishuo_text_shadow = 0x7f080a7b;

  public static final int veliteuisdk_zishuo_text_shadow_n = 0x7f080a7c;

  public static final int veliteuisdk_zishuo_text_shadow_p = 0x7f080a7d;

  public static final int veliteuisdk_zishuo_text_strok = 0x7f080a7e;

  public static final int veliteuisdk_zishuo_text_strok_n = 0x7f080a7f;

  public static final int veliteuisdk_zishuo_text_strok_p = 0x7f080a80;

  /**
   * The vemultitrack_ run spans 0x0a81 to 0x0a8f, 0x0e + 1 = 15 entries. The doodle shapes free,
   * rect and triangle each take three values, and the ic_doodle_n and ic_doodle_p pair follows
   * them, because "doodle_" sorts before "ic_".
   */
  public static final int vemultitrack_doodle_free = 0x7f080a81;

  public static final int vemultitrack_doodle_free_n = 0x7f080a82;

  public static final int vemultitrack_doodle_free_p = 0x7f080a83;

  public static final int vemultitrack_doodle_rect = 0x7f080a84;

  public static final int vemultitrack_doodle_rect_n = 0x7f080a85;

  public static final int vemultitrack_doodle_rect_p = 0x7f080a86;

  public static final int vemultitrack_doodle_triangle = 0x7f080a87;

  public static final int vemultitrack_doodle_triangle_n = 0x7f080a88;

  public static final int vemultitrack_doodle_triangle_p = 0x7f080a89;

  public static final int vemultitrack_ic_doodle_n = 0x7f080a8a;

  public static final int vemultitrack_ic_doodle_p = 0x7f080a8b;

  public static final int vemultitrack_ic_loading_black = 0x7f080a8c;

  public static final int vemultitrack_loading_banck_bg = 0x7f080a8d;

  public static final int vemultitrack_shape_red = 0x7f080a8e;

  public static final int vemultitrack_shape_stroke_red = 0x7f080a8f;

  /**
   * vepub_ follows vemultitrack_ because 'm' sorts before 'p' in the third letter, so
   * vepub_add_item_text_color takes 0x0a90, one after vemultitrack_shape_stroke_red. The order
   * keeps climbing to the end of the table.
   */
  public static final int vepub_add_item_text_color = 0x7f080a90;

  public static final int vepub_add_item_transition = 0x7f080a91;

  public static final int vepub_add_media = 0x7f080a92;

  public static final int vepub_add_text_bg = 0x7f080a93;

  public static final int vepub_ae_item_edit = 0x7f080a94;

  public static final int vepub_ae_item_edit_n = 0x7f080a95;

  public static final int vepub_ae_item_edit_p = 0x7f080a96;

  public static final int vepub_ae_item_replace = 0x7f080a97;

  public static final int vepub_alert_button_text_color = 0x7f080a98;

  public static final int vepub_alert_dialog_bg = 0x7f080a99;

  public static final int vepub_alert_progress_bg = 0x7f080a9a;

  public static final int vepub_arrow_left = 0x7f080a9b;

  public static final int vepub_arrow_right = 0x7f080a9c;

  public static final int vepub_audio_audition = 0x7f080a9d;

  public static final int vepub_audio_audition_n = 0x7f080a9e;

  public static final int vepub_audio_audition_p = 0x7f080a9f;

  public static final int vepub_autoview_bg = 0x7f080aa0;

  /**
   * The vepub_beauty_ names run alphabetically from 0x0aa1 to 0x0aae. They are separate from
   * beauty at 0x0083 and from the camera_ic_beauty_ entries at 0x010b to 0x0110, even where their
   * suffixes match.
   */
  public static final int vepub_beauty_beauty = 0x7f080aa1;

  public static final int vepub_beauty_big_eye = 0x7f080aa2;

  public static final int vepub_beauty_canvas = 0x7f080aa3;

  public static final int vepub_beauty_contrast = 0x7f080aa4;

  public static final int vepub_beauty_detail = 0x7f080aa5;

  public static final int vepub_beauty_face = 0x7f080aa6;

  public static final int vepub_beauty_filter = 0x7f080aa7;

  public static final int vepub_beauty_five_senses = 0x7f080aa8;

  public static final int vepub_beauty_reduction = 0x7f080aa9;

  public static final int vepub_beauty_ruddy = 0x7f080aaa;

  public static final int vepub_beauty_scan = 0x7f080aab;

  public static final int vepub_beauty_sure = 0x7f080aac;

  public static final int vepub_beauty_thumb = 0x7f080aad;

  public static final int vepub_beauty_whitening = 0x7f080aae;

  public static final int vepub_bg_btn_gray = 0x7f080aaf;

  public static final int vepub_bg_directory = 0x7f080ab0;

  public static final int vepub_bg_edit_export = 0x7f080ab1;

  public static final int vepub_bg_sort_prompt = 0x7f080ab2;

  public static final int vepub_bg_style_local = 0x7f080ab3;

  public static final int vepub_bg_text = 0x7f080ab4;

  /**
   * This is the largest value listed: entry 0x0ab5 = 2741, or 2131230720 + 2741 = 2131233461 in
   * decimal. It stays below 0x7f090000, the first value that would carry into the type byte.
   */
  public static final int vepub_bg_text_beauty = 0x7f080ab5;
}
