/*
 * Selectable image entry identified by its content Uri. Equality, hashCode and toString all derive
 * from the Uri, so the selection flag and the image id do not affect lookups in sets or lists.
 */
package com.bravotra.baselib.model

import android.content.ContentResolver
import android.net.Uri

class ImageItem2(uri: Uri,
                 date: String,
                 private val imageId: Long = -1L,
                 contentResolver: ContentResolver? = null,
                 path: String = "",
                 private var selected: Boolean = false
): UriHolder(uri){

    /**
     * Returns -1L when the constructor was given no id.
     */
    fun getImageId(): Long {
        return imageId
    }

    fun isSelected(): Boolean {
        return selected
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is ImageItem2){
            false
        }else{
            getUri().toString() == other.getUri().toString()
        }
    }

    override fun hashCode(): Int {
        return getUri().hashCode()
    }

    override fun toString(): String {
        return getUri().toString()
    }


}
