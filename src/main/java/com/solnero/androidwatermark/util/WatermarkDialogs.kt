/*
 * Shows two dialogs for building watermark stickers: a full-screen drawing board whose bitmap
 * becomes a BitmapSticker on a StickerView, and a text dialog that edits a WatermarkDialogData and
 * reports the result through OnWatermarkDialogListener. In the text dialog, one mutable data
 * instance is shared by the local lambdas, TextColorSeekListener and TextSizeSeekListener, and the
 * EditText mirrors the same style live. The checked category radio button decides whether the
 * color selector and opacity bar act on the background, the shadow or the text color. Views are
 * wired before show(), while window sizing and keyboard handling run after it.
 */
package com.solnero.androidwatermark.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.solnero.androidwatermark.view.ColorSelectorView
import com.solnero.androidwatermark.view.DrawingBoardView
import com.solnero.androidwatermark.view.sticker.BitmapSticker
import com.solnero.androidwatermark.view.sticker.StickerView
import com.dalrivio.lite.R

/**
 * 【dialog_draw.xml 注释映射】
 * tv_cancel（取消）: 关闭对话框
 * iv_sure（确定）: 将涂鸦结果转为贴图，添加到 StickerView
 * draw_board: 涂鸦画板
 * color_selector_view: 颜色选择条，点击切换画笔颜色
 * seek_bar_alpha: 透明度滑动条，控制画笔透明度
 * seek_bar_size: 粗细滑动条，控制画笔粗细
 * tv_opacity_value: 透明度数值显示（百分比）
 * tv_size: 粗细数值显示（百分比）
 *
 * 【dialog_input_font.xml 注释映射】
 * et_input_content（输入框）: 用于输入水印文本
 * cl_layout: 键盘弹出时高度设为键盘高度
 * color_selector_view（颜色选择器）: 通过 RadioGroup 控制修改背景/描边/文字颜色
 * tv_opacity_value（透明度数值）: 显示当前透明度百分比
 * sb_opacity（透明度滑动条）: 调整当前类别颜色的透明度
 * rb_background / rb_border / rb_text: 类别标签，决定当前编辑背景/描边/文字
 * group_category: RadioGroup，用于切换类别
 * group: 透明度控件组，按当前类别是否有颜色显示/隐藏
 * tv_size（文字大小标签）: 显示当前文字大小数值
 * sb_size（文字大小滑动条）: 调整文字大小
 * rb_show_keyboard / rb_hide_keyboard: 控制键盘显示/隐藏
 * iv_close: 关闭对话框
 * iv_sure: 确定输入，回传水印文本及样式
 */
object WatermarkDialogs {

    /**
     * 显示涂鸦编辑弹窗，将画板结果转换为 BitmapSticker
     */
    fun showDrawingDialog(activity: Activity, stickerView: StickerView) {
        // 创建全屏对话框
        val dialog = Dialog(activity, R.style.MyDialog)
        // Inflated with a null parent, so the dialog size comes from the window attributes set
        // after show() at the end of this method.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_draw, null)

        // dialog_draw.xml 控件
        val drawBoard = view.findViewById<DrawingBoardView>(R.id.draw_board)
        val colorSelectView = view.findViewById<ColorSelectorView>(R.id.color_selector_view)
        val tvAlphaValue = view.findViewById<TextView>(R.id.tv_opacity_value)
        val tvSizeValue = view.findViewById<TextView>(R.id.tv_size)
        val seekAlpha = view.findViewById<SeekBar>(R.id.seek_bar_alpha)
        val seekSize = view.findViewById<SeekBar>(R.id.seek_bar_size)

        // 动态填充进度文字
        tvAlphaValue.text = String.format("%s%s", activity.getString(R.string.opacity), "100%")
        tvSizeValue.text = String.format("%s%s", activity.getString(R.string.size), "30%")

        view.findViewById<ImageView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        view.findViewById<ImageView>(R.id.iv_sure).setOnClickListener {
            // 将画板转为 BitmapDrawable 并添加为贴图
            val bitmapDrawable = BitmapDrawable(activity.resources, drawBoard.drawingBitmap)
            stickerView.addSticker(BitmapSticker(bitmapDrawable))
            dialog.dismiss()
        }

        // Only the RGB of the picked color is used, and the pen keeps its current alpha. Example:
        // pen 0x80FF0000 and picked 0xFF00FF00 give penAlpha 0x80 (ushr keeps it unsigned,
        // 0..255), so the new pen is 0x8000FF00.
        colorSelectView.setOnSelectListener { color ->
            // 保持画笔透明度（高8位），仅替换RGB
            val penAlpha = drawBoard.getPenColor() ushr 24
            val newColor = Color.argb(
                penAlpha,
                (0xff0000 and color) shr 16,
                (0xff00 and color) shr 8,
                color and 0xff
            )
            drawBoard.setPenColor(newColor)
        }

        // Both listeners read seekBar.progress directly, so opacity progress is a 0..255 alpha and
        // size progress is a raw pen size.
        seekAlpha.setOnSeekBarChangeListener(PenAlphaSeekListener(tvAlphaValue, activity, drawBoard))
        seekSize.setOnSeekBarChangeListener(PenSizeSeekListener(tvSizeValue, activity, drawBoard))

        dialog.setContentView(view)
        dialog.show()

        // The attributes object is changed and assigned back so the shown window stretches to the
        // full parent in both directions.
        val params = dialog.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = params
    }

