/*
 * Splits toolbox entries into three lists (primary, secondary and effects) and provides the same
 * storage-permission gate as HomeToolkitCatalog. Each entry pairs a drawable icon and a title with
 * a type, a typeView number and an eventName string. requestStoragePermissionWithExplain decides
 * whether an explanation dialog is shown first. Either way, the request goes through
 * requestStoragePermission, whose PermissionHelper success callback is the only place action is
 * invoked. Resources come from the R class imported here, not the one used by the other two
 * catalogs.
 */
package com.solnero.androidwatermark.adpter

import android.Manifest
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper

object ToolkitGroups {

/**
 * Sets the shared helper's callback first and then asks for WRITE_EXTERNAL_STORAGE, so the outcome
 * of this request is delivered to action.
 */
fun requestStoragePermission(context: FragmentActivity, action: () -> Unit) {
    val permissionHelper = PermissionHelper
    permissionHelper.setCallback(object : PermissionHelper.PermissionCallback {
        override fun authorizationSuccess() {
            action.invoke()
        }

        override fun authorizationFailure() {

        }
    })
    permissionHelper.requestPermissions(
        context,
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    )
}

/**
 * When the permission is missing, the dialog is shown on the activity's supportFragmentManager
 * under the tag PermissionExplainDialog, and its view callback starts the real request. When the
 * permission is held, the request is issued right away, and action still waits for the success
 * callback.
 */
fun requestStoragePermissionWithExplain(context: FragmentActivity, action: () -> Unit) {
    if (!PermissionHelper.hasPermissions(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    ) {
        PermissionExplainDialogGenerator.createDialogForPermissions(
            context,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            ""
        ) { view: View ->
            retryAfterExplain(
                context,
                action,
                view
            )
        }.show(context.supportFragmentManager, "PermissionExplainDialog")
    } else {
        requestStoragePermission(context, action)
    }

}

private fun retryAfterExplain(
    context: FragmentActivity,
    action: () -> Unit,
    view: View,
) {
    requestStoragePermission(context, action)
}

/**
 * Every typeView across toolsPrimary, toolsSecondary and toolsEffects is distinct (23 values), so
 * each number picks out one entry. Type 0 appears only on split screen and make-GIF here and on
 * video merge in toolsSecondary; every other entry uses 1.
 */
val toolsPrimary = listOf(
    ToolkitBean(R.drawable.ic_tool_one_click_film, type = 1, typeView = 2023, title = R.string.tool_one_click_film, eventName = "\u4e00\u952e\u6210\u7247"),
    ToolkitBean(R.drawable.ic_tool_split_screen, type = 0, typeView = 1022, title = R.string.tool_split_screen, eventName = "\u5206\u5c4f\u89c6\u9891"),
    ToolkitBean(R.drawable.ic_tool_make_gif, type = 0, typeView = 2021, title = R.string.tool_make_gif, eventName = "\u5236\u4f5cGIF"),
    ToolkitBean(R.drawable.ic_tool_video_matting, type = 1, typeView = 2022, title = R.string.tool_video_matting, eventName = "\u89c6\u9891\u62a0\u50cf"),
    ToolkitBean(R.drawable.ic_tool_extract_audio, type = 1, typeView = 2020, title = R.string.tool_extract_audio, eventName = "\u63d0\u53d6\u97f3\u9891"),
    ToolkitBean(R.drawable.ic_tool_voice_change, type = 1, typeView = 2004, title = R.string.tool_voice_change, eventName = "\u89c6\u9891\u53d8\u97f3"),
    ToolkitBean(R.drawable.ic_tool_video_compress, type = 1, typeView = 2017, title = R.string.tool_video_compress, eventName = "\u89c6\u9891\u538b\u7f29-\u5de5\u5177"),
    ToolkitBean(R.drawable.ic_tool_picture_in_picture, type = 1, typeView = 2015, title = R.string.tool_picture_in_picture, eventName = "\u753b\u4e2d\u753b"),
)
/**
 * Eight entries, like toolsPrimary. The values 2003, 2007 and 2026 match the speed, reverse and
 * modify-MD5 tiles in HomeToolkitCatalog.
 */
val toolsSecondary = listOf(
    ToolkitBean(R.drawable.ic_tool_video_merge, type = 0, typeView = 2006, title = R.string.tool_video_merge, eventName = "\u89c6\u9891\u5408\u5e76"),
    ToolkitBean(R.drawable.ic_tool_crop_video, type = 1, typeView = 2001, title = R.string.tool_crop_video, eventName = "\u88c1\u526a\u89c6\u9891"),
    ToolkitBean(R.drawable.ic_tool_trim_length, type = 1, typeView = 2009, title = R.string.tool_trim_length, eventName = "\u526a\u88c1\u65f6\u957f-\u5de5\u5177"),
    ToolkitBean(R.drawable.ic_tool_add_subtitles, type = 1, typeView = 2010, title = R.string.tool_add_subtitles, eventName = "\u6dfb\u52a0\u5b57\u5e55"),
    ToolkitBean(R.drawable.ic_tool_dubbing, type = 1, typeView = 2005, title = R.string.tool_dubbing, eventName = "\u89c6\u9891\u914d\u97f3"),
    ToolkitBean(R.drawable.ic_tool_speed, type = 1, typeView = 2003, title = R.string.tool_speed, eventName = "\u5feb\u653e\u6162\u653e"),
    ToolkitBean(R.drawable.ic_tool_reverse, type = 1, typeView = 2007, title = R.string.tool_reverse, eventName = "\u89c6\u9891\u5012\u653e-\u5de5\u5177"),
    ToolkitBean(R.drawable.ic_tool_modify_md5, type = 1, typeView = 2026, title = R.string.tool_modify_md5, eventName = "\u4fee\u6539MD5-\u5de5\u5177"),
)
/**
 * Seven entries, all with type 1. The value 2008 matches the modify-cover tile in
 * HomeToolkitCatalog, and 2017 in toolsPrimary matches its compress tile.
 */
val toolsEffects = listOf(
    ToolkitBean(R.drawable.ic_tool_effects, type = 1, typeView = 2013, title = R.string.tool_effects, eventName = "\u9177\u70ab\u7279\u6548"),
    ToolkitBean(R.drawable.ic_tool_stickers, type = 1, typeView = 2011, title = R.string.tool_stickers, eventName = "\u6dfb\u52a0\u8d34\u7eb8"),
    ToolkitBean(R.drawable.ic_tool_graffiti, type = 1, typeView = 2016, title = R.string.tool_graffiti, eventName = "\u6dfb\u52a0\u6d82\u9e26"),
    ToolkitBean(R.drawable.ic_tool_color_grading, type = 1, typeView = 2002, title = R.string.tool_color_grading, eventName = "\u89c6\u9891\u8c03\u8272"),
    ToolkitBean(R.drawable.ic_tool_filters, type = 1, typeView = 2012, title = R.string.tool_filters, eventName = "\u6dfb\u52a0\u6ee4\u955c"),
    ToolkitBean(R.drawable.ic_tool_set_cover, type = 1, typeView = 2008, title = R.string.tool_set_cover, eventName = "\u8bbe\u7f6e\u5c01\u9762"),
    ToolkitBean(R.drawable.ic_tool_remove_watermark, type = 1, typeView = 2014, title = R.string.tool_remove_watermark, eventName = "\u53bb\u6c34\u5370"),
)
}
