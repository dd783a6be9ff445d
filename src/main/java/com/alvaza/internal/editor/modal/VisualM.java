/*
 * Models one visual layer in the editor by pushing its layout, animation, blend, crop rectangles,
 * quads and keyframe parameters into a native object under numeric keys. Values are packed into
 * ints, longs or byte blobs, and most setters then call updater.update(1L). Keyframe data flows
 * from setEntries through setEntry, encodeEntry, encodeFrame, writeEntry and applyEffects. Along
 * that path ParamSet and ParamValue serialize into a pooled MemoryStream, which is stored under
 * key 65537. The shared indices list records the frame times written on that path, and applyIndex
 * copies its first element into the low 32 bits of key 4. When setPath swaps in the placeholder
 * media it sets missingMedia, which later changes how orientation, crop rectangles and output
 * rectangles are applied.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.internal.editor.utils.LogUtils;
import com.alvaza.internal.editor.utils.MemoryStream;
import com.alvaza.models.BlendParameters;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 可见对象基类
 */
public abstract class VisualM extends M implements EditorListener, EditorCallback {

    /**
     * dirty is cleared by updatePreviewSize. missingMedia is set only by setPath when it
     * substitutes the placeholder; after that, setOrientation ignores calls, setRects writes empty
     * rectangles and applyOutputRect is skipped unless an editor switch allows it.
     */
    protected boolean dirty, missingMedia;
    /**
     * Starts at 1, is mirrored into property 1 by setOrientation, and is written to and read from
     * the parcel.
     */
    private int orientation = 1;
    /**
     * Unmapped layout position last given to setLayout; refreshLayout re-sends it, so it must hold
     * a private copy.
     */
    private PointF center;
    private MGroup group;
    private BlendParameters blend;
    private boolean autoSize = true;
    /**
     * Last kind and subKind passed to setLayout; setLayoutAt passes its frameTime here as kind,
     * and refreshLayout reuses both.
     */
    private int kind, subKind;
    /**
     * When non-null, setLayout maps the center through it using the start and end rectangles
     * before sending.
     */
    private AnimationSource animationSource;
    /**
     * Frame times and effect ids appended while encoding entries; only the first element is ever
     * read, by applyIndex.
     */
    private List<Integer> indices = new ArrayList<>();

    /**
     * Defaults are applied in a fixed order: the group handle becomes 0, setPath(null) skips the
     * placeholder check, flag 64 is added without a refresh, and the layout is centered without an
     * update.
     */
    public VisualM() {
        setGroup(null);
        setPath((String) null);
        updateFlag(true, false);
        setOrientation(getOrientation());
        setLayout(0, 0, new PointF(.5f, .5f), false);
        setFixed(false);
        setProperty(2, 0L);
        setProperty(3, 0L);
        setProperty(4, 0L);
        setProperty(5, 0L);
        // Flag 256 must be set before setScaledParam, which returns false without it.
        setFlag256(true);
        // Stores param id 65547 in the low half of property 4 and 0.45 scaled by 100 and truncated
        // in the high half.
        setScaledParam(65547, .45f);
    }

    public VisualM(M that) {
        super(that);
        // Field initializers have already run after super(that), so this writes the field's
        // starting value 1 into property 1.
        setOrientation(getOrientation());
    }

    /**
     * The position is copied so later changes to the caller's PointF cannot affect the stored
     * center; null means the middle (0.5, 0.5). The mapped copy is only sent, while center keeps
     * the unmapped value, so each refresh maps again from the original. The blob under key 65541
     * holds kind, subKind, x, y in that order.
     */
    private void setLayout(int kind, int subKind, PointF pos, boolean apply) {
        if (pos == null) {
            pos = new PointF(.5f, .5f);
        } else {
            pos = new PointF(pos.x, pos.y);
        }
        PointF animPos = pos;
        if (animationSource != null) {
            animPos = new PointF(pos.x, pos.y);
            animationSource.mapCenter(animPos, getStartRect(), getEndRect());
        }
        this.center = pos;
        this.kind = kind;
        this.subKind = subKind;
        final MemoryStream memStream = MemoryStream.obtain();
        memStream.write(kind);
        memStream.write(subKind);
        memStream.write(animPos.x);
        memStream.write(animPos.y);
        native_setData(65541, memStream.toByteArray());
        memStream.recycle();
        if (apply)
            updater.update(1L);
    }

    /**
     * Interpolation is chosen as the explicit one, else the source's, else LINER. Interpolation
     * ordinal goes in the high 32 bits and animation ordinal in the low bits: DECELERATE (3) with
     * ZOOM_IN (2) gives 0x0000000300000002. The source field is replaced even when null, which
     * stops later layout mapping, and the final refreshLayout re-sends the center mapped through
     * the new source.
     */
    private void applyAnimation(AnimationType anim, Interpolation basicInterpolation,
                                AnimationSource animationSource) {
        if (basicInterpolation == null && animationSource != null)
            basicInterpolation = animationSource.getInterpolation();
        if (basicInterpolation == null)
            basicInterpolation = Interpolation.LINER;
        long data = ((long) basicInterpolation.ordinal()) << 32;
        data |= anim.ordinal();
        native_setData(13, data);
        if (animationSource != null)
            native_setData(65539, animationSource.marshall());
        this.animationSource = animationSource;
        updater.update(1L);
        refreshLayout();
    }

    private void refreshLayout() {
        // Re-sends the stored layout without requesting an update; used after anything that can
        // change the mapping.
        setLayout(kind, subKind, center, false);
    }

