/*
 * Holds one music resource for template export and import: a local audio path, a lazily built
 * Music, and that Music's mix settings. moveFile places the audio in a template folder under a
 * hashed name and records the relative path in movePath. toTemplateJson writes output only once
 * that path is set, so moveFile must succeed first. readTemplateJson does the reverse: it resolves
 * the stored path against a root, rebuilds the object and applies the stored settings to its
 * Music.
 */
package com.dalrivio.veflow.bean.data

import android.net.Uri
import com.alvaza.Music
import com.alvaza.VirtualVideo
import com.alvaza.models.MusicFilterType
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

class MusicInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {
    /**
     * Defaults to a path derived from networkData.file; readTemplateJson and onCopy overwrite it.
     */
    var localPath: String? = FlowPathUtils.getMusicPath(networkData.file)
    var mMusicInfo: Music? = null
    /**
     * Set only by a successful moveFile and read by toTemplateJson; the field is transient so Java
     * serialization skips it, and onCopy does not carry it over.
     */
    @Transient
    private var movePath: String? = null

    init {
        markName = networkData.name
    }

    /**
     * Creates the Music from localPath on the first call only, retrying while creation yields
     * null; every call then resets the timeline to 0..duration, so the last caller's duration
     * wins.
     */
    fun getMusic(duration: Float): Music? {
        if (mMusicInfo == null) {
            mMusicInfo = VirtualVideo.createMusic(localPath)
        }
        mMusicInfo?.apply {
            setTimelineRange(0f, duration)
            setEnableRepeat(true)
        }
        return mMusicInfo
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.run {
            // A URI string is turned into an absolute path when UriUtils can resolve it, otherwise
            // the raw string is used as a file path.
            val file = if (UriUtils.isUri(this)) {
                val uri = Uri.parse(this)
                UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.run {
                    File(this)
                } ?: File(this)
            } else {
                File(this)
            }
            val fileName = file.name
            // Takes the text from the last dot and lowercases it, e.g. "Song.MP3" gives ".mp3".
            val fileSuffix = fileName.substring(min(max(fileName.lastIndexOf("."), 0), fileName.length)).lowercase()
            if (file.exists()) {
                // The target is relative to rootPath and built from the name's hashCode, so the
                // same file name always maps to the same target.
                val tPath = subdirectory + "/" + fileName.hashCode() + fileSuffix
                if (TemplateHelper.moveFile(file, File(rootPath, tPath))) {
                    movePath = tPath
                    return true
                }
            }
        }
        // Reached when localPath is null, the file is missing or the move fails; movePath keeps
        // its earlier value.
        return false
    }

    /**
     * movePath is not copied, so the copy must go through moveFile before toTemplateJson returns
     * anything.
     */
    fun onCopy(): MusicInfo {
        val instance = MusicInfo(sort, networkData)
        instance.markName = markName
        instance.markCover = markCover
        instance.markCoverId = markCoverId
        instance.localPath = localPath
        instance.mMusicInfo = mMusicInfo?.copy()
        return instance
    }

    companion object {
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"

        private const val KEY_VOLUME = "volume"
        private const val KEY_DENOISE_LEVEL = "denoiseLevel"
        private const val KEY_SPEED = "speed"
        private const val KEY_AUDIO_FILTER_TYPE = "audioFilterType"
        private const val KEY_HEAD_FADE_DURATION = "fadeInDuration"
        private const val KEY_END_FADE_DURATION = "fadeOutDuration"
        private const val KEY_PITCH = "pitch"
        private const val KEY_FOLDER_PATH = "folderPath"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MusicInfo? {
            // Returns null when the path can't be resolved or no file exists there.
            FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))?.run {
                if (this.fileExists()) {
                    val sort = Sort(
                        json.optString(KEY_CATEGORY_ID),
                        File(this).name
                    )
                    val networkData = NetworkData(
                        json.optString(KEY_RESOURCE_ID)
                    )
                    val musicInfo = MusicInfo(sort, networkData).apply {
                        localPath = this@run
                    }
                    // Builds the Music with a 0..10 timeline; a later getMusic call replaces that
                    // range.
                    val music = musicInfo.getMusic(10f)
                    music?.apply {
                        // Volume is stored as a fraction and held as a percentage: 0.8 becomes 80,
                        // and toTemplateJson divides by 100f to give 0.8 back; a missing key gives
                        // NaN, which toInt turns into 0.
                        mixFactor = (json.optDouble(KEY_VOLUME) * 100).toInt()
                        speed = json.optDouble(KEY_SPEED).toFloat()
                        musicNsLevel = json.optInt(KEY_DENOISE_LEVEL)
                        setFadeInOut(
                            json.optDouble(KEY_HEAD_FADE_DURATION).toFloat(),
                            json.optDouble(KEY_END_FADE_DURATION).toFloat()
                        )
                        // The stored int is mapped to an enum name; valueOf throws
                        // IllegalArgumentException if that name is not a MusicFilterType constant,
                        // and nothing here catches it.
                        setMusicFilter(
                            MusicFilterType.valueOf(TemplateHelper.getAudioFilterType(json.optInt(KEY_AUDIO_FILTER_TYPE))),
                            json.optDouble(KEY_PITCH).toFloat()
                        )
                    }
                    return musicInfo
                }
            }

            return null
        }
    }

    /**
     * Returns null until moveFile has succeeded; if no Music exists yet, only the path and ids are
     * written, and a JSONException also yields null.
     */
    override fun toTemplateJson(): JSONObject? {
        movePath?.run {
            val instance = JSONObject()
            try {
                instance.apply {
                    // Writes the relative movePath so readTemplateJson can resolve it against a
                    // different root.
                    put(KEY_FOLDER_PATH, movePath)
                    put(KEY_CATEGORY_ID, sort.id)
                    put(KEY_RESOURCE_ID, networkData.id)
                    mMusicInfo?.apply {
                        put(KEY_VOLUME, mixFactor / 100f)
                        put(KEY_DENOISE_LEVEL, musicNsLevel)
                        put(KEY_SPEED, speed)
                        put(KEY_AUDIO_FILTER_TYPE, TemplateHelper.getAudioIndex(musicFilter))
                        put(KEY_PITCH, pitch)
                        put(KEY_HEAD_FADE_DURATION, fadeInTime)
                        put(KEY_END_FADE_DURATION, fadeOutTime)
                    }
                }
                return instance
            } catch (e: JSONException) {
            }
        }
        return null
    }
}
