/*
 * Binds a list of image Uris into album photo cells: Glide loads each Uri into the cell's image
 * view, and a tap on the cell's delete icon is passed to an optional position callback.
 */
package com.zaltevio.easyphoto.ui.adapter

import android.net.Uri
import android.widget.ImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaltevio.easyphoto.R

class PuzzleAlbumPhotoAdapter protected constructor() :
    BaseQuickAdapter<Uri, BaseViewHolder>(R.layout.item_puzzle_album_photo) {

    override fun convert(holder: BaseViewHolder, item: Uri) {
        val imageItem = holder.getView<ImageFilterView>(R.id.imageview)
        val imageDelete = holder.getView<ImageView>(R.id.image_delete)
        Glide.with(context).load(item).into(imageItem)
        // The position is read when the tap happens, not when the cell is bound, so it reflects
        // later inserts and removals.
        imageDelete.setOnClickListener {
            itemClickListener?.invoke(holder.adapterPosition)
        }

    }

    private var itemClickListener: ((Int) -> Unit)? = null

}
