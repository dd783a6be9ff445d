/*
 * Defines integer ids for dimension resources as public compile-time constants, and holds no
 * logic. Callers pass one of these ids to the platform's resource lookup, which returns the size
 * recorded under that id for the current device configuration. Every value shares the prefix
 * 0x7f06, and values rise down the file as the names rise in sorted string order. No field depends
 * on another, nothing is mutable, and no call order applies. Nothing reads these ids at
 * class-initialisation time; they are looked up only when a caller asks.
 */
package com.hd.rectificationlib;

/**
 * The dollar sign is a legal identifier character, so this is a top-level class whose source name
 * is R$dimen. Being final with a private constructor, it can be neither subclassed nor
 * instantiated. Its only use is as a namespace for static constants. Every field is a static final
 * int with a literal initialiser. Java therefore treats each as a compile-time constant and copies
 * its value into any class that reads it. A changed value here reaches callers only once they are
 * recompiled, and the fields can serve as switch case labels or annotation arguments.
 */
public final class R$dimen {

	/**
	 * Each value is a lookup key, not a measurement. The size itself comes from resolving the id
	 * through the platform Resources object at run time, for example with getDimensionPixelSize.
	 * The result can differ by screen density and configuration. Under the Android resource id
	 * layout, the top byte 0x7f marks the application package, and the next byte 0x06 is the type
	 * shared by every entry in this file. The low sixteen bits are the entry index. For this field
	 * that index is 0x0001.
	 */
	public static final int abc_action_bar_content_inset_material=0x7f060001;
	public static final int abc_action_bar_content_inset_with_nav=0x7f060002;
	public static final int abc_action_bar_default_height_material=0x7f060003;
	public static final int abc_action_bar_default_padding_end_material=0x7f060004;
	public static final int abc_action_bar_default_padding_start_material=0x7f060005;
	public static final int abc_action_bar_elevation_material=0x7f060006;
	public static final int abc_action_bar_icon_vertical_padding_material=0x7f060007;
	public static final int abc_action_bar_overflow_padding_end_material=0x7f060008;
	public static final int abc_action_bar_overflow_padding_start_material=0x7f060009;
	public static final int abc_action_bar_stacked_max_height=0x7f06000a;
	public static final int abc_action_bar_stacked_tab_max_width=0x7f06000b;
	public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f06000c;
	public static final int abc_action_bar_subtitle_top_margin_material=0x7f06000d;
	public static final int abc_action_button_min_height_material=0x7f06000e;
	public static final int abc_action_button_min_width_material=0x7f06000f;
	public static final int abc_action_button_min_width_overflow_material=0x7f060010;
	/**
	 * The alert dialog entries keep the same 0x7f06 prefix as the action bar entries above them.
	 * Their low sixteen bits simply continue counting upward: 0x0011, then 0x0012. No field in
	 * this class holds a dimension in pixels or dp directly. Passing one of these ints where a
	 * pixel size is expected compiles without error, because both are plain int. It then yields a
	 * wrong and very large size, so keep ids and resolved sizes in separately named variables.
	 */
	public static final int abc_alert_dialog_button_bar_height=0x7f060011;
	public static final int abc_alert_dialog_button_dimen=0x7f060012;
	public static final int abc_button_inset_horizontal_material=0x7f060013;
	public static final int abc_button_inset_vertical_material=0x7f060014;
	public static final int abc_button_padding_horizontal_material=0x7f060015;
	public static final int abc_button_padding_vertical_material=0x7f060016;
	public static final int abc_cascading_menus_min_smallest_width=0x7f060017;
	public static final int abc_config_prefDialogWidth=0x7f060018;
	public static final int abc_control_corner_material=0x7f060019;
	public static final int abc_control_inset_material=0x7f06001a;
	public static final int abc_control_padding_material=0x7f06001b;
	public static final int abc_dialog_corner_radius_material=0x7f06001c;
	public static final int abc_dialog_fixed_height_major=0x7f06001d;
	public static final int abc_dialog_fixed_height_minor=0x7f06001e;
	public static final int abc_dialog_fixed_width_major=0x7f06001f;
	public static final int abc_dialog_fixed_width_minor=0x7f060020;
	public static final int abc_dialog_list_padding_bottom_no_buttons=0x7f060021;
	public static final int abc_dialog_list_padding_top_no_title=0x7f060022;
	public static final int abc_dialog_min_width_major=0x7f060023;
	public static final int abc_dialog_min_width_minor=0x7f060024;
	public static final int abc_dialog_padding_material=0x7f060025;
	public static final int abc_dialog_padding_top_material=0x7f060026;
	public static final int abc_dialog_title_divider_material=0x7f060027;
	/**
	 * These entries sit in the same 0x7f06 type block as the size entries. The class does not
	 * record which accessor suits each one. Choose the Resources method by how the resource is
	 * declared, not by the field name.
	 */
	public static final int abc_disabled_alpha_material_dark=0x7f060028;
	public static final int abc_disabled_alpha_material_light=0x7f060029;
	public static final int abc_dropdownitem_icon_width=0x7f06002a;
	public static final int abc_dropdownitem_text_padding_left=0x7f06002b;
	public static final int abc_dropdownitem_text_padding_right=0x7f06002c;
	public static final int abc_edit_text_inset_bottom_material=0x7f06002d;
	public static final int abc_edit_text_inset_horizontal_material=0x7f06002e;
	public static final int abc_edit_text_inset_top_material=0x7f06002f;
	public static final int abc_floating_window_z=0x7f060030;
	/**
	 * The ids are not contiguous. abc_floating_window_z is 0x7f060030, and this entry is
	 * 0x7f060034, a step of four rather than one. Code must never derive one id from another by
	 * adding or subtracting. It must always name the field it wants.
	 */
	public static final int abc_list_item_padding_horizontal_material=0x7f060034;
	public static final int abc_panel_menu_list_width=0x7f060035;
	public static final int abc_progress_bar_height_material=0x7f060036;
	public static final int abc_search_view_preferred_height=0x7f060037;
	public static final int abc_search_view_preferred_width=0x7f060038;
	public static final int abc_seekbar_track_background_height_material=0x7f060039;
	public static final int abc_seekbar_track_progress_height_material=0x7f06003a;
	public static final int abc_select_dialog_padding_start_material=0x7f06003b;
	/**
	 * Another jump here: abc_select_dialog_padding_start_material is 0x7f06003b, and this entry is
	 * 0x7f06003f. It confirms that neighbouring fields cannot be assumed to differ by one.
	 */
	public static final int abc_switch_padding=0x7f06003f;
	public static final int abc_text_size_body_1_material=0x7f060040;
	public static final int abc_text_size_body_2_material=0x7f060041;
	public static final int abc_text_size_button_material=0x7f060042;
	public static final int abc_text_size_caption_material=0x7f060043;
	public static final int abc_text_size_display_1_material=0x7f060044;
	public static final int abc_text_size_display_2_material=0x7f060045;
	public static final int abc_text_size_display_3_material=0x7f060046;
	public static final int abc_text_size_display_4_material=0x7f060047;
	public static final int abc_text_size_headline_material=0x7f060048;
	public static final int abc_text_size_large_material=0x7f060049;
	public static final int abc_text_size_medium_material=0x7f06004a;
	public static final int abc_text_size_menu_header_material=0x7f06004b;
	public static final int abc_text_size_menu_material=0x7f06004c;
	public static final int abc_text_size_small_material=0x7f06004d;
	public static final int abc_text_size_subhead_material=0x7f06004e;
	public static final int abc_text_size_subtitle_material_toolbar=0x7f06004f;
	public static final int abc_text_size_title_material=0x7f060050;
	public static final int abc_text_size_title_material_toolbar=0x7f060051;
	/**
	 * The names ending in dp are identifiers only. A name stating a number does not guarantee the
	 * value stored in the resource table, so read the resolved size when exact figures matter.
	 */
	public static final int action_bar_height_2dp=0x7f060052;
	public static final int action_bar_heightdp=0x7f060053;
	public static final int activity_horizontal_margindp=0x7f060055;
	public static final int activity_vertical_margindp=0x7f060056;
	/**
	 * Entries from here on continue the same ascending sequence. This one is 0x7f060067 after
	 * activity_vertical_margindp at 0x7f060056, so the step between named neighbours varies
	 * freely.
	 */
	public static final int compat_button_inset_horizontal_material=0x7f060067;
	public static final int compat_button_inset_vertical_material=0x7f060068;
	public static final int compat_button_padding_horizontal_material=0x7f060069;
	public static final int compat_button_padding_vertical_material=0x7f06006a;
	public static final int compat_control_corner_material=0x7f06006b;
	public static final int compat_notification_large_icon_max_height=0x7f06006c;
	public static final int compat_notification_large_icon_max_width=0x7f06006d;
	public static final int disabled_alpha_material_dark=0x7f0600ac;
	public static final int disabled_alpha_material_light=0x7f0600ad;
	public static final int divider_heightdp=0x7f0600ae;
	/**
	 * The dp_ entries are ordered by string comparison of their names, not by the number in them.
	 * Ids grow in that same order, so this first entry, dp_0_1dp, gets 0x7f0600c6. dp_100dp
	 * follows at 0x7f0600cc, ahead of dp_10dp.
	 */
	public static final int dp_0_1dp=0x7f0600c6;
	public static final int dp_0_5dp=0x7f0600c8;
	public static final int dp_100dp=0x7f0600cc;
	public static final int dp_101dp=0x7f0600ce;
	public static final int dp_102dp=0x7f0600d0;
	public static final int dp_103dp=0x7f0600d2;
	public static final int dp_104_5dp=0x7f0600d4;
	public static final int dp_104dp=0x7f0600d5;
	public static final int dp_105dp=0x7f0600d7;
	public static final int dp_106dp=0x7f0600d9;
	public static final int dp_107dp=0x7f0600db;
	public static final int dp_108dp=0x7f0600dd;
	public static final int dp_109dp=0x7f0600df;
	/**
	 * dp_10dp comes after dp_109dp rather than before dp_100dp. Comparing "dp_109dp" with
	 * "dp_10dp", the first difference is at the sixth character, where '9' (0x39) sorts below 'd'
	 * (0x64). So dp_109dp takes 0x7f0600df, and this entry takes the next listed value,
	 * 0x7f0600e0.
	 */
	public static final int dp_10dp=0x7f0600e0;
	public static final int dp_110dp=0x7f0600e3;
	public static final int dp_111dp=0x7f0600e5;
	public static final int dp_112dp=0x7f0600e7;
	public static final int dp_113dp=0x7f0600e9;
	public static final int dp_114dp=0x7f0600eb;
	public static final int dp_115dp=0x7f0600ed;
	public static final int dp_116dp=0x7f0600ef;
	public static final int dp_117dp=0x7f0600f1;
	public static final int dp_118dp=0x7f0600f3;
	public static final int dp_119dp=0x7f0600f5;
	public static final int dp_11dp=0x7f0600f6;
	public static final int dp_120dp=0x7f0600f9;
	public static final int dp_121dp=0x7f0600fb;
	public static final int dp_122dp=0x7f0600fd;
	public static final int dp_123dp=0x7f0600ff;
	public static final int dp_124dp=0x7f060101;
	public static final int dp_125dp=0x7f060103;
	public static final int dp_126dp=0x7f060105;
	public static final int dp_127dp=0x7f060107;
	public static final int dp_128dp=0x7f060109;
	public static final int dp_129dp=0x7f06010b;
	/**
	 * The same ordering rule places dp_12dp (0x7f06010d) after dp_129dp (0x7f06010b). There is a
	 * gap of two ids between them, not one.
	 */
	public static final int dp_12dp=0x7f06010d;
	public static final int dp_130dp=0x7f060110;
	public static final int dp_131dp=0x7f060112;
	public static final int dp_132dp=0x7f060114;
	public static final int dp_133dp=0x7f060116;
	/**
	 * A fractional name sorts ahead of its whole-number neighbour. "dp_134_5dp" and "dp_134dp"
	 * first differ at '_' (0x5F) against 'd' (0x64). So dp_134_5dp gets 0x7f060118, and dp_134dp
	 * gets 0x7f060119.
	 */
	public static final int dp_134_5dp=0x7f060118;
	public static final int dp_134dp=0x7f060119;
	public static final int dp_135dp=0x7f06011b;
	public static final int dp_136dp=0x7f06011d;
	public static final int dp_137dp=0x7f06011f;
	public static final int dp_138dp=0x7f060121;
	public static final int dp_139dp=0x7f060123;
	public static final int dp_13dp=0x7f060124;
	public static final int dp_140dp=0x7f060127;
	public static final int dp_141dp=0x7f060129;
	public static final int dp_142dp=0x7f06012b;
	public static final int dp_143dp=0x7f06012d;
	public static final int dp_144dp=0x7f06012f;
	public static final int dp_145dp=0x7f060131;
	public static final int dp_146dp=0x7f060133;
	public static final int dp_147dp=0x7f060135;
	public static final int dp_148dp=0x7f060137;
	public static final int dp_149dp=0x7f060139;
	public static final int dp_14dp=0x7f06013a;
	public static final int dp_150dp=0x7f06013d;
	public static final int dp_151dp=0x7f06013f;
	public static final int dp_152dp=0x7f060141;
	public static final int dp_153dp=0x7f060143;
	public static final int dp_154dp=0x7f060145;
	public static final int dp_155dp=0x7f060147;
	public static final int dp_156dp=0x7f060149;
	public static final int dp_157dp=0x7f06014b;
	public static final int dp_158dp=0x7f06014d;
	public static final int dp_159dp=0x7f06014f;
	public static final int dp_15dp=0x7f060150;
	public static final int dp_160dp=0x7f060153;
	public static final int dp_161dp=0x7f060155;
	public static final int dp_162dp=0x7f060157;
	public static final int dp_163dp=0x7f060159;
	public static final int dp_164dp=0x7f06015b;
	public static final int dp_165dp=0x7f06015d;
	public static final int dp_166dp=0x7f06015f;
	public static final int dp_167dp=0x7f060161;
	public static final int dp_168dp=0x7f060163;
	public static final int dp_169dp=0x7f060165;
	public static final int dp_16dp=0x7f060166;
	public static final int dp_170dp=0x7f06016a;
	public static final int dp_171dp=0x7f06016c;
	public static final int dp_172dp=0x7f06016e;
	public static final int dp_173dp=0x7f060170;
	public static final int dp_174dp=0x7f060172;
	public static final int dp_175dp=0x7f060174;
	public static final int dp_176dp=0x7f060176;
	public static final int dp_177dp=0x7f060178;
	public static final int dp_178dp=0x7f06017a;
	public static final int dp_179dp=0x7f06017c;
	public static final int dp_17dp=0x7f06017d;
	public static final int dp_180dp=0x7f060180;
	public static final int dp_181dp=0x7f060182;
	public static final int dp_182dp=0x7f060184;
	public static final int dp_183dp=0x7f060186;
	public static final int dp_184dp=0x7f060188;
	public static final int dp_185dp=0x7f06018a;
	public static final int dp_186dp=0x7f06018c;
	public static final int dp_187dp=0x7f06018e;
	public static final int dp_188dp=0x7f060190;
	public static final int dp_189dp=0x7f060192;
	public static final int dp_18dp=0x7f060193;
	public static final int dp_190dp=0x7f060196;
	/**
	 * Same rule as dp_134_5dp: '_' sorts before 'd', so dp_191_25dp (0x7f060198) precedes dp_191dp
	 * (0x7f060199).
	 */
	public static final int dp_191_25dp=0x7f060198;
	public static final int dp_191dp=0x7f060199;
	public static final int dp_192dp=0x7f06019b;
	public static final int dp_193dp=0x7f06019d;
	public static final int dp_194dp=0x7f06019f;
	public static final int dp_195dp=0x7f0601a1;
	public static final int dp_196dp=0x7f0601a3;
	public static final int dp_197dp=0x7f0601a5;
	public static final int dp_198dp=0x7f0601a7;
	public static final int dp_199dp=0x7f0601a9;
	public static final int dp_19dp=0x7f0601aa;
	/**
	 * dp_1_5dp follows dp_19dp because '9' (0x39) sorts before '_' (0x5F) at the fifth character.
	 * It precedes dp_1dp because '_' sorts before 'd'. Those comparisons give it 0x7f0601ac,
	 * between 0x7f0601aa and 0x7f0601ad.
	 */
	public static final int dp_1_5dp=0x7f0601ac;
	public static final int dp_1dp=0x7f0601ad;
	public static final int dp_200dp=0x7f0601b1;
	public static final int dp_201dp=0x7f0601b3;
	public static final int dp_202dp=0x7f0601b5;
	public static final int dp_203dp=0x7f0601b7;
	public static final int dp_204dp=0x7f0601b9;
	public static final int dp_205dp=0x7f0601bb;
	public static final int dp_206dp=0x7f0601bd;
	public static final int dp_207dp=0x7f0601bf;
	public static final int dp_208dp=0x7f0601c1;
	public static final int dp_209dp=0x7f0601c3;
	public static final int dp_20dp=0x7f0601c4;
	public static final int dp_210dp=0x7f0601c7;
	public static final int dp_211dp=0x7f0601c9;
	public static final int dp_212dp=0x7f0601cb;
	public static final int dp_213dp=0x7f0601cd;
	public static final int dp_214dp=0x7f0601cf;
	public static final int dp_215dp=0x7f0601d1;
	public static final int dp_216dp=0x7f0601d3;
	public static final int dp_217dp=0x7f0601d5;
	public static final int dp_218dp=0x7f0601d7;
	public static final int dp_219dp=0x7f0601d9;
	public static final int dp_21dp=0x7f0601da;
	public static final int dp_220dp=0x7f0601de;
	public static final int dp_221dp=0x7f0601e0;
	public static final int dp_222dp=0x7f0601e2;
	public static final int dp_223dp=0x7f0601e4;
	public static final int dp_224dp=0x7f0601e6;
	public static final int dp_225dp=0x7f0601e8;
	public static final int dp_226dp=0x7f0601ea;
	public static final int dp_227dp=0x7f0601ec;
	public static final int dp_228dp=0x7f0601ee;
	public static final int dp_229dp=0x7f0601f0;
	public static final int dp_22dp=0x7f0601f1;
	public static final int dp_230dp=0x7f0601f5;
	public static final int dp_231dp=0x7f0601f7;
	public static final int dp_232dp=0x7f0601f9;
	public static final int dp_233dp=0x7f0601fb;
	public static final int dp_234dp=0x7f0601fd;
	public static final int dp_235dp=0x7f0601ff;
	public static final int dp_236dp=0x7f060201;
	public static final int dp_237dp=0x7f060203;
	public static final int dp_238dp=0x7f060205;
	public static final int dp_239dp=0x7f060207;
	public static final int dp_23dp=0x7f060208;
	public static final int dp_240dp=0x7f06020b;
	public static final int dp_241dp=0x7f06020d;
	public static final int dp_242dp=0x7f06020f;
	public static final int dp_243dp=0x7f060211;
	public static final int dp_244dp=0x7f060213;
	public static final int dp_245dp=0x7f060215;
	public static final int dp_246dp=0x7f060217;
	public static final int dp_247dp=0x7f060219;
	public static final int dp_248dp=0x7f06021b;
	public static final int dp_249dp=0x7f06021d;
	public static final int dp_24dp=0x7f06021e;
	public static final int dp_250dp=0x7f060221;
	public static final int dp_251dp=0x7f060223;
	public static final int dp_252dp=0x7f060225;
	public static final int dp_253dp=0x7f060227;
	public static final int dp_254dp=0x7f060229;
	public static final int dp_255dp=0x7f06022b;
	public static final int dp_256dp=0x7f06022d;
	public static final int dp_257dp=0x7f06022f;
	public static final int dp_258dp=0x7f060231;
	public static final int dp_259dp=0x7f060233;
	public static final int dp_25dp=0x7f060234;
	public static final int dp_260dp=0x7f060237;
	public static final int dp_261dp=0x7f060239;
	public static final int dp_262dp=0x7f06023b;
	public static final int dp_263dp=0x7f06023d;
	public static final int dp_264dp=0x7f06023f;
	public static final int dp_265dp=0x7f060241;
	public static final int dp_266dp=0x7f060243;
	public static final int dp_267dp=0x7f060245;
	public static final int dp_268dp=0x7f060247;
	public static final int dp_269dp=0x7f060249;
	public static final int dp_26dp=0x7f06024a;
	public static final int dp_270dp=0x7f06024d;
	public static final int dp_271dp=0x7f06024f;
	public static final int dp_272dp=0x7f060251;
	public static final int dp_273dp=0x7f060253;
	public static final int dp_274dp=0x7f060255;
	public static final int dp_275dp=0x7f060257;
	public static final int dp_276dp=0x7f060259;
	public static final int dp_277dp=0x7f06025b;
	public static final int dp_278dp=0x7f06025d;
	public static final int dp_279dp=0x7f06025f;
	public static final int dp_27dp=0x7f060260;
	public static final int dp_280dp=0x7f060263;
	public static final int dp_281dp=0x7f060265;
	public static final int dp_282dp=0x7f060267;
	public static final int dp_283dp=0x7f060269;
	public static final int dp_284dp=0x7f06026b;
	public static final int dp_285dp=0x7f06026d;
	public static final int dp_286dp=0x7f06026f;
	public static final int dp_287dp=0x7f060271;
	public static final int dp_288dp=0x7f060273;
	public static final int dp_289dp=0x7f060275;
	public static final int dp_28dp=0x7f060276;
	public static final int dp_290dp=0x7f060279;
	public static final int dp_291dp=0x7f06027b;
	public static final int dp_292dp=0x7f06027d;
	public static final int dp_293dp=0x7f06027f;
	public static final int dp_294dp=0x7f060281;
	public static final int dp_295dp=0x7f060283;
	public static final int dp_296dp=0x7f060285;
	public static final int dp_297dp=0x7f060287;
	public static final int dp_298dp=0x7f060289;
	public static final int dp_299dp=0x7f06028b;
	public static final int dp_29dp=0x7f06028c;
	/**
	 * dp_2_5dp (0x7f06028e) sits between dp_29dp and dp_2dp. The order follows the same character
	 * comparisons traced for dp_1_5dp.
	 */
	public static final int dp_2_5dp=0x7f06028e;
	public static final int dp_2dp=0x7f06028f;
	public static final int dp_300dp=0x7f060293;
	public static final int dp_301dp=0x7f060295;
	public static final int dp_302dp=0x7f060297;
	public static final int dp_303dp=0x7f060299;
	public static final int dp_304dp=0x7f06029b;
	public static final int dp_305dp=0x7f06029d;
	public static final int dp_306dp=0x7f06029f;
	public static final int dp_307dp=0x7f0602a1;
	public static final int dp_308dp=0x7f0602a3;
	public static final int dp_309dp=0x7f0602a5;
	public static final int dp_30dp=0x7f0602a6;
	public static final int dp_310dp=0x7f0602a9;
	public static final int dp_311dp=0x7f0602ab;
	public static final int dp_312dp=0x7f0602ad;
	public static final int dp_313dp=0x7f0602af;
	public static final int dp_314dp=0x7f0602b1;
	public static final int dp_315dp=0x7f0602b3;
	public static final int dp_316dp=0x7f0602b5;
	public static final int dp_317dp=0x7f0602b7;
	public static final int dp_318dp=0x7f0602b9;
	public static final int dp_319dp=0x7f0602bb;
	public static final int dp_31dp=0x7f0602bc;
	public static final int dp_320dp=0x7f0602bf;
	public static final int dp_321dp=0x7f0602c1;
	public static final int dp_322dp=0x7f0602c3;
	public static final int dp_323dp=0x7f0602c5;
	public static final int dp_324dp=0x7f0602c7;
	public static final int dp_325dp=0x7f0602c9;
	public static final int dp_326dp=0x7f0602cb;
	public static final int dp_327dp=0x7f0602cd;
	public static final int dp_328dp=0x7f0602cf;
	public static final int dp_329dp=0x7f0602d1;
	public static final int dp_32dp=0x7f0602d2;
	public static final int dp_330dp=0x7f0602d5;
	public static final int dp_331dp=0x7f0602d7;
	public static final int dp_332dp=0x7f0602d9;
	public static final int dp_333dp=0x7f0602db;
	public static final int dp_334dp=0x7f0602dd;
	public static final int dp_335dp=0x7f0602df;
	public static final int dp_336dp=0x7f0602e1;
	public static final int dp_337dp=0x7f0602e3;
	public static final int dp_338dp=0x7f0602e5;
	public static final int dp_339dp=0x7f0602e7;
	public static final int dp_33dp=0x7f0602e8;
	public static final int dp_340dp=0x7f0602eb;
	public static final int dp_341dp=0x7f0602ed;
	public static final int dp_342dp=0x7f0602ef;
	public static final int dp_343dp=0x7f0602f1;
	public static final int dp_344dp=0x7f0602f3;
	public static final int dp_345dp=0x7f0602f5;
	public static final int dp_346dp=0x7f0602f7;
	public static final int dp_347dp=0x7f0602f9;
	public static final int dp_348dp=0x7f0602fb;
	public static final int dp_349dp=0x7f0602fd;
	public static final int dp_34dp=0x7f0602fe;
	public static final int dp_350dp=0x7f060301;
	public static final int dp_351dp=0x7f060303;
	public static final int dp_352dp=0x7f060305;
	public static final int dp_353dp=0x7f060307;
	public static final int dp_354dp=0x7f060309;
	public static final int dp_355dp=0x7f06030b;
	public static final int dp_356dp=0x7f06030d;
	public static final int dp_357dp=0x7f06030f;
	public static final int dp_358dp=0x7f060311;
	public static final int dp_359dp=0x7f060313;
	public static final int dp_35dp=0x7f060314;
	/**
	 * From here the numbered names thin out: dp_360dp is followed by dp_365dp at 0x7f06031d, six
	 * ids later. The dp_3… run then closes with dp_36dp through dp_39dp and dp_3_5dp, in
	 * sorted-name order.
	 */
	public static final int dp_360dp=0x7f060317;
	public static final int dp_365dp=0x7f06031d;
	public static final int dp_36dp=0x7f060322;
	public static final int dp_370dp=0x7f060325;
	public static final int dp_37dp=0x7f06032f;
	public static final int dp_38dp=0x7f06033b;
	public static final int dp_39dp=0x7f060347;
	public static final int dp_3_5dp=0x7f060349;
	public static final int dp_3dp=0x7f06034a;
	/**
	 * dp_400dp precedes dp_40dp because "dp_400dp" and "dp_40dp" first differ where '0' (0x30)
	 * sorts below 'd'. Likewise dp_410dp precedes dp_41dp, and dp_472dp precedes dp_47dp.
	 */
	public static final int dp_400dp=0x7f06034e;
	public static final int dp_40dp=0x7f060358;
	public static final int dp_410dp=0x7f06035b;
	public static final int dp_41dp=0x7f060365;
	public static final int dp_422dp=0x7f06036a;
	public static final int dp_42dp=0x7f060372;
	public static final int dp_43dp=0x7f06037e;
	public static final int dp_44dp=0x7f06038a;
	public static final int dp_45dp=0x7f060396;
	public static final int dp_46dp=0x7f0603a2;
	public static final int dp_472dp=0x7f0603a7;
	public static final int dp_47dp=0x7f0603af;
	public static final int dp_48dp=0x7f0603bb;
	public static final int dp_49dp=0x7f0603c7;
	public static final int dp_4_5dp=0x7f0603c9;
	public static final int dp_4dp=0x7f0603ca;
	/**
	 * The same pattern repeats for the larger round names: dp_500dp (0x7f0603ce) before dp_50dp
	 * (0x7f0603d8), and dp_600dp before dp_60dp. Later, dp_640dp precedes dp_64dp, and dp_720dp
	 * precedes dp_72dp.
	 */
	public static final int dp_500dp=0x7f0603ce;
	public static final int dp_50dp=0x7f0603d8;
	public static final int dp_51dp=0x7f0603e4;
	public static final int dp_52dp=0x7f0603f0;
	public static final int dp_53dp=0x7f0603fc;
	public static final int dp_54dp=0x7f060408;
	public static final int dp_55dp=0x7f060414;
	public static final int dp_56dp=0x7f060420;
	public static final int dp_57dp=0x7f06042c;
	public static final int dp_58dp=0x7f060438;
	public static final int dp_59dp=0x7f060444;
	public static final int dp_5dp=0x7f060445;
	public static final int dp_600dp=0x7f060449;
	public static final int dp_60dp=0x7f060453;
	public static final int dp_61dp=0x7f06045f;
	public static final int dp_62dp=0x7f06046b;
	public static final int dp_63dp=0x7f060477;
	public static final int dp_640dp=0x7f06047a;
	public static final int dp_64dp=0x7f060484;
	public static final int dp_65dp=0x7f060490;
	public static final int dp_66dp=0x7f06049c;
	public static final int dp_67dp=0x7f0604a8;
	public static final int dp_68dp=0x7f0604b4;
	public static final int dp_69dp=0x7f0604c0;
	public static final int dp_6dp=0x7f0604c1;
	public static final int dp_70dp=0x7f0604ce;
	public static final int dp_71dp=0x7f0604da;
	public static final int dp_720dp=0x7f0604dd;
	public static final int dp_72dp=0x7f0604de;
	public static final int dp_73dp=0x7f0604e0;
	public static final int dp_74dp=0x7f0604e2;
	public static final int dp_75dp=0x7f0604e4;
	public static final int dp_76dp=0x7f0604e6;
	public static final int dp_77dp=0x7f0604e8;
	public static final int dp_78dp=0x7f0604ea;
	public static final int dp_79dp=0x7f0604ec;
	/**
	 * dp_7_5dp (0x7f0604ed) precedes dp_7dp (0x7f0604ee) because '_' sorts below 'd'.
	 */
	public static final int dp_7_5dp=0x7f0604ed;
	public static final int dp_7dp=0x7f0604ee;
	public static final int dp_80dp=0x7f0604f1;
	public static final int dp_81dp=0x7f0604f3;
	public static final int dp_82dp=0x7f0604f5;
	public static final int dp_83dp=0x7f0604f7;
	public static final int dp_84dp=0x7f0604f9;
	public static final int dp_85dp=0x7f0604fc;
	public static final int dp_86dp=0x7f0604fe;
	public static final int dp_87dp=0x7f060500;
	public static final int dp_88dp=0x7f060502;
	public static final int dp_89dp=0x7f060504;
	public static final int dp_8dp=0x7f060505;
	public static final int dp_90dp=0x7f060508;
	public static final int dp_91dp=0x7f06050a;
	public static final int dp_92dp=0x7f06050c;
	public static final int dp_93dp=0x7f06050e;
	public static final int dp_94dp=0x7f060510;
	public static final int dp_95dp=0x7f060512;
	public static final int dp_96dp=0x7f060514;
	public static final int dp_97dp=0x7f060516;
	public static final int dp_98dp=0x7f060518;
	public static final int dp_99dp=0x7f06051a;
	public static final int dp_9dp=0x7f06051b;
	/**
	 * The dp_m_ entries come after dp_9dp because 'm' (0x6D) sorts above every digit. They are
	 * referenced and resolved exactly like the other dp_ entries. Their own internal order is
	 * again by string, so dp_m_10dp comes before dp_m_1dp.
	 */
	public static final int dp_m_10dp=0x7f06051e;
	public static final int dp_m_12dp=0x7f060520;
	public static final int dp_m_1dp=0x7f060522;
	public static final int dp_m_20dp=0x7f060525;
	public static final int dp_m_2dp=0x7f060526;
	public static final int dp_m_30dp=0x7f060529;
	public static final int dp_m_5dp=0x7f06052b;
	public static final int dp_m_60dp=0x7f06052d;
	public static final int dp_m_8dp=0x7f06052f;
	/**
	 * The highlight_ and hint_ entries continue the ascending ids at 0x7f060546 through
	 * 0x7f06054d. As with the disabled_alpha entries, pick the accessor from how each resource is
	 * declared.
	 */
	public static final int highlight_alpha_material_colored=0x7f060546;
	public static final int highlight_alpha_material_dark=0x7f060547;
	public static final int highlight_alpha_material_light=0x7f060548;
	public static final int hint_alpha_material_dark=0x7f06054a;
	public static final int hint_alpha_material_light=0x7f06054b;
	public static final int hint_pressed_alpha_material_dark=0x7f06054c;
	public static final int hint_pressed_alpha_material_light=0x7f06054d;

