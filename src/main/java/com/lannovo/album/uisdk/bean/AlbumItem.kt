/*
 * List entry wrapping an optional image, a duration and a media type. The type's enum ordinal
 * serves as the multi-item view type.
 */
package com.lannovo.album.uisdk.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lannovo.album.api.bean.MediaType
import com.alvaza.base.gallery.IImage

data class AlbumItem(val media: IImage?, val duration: Long = 0, val type: MediaType = MediaType.TYPE_IMAGE) : MultiItemEntity {
    override val itemType = type.ordinal
}
