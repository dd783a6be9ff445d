package com.pelvovik.manager;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;

import java.util.ArrayList;

/** Puts edit data into the engine's video. */
public class DataManager {
    /** The watermark picture is a picture-in-picture over the whole video. */
    public static void insertWatermark(VirtualVideo video, CollageInfo info) { video.addPIPMediaObject(info.getMediaObject()); }

    public static void removeWatermark(VirtualVideo video, CollageInfo info) { video.deletePIPMediaObject(info.getMediaObject()); }

    /**
     * Everything the edit data holds over the scenes, into a preview or export video: picture-in-picture, watermark, effects,
     * captions, doodles, blur/mosaic regions, music, sound effects, dubbing, voice-over and the original sound's mix (time ms and
     * seek: where the preview stands).
     */
    public static void loadPreview(VirtualVideo video, EditDataHandler data, int time, boolean seek) {
        for (CollageInfo c : data.getCollageList()) video.addPIPMediaObject(c.getMediaObject());
        if (data.getWatermark() != null) insertWatermark(video, data.getWatermark());
        for (EffectInfo e : data.getEffectList()) video.addEffect(e);
        for (WordInfoExt w : data.getWordNewList()) video.addSubTemplate(w.getCaption());
        for (WordTemplateInfo w : data.getWordTemplateList()) video.addSubTemplate(w.getCaption());
        for (GraffitiInfo g : data.getGraffitiList()) video.addSubtitle(g.getLiteObject());
        for (MOInfo m : data.getMaskList()) video.addDewatermark(m.getObject());
        ArrayList<SoundInfo> sounds = new ArrayList<>(data.getMusicInfoList());
        sounds.addAll(data.getSoundList());
        sounds.addAll(data.getCvList());
        for (SoundInfo s : sounds) if (s.getMusic() != null) video.addMusic(s.getMusic());
        for (AudioInfo a : data.getAudioList()) {
            Music music = VirtualVideo.createMusic(a.getPath());
            music.setTimelineRange(a.getStartRecordTime() / 1000f, a.getEndRecordTime() / 1000f);
            video.addMusic(music);
        }
        video.setOriginalMixFactor(data.isMute() ? 0 : data.getFactor());
    }
}
