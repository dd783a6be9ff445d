/*
 * Shows a two-button prompt by inflating dialog_prompt into a StyledDialog, filling the title and
 * button labels, and routing each tap to the listener. The newest dialog is stored in the shared
 * dialog field, so reading it before the first call throws.
 */
package com.zaltevio.inscriptionuimodule.utils

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.dialog.StyledDialog

object PromptDialogUtils {

    lateinit var dialog: Dialog

    /**
     * 提示弹窗
     */
     fun showPromptDialog(
        context: Context,
        title: String,
        left: String,
        right: String,
        onDialogItemClick: DialogClickListener
    ) {
        val shownDialog = StyledDialog(context, R.style.dialog_style)
        dialog = shownDialog
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null)
        val tv_title: TextView = view.findViewById(R.id.tv_title)
        val tv_left: TextView = view.findViewById(R.id.tv_left)
        val tv_right: TextView = view.findViewById(R.id.tv_right)
        tv_title.text = title
        tv_left.text = left
        tv_right.text = right
        // The listener runs before dismiss, so it can still see the dialog as showing.
        tv_left.setOnClickListener {
            onDialogItemClick.onLeft()
            shownDialog.dismiss()
        }
        tv_right.setOnClickListener {
            onDialogItemClick.onRight()
            shownDialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        // The width is set after show() to 80% of the screen width; for example, 1080 px gives
        // 864.
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        val display = context.resources.displayMetrics
        val width1 = display.widthPixels.toDouble()
        lp.width = (width1 * 0.8).toInt()
        dialog.window!!.attributes = lp
    }

    interface DialogClickListener {
        fun onLeft()
        fun onRight()
    }

}