    /**
     * 通用水印文字输入弹窗，支持新增和编辑
     *
     * @param element 传入 null 表示新增，传入已有 WatermarkDialogData 表示编辑
     * @param showSize 是否显示文字大小调节条
     */
    fun showWatermarkTextDialog(
        activity: Activity,
        element: WatermarkDialogData?,
        showSize: Boolean,
        listener: OnWatermarkDialogListener
    ) {
        val dialog = Dialog(activity, R.style.MyDialog)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_font, null)

        // dialog_input_font.xml 控件
        val editText = view.findViewById<EditText>(R.id.et_input_content)
        val clLayout = view.findViewById<ConstraintLayout>(R.id.cl_layout)
        val colorSelector = view.findViewById<ColorSelectorView>(R.id.color_selector_view)
        val tvOpacityValue = view.findViewById<TextView>(R.id.tv_opacity_value)
        val seekOpacity = view.findViewById<SeekBar>(R.id.sb_opacity)
        val groupLayout = view.findViewById<Group>(R.id.group)
        val rbShowKeyboard = view.findViewById<RadioButton>(R.id.rb_show_keyboard)
        val rbHideKeyboard = view.findViewById<RadioButton>(R.id.rb_hide_keyboard)
        val radioGroup = view.findViewById<RadioGroup>(R.id.group_category)
        val tvSize = view.findViewById<TextView>(R.id.tv_size)
        val seekSize = view.findViewById<SeekBar>(R.id.sb_size)

        // Hiding only removes the controls. seekSize is still filled from data.textSize below and
        // still drives editText.textSize.
        if (!showSize) {
            tvSize.visibility = View.GONE
            seekSize.visibility = View.GONE
        }

        tvOpacityValue.text = String.format("%s%s", activity.getString(R.string.opacity), "100%")
        // With a null element the default is empty text, textColor -1 (0xFFFFFFFF, opaque white),
        // no shadow, no background and the default textSize. When editing, data is the caller's
        // element itself, so every change below writes into that object before Confirm, including
        // when Close is pressed.
        val data = element ?: WatermarkDialogData("", -1, null, null)
        editText.setText(data.text)
        editText.setSelection(editText.text.length)
        editText.setTextColor(data.textColor)
        // A null shadow or background becomes color 0, which is fully transparent.
        // setBackgroundColor leaves a ColorDrawable background, and the casts at confirm time and
        // in TextColorSeekListener rely on that.
        editText.setShadowLayer(1f, 5f, 5f, data.shadowColor ?: 0)
        editText.setBackgroundColor(data.backgroundColor ?: 0)
        // The text alpha goes to the opacity bar and an opaque RGB copy goes to the selector.
        // Example: 0x80336699 gives opacity 128, selector 0xFF336699, and a label of 128 / 2.55 =
        // 50%.
        val opacity = editText.currentTextColor ushr 24
        colorSelector.setSelectColor(
            Color.rgb(
                (editText.currentTextColor and 0xff0000) shr 16,
                (editText.currentTextColor and 0x00ff00) shr 8,
                (editText.currentTextColor and 0x0000ff)
            )
        )
        seekOpacity.progress = opacity
        tvOpacityValue.text = String.format("%s%d%s", activity.getString(R.string.opacity), (opacity / 2.55).toInt(), "%")
        // data.textSize holds pixels, while the bar and the EditText setter work in sp. pxToSp
        // converts the size for the bar, and TextSizeSeekListener stores pixels back through the
        // EditText getter.
        seekSize.progress = DensityUtil.pxToSp(data.textSize)
        editText.textSize = seekSize.progress.toFloat()

