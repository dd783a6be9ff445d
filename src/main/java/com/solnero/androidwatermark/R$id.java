/*
 * Maps view identifier names to int values. The class has no methods and no instance state. Fields
 * with an initializer are compile-time constants, first written as hex literals and later as
 * decimal literals, so any code that reads them gets the number copied in when it is compiled. The
 * remaining fields are blank finals that receive their number only in the static block at the end.
 * Reading one of those goes through this class at run time and first triggers its initialization.
 * Within each run the values climb in declaration order, and where the neighbouring values appear
 * here, a blank field's value fills a one-number gap between them.
 */
package com.solnero.androidwatermark;

/**
 * Because the class is final and its only constructor is private, it cannot be subclassed or
 * instantiated. Every field is a static int read by qualified name, such as R$id.btn_close.
 */
public final class R$id {
  /**
   * 0x7f0901da is 2131296730 in decimal. Hex and decimal literals give the same int type, so the
   * two styles used in this class can be compared directly. The next field, btn_canvas_style, is
   * one higher at 0x7f0901db, which is 2131296731.
   */
  public static final int btn_canvas_color = 0x7f0901da;

  public static final int btn_canvas_style = 0x7f0901db;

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
   * The step from btn_download at 0x7f0901ff to btn_draft at 0x7f090200 is still a step of one,
   * from offset 511 to offset 512. Only the hex digits carry; the numbers do not jump.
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

  public static final int btnbeauty = 0x7f0902e4;

  public static final int btnbeauty1 = 0x7f0902e5;

  public static final int btncloseFilterList = 0x7f0902e6;

  public static final int buttomLayout = 0x7f0902e7;

  public static final int buttonPanel = 0x7f0902e8;

  public static final int cache_measures = 0x7f0902e9;

  public static final int camare_face_beauty = 0x7f0902ea;

  public static final int camare_face_filter = 0x7f0902eb;

  public static final int camare_filter = 0x7f0902ec;

  public static final int camare_filter_s = 0x7f0902ed;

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

  /**
   * This is a blank final with no initializer. The static block sets it to 2131297018
   * (0x7f0902fa), the single value between card_view at 0x7f0902f9 and carryVelocity at
   * 0x7f0902fb. Because it is not a constant variable, code elsewhere reads it at run time rather
   * than having the number inlined. That read causes R$id to initialize first.
   */
  public static final int carousel_banner;

  public static final int carryVelocity = 0x7f0902fb;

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

  /**
   * The static block sets this to 2131297041 (0x7f090311), between cb_choose at 0x7f090310 and
   * cb_hardware at 0x7f090312. Java's definite-assignment rule requires exactly one assignment in
   * the static block. Deleting that assignment, or adding a second one, stops the class from
   * compiling.
   */
  public static final int cb_full_screen_watermark;

  public static final int cb_hardware = 0x7f090312;

  public static final int cb_selectAll = 0x7f090313;

  public static final int cb_select_one_folder = 0x7f090314;

  public static final int cb_size = 0x7f090315;

  public static final int cb_undo = 0x7f090316;

  /**
   * Set in the static block to 2131297047 (0x7f090317), one above cb_undo at 0x7f090316. The next
   * two blank fields take the following values.
   */
  public static final int cb_video_play;

  /**
   * Set in the static block to 2131297048 (0x7f090318), one above cb_video_play.
   */
  public static final int cb_voice_play;

  /**
   * Set in the static block to 2131297049 (0x7f090319). This closes the run of three blank fields
   * just before cds_color at 0x7f09031a.
   */
  public static final int cb_voice_sound;

  public static final int cds_color = 0x7f09031a;

  public static final int center = 0x7f09031b;

  public static final int center_horizontal = 0x7f09031c;

  public static final int center_line = 0x7f09031d;

  public static final int center_vertical = 0x7f09031e;

  public static final int chain = 0x7f09031f;

  public static final int chains = 0x7f090320;

  public static final int changeMusic = 0x7f090321;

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

  /**
   * Set in the static block to 2131297072 (0x7f090330), between circle_center at 0x7f09032f and
   * civ_birthday at 0x7f090331.
   */
  public static final int civ_about_us;

  public static final int civ_birthday = 0x7f090331;

  /**
   * Set in the static block to 2131297074 (0x7f090332), one above civ_birthday at 0x7f090331.
   */
  public static final int civ_cancel_account;

  /**
   * Set in the static block to 2131297075 (0x7f090333), one above civ_cancel_account.
   */
  public static final int civ_clean_cache;

  /**
   * Set in the static block to 2131297076 (0x7f090334), one below civ_contact_service at
   * 0x7f090335.
   */
  public static final int civ_complaint_advice;

  public static final int civ_contact_service = 0x7f090335;

  public static final int civ_gender = 0x7f090336;

  /**
   * Set in the static block to 2131297079 (0x7f090337), one above civ_gender at 0x7f090336.
   */
  public static final int civ_high_praise;

  /**
   * Set in the static block to 2131297080 (0x7f090338), one above civ_high_praise.
   */
  public static final int civ_manage_permission;

  /**
   * Set in the static block to 2131297081 (0x7f090339), one below civ_name at 0x7f09033a.
   */
  public static final int civ_my_file;

  public static final int civ_name = 0x7f09033a;

  /**
   * Set in the static block to 2131297083 (0x7f09033b), one above civ_name at 0x7f09033a. It
   * starts a run of five consecutive blank fields.
   */
  public static final int civ_remaining_num;

  /**
   * Set in the static block to 2131297084 (0x7f09033c), one above civ_remaining_num.
   */
  public static final int civ_select_language;

  /**
   * Set in the static block to 2131297085 (0x7f09033d), one above civ_select_language.
   */
  public static final int civ_to_settings;

  /**
   * Set in the static block to 2131297086 (0x7f09033e), one above civ_to_settings.
   */
  public static final int civ_vip_expire_time;

  /**
   * Set in the static block to 2131297087 (0x7f09033f), the last of the five. It sits just below
   * cl_bottom at 0x7f090340.
   */
  public static final int cl_add_watermark;

  public static final int cl_bottom = 0x7f090340;

  public static final int cl_color_setting = 0x7f090341;

  public static final int cl_content = 0x7f090342;

  public static final int cl_control = 0x7f090343;

  /**
   * Set in the static block to 2131297092 (0x7f090344), between cl_control at 0x7f090343 and
   * cl_float_bottom at 0x7f090345.
   */
  public static final int cl_cut_size;

  public static final int cl_float_bottom = 0x7f090345;

  public static final int cl_item_bg = 0x7f090346;

  /**
   * Set in the static block to 2131297095 (0x7f090347), one above cl_item_bg at 0x7f090346.
   */
  public static final int cl_login;

  /**
   * Set in the static block to 2131297096 (0x7f090348), one above cl_login.
   */
  public static final int cl_low_timer;

  /**
   * Set in the static block to 2131297097 (0x7f090349), one above cl_low_timer.
   */
  public static final int cl_remove_picture_watermark;

  /**
   * Set in the static block to 2131297098 (0x7f09034a), one above cl_remove_picture_watermark.
   */
  public static final int cl_remove_video_watermark;

  /**
   * Set in the static block to 2131297099 (0x7f09034b), one below cl_video_compression at
   * 0x7f09034c.
   */
  public static final int cl_to_google_vip;

  public static final int cl_video_compression = 0x7f09034c;

  public static final int clear_text = 0x7f09034d;

  public static final int clip = 0x7f09034e;

  public static final int clip_horizontal = 0x7f09034f;

  public static final int clip_image_view = 0x7f090350;

  /**
   * Set in the static block to 2131297105 (0x7f090351), one above clip_image_view at 0x7f090350.
   */
  public static final int clip_measure_view;

  /**
   * Set in the static block to 2131297106 (0x7f090352), one below clip_part_menu_layout at
   * 0x7f090353.
   */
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

  /**
   * Set in the static block to 2131297119 (0x7f09035f), between colorDrag at 0x7f09035e and
   * colorView at 0x7f090360.
   */
  public static final int colorSelectorView;

  public static final int colorView = 0x7f090360;

  public static final int colorViewGroup = 0x7f090361;

  public static final int color_bg = 0x7f090362;

  public static final int color_doodle = 0x7f090363;

  /**
   * Set in the static block to 2131297124 (0x7f090364), between color_doodle at 0x7f090363 and
   * common_dialog_vertical_line at 0x7f090365.
   */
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

  /**
   * Set in the static block to 2131297148 (0x7f09037c), between course_content_two at 0x7f09037b
   * and course_title at 0x7f09037d.
   */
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

  /**
   * Set in the static block to 2131297214 (0x7f0903be), between doodleView at 0x7f0903bd and
   * down_bg at 0x7f0903bf.
   */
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

