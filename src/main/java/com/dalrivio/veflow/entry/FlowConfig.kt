/*
 * Holds settings for the flow: service URLs, an id, watermark placement, a VIP switch and minimum
 * versions for sticker, filter, effect and subtitle resources. Callers fill a Builder through its
 * chained setters and then call get. get copies each builder field into a new FlowConfig through
 * the private constructor. The class is Parcelable, but a copy read back from a parcel holds the
 * default values, not the builder's values.
 */
package com.dalrivio.veflow.entry

import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity

class FlowConfig : Parcelable {
    var baseUrl = ""
    var baseUploadUrl = ""
    var uuid = ""

    /**
     * Delegates to the empty constructor first, so the field defaults are set and then overwritten
     * with the builder's values.
     */
    private constructor(builder: Builder) : this() {
        baseUrl = builder.baseUrl
        baseUploadUrl = builder.baseUploadUrl
        uuid = builder.uuid
        enabledWatermark = builder.enabledWatermark
        watermarkPath = builder.watermarkPath
        watermarkGravity = builder.watermarkGravity
        watermarkAdjX = builder.watermarkAdjX
        watermarkAdjY = builder.watermarkAdjY
        vipFunction = builder.vipFunction
        minVerSticker = builder.minVerSticker
        minVerFilter = builder.minVerFilter
        minVerEffect = builder.minVerEffect
        minVerSubtitle = builder.minVerSubtitle
    }

    /**
     * Mutable staging area whose defaults match FlowConfig's own. Each setter returns the same
     * builder so calls can be chained.
     */
    class Builder {
        var baseUrl = ""
        var baseUploadUrl = ""
        var uuid = ""
        var enabledWatermark = false
        var watermarkPath = ""
        /**
         * The combined Gravity flags place the watermark in the start-top corner by default.
         */
        var watermarkGravity = Gravity.START or Gravity.TOP
        var watermarkAdjX = 0
        var watermarkAdjY = 0

        var vipFunction = false
        var minVerSticker = 0
        var minVerFilter = 0
        var minVerEffect = 0
        var minVerSubtitle = 0

        fun setBaseUrl(url: String): Builder {
            baseUrl = url
            return this
        }

        fun setBaseUploadUrl(url: String): Builder {
            baseUploadUrl = url
            return this
        }

        fun setUUID(id: String): Builder {
            uuid = id
            return this
        }

        fun enabledWatermark(enabled: Boolean): Builder {
            enabledWatermark = enabled
            return this
        }

        fun setWatermark(
            path: String,
            gravity: Int = Gravity.START or Gravity.TOP,
            adjX: Int = 0,
            adjY: Int = 0
        ): Builder {
            return this
        }

        fun setVipFunction(turnON: Boolean): Builder {
            vipFunction = turnON
            return this
        }

        /**
         * 贴纸资源最小保留资源版本
         */
        fun setStickerVer(ver: Int): Builder {
            minVerSticker = ver
            return this
        }

        fun setFilterVer(ver: Int): Builder {
            minVerFilter = ver
            return this
        }

        fun setEffectVer(ver: Int): Builder {
            minVerEffect = ver
            return this
        }

        fun setSubVer(ver: Int): Builder {
            minVerSubtitle = ver
            return this
        }

        /**
         * Each call makes a new FlowConfig from the builder's current values. Setter calls made
         * later do not change configs that were already built.
         */
        fun get(): FlowConfig {
            return FlowConfig(this)
        }
    }


    /**
     * Leaves every field at its default. CREATOR uses it, and the builder path delegates to it.
     */
    constructor()

    var enabledWatermark = false
    var watermarkPath = ""
    var watermarkGravity = Gravity.START or Gravity.TOP
    var watermarkAdjX = 0
    var watermarkAdjY = 0
    var vipFunction = false

    var minVerSticker = 0
    var minVerFilter = 0
    var minVerEffect = 0
    var minVerSubtitle = 0

    /**
     * Returns 0 because no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Only a marker is written; the configuration values are not parcelled.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlowConfig> =
            object : Parcelable.Creator<FlowConfig> {
                override fun createFromParcel(parcel: Parcel): FlowConfig {
                    // Consumes the marker written by writeToParcel so the read stays in step with
                    // the write, then returns a default-valued config.
                    parcel.readInt()
                    return FlowConfig()
                }

                override fun newArray(size: Int): Array<FlowConfig?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
