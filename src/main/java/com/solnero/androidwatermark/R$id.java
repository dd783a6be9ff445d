package com.solnero.androidwatermark;

/**
 * Integer ids for views and other id resources in this app's package. Each value must equal the
 * number the packaged resource table gives the same name. findViewById and similar lookups match
 * on the number alone, so a value that drifts from the table finds the wrong view or none. The
 * class holds only static constants and no instance state.
 */
public final class R$id {
  /**
   * Ids use the 0xPPTTEEEE layout: 0x7f is the app package, 0x09 is the id type, and the low 16
   * bits are the entry index. Here 0x01da is entry 474. Every literal in this class shares the
   * 0x7f09 prefix, so only the low half differs from one name to the next.
   */
  public static final int btn_canvas_color = 0x7f0901da;

  /**
   * Entries are numbered in name order with a step of one. btn_canvas_color is 0x7f0901da, so the
   * next name gets 0x7f0901db. Adding or removing a name shifts every later value by one, so a
   * single value here can't be edited on its own without disagreeing with the resource table.
   */
  public static final int btn_canvas_style = 0x7f0901db;

  /**
   * These fields are static final ints set from literals, which makes them compile-time constants.
   * Java copies their values into any class that reads them when that class is compiled. After a
   * renumbering, those classes must be rebuilt as well, or they keep the old numbers. Being
   * constant expressions also lets these ids serve as case labels in a switch on a view id.
   */
  public static final int btn_center = 0x7f0901dc;

  public static final int btn_center_bottom = 0x7f0901dd;

  public static final int btn_center_top = 0x7f0901de;

  public static final int btn_chin = 0x7f0901df;

  public static final int btn_choose_all = 0x7f0901e0;

  public static final int btn_choose_cancel = 0x7f0901e1;

  public static final int btn_close = 0x7f0901e2;

  public static final int btn_color = 0x7f0901e3;

  public static final int btn_color_bg = 0x7f0901e4;

  public static final int btn_color_none = 0x7f0901e5;

  public static final int btn_confirm = 0x7f0901e6;

  public static final int btn_continue = 0x7f0901e7;

  public static final int btn_contrast = 0x7f0901e8;

  public static final int btn_copy = 0x7f0901e9;

  public static final int btn_copy3 = 0x7f0901ea;

  public static final int btn_copy_item = 0x7f0901eb;

  public static final int btn_cover_none = 0x7f0901ec;

  public static final int btn_cover_photo = 0x7f0901ed;

  public static final int btn_cover_video = 0x7f0901ee;

  public static final int btn_create_time = 0x7f0901ef;

  public static final int btn_crop = 0x7f0901f0;

  public static final int btn_custom = 0x7f0901f1;

  public static final int btn_cutout = 0x7f0901f2;

  public static final int btn_cutout1 = 0x7f0901f3;

  public static final int btn_cutout2 = 0x7f0901f4;

  public static final int btn_del_audition = 0x7f0901f5;

  public static final int btn_del_item = 0x7f0901f6;

  public static final int btn_del_volume = 0x7f0901f7;

  public static final int btn_delete = 0x7f0901f8;

  public static final int btn_delete3 = 0x7f0901f9;

  public static final int btn_depth = 0x7f0901fa;

  public static final int btn_description = 0x7f0901fb;

  public static final int btn_detail = 0x7f0901fc;

  public static final int btn_dewatermark = 0x7f0901fd;

  public static final int btn_doodle = 0x7f0901fe;

  public static final int btn_download = 0x7f0901ff;

  /**
   * The index carries from 0x01ff to 0x0200 here. The entry index is one 16-bit field, so
   * 0x7f0901ff + 1 = 0x7f090200 with no special case. The type byte stays 0x09 as long as the
   * index stays below 0x10000.
   */
  public static final int btn_draft = 0x7f090200;

  public static final int btn_edit = 0x7f090201;

  public static final int btn_edit3 = 0x7f090202;

  public static final int btn_edit_crop = 0x7f090203;

  public static final int btn_edit_item = 0x7f090204;

  public static final int btn_edit_mirror_h = 0x7f090205;

  public static final int btn_edit_mirror_v = 0x7f090206;

  public static final int btn_edit_rotate = 0x7f090207;

  public static final int btn_edit_text_music_del = 0x7f090208;

  public static final int btn_edit_text_music_del1 = 0x7f090209;

  public static final int btn_effect_copy = 0x7f09020a;

