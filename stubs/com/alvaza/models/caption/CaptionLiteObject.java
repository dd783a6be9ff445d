/* Stand-in for the outside AlvaZa SDK class CaptionLiteObject: only the members this app calls; a sticker or subtitle layer (image frames) that keeps its placement, timeline, animation and internal binding. */
package com.alvaza.models.caption;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.models.BlendParameters;
import com.alvaza.models.FlipType;

import java.util.ArrayList;
import java.util.List;

public class CaptionLiteObject {
    private String path;
    private final List<String> framePaths = new ArrayList<>();
    private final List<Float> frameTimes = new ArrayList<>();
    private byte[] bytes;
    private int angle, animType, animId;
    private float timelineStart, timelineEnd, animDuration, cycleDuration;
    private RectF showRectF = new RectF(0, 0, 1, 1);
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private BlendParameters blendParameters;
    private Object bound;

    public CaptionLiteObject(Context context, String path) { this.path = path; }

    public String getPath() { return path; }
    public byte[] getBytes() { return bytes; }
    public void addMediaFilePath(float time, String path) { frameTimes.add(time); framePaths.add(path); }
    public int getAngle() { return angle; }
    public void setAngle(int a) { angle = a; }
    public RectF getShowRectF() { return showRectF; }
    public void setShowRectF(RectF r) { showRectF = new RectF(r); }
    public FlipType getFlipType() { return flipType; }
    public void setFlipType(FlipType t) { flipType = t; }
    public BlendParameters getBlendParameters() { return blendParameters; }
    public void setBlendParameters(BlendParameters p) { blendParameters = p; }
    public void setTimelineRange(float start, float end) { timelineStart = start; timelineEnd = end; }
    public float getTimelineStart() { return timelineStart; }
    public float getTimelineEnd() { return timelineEnd; }
    public void setAnimation(int type, int animId, float duration, float cycle) {
        animType = type; this.animId = animId; animDuration = duration; cycleDuration = cycle;
    }
    public boolean isAnimTypeByAnimationList() { return animId != 0; }
    public void bindInternalObject(Object o) { bound = o; }
    public Object getBindInternalObject() { return bound; }
}