    private VisualM updateFlag(boolean adjustCenter, boolean refresh) {
        // Flag 64 is touched only when its state differs, so a refresh is requested only on a real
        // change.
        if (isFlag64() != adjustCenter) {
            if (adjustCenter)
                addFlag(64L);
            else
                removeFlag(64L);
            if (refresh)
                updater.update(1L);
        }
        return this;
    }

    /**
     * A first entry (entryThread true) empties key 65537 and starts from an empty stream; later
     * entries preload the existing blob so the new frame is appended. The finally block stores the
     * stream back and recycles it even if encoding throws. Returns the time chosen by encodeFrame.
     */
    private int encodeEntry(int frameTime, ParamSet params, boolean entryThread) {
        final MemoryStream encodeStream = MemoryStream.obtain();
        try {
            if (entryThread) {
                native_setData(65537, null);
            } else {
                byte[] data = native_getByteArray(65537);
                if (data != null && data.length > 0)
                    encodeStream.write(data, 0, data.length);
            }
            return encodeFrame(frameTime, params, encodeStream, entryThread);
        } finally {
            native_setData(65537, encodeStream.toByteArray());
            encodeStream.recycle();
        }
    }

    /**
     * When isVideoEntry is true the id is written first and recorded in indices; applyEffects uses
     * this for its effect ids. A null entry becomes an empty set. Above 512, dropStandardKeys
     * replaces the map inside the given ParamSet itself, so the caller's object loses those keys
     * too. The set is returned so callers can read its values.
     */
    private ParamSet writeEntry(int frameTime, ParamSet entry, MemoryStream encodeStream, boolean isVideoEntry) {
        if (isVideoEntry) {
            encodeStream.write(frameTime);
            indices.add(frameTime);
        }
        if (entry == null) {
            entry = new ParamSet();
        }
        if (frameTime > 512) {
            entry.dropStandardKeys();
        }
        entry.writeTo(encodeStream);
        return entry;
    }

    public int getTrimIndex() {
        return native_getInteger(21);
    }

    protected String getLabel() {
        return getStringValue(1);
    }

    /**
     * 获取图层的宽高比
     *
     * @return float
     */
    public float getAspectRatio() {
        // An empty bounds rectangle (key 16) falls back to the rotation-aware size: 1920x1080
        // rotated 90 gives 1080 / 1920 = 0.5625. Float division by a zero height gives infinity or
        // NaN, not an exception.
        Rect rect = getBounds();
        if (rect.isEmpty())
            return getWidth() / (float) getHeight();
        return rect.width() / (float) rect.height();
    }

    public VisualM setFlag64(boolean adjustCenter) {
        return updateFlag(adjustCenter, true);
    }

    int getSourceId() {
        return native_getInteger(11);
    }

    public VisualM setRefresh(boolean staticEntries) {
        // Only toggles flag 16384; no update is requested.
        if (staticEntries)
            addFlag(16384L);
        else
            removeFlag(16384L);
        return this;
    }

    /**
     * A first entry clears indices. Without autoSize, or below time 512, the set and its effects
     * are written with no time prefix and frameTime is returned. Otherwise a time-0 entry is
     * encoded first from a copy that keeps only the standard keys; that recursive call takes the
     * early branch. The code then falls through to write the time-prefixed entry and returns 0.
     * Example: autoSize with a first entry at 600 writes a time-0 set with its effects, then 600,
     * then the set for 600 with the standard keys dropped.
     */
    protected int encodeFrame(int frameTime, ParamSet params, MemoryStream encodeStream, boolean entryThread) {
        int adjustedTime;
        if (entryThread) {
            indices.clear();
            if (!autoSize || frameTime < 512) {
                adjustedTime = frameTime;
                ParamSet adjustedParams = writeEntry(frameTime, params, encodeStream, false);
                applyEffects(frameTime, adjustedParams, encodeStream);
                return adjustedTime;
            }
            // an entry at time 0 keeps only the standard color keys of the given params
            ParamSet defaultParams = null;
            if (params != null) {
                defaultParams = params.copy();
                defaultParams.keepStandardKeys();
            }
            encodeFrame(0, defaultParams, encodeStream, true);
            adjustedTime = 0;
        } else {
            adjustedTime = frameTime;
        }
        // Only the written time is clamped; the returned adjustedTime keeps a negative value.
        if (frameTime < 0)
            frameTime = 0;
        encodeStream.write(frameTime);
        indices.add(frameTime);
        final ParamSet adjustedParams = writeEntry(frameTime, params, encodeStream, false);
        applyEffects(frameTime, adjustedParams, encodeStream);
        return adjustedTime;
    }

    public VisualM setEntry(int frameTime, ParamSet params) {
        return setEntry(frameTime, params, false);
    }

    public VisualM setEntry(int frameTime, ParamSet params, boolean entryThread) {
        // Fixed layers always encode at time 0.
        if (isFixed()) {
            frameTime = 0;
        }
        int time = encodeEntry(frameTime, params, entryThread);
        // The time returned for a first entry goes to the front of indices, so applyIndex reads
        // it: 0 after an autoSize split, otherwise the given time.
        if (entryThread) {
            indices.add(0, time);
        }
        return this;
    }

    protected VisualM setGroup(MGroup mGroup) {
        group = mGroup;
        // Array key 2, slot 0 holds the group's native handle, or 0 when detached.
        native_setArrayData(2, 0, group == null ? 0 : group.m_lNativeHandle);
        return this;
    }

    /**
     * 设置图层混合参数
     *
     * @param blend 图层混合参数
     * @return 图层对象
     */
    public VisualM setBlend(BlendParameters blend) {
        // Identity comparison: passing the same instance again is skipped even if its fields
        // changed. Null clears key 65540.
        if (blend != this.blend) {
            this.blend = blend;
            if (this.blend == null)
                native_setData(65540, null);
            else
                native_setData(65540, this.blend.marshall());
            updater.update(1L);
        }
        return this;
    }