  public static final int btn_effect_delete = 0x7f09020b;

  public static final int btn_effect_edit = 0x7f09020c;

  public static final int btn_effect_role = 0x7f09020d;

  public static final int btn_effects = 0x7f09020e;

  public static final int btn_eraser = 0x7f09020f;

  public static final int btn_et_save = 0x7f090210;

  public static final int btn_export = 0x7f090211;

  public static final int btn_export_template = 0x7f090212;

  public static final int btn_extract_music = 0x7f090213;

  public static final int btn_eye = 0x7f090214;

  public static final int btn_eyes = 0x7f090215;

  public static final int btn_face = 0x7f090216;

  public static final int btn_face_lift = 0x7f090217;

  public static final int btn_face_shape = 0x7f090218;

  /**
   * btn_face_lift (0x7f090217) and this id differ only by the underscore, and they are separate
   * ids. '_' (0x5f) sorts before 'l' (0x6c), so both btn_face_ names come first and btn_face_shape
   * falls between them. Each matches only the view declared with that exact spelling.
   */
  public static final int btn_facelift = 0x7f090219;

  public static final int btn_fade = 0x7f09021a;

  public static final int btn_fade_in_out = 0x7f09021b;

  public static final int btn_fast_end = 0x7f09021c;

  public static final int btn_fast_start = 0x7f09021d;

  public static final int btn_filter = 0x7f09021e;

  public static final int btn_filter3 = 0x7f09021f;

  public static final int btn_filter3_delete = 0x7f090220;

  public static final int btn_five_senses = 0x7f090221;

  public static final int btn_forehead = 0x7f090222;

  public static final int btn_frame = 0x7f090223;

  public static final int btn_freckle = 0x7f090224;

  public static final int btn_freeze = 0x7f090225;

  public static final int btn_full = 0x7f090226;

  public static final int btn_full_play = 0x7f090227;

  public static final int btn_graffiti = 0x7f090228;

  public static final int btn_graininess = 0x7f090229;

  public static final int btn_group = 0x7f09022a;

  public static final int btn_group_cancel = 0x7f09022b;

  public static final int btn_guanggan = 0x7f09022c;

  public static final int btn_hdr = 0x7f09022d;

  public static final int btn_hese = 0x7f09022e;

  public static final int btn_highlight = 0x7f09022f;

  /**
   * btn_highlight (0x7f09022f) and btn_hightlight (0x7f090230) are distinct names with consecutive
   * ids. A view declared under one name is not found by the other.
   */
  public static final int btn_hightlight = 0x7f090230;

  public static final int btn_history = 0x7f090231;

  public static final int btn_holy_light = 0x7f090232;

  public static final int btn_identify_lyrics = 0x7f090233;

  public static final int btn_identify_subtitles = 0x7f090234;

  public static final int btn_import = 0x7f090235;

  public static final int btn_info = 0x7f090236;

  public static final int btn_inscription_library = 0x7f090237;

  public static final int btn_italic = 0x7f090238;

  public static final int btn_kadian = 0x7f090239;

  public static final int btn_keli = 0x7f09023a;

  public static final int btn_keyframe = 0x7f09023b;

  public static final int btn_keying = 0x7f09023c;

  public static final int btn_koutu = 0x7f09023d;

  public static final int btn_largeaperture = 0x7f09023e;

  public static final int btn_layer = 0x7f09023f;

  public static final int btn_left_bottom = 0x7f090240;

  public static final int btn_left_center = 0x7f090241;

  public static final int btn_left_top = 0x7f090242;

  public static final int btn_light_sensation = 0x7f090243;

  public static final int btn_linear = 0x7f090244;

  public static final int btn_local_music = 0x7f090245;

  public static final int btn_local_voice = 0x7f090246;

  public static final int btn_lock = 0x7f090247;

  public static final int btn_lock_pip = 0x7f090248;

  public static final int btn_mask = 0x7f090249;

  public static final int btn_material_library = 0x7f09024a;

  public static final int btn_menu_alpha = 0x7f09024b;

  public static final int btn_menu_back = 0x7f09024c;

  public static final int btn_menu_delete = 0x7f09024d;

  public static final int btn_menu_edit_word = 0x7f09024e;

  public static final int btn_menu_image = 0x7f09024f;

  public static final int btn_menu_pen = 0x7f090250;

  public static final int btn_menu_position = 0x7f090251;

