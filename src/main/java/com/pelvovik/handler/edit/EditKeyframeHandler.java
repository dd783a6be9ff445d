package com.pelvovik.handler.edit;

import com.alvaza.models.MaskObject;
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
    private final VideoHandlerListener mListener;

    public EditKeyframeHandler(VideoHandlerListener listener) {
        mListener = listener;
    }

    /** Stores the mask frame (its geometry) at the playhead (relative to startMs) in the mask's key frames, keeping them in time order, and applies it to the mask. */
    private void addMaskFrame(MediaObject media, MaskObject.KeyFrame frame, int startMs, boolean refresh) {
        MaskObject mask = media.getMaskObject();
        if (mask == null) return;
        if (frame.getAtTime() < 0) {
            // a frame at time -1 carries only the style (invert, feather, edge) for the whole mask
            for (MaskObject.KeyFrame k : mask.getFrameList()) k.setInvert(frame.isInvert()).setFeather(frame.getFeather()).setEdgeSize(frame.getEdgeSize()).setEdgeColor(frame.getEdgeColor());
            mask.setFeather(frame.getFeather());
            mask.setEdgeSize(frame.getEdgeSize());
            mask.setEdgeColor(frame.getEdgeColor());
            mask.setInvert(frame.isInvert());
            if (refresh) media.refresh();
            return;
        }
        frame.setAtTime((mListener.getCurrentPosition() - startMs) / 1000f);
        java.util.List<MaskObject.KeyFrame> list = mask.getFrameList();
        for (int i = 0; i < list.size(); i++) if (Math.abs(list.get(i).getAtTime() - frame.getAtTime()) < 0.001f) list.remove(i--);
        int i = 0;
        while (i < list.size() && list.get(i).getAtTime() < frame.getAtTime()) i++;
        list.add(i, frame);
        mask.setCenter(frame.getCenter());
        mask.setSize(frame.getSize());
        mask.setAngle(frame.getAngle());
        mask.setCornerRadius(frame.getCornerRadius());
        mask.setFeather(frame.getFeather());
        mask.setEdgeSize(frame.getEdgeSize());
        mask.setEdgeColor(frame.getEdgeColor());
        mask.setInvert(frame.isInvert());
        if (refresh) media.refresh();
    }

    public void addKeyframePIP(CollageInfo info, MaskObject.KeyFrame frame, boolean refresh) {
        addMaskFrame(info.getMediaObject(), frame, (int) info.getStart(), refresh);
    }

    public void addKeyFrameMedia(MediaObject media, MaskObject.KeyFrame frame, int[] indexTime, boolean refresh) {
        addMaskFrame(media, frame, indexTime[0], refresh);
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
