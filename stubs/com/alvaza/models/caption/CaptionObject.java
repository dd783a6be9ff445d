/* Stand-in for the outside AlvaZa SDK class CaptionObject: a list of caption pieces and the internal binding attached to it; placed in a rect (fractions), apply() (or leaving edit mode) puts its pieces into the bound video, removeCaption() takes them out. */
package com.alvaza.models.caption;

import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

import java.util.ArrayList;

public class CaptionObject {
    private final ArrayList<CaptionLiteObject> list = new ArrayList<>();
    private Object bound;
    private final RectF showRectF = new RectF(0.3f, 0.8f, 0.7f, 0.9f);
    private transient VirtualVideo video;

    public ArrayList<CaptionLiteObject> getList() { return list; }
    public void bindInternalObject(Object o) { bound = o; }
    public Object getBindInternalObject() { return bound; }
    public void apply(boolean sync) {}
    public RectF getShowRectF() { return showRectF; }
    public void setCenter(PointF c) { showRectF.offset(c.x - showRectF.centerX(), c.y - showRectF.centerY()); }
    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) { this.video = video; }
    public void quitEditCaptionMode(boolean apply) { if (apply) apply(); }
    public void removeCaption() { if (video != null) for (CaptionLiteObject c : list) video.deleteSubtitleObject(c); }
    public ArrayList<PointF> getListPoint() {
        RectF r = showRectF;
        ArrayList<PointF> l = new ArrayList<>();
        l.add(new PointF(r.left, r.top)); l.add(new PointF(r.right, r.top)); l.add(new PointF(r.right, r.bottom)); l.add(new PointF(r.left, r.bottom));
        return l;
    }
    public void apply() {
        if (video == null) return;
        for (CaptionLiteObject c : list) {
            c.setShowRectF(showRectF);
            video.updateSubtitleObject(c);
        }
    }
}
