/*
 * Carries a rectangle and an angle through Android parcels; writeToParcel writes the RectF and
 * then the float, and CREATOR reads them back in that same order.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

class AreaInfo(var rectF: RectF, var angle: Float) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(rectF, flags)
        parcel.writeFloat(angle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaInfo> = object : Parcelable.Creator<AreaInfo> {
            override fun createFromParcel(parcel: Parcel): AreaInfo {
                // The read order must match writeToParcel, and the non-null assertion throws if
                // the parcel holds a null rectangle.
                return AreaInfo(parcel.readParcelable(AreaInfo::class.java.classLoader)!!, parcel.readFloat())
            }

            override fun newArray(size: Int): Array<AreaInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
