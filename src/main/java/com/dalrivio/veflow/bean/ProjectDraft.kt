/*
 * Holds one editing project: a Draft record plus every edit layer (media, liquify, filter, effect,
 * toning, stickers, subtitles, subtitle templates, music, mosaics, collages and track points). It
 * reads and writes these in two JSON shapes. The draft shape is written to
 * draft.localpath/config.json by saveDraftJson through toDraftJson, and read back by
 * recoverDraftJson through toProjectDraft. The template shape comes from saveTemplate, which first
 * moves each layer's files into per-kind folders with templateMove and then writes nested objects
 * with toTemplateJson. The companion recoverDraftJson reads that shape from a copied folder into a
 * new cloud draft, and onCopy clones a draft by a round trip through the draft shape.
 */
package com.dalrivio.veflow.bean

import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.bean.CoroutineException
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.EffectInfo
import com.dalrivio.veflow.bean.data.FilterInfo
import com.dalrivio.veflow.bean.data.FilterLiquifyInfo
import com.dalrivio.veflow.bean.data.MediaInfo
import com.dalrivio.veflow.bean.data.MosaicInfo
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.data.ToningInfo
import com.dalrivio.veflow.bean.info.TrackInfo
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.utils.fileExists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.max
import kotlin.math.min

/**
 * 草稿（工程化），存放[Draft]数据以及编辑的所有内容
 */
class ProjectDraft(val draft: Draft) {

    /**
     * 宽高比
     */
    var asp = -1f

    /**
     * 图片时间
     */
    var duration = 6f

    /**
     * 媒资信息，必须要
     */
    var mediaInfo = MediaInfo()

    /**
     * 滤镜液化，必须要
     */
    var filterLiquifyInfo = FilterLiquifyInfo()

    /**
     * 滤镜信息
     */
    var filterInfo: FilterInfo? = null

    /**
     * 特效信息
     */
    var effectInfo: EffectInfo? = null

    /**
     * 画调
     */
    var toningInfo: ToningInfo? = null

    /**
     * 贴纸
     */
    val stickerList = mutableListOf<StickerInfo>()

    /**
     * 字幕
     */
    val subtitleList = mutableListOf<SubtitleInfo>()

    /**
     * 花字
     */
    val subtitleTemplateList = mutableListOf<SubtitleExtInfo>()

    /**
     * 音频（音乐和音效）
     */
    val musicList = mutableListOf<MusicInfo>()

    /**
     * 打马赛克
     */
    val mosaicList = mutableListOf<MosaicInfo>()

    /**
     * 画中画
     */
    val collageList = mutableListOf<CollageInfo>()

    /**
     * 节奏点
     */
    val trackInfo = mutableListOf<TrackInfo>()

    /**
     * 草稿是否来自云模板
     */
    var isCloudDraft = false

    /**
     * 把草稿保存为模板
     *
     * @param path 模板保存的路径
     * @return 成功返回null，否则返回错误信息
     */
    suspend fun saveTemplate(path: String): String? = withContext(Dispatchers.IO) {

        // Stays null on success; only a JSON failure sets it, because a move failure returns early
        // with its own message.
        var result: String? = null

        //old dir and file delete
        FileUtils.deleteAll(path)
        //create dir
        FlowPathUtils.checkPath(File(path), true)

        //move all file
        val code = templateMove(path)
        // Any move failure wipes the whole template folder, so no half-moved template is left
        // behind; for example a failing sticker gives "1004, move file error".
        if (code != 100) {
            //delete all
            FileUtils.deleteAll(path)
            return@withContext "$code, move file error"
        }

        //create json file
        val jsonCode = toTemplateJson(FlowPathUtils.getFilePath(path, "config.json"))
        if (jsonCode != 100) {
            // On a JSON failure the moved files stay in place and only the message is returned,
            // for example "1009, json error" when toning cannot be converted.
            result = "$jsonCode, json error"
        }
        result
    }

