/*
 * Builds a centred "about" dialog whose version text is filled in as soon as the Builder is
 * constructed. The Builder inflates the layout once, and create() wraps that view in an
 * AboutDialog sized to 80% of the screen width. The dialog's own init then wires the close button
 * so that it dismisses the dialog.
 */
package com.dalrivio.veflow.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.utils.FlowUtils

/**
 * The private constructor means instances come only from Builder.create(), which passes in the
 * close view taken from the builder's layout.
 */
class AboutDialog private constructor(
    context: Context,
    themeResId: Int,
    var close: View
) : Dialog(context, themeResId) {

    init {
        close.setOnClickListener {
            dismiss()
        }
    }

    class Builder(private val mContext: Context) {
        @SuppressLint("InflateParams")
        private val mView: View =
            LayoutInflater.from(mContext).inflate(R.layout.flow_dialog_about, null)

        init {
            // The label is FlowUtils.getVersion followed by "(64Bit)" only when is64Bit returns
            // true, with no separator between the two parts.
            mView.findViewById<TextView>(R.id.tvVersion).text =
                FlowUtils.getVersion(mContext) + if (FlowUtils.is64Bit()) "(64Bit)" else ""
        }


        fun create(): AboutDialog {
            val dialog =
                AboutDialog(mContext, R.style.flow_dialog_style, mView.findViewById(R.id.btnClose))
            dialog.setContentView(mView)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // The width is 80% of CommonUtils.getWidth, truncated to an int, so 1080 gives
                // 864; the height follows the content.
                window.setLayout((CommonUtils.getWidth(mContext) * 0.8).toInt(), WRAP_CONTENT)
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(R.style.flow_dialog_anim)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }
    }
}
