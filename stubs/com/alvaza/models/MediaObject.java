/* Stand-in for the outside AlvaZa SDK class MediaObject: only the members this app calls; one clip (video or image) that keeps its trim (a video's within the clip), timeline, speed, volume, crop, placement and effects (times in seconds). */
package com.alvaza.models;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.MediaEngine;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaObject implements Parcelable, Cloneable {
    private String mediaPath;
    private MediaType mediaType;
    private int width, height, angle, showAngle, mixFactor = 100, musicNsLevel;
    private float intrinsicDuration, trimStart, trimEnd = -1, timelineFrom, timelineTo, speed = 1, pitch;
    private float alpha = 1, audioFadeIn, audioFadeOut;
    private boolean hasAudio, audioMute, speedHoldPitch, blendEnabled, clearImageDefaultAnimation;
    private List<PointF> speedCurvePoints;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private RectF clipRectF, showRectF;
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private AspectRatioFitMode fitMode;
    private List<VisualFilterConfig> filterList = new ArrayList<>();
    private VisualFilterConfig.ChromaKey chromaKey;
    private BlendParameters blendParameters;
    private MaskObject maskObject;
    private ArrayList<EffectInfo> effectInfos;
    private List<AnimationGroup> animGroupList = new ArrayList<>();
    private Map<Integer, float[]> animations = new HashMap<>();
    private transient Object tag;
    private transient ExtraDrawFrameListener extraDrawListener;

    public MediaObject(String path) {
        if (!MediaEngine.exists(path)) throw new InvalidArgumentException("media not found: " + path);
        mediaPath = path;
        MediaEngine.Info info = MediaEngine.probe(path);
        if (!info.media) throw new InvalidArgumentException("not media: " + path);
        mediaType = info.image ? MediaType.MEDIA_IMAGE_TYPE : MediaType.MEDIA_VIDEO_TYPE;
        width = info.width;
        height = info.height;
        hasAudio = info.hasAudio;
        intrinsicDuration = info.image ? 3 : info.duration;
    }

    public MediaObject(Context context, String path) { this(path); }

    public MediaObject copy() {
        try {
            MediaObject m = (MediaObject) super.clone();
            m.clipRectF = clipRectF == null ? null : new RectF(clipRectF);
            m.showRectF = showRectF == null ? null : new RectF(showRectF);
            m.filterList = new ArrayList<>(filterList);
            m.animGroupList = new ArrayList<>(animGroupList);
            m.animations = new HashMap<>(animations);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getMediaPath() { return mediaPath; }
    public MediaType getMediaType() { return mediaType; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean hasAudio() { return hasAudio && mediaType == MediaType.MEDIA_VIDEO_TYPE; }
    public float getIntrinsicDuration() { return intrinsicDuration; }
    public void setIntrinsicDuration(float d) { intrinsicDuration = d; }
    // a video's range stays within the clip
    public void setTimeRange(float start, float end) {
        if (mediaType == MediaType.MEDIA_VIDEO_TYPE && intrinsicDuration > 0) end = Math.min(end, intrinsicDuration);
        trimStart = start;
        trimEnd = end;
    }
    public float getTrimStart() { return trimStart; }
    public float getTrimEnd() { return trimEnd < 0 ? intrinsicDuration : trimEnd; }
    public void setTimelineRange(float from, float to) { timelineFrom = from; timelineTo = to; }
    public float getTimelineFrom() { return timelineFrom; }
    public float getTimelineTo() { return timelineTo; }
    public float getDurationNoneSpeed() { return Math.max(0, getTrimEnd() - trimStart); }
    public float getDuration() { return timelineTo > timelineFrom ? timelineTo - timelineFrom : getDurationNoneSpeed() / speed; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed > 0 ? speed : 1; }
    public void setSpeed(float speed, boolean holdPitch) { setSpeed(speed); speedHoldPitch = holdPitch; }
    public void setSpeed(List<PointF> curve) { speedCurvePoints = curve; }
    public boolean getSpeedHoldPitch() { return speedHoldPitch; }
    public List<PointF> getSpeedCurvePoints() { return speedCurvePoints; }
    public int getMixFactor() { return mixFactor; }
    public void setMixFactor(int f) { mixFactor = f; }
    public boolean isAudioMute() { return audioMute; }
    public void setAudioMute(boolean mute) { audioMute = mute; }
    public float getAudioFadeIn() { return audioFadeIn; }
    public void setAudioFadeIn(float t) { audioFadeIn = t; }
    public float getAudioFadeOut() { return audioFadeOut; }
    public void setAudioFadeOut(float t) { audioFadeOut = t; }
    public int getMusicNsLevel() { return musicNsLevel; }
    public void setMusicNsLevel(int level) { musicNsLevel = level; }
    public MusicFilterType getMusicFilterType() { return musicFilterType; }
    public float getPitch() { return pitch; }
    public void setMusicFilterType(MusicFilterType type, float pitch) { musicFilterType = type; this.pitch = pitch; }
    public RectF getClipRectF() { return clipRectF != null ? clipRectF : new RectF(0, 0, getWidth(), getHeight()); }
    public void setClipRectF(RectF r) { clipRectF = r == null ? null : new RectF(r); }
    public void setClipRect(Rect r) { clipRectF = r == null ? null : new RectF(r); }
    public RectF getShowRectF() { return showRectF != null ? showRectF : new RectF(0, 0, 1, 1); }
    public void setShowRectF(RectF r) { showRectF = r == null ? null : new RectF(r); }
    public RectF getCoreShowRectF() { return showRectF != null ? new RectF(showRectF) : new RectF(0, 0, 1, 1); }
    public int getAngle() { return angle; }
    public void setAngle(int a) { angle = a; }
    public int getShowAngle() { return showAngle; }
    public void setShowAngle(int a) { showAngle = a; }
    public FlipType getFlipType() { return flipType; }
    public void setFlipType(FlipType t) { flipType = t; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float a) { alpha = a; }
    public void setAspectRatioFitMode(AspectRatioFitMode mode) { fitMode = mode; }
    public List<VisualFilterConfig> getFilterList() { return filterList; }
    public void changeFilterList(List<VisualFilterConfig> list) { filterList = list == null ? new ArrayList<>() : new ArrayList<>(list); }
    public void changeFilter(int id, float value) {
        for (VisualFilterConfig f : filterList) if (f.getId() == id) { f.setDefaultValue(value); return; }
        filterList.add(new VisualFilterConfig(id, value));
    }
    public VisualFilterConfig.ChromaKey getChromaKey() { return chromaKey; }
    public void setChromaKey(VisualFilterConfig.ChromaKey key) { chromaKey = key; }
    public BlendParameters getBlendParameters() { return blendParameters; }
    public void setBlendParameters(BlendParameters p) { blendParameters = p; }
    public boolean isBlendEnabled() { return blendEnabled; }
    public void setBlendEnabled(boolean b) { blendEnabled = b; }
    public MaskObject getMaskObject() { return maskObject; }
    public void setMaskObject(MaskObject m) { maskObject = m; }
    public ArrayList<EffectInfo> getEffectInfos() { return effectInfos; }
    public void setEffectInfos(ArrayList<EffectInfo> list) { effectInfos = list; }
    public List<AnimationGroup> getAnimGroupList() { return animGroupList; }
    public void setAnimationList_2(List<AnimationObject> list) {
        animGroupList.clear();
        if (list != null && !list.isEmpty()) animGroupList.add(new AnimationGroup(list));
    }
    public void setAnimation_2(int type, int animId, float duration) { animations.put(type, new float[]{animId, duration}); }
    public void setClearImageDefaultAnimation(boolean clear) { clearImageDefaultAnimation = clear; }
    public void setExtraDrawListener(ExtraDrawFrameListener l) { extraDrawListener = l; }
    public ExtraDrawFrameListener getExtraDrawListener() { return extraDrawListener; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void refresh() {}

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override public MediaObject createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), MediaObject.class); }
        @Override public MediaObject[] newArray(int size) { return new MediaObject[size]; }
    };
}
