/*
 * Directory key of an integer type and a string id, compared by both.
 */
package com.lannovo.album.uisdk.bean

data class MediaDirectory(
    val type: Int,
    val id: String
) {
}
