package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.data.MaskInfo
import com.dalrivio.veflow.bean.info.PresetStyle
import com.dalrivio.veflow.bean.type.MaskType
import kotlinx.coroutines.Dispatchers

object AssetSource {
    val presetStyleAll: LiveData<MutableList<PresetStyle>>
        get() = liveData(Dispatchers.IO) {
            val list = mutableListOf<PresetStyle>()
            // The range is inclusive, so exactly 18 presets are produced.
            for (index in 1..18) {
                val preset = PresetStyle(
                    "$index",
                    "asset://preset/preset$index.zip",
                    "file:///android_asset/preset/preset_$index.png"
                )
                list.add(preset)
            }
            // A single emit delivers the whole list, and observers receive this mutable list
            // instance.
            emit(list)
        }

    /**
     * Eight masks with ids "0" to "7" are added in a fixed order. Each one pairs a label, a
     * preview image, a package URI and a MaskType.
     */
    val maskAll: LiveData<MutableList<MaskInfo>>
        get() = liveData(Dispatchers.IO) {
            val maskList = mutableListOf<MaskInfo>()
            maskList.add(
                MaskInfo(
                    "0",
                    "无",
                    "file:///android_asset/mask/none.png",
                    "",
                    MaskType.NONE
                )
            )
            maskList.add(
                MaskInfo(
                    "1",
                    "线性",
                    "file:///android_asset/mask/linear.png",
                    "asset://mask/Linear.zip",
                    MaskType.LINE
                )
            )
            maskList.add(
                MaskInfo(
                    "2",
                    "镜面",
                    "file:///android_asset/mask/mirror.png",
                    "asset://mask/Mirror.zip",
                    MaskType.MIRROR
                )
            )
            maskList.add(
                MaskInfo(
                    "3",
                    "圆形",
                    "file:///android_asset/mask/round.png",
                    "asset://mask/Round.zip",
                    MaskType.ROUND
                )
            )
            maskList.add(
                MaskInfo(
                    "4",
                    "矩形",
                    "file:///android_asset/mask/rectangle.png",
                    "asset://mask/Rectangle.zip",
                    MaskType.RECTANGLE
                )
            )
            maskList.add(
                MaskInfo(
                    "5",
                    "五角星",
                    "file:///android_asset/mask/star.png",
                    "asset://mask/star.zip",
                    MaskType.STAR
                )
            )
            maskList.add(
                MaskInfo(
                    "6",
                    "爱心",
                    "file:///android_asset/mask/love.png",
                    "asset://mask/Love.zip",
                    MaskType.LOVE
                )
            )
            maskList.add(
                MaskInfo(
                    "7",
                    "四边形",
                    "file:///android_asset/mask/quadrilateral.png",
                    "asset://mask/Quadrilateral.zip",
                    MaskType.QUADRILATERAL
                )
            )
            // The list is emitted once, after all eight entries are added.
            emit(maskList)
        }
}
