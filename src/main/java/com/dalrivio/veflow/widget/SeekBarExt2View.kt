package com.dalrivio.veflow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** SeekBar whose progress cannot go below leftValue (a fraction of max). */
class SeekBarExt2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs) {
    private var leftValue = 0f

    fun setLeftValue(value: Float) {
        leftValue = value
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(Math.max(progress, (max * leftValue).toInt()))
    }
}
