package com.solnero.androidwatermark;

/**
 * Drawable resource IDs for this package, one int per drawable. Each value packs three fields as
 * 0xPPTTEEEE: package byte 0x7f, type byte 0x08 and a 16-bit entry index. Because the fields are
 * static final int constants, javac copies the numbers into every class that reads them. A class
 * compiled against an older copy keeps the old numbers until it is rebuilt. Callers should pass
 * these IDs to the Android resource APIs rather than rely on the numbers themselves.
 */
public final class R$drawable {
    /**
     * This is the lowest entry shown, 0x066a (decimal 1642). The full value 0x7f08066a is
     * 2131232362 in decimal, which is the form it takes when an ID is logged as a plain int. The
     * top byte 0x7f is below 0x80, so every ID here is a positive int. None of them is 0, so 0
     * stays free for a caller to use as "no drawable".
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
    public static final int lannovo_layer_item_sw = 0x7f080675;
    public static final int lannovo_line_stroke = 0x7f080676;
    public static final int lannovo_mask_circle = 0x7f080677;
    public static final int lannovo_mask_ic_invserse = 0x7f080678;
    public static final int lannovo_mask_ic_love = 0x7f080679;
    public static final int lannovo_mask_linear = 0x7f08067a;
    public static final int lannovo_mask_mirror = 0x7f08067b;
    public static final int lannovo_mask_rectangle = 0x7f08067c;
    public static final int lannovo_mask_star = 0x7f08067d;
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
     * Entries are numbered in plain character order of their names, not by numeric meaning. That
     * puts proportion_12 before proportion_169, and proportion_169 before proportion_1x1, because
     * '6' sorts before 'x'. One added or removed name shifts the index of every later entry. Do
     * not save these numbers to disk or compare them across builds; store the resource name
     * instead.
     */
    public static final int lannovo_proportion_12 = 0x7f080697;
    public static final int lannovo_proportion_12_n = 0x7f080698;
    public static final int lannovo_proportion_12_p = 0x7f080699;
    /**
     * The 169 group takes entries 0x069a to 0x069c, three in a row for the base name and its _n
     * and _p forms. Each group in the proportion run occupies exactly three consecutive IDs.
     */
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
    public static final int lannovo_undo = 0x7f080716;
    /**
     * Field names must stay exactly as they are, spelling included. A reference elsewhere uses the
     * name as written here, and changing it breaks every such reference at compile time.
     */
    public static final int lannovo_uodo_n = 0x7f080717;
    public static final int lannovo_uodo_p = 0x7f080718;
    public static final int lannovo_up = 0x7f080719;
    public static final int lannovo_vepub_ic_star = 0x7f08071a;
    public static final int lannovo_vepub_mosaic_square_n = 0x7f08071b;
    public static final int lannovo_vepub_thumb_corner = 0x7f08071c;
    public static final int lannovo_vepub_thumb_height = 0x7f08071d;
    public static final int lannovo_vepub_thumb_rotate = 0x7f08071e;
    public static final int lannovo_width = 0x7f08071f;
    /**
     * The lannovo_ run ends at 0x071f, and this entry follows at 0x0720 with no gap. Numbering is
     * one sequence over all drawable names, not one sequence per name prefix.
     */
    public static final int photo_select = 0x7f080720;
    public static final int pi_pi_funny_watermark = 0x7f080721;
    public static final int pi_pi_shrimp_watermark = 0x7f080722;
    public static final int pic_blue = 0x7f080723;
    public static final int pic_picture = 0x7f080724;
    public static final int pic_red = 0x7f080725;
    public static final int pic_violet = 0x7f080726;
    public static final int pic_yellow = 0x7f080727;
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
    public static final int proportion_select = 0x7f080743;
    public static final int proportion_select_text = 0x7f080744;
    public static final int public_editor_backgroup = 0x7f080745;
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
    public static final int rv_divider_decoration = 0x7f08076e;
    public static final int save_page_save = 0x7f08076f;
    public static final int save_page_share = 0x7f080770;
    public static final int save_video_bottom_item = 0x7f080771;
    public static final int scale = 0x7f080772;
    public static final int scaning_alert_dialog_bg = 0x7f080773;
    public static final int scaning_media_dialog_text_color = 0x7f080774;
    public static final int script_invisible = 0x7f080775;
    public static final int script_visible = 0x7f080776;
    public static final int seek_bar_shape = 0x7f080777;
    public static final int seek_bar_shape_white = 0x7f080778;
    public static final int seek_bar_view = 0x7f080779;
    public static final int seek_bar_view_white = 0x7f08077a;
    public static final int seekbar_hand_left = 0x7f08077b;
    public static final int seekbar_hand_left_selected = 0x7f08077c;
    public static final int seekbar_hand_right = 0x7f08077d;
    public static final int seekbar_hand_right_selected = 0x7f08077e;
    public static final int seekbar_setting = 0x7f08077f;
    public static final int seekbar_thumb = 0x7f080780;
    public static final int seekbar_thumb_easyphoto = 0x7f080781;
    public static final int seekbar_thumb_er = 0x7f080782;
    public static final int seekbar_thumb_erease = 0x7f080783;
    public static final int seekbar_thumb_yl = 0x7f080784;
    public static final int select_background = 0x7f080785;
    public static final int select_bg = 0x7f080786;
    public static final int select_bg_phone_login = 0x7f080787;
    /**
     * Character ordering splits the numbered colours. After color1 come color10 to color19 (0x0789
     * to 0x0792), and only then color2 at 0x0793. Code that steps from one colour to the next by
     * adding 1 to an ID follows this order, not 1, 2, 3. Entry 0x0789 is color10, not color2.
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
    /**
     * Here color2 = 0x7f080793 comes directly after color19 = 0x7f080792. The same pattern runs
     * through color3 at 0x079e and color4 at 0x07a2.
     */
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
     * This is the highest entry shown, 0x07fe (decimal 2046). From 0x066a to 0x07fe is 2046 − 1642
     * + 1 = 405 entries, one per constant in this class, so the index run has no holes. With 16
     * bits for the entry, one type can hold up to 65536 entries.
     */
    public static final int shape_editlighttag = 0x7f0807fe;
}
