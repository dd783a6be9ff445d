/* Stand-in for the outside AlvaZa SDK class CaptionExtObject: only the members this app calls; a text caption on the video that keeps its labels, rect (fractions), scale, rotation, timeline (seconds), frames and animations, and tells registered receivers when it is measured. */
package com.alvaza.models.caption;

import android.content.BroadcastReceiver;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CaptionExtObject {
    private String id = UUID.randomUUID().toString();
    private final ArrayList<CaptionItem> labels = new ArrayList<>();
    private final ArrayList<CaptionLiteObject> liteList = new ArrayList<>();
    private final transient List<BroadcastReceiver> receivers = new ArrayList<>();
    private RectF showRectF = new RectF(0.3f, 0.4f, 0.7f, 0.6f), originShow, ninePatch, textRect;
    private float scale = 1, rotateCaption, startTimeline, endTimeline, ninePatchWidth, ninePatchHeight;
    private boolean autoSize;
    private int index;
    private SparseArray<FrameInfo> frames;
    private List<TimeArray> timeArrays;
    private List<AnimationObject> keyAnimate;
    private Object normalAnimate;
    private transient VirtualVideoView view;

    public CaptionExtObject() {}

    public CaptionExtObject(CaptionExtObject o) {
        for (CaptionItem item : o.labels) labels.add(item.copy());
        showRectF = new RectF(o.showRectF);
        originShow = o.originShow == null ? null : new RectF(o.originShow);
        scale = o.scale; rotateCaption = o.rotateCaption; startTimeline = o.startTimeline; endTimeline = o.endTimeline;
        autoSize = o.autoSize; index = o.index; frames = o.frames; timeArrays = o.timeArrays;
        ninePatch = o.ninePatch; textRect = o.textRect; ninePatchWidth = o.ninePatchWidth; ninePatchHeight = o.ninePatchHeight;
        keyAnimate = o.keyAnimate == null ? null : new ArrayList<>(o.keyAnimate);
        normalAnimate = o.normalAnimate; view = o.view;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void addLabel(CaptionItem item) { labels.add(item); }
    public List<CaptionItem> getCaptionAll() { return labels; }
    public CaptionItem getCaptionItem() { return labels.isEmpty() ? null : labels.get(0); }
    public String getText() { return labels.isEmpty() ? null : labels.get(0).getTextContent(); }
    public void setText(String text) { if (!labels.isEmpty()) labels.get(0).setTextContent(text); }
    public int getIndex() { return index; }
    public void setIndex(int i) { index = i; }
    public boolean isAutoSize() { return autoSize; }
    public void setAutoSize(boolean b) { autoSize = b; }
    public boolean isCaptionLite() { return false; }
    public RectF getShowRectF() { return showRectF; }
    public RectF getOriginShow() { return originShow; }
    public void setOriginalRectF(RectF show) { setOriginalRectF(null, show); }
    public void setOriginalRectF(RectF original, RectF show) {
        originShow = original == null ? null : new RectF(original);
        if (show != null) showRectF = new RectF(show);
    }
    public void refreshShowRectF(RectF rect, boolean keepRatio) { if (rect != null) showRectF = new RectF(rect); refresh(false, false); }
    public PointF getCenter() { return new PointF(showRectF.centerX(), showRectF.centerY()); }
    public void setCenter(PointF c) { showRectF.offset(c.x - showRectF.centerX(), c.y - showRectF.centerY()); }
    public float getScale() { return scale; }
    public void setScale(float s) { scale = s; }
    public float getRotateCaption() { return rotateCaption; }
    public void setRotateCaption(float r) { rotateCaption = r; }
    public void setTimeline(float start, float end) { startTimeline = start; endTimeline = end; }
    public float getStartTimeline() { return startTimeline; }
    public float getEndTimeline() { return endTimeline; }
    public void setNinePatch(RectF patch, RectF text, float width, float height) {
        ninePatch = patch; textRect = text; ninePatchWidth = width; ninePatchHeight = height;
    }
    public void setFrameArray(SparseArray<FrameInfo> frames, List<TimeArray> times) { this.frames = frames; timeArrays = times; }
    public void setKeyAnimate(List<AnimationObject> list) { keyAnimate = list; }
    public List<AnimationObject> getKeyFrameAnimateList() { return keyAnimate; }
    public Object getNormalAnimate() { return normalAnimate; }
    public void setNormalAnimate(Object anim) { normalAnimate = anim; }
    public ArrayList<CaptionLiteObject> getCaptionLiteList(boolean refresh) { return liteList; }
    public ArrayList<LabelObject> getLabelObjectList(boolean refresh) { return new ArrayList<>(); }
    public void removeListLiteObject() { liteList.clear(); }
    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) { this.view = view; }
    public void reset() { labels.clear(); liteList.clear(); keyAnimate = null; frames = null; timeArrays = null; ninePatch = null; }

    public void refresh(boolean measure, boolean fast) { if (view != null) view.refresh(); }
    public boolean refreshFontSize() { return false; }
    public void refreshSize() { refresh(false, false); }

    public void refreshMeasuring() {
        refresh(true, false);
        List<BroadcastReceiver> targets = new ArrayList<>(receivers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BroadcastReceiver r : targets) r.onReceive(AlvaZa.getContext(), new LabelStatusUpdatedIntent());
        });
    }

    public String registered(BroadcastReceiver r) {
        if (r == null) return null;
        if (!receivers.contains(r)) receivers.add(r);
        return "com.alvaza.caption." + id;
    }
    public void unRegistered(BroadcastReceiver r) { receivers.remove(r); }
    public void cutoverCaption(BroadcastReceiver r) { receivers.clear(); registered(r); refreshMeasuring(); }
}
