/*
 * Builds two centered confirmation dialogs on the given activity; they differ only in layout and
 * button ids. Each inflates its layout into a BaseDialog and wires one button to just dismiss. The
 * other button runs the caller's confirm callback, then dismisses. Each then shows the dialog,
 * centers its window and sets the width to 80% of the display width.
 */
package com.task.easyphoto.util

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.bravotra.baselib.dialog.BaseDialog
import com.task.easyphoto.R
import com.task.easyphoto.view.onNotQuickClick

object ShowDialog {
    fun abandonEdit(activity: Activity,confirm:()->Unit){
        val dialog = BaseDialog(activity, R.style.dialog_style)
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_abandon_edit, null)
        // In this layout tv_right only closes the dialog, and tv_left is the confirming button.
        v.findViewById<View>(R.id.tv_right).onNotQuickClick {
            dialog.dismiss()
        }
        v.findViewById<View>(R.id.tv_left).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(v)
        dialog.show()
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.CENTER)
        val display = activity.windowManager.defaultDisplay
        val params = dialog.window!!.attributes
        // The width is truncated, so a 1080-pixel-wide display gives 864.
        params.width = (display.width * 0.8).toInt()
        dialog.window!!.attributes = params
    }
    fun resetErase(activity: Activity,confirm:()->Unit){
        val dialog = BaseDialog(activity, R.style.dialog_style)
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_reset_erase, null)
        v.findViewById<View>(R.id.btn_cancel).onNotQuickClick {
            dialog.dismiss()
        }
        v.findViewById<View>(R.id.btn_confirm).onNotQuickClick {
            confirm()
            dialog.dismiss()
        }
        dialog.setContentView(v)
        dialog.show()
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.CENTER)
        val display = activity.windowManager.defaultDisplay
        val params = dialog.window!!.attributes
        params.width = (display.width * 0.8).toInt()
        dialog.window!!.attributes = params
    }

}
