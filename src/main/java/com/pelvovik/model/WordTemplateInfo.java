/*
 * Models an animated text template placed on the timeline, with times in ms, text, hint, dubbing
 * path, template folder and three maps from label index to animation. The engine caption is made
 * lazily with one label. recoverTemplate grows it to one label per template line and sets its
 * timeline, and refreshAnim then pushes each map entry to its label. copy gives the clone its own
 * caption and maps, while strings and numbers are carried over as they are.
 */
package com.pelvovik.model;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/** An animated text template on the timeline (ms) with its text, placeholder text and optional dubbing. */
public class WordTemplateInfo implements Cloneable {
    /** Same text, time, template and animations (with a copy of the engine caption). */
    public WordTemplateInfo copy() {
        // clone copies fields shallowly, so the caption and the three maps are replaced here;
        // without that, editing the copy's animations would also change the original. The class
        // implements Cloneable, so clone does not throw and the catch is not reached.
        try {
            WordTemplateInfo w = (WordTemplateInfo) clone();
            w.mCaption = new CaptionExtObject(getCaption());
            w.mAnimIn = new HashMap<>(mAnimIn);
            w.mAnimOut = new HashMap<>(mAnimOut);
            w.mAnimGroup = new HashMap<>(mAnimGroup);
            return w;
        } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
    }

    /** Seconds. */
    public float getDuration() { return (mEnd - mStart) / 1000f; }

    /**
     * Each instance takes an id from Utils.getRandomId when created. A clone keeps the same id
     * until setId is called, which matters because ReplaceMedia builds "wt" plus this id as a slot
     * identifier.
     */
    private int mId = Utils.getRandomId(), mStart, mEnd;
    private String mText, mHint, mSpeechPath;
    private boolean mCv;

    public int getId() { return mId; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    /**
     * Stores milliseconds here and gives the engine the same range through Utils.ms2s. getCaption
     * creates the caption first if there is none yet.
     */
    public void setTimeline(int start, int end) {
        mStart = start;
        mEnd = end;
        getCaption().setTimeline(Utils.ms2s(start), Utils.ms2s(end));
    }

    public String getHintText() { return mHint; }

    public String getText() { return mText; }

    public void setSpeechPath(String path) { mSpeechPath = path; }

    public String getSpeechPath() { return mSpeechPath; }

    public void setCv(boolean cv) { mCv = cv; }

    public boolean isCv() { return mCv; }

    private String mLocalPath, mSceneId;
    private float mPreviewAsp;
    /**
     * Keys are indexes into getCaption().getCaptionAll(). The three maps feed engine animation
     * slots 1, 2 and 3 in refreshAnim.
     */
    private HashMap<Integer, AnimInfo> mAnimIn = new HashMap<>(), mAnimOut = new HashMap<>(), mAnimGroup = new HashMap<>();
    private CaptionExtObject mCaption;

    /** The engine caption; one label per text line of the template (key of the animation maps). */
    public CaptionExtObject getCaption() {
        // The caption is created on first use with a single label, so index 0 always exists.
        if (mCaption == null) {
            mCaption = new CaptionExtObject();
            mCaption.addLabel(new CaptionItem());
        }
        return mCaption;
    }

    /** The template's unpacked folder (config.json). */
    public String getLocalPath() { return mLocalPath; }

    public void setLocalPath(String path) { mLocalPath = path; }

    public HashMap<Integer, AnimInfo> getAnimInList() { return mAnimIn; }

    public HashMap<Integer, AnimInfo> getAnimOutList() { return mAnimOut; }

    public HashMap<Integer, AnimInfo> getAnimGroupList() { return mAnimGroup; }

    /** Hands each line's in (1), out (2) and loop (3) animation to the engine label. */
    public void refreshAnim() {
        // The label list is read once per call, so labels added later need another refreshAnim
        // call.
        java.util.List<CaptionItem> labels = getCaption().getCaptionAll();
        // Java cannot create a generic array, so a raw HashMap array is used; its position t
        // selects engine slot t + 1.
        HashMap<Integer, AnimInfo>[] maps = new HashMap[]{mAnimIn, mAnimOut, mAnimGroup};
        // Keys outside the current label list are skipped instead of failing. For example, with
        // two labels an entry keyed 2 in mAnimOut is ignored, so call this after recoverTemplate
        // has added the labels.
        for (int t = 0; t < 3; t++)
            for (Map.Entry<Integer, AnimInfo> e : maps[t].entrySet())
                if (e.getKey() >= 0 && e.getKey() < labels.size())
                    labels.get(e.getKey()).setAnimation(t + 1, e.getValue().getAnimId(), e.getValue().getAnimDuration(), 0, false);
    }

    public void setVirtualVideo(VirtualVideo video, VirtualVideoView editor) { getCaption().setVirtualVideo(video, editor); }

    public void setPreviewAsp(float asp) { mPreviewAsp = asp; }

    public boolean isBindScene() { return mSceneId != null; }

    public String getIdentifierScene() { return mSceneId; }

    public void setApplyScene(Scene scene, boolean apply) { mSceneId = apply && scene != null ? scene.identifier : null; }

    /** Takes the template's lines (one label each, the saved texts kept) and its length when the timeline has none. */
    public void recoverTemplate(SubTemplateInfo info) {
        CaptionExtObject c = getCaption();
        // Labels are only added, never removed. A caption with 1 label and a template with 3 texts
        // gets labels 1 and 2 added, and existing extra labels stay.
        for (int i = c.getCaptionAll().size(); i < info.getTexts().size(); i++) c.addLabel(new CaptionItem());
        for (int i = 0; i < info.getTexts().size(); i++) c.getCaptionAll().get(i).setHintContent(info.getTexts().get(i));
        // The hint comes from the template's first line only when none is set yet.
        if (!info.getTexts().isEmpty() && mHint == null) mHint = info.getTexts().get(0);
        // This branch runs only when the end is not after the start, for example start 2000 with
        // end 0. The end then becomes the start plus the template duration converted by
        // Utils.s2ms.
        if (mEnd <= mStart) mEnd = mStart + Utils.s2ms(info.getDuration());
        // The engine timeline is set even when mEnd was already valid, so the caption always
        // matches the stored ms range.
        c.setTimeline(Utils.ms2s(mStart), Utils.ms2s(mEnd));
    }

    private boolean mChecked;

    public void setId(int id) { mId = id; }

    public void setChecked(boolean checked) { mChecked = checked; }

    public android.graphics.RectF getShowRectF() { return new android.graphics.RectF(getCaption().getShowRectF()); }

    public float getAngle() { return getCaption().getRotateCaption(); }
}