    /**
     * 文件移动
     *
     * @param rootPath 模板根目录
     */
    private fun templateMove(rootPath: String): Int {

        //cover
        FlowPathUtils.getFilePath(draft.localpath, "cover.jpg")?.let { cover ->
            if (cover.fileExists()) {
                // The cover path may be a Uri string; it is resolved to an absolute path through
                // UriUtils, and if that yields null the raw string is used as a file path.
                val coverFile = if (UriUtils.isUri(cover)) {
                    val uri = Uri.parse(cover)
                    val path = UriUtils.getAbsolutePath(FlowSdkInit.context, uri)
                    if (path != null) File(path) else File(cover)
                } else File(cover)
                val coverExt = coverFile.name.let {
                    // The index is clamped into [0, length] before the suffix is cut. For
                    // "cover.HEIC", lastIndexOf gives 5, so the suffix is ".heic". With no dot the
                    // index clamps to 0, and the whole lowercased name is taken.
                    it.substring(min(max(it.lastIndexOf("."), 0), it.length)).lowercase(Locale.ROOT)
                }
                // HEIC/HEIF covers are decoded to a bitmap and saved as cover.jpg at quality 100;
                // every other cover keeps its own suffix.
                if (".heic" == coverExt || ".heif" == coverExt) {
                    val bmp = BitmapFactory.decodeFile(FlowPathUtils.getFilePath(coverFile))
                    BitmapUtils.saveBitmapToFile(bmp, 100, FlowPathUtils.getFilePath(rootPath, "cover.jpg"))
                } else {
                    // For example, a source named cover.png ends up as rootPath/cover.png.
                    TemplateHelper.moveFile(coverFile, File(rootPath, "cover$coverExt"))
                }
            }
        }

        //media path
        TemplateHelper.mkDir(rootPath, "Media")
        // The media layer is always present, so it is always moved into Media; a false result
        // stops the move with 1001. The same code variable is reused by every later step.
        var code = mediaInfo.moveFile(rootPath, "Media")
        if (!code) {
            return 1001
        }

        //filterInfo
        filterInfo?.let { filter ->
            TemplateHelper.mkDir(rootPath, "Filter")
            // The filter is moved only when one is set; failure gives 1002.
            code = filter.moveFile(rootPath, "Filter")
            if (!code) {
                return 1002
            }
        }
        //effectInfo
        effectInfo?.let { effect ->
            TemplateHelper.mkDir(rootPath, "Effect")
            // The effect is moved only when one is set; failure gives 1003.
            code = effect.moveFile(rootPath, "Effect")
            if (!code) {
                return 1003
            }
        }

        //stickers
        if (stickerList.isNotEmpty()) {
            // The Sticker folder is made only when there are stickers. The first sticker that
            // fails stops the whole move with 1004, and stickers moved before it are removed with
            // the folder by saveTemplate.
            TemplateHelper.mkDir(rootPath, "Sticker")
            stickerList.forEach {
                code = it.moveFile(rootPath, "Sticker")
                if (!code) {
                    return 1004
                }
            }
        }

        //Subtitle
        if (subtitleList.isNotEmpty()) {
            // Subtitle files go into the Subtitle folder; the first failure gives 1005.
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleList.forEach {
                code = it.moveFile(rootPath, "Subtitle")
                if (!code) {
                    return 1005
                }
            }
        }
        //SubtitleExtInfo
        if (subtitleTemplateList.isNotEmpty()) {
            // Subtitle templates share the Subtitle folder with plain subtitles, and their
            // failures are told apart only by code 1006.
            TemplateHelper.mkDir(rootPath, "Subtitle")
            subtitleTemplateList.forEach {
                code = it.moveFile(rootPath, "Subtitle")
                if (!code) {
                    return 1006
                }
            }
        }

        //Music
        if (musicList.isNotEmpty()) {
            // Music and sound effects share the Music folder; the first failure gives 1007.
            TemplateHelper.mkDir(rootPath, "Music")
            musicList.forEach {
                code = it.moveFile(rootPath, "Music")
                if (!code) {
                    return 1007
                }
            }
        }

        //Collage
        if (collageList.isNotEmpty()) {
            //others media
            TemplateHelper.mkDir(rootPath, "Media")
            // Collage files go into the same Media folder as the main media; the first failure
            // gives 1008.
            collageList.forEach {
                code = it.moveFile(rootPath, "Media")
                if (!code) {
                    return 1008
                }
            }
        }

        // 100 is the success code that saveTemplate checks for; each other return is a 100x code
        // for the layer that failed.
        return 100
    }