  public static final int btn_menu_template = 0x7f090252;

  public static final int btn_menu_word = 0x7f090253;

  public static final int btn_mine = 0x7f090254;

  public static final int btn_more = 0x7f090255;

  public static final int btn_mosaic = 0x7f090256;

  public static final int btn_mouth = 0x7f090257;

  public static final int btn_move_bottom = 0x7f090258;

  public static final int btn_move_left = 0x7f090259;

  public static final int btn_move_right = 0x7f09025a;

  public static final int btn_move_top = 0x7f09025b;

  public static final int btn_music_del = 0x7f09025c;

  public static final int btn_music_many = 0x7f09025d;

  public static final int btn_new_adjust = 0x7f09025e;

  public static final int btn_new_filter = 0x7f09025f;

  public static final int btn_new_pip = 0x7f090260;

  public static final int btn_new_text = 0x7f090261;

  public static final int btn_next = 0x7f090262;

  public static final int btn_noise = 0x7f090263;

  public static final int btn_nose = 0x7f090264;

  public static final int btn_original = 0x7f090265;

  public static final int btn_overlay = 0x7f090266;

  public static final int btn_picture_duration = 0x7f090267;

  public static final int btn_pip = 0x7f090268;

  public static final int btn_pip_adjust = 0x7f090269;

  public static final int btn_pip_alpha = 0x7f09026a;

  public static final int btn_pip_anim = 0x7f09026b;

  public static final int btn_pip_beauty = 0x7f09026c;

  public static final int btn_pip_copy = 0x7f09026d;

  public static final int btn_pip_cutout = 0x7f09026e;

  public static final int btn_pip_delete = 0x7f09026f;

  public static final int btn_pip_edit = 0x7f090270;

  public static final int btn_pip_filter = 0x7f090271;

  public static final int btn_pip_freeze = 0x7f090272;

  public static final int btn_pip_keying = 0x7f090273;

  public static final int btn_pip_level = 0x7f090274;

  public static final int btn_pip_mask = 0x7f090275;

  public static final int btn_pip_mixed = 0x7f090276;

  public static final int btn_pip_noise = 0x7f090277;

  public static final int btn_pip_picture_duration = 0x7f090278;

  public static final int btn_pip_replace = 0x7f090279;

  public static final int btn_pip_speed = 0x7f09027a;

  public static final int btn_pip_split = 0x7f09027b;

  public static final int btn_pip_switch = 0x7f09027c;

  public static final int btn_pip_upside_down = 0x7f09027d;

  public static final int btn_pip_volume = 0x7f09027e;

  public static final int btn_play = 0x7f09027f;

  public static final int btn_point = 0x7f090280;

  /**
   * The numbered preset names get consecutive ids in digit order, 0x7f090281 through 0x7f090285
   * for btn_preset_1 to btn_preset_5. A sixth preset would take 0x7f090286 and push btn_px and
   * every later name up by one.
   */
  public static final int btn_preset_1 = 0x7f090281;

  public static final int btn_preset_2 = 0x7f090282;

  public static final int btn_preset_3 = 0x7f090283;

  public static final int btn_preset_4 = 0x7f090284;

  public static final int btn_preset_5 = 0x7f090285;

  public static final int btn_px = 0x7f090286;

  public static final int btn_radio_group = 0x7f090287;

  public static final int btn_random = 0x7f090288;

  public static final int btn_recorder = 0x7f090289;

  public static final int btn_recording = 0x7f09028a;

  public static final int btn_recording_audition = 0x7f09028b;

  public static final int btn_redo = 0x7f09028c;

  public static final int btn_reduction = 0x7f09028d;

  public static final int btn_replace = 0x7f09028e;

  public static final int btn_reset = 0x7f09028f;

  public static final int btn_revoke = 0x7f090290;

  public static final int btn_right = 0x7f090291;

  public static final int btn_right_bottom = 0x7f090292;

  public static final int btn_right_center = 0x7f090293;

  public static final int btn_right_top = 0x7f090294;

  public static final int btn_role = 0x7f090295;

  public static final int btn_roll = 0x7f090296;

  public static final int btn_rotate = 0x7f090297;

  public static final int btn_ruddy = 0x7f090298;

  public static final int btn_saturation = 0x7f090299;

  public static final int btn_shadow = 0x7f09029a;

  public static final int btn_share = 0x7f09029b;

  public static final int btn_sharpen = 0x7f09029c;

