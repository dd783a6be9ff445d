/*
 * Builds the fixed list of 13 sound effects for audio filtering. Each effect pairs a display label
 * with the ordinal of a MusicFilterType. The getter rebuilds the array and returns a new mutable
 * list on every read, so callers may change their copy without affecting later reads.
 */
package com.dalrivio.veflow.viewmodel.source

import com.alvaza.models.MusicFilterType
import com.dalrivio.veflow.bean.info.MusicEffectInfo

object MusicSource {

    val musicEffect: MutableList<MusicEffectInfo>
        get() {
            val effectName = arrayOf(
                "自定义",
                "正常",
                "男声",
                "女声",
                "怪兽",
                "卡通",
                "混响",
                "回声",
                "房间",
                "舞台",
                "KTV",
                "厂房",
                "竞技场",
                "电音"
            )
            val data = mutableListOf<MusicEffectInfo>()
            // The stored value is the enum ordinal, so it depends on the declaration order of
            // MusicFilterType. Reordering that enum would silently change these numbers. The list
            // order here, starting with the normal filter, is the order the effects are presented
            // in.
            data.add(MusicEffectInfo(effectName[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal))
            data.add(MusicEffectInfo(effectName[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal))
            data.add(MusicEffectInfo(effectName[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal))
            data.add(MusicEffectInfo(effectName[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal))
            data.add(MusicEffectInfo(effectName[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal))
            data.add(MusicEffectInfo(effectName[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal))
            data.add(MusicEffectInfo(effectName[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal))
            data.add(MusicEffectInfo(effectName[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal))
            data.add(MusicEffectInfo(effectName[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal))
            data.add(MusicEffectInfo(effectName[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal))
            data.add(MusicEffectInfo(effectName[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal))
            data.add(MusicEffectInfo(effectName[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal))
            data.add(MusicEffectInfo(effectName[13], MusicFilterType.MUSIC_FILTER_ELECTRI.ordinal))
            return data
        }
}
