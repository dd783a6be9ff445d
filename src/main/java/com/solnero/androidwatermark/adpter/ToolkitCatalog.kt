package com.solnero.androidwatermark.adpter

import com.solnero.androidwatermark.model.ToolkitBean
import com.dalrivio.lite.R

object ToolkitCatalog {

/**
 * Every toolId in this list is distinct, so each tool appears once. Only three entries set isVip =
 * true. The title field mixes R.string references with literal integers. The literals stay correct
 * only while the generated resource ids keep those values. The eventName strings are literals, so
 * changing one changes the name reported for that tool.
 */
val toolkits = listOf(
    ToolkitBean(2131624065, title = 2131821136, toolId = 5, desc = 2131821137, eventName = "\u6d88\u9664\u7b14"),
    ToolkitBean(2131624067, isVip = true, title = 2131822029, toolId = 17, desc = 2131822030, eventName = "\u56fe\u7247\u7f16\u8f91"),
    ToolkitBean(2131624066, title = R.string.velite_onekey_puzzle, toolId = 16, desc = 2131821733, eventName = "\u4e00\u952e\u62fc\u56fe"),
    ToolkitBean(2131624074, title = R.string.video_edit, toolId = 4, desc = 2131822989, eventName = "\u89c6\u9891\u526a\u8f91"),
    ToolkitBean(2131624070, isVip = true, title = 2131823003, toolId = 12, desc = 2131823004, eventName = "\u89c6\u9891\u53d8\u901f"),
    ToolkitBean(2131624073, isVip = true, title = 2131823005, toolId = 11, desc = 2131823006, eventName = "\u89c6\u9891\u5012\u653e"),
    ToolkitBean(2131624059, title = 2131820714, toolId = 7, desc = 2131820942, eventName = "\u7269\u54c1\u62a0\u56fe"),
    ToolkitBean(2131624060, title = 2131820780, toolId = 20, desc = 2131820781, eventName = "\u4e66\u5355\u89c6\u9891"),
    ToolkitBean(2131624075, title = 2131823026, toolId = 15, desc = 2131823027, eventName = "\u6c34\u5370\u6a21\u677f"),
    ToolkitBean(2131624064, title = 2131820949, toolId = 9, desc = 2131820950, eventName = "\u88c1\u526a\u65f6\u957f"),
    ToolkitBean(2131624062, title = 2131822984, toolId = 13, desc = 2131822985, eventName = "\u89c6\u9891\u538b\u7f29"),
    ToolkitBean(2131624068, title = 2131822031, toolId = 18, desc = 2131822032, eventName = "\u6d41\u52a8\u56fe\u7247"),
    ToolkitBean(2131624072, title = 2131821453, toolId = 14, desc = 2131821452, eventName = "\u4fee\u6539MD5"),
    ToolkitBean(2131624069, title = 2131822049, toolId = 6, desc = 2131821737, eventName = "\u4eba\u50cf\u62a0\u56fe"),
    ToolkitBean(2131624071, title = 2131822434, toolId = 19, desc = 2131822435, eventName = "\u63d0\u8bcd\u5668"),
    ToolkitBean(2131624063, title = 2131821613, toolId = 10, desc = 2131821614, eventName = "\u4fee\u6539\u5c01\u9762"),
    ToolkitBean(2131624061, title = 2131820835, toolId = 8, desc = 2131820836, eventName = "\u753b\u5e03\u8c03\u6574"))
}
