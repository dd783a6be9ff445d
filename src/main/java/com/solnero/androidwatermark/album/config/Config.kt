/*
 * Carries the album picker's settings as an immutable Parcelable value, so one object can travel
 * inside an Intent or Bundle. writeToParcel flattens the eleven fields in declaration order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The parcel
 * holds no field tags, so the two sequences must stay aligned.
 */
package com.solnero.androidwatermark.album.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 配置项
 * @property rowCount Int
 * @property selectCount Int
 * @property dragFlag Int
 * @property enableNestedScroll Boolean
 * @property nestedExitSide Int
 * @property enableSelectAlbum Boolean
 * @property enableOverScroll Boolean
 * @property enablePreview Boolean
 * @property enableLongClickEvent Boolean
 * @property useCamera Boolean
 * @property selectType Int
 */
data class Config(
        private val rowCount: Int,
        private val selectCount: Int,
        private val dragFlag: Int,
        private val enableNestedScroll: Boolean,
        private val nestedExitSide: Int,
        private val enableSelectAlbum: Boolean,
        private val enableOverScroll: Boolean,
        private val enablePreview: Boolean,
        private val enableLongClickEvent: Boolean,
        private val useCamera: Boolean,
        private val selectType: Int
): Parcelable {
        /**
         * Ints go through writeInt and each Boolean becomes one byte, 1 for true and 0 for false.
         * Adding, removing or reordering a write without the matching change in the Parcel
         * constructor shifts every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int): Unit = with(parcel) {
                writeInt(rowCount)
                writeInt(selectCount)
                writeInt(dragFlag)
                writeByte(if (enableNestedScroll) 1 else 0)
                writeInt(nestedExitSide)
                writeByte(if (enableSelectAlbum) 1 else 0)
                writeByte(if (enableOverScroll) 1 else 0)
                writeByte(if (enablePreview) 1 else 0)
                writeByte(if (enableLongClickEvent) 1 else 0)
                writeByte(if (useCamera) 1 else 0)
                writeInt(selectType)
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android looks up a static field named CREATOR to rebuild parcelled objects, and naming
         * the companion CREATOR provides it.
         */
        companion object CREATOR : Parcelable.Creator<Config> {
                override fun createFromParcel(parcel: Parcel): Config {
                        return Config(parcel)
                }

                /**
                 * Supplies an array of the requested size with every slot null, for unparcelling
                 * arrays of Config.
                 */
                override fun newArray(size: Int): Array<Config?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Any nonzero byte decodes as true, so a
         * written 1 gives true and 0 gives false.
         */
        constructor(parcel: Parcel) : this(
                rowCount = parcel.readInt(),
                selectCount = parcel.readInt(),
                dragFlag = parcel.readInt(),
                enableNestedScroll = parcel.readByte().toInt().let { it != 0 },
                nestedExitSide = parcel.readInt(),
                enableSelectAlbum = parcel.readByte().toInt().let { it != 0 },
                enableOverScroll = parcel.readByte().toInt().let { it != 0 },
                enablePreview = parcel.readByte().toInt().let { it != 0 },
                enableLongClickEvent = parcel.readByte().toInt().let { it != 0 },
                useCamera = parcel.readByte().toInt().let { it != 0 },
                selectType = parcel.readInt()
        )
}
