/*
 * Keeps both list fragments in one container and switches between them by hiding one and showing
 * the other, so each keeps its state while hidden.
 */
package com.solnero.androidwatermark.activity

import android.os.Bundle
import android.widget.RadioGroup
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.fragment.PhotoListFragment
import com.solnero.androidwatermark.fragment.VideoListFragment

/* "My files": the saved pictures and videos, one tab each. */
class MyFileActivity : BaseActivity() {
    private val photoList = PhotoListFragment()
    private val videoList = VideoListFragment()

    override fun getLayoutId() = R.layout.activity_my_file

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val tx = supportFragmentManager.beginTransaction()
        // After the activity is recreated, the system restores the earlier fragments into the
        // container. Removing them here keeps the new pair from being stacked on top of them.
        supportFragmentManager.fragments.filter { it.id == R.id.fl_file_container }.forEach { tx.remove(it) }
        // The video list is hidden at the start, so the photo tab shows first.
        tx.add(R.id.fl_file_container, photoList).add(R.id.fl_file_container, videoList).hide(videoList).commit()
        findViewById<RadioGroup>(R.id.rg_file_type).setOnCheckedChangeListener { _, id ->
            val show = if (id == R.id.rb_video) videoList else photoList
            // Hides the fragment that is not chosen and shows the chosen one in a single
            // transaction.
            supportFragmentManager.beginTransaction().hide(if (show === photoList) videoList else photoList).show(show).commit()
        }
    }
}
