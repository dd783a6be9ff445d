/* Stand-in for the outside AlvaZa SDK class DewatermarkObject: only the members this app calls; a blur, mosaic or watermark-removal region (fractions of the frame) over a timeline range, applied at export. */
package com.alvaza.models;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;

public class DewatermarkObject {
    public enum Type { blur, mosaic, watermark }

    private Type type = Type.blur;
    private RectF rect = new RectF(0.4f, 0.4f, 0.6f, 0.6f);
    private float timelineStart, timelineEnd, value = 0.5f;
    private transient VirtualVideoView view;

    public void setMORectF(Type type, RectF rect) {
        if (rect == null || rect.isEmpty()) throw new InvalidArgumentException("empty region");
        this.type = type;
        setShowRectF(rect);
    }

    public void setShowRectF(RectF rect) {
        this.rect = new RectF(rect);
        if (view != null) view.refresh();
    }

    public Type getType() { return type; }
    public RectF getShowRectF() { return rect; }
    public void setTimelineRange(float start, float end) { timelineStart = start; timelineEnd = end; }
    public float getTimelineStart() { return timelineStart; }
    public float getTimelineEnd() { return timelineEnd; }
    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }
    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) { this.view = view; }
    public void moveToDraft(String path) {}
    public void remove() { view = null; }
    public void quitEditCaptionMode(boolean quit) {}
}
