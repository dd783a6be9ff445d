/*
 * Settings screen that shows the app's cache size on a row, clears the cache after the user
 * confirms in a dialog, and opens the about screen. After clearing, the size is read again so the
 * row shows the new total.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.os.Bundle
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.util.CacheUtils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.dalrivio.lite.R.string
import kotlinx.android.synthetic.main.activity_setting.*

class  SettingActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // The size text is computed once, when the view is set up, and becomes the row's
        // right-hand label.
        civ_clean_cache.item_right = CacheUtils.getTotalCacheSize(this)
        civ_clean_cache.setOnClickListener {
            // The cancel label comes from the dalrivio library's string resources, not this app's.
            ConfirmDialog().show(this, getString(R.string.clear_cache_title), getString(string.cancel),
                getString(R.string.ok), object : ConfirmDialog.ConfirmListener {
                    // This is the confirming button: it clears the cache first, then re-reads the
                    // size so the label matches what is left, then reports success.
                    override fun onRight() {
                        CacheUtils.clearAppCache(this@SettingActivity)
                        civ_clean_cache.item_right = CacheUtils.getTotalCacheSize(this@SettingActivity)
                        showToastText(getString(R.string.clear_succeed))
                    }

                    // The cancel button needs no work here, because nothing has been changed yet.
                    override fun onLeft() {
                    }

                })
        }
        civ_about_us.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }
}