    public static final int dragBorderView = 0x7f0903c8;
    public static final int dragClockwise = 0x7f0903c9;
    public static final int dragDown = 0x7f0903ca;
    public static final int dragEnd = 0x7f0903cb;
    public static final int dragLeft = 0x7f0903cc;
    public static final int dragRight = 0x7f0903cd;
    public static final int dragStart = 0x7f0903ce;
    public static final int dragUp = 0x7f0903cf;
    public static final int dragView = 0x7f0903d0;
    public static final int dragViewDuration = 0x7f0903d1;
    public static final int dragViewSpeed = 0x7f0903d2;
    public static final int drag_media = 0x7f0903d3;
    public static final int drag_pip = 0x7f0903d4;
    public static final int drag_sticker = 0x7f0903d5;
    public static final int drag_word = 0x7f0903d6;
    public static final int dropdown_menu = 0x7f0903d7;
    public static final int dubbingDialog = 0x7f0903d8;
    public static final int duration = 0x7f0903d9;
    public static final int duration_image_tip = 0x7f0903da;
    public static final int duration_progressbar = 0x7f0903db;
    public static final int easeIn = 0x7f0903dc;
    public static final int easeInOut = 0x7f0903dd;
    public static final int easeOut = 0x7f0903de;
    public static final int east = 0x7f0903df;
    public static final int ebtnCancel = 0x7f0903e0;
    public static final int ebtnSure = 0x7f0903e1;
    public static final int edText = 0x7f0903e2;
    public static final int ed_thumbnail = 0x7f0903e3;
    public static final int editInput = 0x7f0903e4;
    public static final int edit_content = 0x7f0903e5;
    public static final int edit_groups = 0x7f0903e6;
    public static final int edit_iv = 0x7f0903e7;
    public static final int edit_line = 0x7f0903e8;
    public static final int edit_or_th = 0x7f0903e9;
    public static final int edit_or_th_img = 0x7f0903ea;
    public static final int edit_query = 0x7f0903eb;
    public static final int edit_replace = 0x7f0903ec;
    public static final int edit_rotate = 0x7f0903ed;
    public static final int edit_subtitle = 0x7f0903ee;
    public static final int edit_succeed = 0x7f0903ef;
    public static final int edit_text_music_name = 0x7f0903f0;
    public static final int edit_text_music_name1 = 0x7f0903f1;
    public static final int edit_trim = 0x7f0903f2;
    public static final int edit_video_layout = 0x7f0903f3;
    public static final int effectParent = 0x7f0903f4;
    public static final int elastic = 0x7f0903f5;
    public static final int end = 0x7f0903f6;
    public static final int endToStart = 0x7f0903f7;
    public static final int end_padder = 0x7f0903f8;
    public static final int enterAlways = 0x7f0903f9;
    public static final int enterAlwaysCollapsed = 0x7f0903fa;
    public static final int epvPreview = 0x7f0903fb;
    public static final int epvPreviewHori = 0x7f0903fc;
    public static final int epv_preview = 0x7f0903fd;
    public static final int erase_pen_view = 0x7f0903fe;
    public static final int erase_white_pen_view = 0x7f0903ff;
    public static final int estimated_size = 0x7f090400;
    public static final int etEditPic = 0x7f090401;
    public static final int etName = 0x7f090402;
    public static final int et_content = 0x7f090403;
    public static final int et_description = 0x7f090404;
    public static final int et_empty = 0x7f090405;
    /**
     * Set in the static block to 2131297286 (0x7f090406), between et_empty at 0x7f090405 and
     * et_input at 0x7f090407.
     */
    public static final int et_extract_url;
    public static final int et_input = 0x7f090407;
    public static final int et_name = 0x7f090408;
    public static final int et_rename = 0x7f090409;
    public static final int et_subtitle = 0x7f09040a;
    public static final int et_text = 0x7f09040b;
    public static final int et_text_custom = 0x7f09040c;
    public static final int et_title = 0x7f09040d;
    public static final int et_type = 0x7f09040e;
    public static final int exitUntilCollapsed = 0x7f09040f;
    public static final int exoPlayer = 0x7f090410;
    public static final int expand_activities_button = 0x7f090411;
    public static final int expandable_mymusic = 0x7f090412;
    public static final int expanded_menu = 0x7f090413;
    public static final int eye_distance = 0x7f090414;
    public static final int eye_size_h = 0x7f090415;
    public static final int eye_size_w = 0x7f090416;
    public static final int eye_tilt = 0x7f090417;
    public static final int fade = 0x7f090418;
    public static final int fade_in_out = 0x7f090419;
    public static final int fcv_content = 0x7f09041a;
    public static final int fcv_list = 0x7f09041b;
    public static final int file_progress = 0x7f09041c;
    public static final int fill = 0x7f09041d;
    public static final int fill_horizontal = 0x7f09041e;
    public static final int fill_vertical = 0x7f09041f;
    public static final int filled = 0x7f090420;
    public static final int filterLayout = 0x7f090421;
    public static final int filter_parent_layout = 0x7f090422;
    public static final int filter_sort = 0x7f090423;
    public static final int filter_value_layout = 0x7f090424;
    public static final int fitToContents = 0x7f090425;
    public static final int fitler_fu_beauity_layout = 0x7f090426;
    public static final int fiv = 0x7f090427;
    public static final int fixed = 0x7f090428;
    public static final int flBlackScreen = 0x7f090429;
    public static final int flColor = 0x7f09042a;
    public static final int flDown = 0x7f09042b;
    public static final int flFragment = 0x7f09042c;
    public static final int flLoading = 0x7f09042d;
    public static final int flMenu = 0x7f09042e;
    public static final int flParent = 0x7f09042f;
    public static final int fl_ae = 0x7f090430;
    public static final int fl_block = 0x7f090431;
    public static final int fl_color = 0x7f090432;
    /**
     * Set in the static block to 2131297331 (0x7f090433), between fl_color at 0x7f090432 and
     * fl_drag at 0x7f090434.
     */
    public static final int fl_content;
    public static final int fl_drag = 0x7f090434;
    public static final int fl_fragment_container = 0x7f090435;
    public static final int fl_icon = 0x7f090436;
    public static final int fl_recorder = 0x7f090437;
    public static final int fl_sticker = 0x7f090438;
    public static final int fl_vip_container = 0x7f090439;
    public static final int flip = 0x7f09043a;
    public static final int fllter_fragment_container = 0x7f09043b;
    public static final int floating = 0x7f09043c;
    public static final int forever = 0x7f09043d;
    public static final int fragment = 0x7f09043e;
    public static final int fragmentAlbum = 0x7f09043f;
    public static final int fragmentContainer = 0x7f090440;
    public static final int fragmentLevelTwo = 0x7f090441;
    public static final int fragmentMaterial = 0x7f090442;
    public static final int fragmentMenu = 0x7f090443;
    public static final int fragmentParent = 0x7f090444;
    public static final int fragmentParents = 0x7f090445;
    public static final int fragment_container = 0x7f090446;
    public static final int fragment_container_view_tag = 0x7f090447;
    public static final int fragment_filter = 0x7f090448;
    public static final int fragment_img = 0x7f090449;
    public static final int fragment_material = 0x7f09044a;
    public static final int fragment_menu = 0x7f09044b;
    public static final int fragment_title_layout = 0x7f09044c;
    public static final int frame = 0x7f09044d;
    /**
     * Set in the static block to 2131297358 (0x7f09044e), between frame at 0x7f09044d and
     * frameSquarePreview at 0x7f09044f.
     */
    public static final int frameLayout;
    public static final int frameSquarePreview = 0x7f09044f;
    public static final int frameThumbnailLayout = 0x7f090450;
    public static final int frame_20 = 0x7f090451;
    public static final int frame_24 = 0x7f090452;
    public static final int frame_30 = 0x7f090453;
    public static final int frame_btn = 0x7f090454;
    public static final int frame_original = 0x7f090455;
    public static final int frost = 0x7f090456;
    public static final int fuLayout = 0x7f090457;
    public static final int fuLayout_parent = 0x7f090458;
    public static final int fuPoints = 0x7f090459;
    public static final int fuViewpager = 0x7f09045a;
    public static final int fu_blue_1 = 0x7f09045b;
    public static final int fu_blue_2 = 0x7f09045c;
    public static final int fu_blue_3 = 0x7f09045d;
    public static final int fu_blue_4 = 0x7f09045e;
    public static final int fu_blue_5 = 0x7f09045f;
    public static final int fu_blue_6 = 0x7f090460;
    public static final int fu_blue_level = 0x7f090461;
    public static final int full_id = 0x7f090462;
    public static final int fullscreen = 0x7f090463;
    public static final int galleryFragmentParent = 0x7f090464;
    public static final int ghost_view = 0x7f090465;
    public static final int ghost_view_holder = 0x7f090466;
    public static final int gifLoading = 0x7f090467;
    public static final int glTouch = 0x7f090468;
    public static final int gl_touch = 0x7f090469;
    public static final int glide_custom_view_target_tag = 0x7f09046a;
    public static final int gone = 0x7f09046b;
    public static final int graffitiRoot = 0x7f09046c;
    public static final int graph = 0x7f09046d;
    public static final int graph_wrap = 0x7f09046e;
    public static final int greenSeekBar = 0x7f09046f;
    public static final int greenToolTip = 0x7f090470;
    public static final int gridVideosSelector = 0x7f090471;
    public static final int gridview_font = 0x7f090472;
    public static final int gridview_transition = 0x7f090473;
    public static final int gridview_ttf = 0x7f090474;
    public static final int group_divider = 0x7f090475;
    public static final int group_transparency = 0x7f090476;
    public static final int grouping = 0x7f090477;
    public static final int groups = 0x7f090478;
    public static final int guideline = 0x7f090479;
    public static final int gvTTF = 0x7f09047a;
    public static final int hardware = 0x7f09047b;
    public static final int head_bar = 0x7f09047c;
    public static final int head_container = 0x7f09047d;
    public static final int header_title = 0x7f09047e;
    public static final int hideable = 0x7f09047f;
    public static final int holdChoice = 0x7f090480;
    public static final int holdPitch = 0x7f090481;
    public static final int holder = 0x7f090482;
    public static final int home = 0x7f090483;
    public static final int homeAsUp = 0x7f090484;
    public static final int honorRequest = 0x7f090485;
    public static final int horiProgress = 0x7f090486;
    public static final int horiProgressDialog = 0x7f090487;
    public static final int horizontal = 0x7f090488;
    public static final int horizontal_only = 0x7f090489;
    public static final int hour = 0x7f09048a;
    public static final int hsDetail = 0x7f09048b;
    public static final int hsHue = 0x7f09048c;
    public static final int hsLightEffect = 0x7f09048d;
    public static final int hsView = 0x7f09048e;
    public static final int hsvColor = 0x7f09048f;
    public static final int hsvMenu = 0x7f090490;
    public static final int hsvPlayer = 0x7f090491;
    public static final int hsv_color = 0x7f090492;
    public static final int hsv_level_two = 0x7f090493;
    public static final int hsv_menu = 0x7f090494;
    public static final int hsv_timeline = 0x7f090495;
    public static final int icon = 0x7f090496;
    public static final int iconBg = 0x7f090497;
    public static final int icon_frame = 0x7f090498;
    public static final int icon_group = 0x7f090499;
    public static final int icon_only = 0x7f09049a;
    public static final int id_title = 0x7f09049b;
    public static final int id_view = 0x7f09049c;
    public static final int ifRoom = 0x7f09049d;
    public static final int ignore = 0x7f09049e;
    public static final int ignoreRequest = 0x7f09049f;
    public static final int image = 0x7f0904a0;
    public static final int imageToast = 0x7f0904a1;
    public static final int imageView1 = 0x7f0904a2;
    public static final int imageView2 = 0x7f0904a3;
    public static final int imageView4 = 0x7f0904a4;
    public static final int imageView5 = 0x7f0904a5;
    /**
     * Set in the static block to 2131297446 (0x7f0904a6), between imageView5 at 0x7f0904a5 and
     * image_select at 0x7f0904a7.
     */
    public static final int image_cover;
    public static final int image_select = 0x7f0904a7;
    /**
     * Set in the static block to 2131297448 (0x7f0904a8), between image_select at 0x7f0904a7 and
     * img_nav at 0x7f0904a9.
     */
    public static final int image_view;
    public static final int img_nav = 0x7f0904a9;
    public static final int img_text = 0x7f0904aa;
    public static final int imgclose = 0x7f0904ab;
    public static final int immediateStop = 0x7f0904ac;
    public static final int import_btn = 0x7f0904ad;
    public static final int import_info_text = 0x7f0904ae;
    public static final int import_progressBar = 0x7f0904af;
    public static final int include = 0x7f0904b0;
    public static final int included = 0x7f0904b1;
    public static final int indicator = 0x7f0904b2;
    public static final int info = 0x7f0904b3;
    public static final int info_layout = 0x7f0904b4;
    public static final int input_save = 0x7f0904b5;
    public static final int invisible = 0x7f0904b6;
    public static final int inward = 0x7f0904b7;
    public static final int italic = 0x7f0904b8;
    public static final int item1 = 0x7f0904b9;
    public static final int item2 = 0x7f0904ba;
    public static final int item3 = 0x7f0904bb;
    public static final int item4 = 0x7f0904bc;
    public static final int itemGalleryPreview = 0x7f0904bd;
    public static final int item_add = 0x7f0904be;
    public static final int item_border = 0x7f0904bf;
    public static final int item_duration = 0x7f0904c0;
    public static final int item_image = 0x7f0904c1;
    public static final int item_right = 0x7f0904c2;
    public static final int item_title = 0x7f0904c3;
    public static final int item_touch_helper_previous_elevation = 0x7f0904c4;
    public static final int iv = 0x7f0904c5;
    public static final int ivAdd = 0x7f0904c6;
    public static final int ivAddItem = 0x7f0904c7;
    public static final int ivAddStickerCancel = 0x7f0904c8;
    public static final int ivAddStickerSure = 0x7f0904c9;
    public static final int ivAddSubCancel = 0x7f0904ca;
    public static final int ivAddSubSure = 0x7f0904cb;
    public static final int ivAdjust = 0x7f0904cc;
    public static final int ivAlignCenter = 0x7f0904cd;
    public static final int ivAlignLeft = 0x7f0904ce;
    public static final int ivAlignRight = 0x7f0904cf;
    public static final int ivArrow = 0x7f0904d0;
    public static final int ivAudioThumb = 0x7f0904d1;
    public static final int ivBackup = 0x7f0904d2;
    public static final int ivBgDelete = 0x7f0904d3;
    public static final int ivBgHorizontal = 0x7f0904d4;
    public static final int ivBgRotate = 0x7f0904d5;
    public static final int ivBgVer = 0x7f0904d6;
    public static final int ivBottomLeft_vecamera = 0x7f0904d7;
    public static final int ivCancel = 0x7f0904d8;
    public static final int ivCancelExport = 0x7f0904d9;
    public static final int ivChangeSize = 0x7f0904da;
    public static final int ivClear = 0x7f0904db;
    public static final int ivCollage = 0x7f0904dc;
    public static final int ivColor = 0x7f0904dd;
    public static final int ivColorDefault = 0x7f0904de;
    public static final int ivCover = 0x7f0904df;
    public static final int ivDelete = 0x7f0904e0;
    public static final int ivDown = 0x7f0904e1;
    public static final int ivDownload = 0x7f0904e2;
    public static final int ivEdit = 0x7f0904e3;
    public static final int ivEffectCancel = 0x7f0904e4;
    public static final int ivEffectSure = 0x7f0904e5;
    public static final int ivExtra = 0x7f0904e6;
    public static final int ivExtraItem = 0x7f0904e7;
    public static final int ivFailAgain = 0x7f0904e8;
    public static final int ivGateBottom = 0x7f0904e9;
    public static final int ivGateTop = 0x7f0904ea;
    public static final int ivGo = 0x7f0904eb;
    public static final int ivHide = 0x7f0904ec;
    public static final int ivHided = 0x7f0904ed;
    public static final int ivIcon = 0x7f0904ee;
    public static final int ivInterval = 0x7f0904ef;
    public static final int ivItemExt = 0x7f0904f0;
    public static final int ivItemImage = 0x7f0904f1;
    public static final int ivItemImage2 = 0x7f0904f2;
    public static final int ivItemType = 0x7f0904f3;
    public static final int ivLoading = 0x7f0904f4;
    public static final int ivLock = 0x7f0904f5;
    public static final int ivMirrorLeftright = 0x7f0904f6;
    public static final int ivMirrorUpdown = 0x7f0904f7;
    public static final int ivMore = 0x7f0904f8;
    public static final int ivNone = 0x7f0904f9;
    public static final int ivOffCenter = 0x7f0904fa;
    public static final int ivOffDown = 0x7f0904fb;
    public static final int ivOffFull = 0x7f0904fc;
    public static final int ivOffLeft = 0x7f0904fd;
    public static final int ivOffNarrow = 0x7f0904fe;
    public static final int ivOffNnlarge = 0x7f0904ff;
    public static final int ivOffRight = 0x7f090500;
    public static final int ivOffTop = 0x7f090501;
    public static final int ivOpenCamAnimBottom = 0x7f090502;
    public static final int ivOpenCamAnimTop = 0x7f090503;
    public static final int ivPhotoListThumbnail = 0x7f090504;
    public static final int ivPlay = 0x7f090505;
    public static final int ivPlayStatue = 0x7f090506;
    public static final int ivPlayerState = 0x7f090507;
    public static final int ivProportionLayout = 0x7f090508;
    public static final int ivRecorderBeautify = 0x7f090509;
    public static final int ivRecorderFilter = 0x7f09050a;
    public static final int ivRecorderMusic = 0x7f09050b;
    public static final int ivRecorderSpeed = 0x7f09050c;
    public static final int ivRecorderTemp = 0x7f09050d;
    public static final int ivRecorderTemplet = 0x7f09050e;
    public static final int ivReset = 0x7f09050f;
    public static final int ivRotate = 0x7f090510;
    public static final int ivSelectBucket = 0x7f090511;
    public static final int ivSelected = 0x7f090512;
    public static final int ivSelectedFrame = 0x7f090513;
    public static final int ivStatue = 0x7f090514;
    public static final int ivSuccess = 0x7f090515;
    public static final int ivSure = 0x7f090516;
    public static final int ivSw = 0x7f090517;
    public static final int ivTerms = 0x7f090518;
    public static final int ivTerms2 = 0x7f090519;
    public static final int ivUp = 0x7f09051a;
    public static final int ivUpPage = 0x7f09051b;
    public static final int ivVideoBucket = 0x7f09051c;
    public static final int ivVideoCover = 0x7f09051d;
    public static final int ivVideoDur = 0x7f09051e;
    public static final int ivVideoDuration = 0x7f09051f;
    public static final int ivWatermark = 0x7f090520;
    public static final int ivWatermarkClose = 0x7f090521;
    public static final int ivWord = 0x7f090522;
    public static final int iv_align_center = 0x7f090523;
    public static final int iv_align_down = 0x7f090524;
    public static final int iv_align_left = 0x7f090525;
    public static final int iv_align_middle = 0x7f090526;
    public static final int iv_align_right = 0x7f090527;
    public static final int iv_align_up = 0x7f090528;
    public static final int iv_alipay = 0x7f090529;
    public static final int iv_alpha = 0x7f09052a;
    public static final int iv_arrow = 0x7f09052b;
    public static final int iv_avatar = 0x7f09052c;
    public static final int iv_back = 0x7f09052d;
    public static final int iv_bg = 0x7f09052e;
    public static final int iv_bottom = 0x7f09052f;
    public static final int iv_brightness = 0x7f090530;
    public static final int iv_camera = 0x7f090531;
    public static final int iv_cancel = 0x7f090532;
    /**
     * Set in the static block to 2131297587 (0x7f090533), between iv_cancel at 0x7f090532 and
     * iv_clear at 0x7f090534.
     */
    public static final int iv_canvas_ok;
    public static final int iv_clear = 0x7f090534;
    public static final int iv_clear_input = 0x7f090535;
    /**
     * Set in the static block to 2131297590 (0x7f090536), between iv_clear_input at 0x7f090535 and
     * iv_close_land at 0x7f090537.
     */
    public static final int iv_close;
    public static final int iv_close_land = 0x7f090537;
    public static final int iv_close_pop = 0x7f090538;
    public static final int iv_close_setting = 0x7f090539;
    /**
     * Set in the static block to 2131297594 (0x7f09053a), one above iv_close_setting at
     * 0x7f090539.
     */
    public static final int iv_color_picker;
    /**
     * Set in the static block to 2131297595 (0x7f09053b), one below iv_confirm_pop at 0x7f09053c.
     */
    public static final int iv_confirm;
    public static final int iv_confirm_pop = 0x7f09053c;
    /**
     * Set in the static block to 2131297597 (0x7f09053d), one below iv_content at 0x7f09053e.
     */
    public static final int iv_container;
    public static final int iv_content = 0x7f09053e;
    public static final int iv_contrast = 0x7f09053f;
    public static final int iv_cover = 0x7f090540;
    public static final int iv_create = 0x7f090541;
    public static final int iv_cursor = 0x7f090542;
    public static final int iv_delete = 0x7f090543;
    public static final int iv_detail = 0x7f090544;
    public static final int iv_down = 0x7f090545;
    public static final int iv_download = 0x7f090546;
    public static final int iv_edit = 0x7f090547;
    public static final int iv_edit_num = 0x7f090548;
    public static final int iv_edit_watermark = 0x7f090549;
    public static final int iv_factor = 0x7f09054a;
    public static final int iv_fade = 0x7f09054b;
    public static final int iv_fail_again = 0x7f09054c;
    public static final int iv_finish = 0x7f09054d;
    public static final int iv_finishScan = 0x7f09054e;
    public static final int iv_flip = 0x7f09054f;
    public static final int iv_float_close = 0x7f090550;
    public static final int iv_free_tag = 0x7f090551;
    public static final int iv_full_screen = 0x7f090552;
    /**
     * Set in the static block to 2131297619 (0x7f090553), between iv_full_screen at 0x7f090552 and
     * iv_graininess at 0x7f090554.
     */
    public static final int iv_full_screen_watermark;
    public static final int iv_graininess = 0x7f090554;
    public static final int iv_group = 0x7f090555;
    public static final int iv_group_arrow = 0x7f090556;
    public static final int iv_head = 0x7f090557;
    /**
     * Set in the static block to 2131297624 (0x7f090558), between iv_head at 0x7f090557 and
     * iv_help at 0x7f090559.
     */
    public static final int iv_head_1;
    public static final int iv_help = 0x7f090559;
    public static final int iv_hightlight = 0x7f09055a;
    public static final int iv_home = 0x7f09055b;
    public static final int iv_icon = 0x7f09055c;
    public static final int iv_image = 0x7f09055d;
    public static final int iv_invisible = 0x7f09055e;
    public static final int iv_language_select = 0x7f09055f;
    public static final int iv_left = 0x7f090560;
    public static final int iv_light_sensation = 0x7f090561;
    public static final int iv_limit_arrow = 0x7f090562;
    public static final int iv_loading = 0x7f090563;
    public static final int iv_locking = 0x7f090564;
    public static final int iv_locking_2 = 0x7f090565;
    public static final int iv_mask = 0x7f090566;
    public static final int iv_media_cover = 0x7f090567;
    public static final int iv_mic = 0x7f090568;
    public static final int iv_more = 0x7f090569;
    public static final int iv_move = 0x7f09056a;
    /**
     * Set in the static block to 2131297643 (0x7f09056b), one above iv_move at 0x7f09056a.
     */
    public static final int iv_my_name_vip;
    /**
     * Set in the static block to 2131297644 (0x7f09056c), one below iv_origin at 0x7f09056d.
     */
    public static final int iv_ok;
    public static final int iv_origin = 0x7f09056d;
    public static final int iv_path = 0x7f09056e;
    public static final int iv_pause = 0x7f09056f;
    public static final int iv_percent_30 = 0x7f090570;
    public static final int iv_pic = 0x7f090571;
    public static final int iv_play = 0x7f090572;
    public static final int iv_player = 0x7f090573;
    public static final int iv_point = 0x7f090574;
    /**
     * Set in the static block to 2131297653 (0x7f090575), between iv_point at 0x7f090574 and
     * iv_px_icon at 0x7f090576.
     */
    public static final int iv_puzzle_close;
    public static final int iv_px_icon = 0x7f090576;
    public static final int iv_redo = 0x7f090577;
    /**
     * Set in the static block to 2131297656 (0x7f090578), between iv_redo at 0x7f090577 and
     * iv_reset at 0x7f090579.
     */
    public static final int iv_reproduction;
    public static final int iv_reset = 0x7f090579;
    public static final int iv_restart = 0x7f09057a;
    public static final int iv_right = 0x7f09057b;
    public static final int iv_rotate = 0x7f09057c;
    public static final int iv_saturation = 0x7f09057d;
    public static final int iv_save = 0x7f09057e;
    public static final int iv_scale = 0x7f09057f;
    public static final int iv_select_music_state = 0x7f090580;
    public static final int iv_select_state = 0x7f090581;
    public static final int iv_selected = 0x7f090582;
    public static final int iv_setting = 0x7f090583;
    public static final int iv_settings = 0x7f090584;
    public static final int iv_shadow = 0x7f090585;
    public static final int iv_sharpen = 0x7f090586;
    public static final int iv_show_image = 0x7f090587;
    public static final int iv_spin = 0x7f090588;
    public static final int iv_start = 0x7f090589;
    public static final int iv_statue = 0x7f09058a;
    public static final int iv_sure = 0x7f09058b;
    public static final int iv_suspension_selected = 0x7f09058c;
    public static final int iv_temperature = 0x7f09058d;
    public static final int iv_tint = 0x7f09058e;
    public static final int iv_tone = 0x7f09058f;
    public static final int iv_type = 0x7f090590;
    public static final int iv_undo = 0x7f090591;
    /**
     * Set in the static block to 2131297682 (0x7f090592), one above iv_undo at 0x7f090591. It
     * starts a run of three blank fields.
     */
    public static final int iv_video_play;
    /**
     * Set in the static block to 2131297683 (0x7f090593), one above iv_video_play.
     */
    public static final int iv_video_play_addWater;
    /**
     * Set in the static block to 2131297684 (0x7f090594), one below iv_vignette at 0x7f090595.
     */
    public static final int iv_video_play_canvas;
    public static final int iv_vignette = 0x7f090595;
    public static final int iv_vip = 0x7f090596;
    public static final int iv_vip_coupon = 0x7f090597;
    public static final int iv_voice = 0x7f090598;
    public static final int iv_wechat = 0x7f090599;
    public static final int iv_word_pad = 0x7f09059a;
    public static final int iv_zoom = 0x7f09059b;
    public static final int iv_zoom_small = 0x7f09059c;
    public static final int jumpToEnd = 0x7f09059d;
    public static final int jumpToStart = 0x7f09059e;
    public static final int jump_ad = 0x7f09059f;
    public static final int kadian = 0x7f0905a0;
    public static final int labeled = 0x7f0905a1;
    public static final int layout = 0x7f0905a2;
    public static final int layout_align = 0x7f0905a3;
    public static final int layout_alpha = 0x7f0905a4;
    public static final int layout_bottom = 0x7f0905a5;
    public static final int layout_edit = 0x7f0905a6;
    public static final int layout_position = 0x7f0905a7;
    public static final int layout_top = 0x7f0905a8;
    public static final int left = 0x7f0905a9;
    public static final int leftToRight = 0x7f0905aa;
    public static final int left_image = 0x7f0905ab;
    public static final int left_text = 0x7f0905ac;
    public static final int legacy = 0x7f0905ad;
    public static final int light = 0x7f0905ae;
    public static final int line = 0x7f0905af;
    public static final int line1 = 0x7f0905b0;
    public static final int line3 = 0x7f0905b1;
    public static final int linear = 0x7f0905b2;
    public static final int linear_container = 0x7f0905b3;
    public static final int linear_words = 0x7f0905b4;
    public static final int listMode = 0x7f0905b5;
    public static final int list_item = 0x7f0905b6;
    public static final int living_bar = 0x7f0905b7;
    public static final int living_cameramore_bar = 0x7f0905b8;
    public static final int llAbout = 0x7f0905b9;
    public static final int llAddMusic = 0x7f0905ba;
    public static final int llAddMusic1 = 0x7f0905bb;
    public static final int llAudioFactor = 0x7f0905bc;
    public static final int llBgFactor = 0x7f0905bd;
    public static final int llBoldItalic = 0x7f0905be;
    public static final int llBorderWidth = 0x7f0905bf;
    public static final int llBottom = 0x7f0905c0;
    public static final int llBottomMenu = 0x7f0905c1;
    public static final int llBucket = 0x7f0905c2;
    public static final int llButtons = 0x7f0905c3;
    /**
     * This is the last hex-literal field. 0x7f0905c4 is 2131297732. The next declared field,
     * preview_flip_horizontal, is 2131298224, which is 492 higher. Some blank fields, such as
     * ll_album_bottom at 2131297788, get values inside that span.
     */
    public static final int llClearCache = 0x7f0905c4;

