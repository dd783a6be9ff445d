/*
 * Settings screen whose one wired row opens the permission management screen, with its click sent
 * through a debounced shared handler.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.util.DeviceUtil
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity(), View.OnClickListener {


    override fun initView(savedInstanceState: Bundle?) {
        // Sending the click through onClick means the interval check there applies to this row
        // too.
        civ_manage_permission.setOnClickListener { onClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun onClick(view: View?) {
        // Ignore clicks that come too soon after the previous one
        if (!DeviceUtil.instance.isIntervalElapsed()) return
        // The action is chosen by view id; a null view or any other id does nothing.
        when (view?.id) {
            R.id.civ_manage_permission -> {
                startActivity(Intent(this, ManagePermissionActivity::class.java))
            }
        }
    }
}