        // The dialog is dismissed before the listener hears close().
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
            listener.close()
        }
        view.findViewById<ImageView>(R.id.iv_sure).setOnClickListener {
            // Empty text shows a toast and keeps the dialog open, so onConfirm never receives
            // empty text.
            if (editText.text.toString().isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.please_enter_text_content), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            dialog.dismiss()
            data.text = editText.text.toString()
            val background = editText.background
            // The result is a new object built from the EditText's current state, not data. The
            // shadow and background come back as non-null ints (0 when unset), and textSize is in
            // pixels.
            listener.onConfirm(
                WatermarkDialogData(
                    editText.text.toString(), editText.currentTextColor,
                    editText.shadowColor,
                    (background as ColorDrawable).color,
                    editText.textSize
                )
            )
        }

        // The EditText is made focusable and focused before showSoftInput, because the input
        // method attaches to the focused view.
        rbShowKeyboard.setOnClickListener {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, 0)
        }
        // Hiding uses the EditText's window token, so it closes the keyboard for this dialog's
        // window.
        rbHideKeyboard.setOnClickListener {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        }

        // Both lambda arguments are ignored and the checked id is read again. Each branch splits
        // the stored ARGB: the selector gets the opaque RGB, and the opacity bar gets the alpha
        // (0x80336699 gives selector 0xFF336699 and progress 128). Setting progress also triggers
        // TextColorSeekListener, which writes the same alpha back.
        radioGroup.setOnCheckedChangeListener { _, _ ->
            when (radioGroup.checkedRadioButtonId) {
                R.id.rb_background -> {
                    colorSelector.setColourless(true)
                    data.backgroundColor?.let { bg ->
                        val alpha = bg ushr 24
                        val r = (bg ushr 16) and 0xFF
                        val g = (bg ushr 8) and 0xFF
                        val b = bg and 0xFF
                        colorSelector.setSelectColor(Color.argb(255, r, g, b))
                        seekOpacity.progress = alpha
                    } ?: run {
                        colorSelector.setTransparentSelected(true)
                        seekOpacity.progress = 0
                    }
                    groupLayout.visibility = if (data.backgroundColor != null) View.VISIBLE else View.GONE
                }
                R.id.rb_border -> {
                    colorSelector.setColourless(true)
                    data.shadowColor?.let { sc ->
                        val alpha = sc ushr 24
                        val r = (sc ushr 16) and 0xFF
                        val g = (sc ushr 8) and 0xFF
                        val b = sc and 0xFF
                        colorSelector.setSelectColor(Color.argb(255, r, g, b))
                        seekOpacity.progress = alpha
                    } ?: run {
                        colorSelector.setTransparentSelected(true)
                        seekOpacity.progress = 0
                    }
                    groupLayout.visibility = if (data.shadowColor != null) View.VISIBLE else View.GONE
                }
                // Text always has a color, so this branch has no null case and always shows the
                // opacity group.
                R.id.rb_text -> {
                    colorSelector.setColourless(false)
                    val textColor = data.textColor
                    val alpha = textColor ushr 24
                    val r = (textColor ushr 16) and 0xFF
                    val g = (textColor ushr 8) and 0xFF
                    val b = textColor and 0xFF
                    colorSelector.setSelectColor(Color.argb(255, r, g, b))
                    seekOpacity.progress = alpha
                    groupLayout.visibility = View.VISIBLE
                }
            }
        }

        // 透明度滑动：背景/描边仅在已设置颜色时修改透明度，文字颜色总是修改
        seekOpacity.setOnSeekBarChangeListener(TextColorSeekListener(tvOpacityValue, activity, colorSelector, radioGroup, editText, data))

        // The size label shows the bar's sp value, which was set from data.textSize above.
        tvSize.text = String.format("%s: %d", activity.getString(R.string.working_size), seekSize.progress)
        seekSize.setOnSeekBarChangeListener(TextSizeSeekListener(tvSize, activity, editText, data))

        // A transparent pick forces alpha 0; otherwise the current opacity progress keeps the
        // alpha. For background and shadow, a transparent pick stores null in data and hides the
        // opacity group, while the EditText gets an alpha-0 color so it keeps a ColorDrawable
        // background.
        colorSelector.setOnSelectListener { color ->
            val isColorless = colorSelector.isTransparentSelected
            val alpha = if (isColorless) 0 else seekOpacity.progress
            val r = (0xff0000 and color) shr 16
            val g = (0x00ff00 and color) shr 8
            val b = 0x0000ff and color
            when (radioGroup.checkedRadioButtonId) {
                R.id.rb_background -> {
                    editText.setBackgroundColor(Color.argb(alpha, r, g, b))
                    data.backgroundColor =
                        if (!isColorless) Color.argb(alpha, r, g, b) else null
                    groupLayout.visibility = if (isColorless) View.GONE else View.VISIBLE
                }
                R.id.rb_border -> {
                    editText.setShadowLayer(1f, 5f, 5f, Color.argb(alpha, r, g, b))
                    data.shadowColor =
                        if (!isColorless) Color.argb(alpha, r, g, b) else null
                    groupLayout.visibility = if (isColorless) View.GONE else View.VISIBLE
                }
                R.id.rb_text -> {
                    editText.setTextColor(Color.argb(alpha, r, g, b))
                    data.textColor = Color.argb(alpha, r, g, b)
                }
            }
        }

        // Back and outside touches do not dismiss the dialog, so only iv_close and iv_sure end it.
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()

        // post() defers this until the EditText is attached and laid out in the shown dialog, so
        // focus and keyboard requests have a window to act on.
        editText.post {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, 0)

            // The keyboard height is the screen height minus the activity's visible frame.
            // Example: a 2400 px screen with 1400 px visible gives 1000, which is more than 2400 /
            // 3 = 800, so the keyboard counts as open: cl_layout takes that height and the show
            // radio is checked. 100 px would count as hidden.
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                val keyboardHeight = screenHeight - (r.bottom - r.top)
                if (keyboardHeight > screenHeight / 3) {
                    val params = clLayout.layoutParams
                    params.height = keyboardHeight
                    clLayout.setLayoutParams(params)
                    rbShowKeyboard.isChecked = true
                } else {
                    rbHideKeyboard.isChecked = true
                }
            }
            // The listener sits on the activity's decor view, which outlives the dialog, so it is
            // removed on dismiss to stop it resizing cl_layout afterwards.
            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            dialog.setOnDismissListener {
                activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        }

        val window = dialog.window!!
        // FLAG_ALT_FOCUSABLE_IM is cleared before the focus request so the input method can attach
        // to the EditText.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // The no-argument Handler uses the current thread's looper. This repeats the keyboard
        // request 100 ms later, independently of the posted request above.
        Handler().postDelayed({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(editText, 0)
        }, 100)

        // The window is sized from the activity's display metrics in pixels, not MATCH_PARENT as
        // in the drawing dialog.
        val params = dialog.window!!.attributes
        params.width = activity.resources.displayMetrics.widthPixels
        params.height = activity.resources.displayMetrics.heightPixels
        dialog.window!!.attributes = params
    }

    /**
     * 水印文字弹窗数据，包含文字内容、颜色等所有样式信息
     */
    data class WatermarkDialogData(
        var text: String = "",
        var textColor: Int,
        var shadowColor: Int?,
        var backgroundColor: Int?,
        var textSize: Float = DensityUtil.spToPx(19f)
    )

    /**
     * 水印文字弹窗回调接口
     */
    interface OnWatermarkDialogListener {
        /**
         * Receives a fresh object built from the EditText; the input dialog is dismissed before
         * this call.
         */
        fun onConfirm(data: WatermarkDialogData)
        /**
         * Called after the dialog is dismissed through iv_close.
         */
        fun close()
    }

    /**
     * 透明度滑动监听：无色时不修改；背景/描边仅在已设置颜色时修改透明度，文字颜色总是修改。
     */
    class TextColorSeekListener(
        private val tvOpacityValue: TextView,
        private val activity: Activity,
        private val colorSelector: ColorSelectorView,
        private val radioGroup: RadioGroup,
        private val editText: EditText,
        private val data: WatermarkDialogData
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * The label always updates, even when the transparent choice returns early. fromUser is
         * ignored, so progress set in code (such as by the category switch) also re-applies the
         * alpha. Background and shadow change only when data already holds a color; text always
         * changes.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            tvOpacityValue.text = String.format("%s%d%s", activity.getString(R.string.opacity), (seekBar.progress / 2.55).toInt(), "%")
            if (colorSelector.isTransparentSelected) return
            when (radioGroup.checkedRadioButtonId) {
                R.id.rb_background -> {
                    if (data.backgroundColor != null) {
                        // RGB comes from the live ColorDrawable rather than data, and only the
                        // alpha is replaced. Example: 0xFF336699 with progress 64 gives 0x40336699
                        // on both the view and data.
                        val red = (editText.background as ColorDrawable).color ushr 16 and 0xFF
                        val green = (editText.background as ColorDrawable).color ushr 8 and 0xFF
                        val blue = (editText.background as ColorDrawable).color ushr 0 and 0xFF
                        editText.setBackgroundColor(
                            Color.argb(
                                seekBar.progress, red,
                                green, blue
                            )
                        )
                        data.backgroundColor = Color.argb(
                            seekBar.progress, red,
                            green, blue
                        )
                    }
                }
                R.id.rb_border -> {
                    if (data.shadowColor != null) {
                        val alpha = seekBar.progress
                        // The shadow RGB is read back from the EditText, and the same offsets used
                        // elsewhere (1f radius, 5f, 5f) keep the shadow in place.
                        val red = editText.shadowColor ushr 16 and 0xFF
                        val green = editText.shadowColor ushr 8 and 0xFF
                        val blue = editText.shadowColor ushr 0 and 0xFF
                        editText.setShadowLayer(
                            1f, 5f, 5f, Color.argb(
                                alpha, red,
                                green, blue
                            )
                        )
                        data.shadowColor = Color.argb(
                            seekBar.progress,
                            red, green, blue
                        )
                    }
                }
                R.id.rb_text -> {
                    // Text needs no null check, because data.textColor is a plain Int.
                    val alpha = seekBar.progress
                    val red = editText.currentTextColor ushr 16 and 0xFF
                    val green = editText.currentTextColor ushr 8 and 0xFF
                    val blue = editText.currentTextColor ushr 0 and 0xFF
                    editText.setTextColor(Color.argb(alpha, red, green, blue))
                    data.textColor = Color.argb(alpha, red, green, blue)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Keeps the EditText and data.textSize in step with the size bar.
     */
    class TextSizeSeekListener(
        private val tvSize: TextView,
        private val activity: Activity,
        private val editText: EditText,
        private val data: WatermarkDialogData
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Progress is applied as sp, and the getter returns pixels, so data stays in pixels.
         * Example: with a scaled density of 3, progress 20 stores 60f.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            tvSize.text = String.format("%s: %d", activity.getString(R.string.working_size), seekBar.progress)
            editText.textSize = seekBar.progress.toFloat()
            data.textSize = editText.textSize
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Drives the drawing board's pen alpha from a 0..255 progress.
     */
    class PenAlphaSeekListener(
        private val tvAlphaValue: TextView,
        private val activity: Activity,
        private val drawBoard: DrawingBoardView
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Progress goes straight to setPenAlpha, and only the label is scaled: 255 / 2.55 shows
         * 100%.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            tvAlphaValue.text = String.format("%s%d%s", activity.getString(R.string.opacity), (seekBar.progress / 2.55).toInt(), "%")
            drawBoard.setPenAlpha(seekBar.progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Drives the drawing board's pen size from the size bar.
     */
    class PenSizeSeekListener(
        private val tvSizeValue: TextView,
        private val activity: Activity,
        private val drawBoard: DrawingBoardView
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * The label shows the raw progress with a percent sign, and that same raw value goes to
         * setPenRawSize.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            tvSizeValue.text = String.format("%s%d%s", activity.getString(R.string.size), seekBar.progress, "%")
            drawBoard.setPenRawSize(seekBar.progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }
}
