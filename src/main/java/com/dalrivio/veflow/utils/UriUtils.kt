/*
 * Thin wrappers over com.alvaza.utils.UriUtils that resolve content or file URIs to local paths
 * and test whether a string is a URI.
 */
package com.dalrivio.veflow.utils

import android.content.Context
import android.net.Uri

object UriUtils {
    @JvmStatic
    fun getAbsolutePath(context: Context, uri: Uri): String? {
        return com.alvaza.utils.UriUtils.getUriLegacyPath(context, uri)
    }

    @JvmStatic
    fun getAbsolutePath(context: Context, pathOUri: String): String? {
        // Only strings starting with content or file are parsed; anything else is returned
        // unchanged as a plain path.
        return if (pathOUri.startsWith("content") || pathOUri.startsWith("file")) {
            getAbsolutePath(context, Uri.parse(pathOUri))
        } else {
            pathOUri
        }
    }

    @JvmStatic
    fun isUri(uriString: String): Boolean {
        return com.alvaza.utils.UriUtils.isUri(uriString)
    }
}
