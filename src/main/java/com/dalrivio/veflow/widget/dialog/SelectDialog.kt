/*
 * Builds a dialog that holds a vertical RecyclerView of options. The constructor is private, so
 * Builder.create is the only way to get one. create reads the options and cancel flags at that
 * moment. The click handler reads the Builder's listener field only when a tap happens.
 */
package com.dalrivio.veflow.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrivio.veflow.R

/** A list of options (text + icon) in a dialog; a tap reports its index. */
class SelectDialog private constructor(context: Context) : Dialog(context, R.style.flow_dialog_style) {

    class SelectOption(val name: String, val drawable: Drawable?)

    interface OnClickSelectListener {
        fun onSelect(index: Int)
    }

    class Builder(private val mContext: Context) {
        private var mOptions: MutableList<SelectOption> = ArrayList()
        private var mCancelable = true
        private var mCanceledOnTouchOutside = true
        private var mListener: OnClickSelectListener? = null

        /**
         * Keeps the given list reference, not a copy.
         */
        fun setOption(options: MutableList<SelectOption>) = apply { mOptions = options }

        fun setCancelable(cancelable: Boolean) = apply { mCancelable = cancelable }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { mCanceledOnTouchOutside = cancel }

        fun setListener(listener: OnClickSelectListener) = apply { mListener = listener }

        fun create(): SelectDialog {
            val dialog = SelectDialog(mContext)
            val adapter = DialogOptionAdapter(mOptions)
            // Reports the tapped position only; nothing here dismisses the dialog.
            adapter.setOnItemClickListener { _, _, position -> mListener?.onSelect(position) }
            dialog.setContentView(RecyclerView(mContext).apply {
                layoutManager = LinearLayoutManager(mContext)
                this.adapter = adapter
            })
            // Both flags start true in the Builder, so by default the back key and outside taps
            // close the dialog.
            dialog.setCancelable(mCancelable)
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
            return dialog
        }
    }
}
