/*
 * Dialog fragment that inflates the floating-window countdown layout and exposes its text view as
 * countDownText, which only onCreateView sets; it stays null until the view has been created.
 */
package com.bravotra.vecameradewatermark.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bravotra.vecameradewatermark.R

/**
 * 用于展示浮窗运行时的倒计时
 */
class CountDownFragment : DialogFragment() {

    var countDownText: TextView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        val root = inflater.inflate(R.layout.solnero_floating_countdown_temprom, container, false)
        countDownText = root.findViewById(R.id.tv_countDown)
        return root

    }
}
