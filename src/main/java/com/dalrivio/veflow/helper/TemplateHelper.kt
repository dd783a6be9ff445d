/*
 * Gathers helpers for template drafts. They cover folder names and copying, finding a folder that
 * holds config.json, rebuilding a loaded draft's runtime state, and two-way lookups between stored
 * integer codes and editor enums. firstRestore is the heavy path. It rebinds captions and
 * animations, and when the draft has tracks it renders a fresh mask image from them, swaps it into
 * the liquify data and pushes the effects to the player. The effect and audio lookups, and
 * getMosaicsIndex, fill their maps on their first call, so both directions of a pair read the same
 * table.
 */
package com.dalrivio.veflow.helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.models.DewatermarkObject.Type
import com.alvaza.models.EffectType
import com.alvaza.models.MusicFilterType
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.manager.DataManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.widget.flowpath.DrawFixedTrack
import com.dalrivio.veflow.widget.flowpath.DrawRailingTrack
import com.dalrivio.veflow.widget.flowpath.DrawTrack
import com.dalrivio.veflow.widget.flowpath.FlowPathView.FlowMode
import java.io.File

object TemplateHelper {
    const val DIR_STICKER = "Sticker"//贴纸
    const val DIR_MUSIC = "Music"//音频
    const val DIR_EFFECT = "Effect"//特效
    const val DIR_ANIM = "Anim"//动画
    const val DIR_MEDIA = "Media"//mv
    const val DIR_SUBTITLE = "Subtitle"//字幕
    const val DIR_FILTER = "Filter"//滤镜
    const val DIR_MASK = "Mask"//轨道

    /**
     * Creates the named folder under localPath through FlowPathUtils.checkPath; mkDir(root,
     * DIR_STICKER), for example, targets root/Sticker.
     */
    fun mkDir(localPath: String, dir: String) {
        val to: File = File(localPath, dir)
        FlowPathUtils.checkPath(to, true)
    }

    /**
     * Copies rather than moves, so the source stays in place. A folder is copied into fileNew
     * after fileNew is prepared, and a file is copied directly. The result is false when fileOld
     * does not exist, otherwise whatever the copy callback reported; it stays true if the callback
     * has not run by the time the method returns.
     */
    fun moveFile(fileOld: File, fileNew: File): Boolean {
        var ret = true
        if (fileOld.exists()) {
            if (fileOld.isDirectory) {
                FlowPathUtils.checkPath(fileNew, true)
                FileUtils.syncCopyFolder(fileOld, fileNew) { success -> ret = success }
            } else FileUtils.syncCopyFile(fileOld, fileNew) { success -> ret = success }
        } else ret = false
        return ret
    }

    /**
     * Returns dir itself when config.json sits directly in it. Otherwise it returns the path of
     * the first immediate subfolder holding config.json, searching one level only. Returns null
     * when nothing matches or dir cannot be listed.
     */
    fun getConfigPath(dir: String): String? {
        val root = File(dir)
        if (FileUtils.isExist(FlowPathUtils.getFilePath(dir, "config.json"))) return dir
        // listFiles returns null for a path that is not a readable directory, and its order is not
        // defined, so with several matching subfolders the one picked is not fixed.
        val fileList = root.listFiles()
        if (null != fileList) for (file: File in fileList) {
            if (!file.isDirectory) continue
            if (!FileUtils.isExist(FlowPathUtils.getFilePath(File(file, "config.json")))) continue
            return FlowPathUtils.getFilePath(file)
        }
        return null
    }

