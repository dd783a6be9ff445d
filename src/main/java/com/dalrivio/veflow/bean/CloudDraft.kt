/*
 * Holds one cloud draft record as ten strings and makes it Parcelable by hand, so it can travel in
 * Intents or Bundles. writeToParcel and createFromParcel must list the fields in the same order,
 * so adding or moving a field means changing both.
 */
package com.dalrivio.veflow.bean

import android.os.Parcel
import android.os.Parcelable

data class CloudDraft(
    val appkey: String,
    val uuid: String,
    val id: String,
    val ubid: String,
    val title: String,
    val cover: String,
    val file: String,
    val duration: String,
    val createtime: String,
    var updatetime: String
) : Parcelable {
    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appkey)
        dest.writeString(uuid)
        dest.writeString(id)
        dest.writeString(ubid)
        dest.writeString(title)
        dest.writeString(cover)
        dest.writeString(file)
        dest.writeString(duration)
        dest.writeString(createtime)
        dest.writeString(updatetime)
    }

    companion object CREATOR : Parcelable.Creator<CloudDraft> {
        /**
         * Reads the fields back in write order. Each readString()!! throws if a null comes out,
         * for example from a mismatched or truncated parcel.
         */
        override fun createFromParcel(parcel: Parcel): CloudDraft {
            return CloudDraft(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloudDraft?> {
            return arrayOfNulls(size)
        }
    }

}