  public static final int btn_shutdown = 0x7f09029d;

  public static final int btn_size = 0x7f09029e;

  public static final int btn_sky = 0x7f09029f;

  public static final int btn_smear = 0x7f0902a0;

  public static final int btn_smile = 0x7f0902a1;

  public static final int btn_sound_changer = 0x7f0902a2;

  public static final int btn_sound_effects = 0x7f0902a3;

  public static final int btn_speed = 0x7f0902a4;

  public static final int btn_speed_conventional = 0x7f0902a5;

  public static final int btn_speed_curve = 0x7f0902a6;

  public static final int btn_splice_border = 0x7f0902a7;

  public static final int btn_splice_layout = 0x7f0902a8;

  public static final int btn_splice_music = 0x7f0902a9;

  public static final int btn_splice_order = 0x7f0902aa;

  public static final int btn_split = 0x7f0902ab;

  public static final int btn_start = 0x7f0902ac;

  public static final int btn_sticker = 0x7f0902ad;

  public static final int btn_sticker_anim = 0x7f0902ae;

  public static final int btn_sticker_copy = 0x7f0902af;

  public static final int btn_sticker_delete = 0x7f0902b0;

  public static final int btn_sticker_edit = 0x7f0902b1;

  public static final int btn_sticker_mirror = 0x7f0902b2;

  public static final int btn_sticker_split = 0x7f0902b3;

  public static final int btn_style = 0x7f0902b4;

  public static final int btn_subtitle_template = 0x7f0902b5;

  public static final int btn_sure = 0x7f0902b6;

  public static final int btn_switch_pip = 0x7f0902b7;

  public static final int btn_temperature = 0x7f0902b8;

  public static final int btn_template = 0x7f0902b9;

  public static final int btn_text = 0x7f0902ba;

  public static final int btn_text_align = 0x7f0902bb;

  public static final int btn_text_anim = 0x7f0902bc;

  public static final int btn_text_binding = 0x7f0902bd;

  public static final int btn_text_color = 0x7f0902be;

  public static final int btn_text_copy = 0x7f0902bf;

  public static final int btn_text_delete = 0x7f0902c0;

  public static final int btn_text_flower = 0x7f0902c1;

  public static final int btn_text_split = 0x7f0902c2;

  public static final int btn_text_style = 0x7f0902c3;

  public static final int btn_text_template_binding = 0x7f0902c4;

  public static final int btn_text_template_copy = 0x7f0902c5;

  public static final int btn_text_template_delete = 0x7f0902c6;

  public static final int btn_text_template_replace = 0x7f0902c7;

  public static final int btn_text_template_split = 0x7f0902c8;

  public static final int btn_text_template_text_to_speech = 0x7f0902c9;

  public static final int btn_text_to_music_item = 0x7f0902ca;

  public static final int btn_text_to_speech = 0x7f0902cb;

  public static final int btn_thumbnail = 0x7f0902cc;

  public static final int btn_time = 0x7f0902cd;

  public static final int btn_tint = 0x7f0902ce;

  public static final int btn_tone = 0x7f0902cf;

  public static final int btn_transition = 0x7f0902d0;

  public static final int btn_underline = 0x7f0902d1;

  public static final int btn_undo = 0x7f0902d2;

  public static final int btn_update = 0x7f0902d3;

  public static final int btn_upside_down = 0x7f0902d4;

  public static final int btn_use = 0x7f0902d5;

  public static final int btn_vignette = 0x7f0902d6;

  public static final int btn_voice_change = 0x7f0902d7;

  public static final int btn_voice_volume = 0x7f0902d8;

  public static final int btn_volume = 0x7f0902d9;

  public static final int btn_volume_mute = 0x7f0902da;

  public static final int btn_volume_voice = 0x7f0902db;

  public static final int btn_volume_volume = 0x7f0902dc;

  public static final int btn_water = 0x7f0902dd;

  public static final int btn_watermark = 0x7f0902de;

  public static final int btn_watermark_delete = 0x7f0902df;

  public static final int btn_watermark_entry = 0x7f0902e0;

  public static final int btn_watermark_position = 0x7f0902e1;

  public static final int btn_watermark_replace = 0x7f0902e2;

  public static final int btn_whitening = 0x7f0902e3;