    /**
     * Rebuilds what a loaded draft needs at runtime: animations for media, stickers and subtitles,
     * caption binding to video and videoView, and a liquify mask rendered from the draft's tracks.
     */
    fun firstRestore(
        draft: ProjectDraft,
        video: VirtualVideo,
        videoView: VirtualVideoView
    ) {
        draft.mediaInfo.refreshAnim()
        draft.stickerList.forEach {
            it.refreshAnim()
        }
        draft.subtitleList.forEach {
            it.captionExtObject.setVirtualVideo(video, videoView)
            // Only captions with the fontSize flag are registered again and refreshed with (false,
            // true); the rest just get refreshAnim below.
            if (it.fontSize) {
                it.registeredCaption()
                it.captionExtObject.refresh(false, true)
            }
            it.refreshAnim()
        }
        draft.subtitleTemplateList.forEach {
            it.captionExtObject.setVirtualVideo(video, videoView)
            if (it.fontSize) {
                it.registeredCaption()
                it.captionExtObject.refresh(false, true)
            }else{
                it.captionExtObject.refresh(true,false)
            }

        }
        if (draft.trackInfo.size > 0) {
            //初始化液化模版信息
            val liquify = draft.filterLiquifyInfo
            var width: Int
            var height: Int
            // The mask keeps the draft's aspect with its long side at 640 pixels, and toInt
            // truncates the short side. asp 1.7778 gives 640 x 360 and asp 0.5625 gives 360 x 640,
            // while asp exactly 1 takes the second branch for 640 x 640.
            if (draft.asp > 1) {
                width = 640
                height = (width / draft.asp).toInt()
            } else {
                height = 640
                width = (height * draft.asp).toInt()
            }
            liquify.init(width, height)
            // Joining the draft id with a random id gives each restore a new file name, separate
            // from the old mask deleted further down. The empty string is used when no path comes
            // back.
            val path: String = FlowPathUtils.getLiquifyMaskPath(
                "mask_" + draft.draft.id + "_" + CommonUtils.getRandomId() + ".png"
            ) ?: ""
            val bmp = Bitmap.createBitmap(
                //创造 Bitmap  mask
                width, height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmp)
            canvas.drawColor(Color.BLACK)
            val w = width.toFloat()
            val h = height.toFloat()
            // Tracks that paint directly draw into this off-screen layer, which restoreToCount
            // composites back onto the black base.
            val save = canvas.saveLayer(0f, 0f, w, h, null, Canvas.ALL_SAVE_FLAG)
            val fixedTracks = ArrayList<DrawFixedTrack>()
            // Fixed tracks are held back to draw after the layer is restored. Railing tracks feed
            // point lists to the liquify data instead of pixels, and any other track draws its
            // mask into the layer. Every non-null track is then started against the liquify data
            // when that data exists.
            draft.trackInfo.forEach   {
                val track: DrawTrack? = it.getDrawTrack(w, h)
                if (null != track) {
                    if (track is DrawFixedTrack) fixedTracks.add(track)
                    else if (track is DrawRailingTrack) {
                        val railing: List<PointF>? = track.getRailing(1.0f)
                        if (null != railing && null != liquify.liquify) {
                            liquify.liquify?.appendRailing(railing)
                        }
                    } else track.drawMask(canvas)
                    liquify.liquify?.let { data -> track.startTrack(data, 1f) }
                }
            }
            canvas.restoreToCount(save)
            // Drawn after restoreToCount, so fixed tracks land on the base canvas on top of the
            // composited layer.
            fixedTracks.forEach { it.drawMask(canvas) }
            val bitmap: Bitmap =
                FlowUtils.scaleBitmap(bmp, width, height)
            BitmapUtils.saveBitmapToFile(bitmap, true, 100, path)
            // Both bitmaps are recycled right after the save, so neither may be touched later in
            // this method.
            bitmap.recycle()
            bmp.recycle()
            // The previous mask file is deleted only after the new one is written, then the
            // liquify data is pointed at the new path.
            val oldPath: String? = liquify.liquify?.getMaskImagePath()
            if (null != oldPath)
                FileUtils.deleteAll(oldPath)
            liquify.liquify?.setMaskImagePath(path)
            // Pushes the rebuilt effects and mask into the player for this draft.
            DataManager.uploadEffect(video, videoView, draft)
        }
        // Assigning maskInfo to itself runs the property's setter again with its current value.
        draft.collageList.forEach{ jg->
            jg.maskInfo=jg.maskInfo
        }
    }

