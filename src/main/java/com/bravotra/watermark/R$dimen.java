/*
 * Holds a fixed table of named int constants, one per dimension name, grouped by name prefix and
 * listed in the character-code order of their names. Every value is a positive int just above 2.13
 * billion, and the values rise strictly from the first field to the last, so no two names share a
 * number. Each field is a compile-time constant, and Java copies it into any class that reads it.
 * Callers therefore hold only the literal number, and a changed value here reaches them only after
 * they are recompiled. The class has no state or behavior of its own, and outside code cannot
 * create an instance of it.
 */
package com.bravotra.watermark;

/**
 * The class is final and has a private constructor and only static members, so it acts purely as a
 * namespace: it cannot be subclassed, and no object of it is needed to read a field. Every field
 * is static final int with a literal initializer, which makes each one a constant expression
 * usable in switch case labels and annotation values. Because the values strictly ascend, no two
 * case labels built from these fields can collide.
 */
public final class R$dimen {
    /**
     * From here through abc_text_size_title_material_toolbar the values step by exactly one per
     * line: 2131165185 here, 2131165186 on the next line, and 2131165265 for the 81st field. That
     * run is contiguous, but the table as a whole is not, so never derive one constant by adding
     * an offset to another; read each field by its name.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    /**
     * Mixed-case names such as abc_config_prefDialogWidth are sorted with the rest by character
     * code. Java identifiers are case sensitive, so a reference must match this exact spelling.
     */
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    /**
     * abc_disabled_alpha_material_dark (2131165224) and the unprefixed
     * disabled_alpha_material_dark further down (2131165356) are separate fields with different
     * values. A similar name never implies a shared number in this table.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    public static final int abc_list_item_height_large_material = 2131165233;
    public static final int abc_list_item_height_material = 2131165234;
    public static final int abc_list_item_height_small_material = 2131165235;
    public static final int abc_list_item_padding_horizontal_material = 2131165236;
    public static final int abc_panel_menu_list_width = 2131165237;
    public static final int abc_progress_bar_height_material = 2131165238;
    public static final int abc_search_view_preferred_height = 2131165239;
    public static final int abc_search_view_preferred_width = 2131165240;
    public static final int abc_seekbar_track_background_height_material = 2131165241;
    public static final int abc_seekbar_track_progress_height_material = 2131165242;
    public static final int abc_select_dialog_padding_start_material = 2131165243;
    public static final int abc_star_big = 2131165244;
    public static final int abc_star_medium = 2131165245;
    public static final int abc_star_small = 2131165246;
    public static final int abc_switch_padding = 2131165247;
    public static final int abc_text_size_body_1_material = 2131165248;
    public static final int abc_text_size_body_2_material = 2131165249;
    public static final int abc_text_size_button_material = 2131165250;
    public static final int abc_text_size_caption_material = 2131165251;
    public static final int abc_text_size_display_1_material = 2131165252;
    public static final int abc_text_size_display_2_material = 2131165253;
    public static final int abc_text_size_display_3_material = 2131165254;
    public static final int abc_text_size_display_4_material = 2131165255;
    public static final int abc_text_size_headline_material = 2131165256;
    public static final int abc_text_size_large_material = 2131165257;
    public static final int abc_text_size_medium_material = 2131165258;
    public static final int abc_text_size_menu_header_material = 2131165259;
    public static final int abc_text_size_menu_material = 2131165260;
    public static final int abc_text_size_small_material = 2131165261;
    public static final int abc_text_size_subhead_material = 2131165262;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165263;
    public static final int abc_text_size_title_material = 2131165264;
    public static final int abc_text_size_title_material_toolbar = 2131165265;
    /**
     * The step-by-one run breaks here: the previous field is 2131165265 and this one is
     * 2131165268, a jump of 3. The fields that follow up to default_dimension also jump
     * irregularly (2131165273, 2131165282, 2131165286, 2131165298). Being next to each other in
     * the file says nothing about how close two values are.
     */
    public static final int action_bar_size = 2131165268;
    public static final int appcompat_dialog_background_inset = 2131165273;
    public static final int cardview_compat_inset_shadow = 2131165282;
    public static final int cardview_default_elevation = 2131165283;
    public static final int cardview_default_radius = 2131165284;
    public static final int clock_face_margin_start = 2131165286;
    public static final int compat_button_inset_horizontal_material = 2131165287;
    public static final int compat_button_inset_vertical_material = 2131165288;
    public static final int compat_button_padding_horizontal_material = 2131165289;
    public static final int compat_button_padding_vertical_material = 2131165290;
    public static final int compat_control_corner_material = 2131165291;
    public static final int compat_notification_large_icon_max_height = 2131165292;
    public static final int compat_notification_large_icon_max_width = 2131165293;
    public static final int def_height = 2131165298;
    public static final int default_dimension = 2131165299;
    /**
     * The design_ fields are contiguous again, from 2131165300 here to 2131165346 for
     * design_textinput_caption_translate_y, which makes 47 fields with a step of one.
     */
    public static final int design_appbar_elevation = 2131165300;
    public static final int design_bottom_navigation_active_item_max_width = 2131165301;
    public static final int design_bottom_navigation_active_item_min_width = 2131165302;
    public static final int design_bottom_navigation_active_text_size = 2131165303;
    public static final int design_bottom_navigation_elevation = 2131165304;
    public static final int design_bottom_navigation_height = 2131165305;
    public static final int design_bottom_navigation_icon_size = 2131165306;
    public static final int design_bottom_navigation_item_max_width = 2131165307;
    public static final int design_bottom_navigation_item_min_width = 2131165308;
    public static final int design_bottom_navigation_label_padding = 2131165309;
    public static final int design_bottom_navigation_margin = 2131165310;
    public static final int design_bottom_navigation_shadow_height = 2131165311;
    public static final int design_bottom_navigation_text_size = 2131165312;
    public static final int design_bottom_sheet_elevation = 2131165313;
    public static final int design_bottom_sheet_modal_elevation = 2131165314;
    public static final int design_bottom_sheet_peek_height_min = 2131165315;
    public static final int design_fab_border_width = 2131165316;
    public static final int design_fab_elevation = 2131165317;
    public static final int design_fab_image_size = 2131165318;
    public static final int design_fab_size_mini = 2131165319;
    public static final int design_fab_size_normal = 2131165320;
    public static final int design_fab_translation_z_hovered_focused = 2131165321;
    public static final int design_fab_translation_z_pressed = 2131165322;
    public static final int design_navigation_elevation = 2131165323;
    public static final int design_navigation_icon_padding = 2131165324;
    public static final int design_navigation_icon_size = 2131165325;
    public static final int design_navigation_item_horizontal_padding = 2131165326;
    public static final int design_navigation_item_icon_padding = 2131165327;
    public static final int design_navigation_max_width = 2131165328;
    public static final int design_navigation_padding_bottom = 2131165329;
    public static final int design_navigation_separator_vertical_padding = 2131165330;
    public static final int design_snackbar_action_inline_max_width = 2131165331;
    public static final int design_snackbar_action_text_color_alpha = 2131165332;
    public static final int design_snackbar_background_corner_radius = 2131165333;
    public static final int design_snackbar_elevation = 2131165334;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165335;
    public static final int design_snackbar_max_width = 2131165336;
    public static final int design_snackbar_min_width = 2131165337;
    public static final int design_snackbar_padding_horizontal = 2131165338;
    public static final int design_snackbar_padding_vertical = 2131165339;
    public static final int design_snackbar_padding_vertical_2lines = 2131165340;
    public static final int design_snackbar_text_size = 2131165341;
    public static final int design_tab_max_width = 2131165342;
    public static final int design_tab_scrollable_min_width = 2131165343;
    public static final int design_tab_text_size = 2131165344;
    public static final int design_tab_text_size_2line = 2131165345;
    public static final int design_textinput_caption_translate_y = 2131165346;
    /**
     * The values jump by 10 after the design_ run, from 2131165346 to 2131165356. These two
     * unprefixed alpha fields are distinct from the abc_-prefixed fields with similar names.
     */
    public static final int disabled_alpha_material_dark = 2131165356;
    public static final int disabled_alpha_material_light = 2131165357;
    /**
     * The dp fields are ordered by character code, not by the number in their names. dp10 and dp15
     * come before dp8 because '1' sorts below '8', and every underscored name follows them because
     * '_' sorts above every digit. Their values rise in that same order (2131165361, 2131165367,
     * 2131165379), so a larger number in the name does not mean a larger constant.
     */
    public static final int dp10 = 2131165361;
    public static final int dp15 = 2131165367;
    public static final int dp8 = 2131165379;
    /**
     * dp_10 (2131165386) and dp10 (2131165361) are two separate fields with different values.
     * Swapping one for the other compiles without error but yields a different number.
     */
    public static final int dp_10 = 2131165386;
    public static final int dp_138 = 2131165472;
    public static final int dp_161 = 2131165524;
    public static final int dp_281 = 2131165796;
    /**
     * Within the underscored names, dp_3 follows dp_281 for the same character-code reason, and
     * its value 2131165840 is larger than dp_281's 2131165796.
     */
    public static final int dp_3 = 2131165840;
    /**
     * dp_4 and dp_40 are the only two dp fields whose values are consecutive, 2131166027 and
     * 2131166028. The jump from dp_3 up to dp_4 is 187.
     */
    public static final int dp_4 = 2131166027;
    public static final int dp_40 = 2131166028;
    /**
     * The values jump by 491 after dp_40, from 2131166028 to 2131166519. The three fastscroll_
     * fields are then consecutive, 2131166519 to 2131166521.
     */
    public static final int fastscroll_default_thickness = 2131166519;
    public static final int fastscroll_margin = 2131166520;
    public static final int fastscroll_minimum_range = 2131166521;
    /**
     * These eight highlight_ and hint_ fields run 2131166534 to 2131166541 with a step of one. The
     * three item_touch_helper_ fields after them start 4 higher, at 2131166545.
     */
    public static final int highlight_alpha_material_colored = 2131166534;
    public static final int highlight_alpha_material_dark = 2131166535;
    public static final int highlight_alpha_material_light = 2131166536;
    public static final int highlight_width_preview = 2131166537;
    public static final int hint_alpha_material_dark = 2131166538;
    public static final int hint_alpha_material_light = 2131166539;
    public static final int hint_pressed_alpha_material_dark = 2131166540;
    public static final int hint_pressed_alpha_material_light = 2131166541;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166545;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166546;
    public static final int item_touch_helper_swipe_escape_velocity = 2131166547;
    /**
     * The material_ fields run from 2131166550 to 2131166577 across 28 fields, one per line. After
     * them the value jumps by 6, to 2131166583 for material_timepicker_dialog_buttons_margin_top.
     */
    public static final int material_clock_display_padding = 2131166550;
    public static final int material_clock_face_margin_top = 2131166551;
    public static final int material_clock_hand_center_dot_radius = 2131166552;
    public static final int material_clock_hand_padding = 2131166553;
    public static final int material_clock_hand_stroke_width = 2131166554;
    public static final int material_clock_number_text_size = 2131166555;
    public static final int material_clock_period_toggle_height = 2131166556;
    public static final int material_clock_period_toggle_margin_left = 2131166557;
    public static final int material_clock_period_toggle_width = 2131166558;
    public static final int material_clock_size = 2131166559;
    public static final int material_cursor_inset_bottom = 2131166560;
    public static final int material_cursor_inset_top = 2131166561;
    public static final int material_cursor_width = 2131166562;
    public static final int material_emphasis_disabled = 2131166563;
    public static final int material_emphasis_high_type = 2131166564;
    public static final int material_emphasis_medium = 2131166565;
    /**
     * Embedded digit groups such as font_1_3 and font_2_0 are ordinary identifier characters.
     * Under character-code order, font_1_3 comes before font_2_0 and padding_bottom comes before
     * padding_top, and the values follow that order: 2131166566, 2131166567, 2131166568,
     * 2131166569.
     */
    public static final int material_filled_edittext_font_1_3_padding_bottom = 2131166566;
    public static final int material_filled_edittext_font_1_3_padding_top = 2131166567;
    public static final int material_filled_edittext_font_2_0_padding_bottom = 2131166568;
    public static final int material_filled_edittext_font_2_0_padding_top = 2131166569;
    public static final int material_font_1_3_box_collapsed_padding_top = 2131166570;
    public static final int material_font_2_0_box_collapsed_padding_top = 2131166571;
    public static final int material_helper_text_default_padding_top = 2131166572;
    public static final int material_helper_text_font_1_3_padding_horizontal = 2131166573;
    public static final int material_helper_text_font_1_3_padding_top = 2131166574;
    public static final int material_input_text_to_prefix_suffix_padding = 2131166575;
    public static final int material_text_view_test_line_height = 2131166576;
    public static final int material_text_view_test_line_height_override = 2131166577;
    public static final int material_timepicker_dialog_buttons_margin_top = 2131166583;
    /**
     * The mtrl_ fields open here at 2131166597, 14 above the previous value of 2131166583. They
     * then step by one per line until mtrl_btn_letter_spacing at 2131166626.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131166597;
    public static final int mtrl_alert_dialog_background_inset_end = 2131166598;
    public static final int mtrl_alert_dialog_background_inset_start = 2131166599;
    public static final int mtrl_alert_dialog_background_inset_top = 2131166600;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131166601;
    public static final int mtrl_badge_horizontal_edge_offset = 2131166602;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131166603;
    public static final int mtrl_badge_radius = 2131166604;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131166605;
    public static final int mtrl_badge_text_size = 2131166606;
    public static final int mtrl_badge_toolbar_action_menu_item_horizontal_offset = 2131166607;
    public static final int mtrl_badge_toolbar_action_menu_item_vertical_offset = 2131166608;
    public static final int mtrl_badge_with_text_radius = 2131166609;
    /**
     * mtrl_bottomappbar_fabOffsetEndMode sorts ahead of mtrl_bottomappbar_fab_bottom_margin
     * because uppercase 'O' has a lower character code than '_'.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131166610;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131166611;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131166612;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131166613;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131166614;
    public static final int mtrl_bottomappbar_height = 2131166615;
    public static final int mtrl_btn_corner_radius = 2131166616;
    public static final int mtrl_btn_dialog_btn_min_width = 2131166617;
    public static final int mtrl_btn_disabled_elevation = 2131166618;
    public static final int mtrl_btn_disabled_z = 2131166619;
    public static final int mtrl_btn_elevation = 2131166620;
    public static final int mtrl_btn_focused_z = 2131166621;
    public static final int mtrl_btn_hovered_z = 2131166622;
    public static final int mtrl_btn_icon_btn_padding_left = 2131166623;
    public static final int mtrl_btn_icon_padding = 2131166624;
    public static final int mtrl_btn_inset = 2131166625;
    public static final int mtrl_btn_letter_spacing = 2131166626;
    /**
     * The step breaks once inside the mtrl_btn_ fields: mtrl_btn_letter_spacing is 2131166626 and
     * this field is 2131166628, so no field in this class holds 2131166627. From here the step is
     * one again, across 97 fields, up to mtrl_min_touch_target_size at 2131166724.
     */
    public static final int mtrl_btn_padding_bottom = 2131166628;
    public static final int mtrl_btn_padding_left = 2131166629;
    public static final int mtrl_btn_padding_right = 2131166630;
    public static final int mtrl_btn_padding_top = 2131166631;
    public static final int mtrl_btn_pressed_z = 2131166632;
    public static final int mtrl_btn_snackbar_margin_horizontal = 2131166633;
    public static final int mtrl_btn_stroke_size = 2131166634;
    public static final int mtrl_btn_text_btn_icon_padding = 2131166635;
    public static final int mtrl_btn_text_btn_padding_left = 2131166636;
    public static final int mtrl_btn_text_btn_padding_right = 2131166637;
    public static final int mtrl_btn_text_size = 2131166638;
    public static final int mtrl_btn_z = 2131166639;
    /**
     * The mtrl_calendar_ fields run without a break from 2131166640 here to 2131166681 for
     * mtrl_calendar_year_width, which makes 42 consecutive values.
     */
    public static final int mtrl_calendar_action_confirm_button_min_width = 2131166640;
    public static final int mtrl_calendar_action_height = 2131166641;
    public static final int mtrl_calendar_action_padding = 2131166642;
    public static final int mtrl_calendar_bottom_padding = 2131166643;
    public static final int mtrl_calendar_content_padding = 2131166644;
    public static final int mtrl_calendar_day_corner = 2131166645;
    public static final int mtrl_calendar_day_height = 2131166646;
    public static final int mtrl_calendar_day_horizontal_padding = 2131166647;
    public static final int mtrl_calendar_day_today_stroke = 2131166648;
    public static final int mtrl_calendar_day_vertical_padding = 2131166649;
    public static final int mtrl_calendar_day_width = 2131166650;
    public static final int mtrl_calendar_days_of_week_height = 2131166651;
    public static final int mtrl_calendar_dialog_background_inset = 2131166652;
    public static final int mtrl_calendar_header_content_padding = 2131166653;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131166654;
    public static final int mtrl_calendar_header_divider_thickness = 2131166655;
    public static final int mtrl_calendar_header_height = 2131166656;
    public static final int mtrl_calendar_header_height_fullscreen = 2131166657;
    public static final int mtrl_calendar_header_selection_line_height = 2131166658;
    public static final int mtrl_calendar_header_text_padding = 2131166659;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131166660;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131166661;
    public static final int mtrl_calendar_landscape_header_width = 2131166662;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131166663;
    public static final int mtrl_calendar_month_horizontal_padding = 2131166664;
    public static final int mtrl_calendar_month_vertical_padding = 2131166665;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131166666;
    public static final int mtrl_calendar_navigation_height = 2131166667;
    public static final int mtrl_calendar_navigation_top_padding = 2131166668;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131166669;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131166670;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131166671;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131166672;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131166673;
    public static final int mtrl_calendar_text_input_padding_top = 2131166674;
    public static final int mtrl_calendar_title_baseline_to_top = 2131166675;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131166676;
    public static final int mtrl_calendar_year_corner = 2131166677;
    public static final int mtrl_calendar_year_height = 2131166678;
    public static final int mtrl_calendar_year_horizontal_padding = 2131166679;
    public static final int mtrl_calendar_year_vertical_padding = 2131166680;
    public static final int mtrl_calendar_year_width = 2131166681;
    public static final int mtrl_card_checked_icon_margin = 2131166682;
    public static final int mtrl_card_checked_icon_size = 2131166683;
    public static final int mtrl_card_corner_radius = 2131166684;
    public static final int mtrl_card_dragged_z = 2131166685;
    public static final int mtrl_card_elevation = 2131166686;
    public static final int mtrl_card_spacing = 2131166687;
    public static final int mtrl_chip_pressed_translation_z = 2131166688;
    public static final int mtrl_chip_text_size = 2131166689;
    public static final int mtrl_edittext_rectangle_top_offset = 2131166690;
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131166691;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131166692;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131166693;
    public static final int mtrl_extended_fab_bottom_padding = 2131166694;
    public static final int mtrl_extended_fab_corner_radius = 2131166695;
    public static final int mtrl_extended_fab_disabled_elevation = 2131166696;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131166697;
    public static final int mtrl_extended_fab_elevation = 2131166698;
    public static final int mtrl_extended_fab_end_padding = 2131166699;
    public static final int mtrl_extended_fab_end_padding_icon = 2131166700;
    public static final int mtrl_extended_fab_icon_size = 2131166701;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131166702;
    public static final int mtrl_extended_fab_min_height = 2131166703;
    public static final int mtrl_extended_fab_min_width = 2131166704;
    public static final int mtrl_extended_fab_start_padding = 2131166705;
    public static final int mtrl_extended_fab_start_padding_icon = 2131166706;
    public static final int mtrl_extended_fab_top_padding = 2131166707;
    public static final int mtrl_extended_fab_translation_z_base = 2131166708;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131166709;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131166710;
    public static final int mtrl_fab_elevation = 2131166711;
    public static final int mtrl_fab_min_touch_target = 2131166712;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131166713;
    public static final int mtrl_fab_translation_z_pressed = 2131166714;
    public static final int mtrl_high_ripple_default_alpha = 2131166715;
    public static final int mtrl_high_ripple_focused_alpha = 2131166716;
    public static final int mtrl_high_ripple_hovered_alpha = 2131166717;
    public static final int mtrl_high_ripple_pressed_alpha = 2131166718;
    public static final int mtrl_large_touch_target = 2131166719;
    public static final int mtrl_low_ripple_default_alpha = 2131166720;
    public static final int mtrl_low_ripple_focused_alpha = 2131166721;
    public static final int mtrl_low_ripple_hovered_alpha = 2131166722;
    public static final int mtrl_low_ripple_pressed_alpha = 2131166723;
    public static final int mtrl_min_touch_target_size = 2131166724;
    /**
     * The value jumps by 3, from 2131166724 to 2131166727. The six mtrl_navigation_ fields then
     * run 2131166727 to 2131166732.
     */
    public static final int mtrl_navigation_elevation = 2131166727;
    public static final int mtrl_navigation_item_horizontal_padding = 2131166728;
    public static final int mtrl_navigation_item_icon_padding = 2131166729;
    public static final int mtrl_navigation_item_icon_size = 2131166730;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131166731;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131166732;
    /**
     * The value then jumps by 10, from 2131166732 to 2131166742. From here the step is one across
     * 50 fields, ending at mtrl_transition_shared_axis_slide_distance with 2131166791.
     */
    public static final int mtrl_progress_circular_inset = 2131166742;
    public static final int mtrl_progress_circular_inset_extra_small = 2131166743;
    public static final int mtrl_progress_circular_inset_medium = 2131166744;
    public static final int mtrl_progress_circular_inset_small = 2131166745;
    public static final int mtrl_progress_circular_radius = 2131166746;
    public static final int mtrl_progress_circular_size = 2131166747;
    public static final int mtrl_progress_circular_size_extra_small = 2131166748;
    public static final int mtrl_progress_circular_size_medium = 2131166749;
    public static final int mtrl_progress_circular_size_small = 2131166750;
    public static final int mtrl_progress_circular_track_thickness_extra_small = 2131166751;
    public static final int mtrl_progress_circular_track_thickness_medium = 2131166752;
    public static final int mtrl_progress_circular_track_thickness_small = 2131166753;
    public static final int mtrl_progress_indicator_full_rounded_corner_radius = 2131166754;
    public static final int mtrl_progress_track_thickness = 2131166755;
    public static final int mtrl_shape_corner_size_large_component = 2131166756;
    public static final int mtrl_shape_corner_size_medium_component = 2131166757;
    public static final int mtrl_shape_corner_size_small_component = 2131166758;
    public static final int mtrl_slider_halo_radius = 2131166759;
    public static final int mtrl_slider_label_padding = 2131166760;
    public static final int mtrl_slider_label_radius = 2131166761;
    public static final int mtrl_slider_label_square_side = 2131166762;
    public static final int mtrl_slider_thumb_elevation = 2131166763;
    public static final int mtrl_slider_thumb_radius = 2131166764;
    public static final int mtrl_slider_track_height = 2131166765;
    public static final int mtrl_slider_track_side_padding = 2131166766;
    public static final int mtrl_slider_track_top = 2131166767;
    public static final int mtrl_slider_widget_height = 2131166768;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131166769;
    public static final int mtrl_snackbar_background_corner_radius = 2131166770;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131166771;
    public static final int mtrl_snackbar_margin = 2131166772;
    public static final int mtrl_snackbar_message_margin_horizontal = 2131166773;
    public static final int mtrl_snackbar_padding_horizontal = 2131166774;
    public static final int mtrl_switch_thumb_elevation = 2131166775;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131166776;
    public static final int mtrl_textinput_box_corner_radius_small = 2131166777;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131166778;
    public static final int mtrl_textinput_box_stroke_width_default = 2131166779;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131166780;
    public static final int mtrl_textinput_counter_margin_start = 2131166781;
    public static final int mtrl_textinput_end_icon_margin_start = 2131166782;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131166783;
    public static final int mtrl_textinput_start_icon_margin_end = 2131166784;
    public static final int mtrl_toolbar_default_height = 2131166785;
    public static final int mtrl_tooltip_arrowSize = 2131166786;
    public static final int mtrl_tooltip_cornerSize = 2131166787;
    public static final int mtrl_tooltip_minHeight = 2131166788;
    public static final int mtrl_tooltip_minWidth = 2131166789;
    public static final int mtrl_tooltip_padding = 2131166790;
    public static final int mtrl_transition_shared_axis_slide_distance = 2131166791;
    /**
     * The notification_ fields start 2 above the previous value and run 15 in a row, from
     * 2131166793 to 2131166807.
     */
    public static final int notification_action_icon_size = 2131166793;
    public static final int notification_action_text_size = 2131166794;
    public static final int notification_big_circle_margin = 2131166795;
    public static final int notification_content_margin_start = 2131166796;
    public static final int notification_large_icon_height = 2131166797;
    public static final int notification_large_icon_width = 2131166798;
    public static final int notification_main_column_padding_top = 2131166799;
    public static final int notification_media_narrow_margin = 2131166800;
    public static final int notification_right_icon_size = 2131166801;
    public static final int notification_right_side_padding_top = 2131166802;
    public static final int notification_small_icon_background_padding = 2131166803;
    public static final int notification_small_icon_size_as_large = 2131166804;
    public static final int notification_subtext_size = 2131166805;
    public static final int notification_top_pad = 2131166806;
    public static final int notification_top_pad_large_text = 2131166807;
    /**
     * The values spread widely after the notification_ run: 2131166832 here, then 2131167930 for
     * radius_sbar, a jump of 1098. The spacing between constants carries nothing a caller can rely
     * on.
     */
    public static final int preview_intercept_margintop = 2131166832;
    public static final int radius_sbar = 2131167930;
    /**
     * sp_14 (2131167961) and text_size_14 (2131168036) are separate fields. Sharing the digits 14
     * in their names does not make them interchangeable.
     */
    public static final int sp_14 = 2131167961;
    /**
     * The four subtitle_ fields are consecutive, 2131168015 to 2131168018. The test_ field
     * directly after them takes 2131168019.
     */
    public static final int subtitle_corner_radius = 2131168015;
    public static final int subtitle_outline_width = 2131168016;
    public static final int subtitle_shadow_offset = 2131168017;
    public static final int subtitle_shadow_radius = 2131168018;
    /**
     * test_mtrl_calendar_day_cornerSize is placed by the character-code order of its full name,
     * under t, and not beside the mtrl_calendar_ fields.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131168019;
    /**
     * text_size_12 and text_size_14 differ by 3 (2131168033 and 2131168036), even though their
     * names differ only in the last digit.
     */
    public static final int text_size_12 = 2131168033;
    public static final int text_size_14 = 2131168036;
    public static final int thumb_line_height = 2131168055;
    /**
     * The eight tooltip_ fields run 2131168057 to 2131168064 with a step of one. They come 2 above
     * thumb_line_height's 2131168055.
     */
    public static final int tooltip_corner_radius = 2131168057;
    public static final int tooltip_horizontal_padding = 2131168058;
    public static final int tooltip_margin = 2131168059;
    public static final int tooltip_precise_anchor_extra_offset = 2131168060;
    public static final int tooltip_precise_anchor_threshold = 2131168061;
    public static final int tooltip_vertical_padding = 2131168062;
    public static final int tooltip_y_offset_non_touch = 2131168063;
    public static final int tooltip_y_offset_touch = 2131168064;
    /**
     * The last three fields are consecutive, 2131168114 to 2131168116. 2131168116 is the largest
     * value in the class and still below Integer.MAX_VALUE (2147483647), so every constant fits in
     * a positive int.
     */
    public static final int video_list_grid_item_height = 2131168114;
    public static final int video_list_grid_item_space_size = 2131168115;
    public static final int video_list_grid_item_width = 2131168116;

    /**
     * The private constructor blocks instantiation from outside the class. The class holds no
     * instance state, so reading any field works the same without an object.
     */
    private R$dimen() {
    }
}
