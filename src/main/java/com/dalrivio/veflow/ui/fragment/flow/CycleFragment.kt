/*
 * Offers three cycle buttons (continuous, bounce, rewind) and passes the chosen one to an
 * OnMenuCycleListener as a numeric code. In init, the button matching the listener's initCycle is
 * checked. A back press tells the listener to cancel. With no listener set, clicks do nothing and
 * a back press only returns 0.
 */
package com.dalrivio.veflow.ui.fragment.flow

import android.view.View

import com.dalrivio.common.base.BaseFragment
import com.dalrivio.veflow.R
import com.dalrivio.veflow.listener.menu.OnMenuCycleListener

import kotlinx.android.synthetic.main.flow_fragment_cycle.view.*

import kotlin.jvm.JvmStatic

class CycleFragment : BaseFragment(), View.OnClickListener {
    private var mCycleListener: OnMenuCycleListener? = null
    private fun initView() {
        requireView().btnContinuous.setOnClickListener(this)
        requireView().btnBounce.setOnClickListener(this)
        requireView().btnRewind.setOnClickListener(this)
        // A null listener falls to the else branch, so rewind is checked by default.
        when (mCycleListener?.initCycle) {
            1 -> requireView().btnContinuous.isChecked = true
            2 -> requireView().btnBounce.isChecked = true
            else -> requireView().btnRewind.isChecked = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_cycle
    }

    override fun init() {
        initView()
    }

    override fun onBackPressed(): Int {
        mCycleListener?.onCancel()
        return 0
    }

    override fun onClick(view: View) {
        // The codes sent here are 0, 1 and 2 for continuous, bounce and rewind. Ids outside these
        // three are ignored.
        mCycleListener?.let {
            when (view.id) {
                R.id.btnContinuous -> {
                    it.onCycleType(0)
                }
                R.id.btnBounce -> {
                    it.onCycleType(1)
                }
                R.id.btnRewind -> {
                    it.onCycleType(2)
                }
            }
        }
    }

    fun setListener(listener: OnMenuCycleListener) {
        mCycleListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): CycleFragment {
            return CycleFragment()
        }
    }
}
