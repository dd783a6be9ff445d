/*
 * Directory record: id, editable display name, size held as text, and cover image.
 */
package com.lannovo.album.uisdk.bean

import com.alvaza.base.gallery.IImage

data class DirectoryInfo(
    val id: String,
    var name: String?,
    val size: String,
    val image: IImage?
)
