/*
 * Base for overlay windows: holds the Context and WindowManager, reads the screen size through
 * ScreenSizeHelper on each access, and builds default layout params that subclasses adjust before
 * adding their view. The lifecycle methods are empty hooks for subclasses.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager

import com.zaltevio.inscriptionuimodule.suspension.ScreenSizeHelper

abstract class FloatWindowBase(
    val context: Context,
    val windowManager: WindowManager
) {
    val screenWidth: Int
        get() = ScreenSizeHelper.getScreenWidth(context)

    val screenHeight: Int
        get() = ScreenSizeHelper.getScreenHeight(context)

    open fun show() {}
    open fun removeBoard() {}
    open fun addToWindow() {}
    open fun removeFromWindow() {}

    fun createLayoutParams(): WindowManager.LayoutParams {
        return WindowManager.LayoutParams().apply {
            // From Android O onward, app overlays must use TYPE_APPLICATION_OVERLAY, and older
            // versions use TYPE_SYSTEM_ERROR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }
            format = PixelFormat.RGBA_8888
            // NOT_FOCUSABLE leaves key input with other windows, and NOT_TOUCH_MODAL lets touches
            // outside the overlay reach the windows behind it.
            flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or // 不影响别的窗口
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // With START and TOP gravity, x and y are offsets from the top-left corner.
            gravity = Gravity.START or Gravity.TOP
            x = 0
            y = 0
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }
}
