/*
 * Switches the editor between its horizontal main menu and one sub-menu fragment at a time.
 * clickLevelMenu maps a menu id to a new fragment, sets this helper as its listener, and shows it
 * in the fragment panel while hiding play, undo and the main menu. Fragments call back through
 * OnMenuListener to get the shared containers, the editor video and view, and to start or pause
 * playback, which is forwarded to the hosting context. onCancel, or a back press the fragment does
 * not consume, removes the fragment, clears every container and restores the main controls.
 */
package com.dalrivio.veflow.helper

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.OnFlowListener
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.ui.fragment.AnimFragment
import com.dalrivio.veflow.ui.fragment.CollageFragment
import com.dalrivio.veflow.ui.fragment.EffectFragment
import com.dalrivio.veflow.ui.fragment.FilterFragment
import com.dalrivio.veflow.ui.fragment.FlowFragment
import com.dalrivio.veflow.ui.fragment.MosaicFragment
import com.dalrivio.veflow.ui.fragment.SegmentationFragment
import com.dalrivio.veflow.ui.fragment.StickerFragment
import com.dalrivio.veflow.ui.fragment.SubtitleFragment
import com.dalrivio.veflow.ui.fragment.SubtitleTemplateFragment
import com.dalrivio.veflow.ui.fragment.ToningFragment
import com.dalrivio.veflow.ui.fragment.music.MusicListFragment
import com.dalrivio.veflow.widget.ReboundHorScrollView

/**
 * rootView must contain every id looked up below; each result is stored in a non-null property, so
 * a missing id makes construction fail with an exception.
 */
class MenuHelper(val context: Context, private val manager: FragmentManager, rootView: View) : OnMenuListener {

    private val mainMenu: ReboundHorScrollView = rootView.findViewById(R.id.mainMenu)
    /**
     * Looks up the same id as fragmentMenu below, so both properties refer to the one panel
     * hosting the sub-menu fragment.
     */
    private val flMenu: FrameLayout = rootView.findViewById(R.id.fragmentMenu)
    private val container: FrameLayout = rootView.findViewById(R.id.container)
    /**
     * The three containers are handed to the active fragment; hideFragment empties all of them, so
     * anything a fragment adds lasts only while its menu is open.
     */
    override fun getContainer() = container
    private val topContainer: FrameLayout = rootView.findViewById(R.id.topContainer)
    override fun getTopContainer() = topContainer
    private val bottomContainer: FrameLayout = rootView.findViewById(R.id.bottomContainer)
    override fun getBottomContainer() = bottomContainer
    private val btnPlay: ImageView = rootView.findViewById(R.id.btnPlay)
    private val llUndo: LinearLayout = rootView.findViewById(R.id.llUndo)
    private val fragmentMenu: FrameLayout = rootView.findViewById(R.id.fragmentMenu)


    /**
     * The context must implement OnFlowListener; otherwise this cast throws ClassCastException
     * when the helper is built.
     */
    private val mListener: OnFlowListener = context as OnFlowListener

    override fun getEditorVideo(): VirtualVideo? = mListener.getEditorVideo()

    override fun getEditorView(): VirtualVideoView? = mListener.getEditorView()

    /**
     * Set in changeMenuFragment and cleared by onCancel.
     */
    private var mCurrentFragment: BaseFragment? = null


    /**
     * The identity check only skips the same instance, and clickLevelMenu always builds a new one,
     * so a repeated tap replaces the fragment with a fresh copy. commitAllowingStateLoss lets the
     * switch happen even after the activity has saved its state, but that change is not kept in
     * the saved state.
     */
    private fun changeMenuFragment(fragment: BaseFragment) {
        if (mCurrentFragment == fragment) return

        mCurrentFragment = fragment
        manager.beginTransaction()
            .replace(R.id.fragmentMenu, fragment)
            .commitAllowingStateLoss()
        flMenu.setVisibility(View.VISIBLE)

        btnPlay.setVisibility(View.GONE)
        llUndo.setVisibility(View.GONE)
        // INVISIBLE rather than GONE keeps the main menu's space in the layout while the panel
        // shows.
        mainMenu.setVisibility(View.INVISIBLE)
    }

    /**
     * The fragment is removed only while the panel is visible, but the containers are cleared and
     * the main controls shown in every case.
     */
    private fun hideFragment(fragment: BaseFragment) {
        if (flMenu.getVisibility() == View.VISIBLE) {
            flMenu.setVisibility(View.GONE)
            manager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }

        fragmentMenu.removeAllViews()
        container.removeAllViews()
        topContainer.removeAllViews()
        bottomContainer.removeAllViews()

        btnPlay.setVisibility(View.VISIBLE)
        llUndo.setVisibility(View.VISIBLE)
        mainMenu.setVisibility(View.VISIBLE)
    }


    /**
     * An id not listed here leaves the current menu unchanged.
     */
    fun clickLevelMenu(id: Int) {
        if (id == R.id.menuAnim) {
            val fragment: FlowFragment = FlowFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuEffect) {
            val fragment: EffectFragment = EffectFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuAnimIn) {
            val fragment: AnimFragment = AnimFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSubtitle) {
            val fragment: SubtitleFragment = SubtitleFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSubtitleTemplate) {
            val fragment: SubtitleTemplateFragment = SubtitleTemplateFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuSticker) {
            val fragment: StickerFragment = StickerFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuToning) {
            val fragment: ToningFragment = ToningFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuMosaic) {
            val fragment: MosaicFragment = MosaicFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuAudio) {
            val fragment: MusicListFragment = MusicListFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuPip) {
            val fragment: CollageFragment = CollageFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuFilter) {
            val fragment: FilterFragment = FilterFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        } else if (id == R.id.menuReplace) {
            val fragment: SegmentationFragment = SegmentationFragment.newInstance()
            fragment.setListener(this)
            changeMenuFragment(fragment)
        }
    }


    /**
     * Called by the active fragment to close itself; the reference is dropped so the next menu
     * click is never mistaken for the same fragment.
     */
    override fun onCancel() {
        mCurrentFragment?.run { hideFragment(this) }
        mCurrentFragment = null
    }

    override fun onVideoStart() {
        mListener.onVideoStart();
    }

    override fun onVideoPause() {
        mListener.onVideoPause();
    }

    /**
     * Returns true whenever the panel is open, consuming the back press; the panel closes only
     * when the fragment's onBackPressed returns -1, and any other value keeps it open. Returns
     * false when the main menu is showing, leaving back handling to the caller.
     */
    fun onBackPressed(): Boolean {
        if (flMenu.visibility == View.VISIBLE) {
            val fragment = mCurrentFragment
            if (fragment != null) {
                if (fragment.onBackPressed() == -1) {
                    mCurrentFragment?.let { hideFragment(it) }
                }
            }
            return true
        }
        return false
    }
}
