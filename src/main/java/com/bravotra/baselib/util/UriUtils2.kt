package com.bravotra.baselib.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** File path of a content or file URI (MediaStore DATA column), or null. */
object UriUtils2 {
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