    /**
     * Code-to-effect table for indices 0 to 8, filled on the first call of getEffectIndex or
     * getEffectType.
     */
    private val sEffectType: HashMap<Int, EffectType> = HashMap()
    /**
     * Scans the map for the matching value; null or an effect outside the table gives 0, the same
     * code as NONE.
     */
    fun getEffectIndex(type: EffectType?): Int {
        if (null == type) return 0
        if (sEffectType.size <= 0) {
            sEffectType[0] = EffectType.NONE
            sEffectType[1] = EffectType.TREMBLE
            sEffectType[2] = EffectType.AWAKENE
            sEffectType[3] = EffectType.GAUSSIAN_BLUR
            sEffectType[4] = EffectType.HEARTBEAT
            sEffectType[5] = EffectType.SPOTLIGHT
            sEffectType[6] = EffectType.SLOW
            sEffectType[7] = EffectType.REPEAT
            sEffectType[8] = EffectType.REVERSE
        }
        for ((key: Int, value: EffectType) in sEffectType) if (value == type) return key
        return 0
    }

    /**
     * Returns the effect for the code, for example 4 gives HEARTBEAT. Codes outside 0 to 8 give
     * NONE.
     */
    fun getEffectType(index: Int): EffectType {
        if (sEffectType.size <= 0) {
            sEffectType[0] = EffectType.NONE
            sEffectType[1] = EffectType.TREMBLE
            sEffectType[2] = EffectType.AWAKENE
            sEffectType[3] = EffectType.GAUSSIAN_BLUR
            sEffectType[4] = EffectType.HEARTBEAT
            sEffectType[5] = EffectType.SPOTLIGHT
            sEffectType[6] = EffectType.SLOW
            sEffectType[7] = EffectType.REPEAT
            sEffectType[8] = EffectType.REVERSE
        }
        for ((key: Int, value: EffectType) in sEffectType) if (key == index) return value
        return EffectType.NONE
    }

    /**
     * Maps stored audio codes to MusicFilterType ordinals; code 5 has no entry.
     */
    private val sAudioFilterType: HashMap<Int, Int> = HashMap()
    /**
     * Returns the ordinal stored for index, for example 6 gives MUSIC_FILTER_ECHO.ordinal; 5 or
     * any code outside 1 to 14 returns 0.
     */
    fun getAudioFilterType(index: Int): Int {
        if (sAudioFilterType.size <= 0) {
            sAudioFilterType[1] = MusicFilterType.MUSIC_FILTER_BOY.ordinal
            sAudioFilterType[2] = MusicFilterType.MUSIC_FILTER_GIRL.ordinal
            sAudioFilterType[3] = MusicFilterType.MUSIC_FILTER_MONSTER.ordinal
            sAudioFilterType[4] = MusicFilterType.MUSIC_FILTER_CARTOON.ordinal
            sAudioFilterType[6] = MusicFilterType.MUSIC_FILTER_ECHO.ordinal
            sAudioFilterType[7] = MusicFilterType.MUSIC_FILTER_REVERB.ordinal
            sAudioFilterType[8] = MusicFilterType.MUSIC_FILTER_ROOM.ordinal
            sAudioFilterType[9] = MusicFilterType.MUSIC_FILTER_DANCE.ordinal
            sAudioFilterType[10] = MusicFilterType.MUSIC_FILTER_KTV.ordinal
            sAudioFilterType[11] = MusicFilterType.MUSIC_FILTER_FACTORY.ordinal
            sAudioFilterType[12] = MusicFilterType.MUSIC_FILTER_ARENA.ordinal
            sAudioFilterType[13] = MusicFilterType.MUSIC_FILTER_ELECTRI.ordinal
            sAudioFilterType[14] = MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal
        }
        for ((key, value) in sAudioFilterType) if (key == index) return value
        return 0
    }

