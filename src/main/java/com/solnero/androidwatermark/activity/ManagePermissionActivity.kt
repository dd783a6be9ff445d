/*
 * Lists every PermissionExplainDialogGenerator.Permission value with a status, and tapping any row
 * opens the permission settings screen. The status mixes a live check with a flag in
 * PreferenceHelper that is written the first time the permission is seen as granted. onResume
 * rebinds the list on every return after the first, so changes made in settings show up.
 */
package com.solnero.androidwatermark.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.permission.BaseRecyclerAdapter
import com.solnero.androidwatermark.permission.LinearDividerItemDecoration
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.permission.PermissionSettingsOpener
import com.solnero.androidwatermark.permission.PreferenceHelper
import com.lannovo.album.R as AlbumR
import com.zaltevio.inscriptionuimodule.permission.FloatWindowManager

class ManagePermissionActivity : BaseActivity() {

    private lateinit var mAdapter: PermissionAdapter

    private fun setupRecyclerView() {
        mAdapter = PermissionAdapter()
        // The position is ignored, so every row opens the same settings screen.
        mAdapter.setOnItemClickListener { position ->
            PermissionSettingsOpener.open(this)
        }
        findViewById<RecyclerView>(R.id.manage_permission_rv).adapter = mAdapter
        findViewById<RecyclerView>(R.id.manage_permission_rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.manage_permission_rv).addItemDecoration(LinearDividerItemDecoration(this, RecyclerView.VERTICAL))
        mAdapter.setItems(com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator.Permission.values().toList())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manage_permission
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    private var firstResume = true

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because setupRecyclerView has already filled the list in
        // initView.
        if (!firstResume) mAdapter.notifyDataSetChanged()
        firstResume = false
    }

    /**
     * Binds one row: icon, "app needs permission for function" text and a status string.
     */
    private class PermissionAdapter : BaseRecyclerAdapter<PermissionExplainDialogGenerator.Permission>() {
        override fun onBindItem(holder: BaseRecyclerAdapter.ViewHolder?, position: Int) {
            if (holder == null) return
            val item = get(position)
            val hasPermission = when (item.permissionName) {
                // The overlay permission is checked through FloatWindowManager; every other one
                // through PermissionHelper with its permissionType.
                R.string.permission_overlay -> FloatWindowManager.getInstance().hasPermission(holder.viewContext)
                else -> PermissionHelper.hasPermissions(holder.viewContext, item.permissionType)
            }
            if (hasPermission) {
                // The flag is only ever set, never cleared, so it records that the permission was
                // granted at some point.
                PreferenceHelper.putBoolean2(item.permissionType, true)
            }
            // No flag gives "not granted"; a flag plus a live grant gives "granted"; a flag
            // without a live grant, e.g. granted earlier and revoked in settings, gives "denied".
            val status = when {
                PreferenceHelper.hasKey(item.permissionType).not() -> holder.viewContext.getString(R.string.permission_not_grant)
                when (item.permissionName) {
                    R.string.permission_overlay -> FloatWindowManager.getInstance().hasPermission(holder.viewContext)
                    else -> PermissionHelper.hasPermissions(holder.viewContext, item.permissionType)
                } -> holder.viewContext.getString(R.string.permission_has_grant)
                else -> holder.viewContext.getString(R.string.permission_denied)
            }
            // The row text combines the album module's app name with the permission's function
            // name.
            val name = holder.viewContext.getString(AlbumR.string.app_name)
            val function = holder.viewContext.getString(item.permissionName)
            val text = holder.viewContext.getString(R.string.app_permission_for_function, name, function)
            holder.setImageViewResource(R.id.item_permission_icon_iv, item.smallIcon)
            holder.setTextViewText(R.id.item_permission_function_tv, text)
            holder.setTextViewText(R.id.item_permission_status_tv, status)
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_permission_operating
        }

    }
}
