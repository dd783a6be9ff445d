/*
 * Shows ColorItem swatches in a RecyclerView and reports taps. Each bound row is painted with its
 * item's color and shows the check icon only when isSelected is true. A tap makes that item the
 * only selected one, redraws the list, and then calls the background or text callback, chosen by
 * the colorType given to the constructor.
 */
package com.bravotra.vecameradewatermark.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravotra.vecameradewatermark.R
import com.bravotra.vecameradewatermark.listener.ColorSelectListener
import com.bravotra.vecameradewatermark.utils.ColorItem
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 浮窗样式-颜色选择
 */
class ColorAdapter : RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    constructor(colorType: Int, colors: ArrayList<ColorItem>) : super() {
        this.colorType = colorType
        this.colors = colors
    }

    // 颜色类型：1为背景色，2为文字色
    private var colorType: Int = 0
    /**
     * Held by reference, so selection flags set here change the caller's ColorItem objects too.
     */
    private var colors = ArrayList<ColorItem>()

    private var listener: ColorSelectListener? = null


    fun setColorSelectListener(listener: ColorSelectListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {

        // 设置背景颜色
        holder.colorView.setBackgroundColor(Color.parseColor(colors[position].color))

        // 设置是否选中
        holder.selectedIcon.visibility = View.GONE
        // The icon is hidden first because holders are reused, so a row that showed it before
        // would otherwise keep it.
        if (colors[position].isSelected) {
            holder.selectedIcon.visibility = View.VISIBLE
        }

        holder.colorView.setOnClickListener {
            // Any other colorType makes taps do nothing, not even change the selection.
            when (colorType) {
                1 -> {// 背景色
                    selectItem(position)
                    listener?.onBgColorSelected(colors[position].color)
                }
                2 -> {// 字体颜色
                    selectItem(position)
                    listener?.onTextColorSelected(colors[position].color)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_color_temprom, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * 选择颜色的转态更新
     */
    fun selectItem(position: Int) {
        // Every flag is cleared so at most one item stays selected. An out-of-range position
        // throws only after the flags are cleared.
        for (j in 0 until colors.size) {
            colors[j].isSelected = false
        }

        colors[position].isSelected = true
        // Rebinds every row, so the old check icon disappears and the new one shows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.colors.size
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: View = view.findViewById(R.id.view_suspension_color)
        val selectedIcon: View = view.findViewById(R.id.iv_suspension_selected)
    }
}
