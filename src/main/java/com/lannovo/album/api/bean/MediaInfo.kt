/*
 * Parcelable media record with a path, a duration and a media type. The type crosses the parcel as
 * its enum name, and the creator reads the fields back in the same order they are written.
 */
package com.lannovo.album.api.bean

import android.os.Parcel
import android.os.Parcelable

import com.lannovo.album.uisdk.utils.AlbumUtils

data class MediaInfo(
    val path: String,
    val duration: Long,
    val type: MediaType = MediaType.TYPE_IMAGE
) : Parcelable {
    /**
     * Set to a fresh random value on every construction and never parceled, so a copy read back
     * from a parcel gets a new id. Being outside the constructor, it is left out of data-class
     * equality.
     */
    val id = AlbumUtils.getRandomId()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaInfo> {
            override fun createFromParcel(parcel: Parcel) = MediaInfo(
                parcel.readString()!!,
                parcel.readLong(),
                MediaType.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<MediaInfo>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLong(duration)
        parcel.writeString(type.name)
    }

}
