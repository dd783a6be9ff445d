/*
 * Builds and shows four modal dialogs over an Activity, each wired to caller-supplied callbacks.
 * Every method follows the same order: it creates a BaseDialog with a style, inflates a layout,
 * finds its child views, and attaches click handlers through setOnNotQuickClick. It then sets the
 * content view and calls show(), and only after that adjusts the window's gravity and width. No
 * state is kept between calls, and each call builds a fresh dialog.
 */
package com.zaltevio.inscriptionuimodule.utils

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.base.BaseDialog
import com.zaltevio.inscriptionuimodule.bindingadapter.click.setOnNotQuickClick

object DialogUtils {

    /**
     * Each of the three mode rows and the back text runs its callback first and dismisses second.
     * The close icon only dismisses and invokes no callback.
     */
    fun showSaveDialog(
        activity: Activity,
        inscription: () -> Unit,//开始就是铭文模板模式
        suspension: () -> Unit,//开始就是悬浮窗模式
        shooting: () -> Unit,//开始就是拍摄模式
        back: () -> Unit//返回上一级
    ) {
        val dialog = BaseDialog(activity, R.style.dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_save_lines, null)
        val ivClose = view.findViewById<AppCompatImageView>(R.id.iv_close)
        val tvBack = view.findViewById<AppCompatTextView>(R.id.tv_back)
        val llInscription = view.findViewById<LinearLayout>(R.id.ll_inscription)
        val llSuspension = view.findViewById<LinearLayout>(R.id.ll_suspension)
        val llShooting = view.findViewById<LinearLayout>(R.id.ll_shooting)
        ivClose.setOnNotQuickClick {
            dialog.dismiss()
        }
        tvBack.setOnNotQuickClick {
            back()
            dialog.dismiss()
        }
        llInscription.setOnNotQuickClick {
            inscription()
            dialog.dismiss()
        }
        llSuspension.setOnNotQuickClick {
            suspension()
            dialog.dismiss()
        }
        llShooting.setOnNotQuickClick {
            shooting()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        // The window's attributes are read, changed and reassigned after show(). The reassignment
        // pushes the edited copy back to the window so the new width takes effect.
        dialog.window!!.setGravity(Gravity.CENTER)
        val m = activity.windowManager
        val d = m.defaultDisplay
        val p: WindowManager.LayoutParams = dialog.window!!.attributes
        // The dialog takes 80% of the display width, truncated: a 1080 px wide display gives 864
        // px. showInscriptionDialog and showPermissionDialog use the same rule.
        p.width = (d.width * 0.8).toInt()
        dialog.window!!.attributes = p
        // The dialog is non-cancelable, so the back key and outside taps do not close it. Only the
        // close icon, the back text or one of the three mode rows dismisses it.
        dialog.setCancelable(false)
    }

    /**
     * Builds a bottom-anchored sheet with the dialog_style_bottom style. Edit and delete each run
     * their callback and then dismiss; cancel only dismisses.
     */
    fun showEditDialog(activity: Activity, edit: () -> Unit, delete: () -> Unit) {
        val dialog = BaseDialog(activity, R.style.dialog_style_bottom)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_inscription, null)
        val tvCancel = view.findViewById<AppCompatTextView>(R.id.tv_cancel)
        val llEdit = view.findViewById<LinearLayout>(R.id.ll_edit)
        val llDelete = view.findViewById<LinearLayout>(R.id.ll_delete)
        tvCancel.setOnNotQuickClick {
            dialog.dismiss()
        }
        llEdit.setOnNotQuickClick {
            edit()
            dialog.dismiss()
        }
        llDelete.setOnNotQuickClick {
            delete()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.BOTTOM)
        val m = activity.windowManager
        val d = m.defaultDisplay
        val p: WindowManager.LayoutParams = dialog.window!!.attributes
        // The sheet spans the full display width, unlike the 80% rule used by the centered
        // dialogs. On a display 1080 px wide it is 1080 px.
        p.width = d.width
        dialog.window!!.attributes = p
    }

    /**
     * Unlike showSaveDialog, each row here dismisses before running its callback. No setCancelable
     * call is made, so the dialog keeps its default cancel behaviour.
     */
    fun showInscriptionDialog(
        activity: Activity,
        inscription: () -> Unit,
        suspension: () -> Unit,
        shooting: () -> Unit
    ) {
        val dialog = BaseDialog(activity, R.style.dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_inscription_module, null)
        val tvCancel = view.findViewById<AppCompatTextView>(R.id.tv_cancel)
        val llInscription = view.findViewById<LinearLayout>(R.id.ll_inscription)
        val llSuspension = view.findViewById<LinearLayout>(R.id.ll_suspension)
        val llShooting = view.findViewById<LinearLayout>(R.id.ll_shooting)
        tvCancel.setOnNotQuickClick {
            dialog.dismiss()
        }
        llInscription.setOnNotQuickClick {
            dialog.dismiss()
            inscription()
        }
        llSuspension.setOnNotQuickClick {
            dialog.dismiss()
            suspension()
        }
        llShooting.setOnNotQuickClick {
            dialog.dismiss()
            shooting()
        }
        dialog.setContentView(view)
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        val m = activity.windowManager
        val d = m.defaultDisplay
        val p: WindowManager.LayoutParams = dialog.window!!.attributes
        p.width = (d.width * 0.8).toInt()
        dialog.window!!.attributes = p
    }

    /**
     * The list is read by position: index 0 is the camera row, 1 the microphone row and 2 the save
     * row. A true entry hides that row. For example, [true, false, false] leaves only the
     * microphone and save rows visible. A list with fewer than three entries throws
     * IndexOutOfBoundsException before the dialog is shown.
     */
    fun showPermissionDialog(
        activity: Activity,
        list: List<Boolean>,
        open: () -> Unit
    ) {
        val dialog = BaseDialog(activity, R.style.dialog_style)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null)
        val ivCancel = view.findViewById<AppCompatImageView>(R.id.iv_close)
        val tvOpen = view.findViewById<AppCompatTextView>(R.id.tv_open)
        val ll_camera = view.findViewById<LinearLayout>(R.id.ll_camera)
        val ll_mic = view.findViewById<LinearLayout>(R.id.ll_mic)
        val ll_save = view.findViewById<LinearLayout>(R.id.ll_save)
        if (list[0]) {
            //隐藏摄像头
            ll_camera.setVisibility(View.GONE)
        }
        if (list[1]) {
            //隐藏麦克风
            ll_mic.setVisibility(View.GONE)
        }
        if (list[2]) {
            //隐藏保存
            ll_save.setVisibility(View.GONE)
        }
        ivCancel.setOnNotQuickClick {
            dialog.dismiss()
        }
        // The dialog is dismissed first and open() runs afterwards, so the callback runs with the
        // dialog already closing.
        tvOpen.setOnNotQuickClick {
            dialog.dismiss()
            open()
        }
        dialog.setContentView(view)
        dialog.show()
        // Centered at 80% of the display width, the same sizing as showInscriptionDialog.
        dialog.window!!.setGravity(Gravity.CENTER)
        val m = activity.windowManager
        val d = m.defaultDisplay
        val p: WindowManager.LayoutParams = dialog.window!!.attributes
        p.width = (d.width * 0.8).toInt()
        dialog.window!!.attributes = p
    }
}