    /**
     * Decimal literals start here. 2131298224 is 0x7f0907b0, so this run uses the same high bits
     * as the hex run above and simply continues upward.
     */
    public static final int preview_flip_horizontal = 2131298224;
    public static final int preview_flip_vertical = 2131298225;
    public static final int preview_frame = 2131298226;
    public static final int preview_layout = 2131298227;
    public static final int preview_mixed_mode = 2131298228;
    public static final int preview_replace = 2131298229;
    public static final int preview_reverse = 2131298230;
    public static final int preview_rotate = 2131298231;
    public static final int preview_sound_effect = 2131298232;
    public static final int preview_speed = 2131298233;
    public static final int preview_spilt = 2131298234;
    public static final int preview_split = 2131298235;
    public static final int preview_toning = 2131298236;
    public static final int preview_trim = 2131298237;
    public static final int preview_videos_title_bar = 2131298238;
    public static final int preview_volume = 2131298239;
    public static final int priviewLayoutContent = 2131298240;
    public static final int priview_sticker_line = 2131298241;
    public static final int priview_subtitle_line = 2131298242;
    public static final int progress = 2131298243;
    public static final int progressBar = 2131298244;
    public static final int progressBarLayout = 2131298245;
    public static final int progressLayout = 2131298246;
    public static final int progressView = 2131298247;
    public static final int progressViewHori = 2131298248;
    public static final int progress_alpha = 2131298249;
    public static final int progress_circular = 2131298250;
    public static final int progress_horizontal = 2131298251;
    public static final int progress_scroll_speed = 2131298252;
    public static final int progress_text_size = 2131298253;
    public static final int progresslayout = 2131298254;
    public static final int public_menu_cancel = 2131298255;
    public static final int public_menu_sure = 2131298256;
    public static final int pull_to_refresh_load_progress = 2131298257;
    public static final int pull_to_refresh_loadmore_text = 2131298258;
    public static final int puzzle = 2131298259;
    /**
     * puzzle_color is 2131298261, two above puzzle. The value between them, 2131298260, goes to
     * the blank field puzzlePhotoViewPager in the static block.
     */
    public static final int puzzle_color = 2131298261;
    public static final int puzzle_content = 2131298262;
    public static final int puzzle_photo = 2131298263;
    public static final int radio = 2131298265;
    public static final int ratio = 2131298266;
    public static final int rbAdd = 2131298267;
    public static final int rbAdjust = 2131298268;
    public static final int rbAll = 2131298269;
    public static final int rbBackground = 2131298270;
    public static final int rbBackgroundColor = 2131298271;
    public static final int rbCropFree = 2131298272;
    public static final int rbCropOriginal = 2131298273;
    public static final int rbForeground = 2131298274;
    public static final int rbHistoryMusic = 2131298275;
    public static final int rbLeftSide = 2131298276;
    public static final int rbLocalMusic = 2131298277;
    public static final int rbLocalVideo = 2131298278;
    public static final int rbMedia = 2131298279;
    public static final int rbMidSide = 2131298280;
    public static final int rbMove = 2131298281;
    public static final int rbMusic = 2131298282;
    public static final int rbMyMusic = 2131298283;
    public static final int rbPhoto = 2131298284;
    public static final int rbProportion12 = 2131298285;
    public static final int rbProportion169 = 2131298286;
    public static final int rbProportion1x1 = 2131298287;
    public static final int rbProportion21 = 2131298288;
    public static final int rbProportion23 = 2131298289;
    public static final int rbProportion32 = 2131298290;
    public static final int rbProportion34 = 2131298291;
    public static final int rbProportion43 = 2131298292;
    public static final int rbProportion45 = 2131298293;
    public static final int rbProportion67 = 2131298294;
    public static final int rbProportion916 = 2131298295;
    public static final int rbProportionOri = 2131298296;
    public static final int rbRightSide = 2131298297;
    public static final int rbSize_0 = 2131298298;
    public static final int rbSize_1 = 2131298299;
    public static final int rbSize_2 = 2131298300;
    public static final int rbSize_3 = 2131298301;
    public static final int rbSpliceOrder1 = 2131298302;
    public static final int rbSpliceOrder2 = 2131298303;
    public static final int rbTTF = 2131298304;
    public static final int rbText = 2131298305;
    public static final int rbTextColor = 2131298306;
    public static final int rbVideo = 2131298307;
    public static final int rb_adjust = 2131298308;
    public static final int rb_album = 2131298309;
    public static final int rb_align = 2131298310;
    public static final int rb_alipay = 2131298311;
    public static final int rb_all = 2131298312;
    public static final int rb_alpha = 2131298313;
    public static final int rb_audio = 2131298314;
    public static final int rb_background = 2131298315;
    public static final int rb_blur = 2131298316;
    public static final int rb_cancel = 2131298317;
    public static final int rb_cancel_2 = 2131298318;
    public static final int rb_cancel_3 = 2131298319;
    public static final int rb_cancel_4 = 2131298320;
    public static final int rb_clarity_first = 2131298321;
    public static final int rb_clearness_compression = 2131298322;
    public static final int rb_color = 2131298323;
    public static final int rb_color_gamut = 2131298324;
    public static final int rb_course = 2131298325;
    public static final int rb_cover = 2131298326;
    public static final int rb_crop = 2131298327;
    public static final int rb_default = 2131298328;
    public static final int rb_doodle = 2131298329;
    public static final int rb_doodle_free = 2131298330;
    public static final int rb_doodle_rect = 2131298331;
    public static final int rb_doodle_triangle = 2131298332;
    public static final int rb_edit = 2131298333;
    public static final int rb_effect = 2131298334;
    public static final int rb_equilibrium_compression = 2131298335;
    public static final int rb_erase = 2131298336;
    public static final int rb_filter = 2131298337;
    public static final int rb_font = 2131298338;
    public static final int rb_format_264 = 2131298339;
    public static final int rb_format_265 = 2131298340;
    public static final int rb_home = 2131298341;
    public static final int rb_horizontal_text = 2131298342;
    public static final int rb_keyboard = 2131298343;
    public static final int rb_label = 2131298344;
    public static final int rb_lottie = 2131298345;
    public static final int rb_mask = 2131298346;
    public static final int rb_menu_adjust = 2131298347;
    public static final int rb_menu_crop = 2131298348;
    public static final int rb_menu_doodle = 2131298349;
    public static final int rb_mirror_h = 2131298350;
    public static final int rb_mirror_v = 2131298351;
    public static final int rb_move = 2131298352;
    public static final int rb_music = 2131298353;
    public static final int rb_my = 2131298354;
    public static final int rb_none = 2131298355;
    public static final int rb_original = 2131298356;
    public static final int rb_osd = 2131298357;
    public static final int rb_p16_9 = 2131298358;
    public static final int rb_p1_1 = 2131298359;
    public static final int rb_p4_3 = 2131298360;
    public static final int rb_p9_16 = 2131298361;
    public static final int rb_palette = 2131298362;
    public static final int rb_picture = 2131298364;
    public static final int rb_pip = 2131298365;
    public static final int rb_pixl = 2131298366;
    public static final int rb_position = 2131298367;
    public static final int rb_profile_baseline = 2131298368;
    public static final int rb_profile_high = 2131298369;
    public static final int rb_profile_main = 2131298370;
    public static final int rb_proportion = 2131298371;
    public static final int rb_puzzle_inside = 2131298372;
    public static final int rb_puzzle_outside = 2131298373;
    public static final int rb_puzzle_radius = 2131298374;
    public static final int rb_reduce_the_compression = 2131298375;
    public static final int rb_replace = 2131298376;
    public static final int rb_reset = 2131298377;
    public static final int rb_rotate = 2131298378;
    public static final int rb_rotate_text = 2131298379;
    public static final int rb_scale = 2131298380;
    public static final int rb_shadow = 2131298381;
    public static final int rb_shrink_first = 2131298382;
    public static final int rb_size_customize = 2131298383;
    public static final int rb_smart_mode = 2131298384;
    public static final int rb_sound_effect = 2131298385;
    public static final int rb_spacing = 2131298386;
    public static final int rb_sticker = 2131298387;
    public static final int rb_strok = 2131298388;
    public static final int rb_stroke = 2131298389;
    public static final int rb_text = 2131298390;
    public static final int rb_text_padding = 2131298391;
    public static final int rb_texts = 2131298392;
    public static final int rb_tilt = 2131298393;
    public static final int rb_toning = 2131298394;
    public static final int rb_tool = 2131298395;
    public static final int rb_vertical_text = 2131298396;
    public static final int rb_video = 2131298397;
    public static final int rb_watermark = 2131298398;
    public static final int rb_wechat = 2131298399;
    public static final int rb_word = 2131298400;
    public static final int rd_exo_content_frame = 2131298401;
    public static final int rd_exo_duration = 2131298402;
    public static final int rd_exo_pause = 2131298403;
    public static final int rd_exo_play = 2131298404;
    public static final int rd_exo_position = 2131298405;
    public static final int rd_exo_progress = 2131298406;
    public static final int reTitle = 2131298407;
    public static final int recordLayout = 2131298408;
    public static final int recordSizeRG = 2131298409;
    public static final int record_progress_flash_screen = 2131298410;
    public static final int record_progress_flash_square = 2131298411;
    public static final int recording_track = 2131298412;
    public static final int recording_wave_left = 2131298413;
    public static final int recording_wave_right = 2131298414;
    public static final int rect_bottom_layout = 2131298415;
    public static final int rect_menu_group = 2131298416;
    public static final int rectangle = 2131298417;
    public static final int rectangles = 2131298418;
    public static final int recycleParent = 2131298419;
    public static final int recycler = 2131298420;
    /**
     * recyclerView is 2131298422, two above recycler. The 2131298421 between them belongs to the
     * blank recyclerSaveSucceed.
     */
    public static final int recyclerView = 2131298422;
    public static final int recyclerViewDir = 2131298423;
    public static final int recyclerViewFilter = 2131298424;
    public static final int recyclerViewMedia = 2131298425;
    public static final int recycler_media = 2131298426;
    public static final int redSeekBar = 2131298428;
    public static final int redToolTip = 2131298429;
    public static final int reduction = 2131298430;
    public static final int relBg = 2131298431;
    public static final int reset = 2131298432;
    public static final int restart = 2131298433;
    public static final int reverse = 2131298434;
    public static final int reverseSawtooth = 2131298435;
    public static final int rgAdjust = 2131298436;
    public static final int rgColor = 2131298437;
    public static final int rgCropProportionLine = 2131298438;
    public static final int rgDoodleType = 2131298439;
    public static final int rgFormat = 2131298440;
    public static final int rgGroup = 2131298441;
    public static final int rgGuangxiao = 2131298442;
    public static final int rgMainType = 2131298443;
    public static final int rgMenu = 2131298444;
    public static final int rgMenuDetail = 2131298445;
    public static final int rgMenuHue = 2131298446;
    public static final int rgMenuLightEffect = 2131298447;
    public static final int rgMode = 2131298448;
    public static final int rgModeLayout = 2131298449;
    public static final int rgMosaic = 2131298450;
    public static final int rgMusicGroup = 2131298451;
    public static final int rgProportion = 2131298452;
    public static final int rgProportionLine1 = 2131298453;
    public static final int rgSpliceOrder = 2131298454;
    public static final int rgTextSide = 2131298455;
    public static final int rg_button = 2131298456;
    public static final int rg_compress_frame = 2131298458;
    public static final int rg_compress_mode = 2131298459;
    public static final int rg_compress_size = 2131298460;
    public static final int rg_group = 2131298462;
    public static final int rg_menu = 2131298463;
    public static final int rg_menu_parent = 2131298464;
    public static final int rg_operating = 2131298465;
    public static final int rg_pay_type = 2131298466;
    public static final int rg_pop = 2131298467;
    public static final int rg_profile = 2131298468;
    public static final int rg_speed = 2131298470;
    public static final int rg_tab = 2131298471;
    public static final int rg_text_type = 2131298472;
    public static final int rg_type = 2131298473;
    public static final int right = 2131298474;
    public static final int rightToLeft = 2131298475;
    public static final int right_icon = 2131298476;
    public static final int right_image = 2131298477;
    public static final int right_side = 2131298478;
    public static final int right_text = 2131298479;
    public static final int ripple = 2131298480;
    public static final int rlAddNew = 2131298481;
    public static final int rlAddTime = 2131298482;
    public static final int rlAlbumBottomBar = 2131298483;
    public static final int rlBg = 2131298484;
    public static final int rlBottomMenu = 2131298485;
    public static final int rlBucketItem = 2131298486;
    public static final int rlDirectory = 2131298487;
    public static final int rlEditorMenuAndSubLayout = 2131298488;
    public static final int rlFilterList = 2131298489;
    public static final int rlItem = 2131298490;
    public static final int rlNoVideos = 2131298491;
    public static final int rlNum = 2131298492;
    public static final int rlPlayLayout = 2131298493;
    public static final int rlPlayer = 2131298494;
    public static final int rlPlayerBottomMenu = 2131298495;
    public static final int rlPlayerContainer = 2131298496;
    public static final int rlPreviewHori = 2131298498;
    public static final int rlPreviewLayout = 2131298499;
    public static final int rlPreviewLevel1 = 2131298500;
    public static final int rlPreviewParentLayout = 2131298501;
    public static final int rlPreview_player = 2131298504;
    public static final int rlPreview_playerHori = 2131298505;
    public static final int rlRecorder = 2131298506;
    public static final int rlRemove = 2131298507;
    public static final int rlScan = 2131298508;
    public static final int rlSeek = 2131298509;
    public static final int rlSeekbarplus = 2131298510;
    public static final int rlSelectRecOrPhoto = 2131298511;
    public static final int rlSelectRecOrPhoto1 = 2131298512;
    public static final int rlSelectRecOrPhoto2 = 2131298513;
    public static final int rlTime = 2131298514;
    public static final int rlTitleBar = 2131298515;
    public static final int rlUse = 2131298516;
    public static final int rlVideo = 2131298517;
    public static final int rlVideoCropFramePreview = 2131298518;
    public static final int rlVolume = 2131298519;
    public static final int rl_books = 2131298520;
    public static final int rl_bottom_menu = 2131298521;
    public static final int rl_chin = 2131298523;
    public static final int rl_color_list = 2131298524;
    public static final int rl_content = 2131298525;
    public static final int rl_control = 2131298526;
    public static final int rl_cover = 2131298527;
    public static final int rl_custom_input = 2131298528;
    public static final int rl_data = 2131298529;
    public static final int rl_directory = 2131298530;
    public static final int rl_draft = 2131298531;
    public static final int rl_edit = 2131298532;
    public static final int rl_edit_frame = 2131298533;
    public static final int rl_error = 2131298534;
    public static final int rl_exportLayout = 2131298535;
    public static final int rl_extra_item = 2131298536;
    public static final int rl_eye = 2131298537;
    public static final int rl_face_shape = 2131298538;
    public static final int rl_forehead = 2131298539;
    public static final int rl_fu_screen = 2131298540;
    public static final int rl_fullscreen_camera = 2131298541;
    public static final int rl_icon = 2131298542;
    public static final int rl_language = 2131298543;
    public static final int rl_loading = 2131298544;
    public static final int rl_lookup = 2131298545;
    public static final int rl_media = 2131298546;
    public static final int rl_menu = 2131298547;
    public static final int rl_menu_adjust = 2131298548;
    public static final int rl_menu_bottom = 2131298549;
    public static final int rl_menu_crop = 2131298550;
    public static final int rl_menu_doodle = 2131298551;
    public static final int rl_mouth = 2131298552;
    public static final int rl_none = 2131298553;
    public static final int rl_none_music = 2131298554;
    public static final int rl_nose = 2131298555;
    public static final int rl_num = 2131298556;
    public static final int rl_original = 2131298557;
    public static final int rl_pay_alipay = 2131298558;
    public static final int rl_pay_wechat = 2131298559;
    public static final int rl_play = 2131298560;
    public static final int rl_player_container = 2131298561;
    public static final int rl_player_full_screen = 2131298562;
    public static final int rl_preview = 2131298563;
    public static final int rl_progress = 2131298564;
    public static final int rl_recorder = 2131298566;
    public static final int rl_recording = 2131298567;
    public static final int rl_reverse = 2131298568;
    public static final int rl_root = 2131298569;
    public static final int rl_setting = 2131298570;
    public static final int rl_size = 2131298571;
    public static final int rl_smile = 2131298572;
    public static final int rl_square_camera = 2131298573;
    public static final int rl_style = 2131298574;
    public static final int rl_temp_menu = 2131298575;
    public static final int rl_template_camera = 2131298576;
    public static final int rl_text = 2131298577;
    public static final int rl_text_custom = 2131298578;
    public static final int rl_thumbnail = 2131298579;
    public static final int rl_time = 2131298580;
    public static final int rl_timeline = 2131298581;
    public static final int rl_title = 2131298582;
    public static final int rl_top_menu = 2131298583;
    public static final int rl_track = 2131298584;
    public static final int rl_turn = 2131298585;
    public static final int rl_type = 2131298586;
    public static final int rl_video = 2131298589;
    public static final int rl_volume = 2131298590;
    public static final int rl_word = 2131298591;
    public static final int rl_zishuo_fragment = 2131298592;
    public static final int root = 2131298593;
    public static final int rootPriviewLayout = 2131298594;
    public static final int rounded = 2131298595;
    public static final int row_index_key = 2131298596;
    public static final int rrlAddMusic = 2131298597;
    public static final int rrlAddMusic1 = 2131298598;
    public static final int rrlbtnBottomLeft = 2131298599;
    public static final int rrlbtnBottomRight = 2131298600;
    public static final int rrlbtnBottomRightForLandscape = 2131298601;
    public static final int rrlbtnRecord = 2131298602;
    public static final int rrlbtnRecord1 = 2131298603;
    public static final int rrltvTimer = 2131298604;
    public static final int rrltvTimer1 = 2131298605;
    public static final int rs_speed = 2131298606;
    public static final int rv = 2131298607;
    public static final int rvAEList = 2131298608;
    public static final int rvAdded = 2131298609;
    public static final int rvAlbum = 2131298610;
    public static final int rvCategory = 2131298611;
    public static final int rvCheckedMedia = 2131298612;
    public static final int rvColor = 2131298613;
    public static final int rvData = 2131298614;
    public static final int rvDirectory = 2131298615;
    public static final int rvDraft = 2131298616;
    public static final int rvDrag = 2131298617;
    public static final int rvFile = 2131298618;
    public static final int rvFlower = 2131298619;
    public static final int rvFont = 2131298620;
    public static final int rvMask = 2131298622;
    public static final int rvMaterial = 2131298623;
    public static final int rvMusic = 2131298624;
    public static final int rvPreset = 2131298625;
    public static final int rvScene = 2131298626;
    public static final int rvSort = 2131298627;
    public static final int rvTTF = 2131298629;
    public static final int rvText = 2131298630;
    public static final int rvTtf = 2131298631;
    public static final int rvUndo = 2131298632;
    public static final int rvVideo = 2131298633;
    public static final int rv_ae = 2131298636;
    public static final int rv_ae_sort = 2131298637;
    public static final int rv_album = 2131298638;
    public static final int rv_anim = 2131298639;
    public static final int rv_bg_color = 2131298640;
    public static final int rv_bg_color_land = 2131298641;
    public static final int rv_color = 2131298642;
    public static final int rv_color_content = 2131298643;
    public static final int rv_content = 2131298644;
    public static final int rv_curve = 2131298645;
    public static final int rv_data = 2131298646;
    public static final int rv_detail = 2131298647;
    public static final int rv_directory = 2131298648;
    public static final int rv_file = 2131298649;
    public static final int rv_flower_text = 2131298650;
    public static final int rv_font = 2131298651;
    public static final int rv_freeze = 2131298652;
    public static final int rv_group = 2131298653;
    public static final int rv_inscription = 2131298654;
    public static final int rv_item_manager_permission_container = 2131298655;
    public static final int rv_item_manager_permission_desc_tv = 2131298656;
    public static final int rv_item_manager_permission_granted_tv = 2131298657;
    public static final int rv_item_manager_permission_iv = 2131298658;
    public static final int rv_level = 2131298659;
    public static final int rv_loading = 2131298660;
    public static final int rv_media = 2131298661;
    public static final int rv_music = 2131298662;
    public static final int rv_name = 2131298663;
    public static final int rv_option = 2131298664;
    public static final int rv_p3_4 = 2131298665;
    public static final int rv_permission_explain = 2131298666;
    public static final int rv_preset = 2131298667;
    public static final int rv_role = 2131298669;
    public static final int rv_sort = 2131298670;
    public static final int rv_sort_sound = 2131298671;
    public static final int rv_sticker = 2131298672;
    public static final int rv_style = 2131298673;
    public static final int rv_subtitle = 2131298674;
    public static final int rv_template = 2131298675;
    public static final int rv_template_list = 2131298676;
    public static final int rv_text = 2131298677;
    public static final int rv_text_color = 2131298678;
    public static final int rv_text_color_land = 2131298679;
    public static final int rv_topbar = 2131298680;
    public static final int rv_track = 2131298681;
    public static final int rv_track_info = 2131298682;
    public static final int rv_undo = 2131298683;
    public static final int rv_upload = 2131298684;
    public static final int sample_text = 2131298685;
    public static final int save_btn = 2131298686;
    public static final int save_non_transition_alpha = 2131298687;
    public static final int save_overlay_view = 2131298688;
    public static final int sawtooth = 2131298689;
    public static final int sbAudio = 2131298690;
    public static final int sbBg = 2131298691;
    public static final int sbBitrateBar = 2131298692;
    public static final int sbBorder = 2131298693;
    public static final int sbDuration = 2131298694;
    public static final int sbEditor = 2131298695;
    public static final int sbFuColorbar = 2131298696;
    public static final int sbFuEyebar = 2131298697;
    public static final int sbFuThinbar = 2131298698;
    public static final int sbMicFactor = 2131298699;
    public static final int sbMusicFactor = 2131298700;
    public static final int sbOriginalFactor = 2131298701;
    public static final int sbPreview = 2131298702;
    public static final int sbProgress = 2131298703;
    public static final int sbSize = 2131298704;
    public static final int sbStrokeWdith = 2131298705;
    public static final int sbSubtitleColorAlpha = 2131298706;
    public static final int sbTransitionTime = 2131298707;
    public static final int sb_alpha = 2131298708;
    public static final int sb_alpha_thickness = 2131298709;

