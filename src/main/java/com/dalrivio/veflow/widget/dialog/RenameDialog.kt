/*
 * Builds a rename dialog through a Builder that inflates the layout and wires its buttons at once,
 * so setName, setListener and create can be called in any order. The buttons only call the
 * listener and neither one dismisses the dialog, so the listener's cancel and changeName must
 * close it if that is wanted. create() sizes the window to 80% of the screen width and centres it
 * vertically.
 */
package com.dalrivio.veflow.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import com.alvaza.annotation.Keep
import com.alvaza.base.lib.utils.InputUtls
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R

@Keep
class RenameDialog private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    class Builder(private val mContext: Context) {
        @SuppressLint("InflateParams")
        private val mView: View =
            LayoutInflater.from(mContext).inflate(R.layout.flow_dialog_rename, null)

        /**
         * The listener is read at click time, so one set after create() is still used. While it is
         * null, the confirm button only hides the keyboard and the close button does nothing.
         */
        private var mListener: OnClickRenameListener? = null
        private lateinit var mEtName: EditText

        init {
            initView()
        }

        private fun initView() {
            mEtName = mView.findViewById(R.id.etName)
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener {
                //重命名
                val string = mEtName.text.toString()
                // The keyboard is hidden even when the name is empty and nothing is reported.
                InputUtls.hideKeyboard(mEtName)
                // Only an exactly empty string is skipped, so whitespace such as " " is still
                // passed to changeName.
                if (string != "")
                    mListener?.changeName(string)

            }
            mView.findViewById<View>(R.id.btnClose).setOnClickListener {
                //取消
                mListener?.cancel()
            }
        }


        fun create(): RenameDialog {
            val dialog = RenameDialog(mContext, R.style.flow_dialog_style)
            dialog.setContentView(mView)
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                window.setLayout((CommonUtils.getWidth(mContext) * 0.8).toInt(), WRAP_CONTENT)
                window.setGravity(Gravity.CENTER_VERTICAL)
                window.setWindowAnimations(R.style.flow_dialog_anim)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }

        fun setListener(listener: OnClickRenameListener): Builder {
            this.mListener = listener
            return this
        }

        /**
         * This can be called right after construction because initView has already bound mEtName;
         * a null name leaves the field empty.
         */
        fun setName(name: String?): Builder {
            mEtName.setText(name)
            return this
        }
    }

    interface OnClickRenameListener {
        fun cancel()
        fun changeName(name: String)
    }
}
