package com.solnero.androidwatermark;

/**
 * Each constant is a view id that layouts assign with android:id and code finds with findViewById.
 * The values follow the Android resource id layout 0xPPTTEEEE: package byte 0x7f, type byte 0x09,
 * then a 16-bit entry index. Every field here is a compile-time constant, so javac copies the
 * number into each class that reads it. Changing a value without rebuilding those classes leaves
 * them holding the old number. Because the fields are final, they can also serve as switch case
 * labels.
 */
public final class R$id {
    /**
     * Worked example: 0x7f0903c8 splits into package 0x7f, type 0x09 and entry 0x03c8. Entries
     * rise by one per name, so the next name, dragClockwise, gets 0x7f0903c9. An id must stay
     * unique within type 0x09, or two views would answer to the same lookup.
     */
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
    /**
     * Names are ordered by character code, not case-insensitively. The '_' character (0x5F) sorts
     * after uppercase letters such as 'V' (0x56), so drag_media (0x7f0903d3) comes after
     * dragViewSpeed (0x7f0903d2). Adding a name earlier in this order shifts the entry of every
     * name after it.
     */
    public static final int drag_media = 0x7f0903d3;
    public static final int drag_pip = 0x7f0903d4;
    public static final int drag_sticker = 0x7f0903d5;
    public static final int drag_word = 0x7f0903d6;
    public static final int dropdown_menu = 0x7f0903d7;
    public static final int dubbingDialog = 0x7f0903d8;
    public static final int duration = 0x7f0903d9;
    public static final int duration_image_tip = 0x7f0903da;
    public static final int duration_progressbar = 0x7f0903db;
    /**
     * easeIn, easeInOut and easeOut share their names with values of XML attributes. This integer
     * only identifies the name. It is not the value the attribute takes when a layout is inflated.
     */
    public static final int easeIn = 0x7f0903dc;
    public static final int easeInOut = 0x7f0903dd;
    public static final int easeOut = 0x7f0903de;
    public static final int east = 0x7f0903df;
    /**
     * ebtnCancel and ebtnSure are separate ids. A click handler that branches on the view id has
     * to test each one.
     */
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
    /**
     * edit_text_music_name1 is a different id from edit_text_music_name (0x7f0903f1 against
     * 0x7f0903f0). Code must use the one that matches the android:id in the layout it inflates.
     */
    public static final int edit_text_music_name1 = 0x7f0903f1;
    public static final int edit_trim = 0x7f0903f2;
    public static final int edit_video_layout = 0x7f0903f3;
    public static final int effectParent = 0x7f0903f4;
    public static final int elastic = 0x7f0903f5;
    public static final int end = 0x7f0903f6;
    public static final int endToStart = 0x7f0903f7;
    public static final int end_padder = 0x7f0903f8;
    /**
     * enterAlways and enterAlwaysCollapsed are two distinct ids, one entry apart (0x7f0903f9 and
     * 0x7f0903fa). Neither number encodes anything from the other name.
     */
    public static final int enterAlways = 0x7f0903f9;
    public static final int enterAlwaysCollapsed = 0x7f0903fa;
    public static final int epvPreview = 0x7f0903fb;
    public static final int epvPreviewHori = 0x7f0903fc;
    public static final int epv_preview = 0x7f0903fd;
    public static final int erase_pen_view = 0x7f0903fe;
    public static final int erase_white_pen_view = 0x7f0903ff;
    /**
     * The entry moves from 0x03ff to 0x0400 here: 0x7f0903ff + 1 = 0x7f090400. It is a plain
     * increment, and the package and type bytes stay the same.
     */
    public static final int estimated_size = 0x7f090400;
    public static final int etEditPic = 0x7f090401;
    public static final int etName = 0x7f090402;
    public static final int et_content = 0x7f090403;
    public static final int et_description = 0x7f090404;
    public static final int et_empty = 0x7f090405;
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
    /**
     * Some ids serve as keys for View.setTag(int, Object) rather than as android:id values. setTag
     * throws IllegalArgumentException when the key's top byte is below 2. A key such as 0x7f090447
     * has top byte 0x7f, so it is accepted.
     */
    public static final int fragment_container_view_tag = 0x7f090447;
    public static final int fragment_filter = 0x7f090448;
    public static final int fragment_img = 0x7f090449;
    public static final int fragment_material = 0x7f09044a;
    public static final int fragment_menu = 0x7f09044b;
    public static final int fragment_title_layout = 0x7f09044c;
    public static final int frame = 0x7f09044d;
    public static final int frameLayout;
    public static final int frameSquarePreview = 0x7f09044f;
    public static final int frameThumbnailLayout = 0x7f090450;
    /**
     * The digits in frame_20, frame_24 and frame_30 are only part of the names. Their values are
     * consecutive ids (0x7f090451 to 0x7f090453) and carry no number taken from the name.
     */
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
    /**
     * ghost_view and ghost_view_holder are adjacent ids (0x7f090465 and 0x7f090466). Lookups must
     * not treat one as the other.
     */
    public static final int ghost_view = 0x7f090465;
    public static final int ghost_view_holder = 0x7f090466;
    public static final int gifLoading = 0x7f090467;
    /**
     * glTouch and gl_touch are two different ids (0x7f090468 and 0x7f090469). findViewById with
     * the wrong one returns null when that layout has no view with it.
     */
    public static final int glTouch = 0x7f090468;
    public static final int gl_touch = 0x7f090469;
    /**
     * This id is another tag key. It passes the setTag(int, Object) check for the same reason: its
     * top byte is 0x7f.
     */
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
    /**
     * hsvColor (0x7f09048f) and hsv_color (0x7f090492) are unrelated ids despite the similar
     * names. The same holds for hsvMenu and hsv_menu.
     */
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
    /**
     * ifRoom, like homeAsUp and listMode, has the name of an XML attribute value. The id here is
     * not the flag or enum value that the attribute carries.
     */
    public static final int ifRoom = 0x7f09049d;
    public static final int ignore = 0x7f09049e;
    public static final int ignoreRequest = 0x7f09049f;
    public static final int image = 0x7f0904a0;
    public static final int imageToast = 0x7f0904a1;
    /**
     * No imageView3 exists, yet the ids leave no gap: imageView2 is 0x7f0904a3 and imageView4 is
     * 0x7f0904a4. A numeric suffix in a name says nothing about where its id falls.
     */
    public static final int imageView1 = 0x7f0904a2;
    public static final int imageView2 = 0x7f0904a3;
    public static final int imageView4 = 0x7f0904a4;
    public static final int imageView5 = 0x7f0904a5;
    public static final int image_cover;
    public static final int image_select = 0x7f0904a7;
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
    /**
     * item1 to item4 take four consecutive entries, 0x7f0904b9 to 0x7f0904bc. Code must not
     * compute one from another by adding offsets, because inserting a name between them would move
     * the later ones.
     */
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
    /**
     * item_touch_helper_previous_elevation is another id used as a setTag key. Its value
     * 0x7f0904c4 satisfies the top-byte check described above.
     */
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
    /**
     * The iv_align_* ids are a separate set from ivAlignCenter, ivAlignLeft and ivAlignRight
     * (0x7f0904cd to 0x7f0904cf). A view laid out with one name is not found through the other.
     */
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
    public static final int iv_canvas_ok;
    public static final int iv_clear = 0x7f090534;
    public static final int iv_clear_input = 0x7f090535;
    public static final int iv_close;
    public static final int iv_close_land = 0x7f090537;
    public static final int iv_close_pop = 0x7f090538;
    public static final int iv_close_setting = 0x7f090539;
    public static final int iv_color_picker;
    public static final int iv_confirm;
    public static final int iv_confirm_pop = 0x7f09053c;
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
    public static final int iv_full_screen_watermark;
    public static final int iv_graininess = 0x7f090554;
    public static final int iv_group = 0x7f090555;
    public static final int iv_group_arrow = 0x7f090556;
    public static final int iv_head = 0x7f090557;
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
    public static final int iv_my_name_vip;
    public static final int iv_ok;
    public static final int iv_origin = 0x7f09056d;
    public static final int iv_path = 0x7f09056e;
    public static final int iv_pause = 0x7f09056f;
    public static final int iv_percent_30 = 0x7f090570;
    public static final int iv_pic = 0x7f090571;
    public static final int iv_play = 0x7f090572;
    public static final int iv_player = 0x7f090573;
    public static final int iv_point = 0x7f090574;
    public static final int iv_puzzle_close;
    public static final int iv_px_icon = 0x7f090576;
    public static final int iv_redo = 0x7f090577;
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
    public static final int iv_video_play;
    public static final int iv_video_play_addWater;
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
     * This is the last name in the set. Its entry 0x05c4 is 0x01fc above dragBorderView's 0x03c8,
     * a span of 508 steps counting unassigned fields.
     */
    public static final int llClearCache = 0x7f0905c4;
}
