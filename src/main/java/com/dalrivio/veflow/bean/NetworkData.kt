/*
 * Holds one media entry from a network list, with its file, cover, size, duration and sort fields,
 * and makes it Parcelable so Android can pass it between components. writeToParcel flattens the
 * fourteen properties into a Parcel, and CREATOR rebuilds an instance from them. Both sides must
 * use the same field order and types.
 */
package com.dalrivio.veflow.bean

import android.os.Parcel
import android.os.Parcelable

data class NetworkData(
    val id: String,
    val ufid: String,
    var name: String,
    val duration: Int,
    val file: String,
    val cover: String,
    val cover2: String,
    val suffix: String,
    val updatetime: String,
    val width: Int,
    val height: Int,
    val video: String,
    val sort: String,
    val version: String
) : Parcelable {

    /**
     * Short form for local entries: id fills both id and ufid, numbers become 0 and other strings
     * empty, so NetworkData("Clip") has id "0" and width 0.
     */
    constructor(name: String, id: String = "0", file: String = "", cover: String = "") : this(
        id, id, name, 0,
        file, cover, "", "", "", 0, 0, "", "", ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(ufid)
        out.writeString(name)
        out.writeInt(duration)
        out.writeString(file)
        out.writeString(cover)
        out.writeString(cover2)
        out.writeString(suffix)
        out.writeString(updatetime)
        out.writeInt(width)
        out.writeInt(height)
        out.writeString(video)
        out.writeString(sort)
        out.writeString(version)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkData> = object : Parcelable.Creator<NetworkData> {
            // Reads values in exactly the order writeToParcel wrote them; moving a field on one
            // side shifts every later value, and !! throws if a string comes back null.
            override fun createFromParcel(parcel: Parcel): NetworkData = NetworkData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<NetworkData?> = arrayOfNulls(size)
        }
    }
}
