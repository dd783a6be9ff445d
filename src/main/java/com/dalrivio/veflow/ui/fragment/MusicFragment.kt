/*
 * Builds the audio menu of the editor. It lists the project's music clips in a horizontal
 * RecyclerView, keeps the selected clip in MusicViewModel.currentMusic and opens editing
 * sub-panels in the topFragment container. FlowViewModel holds the short video, its music list and
 * the play status. Both view models are scoped to the activity, so they outlive this view and are
 * shared with any fragment of that activity that asks for them. Menu buttons go through
 * changeMenuLevel to show a panel. Back presses go first to the open panel, and otherwise save the
 * draft and call onCancel on the listener.
 */
package com.dalrivio.veflow.ui.fragment

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.type.ProjectDraftMusic
import com.dalrivio.veflow.helper.DragHelper
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.listener.menu.OnSpeedListener
import com.dalrivio.veflow.ui.adapter.BaseInfoAdapter
import com.dalrivio.veflow.ui.fragment.common.SpeedFragment
import com.dalrivio.veflow.ui.fragment.music.FadeFragment
import com.dalrivio.veflow.ui.fragment.music.MusicListFragment
import com.dalrivio.veflow.ui.fragment.music.NoiseFragment
import com.dalrivio.veflow.ui.fragment.music.VoiceChangerFragment
import com.dalrivio.veflow.ui.fragment.music.VolumeFragment
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.viewmodel.MusicViewModel

