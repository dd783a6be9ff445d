package com.bravotra.baselib.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even gaps between the cells of a grid of [spanCount] columns, with [top]/[bottom] space around the whole grid; [skip] positions get none. */
class GridItemDecoration(
    private val spanCount: Int, private val spacing: Int, private val top: Int, private val bottom: Int,
    private val skip: ((Int) -> Boolean)?
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || skip?.invoke(position) == true) return
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position < spanCount) top else spacing
        if (position / spanCount == ((parent.adapter?.itemCount ?: 0) - 1) / spanCount) outRect.bottom = bottom
    }
}