    public void setRange(int trimIn, int trimOut, int duration) {
        // Forwards with true as the extra argument of the inherited four-argument form.
        super.setRange(trimIn, trimOut, duration, true);
    }

    @Override
    public void onEditorReady(int duration, int trimOut, EnhanceVideoEditor editor) {
        // Ignores its arguments: pushes the first recorded index without an update, then re-sends
        // the layout.
        applyIndex(false);
        refreshLayout();
    }

    /**
     * frameTime lands in the layout's kind field.
     */
    public void setLayoutAt(int frameTime, int subKind, PointF point) {
        setLayout(frameTime, subKind, point, true);
    }

    public void setLayoutAt(int frameTime, PointF point) {
        // Uses frameTime for both kind and subKind.
        setLayoutAt(frameTime, frameTime, point);
    }

    protected void applyEffects(int frameTime, ParamSet params, MemoryStream encodeStream) {
        // Effects are only written below 512, each as its own id-prefixed single-value entry,
        // which also appends the id to indices. Absent keys read as negative infinity, so the >=
        // -1 checks skip missing values and the > 0 checks skip missing or non-positive ones.
        // Example: highlights of -0.5 writes id 4 with a ParamSet holding -0.5.
        if (frameTime < 512) {
            float HANDitive = params.getFloat("sharpen");
            if (HANDitive > 0)
                writeEntry(65555, new ParamSet(HANDitive), encodeStream, true);
            float maskAlpha = params.getFloat("highlights");
            if (maskAlpha >= -1)
                writeEntry(4, new ParamSet(maskAlpha), encodeStream, true);
            float maskAlpha2 = params.getFloat("lightsensation");
            if (maskAlpha2 >= -1)
                writeEntry(5, new ParamSet(maskAlpha2), encodeStream, true);
            float maskColor = params.getFloat("fadeColor");
            if (maskColor > 0)
                writeEntry(6, new ParamSet(maskColor), encodeStream, true);
        }
    }

    protected void setRawData(int keyframeCount, byte[] data) {
        // Adds flag 2048, then writes the count as 4 little-endian bytes into key 0: 3 becomes
        // bytes 03 00 00 00. Null or empty data leaves key 1 untouched.
        addFlag(2048L);
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.rewind();
        buf.putInt(keyframeCount);
        native_setData(0, buf.array());
        if (data != null && data.length > 0)
            native_setData(1, data);
    }

    /**
     * 设置输出图像剪切边界
     *
     * @param rect      起始区域
     * @param trimRects 结束区域，为空且有动画时沿用起始区域
     */
    public void setRects(Rect rect, Rect trimRects) {
        // Missing media forces both rectangles to be written as 0.
        if (missingMedia) {
            rect = null;
            trimRects = null;
        }
        native_setData(16, rect == null ? 0 : encodeRect(rect));
        // Animated types (any ordinal past STATIC) with a usable start rectangle but no usable end
        // reuse a copy of the start.
        if (getAnimationType().ordinal() > AnimationType.STATIC.ordinal()) {
            if (rect != null && !rect.isEmpty() && (trimRects == null || trimRects.isEmpty()))
                trimRects = new Rect(rect);
        }
        native_setData(17, trimRects == null ? 0 : encodeRect(trimRects));
        updater.update(1L);
    }

    @Override
    public void setRectF(RectF rect, RectF rounding) {
        // Adds an update after the inherited rectangle handling.
        super.setRectF(rect, rounding);
        updater.update(1L);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Reads in the same order writeToParcel writes: orientation, then center. The orientation
        // is ignored when missingMedia is already set.
        super.readFromParcel(in);
        setOrientation(in.readInt());
        center = (PointF) in.readValue(PointF.class.getClassLoader());
    }

    /**
     * 设置图层变形参数
     *
     * @param quad 变形参数
     */
    public void setQuad(Quad2 quad) {
        // Corners are appended to array keys 5 and 6, so clearing first keeps only this quad.
        clearQuad();
        setQuad(quad, -1, 0);
    }

    @Deprecated
    public void setQuad(Quad2 quad, int DeviceIndependent, int horizontal) {
        // A null quad appends four zero corners. The second array gets horizontal in the high 32
        // bits and DeviceIndependent in the low bits, and only when DeviceIndependent is
        // non-negative: horizontal 1, DeviceIndependent 2 gives 0x0000000100000002.
        long leftTop = 0, rightTop = 0, rightBottom = 0, leftBottom = 0;
        if (quad != null) {
            leftTop = quad.packLeftTop();
            rightTop = quad.packRightTop();
            rightBottom = quad.packRightBottom();
            leftBottom = quad.packLeftBottom();
        }

        native_setArrayData(5, -1, leftTop);
        native_setArrayData(5, -1, rightTop);
        native_setArrayData(5, -1, rightBottom);
        native_setArrayData(5, -1, leftBottom);

        if (DeviceIndependent >= 0) {
            native_setArrayData(6, -1, ((long) horizontal << 32) | DeviceIndependent);
        }
        updater.update(1L);
    }

    void setKeyFrameSource(KeyFrameSource source) {
        // getSourceId reads this key back as an int.
        native_setData(11, source.getNativeHandle());
    }

    public void setAnimation(AnimationType type) {
        setAnimation(type, Interpolation.LINER);
    }

    public void setAnimation(AnimationType type, Interpolation interpolation) {
        applyAnimation(type, interpolation, null);
    }

    /**
     * Passes no interpolation, so the source's own interpolation is used, falling back to LINER.
     */
    public void setAnimation(AnimationType type, AnimationSource params) {
        applyAnimation(type, null, params);
    }

