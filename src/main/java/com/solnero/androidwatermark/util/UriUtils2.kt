/*
 * Turns picked media Uris into file paths and paths back into Uris. For a content Uri it first
 * asks the provider for a DATA path and uses it only if that file exists; otherwise it copies the
 * content into the cache folder. The aliases forward to getPathFromUri or getUriFromPath.
 */
package com.solnero.androidwatermark.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/* Paths and Uris of picked media: a file path for a file or content Uri (content without a path is copied to the cache). */
object UriUtils2 {
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String {
        // A Uri with no scheme or the file scheme is taken as a plain path, falling back to the
        // whole Uri text when the path is null.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: uri.toString()
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // The column may be missing or hold null, so both cases are checked before the path is
            // used.
            if (it.moveToFirst() && it.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                val p = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))
                if (p != null && File(p).exists()) return p
            }
        }
        // Example: a last segment "42" gives "picked_42". Only the text after the last slash is
        // kept, and an earlier copy with the same name is overwritten.
        val out = File(context.cacheDir, "picked_" + (uri.lastPathSegment ?: "media").substringAfterLast('/'))
        // If the stream cannot be opened, the path is still returned even though no file may exist
        // there.
        context.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
        return out.absolutePath
    }

    @JvmStatic fun getPath(context: Context, uri: Uri): String = getPathFromUri(context, uri)
    @JvmStatic fun getFilePathFromUri(context: Context, uri: Uri): String = getPathFromUri(context, uri)
    @JvmStatic fun getPathForUri(context: Context, uri: Uri): String = getPathFromUri(context, uri)
    @JvmStatic fun getRealPathFromUri(context: Context, uri: Uri): String = getPathFromUri(context, uri)
    /**
     * Only a string with the "content:" prefix is parsed as a Uri; any other string becomes a file
     * Uri, with null treated as empty.
     */
    @JvmStatic fun getUriFromPath(context: Context, path: String?): Uri = if (path != null && path.startsWith("content:")) Uri.parse(path) else Uri.fromFile(File(path ?: ""))
    @JvmStatic fun needsMediaStore(path: String?): Boolean = path != null && path.startsWith("content:")
    @JvmStatic fun resolveUri(context: Context, path: String?): Uri = getUriFromPath(context, path)
    @JvmStatic fun isContentUri(path: String?): Boolean = needsMediaStore(path)
    @JvmStatic fun parseUri(context: Context, path: String?): Uri = getUriFromPath(context, path)
}
