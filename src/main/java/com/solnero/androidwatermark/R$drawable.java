package com.solnero.androidwatermark;

/**
 * Drawable resource IDs for this application package, one int constant per drawable name. The
 * class is final and only holds constants, so it is never instantiated. Because each field is a
 * static final int with a constant initializer, javac copies the value into every class that reads
 * it. Editing a number here therefore has no effect on classes compiled earlier, and they keep
 * passing the old ID to Resources or ContextCompat. The table and its callers have to be
 * regenerated and compiled together.
 */
public final class R$drawable {
    /**
     * Each ID packs three fields as 0xPPTTEEEE: package 0x7f, the application's own package; type
     * 0x08, the drawable type in this table; and a 16-bit entry index. For example, 0x7f080007 is
     * package 0x7f, type 0x08, entry 7. Entry indices rise by exactly one per line, so no two
     * names in this class share an ID.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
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
     * The abc_ names are the AppCompat library's drawables, merged into this package's table. They
     * are numbered in the same run as the app's own names, so their IDs are only valid inside this
     * build.
     */
    public static final int abc_vector_test = 0x7f080055;
    /**
     * Entries are numbered in alphabetical order of name. Adding a drawable that sorts between
     * abc_vector_test and add_key_frame would move add_key_frame from 0x7f080056 to 0x7f080057 and
     * shift every later entry by one. Any of these ints that was stored outside the process, such
     * as in saved state, preferences or a database, can then resolve to a different image. Store
     * the resource name instead and look it up with Resources.getIdentifier.
     */
    public static final int add_key_frame = 0x7f080056;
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
    public static final int alert_dialog_bg = 0x7f08007d;
    public static final int alert_progress_bg = 0x7f08007e;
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
    public static final int brvah_sample_footer_loading = 0x7f0800aa;
    public static final int brvah_sample_footer_loading_progress = 0x7f0800ab;
    public static final int btn_back_01 = 0x7f0800ac;
    public static final int btn_back_white = 0x7f0800ad;
    public static final int btn_bottom_cancel = 0x7f0800ae;
    public static final int btn_bottom_sure = 0x7f0800af;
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
     * Names are used exactly as the resource files spell them, including any misspelling. Renaming
     * a field without renaming the file breaks the build, because the generated name always
     * follows the file name.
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
     * A trailing underscore is legal in a resource name and yields a distinct field, separate from
     * camare_filter_0 and camera_filter_ lookalikes. Lookups by name must match it character for
     * character.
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
    /**
     * Digits and underscores inside a name are part of the identifier only. They are not parsed
     * into a color or a radius by anything in this class.
     */
    public static final int color_29eb48fe_conner_21 = 0x7f08013e;
    public static final int color_fff_conner_5 = 0x7f08013f;
    public static final int color_selected = 0x7f080140;
    public static final int common_animated = 0x7f080141;
    public static final int common_bg_loading = 0x7f080142;
    public static final int common_full_open_on_phone = 0x7f080143;
    /**
     * The common_google_signin_btn_ group comes from Google Play services resources merged into
     * this table. Each _dark, _light and _disabled variant has its own ID, so selecting a theme
     * means picking a different constant, not changing a value.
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
    public static final int crop_free = 0x7f08016a;
    public static final int crop_free_n = 0x7f08016b;
    public static final int crop_free_p = 0x7f08016c;
    public static final int crop_original = 0x7f08016d;
    public static final int crop_original_n = 0x7f08016e;
    public static final int crop_original_p = 0x7f08016f;
    public static final int crop_rotate_counter_clockwise = 0x7f080170;
    public static final int crop_rotate_counter_clockwise_n = 0x7f080171;
    public static final int crop_rotate_counter_clockwise_p = 0x7f080172;
    public static final int delete_key_frame = 0x7f080173;
    /**
     * design_ entries belong to the Material design library and follow the same numbering rules as
     * the app's own drawables. Their IDs shift whenever a name sorting before them is added or
     * removed.
     */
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
     * This is the highest entry index in the class, 0x0198, which is 408. The field values are
     * constant expressions, so they can be used as case labels in a switch. If the table is later
     * generated with non-final fields, such a switch stops compiling and must become an if/else
     * chain.
     */
    public static final int effect_time_selected = 0x7f080198;
}
