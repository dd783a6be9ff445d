/*
 * A Parcelable category record. writeToParcel writes the four strings in constructor order, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.dalrivio.veflow.bean

import android.os.Parcel
import android.os.Parcelable

/** A category of server resources (api/v1/type/list). */
data class Sort(val id: String = "0", var name: String = "", var nameEn: String = "", val type: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(nameEn)
        out.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sort> = object : Parcelable.Creator<Sort> {
            override fun createFromParcel(p: Parcel): Sort =
                Sort(p.readString() ?: "0", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "")

            override fun newArray(size: Int): Array<Sort?> = arrayOfNulls(size)
        }
    }
}