class MusicFragment : BaseFlowFragment() {
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music
    }

    /**
     * Lazy, so requireActivity is only called on first use in init, after the fragment is
     * attached.
     */
    private val mFlowViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(FlowViewModel::class.java)
    }

    private val mMusicViewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(MusicViewModel::class.java)
    }

    private lateinit var mMusicAdapter: BaseInfoAdapter<MusicInfo>
    private var mGestureDetector: GestureDetector? = null

    /**
     * The last panel passed to changeMenuLevel; onBackPressed forwards to it. It is not cleared
     * when the panel is hidden.
     */
    private var mCurrentFragment: BaseFragment? = null
    /**
     * May stay null. Every use is null-safe, so play, pause and cancel do nothing until
     * setListener is called.
     */
    internal var mListener: OnMenuListener? = null
    override fun init() {
        initView()
        // Must run before the currentMusic observer is added, because that observer uses the
        // lateinit mMusicAdapter and would throw if it were unset.
        initAdded()
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner) {
            // The icon follows the shared play status, not the button's own clicks, so it also
            // changes when playback is started or stopped elsewhere.
            requireView().findViewById<ImageView>(R.id.btnPlay).setImageResource(
                if (it) {
                    R.drawable.flow_ic_pause
                } else {
                    R.drawable.flow_ic_play
                }
            )
        }
        mMusicViewModel.currentMusic.observe(viewLifecycleOwner) {
            // With no selection, menuMask is shown and the adapter is given -1 so no item stays
            // checked. Otherwise the adapter is given the clip's markId.
            if (it == null) {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.VISIBLE
                mMusicAdapter.setLastChecked(-1)
            } else {
                requireView().findViewById<View>(R.id.menuMask).visibility = View.GONE
                mMusicAdapter.setLastChecked(it.markId)
            }
        }
        // The menu opens with nothing selected, so the mask is visible at first.
        onClickSelected(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initAdded() {
        mMusicAdapter = BaseInfoAdapter(mFlowViewModel.getShortVideo().musicList)
        // Tapping an item makes it current; the currentMusic observer then updates the mask and
        // the checked item.
        mMusicAdapter.setOnItemClickListener { _, _, position ->
            onClickSelected(mMusicAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(R.id.rvAdded).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mMusicAdapter
            setHasFixedSize(true)
        }
        // A tap on the list outside an item clears the current selection
        mGestureDetector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // The selection is cleared only if one exists, to avoid a needless setCurrent.
                // Returning false leaves the tap unconsumed.
                if (mMusicViewModel.currentMusic.value != null)
                    onClickSelected(null)
                return false
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }

        })
        // A ViewGroup's own touch listener only sees events that no child item consumed, which is
        // why taps on items do not reach the detector.
        requireView().findViewById<RecyclerView>(R.id.rvAdded)
            .setOnTouchListener { v: View, event: MotionEvent ->
                if (v is RecyclerView) {
                    mGestureDetector?.onTouchEvent(event)
                }
                // Returning false lets the RecyclerView go on handling the event, so scrolling
                // still works.
                return@setOnTouchListener false
            }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.flow_menu_audio)
        requireView().findViewById<ImageView>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.btnShrink).setOnClickListener {

            // Collapses or expands the flMenu panel. The arrow points up while it is collapsed and
            // down while it is open.
            if (requireView().findViewById<FrameLayout>(R.id.flMenu).visibility == View.VISIBLE) {
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink)
                    .setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<FrameLayout>(R.id.flMenu).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            mListener?.apply {
                // The choice comes from the editor's live isPlaying state, not from mPlayStatue.
                if (editorView.isPlaying) {
                    onVideoPause()
                } else {
                    onVideoStart()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
            newMusic()
        }
        requireView().findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            onClickDelete()
        }
        requireView().findViewById<ImageView>(R.id.btnVoiceChanger).setOnClickListener {
            onClickVoiceChange()
        }
        requireView().findViewById<ImageView>(R.id.btnNoise).setOnClickListener {
            onClickNoise()
        }
        requireView().findViewById<ImageView>(R.id.btnFade).setOnClickListener {
            onClickFade()
        }
        requireView().findViewById<ImageView>(R.id.btnSpeed).setOnClickListener {
            onClickSpeed()
        }
        requireView().findViewById<ImageView>(R.id.btnVolume).setOnClickListener {
            onClickVolume()
        }
    }


    private fun newMusic() {
        // Clears the selection first, so no clip stays current while the music list panel is open.
        onClickSelected(null)
        val fragment = MusicListFragment.newInstance()
        changeMenuLevel(fragment)
    }

    private fun onClickDelete() {
        // Does nothing when no clip is selected.
        mMusicViewModel.currentMusic.value?.let { musicInfo ->
            mFlowViewModel.getShortVideo().musicList.let { list ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val timelineInfo = iterator.next()
                    // Removes only the first entry with a matching markId. The break ends the loop
                    // right after list.remove, before the iterator is advanced over the changed
                    // list again.
                    if (timelineInfo.markId == musicInfo.markId) {
                        list.remove(timelineInfo)
                        break
                    }
                }
            }
            // The selection is cleared before the refresh, so the deleted clip is never left as
            // current.
            onClickSelected(null)
            mFlowViewModel.onRefresh(ProjectDraftMusic)
        }
    }

    private fun onClickVoiceChange() {
        val fragment = VoiceChangerFragment.newInstance()
        // Each of these panels gets the same menu listener and opens whether or not a clip is
        // selected.
        fragment.setListener(mListener)
        changeMenuLevel(fragment)
    }

    private fun onClickNoise() {
        val fragment = NoiseFragment.newInstance()
        fragment.setListener(mListener)
        changeMenuLevel(fragment)
    }

    private fun onClickFade() {
        val fragment = FadeFragment.newInstance()
        fragment.setListener(mListener)
        changeMenuLevel(fragment)
    }

    private fun onClickVolume() {
        val fragment = VolumeFragment.newInstance()
        fragment.setListener(mListener)
        changeMenuLevel(fragment)
    }

    private fun onClickSpeed() {
        val info = mMusicViewModel.currentMusic.value
        // The speed panel needs a selected clip. The listener below keeps this info, so later
        // selection changes do not redirect its edits.
        if (info == null) {
            return
        }
        val fragment = SpeedFragment.newInstance()
        fragment.setListener(object : OnSpeedListener {
            var play = false
            override fun getInitValue(): Float {
                // Falls back to 1f when the clip has no mMusicInfo.
                return info.mMusicInfo?.speed ?: 1f
            }

            override fun onChange(value: Float) {
                // Playback is paused around the change and resumed only if it was running. For
                // example, if a clip is playing at 1 and the slider moves to 2, playback pauses,
                // speed becomes 2, the draft refreshes and playback restarts.
                play =
                    mListener?.editorView?.isPlaying ?: false
                mListener?.onVideoPause()
                (info.mMusicInfo)?.speed = value
                mFlowViewModel.onRefresh(ProjectDraftMusic)
                if (play) {
                    mListener?.onVideoStart()
                }
            }
        })
        changeMenuLevel(fragment)
    }

    private fun onClickSelected(info: MusicInfo?) {
        // Every selection change goes through here; the observers in init react to it.
        mMusicViewModel.setCurrent(info)
    }

    fun setListener(listener: OnMenuListener?) {
        mListener = listener
    }

    private fun hideFragment(fragment: BaseFragment) {
        // The panel is removed only while topFragment is visible, but the play button is always
        // restored.
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            requireView().findViewById<FrameLayout>(R.id.topFragment).visibility =
                View.GONE
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility = View.VISIBLE
    }

    private fun changeMenuLevel(fragment: BaseFragment) {
        mCurrentFragment = fragment
        requireView().findViewById<FrameLayout>(R.id.topFragment).visibility = View.VISIBLE
        // replace keeps at most one panel in the container. commitAllowingStateLoss does not throw
        // after the state is saved, but such a change may be lost if the state is restored.
        childFragmentManager.beginTransaction()
            .replace(R.id.topFragment, fragment)
            .commitAllowingStateLoss()
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        requireView().findViewById<ImageView>(R.id.btnPlay).visibility =
            View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DragHelper.release()
        // MusicViewModel outlives this view, so the selection is cleared here so the next open
        // starts with none.
        mMusicViewModel.setCurrent(null)
    }

    override fun onBackPressed(): Int {
        if (requireView().findViewById<FrameLayout>(R.id.topFragment).visibility == View.VISIBLE) {
            // A panel returning -1 from its own onBackPressed lets itself be hidden; any other
            // value keeps it open.
            mCurrentFragment?.run {
                if (onBackPressed() == -1) {
                    hideFragment(this)
                }
            }
        } else {
            // With no panel open, back saves the draft before telling the listener to close the
            // menu.
            mFlowViewModel.saveDraft()
            mListener?.onCancel()
        }
        // Always returns 0, whichever branch ran.
        return 0
    }

    companion object {

        /**
         * Creates a new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(): MusicFragment {
            return MusicFragment()
        }
    }
}
