/*
 * Pushes a ProjectDraft's contents into a VirtualVideo. loadFlow and loadShort build the video
 * from the draft, the upload methods rebuild one layer (effects or music) against a live
 * VirtualVideoView, and the sticker and collage methods update or remove single items. Every
 * effect list is built in the same order: liquify filter first, then the effect, filter and toning
 * entries, each skipped when its source or its result is null. All timing comes from
 * info.duration, which is written onto the media object and used as the end of every overlay
 * timeline. The upload methods clear their layer first and finish with an update call that takes
 * the view.
 */
package com.dalrivio.veflow.manager

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.EffectInfo
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.bean.data.CollageInfo
import com.dalrivio.veflow.bean.data.StickerInfo

object DataManager {

    fun loadFlow(virtualVideo: VirtualVideo, info: ProjectDraft) {
        // The draft's duration replaces the media's intrinsic duration before the scene is added;
        // a null mediaObject skips this step silently.
        info.mediaInfo.mediaObject?.intrinsicDuration = info.duration
        // loadShort calls refresh at this point, while this path calls clearAnim before the scene
        // is taken.
        info.mediaInfo.clearAnim()
        virtualVideo.addScene(info.mediaInfo.scene)
        val effectList = ArrayList<EffectInfo>()
        // Only the liquify filter is applied here; a null result from getEffect leaves the list
        // empty, so no effect is added.
        info.filterLiquifyInfo.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        // Effects reach the video in list order.
        for (effectInfo in effectList) {
            virtualVideo.addEffect(effectInfo)
        }
    }

    /**
     * Builds the full timeline in this order: scene, effects, stickers, subtitles, subtitle
     * templates, music, mosaics and collages, with each overlay spanning 0 to info.duration.
     */
    fun loadShort(virtualVideo: VirtualVideo, info: ProjectDraft) {

        val mediaInfo = info.mediaInfo
        mediaInfo.mediaObject?.intrinsicDuration = info.duration
        mediaInfo.refresh()
        virtualVideo.addScene(mediaInfo.scene)

        val effectList = ArrayList<EffectInfo>()
        info.filterLiquifyInfo.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        info.effectInfo?.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        info.filterInfo?.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        // Toning yields a list, so all of its entries come after the single liquify, effect and
        // filter entries.
        info.toningInfo?.getEffectList(info.duration)?.let {
            effectList.addAll(it)
        }

        for (effectInfo in effectList) {
            virtualVideo.addEffect(effectInfo)
        }

        // Each sticker contributes its caption pieces as subtitles and, when present, one
        // picture-in-picture media object; setTimeline runs first so both carry the 0 to duration
        // span.
        info.stickerList.forEach {
            it.setTimeline(0f, info.duration)
            for (lite in it.getCaptionList()) {
                virtualVideo.addSubtitle(lite)
            }
            it.getMediaObject()?.let { mediaObject ->
                virtualVideo.addPIPMediaObject(mediaObject)
            }
        }

        info.subtitleList.forEach {
            it.setTimeline(0f, info.duration)
            val caption = it.captionExtObject
            virtualVideo.addSubTemplate(caption)
        }

        // Templates set the timeline on their captionExtObject, whereas subtitles call setTimeline
        // on the item itself.
        info.subtitleTemplateList.forEach {
            it.captionExtObject.setTimeline(0f, info.duration)
            val caption = it.captionExtObject
            virtualVideo.addSubTemplate(caption)
        }


        info.musicList.forEach {
            val music = it.getMusic(info.duration)
            // A track the video rejects with InvalidArgumentException is logged and skipped, so
            // the remaining tracks are still added; a null from getMusic is skipped without
            // logging.
            try {
                music?.let {
                    virtualVideo.addMusic(music)
                }
            } catch (e: InvalidArgumentException) {
                log(e)
            }
        }

        info.mosaicList.forEach {
            it.setTimeline(0f, info.duration)
            virtualVideo.addDewatermark(it.markObject)
        }

        info.collageList.forEach {
            it.setTimeline(0f, info.duration)
            virtualVideo.addPIPMediaObject(it.mediaObject)
        }
    }

