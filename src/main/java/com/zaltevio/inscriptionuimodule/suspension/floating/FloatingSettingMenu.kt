/*
 * Builds the floating board's settings panel in code and adds it as an overlay window. The panel
 * holds two horizontal colour lists and three seek bars. Each bar writes its value to a shared
 * setting property and, if a board is bound, forwards it to that board. Until bindColorListener is
 * called, the bars only write the settings. show adds the panel across the screen bottom and
 * dismiss removes it.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltevio.inscriptionuimodule.InscriptionUitl
import com.zaltevio.inscriptionuimodule.suspension.ColorAdapter
import com.zaltevio.inscriptionuimodule.suspension.floatBgAlpha
import com.zaltevio.inscriptionuimodule.suspension.floatDistanceProgress
import com.zaltevio.inscriptionuimodule.suspension.floatTextSizeProgress

/** Overlay menu of the floating board: text and background colours, text size, background alpha, scroll step. */
class FloatingSettingMenu(context: Context, windowManager: WindowManager) : FloatWindowBase(context, windowManager) {
    private var board: FloatBoard? = null
    /**
     * Each adapter gets its own ArrayList copy of the colour list.
     */
    private val textColors = ColorAdapter(1, ArrayList(InscriptionUitl.textColorList))
    private val bgColors = ColorAdapter(2, ArrayList(InscriptionUitl.bgColorList))
    private val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.parseColor("#EE222222"))
        // The close label only hides the panel with GONE; the view stays in the window manager
        // until dismiss.
        addView(TextView(context).apply { text = "×"; setTextColor(Color.WHITE); setOnClickListener { setMenuVisibility(View.GONE) } })
        addView(colors(textColors))
        addView(colors(bgColors))
        // Text size runs from 0 to 30, and each user change is both stored and sent to the board.
        addView(seek(30, floatTextSizeProgress) { floatTextSizeProgress = it; board?.onStateChanged(it) })
        // Alpha is stored as a float from 0 to 1 but shown from 0 to 100. A stored 0.35 starts the
        // bar at 35, and dragging it to 80 stores and sends 0.8.
        addView(seek(100, (floatBgAlpha * 100).toInt()) { floatBgAlpha = it / 100f; board?.onProgress(it / 100f) })
        // The distance setting runs from 0 to 9 and is only stored; the board is not called.
        addView(seek(9, floatDistanceProgress) { floatDistanceProgress = it })
    }

    private fun colors(adapter: ColorAdapter) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        this.adapter = adapter
    }

    private fun seek(max: Int, value: Int, changed: (Int) -> Unit) = SeekBar(context).apply {
        this.max = max
        progress = value
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags call changed, so setting progress in code never writes the value
            // back.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) { if (fromUser) changed(progress) }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun show() {
        // Overrides the width and gravity of the inherited layout params, so the panel spans the
        // full width at the bottom.
        windowManager.addView(root, createLayoutParams().apply { width = WindowManager.LayoutParams.MATCH_PARENT; gravity = Gravity.BOTTOM })
    }

    fun setMenuVisibility(visibility: Int) { root.visibility = visibility }

    /**
     * A null board clears the target for bar changes and passes null to both colour adapters.
     */
    fun bindColorListener(board: FloatBoard?) {
        this.board = board
        textColors.setListener(board)
        bgColors.setListener(board)
    }

    /**
     * The root must have been added by show first; otherwise the window manager throws
     * IllegalArgumentException.
     */
    fun dismiss() = windowManager.removeViewImmediate(root)
}
