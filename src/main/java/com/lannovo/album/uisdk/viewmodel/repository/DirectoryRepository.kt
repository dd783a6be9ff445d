/*
 * Builds one DirectoryInfo per bucket from ImageManager lists. An outer list gives the bucket ids
 * and names, and a second list per bucket gives the count and first item.
 */
package com.lannovo.album.uisdk.viewmodel.repository

import android.content.ContentResolver
import com.alvaza.base.gallery.ImageManager
import com.lannovo.album.uisdk.bean.DirectoryInfo

/** MediaStore folders: one entry per bucket with its item count and newest item as cover. */
object DirectoryRepository {
    private fun list(resolver: ContentResolver, param: ImageManager.ImageListParam): List<DirectoryInfo> {
        val l = ImageManager.makeImageList(resolver, param)
        val out = l.bucketIds.map { (id, name) ->
            val one = ImageManager.makeImageList(resolver, param.also { it.mBucketId = id })
            // The count is stored as text, and item 0 of the bucket becomes the cover; each inner
            // list is closed right away.
            DirectoryInfo(id, name, one.count.toString(), one.getImageAt(0)).also { one.close() }
        }
        // The outer list is closed only after all per-bucket lists are done.
        l.close()
        return out
    }

    fun getMediaList(resolver: ContentResolver) = list(resolver, ImageManager.allMedia(true, false))
    fun getVideoList(resolver: ContentResolver) = list(resolver, ImageManager.allVideos(true, false))
    fun getPhotoList(resolver: ContentResolver) = list(resolver, ImageManager.allPhotos(true, false))
}
