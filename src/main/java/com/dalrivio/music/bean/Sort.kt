/*
 * Parcelable category with defaults. writeToParcel writes id, name and icon, and CREATOR reads
 * them back in the same order.
 */
package com.dalrivio.music.bean

import android.os.Parcel
import android.os.Parcelable

/** A music category (api/v1/type/list, type cloud_music). */
data class Sort(val id: String = "0", val name: String = "", val icon: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(icon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sort> = object : Parcelable.Creator<Sort> {
            // A null string read from the parcel falls back to the constructor defaults ("0" for
            // id).
            override fun createFromParcel(p: Parcel): Sort = Sort(p.readString() ?: "0", p.readString() ?: "", p.readString() ?: "")

            override fun newArray(size: Int): Array<Sort?> = arrayOfNulls(size)
        }
    }
}
