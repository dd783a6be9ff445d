/*
 * Pairs a MediaInfo with its earlier and current selection flags for preview screens. Parceling
 * delegates the media part to MediaInfo's own write and creator, then stores each flag as an int.
 */
package com.lannovo.album.api.bean

import android.os.Parcel
import android.os.Parcelable

data class PreviewInfo(
    val mediaInfo: MediaInfo,
    var oldSelected: Boolean,
    var selected: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PreviewInfo> {
            override fun createFromParcel(parcel: Parcel) = PreviewInfo(
                MediaInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<PreviewInfo>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        mediaInfo.writeToParcel(parcel, flags)
        parcel.writeInt(if (oldSelected) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

}