    @Override
    protected void setPath(String path) {
        // The placeholder replaces a non-null path that does not start with "main"
        // (case-insensitive), does not exist, and has an existing placeholder file. Its size is
        // taken from the placeholder's media info. Orientation is reset to 1 (except media type 5)
        // before missingMedia is set, because setOrientation returns early once it is true. The
        // rectangle is cleared and the placeholder path goes to the superclass.
        if (path != null && !path.toLowerCase().startsWith("main")
                && !EnhanceVideoEditor.fileExists(path)
                && EnhanceVideoEditor.fileExists(EnhanceVideoEditor.getPlaceholderPath())) {
            MediaInfo2 mediaInfo2 = new MediaInfo2();
            EnhanceVideoEditor.getMediaInfo(EnhanceVideoEditor.getPlaceholderPath(), mediaInfo2, null);
            setWidth(mediaInfo2.getWidth());
            setHeight(mediaInfo2.getHeight());
            if (getMediaType() != 5)
                setOrientation(1);
            LogUtils.log("AlvaZa(MediaObject)",
                    "Media path " + path + " not exists.");
            setRect((Rect) null);
            missingMedia = true;
            path = EnhanceVideoEditor.getPlaceholderPath();
        }
        super.setPath(path);
    }

    public void setSourceInfo(String path, int width, int height, Rect rect) {
        // Property 2 holds 1 in the high 32 bits and the low 8 bits of width and height in bits 8
        // to 15 and 0 to 7. Example: width 300, height 200 gives 0x100002CC8.
        setProperty(1, 0L, path);
        setProperty(2, (1L << 32) | ((width << 8) & 65280)
                | (height & 255));
        setProperty(3, encodeRect(rect));
    }

    protected void setFlag512(boolean adjustCenter, boolean refresh) {
        // Same pattern as updateFlag for flag 512: change and refresh only on a real change.
        if (isFlag512() != adjustCenter) {
            if (adjustCenter)
                addFlag(512L);
            else
                removeFlag(512L);
            if (refresh)
                updater.update(1L);
        }
    }

    public void setFlag256(boolean adjustCenter) {
        // Toggles flag 256, which setScaledParam requires; no update is requested.
        if (adjustCenter)
            addFlag(256L);
        else
            removeFlag(256L);
    }

    public void setFlag512Now(boolean adjustCenter) {
        setFlag512(adjustCenter, true);
    }

