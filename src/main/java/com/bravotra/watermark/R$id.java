/*
 * Holds a flat table of 525 named int values for the com.bravotra.watermark package and has no
 * behaviour beyond the values themselves. Every field is public, static and final with a literal
 * initializer, so each is a compile-time constant that the Java compiler copies into any class
 * that reads it; a changed value reaches those callers only after they are recompiled. The values
 * rise strictly from top to bottom, from 2131296258 to 2131299516, so no two names share a value.
 * They leave gaps, and their order follows the names' character order rather than any numeric
 * suffix. No state is shared and no call order applies, since the only code is a private
 * constructor.
 */
package com.bravotra.watermark;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated from outside, and its fields are reached only through the class name. Callers must
 * spell that name as R$id, with the dollar sign, because that is the literal top-level name
 * declared in this package.
 */
public final class R$id {
    /**
     * This is the smallest value in the table, and every later field is larger. The span to the
     * last field is 2131299516 - 2131296258 = 3258, so the 525 values are scattered over 3259
     * possible numbers. An array indexed by value minus 2131296258 would therefore need 3259 slots
     * to hold 525 entries.
     */
    public static final int BOTTOM_END = 2131296258;
    public static final int BOTTOM_START = 2131296259;
    /**
     * The four BaseQuickAdapter_ names hold the consecutive values 2131296260 to 2131296263, but
     * the next field jumps to 2131296282, a gap of 19. Adding an offset to one constant to reach
     * another is therefore not valid anywhere in the table.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131296260;
    public static final int BaseQuickAdapter_dragging_support = 2131296261;
    public static final int BaseQuickAdapter_swiping_support = 2131296262;
    public static final int BaseQuickAdapter_viewholder_support = 2131296263;
    public static final int NO_DEBUG = 2131296282;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take 2131296286 to 2131296288 in a run, yet 2131296283
     * to 2131296285, between NO_DEBUG and SHOW_ALL, are unused. Neighbouring names do not imply
     * adjacent values.
     */
    public static final int SHOW_ALL = 2131296286;
    public static final int SHOW_PATH = 2131296287;
    public static final int SHOW_PROGRESS = 2131296288;
    public static final int TOP_END = 2131296293;
    public static final int TOP_START = 2131296294;
    /**
     * All names that start with a capital sit before every lowercase name because the list follows
     * character-code order, where 'Z' comes before 'a'. The values keep rising across that
     * boundary, from TOP_START at 2131296294 to this field at 2131296296.
     */
    public static final int accelerate = 2131296296;
    public static final int accessibility_action_clickable_span = 2131296297;
    /**
     * The accessibility_custom_action_ series is ordered by the text of its suffix, not by its
     * number. For example, _0 is 2131296298 and _1 is 2131296299, but the next value, 2131296300,
     * belongs to _10 rather than _2.
     */
    public static final int accessibility_custom_action_0 = 2131296298;
    public static final int accessibility_custom_action_1 = 2131296299;
    /**
     * Because _10 sorts straight after _1, it takes 2131296300, which is below _2 at 2131296310.
     * Computing accessibility_custom_action_0 + 2 gives 2131296300, the value of _10 and not of
     * _2, so code that reads these by suffix must name each field directly.
     */
    public static final int accessibility_custom_action_10 = 2131296300;
    public static final int accessibility_custom_action_11 = 2131296301;
    public static final int accessibility_custom_action_12 = 2131296302;
    public static final int accessibility_custom_action_13 = 2131296303;
    public static final int accessibility_custom_action_14 = 2131296304;
    public static final int accessibility_custom_action_15 = 2131296305;
    public static final int accessibility_custom_action_16 = 2131296306;
    public static final int accessibility_custom_action_17 = 2131296307;
    public static final int accessibility_custom_action_18 = 2131296308;
    public static final int accessibility_custom_action_19 = 2131296309;
    /**
     * _2 sits between _19 and _20 in character order, and that is why its value, 2131296310, is
     * twelve above _0 instead of two.
     */
    public static final int accessibility_custom_action_2 = 2131296310;
    public static final int accessibility_custom_action_20 = 2131296311;
    public static final int accessibility_custom_action_21 = 2131296312;
    public static final int accessibility_custom_action_22 = 2131296313;
    public static final int accessibility_custom_action_23 = 2131296314;
    public static final int accessibility_custom_action_24 = 2131296315;
    public static final int accessibility_custom_action_25 = 2131296316;
    public static final int accessibility_custom_action_26 = 2131296317;
    public static final int accessibility_custom_action_27 = 2131296318;
    public static final int accessibility_custom_action_28 = 2131296319;
    public static final int accessibility_custom_action_29 = 2131296320;
    public static final int accessibility_custom_action_3 = 2131296321;
    public static final int accessibility_custom_action_30 = 2131296322;
    public static final int accessibility_custom_action_31 = 2131296323;
    public static final int accessibility_custom_action_4 = 2131296324;
    public static final int accessibility_custom_action_5 = 2131296325;
    public static final int accessibility_custom_action_6 = 2131296326;
    public static final int accessibility_custom_action_7 = 2131296327;
    public static final int accessibility_custom_action_8 = 2131296328;
    /**
     * The series ends here at 2131296329: 32 names with suffixes 0 to 31 on 32 consecutive values
     * from 2131296298. The block is contiguous as a whole, even though suffix order and value
     * order differ inside it.
     */
    public static final int accessibility_custom_action_9 = 2131296329;
    /**
     * action0 sorts before action_bar because '0' (48) is below '_' (95) in character order. Three
     * values, 2131296331 to 2131296333, are skipped before action_bar.
     */
    public static final int action0 = 2131296330;
    /**
     * From here through activity_chooser_view_content, the 19 values 2131296334 to 2131296352 are
     * contiguous. Nothing checks uniqueness, so a repeated value would compile silently. The
     * compiler rejects two equal constants only when they meet as case labels in one switch.
     */
    public static final int action_bar = 2131296334;
    public static final int action_bar_activity_content = 2131296335;
    public static final int action_bar_container = 2131296336;
    public static final int action_bar_root = 2131296337;
    public static final int action_bar_spinner = 2131296338;
    public static final int action_bar_subtitle = 2131296339;
    public static final int action_bar_title = 2131296340;
    public static final int action_container = 2131296341;
    public static final int action_context_bar = 2131296342;
    public static final int action_divider = 2131296343;
    public static final int action_image = 2131296344;
    public static final int action_menu_divider = 2131296345;
    public static final int action_menu_presenter = 2131296346;
    public static final int action_mode_bar = 2131296347;
    public static final int action_mode_bar_stub = 2131296348;
    public static final int action_mode_close_button = 2131296349;
    public static final int action_text = 2131296350;
    public static final int actions = 2131296351;
    public static final int activity_chooser_view_content = 2131296352;
    public static final int add = 2131296356;
    public static final int alertTitle = 2131296374;
    public static final int aligned = 2131296381;
    public static final int animateToEnd = 2131296386;
    public static final int animateToStart = 2131296387;
    public static final int asConfigured = 2131296401;
    public static final int async = 2131296403;
    public static final int atv_title_show = 2131296404;
    public static final int auto = 2131296411;
    public static final int autoComplete = 2131296412;
    public static final int autoCompleteToEnd = 2131296413;
    public static final int autoCompleteToStart = 2131296414;
    public static final int barrier = 2131296450;
    public static final int baseline = 2131296451;
    public static final int blocking = 2131296459;
    public static final int bottom = 2131296465;
    public static final int bounce = 2131296470;
    /**
     * btnAlertCancel, btnNegative and btnPositive sort ahead of btn_back because capitals come
     * before '_'. The values also jump widely here: 2131296492, 2131296598, 2131296608, then
     * 2131296715.
     */
    public static final int btnAlertCancel = 2131296492;
    public static final int btnNegative = 2131296598;
    public static final int btnPositive = 2131296608;
    public static final int btn_back = 2131296715;
    public static final int btn_camera = 2131296726;
    public static final int btn_cancel = 2131296727;
    /**
     * btn_center, btn_center_bottom and btn_center_top take 2131296732 to 2131296734. The bare
     * name comes first because a shorter prefix sorts before any longer name that extends it.
     */
    public static final int btn_center = 2131296732;
    public static final int btn_center_bottom = 2131296733;
    public static final int btn_center_top = 2131296734;
    public static final int btn_export = 2131296785;
    /**
     * The btn_left_ triple (2131296832 to 2131296834) and the btn_right_ triple (2131296914 to
     * 2131296916) each run bottom, center, top by name. The middle value of each run therefore
     * belongs to the center name, not to the top one.
     */
    public static final int btn_left_bottom = 2131296832;
    public static final int btn_left_center = 2131296833;
    public static final int btn_left_top = 2131296834;
    /**
     * The nine btn_menu_ names hold the unbroken run 2131296843 to 2131296851 in alphabetical
     * order, from alpha to word. Any code that relies on this order relies on spelling, not on any
     * layout.
     */
    public static final int btn_menu_alpha = 2131296843;
    public static final int btn_menu_back = 2131296844;
    public static final int btn_menu_delete = 2131296845;
    public static final int btn_menu_edit_word = 2131296846;
    public static final int btn_menu_image = 2131296847;
    public static final int btn_menu_pen = 2131296848;
    public static final int btn_menu_position = 2131296849;
    public static final int btn_menu_template = 2131296850;
    public static final int btn_menu_word = 2131296851;
    /**
     * The btn_move_ names run bottom, left, right, top on 2131296856 to 2131296859, which is
     * alphabetical order. A loop that steps through these values visits the directions in that
     * order, not clockwise.
     */
    public static final int btn_move_bottom = 2131296856;
    public static final int btn_move_left = 2131296857;
    public static final int btn_move_right = 2131296858;
    public static final int btn_move_top = 2131296859;
    public static final int btn_play = 2131296895;
    public static final int btn_right_bottom = 2131296914;
    public static final int btn_right_center = 2131296915;
    public static final int btn_right_top = 2131296916;
    public static final int btn_roll = 2131296918;
    public static final int btn_sure = 2131296950;
    public static final int btn_watermark_entry = 2131296992;
    /**
     * buttonPanel at 2131297000 follows btn_watermark_entry at 2131296992 because 't' (116) sorts
     * before 'u' (117). Every btn_ name therefore sits ahead of every button name.
     */
    public static final int buttonPanel = 2131297000;
    public static final int cancel_action = 2131297015;
    public static final int cancel_button = 2131297016;
    public static final int center = 2131297051;
    public static final int center_line = 2131297053;
    public static final int chain = 2131297055;
    public static final int checkbox = 2131297058;
    public static final int checked = 2131297059;
    /**
     * chip, chip1, chip2, chip3 and chip_group fill 2131297064 to 2131297068. The digits sort
     * before '_', so chip_group comes last.
     */
    public static final int chip = 2131297064;
    public static final int chip1 = 2131297065;
    public static final int chip2 = 2131297066;
    public static final int chip3 = 2131297067;
    public static final int chip_group = 2131297068;
    public static final int chronometer = 2131297069;
    public static final int circle_center = 2131297071;
    public static final int cl_content = 2131297090;
    public static final int clear_text = 2131297101;
    public static final int clockwise = 2131297109;
    public static final int confirm_button = 2131297127;
    /**
     * container, content and contentPanel hold 2131297131 to 2131297133. Every field is a plain
     * int, so the type system cannot tell these apart: passing the wrong one compiles, and the
     * mistake shows only where the value is used.
     */
    public static final int container = 2131297131;
    public static final int content = 2131297132;
    public static final int contentPanel = 2131297133;
    public static final int contiguous = 2131297138;
    public static final int coordinator = 2131297141;
    public static final int cos = 2131297142;
    public static final int counterclockwise = 2131297143;
    public static final int custom = 2131297160;
    public static final int customPanel = 2131297162;
    public static final int cut = 2131297165;
    public static final int dataBinding = 2131297177;
    public static final int date_picker_actions = 2131297182;
    public static final int decelerate = 2131297187;
    public static final int decelerateAndComplete = 2131297188;
    public static final int decor_content_parent = 2131297189;
    public static final int default_activity_button = 2131297190;
    public static final int deltaRelative = 2131297192;
    /**
     * The five design_ names take 2131297196 to 2131297200, and dialog_button and dialog_view
     * continue the run at 2131297201 and 2131297202. A contiguous run can span unrelated prefixes.
     */
    public static final int design_bottom_sheet = 2131297196;
    public static final int design_menu_item_action_area = 2131297197;
    public static final int design_menu_item_action_area_stub = 2131297198;
    public static final int design_menu_item_text = 2131297199;
    public static final int design_navigation_view = 2131297200;
    public static final int dialog_button = 2131297201;
    public static final int dialog_view = 2131297202;
    public static final int disjoint = 2131297211;
    /**
     * The six drag names fill 2131297226 to 2131297231 in the spelling order Down, End, Left,
     * Right, Start, Up.
     */
    public static final int dragDown = 2131297226;
    public static final int dragEnd = 2131297227;
    public static final int dragLeft = 2131297228;
    public static final int dragRight = 2131297229;
    public static final int dragStart = 2131297230;
    public static final int dragUp = 2131297231;
    public static final int dropdown_menu = 2131297239;
    /**
     * easeIn, easeInOut and easeOut take 2131297244 to 2131297246. easeIn comes first because it
     * is a prefix of easeInOut.
     */
    public static final int easeIn = 2131297244;
    public static final int easeInOut = 2131297245;
    public static final int easeOut = 2131297246;
    public static final int ed_thumbnail = 2131297251;
    public static final int edit_content = 2131297253;
    public static final int edit_query = 2131297259;
    public static final int elastic = 2131297269;
    public static final int end = 2131297270;
    public static final int endToStart = 2131297271;
    public static final int end_padder = 2131297272;
    public static final int et_content = 2131297283;
    public static final int et_empty = 2131297285;
    public static final int expand_activities_button = 2131297297;
    public static final int expanded_menu = 2131297299;
    public static final int fade = 2131297304;
    public static final int fcv_content = 2131297306;
    public static final int fcv_list = 2131297307;
    public static final int fill = 2131297309;
    public static final int filled = 2131297312;
    public static final int fixed = 2131297320;
    public static final int fl_block = 2131297329;
    public static final int fl_content = 2131297331;
    public static final int flip = 2131297338;
    public static final int floating = 2131297340;
    public static final int forever = 2131297341;
    public static final int fragment_container = 2131297350;
    public static final int fragment_container_view_tag = 2131297351;
    public static final int ghost_view = 2131297381;
    public static final int ghost_view_holder = 2131297382;
    public static final int glide_custom_view_target_tag = 2131297386;
    public static final int gone = 2131297387;
    public static final int gridVideosSelector = 2131297393;
    public static final int group_divider = 2131297397;
    public static final int guideline = 2131297401;
    public static final int head_bar = 2131297404;
    public static final int head_container = 2131297405;
    public static final int header_title = 2131297406;
    public static final int home = 2131297411;
    public static final int honorRequest = 2131297413;
    public static final int horiProgress = 2131297414;
    public static final int horiProgressDialog = 2131297415;
    public static final int hsv_timeline = 2131297429;
    public static final int icon = 2131297430;
    public static final int icon_group = 2131297433;
    public static final int ignore = 2131297438;
    public static final int ignoreRequest = 2131297439;
    public static final int image = 2131297440;
    public static final int imgclose = 2131297451;
    public static final int info = 2131297459;
    public static final int invisible = 2131297462;
    public static final int inward = 2131297463;
    public static final int italic = 2131297464;
    public static final int item_touch_helper_previous_elevation = 2131297476;
    /**
     * The iv names with a capital after the prefix, ivAudioThumb through ivVideoDur, come before
     * every iv_ name because capitals precede '_'. Their values are far apart; from 2131297519 to
     * 2131297540 is a gap of 21.
     */
    public static final int ivAudioThumb = 2131297489;
    public static final int ivCancelExport = 2131297497;
    public static final int ivInterval = 2131297519;
    public static final int ivPhotoListThumbnail = 2131297540;
    public static final int ivPlayerState = 2131297543;
    public static final int ivVideoDur = 2131297566;
    public static final int iv_cancel = 2131297586;
    public static final int iv_clear_input = 2131297589;
    public static final int iv_close_pop = 2131297592;
    public static final int iv_confirm_pop = 2131297596;
    public static final int iv_content = 2131297598;
    public static final int iv_download = 2131297606;
    public static final int iv_edit_num = 2131297608;
    public static final int iv_edit_watermark = 2131297609;
    public static final int iv_selected = 2131297666;
    public static final int jumpToEnd = 2131297693;
    public static final int jumpToStart = 2131297694;
    public static final int labeled = 2131297697;
    /**
     * layout, layout_align and layout_alpha take 2131297698 to 2131297700, then 2131297701 is
     * skipped before layout_edit and layout_position. Even a family of names sharing one prefix
     * can have holes.
     */
    public static final int layout = 2131297698;
    public static final int layout_align = 2131297699;
    public static final int layout_alpha = 2131297700;
    public static final int layout_edit = 2131297702;
    public static final int layout_position = 2131297703;
    public static final int left = 2131297705;
    public static final int leftToRight = 2131297706;
    public static final int line1 = 2131297712;
    public static final int line3 = 2131297713;
    public static final int linear = 2131297714;
    public static final int linear_words = 2131297716;
    public static final int listMode = 2131297717;
    public static final int list_item = 2131297718;
    public static final int llButtons = 2131297731;
    public static final int ll_num = 2131297868;
    /**
     * The four load_more_ names fill 2131297911 to 2131297914, and loading_progress follows at
     * 2131297917. 'load_more' sorts before 'loading' because '_' (95) is below 'i' (105).
     */
    public static final int load_more_load_complete_view = 2131297911;
    public static final int load_more_load_end_view = 2131297912;
    public static final int load_more_load_fail_view = 2131297913;
    public static final int load_more_loading_view = 2131297914;
    public static final int loading_progress = 2131297917;
    public static final int loading_text = 2131297918;
    public static final int lvContent = 2131297929;
    public static final int lvItems = 2131297931;
    /**
     * m_tvTitle, tvTitle, tv_title and title are four separate fields with the values 2131297952,
     * 2131299204, 2131299394 and 2131299058. They are not aliases, and using one in place of
     * another gives a different value.
     */
    public static final int m_tvTitle = 2131297952;
    public static final int masked = 2131297961;
    /**
     * The material_ names form a run of 19 consecutive values, 2131297965 to 2131297983.
     * mediaViewPager follows at 2131297986, leaving two unused values.
     */
    public static final int material_clock_display = 2131297965;
    public static final int material_clock_face = 2131297966;
    public static final int material_clock_hand = 2131297967;
    public static final int material_clock_period_am_button = 2131297968;
    public static final int material_clock_period_pm_button = 2131297969;
    public static final int material_clock_period_toggle = 2131297970;
    public static final int material_hour_text_input = 2131297971;
    public static final int material_hour_tv = 2131297972;
    public static final int material_label = 2131297973;
    public static final int material_minute_text_input = 2131297974;
    public static final int material_minute_tv = 2131297975;
    public static final int material_textinput_timepicker = 2131297976;
    public static final int material_timepicker_cancel_button = 2131297977;
    public static final int material_timepicker_container = 2131297978;
    public static final int material_timepicker_edit_text = 2131297979;
    public static final int material_timepicker_mode_button = 2131297980;
    public static final int material_timepicker_ok_button = 2131297981;
    public static final int material_timepicker_view = 2131297982;
    public static final int material_value_index = 2131297983;
    public static final int mediaViewPager = 2131297986;
    public static final int media_actions = 2131297987;
    public static final int menu_container = 2131298033;
    public static final int message = 2131298059;
    public static final int middle = 2131298060;
    public static final int mini = 2131298062;
    /**
     * The six month_ names fill 2131298068 to 2131298073, and motion_base continues the run at
     * 2131298074.
     */
    public static final int month_grid = 2131298068;
    public static final int month_navigation_bar = 2131298069;
    public static final int month_navigation_fragment_toggle = 2131298070;
    public static final int month_navigation_next = 2131298071;
    public static final int month_navigation_previous = 2131298072;
    public static final int month_title = 2131298073;
    public static final int motion_base = 2131298074;
    /**
     * The mtrl_ names cover the 23 values 2131298079 to 2131298101 without a gap. multiply takes
     * the very next value, 2131298102, because 'mu' sorts after 'mt'.
     */
    public static final int mtrl_anchor_parent = 2131298079;
    public static final int mtrl_calendar_day_selector_frame = 2131298080;
    public static final int mtrl_calendar_days_of_week = 2131298081;
    public static final int mtrl_calendar_frame = 2131298082;
    public static final int mtrl_calendar_main_pane = 2131298083;
    public static final int mtrl_calendar_months = 2131298084;
    public static final int mtrl_calendar_selection_frame = 2131298085;
    public static final int mtrl_calendar_text_input_frame = 2131298086;
    public static final int mtrl_calendar_year_selector_frame = 2131298087;
    public static final int mtrl_card_checked_layer_id = 2131298088;
    public static final int mtrl_child_content_container = 2131298089;
    public static final int mtrl_internal_children_alpha_tag = 2131298090;
    public static final int mtrl_motion_snapshot_view = 2131298091;
    public static final int mtrl_picker_fullscreen = 2131298092;
    public static final int mtrl_picker_header = 2131298093;
    public static final int mtrl_picker_header_selection_text = 2131298094;
    public static final int mtrl_picker_header_title_and_selection = 2131298095;
    public static final int mtrl_picker_header_toggle = 2131298096;
    public static final int mtrl_picker_text_input_date = 2131298097;
    public static final int mtrl_picker_text_input_range_end = 2131298098;
    public static final int mtrl_picker_text_input_range_start = 2131298099;
    public static final int mtrl_picker_title_text = 2131298100;
    public static final int mtrl_view_tag_bottom_padding = 2131298101;
    public static final int multiply = 2131298102;
    public static final int navigation_header_container = 2131298122;
    public static final int none = 2131298133;
    public static final int normal = 2131298135;
    public static final int notification_background = 2131298137;
    public static final int notification_main_column = 2131298139;
    public static final int notification_main_column_container = 2131298140;
    public static final int off = 2131298145;
    public static final int on = 2131298147;
    public static final int onAttachStateChangeListener = 2131298148;
    public static final int onDateChanged = 2131298149;
    public static final int outline = 2131298162;
    public static final int outward = 2131298164;
    public static final int packed = 2131298166;
    public static final int parallax = 2131298174;
    public static final int parent = 2131298175;
    public static final int parentPanel = 2131298176;
    public static final int parentRelative = 2131298177;
    public static final int parent_matrix = 2131298178;
    public static final int part_add = 2131298179;
    public static final int password_toggle = 2131298181;
    public static final int path = 2131298182;
    public static final int pathRelative = 2131298183;
    public static final int pbProgress = 2131298185;
    public static final int percent = 2131298190;
    public static final int pin = 2131298196;
    public static final int position = 2131298210;
    public static final int postLayout = 2131298211;
    public static final int progress = 2131298243;
    public static final int progress_circular = 2131298250;
    public static final int progress_horizontal = 2131298251;
    public static final int radio = 2131298265;
    /**
     * The rb_ names are widely spaced: 2131298312, 2131298338, 2131298343, 2131298362, 2131298363
     * and 2131298397. Only rb_palette and rb_photo are adjacent.
     */
    public static final int rb_all = 2131298312;
    public static final int rb_font = 2131298338;
    public static final int rb_keyboard = 2131298343;
    public static final int rb_palette = 2131298362;
    public static final int rb_photo = 2131298363;
    public static final int rb_video = 2131298397;
    public static final int rectangles = 2131298418;
    public static final int reverseSawtooth = 2131298435;
    public static final int rg_menu = 2131298463;
    public static final int rg_pop = 2131298467;
    public static final int right = 2131298474;
    public static final int rightToLeft = 2131298475;
    public static final int right_icon = 2131298476;
    public static final int right_side = 2131298478;
    public static final int rlNoVideos = 2131298491;
    public static final int rlPlayerContainer = 2131298496;
    public static final int rl_content = 2131298525;
    public static final int rl_directory = 2131298530;
    public static final int rl_num = 2131298556;
    public static final int rl_progress = 2131298564;
    public static final int rl_timeline = 2131298581;
    public static final int root = 2131298593;
    public static final int rounded = 2131298595;
    public static final int row_index_key = 2131298596;
    public static final int rv_color = 2131298642;
    public static final int rv_directory = 2131298648;
    public static final int rv_font = 2131298651;
    public static final int rv_template_list = 2131298676;
    public static final int save_non_transition_alpha = 2131298687;
    public static final int save_overlay_view = 2131298688;
    public static final int sawtooth = 2131298689;
    public static final int sbEditor = 2131298695;
    public static final int scale = 2131298762;
    public static final int screen = 2131298764;
    public static final int scrollIndicatorDown = 2131298769;
    public static final int scrollIndicatorUp = 2131298770;
    public static final int scrollView = 2131298772;
    public static final int scrollable = 2131298773;
    public static final int sdv_icon = 2131298775;
    /**
     * The ten search_ names fill 2131298778 to 2131298787 without a gap.
     */
    public static final int search_badge = 2131298778;
    public static final int search_bar = 2131298779;
    public static final int search_button = 2131298780;
    public static final int search_close_btn = 2131298781;
    public static final int search_edit_frame = 2131298782;
    public static final int search_go_btn = 2131298783;
    public static final int search_mag_icon = 2131298784;
    public static final int search_plate = 2131298785;
    public static final int search_src_text = 2131298786;
    public static final int search_voice_btn = 2131298787;
    public static final int seek_alpha = 2131298797;
    public static final int seek_progress = 2131298800;
    public static final int select_dialog_listview = 2131298810;
    public static final int selected = 2131298813;
    public static final int selection_type = 2131298814;
    public static final int shortcut = 2131298846;
    public static final int sin = 2131298854;
    public static final int sl_input = 2131298861;
    public static final int slide = 2131298862;
    public static final int snackbar_action = 2131298868;
    public static final int snackbar_text = 2131298869;
    public static final int spacer = 2131298877;
    public static final int special_effects_controller_view_tag = 2131298888;
    public static final int spline = 2131298896;
    public static final int split_action_bar = 2131298897;
    public static final int spread = 2131298900;
    public static final int spread_inside = 2131298901;
    public static final int square = 2131298903;
    /**
     * src_atop, src_in and src_over hold 2131298908 to 2131298910 in spelling order.
     */
    public static final int src_atop = 2131298908;
    public static final int src_in = 2131298909;
    public static final int src_over = 2131298910;
    public static final int standard = 2131298912;
    public static final int start = 2131298913;
    public static final int startHorizontal = 2131298914;
    public static final int startToEnd = 2131298915;
    public static final int startVertical = 2131298916;
    public static final int staticLayout = 2131298917;
    public static final int staticPostLayout = 2131298918;
    public static final int status_bar_latest_event_content = 2131298919;
    public static final int stop = 2131298925;
    public static final int stretch = 2131298927;
    public static final int submenuarrow = 2131298931;
    public static final int submit_area = 2131298932;
    public static final int tabMode = 2131298984;
    /**
     * The thirteen tag_ names form the run 2131298988 to 2131299000. The run crosses the point
     * where the value reaches 2131299000, so the digits here carry no grouping.
     */
    public static final int tag_accessibility_actions = 2131298988;
    public static final int tag_accessibility_clickable_spans = 2131298989;
    public static final int tag_accessibility_heading = 2131298990;
    public static final int tag_accessibility_pane_title = 2131298991;
    public static final int tag_on_apply_window_listener = 2131298992;
    public static final int tag_on_receive_content_listener = 2131298993;
    public static final int tag_on_receive_content_mime_types = 2131298994;
    public static final int tag_screen_reader_focusable = 2131298995;
    public static final int tag_state_description = 2131298996;
    public static final int tag_transition_group = 2131298997;
    public static final int tag_unhandled_key_event_manager = 2131298998;
    public static final int tag_unhandled_key_listeners = 2131298999;
    public static final int tag_window_insets_animation_callback = 2131299000;
    /**
     * The four test_ names take 2131299003 to 2131299006 in spelling order.
     */
    public static final int test_checkbox_android_button_tint = 2131299003;
    public static final int test_checkbox_app_button_tint = 2131299004;
    public static final int test_radiobutton_android_button_tint = 2131299005;
    public static final int test_radiobutton_app_button_tint = 2131299006;
    public static final int text = 2131299007;
    public static final int text2 = 2131299008;
    public static final int textSpacerNoButtons = 2131299011;
    public static final int textSpacerNoTitle = 2131299012;
    /**
     * textWatcher (2131299037) and the three text_input_ names (2131299038 to 2131299040) come
     * before the textinput_ names because 'W' (87) and '_' (95) both sort below 'i' (105).
     */
    public static final int textWatcher = 2131299037;
    public static final int text_input_end_icon = 2131299038;
    public static final int text_input_error_icon = 2131299039;
    public static final int text_input_start_icon = 2131299040;
    /**
     * The six textinput_ names fill 2131299042 to 2131299047. 2131299041 is skipped between
     * text_input_start_icon and this run.
     */
    public static final int textinput_counter = 2131299042;
    public static final int textinput_error = 2131299043;
    public static final int textinput_helper_text = 2131299044;
    public static final int textinput_placeholder = 2131299045;
    public static final int textinput_prefix_text = 2131299046;
    public static final int textinput_suffix_text = 2131299047;
    public static final int thumbnail = 2131299053;
    public static final int time = 2131299054;
    public static final int timeline = 2131299055;
    public static final int title = 2131299058;
    public static final int titleDividerNoCustom = 2131299060;
    public static final int title_template = 2131299062;
    public static final int top = 2131299076;
    public static final int topPanel = 2131299079;
    public static final int touch_outside = 2131299081;
    /**
     * The transition_ names are not contiguous: transition_current_scene is 2131299085, and the
     * next one jumps to 2131299088.
     */
    public static final int transition_current_scene = 2131299085;
    public static final int transition_layout_save = 2131299088;
    public static final int transition_position = 2131299089;
    public static final int transition_scene_layoutid_cache = 2131299090;
    public static final int transition_transform = 2131299091;
    public static final int triangle = 2131299092;
    public static final int tvDialogItem = 2131299128;
    public static final int tvEditorCurrentPos = 2131299135;
    public static final int tvEditorDuration = 2131299136;
    public static final int tvExportProgress = 2131299139;
    /**
     * tvMessage, tvMessage1 and tvMessage2 take 2131299166 to 2131299168. The bare name comes
     * first because it is a prefix of the others.
     */
    public static final int tvMessage = 2131299166;
    public static final int tvMessage1 = 2131299167;
    public static final int tvMessage2 = 2131299168;
    public static final int tvNoVideos = 2131299178;
    public static final int tvTitle = 2131299204;
    public static final int tvVideoName = 2131299217;
    public static final int tv_aligned = 2131299230;
    public static final int tv_body = 2131299243;
    public static final int tv_content = 2131299263;
    public static final int tv_edit_num = 2131299283;
    public static final int tv_edit_watermark = 2131299285;
    public static final int tv_left = 2131299307;
    public static final int tv_name = 2131299332;
    public static final int tv_nudge = 2131299337;
    public static final int tv_num = 2131299338;
    public static final int tv_progress = 2131299350;
    public static final int tv_prompt = 2131299352;
    public static final int tv_right = 2131299364;
    public static final int tv_size = 2131299379;
    public static final int tv_title = 2131299394;
    public static final int tv_use = 2131299402;
    public static final int tv_watermark = 2131299416;
    public static final int unchecked = 2131299426;
    public static final int uniform = 2131299427;
    public static final int unlabeled = 2131299428;
    public static final int up = 2131299429;
    public static final int v_content = 2131299432;
    public static final int video_container = 2131299442;
    public static final int view3 = 2131299457;
    public static final int view4 = 2131299458;
    public static final int view_offset_helper = 2131299463;
    /**
     * The three view_tree_ names fill 2131299467 to 2131299469.
     */
    public static final int view_tree_lifecycle_owner = 2131299467;
    public static final int view_tree_saved_state_registry_owner = 2131299468;
    public static final int view_tree_view_model_store_owner = 2131299469;
    public static final int virtual_video_view = 2131299475;
    public static final int visible = 2131299476;
    public static final int visible_removing_fragment_view_tag = 2131299477;
    public static final int vvPriview = 2131299492;
    public static final int withinBounds = 2131299504;
    public static final int wrap = 2131299506;
    public static final int wrap_content = 2131299507;
    /**
     * This is the largest value in the table. Its headroom below Integer.MAX_VALUE is 2147483647 -
     * 2131299516 = 16184131, so every value is positive. The difference between any two values
     * here also fits in an int.
     */
    public static final int zero_corner_chip = 2131299516;

    /**
     * Private, so no code outside this class can create an instance; the class is only a holder
     * for its static constants.
     */
    private R$id() {
    }
}
