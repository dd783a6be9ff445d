package com.dalrivio.veflow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** SeekBar of the editor panels; setHidePrompt() turns off its value bubble. */
class SeekBarExtView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSeekBar(context, attrs) {
    var showPrompt = true
        private set

    fun setHidePrompt() {
        showPrompt = false
    }
}
