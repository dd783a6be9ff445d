/*
 * Builds a title bar in code as a FrameLayout with three stacked children: an arrow icon at the
 * start edge, a centred title TextView and a help icon at the end edge. The two icons fill the
 * bar's height, while the title only wraps its text. app_title reads and writes the title
 * TextView's text, and gives null when the view holds no text.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/* Title bar of the web page: back arrow on the left, title in the middle, help on the right. */
class AppToolbar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val left_image = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_previous) }
    val right_image = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_help) }
    private val titleView = TextView(context)
    var app_title: String?
        get() = titleView.text?.toString()
        set(v) { titleView.text = v }

    init {
        addView(left_image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(right_image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }
}