    /**
     * Sends an existing sticker's captions to the video through fastCaptionLite when fast is true,
     * otherwise through updateSubtitleObject, then passes its media object to
     * updatePIPMediaObject; a null info does nothing, and a null video turns each call into a
     * no-op.
     */
    fun inertSticker(virtualVideo: VirtualVideo?, info: StickerInfo?, fast: Boolean = false) {
        info?.let { stickerInfo ->
            stickerInfo.getCaptionList().forEach { captionLiteObject ->
                if (fast) {
                    virtualVideo?.fastCaptionLite(captionLiteObject)
                } else {
                    virtualVideo?.updateSubtitleObject(captionLiteObject)
                }
            }

            stickerInfo.getMediaObject()?.let { mediaObject ->
                virtualVideo?.updatePIPMediaObject(mediaObject)
            }
        }
    }

    /**
     * Handles captions the same way as inertSticker, but only refreshes the media object in place
     * instead of passing it to updatePIPMediaObject.
     */
    fun updateSticker(virtualVideo: VirtualVideo?, info: StickerInfo?, fast: Boolean = false) {
        info?.let { stickerInfo ->
            stickerInfo.getCaptionList().forEach { captionLiteObject ->
                if (fast) {
                    virtualVideo?.fastCaptionLite(captionLiteObject)
                } else {
                    virtualVideo?.updateSubtitleObject(captionLiteObject)
                }
            }

            stickerInfo.getMediaObject()?.refresh()
        }
    }

    /**
     * Removes every caption piece and the media object of the sticker; a null info or video makes
     * this a no-op.
     */
    fun deleteSticker(virtualVideo: VirtualVideo?, info: StickerInfo?) {
        info?.let { stickerInfo ->
            stickerInfo.getCaptionList().forEach { captionLiteObject ->
                virtualVideo?.deleteSubtitleObject(captionLiteObject)
            }

            stickerInfo.getMediaObject()?.let { mediaObject ->
                virtualVideo?.deletePIPMediaObject(mediaObject)
            }
        }
    }

    /**
     * Touches only the collage's picture-in-picture object; nothing happens when info, its
     * mediaObject or the video is null.
     */
    fun updateCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        info?.let { stickerInfo ->
            stickerInfo.mediaObject?.let { mediaObject ->
                virtualVideo?.updatePIPMediaObject(mediaObject)
            }
        }
    }

    /**
     * Counterpart of updateCollage that removes the collage's media object from the video.
     */
    fun deleteCollage(virtualVideo: VirtualVideo?, info: CollageInfo?) {
        info?.let { stickerInfo ->
            stickerInfo.mediaObject?.let { mediaObject ->
                virtualVideo?.deletePIPMediaObject(mediaObject)
            }
        }
    }

    /**
     * clearEffects runs first and updateEffects runs last; between them the same liquify-only list
     * as loadFlow is added.
     */
    fun uploadFlow(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearEffects(view)
        val effectList = ArrayList<EffectInfo>()
        info.filterLiquifyInfo.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        for (effectInfo in effectList) {
            virtualVideo.addEffect(effectInfo)
        }
        virtualVideo.updateEffects(view)
    }

    /**
     * Clears effects, re-adds the liquify, effect, filter and toning entries in the same order as
     * loadShort, then calls updateEffects with the view.
     */
    fun uploadEffect(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearEffects(view)
        val effectList = ArrayList<EffectInfo>()
        info.filterLiquifyInfo.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        info.effectInfo?.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        info.filterInfo?.getEffect(info.duration)?.let {
            effectList.add(it)
        }

        info.toningInfo?.getEffectList(info.duration)?.let {
            effectList.addAll(it)
        }

        for (effectInfo in effectList) {
            virtualVideo.addEffect(effectInfo)
        }
        virtualVideo.updateEffects(view)
    }

    /**
     * Music is cleared and rebuilt from musicList with the same per-track error handling as
     * loadShort, then updateMusic is called with the view.
     */
    fun uploadMusic(virtualVideo: VirtualVideo, view: VirtualVideoView, info: ProjectDraft) {
        virtualVideo.clearMusic()
        info.musicList.forEach {
            val music = it.getMusic(info.duration)
            try {
                music?.let {
                    virtualVideo.addMusic(music)
                }
            } catch (e: InvalidArgumentException) {
                log(e)
            }
        }
        virtualVideo.updateMusic(view)
    }
}
