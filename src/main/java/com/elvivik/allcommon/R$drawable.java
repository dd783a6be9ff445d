/*
 * Holds integer handles for drawable resources, so other code can refer to images, shapes and
 * animated drawables by a named constant instead of a raw number. Every field is a public static
 * final int with a constant initializer. Callers read the fields without creating an object, and
 * the Java compiler copies each value into the code that uses it. The class keeps no state beyond
 * these constants and needs no setup or call order. The values ascend in the same order as the
 * alphabetically sorted names.
 */
package com.elvivik.allcommon;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated and serves only as a namespace for the constants below.
 */
public final class R$drawable {
  /**
   * Each value here has the same upper half, 0x7f08, as every other field in this class; only the
   * lower 16 bits differ, for example 0x0007 here against 0x0008 on the next field. These are
   * compile-time constants, so a changed number reaches callers only once they are recompiled.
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

  /**
   * The numbers rise by one per entry in this run, 0x7f080014 then 0x7f080015. That spacing does
   * not hold for the whole class, so no ID should be derived by adding an offset to another.
   */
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

  /**
   * The value jumps from 0x7f080045 on the previous field to 0x7f080048 here, skipping two values
   * that no field in this class uses. A loop over a numeric range of IDs would meet values that
   * have no name here.
   */
  public static final int abc_switch_thumb_material = 0x7f080048;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080049;

  public static final int abc_tab_indicator_material = 0x7f08004a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004b;

  public static final int abc_text_cursor_material = 0x7f08004c;

  /**
   * Another gap: the previous field ends at 0x7f08004c and this one starts at 0x7f080050, so the
   * three values in between have no constant in this class.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;

  public static final int abc_textfield_search_material = 0x7f080054;

  public static final int abc_vector_test = 0x7f080055;

  /**
   * From here the gaps widen, from 0x7f080055 to 0x7f080081. The order still follows the names:
   * this "avd" group sorts after the "abc" group.
   */
  public static final int avd_hide_password = 0x7f080081;

  public static final int avd_show_password = 0x7f080082;

  /**
   * This field sits between the "avd" and "btn" groups in both name order and numeric order, with
   * 0x7f080082 before it and 0x7f0800c3 after it.
   */
  public static final int bg_loading = 0x7f080093;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800c3;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c4;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800c5;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c6;

  public static final int btn_radio_off_mtrl = 0x7f0800d0;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800d1;

  public static final int btn_radio_on_mtrl = 0x7f0800d2;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800d3;

  /**
   * The five "design" entries run consecutively from 0x7f080174 to 0x7f080178, after a large gap
   * from the last "btn" value, 0x7f0800d3.
   */
  public static final int design_fab_background = 0x7f080174;

  public static final int design_ic_visibility = 0x7f080175;

  public static final int design_ic_visibility_off = 0x7f080176;

  public static final int design_password_eye = 0x7f080177;

  public static final int design_snackbar_background = 0x7f080178;

  public static final int ic_clock_black_24dp = 0x7f08033e;

  public static final int ic_keyboard_black_24dp = 0x7f08039e;

  public static final int ic_launcher_background = 0x7f0803a7;

  public static final int ic_launcher_foreground = 0x7f0803a8;

  public static final int ic_mtrl_checked_circle = 0x7f0803c3;

  public static final int ic_mtrl_chip_checked_black = 0x7f0803c4;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0803c5;

  public static final int ic_mtrl_chip_close_circle = 0x7f0803c6;

  /**
   * The gap from 0x7f0803c6 on the previous field to 0x7f0804bd here is large, but the order still
   * holds: "icon" sorts after "ic_mtrl" because the underscore has a lower character code than
   * "o".
   */
  public static final int icon_close = 0x7f0804bd;

  public static final int material_cursor_drawable = 0x7f080557;

  public static final int material_ic_calendar_black_24dp = 0x7f080558;

  public static final int material_ic_clear_black_24dp = 0x7f080559;

  public static final int material_ic_edit_black_24dp = 0x7f08055a;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08055b;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08055c;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08055d;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08055e;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08055f;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080560;

  public static final int mtrl_dialog_background = 0x7f080576;

  public static final int mtrl_dropdown_arrow = 0x7f080577;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080578;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080579;

  public static final int mtrl_ic_cancel = 0x7f08057a;

  public static final int mtrl_ic_error = 0x7f08057b;

  public static final int mtrl_popupmenu_background = 0x7f08057d;

  public static final int mtrl_popupmenu_background_dark = 0x7f08057e;

  public static final int mtrl_tabs_default_indicator = 0x7f08057f;

  public static final int navigation_empty_icon = 0x7f0805a4;

  public static final int notification_action_background = 0x7f0805aa;

  public static final int notification_bg = 0x7f0805ab;

  public static final int notification_bg_low = 0x7f0805ac;

  public static final int notification_bg_low_normal = 0x7f0805ad;

  public static final int notification_bg_low_pressed = 0x7f0805ae;

  public static final int notification_bg_normal = 0x7f0805af;

  public static final int notification_bg_normal_pressed = 0x7f0805b0;

  public static final int notification_icon_background = 0x7f0805b1;

  public static final int notification_template_icon_bg = 0x7f0805b2;

  public static final int notification_template_icon_low_bg = 0x7f0805b3;

  public static final int notification_tile_bg = 0x7f0805b4;

  public static final int notify_panel_notification_icon_bg = 0x7f0805b5;

  /**
   * This name sorts after the "notify" entry, so its value, 0x7f08085b, is above 0x7f0805b5.
   */
  public static final int test_custom_background = 0x7f08085b;

  public static final int tooltip_frame_dark = 0x7f080875;

  public static final int tooltip_frame_light = 0x7f080876;

  /**
   * The largest value in the class, 0x7f080da7, belongs to the name that sorts last. A field added
   * here with a lower value would break the ascending order that the rest of the class keeps.
   */
  public static final int white_shape_layout_allcom = 0x7f080da7;

  /**
   * This constructor is private and empty, so callers cannot create instances, and no code in this
   * class calls it.
   */
  private R$drawable() {
  }
}
