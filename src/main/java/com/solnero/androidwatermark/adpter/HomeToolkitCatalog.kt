/*
 * Gates an action behind the write-external-storage permission and holds the list of tiles for the
 * home screen. requestStoragePermissionWithExplain is the entry point. Without the permission, it
 * first shows an explanation dialog whose view callback leads to requestHomeStoragePermission.
 * With the permission, it goes straight there. In both paths, action runs only from the helper's
 * success callback, never directly. ToolkitGroups repeats the same permission flow under other
 * names.
 */
package com.solnero.androidwatermark.adpter

import android.Manifest
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.dalrivio.lite.R

object HomeToolkitCatalog {

/**
 * Registers the callback on the shared PermissionHelper object before making the request, so the
 * outcome of this request is routed to action.
 */
fun requestHomeStoragePermission(context: FragmentActivity, action: () -> Unit) {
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

fun requestStoragePermissionWithExplain(context: FragmentActivity, action: () -> Unit) {
    // Checks only WRITE_EXTERNAL_STORAGE. When it is already held, the dialog is skipped, but the
    // request still goes through PermissionHelper, so action still waits for its success callback.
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
        requestHomeStoragePermission(context, action)
    }

}

private fun retryAfterExplain(
    context: FragmentActivity,
    action: () -> Unit,
    view: View,
) {
    requestHomeStoragePermission(context, action)
}

/**
 * Thirteen tiles. Each typeView is either a HomeViewModel id or a literal number. The video-edit
 * tile is the only one with -1 for both type and typeView.
 */
val homeToolkits = listOf(
    ToolkitBean(R.mipmap.ic_home_portrait_cutout, type = 2, typeView = HomeViewModel.portraitCutoutId, title = R.string.home_portrait_cutout),
    ToolkitBean(R.mipmap.ic_home_object_cutout, type = 2, typeView = HomeViewModel.articleCutoutId, title = R.string.home_object_cutout),
    ToolkitBean(R.mipmap.ic_home_add_watermark, type = 0, typeView = HomeViewModel.addWatermarkId, title = R.string.home_add_watermark),
    ToolkitBean(R.mipmap.ic_home_canvas, type = 1, typeView = HomeViewModel.canvasAdjustId, title = R.string.home_canvas),
    ToolkitBean(R.mipmap.ic_home_modify_cover, type = 1, typeView = 2008, title = R.string.home_modify_cover),
    ToolkitBean(R.mipmap.ic_home_reverse, type = 1, typeView = 2007, title = R.string.home_reverse),
    ToolkitBean(R.mipmap.ic_home_speed, type = 1, typeView = 2003, title = R.string.home_speed),
    ToolkitBean(R.mipmap.ic_home_compress, type = 1, typeView = 2017, title = R.string.home_compress),
    ToolkitBean(R.mipmap.ic_home_erase_pen, type = 2, typeView = HomeViewModel.eraseBrushId, title = R.string.home_erase_pen),
    ToolkitBean(R.mipmap.ic_home_remove_image_watermark, type = 2, typeView = HomeViewModel.removePictureWatermarkId, title = R.string.home_remove_image_watermark),
    ToolkitBean(R.mipmap.ic_home_remove_video_watermark, type = 1, typeView = HomeViewModel.removeVideoWatermarkId, title = R.string.home_remove_video_watermark),
    ToolkitBean(R.mipmap.ic_home_video_edit, type = -1, typeView = -1, title = R.string.video_edit),
    ToolkitBean(R.mipmap.ic_home_modify_md5, type = 1, typeView = 2026, title = R.string.home_modify_md5),
)
}