    /**
     * 草稿数据转为模板JSON数据并写入文件
     *
     * @param path        JSON文件的路径
     * @return 100表示成功，其他失败
     */
    private fun toTemplateJson(path: String?): Int {
        // Header fields come from the Draft record, so ver here is draft.ver, while toDraftJson
        // always writes VERSION.
        val jsonObject = JSONObject().put(KEY_VER, draft.ver)
        jsonObject.put(KEY_NAME, draft.name)
        jsonObject.put(KEY_CREATE_TIME, draft.createTime)
        // KEY_UPLOAD_TIME holds the key "updateTime", which the companion recoverDraftJson reads
        // back into Draft.updateTime.
        jsonObject.put(KEY_UPLOAD_TIME, draft.updateTime)
        jsonObject.put(KEY_AUTHOR, draft.author)
        // asp goes into the template as a number, and the template reader takes it back with
        // optDouble.
        jsonObject.put(KEY_ASP, asp)

        // Media is required: a null conversion returns 1001, the same code as a media move
        // failure. saveTemplate separates the two only by the "json error" versus "move file
        // error" text.
        mediaInfo.toTemplateJson()?.let { json ->
            if (jsonObject.put(KEY_MEDIA, json) == null) {
                return 1001
            }
        } ?: return 1001

        // Each optional single layer is skipped when absent, but once present, a null conversion
        // fails with that layer's code.
        filterInfo?.let { filter ->
            filter.toTemplateJson()?.let { json ->
                if (jsonObject.put(KEY_FILTER, json) == null) {
                    return 1002
                }
            } ?: return 1002
        }

        effectInfo?.let { effect ->
            effect.toTemplateJson()?.let { json ->
                if (jsonObject.put(KEY_EFFECT, json) == null) {
                    return 1003
                }
            } ?: return 1003
        }

        // Toning is not moved by templateMove, so code 1009 only ever comes from this step.
        toningInfo?.let { info ->
            info.toTemplateJson()?.let { json ->
                if (jsonObject.put(KEY_TONING, json) == null) {
                    return 1009
                }
            } ?: return 1009
        }

        // An empty list leaves its key out entirely. The companion reader gets null from
        // optJSONArray for it and adds nothing.
        if (stickerList.isNotEmpty()) {
            val stickerArrays = JSONArray()
            stickerList.forEach { sticker ->
                sticker.toTemplateJson()?.let {
                    // One element that cannot be converted aborts the whole JSON with the list's
                    // code, so no config.json is written.
                    if (stickerArrays.put(it) == null) {
                        return 1004
                    }
                } ?: return 1004
            }

            jsonObject.put(KEY_STICKER, stickerArrays)
        }

        // Plain subtitles are written under "subtitles"; failures give 1005.
        if (subtitleList.isNotEmpty()) {
            val subtitleArrays = JSONArray()
            subtitleList.forEach { subtitle ->
                subtitle.toTemplateJson()?.let {
                    if (subtitleArrays.put(it) == null) {
                        return 1005
                    }
                } ?: return 1005
            }
            jsonObject.put(KEY_SUBTITLE, subtitleArrays)
        }

        // Subtitle templates get their own "subtitleTemplates" array even though their files share
        // the Subtitle folder.
        if (subtitleTemplateList.isNotEmpty()) {
            val subtitleArrays = JSONArray()
            subtitleTemplateList.forEach { subtitle ->
                subtitle.toTemplateJson()?.let { json ->
                    if (subtitleArrays.put(json) == null) {
                        return 1006
                    }
                } ?: return 1006
            }
            jsonObject.put(KEY_SUBTITLE_TEMPLATE, subtitleArrays)
        }

        // Every music entry must convert, or the result is 1007.
        if (musicList.isNotEmpty()) {
            val musicArrays = JSONArray()
            musicList.forEach { music ->
                music.toTemplateJson()?.let { json ->
                    if (musicArrays.put(json) == null) {
                        return 1007
                    }
                } ?: return 1007
            }
            jsonObject.put(KEY_MUSIC, musicArrays)
        }

        // Code 1010 comes only from this step.
        if (mosaicList.isNotEmpty()) {
            val mosaicArrays = JSONArray()
            mosaicList.forEach { mosaic ->
                mosaic.toTemplateJson()?.let { json ->
                    if (mosaicArrays.put(json) == null) {
                        return 1010
                    }
                } ?: return 1010
            }
            jsonObject.put(KEY_MOSAIC, mosaicArrays)
        }

        // Collage entries are written under "collages"; failures give 1008.
        if (collageList.isNotEmpty()) {
            val collageArrays = JSONArray()
            collageList.forEach { collage ->
                collage.toTemplateJson()?.let { json ->
                    if (collageArrays.put(json) == null) {
                        return 1008
                    }
                } ?: return 1008
            }
            jsonObject.put(KEY_COLLAGE, collageArrays)
        }

        // Each track is converted with the current liquify speed. Unlike the other lists, a null
        // conversion is dropped rather than failing, so the array may end up shorter than the list
        // or even empty.
        if (trackInfo.isNotEmpty()) {
            val trackArrays = JSONArray()
            trackInfo.forEach {
                it.toTemplateJson(filterLiquifyInfo.speed)?.let { json ->
                    trackArrays.put(json)
                }
            }
            jsonObject.put(KEY_TRACK, trackArrays)
        }

        // Success code 100 is returned once the text has been passed to writeText2File for the
        // given path.
        FileUtils.writeText2File(jsonObject.toString(), path)
        return 100
    }

