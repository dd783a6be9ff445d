/*
 * Shows a seek bar for an alpha value and reports it to an OnAlphaListener as a fraction of the
 * bar's max. The listener supplies the starting value in init and also receives the changes, so
 * setListener must run before init for either to happen.
 */
package com.dalrivio.veflow.ui.fragment.common

import android.widget.SeekBar

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnAlphaListener

import kotlinx.android.synthetic.main.flow_fragment_alpha.view.*

import kotlin.jvm.JvmStatic

class AlphaFragment : BaseFragment() {
    private var mListener: OnAlphaListener? = null
    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_alpha
    }

    override fun init() {
        requireView().seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Maps progress to 0..1, for example progress 40 on max 100 gives 0.4. The
                    // fromUser check keeps the programmatic set below from reporting back.
                    mListener?.onChange(progress * 1f / seekBar.max)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        requireView().seekBar.progress =
            (requireView().seekBar.max * (mListener?.initValue ?: 1f)).toInt()
    }

    fun setListener(listener: OnAlphaListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): AlphaFragment {
            return AlphaFragment()
        }
    }
}
