package com.solnero.androidwatermark;

/**
 * Holds integer view ids keyed by name, one static final int per id, and nothing else. Every value
 * in the class is distinct; if two names shared a number, a lookup by one name could return the
 * view meant for the other. Each value must also equal the id that the packaged layouts give the
 * same name. Otherwise a lookup by that number finds a different view or none at all.
 */
public final class R$id {
  /**
   * The private constructor stops anyone from creating an instance. The class is only ever used
   * through its static fields.
   */
  private R$id() {}

  /**
   * This field and the others like it, declared without an initializer, are blank finals that the
   * static block at the end sets. They are not compile-time constants. Every read goes through the
   * field at run time, so the field cannot be used as a case label in a switch. The first such
   * read from another class makes this class initialize.
   */
  public static final int app_toolbar;

  public static final int carousel_banner;

  public static final int cb_full_screen_watermark;

  public static final int cb_video_play;

  public static final int cb_voice_play;

  public static final int cb_voice_sound;

  public static final int civ_about_us;

  public static final int civ_cancel_account;

  public static final int civ_clean_cache;

  public static final int civ_complaint_advice;

  public static final int civ_high_praise;

  public static final int civ_manage_permission;

  public static final int civ_my_file;

  public static final int civ_remaining_num;

  public static final int civ_select_language;

  public static final int civ_to_settings;

  public static final int civ_vip_expire_time;

  public static final int cl_add_watermark;

  public static final int cl_cut_size;

  public static final int cl_login;

  public static final int cl_low_timer;

  public static final int cl_remove_picture_watermark;

  public static final int cl_remove_video_watermark;

  public static final int cl_to_google_vip;

  public static final int clip_measure_view;

  public static final int clip_parent;

  public static final int colorSelectorView;

  public static final int color_picker;

  public static final int course_image;

  public static final int doubleSeekView;

  public static final int et_extract_url;

  public static final int fl_content;

  public static final int frameLayout;

  public static final int image_cover;

  public static final int image_view;

  public static final int iv_canvas_ok;

  public static final int iv_close;

  public static final int iv_color_picker;

  public static final int iv_confirm;

  public static final int iv_container;

  public static final int iv_full_screen_watermark;

  public static final int iv_head_1;

  public static final int iv_my_name_vip;

  public static final int iv_ok;

  public static final int iv_puzzle_close;

  public static final int iv_reproduction;

  public static final int iv_video_play;

  public static final int iv_video_play_addWater;

  public static final int iv_video_play_canvas;

  public static final int ll_album_bottom;

  public static final int ll_blur;

  public static final int ll_change_background;

  public static final int ll_edit;

  public static final int ll_frame;

  public static final int ll_layout;

  public static final int ll_photo;

  public static final int ll_transparent;

  public static final int lottie_view;

  public static final int manage_permission_rv;

  public static final int myDragFrameLayout;

  public static final int myProgressHorizontalScrollView;

  public static final int puzzlePhotoViewPager;

  public static final int puzzle_view;

  public static final int rb_photo;

  public static final int recyclerSaveSucceed;

  public static final int recycler_view;

  public static final int rg_canvas;

  public static final int rg_compression;

  public static final int rg_proportion;

  public static final int rlPreview;

  public static final int rlPreview_Canvas;

  public static final int rlPreview_addWater;

  public static final int rl_canvas;

  public static final int rl_proportion;

  public static final int rl_vedio_canvas;

  public static final int rl_vedio_in;

  public static final int rvFunction;

  public static final int rvSpecialFunc;

  public static final int rvVideoBeauty;

  public static final int rvVideoEdit;

  public static final int rv_puzzle_content;

  public static final int seek_setting;

  public static final int slideTab;

  public static final int smart_recycler_view;

  public static final int splash_container;

  public static final int stickerView;

  public static final int subtitleThumbnailProgress;

  public static final int tabLayout;

  public static final int textView24;

  public static final int titleBarView;

  public static final int tool_banner;

  /**
   * From here on, fields with an initializer are compile-time constants, and javac copies their
   * values into every class that reads them. If one of these numbers changes, every class that
   * reads it must be recompiled, or it keeps the old number. Turning a constant into a blank
   * final, or the reverse, also changes whether callers may use it in a switch case.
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
   * The value of this blank final is set in the static block, yet it still fills its slot in the
   * run. tv_alpha_thickness is 2131299232, this field gets 2131299233 there, and tv_angle is
   * 2131299234. The other blank finals below fill their gaps the same way.
   */
  public static final int tv_alteration_time;

  public static final int tv_angle = 2131299234;

  public static final int tv_audio_tip = 2131299235;

