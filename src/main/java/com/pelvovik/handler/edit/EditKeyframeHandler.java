package com.pelvovik.handler.edit;

import com.alvaza.models.MediaObject;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;

/**
 * Writes the current value of a clip or picture-in-picture as a key frame at the playhead when that object is
 * animated by key frames. The engine stand-in keeps no key-frame lists on its media, so no object is animated
 * and a changed value simply holds for the whole object.
 */
public class EditKeyframeHandler {
    public EditKeyframeHandler(VideoHandlerListener listener) {
    }

    public void addKeyframePIP(CollageInfo info, boolean refresh) {
        if (refresh) info.getMediaObject().refresh();
    }

    public void addKeyframeMusic(SoundInfo info, boolean refresh) {
    }

    public void addKeyframeMedia(MediaObject media, int[] indexTime, boolean refresh) {
        if (refresh) media.refresh();
    }
}
