/*
 * Reads one folder's media from ImageManager lists and wraps each item as an AlbumItem. The three
 * public calls differ only in the ImageListParam they pass.
 */
package com.lannovo.album.uisdk.viewmodel.repository

import android.content.ContentResolver
import com.alvaza.base.gallery.IVideo
import com.alvaza.base.gallery.ImageManager
import com.lannovo.album.api.bean.MediaType
import com.lannovo.album.uisdk.bean.AlbumItem

/** Media of one folder (dirId empty = all folders) from the MediaStore, newest first. */
object AlbumRepository {
    private fun list(resolver: ContentResolver, param: ImageManager.ImageListParam, dirId: String): List<AlbumItem> {
        // Empty dirId leaves the bucket unset, so all folders are listed; the param object is
        // changed in place.
        if (dirId.isNotEmpty()) param.mBucketId = dirId
        val l = ImageManager.makeImageList(resolver, param)
        // Null entries are dropped; the list is closed only after every item has been mapped.
        return (0 until l.count).mapNotNull { l.getImageAt(it) }.map {
            // Videos carry their duration and TYPE_VIDEO, and other items use the one-argument
            // AlbumItem constructor.
            if (it is IVideo) AlbumItem(it, it.duration, MediaType.TYPE_VIDEO) else AlbumItem(it)
        }.also { l.close() }
    }

    fun getMediaList(resolver: ContentResolver, dirId: String) = list(resolver, ImageManager.allMedia(true, false), dirId)
    fun getVideoList(resolver: ContentResolver, dirId: String) = list(resolver, ImageManager.allVideos(true, false), dirId)
    fun getPhotoList(resolver: ContentResolver, dirId: String) = list(resolver, ImageManager.allPhotos(true, false), dirId)
}