    /**
     * This group of blank fields is declared after the decimal run rather than at its place in
     * value order. Order does not matter here, because the static block gives each one its own
     * value. This one gets 2131298260, between puzzle at 2131298259 and puzzle_color at
     * 2131298261.
     */
    public static final int puzzlePhotoViewPager;
    /**
     * Set in the static block to 2131298264, between puzzle_photo at 2131298263 and radio at
     * 2131298265.
     */
    public static final int puzzle_view;
    /**
     * Set in the static block to 2131298363, between rb_palette at 2131298362 and rb_picture at
     * 2131298364.
     */
    public static final int rb_photo;
    /**
     * Set in the static block to 2131298497, between rlPlayerContainer at 2131298496 and
     * rlPreviewHori at 2131298498.
     */
    public static final int rlPreview;
    /**
     * Set in the static block to 2131298502, one above rlPreviewParentLayout at 2131298501.
     */
    public static final int rlPreview_Canvas;
    /**
     * Set in the static block to 2131298503, one below rlPreview_player at 2131298504.
     */
    public static final int rlPreview_addWater;
    /**
     * Set in the static block to 2131298421, between recycler at 2131298420 and recyclerView at
     * 2131298422.
     */
    public static final int recyclerSaveSucceed;
    /**
     * Set in the static block to 2131298427, between recycler_media at 2131298426 and redSeekBar
     * at 2131298428.
     */
    public static final int recycler_view;
    /**
     * Set in the static block to 2131298522, between rl_bottom_menu at 2131298521 and rl_chin at
     * 2131298523.
     */
    public static final int rl_canvas;
    /**
     * Set in the static block to 2131298565, between rl_progress at 2131298564 and rl_recorder at
     * 2131298566.
     */
    public static final int rl_proportion;
    /**
     * Set in the static block to 2131298668, between rv_preset at 2131298667 and rv_role at
     * 2131298669.
     */
    public static final int rv_puzzle_content;
    /**
     * Set in the static block to 2131298621, between rvFont at 2131298620 and rvMask at
     * 2131298622.
     */
    public static final int rvFunction;
    /**
     * Set in the static block to 2131298628, between rvSort at 2131298627 and rvTTF at 2131298629.
     */
    public static final int rvSpecialFunc;
    /**
     * Set in the static block to 2131298634, one above rvVideo at 2131298633.
     */
    public static final int rvVideoBeauty;
    /**
     * Set in the static block to 2131298635, one below rv_ae at 2131298636. With rvVideoBeauty, it
     * fills both values between rvVideo and rv_ae.
     */
    public static final int rvVideoEdit;
    /**
     * Set in the static block to 2131298457, between rg_button at 2131298456 and rg_compress_frame
     * at 2131298458.
     */
    public static final int rg_canvas;
    /**
     * Set in the static block to 2131298461, between rg_compress_size at 2131298460 and rg_group
     * at 2131298462.
     */
    public static final int rg_compression;
    /**
     * Set in the static block to 2131298469, between rg_profile at 2131298468 and rg_speed at
     * 2131298470.
     */
    public static final int rg_proportion;
    /**
     * Set in the static block to 2131298587, one above rl_type at 2131298586.
     */
    public static final int rl_vedio_canvas;
    /**
     * Set in the static block to 2131298588, one below rl_video at 2131298589.
     */
    public static final int rl_vedio_in;

