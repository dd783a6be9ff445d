package com.solnero.androidwatermark.model

import com.xiaopo.flying.puzzle.PuzzleLayout

/** One entry of the layout list of the collage screen. */
class PuzzleLayoutItemEntity(val layout: PuzzleLayout, private var select: Boolean) {
    fun setSelect(select: Boolean) { this.select = select }

    fun isSelect() = select
}
