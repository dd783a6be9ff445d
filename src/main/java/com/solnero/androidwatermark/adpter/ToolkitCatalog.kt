/*
 * Static catalog of tools, each described by icon, title and description resources, a numeric
 * toolId and an eventName string. Unlike the lists in HomeToolkitCatalog and ToolkitGroups, these
 * entries carry toolId and desc rather than type and typeView. Entries that do not set isVip keep
 * the ToolkitBean default for it.
 */
package com.solnero.androidwatermark.adpter

import com.solnero.androidwatermark.model.ToolkitBean
import com.dalrivio.lite.R

/**
 * Entries are not sorted by toolId. The 17 ids cover 4 through 20 with no gaps, but the first
 * entry has id 5 and id 4 sits fourth, so list position and id differ. Several titles, such as
 * home_erase_pen, home_speed and video_edit, are the same string resources used by
 * HomeToolkitCatalog through the same imported R class, so editing one of those strings renames
 * the tool in both lists.
 */
object ToolkitCatalog {

/**
 * Every toolId in this list is distinct, so each tool appears once. Only three entries set isVip =
 * true. The eventName strings are literals, so changing one changes the name reported for that
 * tool.
 */
val toolkits = listOf(
    ToolkitBean(R.mipmap.ic_func_erase_pen, title = R.string.home_erase_pen, toolId = 5, desc = R.string.home_erase_pen_desc, eventName = "\u6d88\u9664\u7b14"),
    ToolkitBean(R.mipmap.ic_func_picture_edit, isVip = true, title = R.string.home_picture_edit, toolId = 17, desc = R.string.home_picture_edit_desc, eventName = "\u56fe\u7247\u7f16\u8f91"),
    ToolkitBean(R.mipmap.ic_func_onekey_puzzle, title = R.string.velite_onekey_puzzle, toolId = 16, desc = R.string.home_onekey_puzzle_desc, eventName = "\u4e00\u952e\u62fc\u56fe"),
    ToolkitBean(R.mipmap.ic_func_video_edit, title = R.string.video_edit, toolId = 4, desc = R.string.home_video_edit_desc, eventName = "\u89c6\u9891\u526a\u8f91"),
    ToolkitBean(R.mipmap.ic_func_speed, isVip = true, title = R.string.home_speed, toolId = 12, desc = R.string.home_speed_desc, eventName = "\u89c6\u9891\u53d8\u901f"),
    ToolkitBean(R.mipmap.ic_func_reverse, isVip = true, title = R.string.home_reverse, toolId = 11, desc = R.string.home_reverse_desc, eventName = "\u89c6\u9891\u5012\u653e"),
    ToolkitBean(R.mipmap.ic_func_object_cutout, title = R.string.home_object_cutout, toolId = 7, desc = R.string.home_object_cutout_desc, eventName = "\u7269\u54c1\u62a0\u56fe"),
    ToolkitBean(R.mipmap.ic_func_book_video, title = R.string.home_book_video, toolId = 20, desc = R.string.home_book_video_desc, eventName = "\u4e66\u5355\u89c6\u9891"),
    ToolkitBean(R.mipmap.ic_func_watermark_template, title = R.string.home_watermark_template, toolId = 15, desc = R.string.home_watermark_template_desc, eventName = "\u6c34\u5370\u6a21\u677f"),
    ToolkitBean(R.mipmap.ic_func_trim_length, title = R.string.home_trim_length, toolId = 9, desc = R.string.home_trim_length_desc, eventName = "\u88c1\u526a\u65f6\u957f"),
    ToolkitBean(R.mipmap.ic_func_compress, title = R.string.home_compress, toolId = 13, desc = R.string.home_compress_desc, eventName = "\u89c6\u9891\u538b\u7f29"),
    ToolkitBean(R.mipmap.ic_func_flowing_picture, title = R.string.home_flowing_picture, toolId = 18, desc = R.string.home_flowing_picture_desc, eventName = "\u6d41\u52a8\u56fe\u7247"),
    ToolkitBean(R.mipmap.ic_func_modify_md5, title = R.string.home_modify_md5, toolId = 14, desc = R.string.home_modify_md5_desc, eventName = "\u4fee\u6539MD5"),
    ToolkitBean(R.mipmap.ic_func_portrait_cutout, title = R.string.home_portrait_cutout, toolId = 6, desc = R.string.home_portrait_cutout_desc, eventName = "\u4eba\u50cf\u62a0\u56fe"),
    ToolkitBean(R.mipmap.ic_func_teleprompter, title = R.string.home_teleprompter, toolId = 19, desc = R.string.home_teleprompter_desc, eventName = "\u63d0\u8bcd\u5668"),
    ToolkitBean(R.mipmap.ic_func_modify_cover, title = R.string.home_modify_cover, toolId = 10, desc = R.string.home_modify_cover_desc, eventName = "\u4fee\u6539\u5c01\u9762"),
    ToolkitBean(R.mipmap.ic_func_canvas, title = R.string.home_canvas, toolId = 8, desc = R.string.home_canvas_desc, eventName = "\u753b\u5e03\u8c03\u6574"))
}