  /**
   * The only constructor is private, so no R$id instances can be created. All access goes through
   * the static fields.
   */
  private R$id() {}

  /**
   * Set in the static block to 2131296392 (0x7f090088). This is 338 below btn_canvas_color at
   * 2131296730, the lowest value written as a literal in the fields.
   */
  public static final int app_toolbar;

















































  /**
   * Set in the static block to 2131297788 (0x7f0905fc), 56 above llClearCache at 0x7f0905c4.
   */
  public static final int ll_album_bottom;

  /**
   * Set in the static block to 2131297795 (0x7f090603), 7 above ll_album_bottom.
   */
  public static final int ll_blur;

  /**
   * Set in the static block to 2131297800 (0x7f090608), 5 above ll_blur.
   */
  public static final int ll_change_background;

  /**
   * Set in the static block to 2131297814 (0x7f090616), 14 above ll_change_background.
   */
  public static final int ll_edit;

  /**
   * Set in the static block to 2131297823 (0x7f09061f), 9 above ll_edit.
   */
  public static final int ll_frame;

  /**
   * Set in the static block to 2131297829 (0x7f090625), 6 above ll_frame.
   */
  public static final int ll_layout;

  /**
   * Set in the static block to 2131297870 (0x7f09064e), 41 above ll_layout.
   */
  public static final int ll_photo;

