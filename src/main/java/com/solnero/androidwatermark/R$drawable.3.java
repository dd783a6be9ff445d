package com.solnero.androidwatermark;

// Drawable identifiers for the veliteuisdk, vemultitrack and vepub resources.
public final class R$drawable {
  /**
   * These are compile-time constants, so Java copies their values into every class that reads
   * them. A changed value only reaches a caller after that caller is recompiled. All values here
   * share the upper 16 bits 0x7f08, and the lower half rises by exactly one per entry in name
   * order. For example, 0x7f08096d here is followed by 0x7f08096e for veliteuisdk_icon_11.
   */
  public static final int veliteuisdk_ic_watermark_delete_n = 0x7f08096d;

  /**
   * The step of one holds even when the next name is unrelated, so an id can't be worked out from
   * a name alone. Look it up here rather than adding an offset to a neighbour.
   */
  public static final int veliteuisdk_icon_11 = 0x7f08096e;

  public static final int veliteuisdk_icon_11_select = 0x7f08096f;

  public static final int veliteuisdk_icon_169 = 0x7f080970;

  public static final int veliteuisdk_icon_169_select = 0x7f080971;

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

  /**
   * Sorting by name puts a base entry just before its _n and _p forms, and all three are adjacent.
   * Eraser shows this with 0x7f0809bd, 0x7f0809be and 0x7f0809bf. Code that picks a state variant
   * must still use the named constant, not base plus one or two.
   */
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

  public static final int veliteuisdk_picture_tilt = 0x7f0809c8;

  /**
   * The _largeaperture group falls between picture_tilt (0x7f0809c8) and picture_tilt_n
   * (0x7f0809cf), because "_l" sorts before "_n". So picture_tilt_n is seven above picture_tilt,
   * not one.
   */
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
   * The lower half passes from 0x09ff to 0x0a00 here with no gap. The sequence is plain
   * hexadecimal counting, not tied to decimal or byte boundaries.
   */
  public static final int veliteuisdk_record_menu_txt_color = 0x7f080a00;

  public static final int veliteuisdk_record_timer_back = 0x7f080a01;

  public static final int veliteuisdk_recorder_delay = 0x7f080a02;

  public static final int veliteuisdk_recorder_down = 0x7f080a03;

  public static final int veliteuisdk_recorder_export = 0x7f080a04;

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
   * The vemultitrack prefix continues the same run. 0x7f080a81 comes directly after
   * veliteuisdk_zishuo_text_strok_p at 0x7f080a80, so prefixes do not start at fresh boundaries.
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
   * The vepub prefix continues at 0x7f080a90, one past vemultitrack_shape_stroke_red at
   * 0x7f080a8f.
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
   * This is the highest value in the class. The run from 0x7f08096d to 0x7f080ab5 spans 0xab5 -
   * 0x96d + 1 = 2741 - 2413 + 1 = 329 ids, which matches the 329 constants with no gaps or
   * duplicates. Each value must stay distinct, or two names would resolve to the same drawable.
   */
  public static final int vepub_bg_text_beauty = 0x7f080ab5;
}
