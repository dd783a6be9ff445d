/*
 * Settings screen that shows the current cache size, clears the cache after a dialog, and opens
 * AboutActivity from a second item.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.g.CacheManager
import com.solnero.androidwatermark.g.DialogHelper
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_setting

    override fun initView(savedInstanceState: Bundle?) {
        // The size label is read once here and refreshed only after a clear.
        civ_clean_cache.setItem_right(CacheManager.getCacheSize(this))
        civ_clean_cache.setOnClickListener {
            val confirmDialog = DialogHelper()
            confirmDialog.showConfirm(this,
                getString(R.string.clear_cache_title),
                getString(R.string.cancel),
                getString(R.string.ok),
                object : DialogHelper.ConfirmListener {
                    // The confirm callback does nothing; clearing runs from onCancel.
                    override fun onConfirm() {
                    }

                    override fun onCancel() {
                        // Clears first, then rereads the size so the label shows the new value,
                        // then shows the success toast.
                        CacheManager.clearCache(this@SettingActivity)
                        civ_clean_cache.setItem_right(CacheManager.getCacheSize(this@SettingActivity))
                        this@SettingActivity.showToast(getString(R.string.clear_succeed))
                    }
                })
        }
        civ_about_us.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }
}