  /**
   * Set in the static block to 2131297901 (0x7f09066d), 31 above ll_photo.
   */
  public static final int ll_transparent;

  /**
   * Set in the static block to 2131297921 (0x7f090681), 20 above ll_transparent.
   */
  public static final int lottie_view;

  /**
   * Set in the static block to 2131297956 (0x7f0906a4), 35 above lottie_view.
   */
  public static final int manage_permission_rv;

  /**
   * Set in the static block to 2131298113 (0x7f090741).
   */
  public static final int myDragFrameLayout;

  /**
   * Set in the static block to 2131298114 (0x7f090742), one above myDragFrameLayout. It is still
   * 110 below preview_flip_horizontal at 2131298224.
   */
  public static final int myProgressHorizontalScrollView;





















  /**
   * Set in the static block to 2131298801 (0x7f0909f1), 92 above sb_alpha_thickness at 2131298709.
   */
  public static final int seek_setting;

  /**
   * Set in the static block to 2131298863 (0x7f090a2f), 62 above seek_setting.
   */
  public static final int slideTab;

  /**
   * Set in the static block to 2131298866 (0x7f090a32), 3 above slideTab.
   */
  public static final int smart_recycler_view;

  /**
   * Set in the static block to 2131298893 (0x7f090a4d), 27 above smart_recycler_view.
   */
  public static final int splash_container;

  /**
   * Set in the static block to 2131298921 (0x7f090a69), 28 above splash_container.
   */
  public static final int stickerView;

  /**
   * Set in the static block to 2131298933 (0x7f090a75), 12 above stickerView.
   */
  public static final int subtitleThumbnailProgress;

  /**
   * Set in the static block to 2131298982 (0x7f090aa6), 49 above subtitleThumbnailProgress.
   */
  public static final int tabLayout;

  /**
   * Set in the static block to 2131299024 (0x7f090ad0), 42 above tabLayout.
   */
  public static final int textView24;

  /**
   * Set in the static block to 2131299059 (0x7f090af3), 35 above textView24.
   */
  public static final int titleBarView;

  /**
   * Set in the static block to 2131299073 (0x7f090b01). This is 119 below tvRadius, where the last
   * decimal run resumes.
   */
  public static final int tool_banner;

  /**
   * The last run of decimal-literal fields starts here. 2131299192 is 0x7f090b78. Values climb
   * from here to zero_corner_chip, and blank fields fill the one-value gaps.
   */
  public static final int tvRadius = 2131299192;

  public static final int tvRemainDuration = 2131299193;

  public static final int tvResetAll = 2131299194;

  public static final int tvRetry = 2131299195;

  public static final int tvSelect = 2131299196;

  public static final int tvShowDuration = 2131299197;

  public static final int tvSize = 2131299198;

  public static final int tvTerms = 2131299199;

  public static final int tvText = 2131299200;

  public static final int tvTime = 2131299201;

  public static final int tvTimer = 2131299202;

  public static final int tvTimer1 = 2131299203;

  public static final int tvTitle = 2131299204;

  public static final int tvTitleContentLayout = 2131299205;

  public static final int tvTitles = 2131299206;

  public static final int tvTotal = 2131299207;

  public static final int tvTotalTime = 2131299208;

  public static final int tvTotalTitle = 2131299209;

  public static final int tvTransitionDuration = 2131299210;

  public static final int tvTransitionTitle = 2131299211;

  public static final int tvUpdateTime = 2131299212;

  public static final int tvValue = 2131299213;

  public static final int tvVersion = 2131299214;

  public static final int tvVideo = 2131299215;

  public static final int tvVideoBuckname = 2131299216;

  public static final int tvVideoName = 2131299217;

  public static final int tvVolume = 2131299218;

  public static final int tvWaiting = 2131299219;

  public static final int tvWatermarkContent = 2131299220;

  public static final int tvWordKerning = 2131299221;

