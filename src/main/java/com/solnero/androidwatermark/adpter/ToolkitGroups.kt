package com.solnero.androidwatermark.adpter

import android.Manifest
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.solnero.androidwatermark.model.ToolkitBean
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper

object ToolkitGroups {

/**
 * The callback is set before requestPermissions so the result has somewhere to go. Failure is
 * ignored, and the action runs only after success.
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
 * If the permission is missing, the explain dialog is shown first, and the request starts only
 * from its callback. If the permission is already held, the request runs at once.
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

/**
 * This is reached only from the explain dialog's callback. Being file-private, it does not clash
 * with the same name in HomeToolkitCatalog.kt.
 */
private fun retryAfterExplain(
    context: FragmentActivity,
    action: () -> Unit,
    view: View,
) {
    requestStoragePermission(context, action)
}

/**
 * Across these three lists every typeView is distinct, so one value maps to one tool. Only 1022
 * falls outside 2001–2026. Type 0 is used only by 1022, 2021 and 2006.
 */
val toolsPrimary = listOf(
    ToolkitBean(2131232025, type = 1, typeView = 2023, title = 2131822514, eventName = "\u4e00\u952e\u6210\u7247"),
    ToolkitBean(2131232009, type = 0, typeView = 1022, title = 2131822519, eventName = "\u5206\u5c4f\u89c6\u9891"),
    ToolkitBean(2131232008, type = 0, typeView = 2021, title = 2131822498, eventName = "\u5236\u4f5cGIF"),
    ToolkitBean(2131232021, type = 1, typeView = 2022, title = 2131822512, eventName = "\u89c6\u9891\u62a0\u50cf"),
    ToolkitBean(2131232024, type = 1, typeView = 2020, title = 2131822513, eventName = "\u63d0\u53d6\u97f3\u9891"),
    ToolkitBean(2131232017, type = 1, typeView = 2004, title = 2131822506, eventName = "\u89c6\u9891\u53d8\u97f3"),
    ToolkitBean(2131232020, type = 1, typeView = 2017, title = 2131822509, eventName = "\u89c6\u9891\u538b\u7f29-\u5de5\u5177"),
    ToolkitBean(2131232007, type = 1, typeView = 2015, title = 2131822499, eventName = "\u753b\u4e2d\u753b"),
)
/**
 * Here the typeView values 2003, 2007 and 2026 match entries in homeToolkits.
 */
val toolsSecondary = listOf(
    ToolkitBean(2131232016, type = 0, typeView = 2006, title = 2131822505, eventName = "\u89c6\u9891\u5408\u5e76"),
    ToolkitBean(2131232022, type = 1, typeView = 2001, title = 2131822510, eventName = "\u88c1\u526a\u89c6\u9891"),
    ToolkitBean(2131232023, type = 1, typeView = 2009, title = 2131822511, eventName = "\u526a\u88c1\u65f6\u957f-\u5de5\u5177"),
    ToolkitBean(2131232015, type = 1, typeView = 2010, title = 2131822504, eventName = "\u6dfb\u52a0\u5b57\u5e55"),
    ToolkitBean(2131232013, type = 1, typeView = 2005, title = 2131822502, eventName = "\u89c6\u9891\u914d\u97f3"),
    ToolkitBean(2131232018, type = 1, typeView = 2003, title = 2131822507, eventName = "\u5feb\u653e\u6162\u653e"),
    ToolkitBean(2131232027, type = 1, typeView = 2007, title = 2131822516, eventName = "\u89c6\u9891\u5012\u653e-\u5de5\u5177"),
    ToolkitBean(2131232029, type = 1, typeView = 2026, title = 2131822520, eventName = "\u4fee\u6539MD5-\u5de5\u5177"),
)
/**
 * Here the typeView value 2008 matches an entry in homeToolkits.
 */
val toolsEffects = listOf(
    ToolkitBean(2131232028, type = 1, typeView = 2013, title = 2131822518, eventName = "\u9177\u70ab\u7279\u6548"),
    ToolkitBean(2131232014, type = 1, typeView = 2011, title = 2131822503, eventName = "\u6dfb\u52a0\u8d34\u7eb8"),
    ToolkitBean(2131232012, type = 1, typeView = 2016, title = 2131822501, eventName = "\u6dfb\u52a0\u6d82\u9e26"),
    ToolkitBean(2131232019, type = 1, typeView = 2002, title = 2131822508, eventName = "\u89c6\u9891\u8c03\u8272"),
    ToolkitBean(2131232011, type = 1, typeView = 2012, title = 2131822500, eventName = "\u6dfb\u52a0\u6ee4\u955c"),
    ToolkitBean(2131232010, type = 1, typeView = 2008, title = 2131822517, eventName = "\u8bbe\u7f6e\u5c01\u9762"),
    ToolkitBean(2131232026, type = 1, typeView = 2014, title = 2131822515, eventName = "\u53bb\u6c34\u5370"),
)
}
