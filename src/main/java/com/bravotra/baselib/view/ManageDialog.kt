/*
 * Shows a fixed-size, non-cancelable dialog with an optional line of text, built from the
 * dialog_manage layout. Its show and dismiss first check isShowing and print, rather than rethrow,
 * any exception, so setDialogVisible can be called repeatedly with the same value.
 */
package com.bravotra.baselib.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bravotra.baselib.R

class ManageDialog(private val activity:Activity,private val title:String?) : Dialog(activity, R.style.manage_dialog) {

    fun setDialogVisible(show:Boolean) {
        // Calling this twice with the same value does nothing the second time, because show and
        // dismiss check isShowing first.
        if (show) show() else dismiss()
    }

    override fun dismiss() {
        try {
            if (isShowing) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(activity, R.layout.dialog_manage, null)
        val txEmpty = view.findViewById<TextView>(R.id.tx_empty)
        // When title is null, tx_empty keeps the visibility the layout gives it.
        if (title != null) {
            txEmpty.text = title
            txEmpty.visibility = View.VISIBLE
        }
        setContentView(view)
        setCancelable(false) //点返回键不能取消
        activity.getWindowManager().getDefaultDisplay() //默认显示大小
        val lp:WindowManager.LayoutParams  = getWindow()!!.attributes //加载布局文件窗口属性
        // Width and height both come from dp130, so the window is a square of that size.
        lp.width = activity.resources.getDimensionPixelOffset(R.dimen.dp130)
        lp.height = activity.resources.getDimensionPixelOffset(R.dimen.dp130)
        getWindow()!!.attributes = lp
    }

    override fun show() {
        try {
            if (!isShowing) {
                super.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