  public static final int tv_BeginScan = 2131299222;

  public static final int tv_add_subtitle = 2131299223;

  public static final int tv_ae_text_info = 2131299224;

  public static final int tv_agree = 2131299225;

  public static final int tv_album = 2131299226;

  public static final int tv_album_count = 2131299227;

  public static final int tv_album_name = 2131299228;

  public static final int tv_ali_pay = 2131299229;

  public static final int tv_aligned = 2131299230;

  public static final int tv_alpha = 2131299231;

  public static final int tv_alpha_thickness = 2131299232;

  /**
   * Set in the static block to 2131299233, between tv_alpha_thickness at 2131299232 and tv_angle
   * at 2131299234.
   */
  public static final int tv_alteration_time;

  public static final int tv_angle = 2131299234;

  public static final int tv_audio_tip = 2131299235;

  /**
   * Set in the static block to 2131299236, one above tv_audio_tip at 2131299235.
   */
  public static final int tv_back;

  /**
   * Set in the static block to 2131299237, one below tv_background_text at 2131299238.
   */
  public static final int tv_back_time;

  public static final int tv_background_text = 2131299238;

  public static final int tv_bar_value = 2131299239;

  public static final int tv_best = 2131299240;

  public static final int tv_bg_alpha = 2131299241;

  public static final int tv_bg_color = 2131299242;

  public static final int tv_body = 2131299243;

  public static final int tv_books = 2131299244;

  public static final int tv_brush = 2131299245;

  public static final int tv_cancel = 2131299246;

  public static final int tv_cancelScan = 2131299247;

  /**
   * Set in the static block to 2131299248, one above tv_cancelScan at 2131299247. It starts three
   * consecutive blank values.
   */
  public static final int tv_cancel_the_photos;

  /**
   * Set in the static block to 2131299249, one above tv_cancel_the_photos.
   */
  public static final int tv_canvas;

  /**
   * Set in the static block to 2131299250, one below tv_change at 2131299251.
   */
  public static final int tv_canvas_close;

  public static final int tv_change = 2131299251;

  public static final int tv_check_the_path = 2131299252;

  /**
   * Set in the static block to 2131299253, between tv_check_the_path at 2131299252 and tv_color at
   * 2131299254.
   */
  public static final int tv_close;

  public static final int tv_color = 2131299254;

  public static final int tv_comment = 2131299255;

  public static final int tv_compress_bit = 2131299256;

  public static final int tv_compress_customise_new_size = 2131299257;

  public static final int tv_compress_new_size = 2131299258;

  public static final int tv_compress_old_size = 2131299259;

  /**
   * Set in the static block to 2131299260, between tv_compress_old_size at 2131299259 and
   * tv_confirm at 2131299261.
   */
  public static final int tv_compression_size;

  public static final int tv_confirm = 2131299261;

  public static final int tv_confirm_edit = 2131299262;

  public static final int tv_content = 2131299263;

  public static final int tv_countDown = 2131299264;

  public static final int tv_count_down = 2131299265;

  public static final int tv_countdown = 2131299266;

  public static final int tv_cur_time = 2131299267;

  public static final int tv_current = 2131299268;

  public static final int tv_current_time = 2131299269;

  public static final int tv_cut_size = 2131299270;

  public static final int tv_default = 2131299271;

  public static final int tv_delete = 2131299272;

  /**
   * Set in the static block to 2131299273, one above tv_delete at 2131299272.
   */
  public static final int tv_delete_subtitle;

  /**
   * Set in the static block to 2131299274, one below tv_demo at 2131299275.
   */
  public static final int tv_delete_voice;

  public static final int tv_demo = 2131299275;

  public static final int tv_desc = 2131299276;

  public static final int tv_description_num = 2131299277;

  public static final int tv_distance = 2131299278;

  /**
   * Set in the static block to 2131299279, between tv_distance at 2131299278 and tv_draft at
   * 2131299280.
   */
  public static final int tv_down;

  public static final int tv_draft = 2131299280;

  public static final int tv_draw = 2131299281;

  public static final int tv_duration = 2131299282;

  public static final int tv_edit_num = 2131299283;

  /**
   * Set in the static block to 2131299284, between tv_edit_num at 2131299283 and tv_edit_watermark
   * at 2131299285.
   */
  public static final int tv_edit_subtitle;

  public static final int tv_edit_watermark = 2131299285;

  public static final int tv_emergence = 2131299286;

  public static final int tv_end = 2131299287;

  public static final int tv_error = 2131299288;

  /**
   * Set in the static block to 2131299289, between tv_error at 2131299288 and tv_file_name at
   * 2131299290.
   */
  public static final int tv_extract;

  public static final int tv_file_name = 2131299290;

  public static final int tv_finish = 2131299291;

  /**
   * Set in the static block to 2131299292, one above tv_finish at 2131299291.
   */
  public static final int tv_fixation_time;

  /**
   * Set in the static block to 2131299293, one below tv_folderPathName at 2131299294.
   */
  public static final int tv_fixation_time_canvas;

  public static final int tv_folderPathName = 2131299294;

  public static final int tv_fps = 2131299295;

  /**
   * Set in the static block to 2131299296, between tv_fps at 2131299295 and tv_group at
   * 2131299297.
   */
  public static final int tv_google_continue;

  public static final int tv_group = 2131299297;

  public static final int tv_home = 2131299298;

  public static final int tv_home_banner2_1 = 2131299299;

  public static final int tv_home_banner2_2 = 2131299300;

  public static final int tv_home_banner2_3 = 2131299301;

  public static final int tv_hour = 2131299302;

  public static final int tv_image = 2131299303;

  public static final int tv_item_name = 2131299304;

  public static final int tv_language = 2131299305;

  public static final int tv_leave = 2131299306;

  public static final int tv_left = 2131299307;

  public static final int tv_limit = 2131299308;

  public static final int tv_line = 2131299309;

  public static final int tv_line_spacing = 2131299310;

  public static final int tv_loading_error = 2131299311;

  public static final int tv_local = 2131299312;

  public static final int tv_main_hour = 2131299313;

  public static final int tv_main_min = 2131299314;

  public static final int tv_main_second = 2131299315;

  public static final int tv_man = 2131299316;

  public static final int tv_mediaPathName = 2131299317;

  public static final int tv_media_duration = 2131299318;

  public static final int tv_media_hint = 2131299319;

  public static final int tv_media_num = 2131299320;

  public static final int tv_message = 2131299321;

  public static final int tv_millisecond = 2131299322;

  public static final int tv_minute = 2131299323;

  public static final int tv_monthly_price = 2131299324;

  public static final int tv_monthly_txt = 2131299325;

  public static final int tv_music = 2131299326;

  public static final int tv_music_name = 2131299327;

  public static final int tv_my_banner1 = 2131299328;

  public static final int tv_my_banner2 = 2131299329;

  public static final int tv_my_banner3 = 2131299330;

  public static final int tv_my_banner4 = 2131299331;

  public static final int tv_name = 2131299332;

  public static final int tv_name_num = 2131299333;

  /**
   * Set in the static block to 2131299334, between tv_name_num at 2131299333 and tv_network at
   * 2131299335.
   */
  public static final int tv_name_version;

  public static final int tv_network = 2131299335;

  /**
   * Set in the static block to 2131299336, between tv_network at 2131299335 and tv_nudge at
   * 2131299337.
   */
  public static final int tv_no_content;

  public static final int tv_nudge = 2131299337;

  public static final int tv_num = 2131299338;

  public static final int tv_online_service = 2131299339;

  public static final int tv_open = 2131299340;

  /**
   * Set in the static block to 2131299341, between tv_open at 2131299340 and tv_original at
   * 2131299342.
   */
  public static final int tv_open_vip;

  public static final int tv_original = 2131299342;

  /**
   * Set in the static block to 2131299343, between tv_original at 2131299342 and tv_pay at
   * 2131299344.
   */
  public static final int tv_original_size;

  public static final int tv_pay = 2131299344;

  public static final int tv_people = 2131299345;

  public static final int tv_phone = 2131299346;

  public static final int tv_photo_album = 2131299347;

  public static final int tv_position = 2131299348;

  /**
   * Set in the static block to 2131299349, between tv_position at 2131299348 and tv_progress at
   * 2131299350.
   */
  public static final int tv_privacy;

  public static final int tv_progress = 2131299350;

  public static final int tv_progressNum = 2131299351;

  public static final int tv_prompt = 2131299352;

  /**
   * Set in the static block to 2131299353, between tv_prompt at 2131299352 and tv_px_explain at
   * 2131299354.
   */
  public static final int tv_proportion;

  public static final int tv_px_explain = 2131299354;

  public static final int tv_px_function = 2131299355;

  public static final int tv_px_name = 2131299356;

  public static final int tv_qq = 2131299357;

  public static final int tv_radius = 2131299358;

  public static final int tv_rechoose = 2131299359;

  public static final int tv_recording_duration = 2131299360;

  /**
   * Set in the static block to 2131299361, between tv_recording_duration at 2131299360 and
   * tv_rename at 2131299362.
   */
  public static final int tv_removevideoAll_time;

  public static final int tv_rename = 2131299362;

  public static final int tv_reverse = 2131299363;

  public static final int tv_right = 2131299364;

  public static final int tv_rollback = 2131299365;

  public static final int tv_rollback_land = 2131299366;

  public static final int tv_rootPath = 2131299367;

  public static final int tv_save = 2131299368;

  public static final int tv_scroll_speed = 2131299369;

  public static final int tv_second_one = 2131299370;

  public static final int tv_select = 2131299371;

  /**
   * Set in the static block to 2131299372, between tv_select at 2131299371 and tv_select_price at
   * 2131299373.
   */
  public static final int tv_select_photo;

  public static final int tv_select_price = 2131299373;

  public static final int tv_select_tag = 2131299374;

  public static final int tv_share = 2131299375;

  public static final int tv_showtxt_course = 2131299376;

  public static final int tv_showvideotxt_course = 2131299377;

  public static final int tv_single_fixed_time = 2131299378;

  public static final int tv_size = 2131299379;

  public static final int tv_smart_left = 2131299380;

  public static final int tv_speed = 2131299381;

  public static final int tv_speed_land = 2131299382;

  public static final int tv_start = 2131299383;

  public static final int tv_step = 2131299384;

  public static final int tv_text = 2131299385;

  public static final int tv_text_color = 2131299386;

  public static final int tv_text_size = 2131299387;

  public static final int tv_text_size_land = 2131299388;

  public static final int tv_text_transparency = 2131299389;

  public static final int tv_thickness = 2131299390;

  public static final int tv_time = 2131299391;

  public static final int tv_time_to_cut = 2131299392;

  public static final int tv_tip = 2131299393;

  public static final int tv_title = 2131299394;

  /**
   * Set in the static block to 2131299395, between tv_title at 2131299394 and tv_toast at
   * 2131299396.
   */
  public static final int tv_to_choose;

  public static final int tv_toast = 2131299396;

  public static final int tv_total_duration = 2131299397;

  public static final int tv_total_time = 2131299398;

  /**
   * Set in the static block to 2131299399, between tv_total_time at 2131299398 and tv_trim_time at
   * 2131299400.
   */
  public static final int tv_transparency;

  public static final int tv_trim_time = 2131299400;

  public static final int tv_type = 2131299401;

  public static final int tv_use = 2131299402;

  public static final int tv_user_name = 2131299403;

  public static final int tv_value = 2131299404;

  public static final int tv_video = 2131299405;

  public static final int tv_vip_dialog_get = 2131299406;