  /**
   * tv_back and tv_back_time take 2131299236 and 2131299237 in the static block. They sit between
   * tv_audio_tip (2131299235) and tv_background_text (2131299238).
   */
  public static final int tv_back;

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

  public static final int tv_cancel_the_photos;

  public static final int tv_canvas;

  public static final int tv_canvas_close;

  public static final int tv_change = 2131299251;

  public static final int tv_check_the_path = 2131299252;

  public static final int tv_close;

  public static final int tv_color = 2131299254;

  public static final int tv_comment = 2131299255;

  public static final int tv_compress_bit = 2131299256;

  public static final int tv_compress_customise_new_size = 2131299257;

  public static final int tv_compress_new_size = 2131299258;

  public static final int tv_compress_old_size = 2131299259;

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

  public static final int tv_delete_subtitle;

  public static final int tv_delete_voice;

  public static final int tv_demo = 2131299275;

  public static final int tv_desc = 2131299276;

  public static final int tv_description_num = 2131299277;

  public static final int tv_distance = 2131299278;

  public static final int tv_down;

  public static final int tv_draft = 2131299280;

  public static final int tv_draw = 2131299281;

  public static final int tv_duration = 2131299282;

  public static final int tv_edit_num = 2131299283;

  public static final int tv_edit_subtitle;

  public static final int tv_edit_watermark = 2131299285;

  public static final int tv_emergence = 2131299286;

  public static final int tv_end = 2131299287;

  public static final int tv_error = 2131299288;

  public static final int tv_extract;

  public static final int tv_file_name = 2131299290;

  public static final int tv_finish = 2131299291;

  public static final int tv_fixation_time;

  public static final int tv_fixation_time_canvas;

  public static final int tv_folderPathName = 2131299294;

  public static final int tv_fps = 2131299295;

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

  public static final int tv_name_version;

  public static final int tv_network = 2131299335;

  public static final int tv_no_content;

  public static final int tv_nudge = 2131299337;

  public static final int tv_num = 2131299338;

  public static final int tv_online_service = 2131299339;

  public static final int tv_open = 2131299340;

  public static final int tv_open_vip;

  public static final int tv_original = 2131299342;

  public static final int tv_original_size;

  public static final int tv_pay = 2131299344;

  public static final int tv_people = 2131299345;

  public static final int tv_phone = 2131299346;

  public static final int tv_photo_album = 2131299347;

  public static final int tv_position = 2131299348;

  public static final int tv_privacy;

  public static final int tv_progress = 2131299350;

  public static final int tv_progressNum = 2131299351;

  public static final int tv_prompt = 2131299352;

  public static final int tv_proportion;

  public static final int tv_px_explain = 2131299354;

  public static final int tv_px_function = 2131299355;

  public static final int tv_px_name = 2131299356;

  public static final int tv_qq = 2131299357;

  public static final int tv_radius = 2131299358;

  public static final int tv_rechoose = 2131299359;

  public static final int tv_recording_duration = 2131299360;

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

  public static final int tv_to_choose;

  public static final int tv_toast = 2131299396;

  public static final int tv_total_duration = 2131299397;

  public static final int tv_total_time = 2131299398;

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

  public static final int tv_vip_show;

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
   * video_container and video_container_addWater get 2131299442 and 2131299443 in the static
   * block. They sit between videoView (2131299441) and video_new_img_time_atlast (2131299444).
   */
  public static final int video_container;

  public static final int video_container_addWater;

  public static final int video_new_img_time_atlast = 2131299444;

  public static final int video_new_img_time_atlast1 = 2131299445;

  public static final int video_new_relative = 2131299446;

  public static final int video_new_relative1 = 2131299447;

  public static final int video_new_seekbar = 2131299448;

  public static final int video_new_seekbar1 = 2131299449;

  public static final int video_player_view;

  public static final int video_relative = 2131299451;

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

  public static final int vip_banner;

  public static final int vip_indicator;

  public static final int virtualImageView = 2131299473;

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
   * webView and web_course take 2131299498 and 2131299499 in the static block. They sit between
   * watermarkLayout (2131299497) and west (2131299500).
   */
  public static final int webView;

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

  public static final int zero_corner_chip = 2131299516;

  static {
    // Each blank final must be assigned exactly once, here. Dropping an assignment or repeating
    // one stops the class from compiling. The fields are not read inside this class, so the order
    // of these lines has no effect on the result. A read from another class only starts once this
    // block has run, so such a read always sees the assigned value.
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
    // The entries from here down fill the holes in the gap-free run above, each one unique.
    // tv_alteration_time (2131299233) through web_course (2131299499) all lie inside the range
    // 2131299192 to 2131299516, and none of them equals a value set by an initializer.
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