  /**
   * Sorting compares characters by code. '_' (0x5f) sorts before lowercase letters, so every btn_
   * name comes ahead of btnbeauty. That puts btnbeauty at 0x7f0902e4, right after btn_whitening at
   * 0x7f0902e3.
   */
  public static final int btnbeauty = 0x7f0902e4;

  public static final int btnbeauty1 = 0x7f0902e5;

  public static final int btncloseFilterList = 0x7f0902e6;

  /**
   * 'u' sorts after 't', so buttomLayout follows the whole btn block at 0x7f0902e7. buttonPanel
   * takes the next index, 0x7f0902e8.
   */
  public static final int buttomLayout = 0x7f0902e7;

  public static final int buttonPanel = 0x7f0902e8;

  public static final int cache_measures = 0x7f0902e9;

  public static final int camare_face_beauty = 0x7f0902ea;

  public static final int camare_face_filter = 0x7f0902eb;

  public static final int camare_filter = 0x7f0902ec;

  public static final int camare_filter_s = 0x7f0902ed;

  /**
   * Uppercase letters (0x41–0x5a) sort before '_', so cameraParent (0x7f0902ee) comes before
   * camera_parent (0x7f0902f2). The two names are separate ids. A lookup must use the exact
   * spelling the layout declares, including case and underscores.
   */
  public static final int cameraParent = 0x7f0902ee;

  public static final int cameraParentLayout = 0x7f0902ef;

  public static final int cameraPreview = 0x7f0902f0;

  public static final int cameraPreviewLayout = 0x7f0902f1;

  public static final int camera_parent = 0x7f0902f2;

  public static final int camera_parent_small = 0x7f0902f3;

  public static final int camera_preview = 0x7f0902f4;

  public static final int camera_preview_small = 0x7f0902f5;

  public static final int cancel = 0x7f0902f6;

  public static final int cancel_action = 0x7f0902f7;

  public static final int cancel_button = 0x7f0902f8;

  public static final int card_view = 0x7f0902f9;

  public static final int carousel_banner;

  public static final int carryVelocity = 0x7f0902fb;

  /**
   * The same ordering holds within the cb names: cbAnim through cbVolumeApplyToAll all sort before
   * cb_All, because their third character is uppercase and '_' is higher. That places cb_All at
   * 0x7f09030c, after cbVolumeApplyToAll at 0x7f09030b.
   */
  public static final int cbAnim = 0x7f0902fc;

  public static final int cbApplyToAll = 0x7f0902fd;

  public static final int cbDurationApplyToAll = 0x7f0902fe;

  public static final int cbFiles = 0x7f0902ff;

  public static final int cbHistoryCheck = 0x7f090300;

  public static final int cbMime = 0x7f090301;

  public static final int cbRecord = 0x7f090302;

  public static final int cbSelectAll = 0x7f090303;

  public static final int cbSelected = 0x7f090304;

  public static final int cbSpeedApplyToAll = 0x7f090305;

  public static final int cbToningAll = 0x7f090306;

  public static final int cbTool = 0x7f090307;

  public static final int cbTransitionApplyToAll = 0x7f090308;

  public static final int cbTrim1x1 = 0x7f090309;

  public static final int cbUndo = 0x7f09030a;

  public static final int cbVolumeApplyToAll = 0x7f09030b;

  public static final int cb_All = 0x7f09030c;

  public static final int cb_angle = 0x7f09030d;

  public static final int cb_apply_all = 0x7f09030e;

  public static final int cb_check = 0x7f09030f;

  public static final int cb_choose = 0x7f090310;

  public static final int cb_full_screen_watermark;

  public static final int cb_hardware = 0x7f090312;

  public static final int cb_selectAll = 0x7f090313;

  public static final int cb_select_one_folder = 0x7f090314;

  public static final int cb_size = 0x7f090315;

  public static final int cb_undo = 0x7f090316;

  public static final int cb_video_play;

  public static final int cb_voice_play;

  public static final int cb_voice_sound;

  public static final int cds_color = 0x7f09031a;

  public static final int center = 0x7f09031b;

  public static final int center_horizontal = 0x7f09031c;

  public static final int center_line = 0x7f09031d;

  public static final int center_vertical = 0x7f09031e;

  public static final int chain = 0x7f09031f;

  public static final int chains = 0x7f090320;

  public static final int changeMusic = 0x7f090321;

