/*
 * Wraps the single ubid string and makes it Parcelable by hand; writing and reading handle just
 * that one string.
 */
package com.dalrivio.veflow.bean

import android.os.Parcel
import android.os.Parcelable

data class CloudDraftUpload(
    val ubid: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ubid)
    }

    companion object CREATOR : Parcelable.Creator<CloudDraftUpload> {
        override fun createFromParcel(parcel: Parcel): CloudDraftUpload {
            // readString()!! throws if the parcel yields null instead of a string.
            return CloudDraftUpload(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloudDraftUpload?> {
            return arrayOfNulls(size)
        }
    }

}