  public static final int tv_vip_dialog_hour = 2131299407;

  public static final int tv_vip_dialog_min = 2131299408;

  public static final int tv_vip_dialog_sec = 2131299409;

  public static final int tv_vip_hour = 2131299410;

  public static final int tv_vip_min = 2131299411;

  public static final int tv_vip_sec = 2131299412;

  /**
   * Set in the static block to 2131299413, one above tv_vip_sec at 2131299412.
   */
  public static final int tv_vip_show;

  /**
   * Set in the static block to 2131299414, one below tv_volume at 2131299415.
   */
  public static final int tv_vip_time;

  public static final int tv_volume = 2131299415;

  public static final int tv_watermark = 2131299416;

  public static final int tv_wechat_pay = 2131299417;

  public static final int tv_woman = 2131299418;

  public static final int tv_word = 2131299419;

  public static final int tv_wordKerning = 2131299420;

  public static final int tv_zoom = 2131299421;

  public static final int txColorPicker = 2131299422;

  public static final int tx_empty = 2131299423;

  public static final int txt1 = 2131299424;

  public static final int txt_md5 = 2131299425;

  public static final int unchecked = 2131299426;

  public static final int uniform = 2131299427;

  public static final int unlabeled = 2131299428;

  public static final int up = 2131299429;

  public static final int useLogo = 2131299430;

  public static final int v_ae_select = 2131299431;

  public static final int v_content = 2131299432;

  public static final int valueLayout = 2131299433;

  public static final int ve_exo_progress = 2131299434;

  public static final int vertical = 2131299435;

  public static final int vertical_only = 2131299436;

  public static final int vgAdjust = 2131299437;

  public static final int vgColor = 2131299438;

  public static final int vgGuangxiao = 2131299439;

  public static final int video = 2131299440;

  public static final int videoView = 2131299441;

  /**
   * Set in the static block to 2131299442, one above videoView at 2131299441.
   */
  public static final int video_container;

  /**
   * Set in the static block to 2131299443, one below video_new_img_time_atlast at 2131299444.
   */
  public static final int video_container_addWater;

  public static final int video_new_img_time_atlast = 2131299444;

  public static final int video_new_img_time_atlast1 = 2131299445;

  public static final int video_new_relative = 2131299446;

  public static final int video_new_relative1 = 2131299447;

  public static final int video_new_seekbar = 2131299448;

  public static final int video_new_seekbar1 = 2131299449;

  /**
   * Set in the static block to 2131299450, between video_new_seekbar1 at 2131299449 and
   * video_relative at 2131299451.
   */
  public static final int video_player_view;

  public static final int video_relative = 2131299451;

  /**
   * Set in the static block to 2131299452, between video_relative at 2131299451 and video_thumb at
   * 2131299453.
   */
  public static final int video_textureView;

  public static final int video_thumb = 2131299453;

  public static final int video_view = 2131299454;

  public static final int view = 2131299455;

  public static final int view2 = 2131299456;

  public static final int view3 = 2131299457;

  public static final int view4 = 2131299458;

  public static final int viewDivider = 2131299459;

  public static final int viewPager = 2131299460;

  public static final int viewPagerSort = 2131299461;

  public static final int view_line = 2131299462;

  public static final int view_offset_helper = 2131299463;

  public static final int view_pager_temp = 2131299464;

  public static final int view_suspension_color = 2131299465;

  public static final int view_transition = 2131299466;

  public static final int view_tree_lifecycle_owner = 2131299467;

  public static final int view_tree_saved_state_registry_owner = 2131299468;

  public static final int view_tree_view_model_store_owner = 2131299469;

  public static final int viewpager = 2131299470;

  /**
   * Set in the static block to 2131299471, one above viewpager at 2131299470.
   */
  public static final int vip_banner;

  /**
   * Set in the static block to 2131299472, one below virtualImageView at 2131299473.
   */
  public static final int vip_indicator;

  public static final int virtualImageView = 2131299473;

  /**
   * Set in the static block to 2131299474, between virtualImageView at 2131299473 and
   * virtual_video_view at 2131299475.
   */
  public static final int virtual_id;

  public static final int virtual_video_view = 2131299475;

  public static final int visible = 2131299476;

  public static final int visible_removing_fragment_view_tag = 2131299477;

  public static final int voise_playint_icon = 2131299478;

  public static final int volumeLayout = 2131299479;

  public static final int volume_progressbar = 2131299480;

  public static final int vpMaterial = 2131299481;

  public static final int vpMusicMain = 2131299482;

  public static final int vp_data = 2131299483;

  public static final int vp_inscription = 2131299484;

  /**
   * Set in the static block to 2131299485, between vp_inscription at 2131299484 and vpager at
   * 2131299486.
   */
  public static final int vp_my_file;

  public static final int vpager = 2131299486;

  public static final int vsImage = 2131299487;

  public static final int vsNoMedia = 2131299488;

  public static final int vsVideo = 2131299489;

  public static final int vtfv_fixed = 2131299490;

  public static final int vvMediaPlayer = 2131299491;

  public static final int vvPriview = 2131299492;

  public static final int vvp_video = 2131299493;

  public static final int waiting_text = 2131299494;

  public static final int water_statue = 2131299495;

  public static final int water_text = 2131299496;

  public static final int watermarkLayout = 2131299497;

  /**
   * Set in the static block to 2131299498, one above watermarkLayout at 2131299497.
   */
  public static final int webView;

  /**
   * Set in the static block to 2131299499, one below west at 2131299500.
   */
  public static final int web_course;

  public static final int west = 2131299500;

  public static final int wide = 2131299501;

  public static final int widget_container = 2131299502;

  public static final int withText = 2131299503;

  public static final int withinBounds = 2131299504;

  public static final int word_hint_view = 2131299505;

  public static final int wrap = 2131299506;

  public static final int wrap_content = 2131299507;

  public static final int wrap_content_constrained = 2131299508;

  public static final int x_left = 2131299509;

  public static final int x_right = 2131299510;

  public static final int xbanner_pointId = 2131299511;

  public static final int xiaobtn = 2131299512;

  public static final int year = 2131299513;

  public static final int yun_artist = 2131299514;

  public static final int yun_sign = 2131299515;

  /**
   * This is the highest value in the class: 2131299516, which is 0x7f090cbc.
   */
  public static final int zero_corner_chip = 2131299516;

  static {
    // This static initializer runs once, when R$id is first initialized. Fields with literal
    // initializers are already constants by then. Each statement gives one blank final its only
    // value, and the statements are independent of each other, so their order here has no effect.
    // A blank field without a statement here, or with two, is a compile error.
    app_toolbar = 2131296392;
    carousel_banner = 2131297018;
    cb_full_screen_watermark = 2131297041;
    cb_video_play = 2131297047;
    cb_voice_play = 2131297048;
    cb_voice_sound = 2131297049;
    civ_about_us = 2131297072;
    civ_cancel_account = 2131297074;
    civ_clean_cache = 2131297075;
    civ_complaint_advice = 2131297076;
    civ_high_praise = 2131297079;
    civ_manage_permission = 2131297080;
    civ_my_file = 2131297081;
    civ_remaining_num = 2131297083;
    civ_select_language = 2131297084;
    civ_to_settings = 2131297085;
    civ_vip_expire_time = 2131297086;
    cl_add_watermark = 2131297087;
    cl_cut_size = 2131297092;
    cl_login = 2131297095;
    cl_low_timer = 2131297096;
    cl_remove_picture_watermark = 2131297097;
    cl_remove_video_watermark = 2131297098;
    cl_to_google_vip = 2131297099;
    clip_measure_view = 2131297105;
    clip_parent = 2131297106;
    colorSelectorView = 2131297119;
    color_picker = 2131297124;
    course_image = 2131297148;
    doubleSeekView = 2131297214;
    et_extract_url = 2131297286;
    fl_content = 2131297331;
    frameLayout = 2131297358;
    image_cover = 2131297446;
    image_view = 2131297448;
    iv_canvas_ok = 2131297587;
    iv_close = 2131297590;
    iv_color_picker = 2131297594;
    iv_confirm = 2131297595;
    iv_container = 2131297597;
    iv_full_screen_watermark = 2131297619;
    iv_head_1 = 2131297624;
    iv_my_name_vip = 2131297643;
    iv_ok = 2131297644;
    iv_puzzle_close = 2131297653;
    iv_reproduction = 2131297656;
    iv_video_play = 2131297682;
    iv_video_play_addWater = 2131297683;
    iv_video_play_canvas = 2131297684;
    ll_album_bottom = 2131297788;
    ll_blur = 2131297795;
    ll_change_background = 2131297800;
    ll_edit = 2131297814;
    ll_frame = 2131297823;
    ll_layout = 2131297829;
    ll_photo = 2131297870;
    ll_transparent = 2131297901;
    lottie_view = 2131297921;
    manage_permission_rv = 2131297956;
    myDragFrameLayout = 2131298113;
    myProgressHorizontalScrollView = 2131298114;
    puzzlePhotoViewPager = 2131298260;
    puzzle_view = 2131298264;
    rb_photo = 2131298363;
    recyclerSaveSucceed = 2131298421;
    recycler_view = 2131298427;
    rg_canvas = 2131298457;
    rg_compression = 2131298461;
    rg_proportion = 2131298469;
    rlPreview = 2131298497;
    rlPreview_Canvas = 2131298502;
    rlPreview_addWater = 2131298503;
    rl_canvas = 2131298522;
    rl_proportion = 2131298565;
    rl_vedio_canvas = 2131298587;
    rl_vedio_in = 2131298588;
    rvFunction = 2131298621;
    rvSpecialFunc = 2131298628;
    rvVideoBeauty = 2131298634;
    rvVideoEdit = 2131298635;
    rv_puzzle_content = 2131298668;
    seek_setting = 2131298801;
    slideTab = 2131298863;
    smart_recycler_view = 2131298866;
    splash_container = 2131298893;
    stickerView = 2131298921;
    subtitleThumbnailProgress = 2131298933;
    tabLayout = 2131298982;
    textView24 = 2131299024;
    titleBarView = 2131299059;
    tool_banner = 2131299073;
    tv_alteration_time = 2131299233;
    tv_back = 2131299236;
    tv_back_time = 2131299237;
    tv_cancel_the_photos = 2131299248;
    tv_canvas = 2131299249;
    tv_canvas_close = 2131299250;
    tv_close = 2131299253;
    tv_compression_size = 2131299260;
    tv_delete_subtitle = 2131299273;
    tv_delete_voice = 2131299274;
    tv_down = 2131299279;
    tv_edit_subtitle = 2131299284;
    tv_extract = 2131299289;
    tv_fixation_time = 2131299292;
    tv_fixation_time_canvas = 2131299293;
    tv_google_continue = 2131299296;
    tv_name_version = 2131299334;
    tv_no_content = 2131299336;
    tv_open_vip = 2131299341;
    tv_original_size = 2131299343;
    tv_privacy = 2131299349;
    tv_proportion = 2131299353;
    tv_removevideoAll_time = 2131299361;
    tv_select_photo = 2131299372;
    tv_to_choose = 2131299395;
    tv_transparency = 2131299399;
    tv_vip_show = 2131299413;
    tv_vip_time = 2131299414;
    video_container = 2131299442;
    video_container_addWater = 2131299443;
    video_player_view = 2131299450;
    video_textureView = 2131299452;
    vip_banner = 2131299471;
    vip_indicator = 2131299472;
    virtual_id = 2131299474;
    vp_my_file = 2131299485;
    webView = 2131299498;
    web_course = 2131299499;
  }
}