    public void setSize(int w, int h) {
        setWidth(w);
        setHeight(h);
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFlag64() {
        return hasFlag(64L);
    }

    public int getKind() {
        return kind;
    }

    public boolean isFixed() {
        return hasFlag(1L);
    }

    public void setFlag128(boolean enable) {
        if (enable)
            addFlag(128L);
        else
            removeFlag(128L);
    }

    @Override
    public boolean updatePreviewSize(int previewWidth, int previewHeight) {
        dirty = false;
        return super.updatePreviewSize(previewWidth, previewHeight);
    }

    public void setPairFlag(boolean set) {
        // true adds both pair flags; false removes both.
        setFlagPair(set, true);
    }

    protected int getLowBits4() {
        // Low 32 bits of key 4, where applyIndex stores the first index.
        return (int) (0xFFFFFFFFL & native_getLong(4));
    }

    public int getRawHeight() {
        return super.getHeight();
    }

    public VisualM applyFirstIndex() {
        return applyIndex(true);
    }

    public MGroup getGroup() {
        return group;
    }

    @Override
    public float getDisAspectRatio(float p) {
        Rect startRect = getStartRect();
        if (getOrientation() != 0 || startRect.isEmpty()) {
            return getAspectRatio();
        }
        return startRect.width() / (float) startRect.height();
    }

    public void setFixed(boolean fixed) {
        // Flag 1 makes setEntry encode every entry at time 0.
        if (fixed)
            addFlag(1L);
        else
            removeFlag(1L);
    }

    /**
     * 重设指定时间帧参数
     *
     * @param frameTime keyframe time
     */
    public void resetEntries(int frameTime) {
        // Replaces all entries with one empty set at frameTime.
        setEntryType(frameTime, null);
    }

    @Override
    public int getWidth() {
        // Rotations of 90 or 270 swap the raw sizes: 270 % 180 = 90, so the raw height is
        // returned.
        return getRotation() % 180 == 0 ? getRawWidth() : getRawHeight();
    }

    public void setDefaultLayout(int frameTime) {
        // Centers the layout, using frameTime as both kind and subKind.
        setLayoutAt(frameTime, new PointF(.5f, .5f));
    }

    public void resetRange(int trimOut) {
        // Passes -1 for both trim bounds, with the argument as duration.
        setRange(-1, -1, trimOut);
    }

    @Override
    public int getHeight() {
        return getRotation() % 180 == 0 ? getRawHeight() : getRawWidth();
    }

    public void setOrientation(int orientation) {
        // Ignored once the placeholder is in use, keeping the orientation setPath chose.
        if (missingMedia)
            return;
        this.orientation = orientation;
        setProperty(1, orientation);
    }

    public void setLayoutCenter(int KeyframeTime, int KeyframeSubIndex) {
        setLayoutAt(KeyframeTime, KeyframeSubIndex, new PointF(.5f, .5f));
    }

    protected Rect getBounds() {
        return readRect();
    }

    /**
     * 获取当前图层的动画类型
     *
     * @return 动画类型
     */
    public AnimationType getAnimationType() {
        // Low 16 bits of key 13 hold the animation ordinal; out-of-range values read as STATIC.
        return AnimationType.valueOf((int) (native_getInteger(13)
                & 0xFFFFL));
    }

    public VisualM applyIndex(boolean thread) {
        // Keeps the high 32 bits of key 4 and replaces the low 32 bits with the first recorded
        // index, or 0 when none was recorded.
        native_setData(4, (native_getLong(4) & 0xFFFFFFFF00000000L) |
                ((long) (indices.size() > 0 ? indices.get(0) : 0)));
        if (thread)
            updater.update(1L);
        return this;
    }

    public void setRect(Rect rect) {
        setRects(rect, null);
    }

    /**
     * 设置图层文件源
     *
     * @param path 源文件路径
     */
    public void setSource(String path) {
        // Writes only the path into property 1; unlike setSourceInfo, properties 2 and 3 are
        // untouched.
        setProperty(1, 0L, path);
    }

    public void setEntries(List<ParamSet> keyframeParams) {
        // An empty or null list becomes a single empty set at time 0, so there is always at least
        // one entry.
        if (keyframeParams == null || keyframeParams.size() == 0) {
            resetEntries(0);
            return;
        }
        // Each set's type field is its keyframe time; the first restarts the blob and the rest are
        // appended. The first index is applied with an update afterwards.
        for (int i = 0; i < keyframeParams.size(); i++) {
            int keyframeTime = keyframeParams.get(i).type;
            setEntry(keyframeTime, keyframeParams.get(i), i == 0);
        }
        applyIndex(true);
    }

    public boolean isFlag512() {
        return hasFlag(512L);
    }

    /**
     * 获取旋转角度
     *
     * @return 角度（0, 90, 180, 270）
     */
    public int getRotation() {
        // Values written by setRotation are multiples of 90.
        return native_getInteger(20);
    }

    /**
     * 清除当前图层变形参数
     */
    @Deprecated
    public void clearQuad() {
        // Empties both quad arrays so the next setQuad does not append to old corners.
        native_removeArrayData(5);
        native_removeArrayData(6);
    }

    public Rect readRect() {
        // Same rectangle as getBounds, decoded from key 16, which setRects writes.
        return decodeRect(native_getLong(16));
    }

    public void setTrimIndex(int sfxId) {
        native_setData(21, sfxId);
        updater.update(1L);
    }

    @Override
    public void release() {
        // Detaches from the group before the inherited release.
        if (group != null)
            group.remove(this);
        super.release();
    }

    public void setEntryType(int frameTime, ParamSet keyFrameParams) {
        // The given set is changed in place: its type becomes frameTime.
        if (keyFrameParams == null) {
            keyFrameParams = new ParamSet();
        }
        keyFrameParams.type = frameTime;
        setEntries(Collections.singletonList(keyFrameParams));
    }

    public void applyRect(Rect rect) {
        applyOutputRect(rect, null);
    }

    @Override
    public void applyOutputRect(Rect rect, Rect rounding) {
        // With missing media the output rectangle is applied only when the "applyOutputRectangle"
        // switch is enabled; the layout is then refreshed.
        if (!missingMedia || EditorUtils.isEnabled("applyOutputRectangle")) {
            super.applyOutputRect(rect, rounding);
            updater.update(1L);
            refreshLayout();
        }
    }

    public void applyRectF(RectF rect) {
        this.setRectF(rect, null);
    }

    void setSecondarySource(KeyFrameSource source) {
        // getSecondarySourceId reads this key back as an int.
        native_setData(12, source.getNativeHandle());
    }

    public void setFlagPair(boolean applicable, boolean flag64905) {
        // applicable with flag64905 adds 65536 and 131072; applicable alone adds 65536 and removes
        // 131072; not applicable removes both.
        if (applicable) {
            addFlag(65536L);
            if (flag64905) {
                addFlag(131072L);
                return;
            }
        } else
            removeFlag(65536L);
        removeFlag(131072L);
    }

    public boolean setScaledParam(int paramId, float scale) {
        // Works only with flag 256 set and for param id 65547 or 65548; otherwise it returns false
        // and changes nothing.
        if (!hasFlag(256L) || !(paramId == 65547
                || paramId == 65548)) {
            return false;
        }
        if (Float.isNaN(scale))
            scale = 0.45f;
        // Scaled by 100 and truncated, then placed above the id in property 4: 0.5 gives 50, so
        // 65548 becomes 65548 | (50 << 32).
        long base10 = (long) (100f * scale);
        setProperty(4, paramId | (base10 << 32));
        native_setData(4, (native_getLong(4) & 0xFFFFFFFF00000000L)
                | getLowBits4());
        return true;
    }

    public VisualM setAutoSize(boolean scale) {
        // Decides whether a first entry at 512 or later is split into a time-0 entry plus the real
        // one.
        autoSize = scale;
        return this;
    }

    public int getRawWidth() {
        return super.getWidth();
    }

    int getSecondarySourceId() {
        return native_getInteger(12);
    }

    public Rect getStartRect() {
        // Start and end rectangles come from keys 14 and 15; setLayout maps the animated center
        // through them.
        return decodeRect(native_getLong(14));
    }

    public Rect getEndRect() {
        return decodeRect(native_getLong(15));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel: orientation, then center.
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
        dest.writeValue(center);
    }

    /**
     * 设置当前图层的旋转角度
     *
     * @param degrees 角度（0, 90, 180, 270）
     */
    public void setRotation(int degrees) {
        // Integer division truncates toward zero to a multiple of 90: 135 gives 90 and 359 gives
        // 270. The high 32 bits of key 20 are kept.
        degrees = degrees / 90 * 90;
        native_setData(20, (native_getLong(20) & 0xFFFFFFFF00000000L)
                | degrees);
        updater.update(1L);
    }

    /**
     * 图层动画的插值类型
     */
    public enum Interpolation {
        LINER,
        ACCELERATE_DECELERATE,
        ACCELERATE,
        DECELERATE,
        CYCLE;

        public static Interpolation valueOf(int i) {
            // Unknown ordinals fall back to LINER.
            if (i < 0 || i >= Interpolation.values().length)
                return LINER;
            return Interpolation.values()[i];
        }
    }

    /**
     * 使用动画的类型枚举
     */
    public enum AnimationType {
        STATIC,
        MOVE,
        ZOOM_IN,
        ZOOM_OUT,
        FADE_IN,
        FADE_OUT,
        EXPAND,
        SCROLL,
        SHAKE,
        STRETCH;

        public static AnimationType valueOf(int i) {
            // Unknown ordinals fall back to STATIC.
            if (i < 0 || i >= AnimationType.values().length)
                return STATIC;
            return AnimationType.values()[i];
        }
    }

    /**
     * Holds typed values and strings for one keyframe. type is its time, read by setEntries. mask
     * keeps flag bits in its low 16 bits, and setBits adds a setting in the high 16.
     */
    public static final class ParamSet {
        private int mode;
        private int setting;
        private int mask;
        private int order;
        /**
         * key frame time
         */
        public int type;
        private HashMap<String, ParamValue<?>> values = new HashMap<>();
        private HashMap<String, String> strings = new HashMap<>();

        public ParamSet() {
            // NaN is never stored by putFloat, so this builds an empty set.
            this(Float.NaN);
        }

        public ParamSet(float value) {
            // Stores the value as an unchanging range under "default".
            this(value, value, Interpolation.LINER);
        }

        public ParamSet(float start, float end, Interpolation Interpolation) {
            putFloat(start, end, Interpolation);
        }

        public ParamSet(int value) {
            this(value, value);
        }

        public ParamSet(int start, int end) {
            putInt("default", start, end);
        }

        public ParamSet(RectF rect) {
            putRectF("default", rect);
        }

        public ParamSet(ParamSet that) {
            // Maps are copied but the ParamValue objects inside are shared with the source.
            this();
            values.putAll(that.values);
            strings.putAll(that.strings);
            mode = that.mode;
            setting = that.setting;
            mask = that.mask;
            order = that.order;
            type = that.type;
        }

        private float getFloat(String id) {
            // Missing or non-float values read as negative infinity; applyEffects relies on this
            // to skip absent keys.
            if (!values.containsKey(id) || !(values.get(id) instanceof FloatRangeParam))
                return Float.NEGATIVE_INFINITY;
            return ((FloatRangeParam) values.get(id)).getValue();
        }

        private String getFilterPath() {
            // Takes the first present key in this fixed priority order and returns null when none
            // is set.
            String key;
            if (strings.containsKey("acvfitlerpath"))
                key = "acvfitlerpath";
            else if (strings.containsKey("lookupfilterpath"))
                key = "lookupfilterpath";
            else if (strings.containsKey("path_resource")) {
                key = "path_resource";
            } else if (strings.containsKey("stringshader"))
                key = "stringshader";
            else
                return null;
            return strings.get(key);
        }

        public ParamSet putFloat(float value) {
            return putFloat(value, value, Interpolation.LINER);
        }

        public ParamSet putFloat(float start, float end, Interpolation interpolation) {
            return putFloat("default", start, end, interpolation);
        }

        public ParamSet setOrder(int order) {
            this.order = order;
            return this;
        }

        public ParamSet setBits(int mask, int setting) {
            // ORs in the low 16 bits of mask and the setting shifted into the high 16; earlier
            // high bits are never cleared. On an empty mask, setBits(0x3, 2) gives 0x20003.
            this.mask = ((mask & 0xFFFF) | this.mask) | (setting << 16);
            return this;
        }

        public ParamSet putFloat(String id, float value) {
            return putFloat(id, value, value, Interpolation.LINER);
        }

        public ParamSet putFloat(String id, float start, float end) {
            return putFloat(id, start, end, Interpolation.LINER);
        }

        public ParamSet putFloat(String id, float start, float end, Interpolation interpolation) {
            // A NaN start stores nothing; a NaN end copies start, so ("x", 1, NaN) becomes 1 to 1.
            if (!Float.isNaN(start)) {
                if (Float.isNaN(end))
                    end = start;
                values.put(id, new FloatRangeParam(start, end, interpolation));
            }
            return this;
        }

        public ParamSet putInt(String id, int value) {
            return putInt(id, value, value, Interpolation.LINER);
        }

        public ParamSet putInt(String id, int start, int end) {
            return putInt(id, start, end, Interpolation.LINER);
        }

        public ParamSet putInt(String id, int start, int end, Interpolation interpolation) {
            values.put(id, new IntRangeParam(start, end, interpolation));
            return this;
        }

        public ParamSet putPoint(String id, Point value) {
            return putPoint(id, value, null, Interpolation.LINER);
        }

        public ParamSet putPoint(String id, Point start, Point end, Interpolation interpolation) {
            values.put(id, new PointParam(start, end, interpolation));
            return this;
        }

        public ParamSet putPointF(String id, PointF value) {
            return putPointF(id, value, null, Interpolation.LINER);
        }

        public ParamSet putPointF(String id, PointF start, PointF end) {
            return putPointF(id, start, end, Interpolation.LINER);
        }

        public ParamSet putPointF(String id, PointF start, PointF end, Interpolation interpolation) {
            values.put(id, new PointFParam(start, end, interpolation));
            return this;
        }

        public ParamSet putRect(String id, Rect value) {
            return putRect(id, value, null, Interpolation.LINER);
        }

        public ParamSet putRect(String id, Rect start, Rect end, Interpolation interpolation) {
            values.put(id, new RectParam(start, end, interpolation));
            return this;
        }

        public ParamSet putRectF(String id, RectF value) {
            return putRectF(id, value, null, Interpolation.LINER);
        }

        public ParamSet putRectF(String id, RectF start, RectF end, Interpolation interpolation) {
            values.put(id, new RectFParam(start, end, interpolation));
            return this;
        }

        public ParamSet putString(String id, String value) {
            // Strings reach the stream only through getFilterPath.
            strings.put(id, value);
            return this;
        }

        public ParamSet putBytes(String id, byte[] value) {
            values.put(id, new ByteArrayParam(value));
            return this;
        }

        public ParamSet putPointFArray(String id, PointF[] value) {
            values.put(id, new PointFArrayParam(value));
            return this;
        }

        public ParamSet setFlag16(boolean on) {
            // Sets or clears bit value 16 within the low 16 flag bits.
            if (on)
                addBits(16);
            else
                clearBits(16);
            return this;
        }

        void dropStandardKeys() {
            // Rebuilds the map without the eleven standard color and effect keys; used for entries
            // after time 512.
            HashMap<String, ParamValue<?>> newValues = new HashMap<>();
            for (String key : values.keySet()) {
                if (key.equals("brightness") || key.equals("contrast")
                        || key.equals("exposure") || key.equals("saturation")
                        || key.equals("temperature") || key.equals("tint")
                        || key.equals("feather") || key.equals("sharpen")
                        || key.equals("highlights") || key.equals("lightsensation")
                        || key.equals("fadeColor"))
                    continue;
                newValues.put(key, values.get(key));
            }
            values = newValues;
        }

        /**
         * Writes mask, order, mode, setting and the value count, then each id followed by
         * its value (start, end, interpolation, flags), and finally the filter path.
         *
         * @param encodeStream the data stream
         */
        public void writeTo(MemoryStream encodeStream) {
            // HashMap iteration order is unspecified, so keys are written in no fixed order. A
            // null value writes a null id with a zero float range, so the written count still
            // matches values.size().
            encodeStream.write(mask);
            encodeStream.write(order);
            encodeStream.write(mode);
            encodeStream.write(setting);
            encodeStream.write(values.size());
            for (String key : values.keySet()) {
                ParamValue<?> value = values.get(key);
                if (value != null) {
                    encodeStream.write(key);
                    value.writeTo(encodeStream);
                } else {
                    encodeStream.write((String) null);
                    // write a empty value
                    ParamValue<?> emptyParam = new FloatRangeParam(0, 0, Interpolation.LINER);
                    emptyParam.writeTo(encodeStream);
                }
            }
            String filterPath = getFilterPath();
            encodeStream.write(filterPath);
        }

        ParamSet copy() {
            // Shallow copy via the copy constructor; the ParamValue objects are shared.
            return new ParamSet(this);
        }

        /**
         * Clear specific params masks
         *
         * @param values mask bits to clear
         * @return this instance
         */
        public ParamSet clearBits(int values) {
            // Clears any of the 32 bits, including setting bits that addBits cannot reach.
            this.mask = (~values) & this.mask;
            return this;
        }

        public ParamSet addBits(int mask) {
            // Only the low 16 bits of the argument are added.
            this.mask = (mask & 0xFFFF) | this.mask;
            return this;
        }

        public ParamSet setMode(int mode, int setting) {
            this.mode = mode;
            this.setting = setting;
            return this;
        }

        public ParamSet putFlagged(String id, int value) {
            return putFlagged(id, value, value, null);
        }

        public ParamSet putFlagged(String id, int start, int end) {
            return putFlagged(id, start, end, null);
        }

        /**
         * Writes flags 1; a null interpolation is written as ordinal 0.
         */
        public ParamSet putFlagged(String id, int start, int end, Interpolation interpolation) {
            values.put(id, new FlaggedIntParam(start, end, interpolation));
            return this;
        }

        void keepStandardKeys() {
            // The inverse of dropStandardKeys. It also resets mode and setting and clears strings,
            // so the time-0 entry carries no filter path, while mask and order are kept.
            HashMap<String, ParamValue<?>> newValues = new HashMap<>();
            for (String key : values.keySet()) {
                if (key.equals("brightness") || key.equals("contrast")
                        || key.equals("exposure") || key.equals("saturation")
                        || key.equals("temperature") || key.equals("tint")
                        || key.equals("sharpen") || key.equals("highlights")
                        || key.equals("lightsensation") || key.equals("fadeColor")
                        || key.equals("feather")) {
                    newValues.put(key, values.get(key));
                }
            }
            setMode(0, 0);
            values = newValues;
            strings.clear();
        }
    }

    /**
     * Stores a start value, an end value (extra), an interpolation and flags; writeTo emits them
     * in that order, writing ordinal 0 for a null interpolation.
     */
    private static class ParamValue<T> {
        private T value, extra;
        private Interpolation interpolation;
        private int flags;

        ParamValue(T value, T extra, Interpolation interpolation) {
            this.interpolation = interpolation;
            this.value = value;
            this.extra = extra;
        }

        public ParamValue<T> setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public T getValue() {
            return value;
        }

        public void writeTo(MemoryStream encodeStream) {
            encodeStream.write(value);
            encodeStream.write(extra);
            encodeStream.write(interpolation != null ? interpolation.ordinal() : 0);
            encodeStream.write(flags);
        }
    }

    private static class ByteArrayParam extends ParamValue<byte[]> {
        /**
         * Array values carry no end value and no interpolation, so they are written with ordinal
         * 0.
         */
        ByteArrayParam(byte[] value) {
            super(value, null, null);
        }
    }

    private static class PointFArrayParam extends ParamValue<PointF[]> {
        PointFArrayParam(PointF[] value) {
            super(value, null, null);
        }
    }

    private static class FlaggedIntParam extends ParamValue<Integer> {
        FlaggedIntParam(int start, int end, Interpolation interpolation) {
            super(start, end, interpolation);
            setFlags(1);
        }
    }

    private static class PointParam extends ParamValue<Point> {
        PointParam(Point start, Point end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class PointFParam extends ParamValue<PointF> {
        PointFParam(PointF start, PointF end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class RectFParam extends ParamValue<RectF> {
        RectFParam(RectF start, RectF end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class RectParam extends ParamValue<Rect> {
        RectParam(Rect start, Rect end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class IntRangeParam extends ParamValue<Integer> {
        IntRangeParam(int start, int end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    private static class FloatRangeParam extends ParamValue<Float> {
        FloatRangeParam(float start, float end, Interpolation interpolation) {
            super(start, end, interpolation);
        }
    }

    /**
     * A parcelable keyframe record with its own stream format in writeTo. origin and scale are not
     * parceled, so a parceled copy has origin (0, 0) and scale NaN.
     */
    public static class KeyFrame implements Parcelable {
        public static final Creator<KeyFrame> CREATOR = new Creator<KeyFrame>() {
            @Override
            public KeyFrame createFromParcel(Parcel in) {
                return new KeyFrame(in);
            }

            @Override
            public KeyFrame[] newArray(int size) {
                return new KeyFrame[size];
            }
        };
        private long time;
        private int index, flags;
        private PointF center = new PointF(.5f, .5f);
        private RectF rect, bounds;
        private AnimationType animation = AnimationType.MOVE;
        private Interpolation interpolation = Interpolation.LINER;
        private PointF origin = new PointF();
        private float scale = Float.NaN;
        private Quad2 quad;

        public KeyFrame(long time, PointF origin, float scale) {
            // bounds is derived from origin and scale by setPosition.
            this.time = time;
            setPosition(origin, scale);
        }

        public KeyFrame(long time, RectF rect, int flags) {
            this(time, rect, flags, null);
        }

        public KeyFrame(long time, RectF rect, int flags, PointF center) {
            this.time = time;
            this.bounds = rect;
            this.flags = flags;
            // center may become null here, unlike the (0.5, 0.5) default.
            this.center = center;
        }

        public KeyFrame(long time, Quad2 quad) {
            this.time = time;
            setQuad(quad);
        }

        protected KeyFrame(Parcel in) {
            // Reads fields in the order writeToParcel writes them.
            time = in.readLong();
            index = in.readInt();
            flags = in.readInt();
            center = in.readParcelable(PointF.class.getClassLoader());
            rect = in.readParcelable(RectF.class.getClassLoader());
            bounds = in.readParcelable(RectF.class.getClassLoader());
            animation = AnimationType.valueOf(in.readInt());
            interpolation = Interpolation.valueOf(in.readInt());
            quad = in.readParcelable(Quad2.class.getClassLoader());
        }

        public float getScale() {
            return scale;
        }


        /**
         * Update the keyFrame index
         *
         * @param index new index
         * @return the current instance
         */
        public KeyFrame setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Configure the position rectangle
         *
         * @param origin center point of the new position. If null, do not change origin point.
         * @param scale  scale factor of the new position rectangle, capped at 32
         * @return the current instance
         */
        public KeyFrame setPosition(PointF origin, float scale) {
            // Returns early when neither origin nor a non-NaN scale changes. A null origin keeps
            // the old one. Scale is capped at 32 and NaN leaves bounds as it was. Bounds become
            // (origin.x, origin.y, scale*1000, scale*1000): origin (0.2, 0.3) with scale 40 gives
            // (0.2, 0.3, 32000, 32000).
            if (this.origin.equals(origin) && this.scale == scale && !Float.isNaN(this.scale)) {
                return this;
            }
            if (origin != null) {
                this.origin = new PointF(origin.x, origin.y);
            }
            this.scale = Float.isNaN(scale) ? scale : Math.min(32, scale);
            if (bounds == null)
                bounds = new RectF();
            if (!Float.isNaN(this.scale))
                bounds.set(this.origin.x, this.origin.y, this.scale * 1000.0f, this.scale * 1000.0f);
            return this;
        }

        /**
         * 设置变形参数
         */
        public KeyFrame setQuad(Quad2 quad) {
            // Keeps its own copy, so later changes to the caller's quad do not reach this frame.
            this.quad = new Quad2(quad);
            return this;
        }

        protected void writeTo(MemoryStream encodeStream) {
            // Quad data, vertices and bounds are written only when a quad is set; the offset is
            // always written last, as null when there is no quad.
            encodeStream.write(time);
            encodeStream.write(index);
            encodeStream.write(flags);
            encodeStream.write(center);
            encodeStream.write(rect);
            encodeStream.write(bounds);
            encodeStream.write(animation.ordinal());
            encodeStream.write(interpolation.ordinal());

            PointF leftOverlap;
            if (quad == null) {
                leftOverlap = null;
            } else {
                encodeStream.write(quad.getQuadData());
                encodeStream.write(quad.getVertexData());
                encodeStream.write(quad.getBoundsData());
                leftOverlap = quad.getOffset();
            }
            encodeStream.write(leftOverlap);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public KeyFrame setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the Parcel constructor's read order.
            dest.writeLong(time);
            dest.writeInt(index);
            dest.writeInt(this.flags);
            dest.writeParcelable(center, flags);
            dest.writeParcelable(rect, flags);
            dest.writeParcelable(bounds, flags);
            dest.writeInt(animation.ordinal());
            dest.writeInt(interpolation.ordinal());
            dest.writeParcelable(quad, flags);
        }
    }
}
