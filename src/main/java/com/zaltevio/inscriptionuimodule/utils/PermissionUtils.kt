/*
 * Resolves runtime permissions for an activity, from the first check through the system request to
 * its result. checkPermission maps an AuthorityName to manifest permissions and runs the action at
 * once if all are granted. Otherwise showSinglePermission shows a dialog whose handler registers a
 * success callback and calls requestPermissions. That asks only for the missing permissions, and
 * the host activity must forward its result to onRequestPermissionsResult. All callers share the
 * observer map keyed by activity.toString() and the isRequesting flag, which blocks a second
 * request while one is pending.
 */
package com.zaltevio.inscriptionuimodule.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.model.AuthorityEntity

object PermissionUtils {

    /**
     * One observer per activity instance, keyed by its toString(); this object only adds or
     * replaces entries.
     */
    private val observers = HashMap<String, PermissionObserver>()

    /**
     * Set when the system request is launched and cleared only when a result with RequestCode
     * arrives; while set, requestPermissions reports failure instead of asking.
     */
    private var isRequesting = false//判断授权窗口是否弹出

    /**
     * 将权限类型转换成权限
     * @param authorityEntityName AuthorityEntity.AuthorityName
     * @return Array<String>
     */
    private fun authorityToPermissions(authorityEntityName: AuthorityEntity.AuthorityName): Array<String> {
        // Storage covers both read and write, and CAMERA_MIC also asks for storage, four
        // permissions in all.
        return when (authorityEntityName) {
            AuthorityEntity.AuthorityName.CAMERA -> arrayOf(Manifest.permission.CAMERA)
            AuthorityEntity.AuthorityName.EXTERNAL_STORAGE -> arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            AuthorityEntity.AuthorityName.MIC -> arrayOf(Manifest.permission.RECORD_AUDIO)
            AuthorityEntity.AuthorityName.CAMERA_MIC -> arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }


    fun isGranted(context: Context?, permissions: Array<String>) : Boolean{
        // True only if no entry is ungranted, so an empty array gives true; a null context throws
        // on the !! assertion.
        return permissions.none {
            ContextCompat.checkSelfPermission(
                context!!,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun isPermissionGranted(context: Context?, permission: String) : Boolean{
        return ContextCompat.checkSelfPermission(
            context!!,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查权限
     * @param activity Activity 每次调用方法之前先检查权限
     * @param toDetail Function0<Unit> 获取权限后的回调
     * @return Unit
     */
    fun checkPermission(activity: Activity, permission: AuthorityEntity.AuthorityName, toDetail: () -> Unit) {
        // 查询权限  未通过的权限目前有哪些
        val needRequestPermissionList = authorityToPermissions(permission).filter {
            ContextCompat.checkSelfPermission(
                activity,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
        // With anything missing, toDetail is not run here but later, through the success callback
        // that showSinglePermission registers.
        if (needRequestPermissionList.isNotEmpty()) {
            // 如果没有权限 弹出dialog
            showSinglePermission(activity, permission, toDetail)
        } else {
            // Everything is already granted, so the action runs synchronously, with no dialog and
            // no observer involved.
            toDetail()
        }
    }


    /**
     * 检查+申请权限
     * @param activity Activity
     * @param permissions Array<String>
     * @return Unit
     */
    fun requestPermissions(activity: Activity?, permissions: Array<String>) {
        val needRequestPermissionList = ArrayList<String>()
        permissions.forEach {
            val checkSelfPermission = ContextCompat.checkSelfPermission(
                activity!!,
                it
            )
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(it)
            }
        }

        // Nothing to ask for, so this activity's observer gets success right away; with no
        // observer, nothing happens.
        if (needRequestPermissionList.isEmpty()) {
            observers[activity.toString() ]?.authorizationSuccess()
        } else {
            if (!isRequesting){
                isRequesting = true
                // The system answers through the activity's own result callback, which must pass
                // the data on to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                        activity!!,
                        needRequestPermissionList.toTypedArray(),
                        RequestCode
                )
            }else {
                // A request is already pending, so this one is reported as failed rather than
                // queued.
                observers[activity.toString() ]?.authorizationFailure()
            }
        }
    }



    /**
     * Lets onRequestPermissionsResult ignore results of other requests.
     */
    private const val RequestCode = 123

    /**
     * 检查回调结果
     * @param permissions Array<String>
     * @param grantResults IntArray
     * @return Unit
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {


        val mAllAuthorityResult = HashMap<String, String>() //记录被拒绝权限的情况，方便跳转到权限设置界面
        // Every requested permission with its raw grant code, handed to onPermissionResult at the
        // end.
        var allAuthorizationWithNoError = HashMap<String, Int>()

        // Foreign request codes return before isRequesting is touched, so a pending request stays
        // blocked.
        if (requestCode != RequestCode) return
        isRequesting = false
        // An empty result counts as failure and skips onPermissionResult.
        if (grantResults.isEmpty()) {
            observers[activity.toString() ]?.authorizationFailure()
            return
        }
        if (requestCode == RequestCode) {
            for (i in grantResults.indices) {
                allAuthorizationWithNoError[permissions[i]] = grantResults[i]
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // A denial with no rationale to show is marked "forbid", which usually means
                    // the system will not prompt again; otherwise it is marked "allow".
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        mAllAuthorityResult[permissions[i]] = "forbid"
                    } else {
                        mAllAuthorityResult[permissions[i]] = "allow"
                    }
                }
            }
        }

        var showGotoSetting = false
        // Per-permission flags default to true and stay true until that permission's last recorded
        // denial was a forbid.
        val sp = activity.getSharedPreferences("sp_permission", Context.MODE_PRIVATE)

        for (permission in mAllAuthorityResult.keys) {
            if (mAllAuthorityResult[permission] == "forbid") {
                // A forbid that finds the flag true sets showGotoSetting and clears the flag. For
                // example, the first forbid of CAMERA keeps the settings screen closed, while a
                // second consecutive forbid finds false and lets the settings jump happen.
                if (sp.getBoolean(permission, true)) {
                    showGotoSetting = true
                    }
                    sp.edit().putBoolean(permission, false).apply()
                } else {
                    sp.edit().putBoolean(permission, true).apply()
                }
            }
        // Keeps the settings screen from opening more than once for one result.
        var mGoSetting = false
            if (mAllAuthorityResult.isEmpty()) {//全部通过申请
                observers[activity.toString() ]?.authorizationSuccess()
                isRequesting = false
            } else {
                // In this branch neither success nor failure is called, only onPermissionResult
                // below.
                if (mAllAuthorityResult.containsValue("forbid")) {//部分禁止

                    for (permission in mAllAuthorityResult.keys) {
                        if ("forbid" == mAllAuthorityResult[permission]) {
                            // The settings intent fires only when no forbid in this batch was a
                            // first-time one.
                            if (!showGotoSetting && !mGoSetting) {
                                // 跳转到权限管理设置中 提示用户打开此应用所有权限
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.packageName))
                                activity.startActivity(intent)
                                mGoSetting = true
                            }
                            // localClassName is relative to the app package; that activity is
                            // finished once per forbidden entry.
                            if (activity.localClassName == "ui.ToolsDispenseActivity"){
                                activity.finish()
                            }
                        } else {
                            // Each denial still marked "allow" in a batch that has a forbid gets
                            // its own long toast.
                            Toast.makeText(
                                    activity,
                                    activity.getString(R.string.please_permission),
                                    Toast.LENGTH_LONG

                            ).show()
                        }
                    }
                } else {
                    // Every denial can still be asked again, so there is one toast and then
                    // failure.
                    Toast.makeText(
                            activity,
                            activity.getString(R.string.please_permission),
                            Toast.LENGTH_LONG

                    ).show()
                    observers[activity.toString() ]?.authorizationFailure()
                    isRequesting = false
                }
            }
            // Runs after every non-empty result, whatever branch was taken.
            observers[activity.toString() ]?.onPermissionResult(allAuthorizationWithNoError)
        }



        /**
         *     添加一个权限监听，如果使用setCallbacks，发生覆盖
         */
        fun setObserver(activity: Activity, permissionObserver: PermissionObserver): PermissionUtils {
            observers[activity.toString()] = permissionObserver

            return this
        }

        /**
         * 注册回调监听
         * 不要连续注册
         * @param success Function0<Unit>?
         * @param failure Function0<Unit>?
         * @return PermissionUtils
         */
        fun setCallbacks(
                activity : Activity,
                success: (() -> Unit)? = null,
                failure: (() -> Unit)? = null,
                result: ((resultMap : Map<String, Int>) -> Unit)? = null
        ) : PermissionUtils {
            // The lambdas go through setObserver, so they replace any observer already set for
            // this activity.
            this.setObserver(activity ,  CallbackAdapter(success, failure, result))
            return this
        }

        /**
         * A null lambda turns the matching observer call into a no-op.
         */
        private class CallbackAdapter (
                val success: (() -> Unit)?,
                val failure: (() -> Unit)?,
                val result: ((resultMap : Map<String, Int>) -> Unit)?
        ) : PermissionObserver {

            override fun authorizationSuccess() {
                success?.invoke()
            }

            override fun authorizationFailure() {
                failure?.invoke()
            }

            override fun onPermissionResult(map: Map<String, Int>) {
                this.result?.invoke(map)
            }
        }

        fun showSinglePermission(activity: Activity, permission: AuthorityEntity.AuthorityName, toDetail: () -> Unit) {
            // Grant states are collected in a fixed order: camera, microphone, then storage, which
            // is true only when both read and write are granted.
            val list = ArrayList<Boolean>()
            list.add(
                isPermissionGranted(activity, Manifest.permission.CAMERA)
            )
            list.add(
                isPermissionGranted(activity, Manifest.permission.RECORD_AUDIO)
            )
            list.add(
                isGranted(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            )
            // The handler sets only a success callback that runs toDetail, replacing this
            // activity's observer, then requests the chosen authority's permissions.
            DialogUtils.showPermissionDialog(activity, list){
                this.setCallbacks(activity, { toDetail() })
                requestPermissions(activity, authorityToPermissions(permission))
            }
        }

}
