/*
 * Draws colour swatches from ColorEntity items: each cell's background shows the entry's colour,
 * and its outer frame's selected state follows the entry's isselect flag, so a selector on the
 * frame can mark the chosen swatch.
 */
package com.zaltevio.easyphoto.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solnero.androidwatermark.model.ColorEntity
import com.zaltevio.easyphoto.R

class PuzzleColorAdapter(layoutResId : Int, data : ArrayList<ColorEntity>) :
    BaseQuickAdapter<ColorEntity, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ColorEntity) {

        val imageView = holder.getView<ImageFilterView>(R.id.puzzle_color)
        val frameLayout = holder.getView<FrameLayout>(R.id.layout)

        // The match is exact and case-sensitive, so only the lowercase string "#ffffffff" takes
        // this branch, and it gets the shaped drawable filled with white instead of a flat fill.
        if (item.color == "#ffffffff"){
            val mDrawable = context.resources.getDrawable(R.drawable.shape_puzzle_frame_color_item_selected) as GradientDrawable
            mDrawable.setColor(Color.parseColor(item.color))
            imageView.setBackgroundDrawable(mDrawable)
        }else{
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // item.color must be a valid colour string.
            imageView.setBackgroundColor(Color.parseColor(item.color))
        }
        frameLayout.isSelected = item.isselect
    }
}