	/**
	 * The notification entries begin at 0x7f060649, well above hint_pressed_alpha_material_light
	 * at 0x7f06054d. This shows again that ids in this class are keys, not counters.
	 */
	public static final int notification_action_icon_size=0x7f060649;
	public static final int notification_action_text_size=0x7f06064a;
	public static final int notification_big_circle_margin=0x7f06064b;
	public static final int notification_content_margin_start=0x7f06064c;
	public static final int notification_large_icon_height=0x7f06064d;
	public static final int notification_large_icon_width=0x7f06064e;
	public static final int notification_main_column_padding_top=0x7f06064f;
	public static final int notification_media_narrow_margin=0x7f060650;
	public static final int notification_right_icon_size=0x7f060651;
	public static final int notification_right_side_padding_top=0x7f060652;
	public static final int notification_small_icon_background_padding=0x7f060653;
	public static final int notification_small_icon_size_as_large=0x7f060654;
	public static final int notification_subtext_size=0x7f060655;
	public static final int notification_top_pad=0x7f060656;
	public static final int notification_top_pad_large_text=0x7f060657;
	/**
	 * one_heightdp (0x7f060658) is followed by reflection_heightdp at 0x7f060ac4. No code here
	 * depends on the distance between the two ids.
	 */
	public static final int one_heightdp=0x7f060658;
	public static final int reflection_heightdp=0x7f060ac4;
	/**
	 * The two ripple entries hold adjacent ids, 0x7f060ac6 and 0x7f060ac7. Adjacency here is an
	 * outcome of sorting, not a promise that holds after rebuilding.
	 */
	public static final int rippleRadiusdp=0x7f060ac6;
	public static final int rippleStrokeWidthdp=0x7f060ac7;
	/**
	 * The sp_ names mark text-size entries. Like the dp_ group, their ids follow sorted-name
	 * order, so sp_6sp through sp_9sp come after sp_48sp. That is because '6' (0x36) sorts above
	 * '4' (0x34) at the fourth character. The resolved value is still obtained through Resources,
	 * and the id alone carries no size.
	 */
	public static final int sp_10sp=0x7f060ad2;
	public static final int sp_11sp=0x7f060ad4;
	public static final int sp_12sp=0x7f060ad6;
	public static final int sp_13sp=0x7f060ad8;
	public static final int sp_14sp=0x7f060ada;
	public static final int sp_15sp=0x7f060adc;
	public static final int sp_16sp=0x7f060ade;
	public static final int sp_17sp=0x7f060ae0;
	public static final int sp_18sp=0x7f060ae2;
	public static final int sp_19sp=0x7f060ae4;
	public static final int sp_20sp=0x7f060ae6;
	public static final int sp_21sp=0x7f060ae8;
	public static final int sp_22sp=0x7f060aea;
	public static final int sp_23sp=0x7f060aec;
	public static final int sp_24sp=0x7f060aee;
	public static final int sp_25sp=0x7f060af0;
	public static final int sp_28sp=0x7f060af2;
	public static final int sp_30sp=0x7f060af4;
	public static final int sp_31sp=0x7f060af5;
	public static final int sp_32sp=0x7f060af7;
	public static final int sp_34sp=0x7f060af9;
	public static final int sp_36sp=0x7f060afb;
	public static final int sp_38sp=0x7f060afd;
	public static final int sp_40sp=0x7f060aff;
	public static final int sp_42sp=0x7f060b01;
	public static final int sp_48sp=0x7f060b03;
	public static final int sp_6sp=0x7f060b05;
	public static final int sp_7sp=0x7f060b07;
	public static final int sp_8sp=0x7f060b09;
	public static final int sp_9sp=0x7f060b0b;
	/**
	 * The text_size_ entries run from 0x7f060b22 to 0x7f060b33 with uneven steps. An example is
	 * 0x7f060b22 to 0x7f060b25 between the first two. Several names here state the same number as
	 * an sp_ entry above, but each pair holds distinct ids. The two are separate resources, and
	 * one cannot replace the other without checking the resolved values.
	 */
	public static final int text_size_12sp=0x7f060b22;
	public static final int text_size_14sp=0x7f060b25;
	public static final int text_size_16sp=0x7f060b28;
	public static final int text_size_18sp=0x7f060b2a;
	public static final int text_size_20sp=0x7f060b2d;
	public static final int text_size_25sp=0x7f060b30;
	public static final int text_size_28sp=0x7f060b31;
	public static final int text_size_35sp=0x7f060b33;
	/**
	 * The tooltip entries close the file with consecutive ids from 0x7f060b39 to 0x7f060b40. They
	 * are the highest values here.
	 */
	public static final int tooltip_corner_radius=0x7f060b39;
	public static final int tooltip_horizontal_padding=0x7f060b3a;
	public static final int tooltip_margin=0x7f060b3b;
	public static final int tooltip_precise_anchor_extra_offset=0x7f060b3c;
	public static final int tooltip_precise_anchor_threshold=0x7f060b3d;
	public static final int tooltip_vertical_padding=0x7f060b3e;
	public static final int tooltip_y_offset_non_touch=0x7f060b3f;
	public static final int tooltip_y_offset_touch=0x7f060b40;

	/**
	 * Private so no instance can be made. Every member is static, so an instance would carry no
	 * state of its own.
	 */
	private R$dimen(){}
}