    /**
     * Inverse of getAudioFilterType, finding the code whose stored ordinal equals the filter's
     * ordinal; null or a filter not in the table gives 0.
     */
    fun getAudioIndex(musicFilterType: MusicFilterType?): Int {
        if (null != musicFilterType) {
            val ordinal = musicFilterType.ordinal
            if (sAudioFilterType.size <= 0) {
                sAudioFilterType[1] = MusicFilterType.MUSIC_FILTER_BOY.ordinal
                sAudioFilterType[2] = MusicFilterType.MUSIC_FILTER_GIRL.ordinal
                sAudioFilterType[3] = MusicFilterType.MUSIC_FILTER_MONSTER.ordinal
                sAudioFilterType[4] = MusicFilterType.MUSIC_FILTER_CARTOON.ordinal
                sAudioFilterType[6] = MusicFilterType.MUSIC_FILTER_ECHO.ordinal
                sAudioFilterType[7] = MusicFilterType.MUSIC_FILTER_REVERB.ordinal
                sAudioFilterType[8] = MusicFilterType.MUSIC_FILTER_ROOM.ordinal
                sAudioFilterType[9] = MusicFilterType.MUSIC_FILTER_DANCE.ordinal
                sAudioFilterType[10] = MusicFilterType.MUSIC_FILTER_KTV.ordinal
                sAudioFilterType[11] = MusicFilterType.MUSIC_FILTER_FACTORY.ordinal
                sAudioFilterType[12] = MusicFilterType.MUSIC_FILTER_ARENA.ordinal
                sAudioFilterType[13] = MusicFilterType.MUSIC_FILTER_ELECTRI.ordinal
                sAudioFilterType[14] = MusicFilterType.MUSIC_FILTER_CUSTOM.ordinal
            }
            for ((key, value) in sAudioFilterType) if (value == ordinal) return key
        }
        return 0
    }

    /**
     * Read only by getMosaicsIndex; getMosaicsType decides with a when instead.
     */
    private val sMosaicsType: HashMap<Int, Type> = HashMap()
    fun getMosaicsType(index: Int): Type {
        // 1 gives blur and 2 gives watermark; anything else, including 0 and negatives, gives
        // mosaic.
        return when (index) {
            1 -> Type.blur
            2 -> Type.watermark
            else -> Type.mosaic
        }
    }

    fun getMosaicsIndex(type: Type): Int {
        if (sMosaicsType.size <= 0) {
            sMosaicsType[0] = Type.mosaic
            sMosaicsType[1] = Type.blur
            sMosaicsType[2] = Type.watermark
        }
        for ((key: Int, value: Type) in sMosaicsType) if (value == type) return key
        return 0
    }

    /**
     * erase switches codes 0 and 2 to their erasing modes. Code 1 is RAILING either way, and other
     * codes give DEFAULT.
     */
    fun getFlow2Track(type: Int, erase: Boolean = false): FlowMode {
        return when (type) {
            0 -> if (erase) FlowMode.ERASE else FlowMode.SPORTS
            1 -> FlowMode.RAILING
            2 -> if (erase) FlowMode.THAW else FlowMode.FREEZE
            else -> FlowMode.DEFAULT
        }
    }

    /**
     * FIXED, FREEZE and THAW all map to 2, while DEFAULT and ERASE fall through to -1. So
     * getFlow2Track(0, true) gives ERASE, which maps back to -1 rather than 0.
     */
    fun getTrack2Flow(mode: FlowMode): Int {
        when (mode) {
            FlowMode.DEFAULT, FlowMode.ERASE -> {
            }
            FlowMode.SPORTS -> return 0
            FlowMode.FIXED, FlowMode.FREEZE, FlowMode.THAW -> return 2
            FlowMode.RAILING -> return 1
        }
        return -1
    }
}
