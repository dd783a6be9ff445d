/*
 * Undo records. Each subclass pairs the history name from the base class with one piece of editor
 * state to restore: a single item, a list of items, or for toning a nullable value.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.bean.data.MediaInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.data.ToningInfo

/** One undo step: its history name and the state it restores. */
abstract class UndoInfo(val name: String)

/**
 * Holds one media rather than a list, as the liquify and toning records also do.
 */
class MediaUndo(name: String, val media: MediaInfo) : UndoInfo(name)

class EffectUndo(name: String, val effectList: List<EffectInfo>) : UndoInfo(name)

class FilterUndo(name: String, val filterList: List<FilterInfo>) : UndoInfo(name)

/**
 * The only snapshot here that may be null.
 */
class ToningUndo(name: String, val toning: ToningInfo?) : UndoInfo(name)

class StickerUndo(name: String, val stickerList: List<StickerInfo>) : UndoInfo(name)

class FilterLiquifyUndo(name: String, val liquify: FilterLiquifyInfo) : UndoInfo(name)

class SubtitleExtUndo(name: String, val subtitleExtList: List<SubtitleExtInfo>) : UndoInfo(name)

class SubtitleUndo(name: String, val subtitleList: List<SubtitleInfo>) : UndoInfo(name)

class MusicUndo(name: String, val musicList: List<MusicInfo>) : UndoInfo(name)
