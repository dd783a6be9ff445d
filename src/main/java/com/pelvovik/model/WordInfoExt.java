package com.pelvovik.model;

import android.graphics.RectF;

import com.pelvovik.model.flower.Flower;
import com.pelvovik.utils.Utils;

import java.util.HashMap;

/** A text caption on the timeline (ms) with its text, placeholder text and optional dubbing. */
public class WordInfoExt implements Cloneable {
    /** Same text, time, style and animations (with a copy of the engine caption). */
    public WordInfoExt copy() {
        try {
            WordInfoExt w = (WordInfoExt) clone();
            w.mCaption = new com.alvaza.models.caption.CaptionExtObject(getCaption());
            w.mAnimList = new HashMap<>(mAnimList);
            return w;
        } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
    }

    /** Seconds. */
    public float getDuration() { return (mEnd - mStart) / 1000f; }

    public String getIdentifier() { return "we" + mId; }

    private int mId = Utils.getRandomId(), mStart, mEnd;
    private String mText, mHint, mSpeechPath;
    private boolean mCv;

    private com.alvaza.models.caption.CaptionExtObject mCaption;

    /** The engine caption of this text, with one label (its style). */
    public com.alvaza.models.caption.CaptionExtObject getCaption() {
        if (mCaption == null) {
            mCaption = new com.alvaza.models.caption.CaptionExtObject();
            mCaption.addLabel(new com.alvaza.models.caption.CaptionItem());
        }
        return mCaption;
    }

    public int getId() { return mId; }

    public void setId(int id) { mId = id; }

    public int getStart() { return mStart; }

    public int getEnd() { return mEnd; }

    public void setTimeline(int start, int end) {
        mStart = start;
        mEnd = end;
        getCaption().setTimeline(Utils.ms2s(start), Utils.ms2s(end));
    }

    public void initDefault(String hint) {
        mHint = hint;
        getCaptionItem().setHintContent(hint);
    }

    public String getHintText() { return mHint; }

    public String getText() { return mText; }

    public void setText(String text) {
        mText = text;
        getCaption().setText(text);
    }

    /** The dubbing file read from this caption's text. */
    public void setSpeechPath(String path) { mSpeechPath = path; }

    public String getSpeechPath() { return mSpeechPath; }

    /** Marks the caption as dubbed ("CV": voiced). */
    public void setCV(boolean cv) { mCv = cv; }

    public boolean isCV() { return mCv; }

    private Flower mFlower;
    private StyleInfo mBubble;
    private AnimInfo mAnimIn, mAnimOut, mAnimGroup;
    private HashMap<Integer, AnimInfo> mAnimList = new HashMap<>();
    private transient com.alvaza.VirtualVideoView mEditor;
    private String mSceneId;

    public com.alvaza.models.caption.CaptionItem getCaptionItem() { return getCaption().getCaptionItem(); }

    public void setVirtualVideo(com.alvaza.VirtualVideo video, com.alvaza.VirtualVideoView editor) {
        mEditor = editor;
        getCaption().setVirtualVideo(video, editor);
    }

    /** Re-measures the text box, then tells the listeners of the caption. */
    public void refreshMeasuring() { getCaption().refreshMeasuring(); }

    public void refresh(boolean measure) { getCaption().refresh(measure, false); }

    public RectF getShowRectF() { return new RectF(getCaption().getShowRectF()); }

    public void refreshShow(RectF rect) { getCaption().refreshShowRectF(rect, true); }

    /** The flower look paints over the caption's text and outline colours. */
    public void setFlower(Flower flower) {
        mFlower = flower;
        if (flower != null) {
            getCaptionItem().setTextColor(flower.getTextColor());
            getCaptionItem().setOutline(true);
            getCaptionItem().setOutlineColor(flower.getOutlineColor());
        }
    }

    public Flower getFlower() { return mFlower; }

    public void setBubble(StyleInfo style, boolean refresh) {
        mBubble = style;
        getCaption().setAutoSize(style == null);
        if (refresh) refresh(true);
    }

    public String getCategory() { return mBubble == null ? "" : mBubble.name; }

    public String getResourceId() { return mBubble == null ? "" : mBubble.pid; }

    public void setKokColor(int color) { getCaptionItem().setKtvColor(color); }

    public void setApplyScene(com.alvaza.models.Scene scene, boolean apply) { mSceneId = apply && scene != null ? scene.identifier : null; }

    public String getIdentifierScene() { return mSceneId; }

    public boolean isBindScene() { return mSceneId != null; }

    private float mPreviewAsp;

    public void setPreviewAsp(float asp) { mPreviewAsp = asp; }

    /** After a restore: the bubble style is taken again from the catalogue styles on this device (its folder may have moved). */
    public void recoverBubble() {
        StyleInfo style = mBubble == null ? null : com.pelvovik.utils.net.SubUtils.getInstance().getStyleInfo(mBubble.pid);
        if (style != null) mBubble = style;
        getCaption().setAutoSize(mBubble == null);
    }

    public void setAnim(AnimInfo in, AnimInfo out, AnimInfo group) {
        mAnimIn = in;
        mAnimOut = out;
        mAnimGroup = group;
        registeredCaption();
    }

    public AnimInfo getAnimIn() { return mAnimIn; }

    public AnimInfo getAnimOut() { return mAnimOut; }

    public AnimInfo getAnimGroup() { return mAnimGroup; }

    public HashMap<Integer, AnimInfo> getAnimList() { return mAnimList; }

    public void setAdvanceAnim(int index, AnimInfo anim) { mAnimList.put(index, anim); }

    public void resetAdvanceAnim() { mAnimList.clear(); }

    /** Hands the animations to the engine's caption label (1 in, 2 out, 3 loop). */
    public void registeredCaption() {
        com.alvaza.models.caption.CaptionItem item = getCaptionItem();
        AnimInfo[] anims = {mAnimIn, mAnimOut, mAnimGroup};
        for (int i = 0; i < 3; i++)
            if (anims[i] != null) item.setAnimation(i + 1, anims[i].getAnimId(), anims[i].getAnimDuration(), 0, false);
    }

    private boolean mChecked;

    public void setChecked(boolean checked) { mChecked = checked; }

    /** Animations kept with a restored caption, registered again before they are set. */
    public AnimInfo getRecoverInAnim() { return mAnimIn; }

    public AnimInfo getRecoverOutAnim() { return mAnimOut; }

    public float getAngle() { return getCaption().getRotateCaption(); }
}
