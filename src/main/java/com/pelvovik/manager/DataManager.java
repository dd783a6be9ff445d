package com.pelvovik.manager;

import com.alvaza.VirtualVideo;
import com.alvaza.models.EffectInfo;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;

/** Puts edit data into the engine's video. */
public class DataManager {
    /** The watermark picture is a picture-in-picture over the whole video. */
    public static void insertWatermark(VirtualVideo video, CollageInfo info) { video.addPIPMediaObject(info.getMediaObject()); }

    public static void removeWatermark(VirtualVideo video, CollageInfo info) { video.deletePIPMediaObject(info.getMediaObject()); }

    /** Picture-in-picture, watermark, effects and captions of the edit data into the preview video (time ms and seek: where the preview stands). */
    public static void loadPreview(VirtualVideo video, EditDataHandler data, int time, boolean seek) {
        for (CollageInfo c : data.getCollageList()) video.addPIPMediaObject(c.getMediaObject());
        if (data.getWatermark() != null) insertWatermark(video, data.getWatermark());
        for (EffectInfo e : data.getEffectList()) video.addEffect(e);
        for (WordInfoExt w : data.getWordNewList()) video.addSubTemplate(w.getCaption());
        for (WordTemplateInfo w : data.getWordTemplateList()) video.addSubTemplate(w.getCaption());
    }
}
