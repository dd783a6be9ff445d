/*
 * Checks runtime permissions, requests the missing ones under request code 100, and turns the
 * grant results into one outcome reported through a shared PermissionCallback. A caller sets the
 * callback, calls requestPermissions from an Activity, then passes that Activity's result to
 * handleRequestPermissionsResult. Since this is a singleton, a later setCallback replaces the
 * listener of any pending request. Denial history per permission is kept in PreferenceHelper
 * booleans keyed by permission name.
 */
package com.solnero.androidwatermark.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.util.LogUtil2
import com.task.easyphoto.R
import kotlin.jvm.JvmStatic

object PermissionHelper {
    val instance get() = this

    private var callback: PermissionCallback? = null

    interface PermissionCallback {
        fun authorizationSuccess()
        fun authorizationFailure()
    }

    /**
     * True only when every named permission is granted; with no arguments the list stays empty and
     * the result is true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        val needRequestPermissionList: MutableList<String> = mutableListOf()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission)
            }
        }
        return needRequestPermissionList.isEmpty()
    }

    fun requestPermissions(activity: Activity, permissions: Array<String>) {
        val needRequestPermissionList: MutableList<String> = mutableListOf()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission)
            }
        }
        if (needRequestPermissionList.isNotEmpty()) {
            // Only ungranted permissions are requested, under code 100, the one code
            // handleRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(activity, needRequestPermissionList.toTypedArray(), 100)
        } else {
            // No system dialog is shown here, so success is reported at once.
            callback?.authorizationSuccess()
        }
    }

    fun setCallback(callback: PermissionCallback): PermissionHelper {
        this.callback = callback
        return this
    }

    @JvmStatic
    fun handleRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        val permissionJudge: HashMap<String, String> = HashMap()

        var denyTip = false

        when (requestCode) {
            100 -> {
                // i indexes permissions in step with grantResults.
                var i = 0
                grantResults.forEach { grantResult ->
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show is marked "forbid", otherwise
                        // "allow". Granted permissions never enter the map.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                permissions[i]!!
                            )
                        ) {
                            permissionJudge[permissions[i]!!] = "forbid"
                        } else {
                            permissionJudge[permissions[i]!!] = "allow"
                        }
                    } else {
                        PreferenceHelper.putBoolean2(permissions[i] as String, true)
                    }
                    i++
                }
            }
        }

        for (entry in permissionJudge.entries) {
            if (entry.value == "forbid") {
                // The stored flag defaults to true, so denyTip is set only when a permission is
                // first recorded as forbid. The flag is then cleared.
                if (PreferenceHelper.getBoolean(entry.key, true)) {
                    denyTip = true
                }
                PreferenceHelper.putBoolean2(entry.key, false)
            } else {
                PreferenceHelper.putBoolean2(entry.key, true)
            }
        }

        run Judge@{
            LogUtil2.log(PermissionHelper::class.java.simpleName, "In Judge")

            // Results for another request code are ignored; an empty result set means the dialog
            // was dismissed.
            if (requestCode != 100) return@Judge
            if (grantResults.isEmpty()) {
                callback?.authorizationFailure()
                return@Judge
            }

            // An empty map means every result was granted.
            if (permissionJudge.isEmpty()) {
                callback?.authorizationSuccess()
                return@Judge
            }

            if (permissionJudge.all { it.value == "forbid" }) {
                LogUtil2.log(PermissionHelper::class.java.simpleName, "In All")
                // Called only when every denied permission is forbid and none is forbid for the
                // first time.
                if (!denyTip) PermissionSettingsOpener.open(activity)
            } else {
                // Example: CAMERA is denied with a rationale and STORAGE is granted. The map is
                // {CAMERA: allow}, so nothing is forbid, the toast shows, and failure is still
                // reported.
                if (permissionJudge.any { it.value == "forbid" }) {
                    LogUtil2.log(PermissionHelper::class.java.simpleName, "In Any")
                } else {
                    LogUtil2.log(PermissionHelper::class.java.simpleName, "In Just Denied")
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.please_permission),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Reached by every branch that has at least one denial.
            callback?.authorizationFailure()
        }
    }
}
