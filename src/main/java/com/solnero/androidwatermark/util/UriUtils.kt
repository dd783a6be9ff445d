package com.solnero.androidwatermark.util

import android.content.Context
import android.net.Uri
import java.io.File

/* File path of a media Uri, and the Uri of a file. */
object UriUtils {
    @JvmStatic fun getPathFromUri(context: Context, uri: Uri): String = UriUtils2.getPathFromUri(context, uri)
    @JvmStatic fun getFileUri(context: Context, path: String): Uri = Uri.fromFile(File(path))
}
