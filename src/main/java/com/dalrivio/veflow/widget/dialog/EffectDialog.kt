/*
 * Shows a bottom dialog with two switches, apply and cycle, that report every toggle to callbacks
 * supplied by the caller. The constructor takes each switch's starting state, and init inflates
 * and binds the layout and wires the close button to dismiss. Nothing is returned on dismissal, so
 * callers learn of changes only through the callbacks as they happen.
 */
package com.dalrivio.veflow.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import com.dalrivio.veflow.R
import com.dalrivio.veflow.widget.SwitchButton

class EffectDialog(
    context: Context,
    apply: Boolean = false,
    cycle: Boolean = false,
    applyCallback: (Boolean) -> Unit,
    cycleCallback: (Boolean) -> Unit
) : Dialog(context, R.style.flow_dialog_style2) {

    @SuppressLint("InflateParams")
    private val mView: View = LayoutInflater.from(context).inflate(R.layout.flow_dialog_effect, null)
    private val applyView  = mView.findViewById<SwitchButton>(R.id.swApply)
    private val cycleView  = mView.findViewById<SwitchButton>(R.id.swCycle)


    init {
        setContentView(mView)
        val window = this.window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // The window is full width and content height, anchored to the bottom edge and centred
            // horizontally.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.setWindowAnimations(R.style.flow_dialog_anim_bottom)
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The starting states are applied before the listeners are attached, so these initial
        // values are not reported to the callbacks.
        applyView.setChecked(apply)
        cycleView.setChecked(cycle)
        applyView.setOnCheckedChangeListener { _, isChecked ->
            applyCallback.invoke(isChecked)
        }

        cycleView.setOnCheckedChangeListener { _, isChecked ->
            cycleCallback.invoke(isChecked)
        }
        mView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

}
