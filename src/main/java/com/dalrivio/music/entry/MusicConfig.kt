/*
 * Parcelable holder for a single baseUrl setting, created either empty or through Builder, whose
 * get() copies the builder's baseUrl into a new instance. writeToParcel writes a leading int and
 * then baseUrl, and CREATOR reads both back in that same order.
 */
package com.dalrivio.music.entry

import android.os.Parcel
import android.os.Parcelable

class MusicConfig : Parcelable {
    var baseUrl = ""

    class Builder {
        var baseUrl: String = ""

        fun setBaseUrl(url: String): Builder {
            baseUrl = url
            return this
        }

        fun get(): MusicConfig {
            return MusicConfig(this)
        }
    }

    constructor()
    private constructor(builder: Builder) {
        baseUrl = builder.baseUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads this int and discards it, so it must stay before baseUrl in the
        // parcel.
        out.writeInt(1)
        out.writeString(baseUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicConfig> = object : Parcelable.Creator<MusicConfig> {
            override fun createFromParcel(parcel: Parcel): MusicConfig {
                // Reads back the int and baseUrl writeToParcel wrote, keeping the parcel position in step.
                parcel.readInt()
                val config = MusicConfig()
                // A null string from the parcel becomes an empty baseUrl.
                config.baseUrl = parcel.readString() ?: ""
                return config
            }

            override fun newArray(size: Int): Array<MusicConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
