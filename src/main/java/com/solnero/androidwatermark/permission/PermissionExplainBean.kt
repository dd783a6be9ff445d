/*
 * Carries an icon resource id, a name and an explanation as a Parcelable, so the bean can travel
 * inside a Parcel. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.solnero.androidwatermark.permission

import android.os.Parcel
import android.os.Parcelable

data class PermissionExplainBean(
    val iconRes: Int = 0,
    val name: String? = "",
    val explain: String? = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PermissionExplainBean> {

        override fun createFromParcel(parcel: Parcel): PermissionExplainBean {
            return PermissionExplainBean(parcel)
        }

        override fun newArray(size: Int): Array<PermissionExplainBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads an int, then two strings, in the order writeToParcel writes them. Changing the order
     * on only one side would shift every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iconRes)
        parcel.writeString(name)
        parcel.writeString(explain)
    }

    override fun describeContents(): Int {
        return 0
    }
}
