package com.dalrivio.veflow.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * <pre>
 *
 * 描述：HorizontalScrollView的Rebound效果
 *
 * </pre>
 */
class ReboundHorScrollView : HorizontalScrollView {

    constructor(context: Context) : super(context)

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // A full delta is applied when the move ends within the scroll range. A move that ends
        // past either edge is scaled by 0.8, so a 10 px move becomes 8.
        val dxChange = if (scrollX + deltaX in 0..scrollRangeX) deltaX else (deltaX * SCROLL_RATIO).toInt()
        // Horizontal overscroll is capped at 150 px, whatever limit the caller passes.
        return super.overScrollBy(dxChange, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, MAX_SCROLL, maxOverScrollY, isTouchEvent)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    companion object {
        private const val SCROLL_RATIO = 0.8f
        private const val MAX_SCROLL = 150
    }

}
