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
 * The callback is registered before the request is made, so a result can reach it. The action runs
 * only on success. On failure, nothing happens.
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

/**
 * If the permission is missing, the explain dialog is shown first, and the request happens only
 * from its callback. If the permission is already held, the request is made at once.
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
        requestHomeStoragePermission(context, action)
    }

}

/**
 * This is reached only from the explain dialog's callback. Being file-private, it does not clash
 * with the same name in ToolkitGroups.kt.
 */
private fun retryAfterExplain(
    context: FragmentActivity,
    action: () -> Unit,
    view: View,
) {
    requestHomeStoragePermission(context, action)
}

/**
 * Only the video-edit entry uses -1 for both type and typeView. The literal typeView values 2003,
 * 2007, 2008, 2017 and 2026 also appear in ToolkitGroups.kt, so change both places together.
 */
val homeToolkits = listOf(
    ToolkitBean(2131624098, type = 2, typeView = HomeViewModel.portraitCutoutId, title = 2131822049),
    ToolkitBean(2131623994, type = 2, typeView = HomeViewModel.articleCutoutId, title = 2131820714),
    ToolkitBean(2131623990, type = 0, typeView = HomeViewModel.addWatermarkId, title = 2131821451),
    ToolkitBean(2131624115, type = 1, typeView = HomeViewModel.canvasAdjustId, title = 2131820835),
    ToolkitBean(2131624121, type = 1, typeView = 2008, title = 2131821613),
    ToolkitBean(2131624118, type = 1, typeView = 2007, title = 2131823005),
    ToolkitBean(2131624117, type = 1, typeView = 2003, title = 2131823003),
    ToolkitBean(2131624120, type = 1, typeView = 2017, title = 2131822984),
    ToolkitBean(2131624041, type = 2, typeView = HomeViewModel.eraseBrushId, title = 2131821136),
    ToolkitBean(2131624116, type = 2, typeView = HomeViewModel.removePictureWatermarkId, title = 2131822166),
    ToolkitBean(2131624110, type = 1, typeView = HomeViewModel.removeVideoWatermarkId, title = 2131822170),
    ToolkitBean(2131624119, type = -1, typeView = -1, title = R.string.video_edit),
    ToolkitBean(2131624122, type = 1, typeView = 2026, title = 2131821453),
)
}
