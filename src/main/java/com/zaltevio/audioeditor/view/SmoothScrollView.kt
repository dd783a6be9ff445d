/*
 * Wraps NestedScrollView so that an outside listener hears every change in scroll offset. The base
 * class handles the change first, and then the new and old offsets are passed on with this view as
 * the source.
 */
package com.zaltevio.audioeditor.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.solnero.androidwatermark.view.SmoothScrollListener

class SmoothScrollView : NestedScrollView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    private var scrollViewListener: SmoothScrollListener? = null

    /**
     * Replaces any earlier listener, so only the last one set is notified.
     */
    fun setScrollViewListener(scrollViewListener: SmoothScrollListener) {
        this.scrollViewListener = scrollViewListener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollViewListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

}
