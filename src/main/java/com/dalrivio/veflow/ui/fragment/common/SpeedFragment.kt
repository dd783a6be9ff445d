/*
 * Shows a SeekBarRulerView for a speed value and reports only the final value of each seek to an
 * OnSpeedListener. The listener's initValue, or 1 when none is set, is placed on the ruler once in
 * init.
 */
package com.dalrivio.veflow.ui.fragment.common

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnSpeedListener
import com.dalrivio.veflow.widget.SeekBarRulerView

import kotlinx.android.synthetic.main.flow_fragment_music_speed.view.*

import kotlin.jvm.JvmStatic

class SpeedFragment : BaseFragment() {

    private var mListener: OnSpeedListener? = null

    private fun initView() {
        requireView().speed.setOnSeekListener(object : SeekBarRulerView.OnSeekListener {
            override fun onSeek(value: Float) {}
            override fun onSeekEnd(value: Float) {
                mListener?.onChange(value)
            }

            override fun onSeekStart(value: Float) {}
        })
        // Posted so the value is applied from the view's message queue after init returns, not
        // during setup.
        requireView().speed.post { requireView().speed.setValue(mListener?.initValue ?: 1f) }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_music_speed
    }

    override fun init() {
        initView()
    }

    fun setListener(listener: OnSpeedListener) {
        this.mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): SpeedFragment {
            return SpeedFragment()
        }
    }
}
