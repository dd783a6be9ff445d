package com.solnero.androidwatermark;

/**
 * Each constant is the view id that the Android resource tool generated for an android:id in a
 * layout or resource file. Every field here is static final with a literal initializer. That makes
 * it a compile-time constant, so it can be used as a switch case label. The compiler also copies
 * the number into every class that reads it, so any class compiled against an older value keeps
 * the old number until it is rebuilt. The tool hands out these values, so they can change when ids
 * are added or removed. Don't store them in files, preferences or across app builds; look them up
 * by field each run.
 */
public final class R$id {
    /**
     * Ids follow the packed resource format 0xPPTTEEEE: package byte, type byte, then a 16-bit
     * entry index. Here 2131298224 is 0x7F0907B0, which is package 0x7F (the app itself), type
     * 0x09 and entry 0x07B0, i.e. 1968.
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
    /**
     * preview_spilt and preview_split are two separate ids, one apart. A view declared with one
     * spelling is not found by findViewById with the other, so callers must use the exact name the
     * layout declares.
     */
    public static final int preview_spilt = 2131298234;
    /**
     * Takes the value right after preview_spilt because entries are numbered in plain ASCII order
     * of their names, and "spilt" sorts before "split".
     */
    public static final int preview_split = 2131298235;
    public static final int preview_toning = 2131298236;
    public static final int preview_trim = 2131298237;
    public static final int preview_videos_title_bar = 2131298238;
    public static final int preview_volume = 2131298239;
    /**
     * In ASCII, 'L' (0x4C) sorts before '_' (0x5F), so priviewLayoutContent comes before
     * priview_sticker_line. The same ASCII rule puts uppercase camelCase names ahead of underscore
     * names throughout this class.
     */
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
    /**
     * progresslayout is a different id from progressLayout above. Lookups are exact and
     * case-sensitive, so the two resolve to different views.
     */
    public static final int progresslayout = 2131298254;
    public static final int public_menu_cancel = 2131298255;
    public static final int public_menu_sure = 2131298256;
    public static final int pull_to_refresh_load_progress = 2131298257;
    public static final int pull_to_refresh_loadmore_text = 2131298258;
    public static final int puzzle = 2131298259;
    /**
     * Values are not always consecutive: puzzle is 2131298259 and puzzle_color is 2131298261. Code
     * must never compute one id from another by adding or subtracting; read each field by name.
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
    /**
     * rb_strok and rb_stroke are two distinct ids. Both exist, so a typo between them compiles
     * fine and then silently looks up the other view.
     */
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
    /**
     * recycler, recyclerView, recycler_media and recyclerViewMedia are all separate ids. A view
     * only answers to the one its layout declares.
     */
    public static final int recycler = 2131298420;
    /**
     * The step from recycler (2131298420) to recyclerView (2131298422) is 2, not 1. This is
     * another reason to treat neighbouring values as unrelated.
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
    /**
     * rlDirectory and rl_directory are distinct ids despite naming the same concept in two styles.
     * The same holds for pairs like rvAlbum/rv_album, rvColor/rv_color and rlBg/relBg.
     */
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
    /**
     * As a tag key for View.setTag(int, Object), this id meets the platform's requirement that
     * keys be application resource ids. That requirement is what the 0x7F package byte satisfies.
     */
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
    /**
     * rvTTF and rvTtf differ only by case and are two separate ids, two apart in value. rvTtf
     * sorts after rvText because lowercase letters follow uppercase ones in ASCII.
     */
    public static final int rvTTF = 2131298629;
    public static final int rvText = 2131298630;
    public static final int rvTtf = 2131298631;
    public static final int rvUndo = 2131298632;
    public static final int rvVideo = 2131298633;
    /**
     * Values jump from rvVideo (2131298633) to rv_ae (2131298636). Gaps like this are normal and
     * carry no meaning for callers.
     */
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
    /**
     * This is the highest value shown, 2131298709. That is entry 0x07B0 + 485 = 2453 (0x995), all
     * under the same package and type bytes as the first field.
     */
    public static final int sb_alpha_thickness = 2131298709;

    public static final int puzzlePhotoViewPager;
    public static final int puzzle_view;
    public static final int rb_photo;
    public static final int rlPreview;
    public static final int rlPreview_Canvas;
    public static final int rlPreview_addWater;
    public static final int recyclerSaveSucceed;
    public static final int recycler_view;
    public static final int rl_canvas;
    public static final int rl_proportion;
    public static final int rv_puzzle_content;
    public static final int rvFunction;
    public static final int rvSpecialFunc;
    public static final int rvVideoBeauty;
    public static final int rvVideoEdit;
    public static final int rg_canvas;
    public static final int rg_compression;
    public static final int rg_proportion;
    public static final int rl_vedio_canvas;
    public static final int rl_vedio_in;
}
