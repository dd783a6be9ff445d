/*
 * Holds one immutable Uri, read back through getUri.
 */
package com.bravotra.baselib.model

import android.net.Uri

open class UriHolder @JvmOverloads constructor(private val uri: Uri){

    fun getUri(): Uri {
        return uri
    }
}
