/*
 * setData stores copies of the layouts and photos and redraws every row. Each row inflates the
 * given layoutId, which must contain a SquarePuzzleView with id puzzle, and draws its layout with
 * all the photos. A tap reports the layout, its style and its position.
 */
package com.solnero.androidwatermark.adpter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.model.PuzzleLayoutItemEntity
import com.solnero.androidwatermark.puzzle.StraightLayoutBase
import com.solnero.androidwatermark.puzzle.basic.PuzzleLayoutBase
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.SquarePuzzleView

/** Layout list of the collage screen: each layout previewed with the photos; a tap hands back (layout, its style, position). */
class PuzzleSelectAdapter(private val layoutId: Int) : RecyclerView.Adapter<PuzzleSelectAdapter.Holder>() {
    private var items: List<PuzzleLayoutItemEntity> = ArrayList()
    private var bitmaps: List<Bitmap> = ArrayList()
    private var listener: ((PuzzleLayout, Int, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val puzzle: SquarePuzzleView = view.findViewById(R.id.puzzle)
    }

    fun setData(items: List<PuzzleLayoutItemEntity>, bitmaps: List<Bitmap>) {
        // Copies, so later changes to the caller's lists do not reach the adapter until setData is
        // called again.
        this.items = ArrayList(items)
        this.bitmaps = ArrayList(bitmaps)
        notifyDataSetChanged()
    }

    fun setListener(listener: (PuzzleLayout, Int, Int) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The row's selected state follows the item's flag and is set again on every bind.
        holder.itemView.isSelected = item.isSelect()
        // Touch is off, so the pieces of a preview cannot be moved.
        holder.puzzle.setTouchEnable(false)
        holder.puzzle.setPuzzleLayout(item.layout)
        // Every row gets the same list of bitmaps.
        holder.puzzle.addPieces(bitmaps)
        holder.itemView.setOnClickListener {
            // The style comes from StraightLayoutBase when the layout is one; otherwise the layout
            // is cast to PuzzleLayoutBase, and a layout of neither type makes that cast throw.
            val style = (item.layout as? StraightLayoutBase)?.style ?: (item.layout as PuzzleLayoutBase).style
            // The position is read at tap time rather than at bind time.
            listener?.invoke(item.layout, style, holder.adapterPosition)
        }
    }
}
