/*
 * Base screen of the common module: onCreate sets the layout, lets the subclass register its
 * result contracts, registers one multiple-permission launcher, then in a coroutine asks
 * initPermissions() for what is still missing. An empty list calls permissionsSuccess() at once;
 * otherwise the launcher asks and its result decides. A loading dialog is built on first use,
 * reused afterwards and closed on destroy.
 */
package com.dalrivio.common.base

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalrivio.common.R
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.ToastUtils
import com.lannovo.ui.dialog.LoadingDialog
import kotlinx.coroutines.launch

/**
 * Shows getLayoutId(), registers the subclass's contracts, asks for the permissions initPermissions()
 * lists and calls permissionsSuccess() (by default init()) once all are granted; a refusal closes it.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var mLoadingDialog: LoadingDialog? = null
    private lateinit var mPermissionLauncher: ActivityResultLauncher<Array<String>>

    abstract fun getLayoutId(): Int

    abstract fun init()

    open fun initRegisterContract() {}

    open suspend fun initPermissions(): MutableList<Permission> = mutableListOf()

    open fun permissionsSuccess() {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Result contracts must be registered before the activity starts, so subclasses do it here
        // and not in init().
        initRegisterContract()
        mPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // An empty result map, as when the request is interrupted, counts as a refusal just
            // like any denied entry.
            if (it.isNotEmpty() && it.values.all { granted -> granted }) {
                permissionsSuccess()
            } else {
                onToast(getString(R.string.common_permission_denied))
                finish()
            }
        }
        // lifecycleScope is cancelled with the activity, so a still-suspended initPermissions() is
        // cancelled too.
        lifecycleScope.launch {
            val permissions = initPermissions()
            if (permissions.isEmpty()) {
                permissionsSuccess()
            } else {
                mPermissionLauncher.launch(permissions.map { it.permission }.toTypedArray())
            }
        }
    }

    fun onToast(msg: String) {
        ToastUtils.show(this, msg)
    }

    fun showLoading() {
        showLoading(getString(R.string.common_loading), needProgress = false, canCancel = false)
    }

    fun showLoading(msg: String, needProgress: Boolean, canCancel: Boolean) {
        // The first call builds and shows the dialog through LoadingUtils; later calls reuse it,
        // re-applying the message and the cancel flag.
        val dialog = mLoadingDialog ?: LoadingUtils.showLoading(this, msg, canCancel, false, null)
        mLoadingDialog = dialog
        dialog.setCancelable(canCancel)
        dialog.setMessage(msg)
        dialog.showDialog()
    }

    fun hideLoading() {
        mLoadingDialog?.close()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
