/*
 * Checks the start-up gate of BaseActivity: a subclass lists the permissions it needs in
 * initPermissions, and init runs only once those are held. CameraActivity counts its init calls
 * and asks for CAMERA through CommonUtils.getPermission. A missing permission is requested at
 * setup, and the answer decides whether init runs or the activity finishes.
 */
package com.dalrivio.common

import android.Manifest
import android.content.pm.PackageManager
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CameraActivity : BaseActivity() {
    var inits = 0
    override fun getLayoutId() = R.layout.common_dialog_options
    override fun init() {
        inits++
    }

    override suspend fun initPermissions(): MutableList<Permission> {
        val list = mutableListOf<Permission>()
        // Only a non-null result is added; a null adds nothing and leaves the list empty.
        CommonUtils.getPermission(this, Manifest.permission.CAMERA)?.let { list += it }
        return list
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun grantedPermissionRunsInitAtOnce() {
        // CAMERA is granted before the activity is built, so setup makes no request and init runs
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        assertEquals(1, activity.inits)
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun missingPermissionIsAskedThenInitOrFinish() {
        // A fresh activity is built for each answer, so each one starts without the permission and
        // with inits at 0.
        for (answer in listOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            assertEquals(0, activity.inits)
            // The shadow records the request but never answers it, so the result is fed back with
            // the recorded request code and permissions.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
            val granted = answer == PackageManager.PERMISSION_GRANTED
            assertEquals(if (granted) 1 else 0, activity.inits)
            // A denial finishes the activity without calling init.
            assertEquals(!granted, activity.isFinishing)
        }
    }
}