  /**
   * A name that is a prefix of a longer one always sorts first: checkbox (0x7f090322) comes before
   * checked (0x7f090323) only because 'b' < 'e', while chip (0x7f090328) comes before chip1
   * (0x7f090329) because it is shorter. Digits (0x30–0x39) also sort before '_', which puts chip1
   * to chip3 ahead of chip_group at 0x7f09032c.
   */
  public static final int checkbox = 0x7f090322;

  public static final int checked = 0x7f090323;

  public static final int childFragmentContainer = 0x7f090324;

  public static final int childRevokeLayout = 0x7f090325;

  public static final int childRoot = 0x7f090326;

  public static final int child_hintview = 0x7f090327;

  public static final int chip = 0x7f090328;

  public static final int chip1 = 0x7f090329;

  public static final int chip2 = 0x7f09032a;

  public static final int chip3 = 0x7f09032b;

  public static final int chip_group = 0x7f09032c;

  public static final int chronometer = 0x7f09032d;

  public static final int circle = 0x7f09032e;

  public static final int circle_center = 0x7f09032f;

  public static final int civ_about_us;

  public static final int civ_birthday = 0x7f090331;

  public static final int civ_cancel_account;

  public static final int civ_clean_cache;

  public static final int civ_complaint_advice;

  public static final int civ_contact_service = 0x7f090335;

  public static final int civ_gender = 0x7f090336;

  public static final int civ_high_praise;

  public static final int civ_manage_permission;

  public static final int civ_my_file;

  public static final int civ_name = 0x7f09033a;

  public static final int civ_remaining_num;

  public static final int civ_select_language;

  public static final int civ_to_settings;

  public static final int civ_vip_expire_time;

  public static final int cl_add_watermark;

  public static final int cl_bottom = 0x7f090340;

  public static final int cl_color_setting = 0x7f090341;

  public static final int cl_content = 0x7f090342;

  public static final int cl_control = 0x7f090343;

  public static final int cl_cut_size;

  public static final int cl_float_bottom = 0x7f090345;

  public static final int cl_item_bg = 0x7f090346;

  public static final int cl_login;

  public static final int cl_low_timer;

  public static final int cl_remove_picture_watermark;

  public static final int cl_remove_video_watermark;

  public static final int cl_to_google_vip;

  public static final int cl_video_compression = 0x7f09034c;

  public static final int clear_text = 0x7f09034d;

  public static final int clip = 0x7f09034e;

  public static final int clip_horizontal = 0x7f09034f;

  public static final int clip_image_view = 0x7f090350;

  public static final int clip_measure_view;

  public static final int clip_parent;

  public static final int clip_part_menu_layout = 0x7f090353;

  public static final int clip_vertical = 0x7f090354;

  public static final int clockwise = 0x7f090355;

  public static final int close = 0x7f090356;

  public static final int closest = 0x7f090357;

  public static final int cmv_rec_photo = 0x7f090358;

  public static final int codHex = 0x7f090359;

  public static final int collageScrollLayout = 0x7f09035a;

  public static final int collapseActionView = 0x7f09035b;

  public static final int color = 0x7f09035c;

  public static final int colorBar = 0x7f09035d;

  public static final int colorDrag = 0x7f09035e;

  public static final int colorSelectorView;

  public static final int colorView = 0x7f090360;

  public static final int colorViewGroup = 0x7f090361;

  public static final int color_bg = 0x7f090362;

  public static final int color_doodle = 0x7f090363;

  public static final int color_picker;

  public static final int common_dialog_vertical_line = 0x7f090365;

  public static final int common_toast_ll = 0x7f090366;

  public static final int confirm_button = 0x7f090367;

  public static final int constraint = 0x7f090368;

  public static final int constraintLayout = 0x7f090369;

  public static final int constraintLayout3 = 0x7f09036a;

  public static final int container = 0x7f09036b;

  public static final int content = 0x7f09036c;

  public static final int contentPanel = 0x7f09036d;

  public static final int contentText = 0x7f09036e;

  public static final int contentViewLayout = 0x7f09036f;

  public static final int content_container = 0x7f090370;

  public static final int content_textview = 0x7f090371;

  public static final int contiguous = 0x7f090372;

  public static final int continuousVelocity = 0x7f090373;

  public static final int contrast = 0x7f090374;

  public static final int coordinator = 0x7f090375;

  public static final int cos = 0x7f090376;

  public static final int counterclockwise = 0x7f090377;

  public static final int course_confirm = 0x7f090378;

  public static final int course_content = 0x7f090379;