    /**
     * 写出草稿JSON数据
     */
    suspend fun saveDraftJson() {
        // Runs on the IO dispatcher and overwrites config.json in the draft folder with the full
        // draft shape.
        withContext(Dispatchers.IO) {
            FileUtils.writeText2File(toDraftJson(), FlowPathUtils.getFilePath(draft.localpath, "config.json"))
        }
    }

    /**
     * 从本地读取草稿JSON数据
     *
     * @param json 草稿JSON数据
     */
    private fun toProjectDraft(json: String) {
        // Without a Gson instance nothing is read, and every field keeps its current value.
        val g = Gson.instance
        if (g != null) {
            // Malformed text makes JSONObject throw JSONException, which is not caught here and
            // reaches the caller of recoverDraftJson.
            val jsonObject = JSONObject(json)

            // A missing flag reads as false.
            isCloudDraft = jsonObject.optBoolean(CLOUD_DRAFT)

            val typeToken = object : TypeToken<MediaInfo>() {}
            // optString returns an empty string for a missing key; the media is replaced only when
            // parsing gives a non-null object, so otherwise the default MediaInfo stays.
            g.fromJson<MediaInfo>(jsonObject.optString(KEY_MEDIA), typeToken.type)?.let { media ->
                this.mediaInfo = media
            }

            // asp is read after media because its fallback uses the media's clip rectangle or
            // size. For example, a clip of 1080 by 1920 gives 0.5625, and no media object gives
            // 1f.
            asp = if (jsonObject.has(KEY_ASP)) {
                jsonObject.optDouble(KEY_ASP).toFloat()
            } else {
                mediaInfo.mediaObject?.let {
                    if (!it.clipRectF.isEmpty) {
                        it.clipRectF.width() * 1f / it.clipRectF.height()
                    } else {
                        it.width * 1f / it.height
                    }
                } ?: 1f
            }

            //滤镜液化
            jsonObject.optString(KEY_FILTER_LIQUIFY).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<FilterLiquifyInfo>() {}
                    // A stored liquify section replaces the default instance outright.
                    this.filterLiquifyInfo = g.fromJson(json, typeToken.type)
                }
            }
            //滤镜
            jsonObject.optString(KEY_FILTER).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<FilterInfo>() {}
                    this.filterInfo = g.fromJson(json, typeToken.type)
                }
            }
            //特效
            jsonObject.optString(KEY_EFFECT).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<EffectInfo>() {}
                    this.effectInfo = g.fromJson(json, typeToken.type)
                }
            }
            //画调
            jsonObject.optString(KEY_TONING).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<ToningInfo>() {}
                    this.toningInfo = g.fromJson(json, typeToken.type)
                }
            }
            //贴纸
            jsonObject.optString(KEY_STICKER).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<StickerInfo>>() {}
                    val list: MutableList<StickerInfo> = g.fromJson(json, typeToken.type)
                    // Lists are appended with addAll, not replaced, so loading expects empty
                    // lists, as on a fresh ProjectDraft such as the one onCopy builds.
                    stickerList.addAll(list)
                }
            }

            //字幕
            jsonObject.optString(KEY_SUBTITLE).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<SubtitleInfo>>() {}
                    val list: MutableList<SubtitleInfo> = g.fromJson(json, typeToken.type)
                    subtitleList.addAll(list)
                }
            }

            //花字
            jsonObject.optString(KEY_SUBTITLE_TEMPLATE).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<SubtitleExtInfo>>() {}
                    val list: MutableList<SubtitleExtInfo> = g.fromJson(json, typeToken.type)
                    subtitleTemplateList.addAll(list)
                }
            }

            //音频
            jsonObject.optString(KEY_MUSIC).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<MusicInfo>>() {}
                    val list: MutableList<MusicInfo> = g.fromJson(json, typeToken.type)
                    musicList.addAll(list)
                }
            }

            //打马赛克
            jsonObject.optString(KEY_MOSAIC).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<MosaicInfo>>() {}
                    val list: MutableList<MosaicInfo> = g.fromJson(json, typeToken.type)
                    mosaicList.addAll(list)
                }
            }

            //画中画
            jsonObject.optString(KEY_COLLAGE).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<CollageInfo>>() {}
                    val list: MutableList<CollageInfo> = g.fromJson(json, typeToken.type)
                    collageList.addAll(list)
                }
            }

            //节奏点
            jsonObject.optString(KEY_TRACK).let { json ->
                if (json.isNotEmpty()) {
                    val typeToken = object : TypeToken<MutableList<TrackInfo>>() {}
                    val list: MutableList<TrackInfo> = g.fromJson(json, typeToken.type)
                    // Track points restored here keep their stored values; the liquify speed is
                    // not recomputed from them as in the template reader.
                    trackInfo.addAll(list)
                }
            }
        }
    }

    /**
     * 把[ProjectDraft]当成数据类保存到本地
     */
    private fun toDraftJson(): String {
        // If no Gson instance is available, the result is the empty object "{}", and
        // toProjectDraft would then restore nothing.
        val json = JSONObject()
        Gson.instance?.let { g ->
            //草稿版本
            json.put(KEY_VER, VERSION)

            //草稿是否来自云模板
            json.put(CLOUD_DRAFT, isCloudDraft)

            //asp
            json.put(KEY_ASP, if (asp.isNaN()) 0 else asp)

            //editMedia
            json.put(KEY_MEDIA, g.toJson(mediaInfo))

            //滤镜液化
            json.put(KEY_FILTER_LIQUIFY, g.toJson(filterLiquifyInfo))

            //filter
            json.put(KEY_FILTER, g.toJson(filterInfo))
            //特效
            json.put(KEY_EFFECT, g.toJson(effectInfo))
            //画调
            json.put(KEY_TONING, g.toJson(toningInfo))
            //贴纸
            json.put(KEY_STICKER, g.toJson(stickerList))
            //字幕
            json.put(KEY_SUBTITLE, g.toJson(subtitleList))
            // Subtitle templates are kept separately from plain subtitles under their own key.
            json.put(KEY_SUBTITLE_TEMPLATE, g.toJson(subtitleTemplateList))
            //音频
            json.put(KEY_MUSIC, g.toJson(musicList))
            //打马赛克
            json.put(KEY_MOSAIC, g.toJson(mosaicList))
            //画中画
            json.put(KEY_COLLAGE, g.toJson(collageList))

            //节奏点
            json.put(KEY_TRACK, g.toJson(trackInfo))
        }
        // Every section is written whether it is empty or null, unlike the template shape, which
        // leaves out empty lists.
        return json.toString()
    }

    /**
     * 恢复工程的时候，重新注册资源
     */
    fun restoreRegistered() {
        //video resource
        mediaInfo.registered()

        //特效
        effectInfo?.registered()
        //贴纸
        stickerList.forEach { it.registered() }
        //字幕
        subtitleList.forEach { it.registered() }
        //画中画
        collageList.forEach { it.restore() }
        //filterLiquify
        filterLiquifyInfo.restore()
    }

    /**
     * copy new project draft
     */
    fun onCopy(): ProjectDraft {
        // The copy gets a fresh Draft with the same header fields. Its layers are rebuilt by
        // serialising this draft and parsing the text into the new instance, so the copy holds its
        // own layer objects and not shared references.
        val newDraft = ProjectDraft(Draft(draft.ver, draft.name, draft.localpath, draft.createTime, draft.updateTime, draft.author))
        newDraft.toProjectDraft(toDraftJson())
        // The copy is attributed to the current user's uuid rather than the original author.
        newDraft.draft.author = FlowSdkInit.flowConfig.uuid
        //clear
        newDraft.draft.id = 0L
        // The new folder path is built from the copied createTime, falling back to the original
        // path when getDraftPath returns null. This method copies no files.
        newDraft.draft.localpath = FlowPathUtils.getDraftPath(newDraft.draft.createTime.toString()) ?: newDraft.draft.localpath

        // isCloudDraft also carries over, because it travels through the round trip.
        return newDraft
    }

    /**
     * 工程恢复，从本地读取草稿JSON数据
     */
    suspend fun recoverDraftJson(): Unit = withContext(Dispatchers.IO) {
        // A missing or unreadable config.json gives null, and the draft is then left unchanged.
        val draftStr = FileUtils.readTxtFile(FlowPathUtils.getFilePath(draft.localpath, "config.json"))
        if (draftStr != null) {
            toProjectDraft(draftStr)
        }
    }


    /**
     * Key names used by both the draft shape and the template shape; VERSION and CLOUD_DRAFT are
     * public, and the rest are private.
     */
    companion object {

        /**
         * Always written as the draft version by toDraftJson, whatever draft.ver holds.
         */
        const val VERSION = "1"
        const val CLOUD_DRAFT = "cloudDraft"

        private const val KEY_VER = "ver"
        private const val KEY_NAME = "name"
        private const val KEY_CREATE_TIME = "createTime"
        private const val KEY_UPLOAD_TIME = "updateTime"
        private const val KEY_AUTHOR = "author"
        private const val KEY_ASP = "asp"
        private const val KEY_MEDIA = "media"
        private const val KEY_FILTER_LIQUIFY = "filterLiquify"
        private const val KEY_FILTER = "filter"
        private const val KEY_EFFECT = "effect"
        private const val KEY_TONING = "toning"
        private const val KEY_STICKER = "stickers"
        private const val KEY_SUBTITLE = "subtitles"
        private const val KEY_SUBTITLE_TEMPLATE = "subtitleTemplates"
        private const val KEY_MUSIC = "music"
        private const val KEY_MOSAIC = "mosaics"
        private const val KEY_COLLAGE = "collages"
        /**
         * Track points are stored under the key "flowEffect".
         */
        private const val KEY_TRACK = "flowEffect"

        /**
         * Recover templates for cloud templates
         *
         * @param localPath     Draft root directory
         */
        suspend fun recoverDraftJson(localPath: String): ProjectDraft = suspendCancellableCoroutine { co ->
            val newPath = FlowPathUtils.getDraftPath(CommonUtils.getRandomId())
            // Each recovery gets a new draft folder named by a random id; if no path can be made,
            // the coroutine fails with "Parsing failed".
            if (newPath != null) {
                //copy from template
                FileUtils.syncCopyFolder(File(localPath), File(newPath), null)
                // config.json may sit below the copied root, so coNew is the folder that holds it.
                // It is passed to each readTemplateJson as the base for that layer's files.
                val coNew = FlowPathUtils.getConfigParentPath(newPath, "config.json")
                val json = FlowPathUtils.readFile(coNew, "config.json")
                // A missing folder, a missing file or empty text all end in the same "Parsing
                // failed" exception.
                if (coNew == null || json == null || TextUtils.isEmpty(json)) {
                    co.resumeWithException(CoroutineException("Parsing failed"))
                    return@suspendCancellableCoroutine
                }
                // Malformed JSON throws here; the exception leaves the block rather than resuming
                // the coroutine.
                val jsonObject = JSONObject(json)
                val ver: String = jsonObject.optString(KEY_VER)
                val name: String = jsonObject.optString(KEY_NAME)
                val createTime: Long = jsonObject.optLong(KEY_CREATE_TIME)
                val updateTime: Long = jsonObject.optLong(KEY_UPLOAD_TIME)
                val authorId: String = jsonObject.optString(KEY_AUTHOR)

                // The Draft header is taken from the template's own fields, but localpath points
                // at the new copy.
                val templateInfo = ProjectDraft(
                    Draft(
                        ver = ver,
                        name = name,
                        localpath = newPath,
                        createTime = createTime,
                        updateTime = updateTime,
                        author = authorId
                    )
                )
                // Marking the draft as cloud lets toDraftJson persist the flag under CLOUD_DRAFT.
                templateInfo.isCloudDraft = true

                val mediaJson: JSONObject? = jsonObject.optJSONObject(KEY_MEDIA)
                if (mediaJson != null) {
                    // A null result from the media reader keeps the default MediaInfo.
                    val mediaInfo: MediaInfo? = MediaInfo.readTemplateJson(coNew, mediaJson)
                    mediaInfo?.let { templateInfo.mediaInfo = it }
                }

                // asp uses the same fallback as toProjectDraft and must be set before the subtitle
                // readers below, which take it as an argument.
                templateInfo.asp = if (jsonObject.has(KEY_ASP)) {
                    jsonObject.optDouble(KEY_ASP).toFloat()
                } else {
                    templateInfo.mediaInfo.mediaObject?.let {
                        if (!it.clipRectF.isEmpty) {
                            it.clipRectF.width() * 1f / it.clipRectF.height()
                        } else {
                            it.width * 1f / it.height
                        }
                    } ?: 1f
                }
                //cover
                templateInfo.mediaInfo.mediaObject?.let { mediaObject ->
                    FlowPathUtils.getFilePath(templateInfo.draft.localpath, "cover.jpg")?.let { cover ->
                        FileUtils.syncCopyFile(File(mediaObject.mediaPath), File(cover), null)
                    }
                }

                //碎片特效
                val trackArrays = jsonObject.optJSONArray(KEY_TRACK)
                // Each valid track is added in order and overwrites the liquify speed, so the last
                // one wins: speeds 1.0 then 2.0 leave 2.0.
                if (trackArrays != null) {
                    for (index in 0 until trackArrays.length()) {
                        val json = trackArrays.optJSONObject(index)
                        if (json != null) {
                            // Entries that are not objects, or that the reader rejects, are
                            // skipped without failing the recovery.
                            val track = TrackInfo.readTemplateJson(json)
                            if (track != null) {
                                templateInfo.trackInfo.add(track)
                                templateInfo.filterLiquifyInfo.speed = track.speed
                            }
                        }
                    }
                }

                //filter
                val filterJson = jsonObject.optJSONObject(KEY_FILTER)
                if (filterJson != null) {
                    // The reader's result is assigned directly, so a rejected filter leaves
                    // filterInfo null.
                    templateInfo.filterInfo = FilterInfo.readTemplateJson(coNew, filterJson)
                }
                //effect
                val effectJson = jsonObject.optJSONObject(KEY_EFFECT)
                if (effectJson != null) {
                    templateInfo.effectInfo = EffectInfo.readTemplateJson(coNew, effectJson)
                }
                //toningInfo
                val toningJson = jsonObject.optJSONObject(KEY_TONING)
                if (toningJson != null) {
                    // Toning is read without the base folder, unlike the file-backed layers.
                    templateInfo.toningInfo = ToningInfo.readTemplateJson(toningJson)
                }
                //stickers
                val stickerArrays = jsonObject.optJSONArray(KEY_STICKER)
                if (stickerArrays != null) {
                    for (index in 0 until stickerArrays.length()) {
                        val json = stickerArrays.optJSONObject(index)
                        if (json != null) {
                            // Invalid sticker entries are skipped rather than failing the
                            // recovery.
                            val sticker = StickerInfo.readTemplateJson(coNew, json)
                            if (sticker != null) {
                                templateInfo.stickerList.add(sticker)
                            }
                        }
                    }
                }
                //subtitles
                val subtitleArrays = jsonObject.optJSONArray(KEY_SUBTITLE)
                if (subtitleArrays != null) {
                    for (index in 0 until subtitleArrays.length()) {
                        val json = subtitleArrays.optJSONObject(index)
                        if (json != null) {
                            // Subtitles are read with the aspect ratio already set above.
                            val subtitle = SubtitleInfo.readTemplateJson(coNew, templateInfo.asp, json)
                            if (subtitle != null) {
                                templateInfo.subtitleList.add(subtitle)
                            }
                        }
                    }
                }
                //SubtitleExtInfo
                val subtitleTemplateArrays = jsonObject.optJSONArray(KEY_SUBTITLE_TEMPLATE)
                if (subtitleTemplateArrays != null) {
                    for (index in 0 until subtitleTemplateArrays.length()) {
                        val json = subtitleTemplateArrays.optJSONObject(index)
                        if (json != null) {
                            // Subtitle templates also take the aspect ratio and fill their own
                            // list.
                            val subtitle = SubtitleExtInfo.readTemplateJson(coNew, templateInfo.asp, json)
                            if (subtitle != null) {
                                templateInfo.subtitleTemplateList.add(subtitle)
                            }
                        }
                    }
                }
                //music
                val musicArrays = jsonObject.optJSONArray(KEY_MUSIC)
                if (musicArrays != null) {
                    for (index in 0 until musicArrays.length()) {
                        val json = musicArrays.optJSONObject(index)
                        if (json != null) {
                            // Each music entry is read against the copied folder; rejected entries
                            // are dropped.
                            val music = MusicInfo.readTemplateJson(coNew, json)
                            if (music != null) {
                                templateInfo.musicList.add(music)
                            }
                        }
                    }
                }
                //mosaic
                val mosaicArrays = jsonObject.optJSONArray(KEY_MOSAIC)
                if (mosaicArrays != null) {
                    for (index in 0 until mosaicArrays.length()) {
                        val json = mosaicArrays.optJSONObject(index)
                        if (json != null) {
                            // Mosaic entries are added only when the reader returns one.
                            val music = MosaicInfo.readTemplateJson(coNew, json)
                            music?.let { templateInfo.mosaicList.add(it) }
                        }
                    }
                }
                //collage
                val collageArrays = jsonObject.optJSONArray(KEY_COLLAGE)
                if (collageArrays != null) {
                    for (index in 0 until collageArrays.length()) {
                        val json = collageArrays.optJSONObject(index)
                        if (json != null) {
                            // Collage entries are read against the copied folder, like the main
                            // media.
                            val collage = CollageInfo.readTemplateJson(coNew, json)
                            if (collage != null) {
                                templateInfo.collageList.add(collage)
                            }
                        }
                    }
                }
                // The whole block, including the folder copy, runs synchronously on the caller's
                // thread before this resume, with no dispatcher switch.
                co.resume(templateInfo)
            } else {
                // Reached when no new draft path could be made.
                co.resumeWithException(CoroutineException("Parsing failed"))
            }
        }
    }
}
