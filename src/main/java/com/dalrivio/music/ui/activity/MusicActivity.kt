/*
 * Hosts the music picker: a main container shows the library fragment, and a second-level
 * container slides in a category fragment whenever the view model's category LiveData emits a
 * non-null value. Back presses, the close button and onCancel slide that second level out and tell
 * the view model to close the category. onUseMusic ends the screen and returns the chosen path as
 * an OK result. permissionsSuccess calls init, which wires the views and fragments, registers
 * MusicPlayManager on the lifecycle and starts observing categories. Downloads are closed when the
 * activity is destroyed.
 */
package com.dalrivio.music.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.dalrivio.common.base.BaseActivity
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.common.bean.Permission
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.music.R
import com.dalrivio.music.entry.MusicContracts
import com.dalrivio.music.listener.OnMusicListener
import com.dalrivio.music.manager.MusicPlayManager
import com.dalrivio.music.ui.fragment.MusicCategory2Fragment
import com.dalrivio.music.ui.fragment.MusicLibraryFragment
import com.dalrivio.music.viewmodel.MusicViewModel

class MusicActivity : BaseActivity(), OnMusicListener {

    /**
     * Scoped to this activity through ViewModelProvider(this) and created on first access.
     */
    private val mViewModel: MusicViewModel by lazy {
        ViewModelProvider(this)[MusicViewModel::class.java]
    }
    /**
     * Fragment currently shown in R.id.fragment; switchMenu compares against it so that picking
     * the same fragment twice does nothing.
     */
    private var mCurrentFragment: BaseFragment? = null
    private lateinit var mMusicLibraryFragment: MusicLibraryFragment
    /**
     * Stays true while the slide-out runs, so repeated back presses neither restart the animation
     * nor call closeCategory again.
     */
    private var mIsAnim = false

    /**
     * Adds the fragment to the container only on first use and just shows it afterwards.
     * commitAllowingStateLoss keeps the commit from throwing if it runs after the state was saved.
     */
    private fun changeFragment(layoutId: Int, fragment: BaseFragment) {
        if (fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .show(fragment)
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                .add(layoutId, fragment)
                .show(fragment)
                .commitAllowingStateLoss()
        }
    }

    private fun hideFragment() {
        if (mIsAnim) {
            return
        }
        mIsAnim = true
        val animation = AnimationUtils.loadAnimation(this, R.anim.music_slide_right_out)
        findViewById<FrameLayout>(R.id.fragmentLevelTwo).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // The container becomes GONE only here, after the slide-out has played. Until then
            // onBackPressed still sees it VISIBLE and routes to hideFragment, where mIsAnim blocks
            // a second run.
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<FrameLayout>(R.id.fragmentLevelTwo).visibility = View.GONE
                mIsAnim = false
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        // Runs at once, not at the end of the animation.
        mViewModel.closeCategory()
    }

    private fun initFragment() {
        mMusicLibraryFragment = MusicLibraryFragment.newInstance()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            onBackPressed()
        }
    }

    private fun switchMenu(fragment: BaseFragment) {
        if (mCurrentFragment == fragment) {
            return
        }
        mCurrentFragment?.let { hide ->
            supportFragmentManager.beginTransaction()
                .hide(hide)
                .commitAllowingStateLoss()
        }
        changeFragment(R.id.fragment, fragment)
        this.mCurrentFragment = fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.music_activity_music
    }

    /**
     * Order matters: switchMenu reads the lateinit mMusicLibraryFragment, so it would throw if
     * called before initFragment.
     */
    override fun init() {
        initView()
        initFragment()
        switchMenu(mMusicLibraryFragment)
        lifecycle.addObserver(MusicPlayManager)
        // Null values are ignored. Each non-null value builds a fresh MusicCategory2Fragment that
        // is not yet added, so changeFragment always takes its add branch here.
        mViewModel.getMusicCategoryLiveData().observe(this) {
            if (it != null) {
                findViewById<FrameLayout>(R.id.fragmentLevelTwo).visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(this, R.anim.music_slide_right_in)
                findViewById<FrameLayout>(R.id.fragmentLevelTwo).startAnimation(animation)
                changeFragment(R.id.fragmentLevelTwo, MusicCategory2Fragment.newInstance(it))
            }
        }
    }

    override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.fragmentLevelTwo).visibility == View.VISIBLE) {
            hideFragment()
        } else
            super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        DownloadManager.closeAll()
    }

    companion object {
        /**
         * 打开音乐选择
         */
        @JvmStatic
        fun newInstance(
            context: Context,
        ): Intent {
            return Intent(context, MusicActivity::class.java)
        }
    }

    /**
     * Below API 33 (TIRAMISU), asks for READ_EXTERNAL_STORAGE when CommonUtils returns a
     * Permission for it. On 33 and above the list is empty.
     */
    override suspend fun initPermissions(): MutableList<Permission> {
        val list = mutableListOf<Permission>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) CommonUtils.getPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)?.let {
            it.icon = R.drawable.common_ic_permission_storage
            list.add(it)
        }
        return list
    }

    override fun permissionsSuccess() {
        init()
    }

    override fun onCancel() {
        hideFragment()
    }

    /**
     * A null path finishes without setting a result. Otherwise it returns RESULT_OK with the
     * intent built by MusicContracts.
     */
    override fun onUseMusic(path: String?) {
        if (path == null) {
            finish()
        } else {
            val intent = MusicContracts.getIntent(path)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