  public static final int course_content_one = 0x7f09037a;

  public static final int course_content_two = 0x7f09037b;

  public static final int course_image;

  public static final int course_title = 0x7f09037d;

  public static final int cover = 0x7f09037e;

  public static final int cover_add_layout = 0x7f09037f;

  public static final int cover_change_duration = 0x7f090380;

  public static final int cover_duration = 0x7f090381;

  public static final int cover_subtitle = 0x7f090382;

  public static final int cover_thumbnail = 0x7f090383;

  public static final int cpb_loadFileProgress = 0x7f090384;

  public static final int current = 0x7f090385;

  public static final int currentState = 0x7f090386;

  public static final int cusMenu = 0x7f090387;

  public static final int custom = 0x7f090388;

  public static final int customLoading = 0x7f090389;

  public static final int customPanel = 0x7f09038a;

  public static final int custom_paint_view = 0x7f09038b;

  public static final int customize_bit = 0x7f09038c;

  public static final int cut = 0x7f09038d;

  public static final int cut_off_rule = 0x7f09038e;

  public static final int cvAudioSource = 0x7f09038f;

  public static final int cvToast = 0x7f090390;

  /**
   * Uppercase 'V' sorts before '_', so cvVideoCrop (0x7f090391) sits between cvToast and cv_color.
   * cv_color and cv_color_gamut then follow in order, because a name that is a prefix of another
   * sorts first.
   */
  public static final int cvVideoCrop = 0x7f090391;

  public static final int cv_color = 0x7f090392;

  public static final int cv_color_gamut = 0x7f090393;

  public static final int cv_crop = 0x7f090394;

  public static final int cv_item = 0x7f090395;

  public static final int dark = 0x7f090396;

  public static final int dashLine = 0x7f090397;

  public static final int data = 0x7f090398;

  public static final int dataBinding = 0x7f090399;

  public static final int data_group = 0x7f09039a;

  public static final int dataline = 0x7f09039b;

  public static final int date = 0x7f09039c;

  public static final int date_picker = 0x7f09039d;

  public static final int date_picker_actions = 0x7f09039e;

  public static final int day = 0x7f09039f;

  public static final int dbar_time = 0x7f0903a0;

  public static final int dblView = 0x7f0903a1;

  public static final int dbl_view = 0x7f0903a2;

  public static final int decelerate = 0x7f0903a3;

  public static final int decelerateAndComplete = 0x7f0903a4;

  public static final int decor_content_parent = 0x7f0903a5;

  public static final int default_activity_button = 0x7f0903a6;

  public static final int delete_history = 0x7f0903a7;

  public static final int deltaRelative = 0x7f0903a8;

  public static final int demarkFragment = 0x7f0903a9;

  public static final int dependency_ordering = 0x7f0903aa;

  public static final int depth_bar_layout = 0x7f0903ab;

  public static final int design_bottom_sheet = 0x7f0903ac;

  public static final int design_menu_item_action_area = 0x7f0903ad;

  public static final int design_menu_item_action_area_stub = 0x7f0903ae;

  public static final int design_menu_item_text = 0x7f0903af;

  public static final int design_navigation_view = 0x7f0903b0;

  public static final int dialog_button = 0x7f0903b1;

  public static final int dialog_view = 0x7f0903b2;

  public static final int dimensions = 0x7f0903b3;

  public static final int direct = 0x7f0903b4;

  public static final int disAgreeView = 0x7f0903b5;

  public static final int disAgreenView = 0x7f0903b6;

  public static final int disableHome = 0x7f0903b7;

  public static final int disableIntraAutoTransition = 0x7f0903b8;

  public static final int disablePostScroll = 0x7f0903b9;

  public static final int disableScroll = 0x7f0903ba;

  public static final int disjoint = 0x7f0903bb;

  public static final int doodleBoardView = 0x7f0903bc;

  public static final int doodleView = 0x7f0903bd;

  public static final int doubleSeekView;

  public static final int down_bg = 0x7f0903bf;

  public static final int down_item_layout = 0x7f0903c0;

  public static final int down_loading = 0x7f0903c1;

  public static final int down_pbar = 0x7f0903c2;

  public static final int down_state = 0x7f0903c3;

  public static final int draftNone = 0x7f0903c4;

  public static final int drag = 0x7f0903c5;

  public static final int dragAllView = 0x7f0903c6;

  public static final int dragAnticlockwise = 0x7f0903c7;
}
