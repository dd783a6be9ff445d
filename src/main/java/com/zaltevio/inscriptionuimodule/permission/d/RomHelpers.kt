/*
 * Holds device-maker checks and overlay-permission helpers. Each type check compares
 * Build.MANUFACTURER, ignoring case, against a fixed list of names. Helpers A to E all check the
 * standard overlay permission and open the system overlay settings page for this package. Helper G
 * instead reads the app-ops mode, so it returns a mode number rather than a boolean.
 */
package com.zaltevio.inscriptionuimodule.permission.d

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings

/** Vendor ROM detection by manufacturer name (A..E). */
object RomTypeDetector {
    /**
     * Matches whole names only, ignoring case, so a maker string that merely contains a listed
     * name does not match.
     */
    private fun m(vararg names: String) = names.any { Build.MANUFACTURER.equals(it, true) }
    @JvmStatic fun isRomTypeA() = m("Huawei", "Honor")
    @JvmStatic fun isRomTypeB() = m("Xiaomi", "Redmi")
    @JvmStatic fun isRomTypeC() = m("QiKU", "360")
    @JvmStatic fun isRomTypeD() = m("OPPO", "realme")
    @JvmStatic fun isRomTypeE() = m("vivo")
}

/** Overlay permission: the standard check, and the system settings page as the place to grant it. */
internal fun canDraw(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The package URI
 * opens the settings entry for this app.
 */
internal fun openOverlaySettings(context: Context) = context.startActivity(
    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/**
 * The five helpers behave the same way. checkPermission is true below Android M, which has no
 * runtime grant, and otherwise follows Settings.canDrawOverlays. applyPermission only opens
 * settings and does not wait for the user's choice.
 */
object RomPermissionHelperA { @JvmStatic fun checkPermission(c: Context) = canDraw(c); @JvmStatic fun applyPermission(c: Context) = openOverlaySettings(c) }
object RomPermissionHelperB { @JvmStatic fun checkPermission(c: Context) = canDraw(c); @JvmStatic fun applyPermission(c: Context) = openOverlaySettings(c) }
object RomPermissionHelperC { @JvmStatic fun checkPermission(c: Context) = canDraw(c); @JvmStatic fun applyPermission(c: Context) = openOverlaySettings(c) }
object RomPermissionHelperD { @JvmStatic fun checkPermission(c: Context) = canDraw(c); @JvmStatic fun applyPermission(c: Context) = openOverlaySettings(c) }
object RomPermissionHelperE { @JvmStatic fun checkPermission(c: Context) = canDraw(c); @JvmStatic fun applyPermission(c: Context) = openOverlaySettings(c) }

object RomPermissionHelperG {
    /** AppOps mode of SYSTEM_ALERT_WINDOW for this app (0 = allowed). */
    @JvmStatic fun getPermissionMode(context: Context): Int {
        // Android Q deprecates checkOpNoThrow, so unsafeCheckOpNoThrow is used from Q on. Neither
        // call throws when the op is denied; the mode is returned instead.
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName)
        else @Suppress("DEPRECATION") ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.packageName)
    }
    /**
     * Both apply methods open the same standard overlay settings page for this package.
     */
    @JvmStatic fun applyPermission(context: Context) = openOverlaySettings(context)
    @JvmStatic fun applyLegacyPermission(context: Context) = openOverlaySettings(context)
}
