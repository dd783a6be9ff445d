/*
 * Draws colored time-range lines for the edit's timed items under a video timeline, and turns taps
 * into item selections. A time t maps to x = t / duration × (mWidth − 2·mStartX) + mStartX, where
 * the duration comes from the handler. init() reads isDeluxe from the UI config, and that picks
 * one of two drawing modes. The first stacks one row per item group and adds collage thumbnails.
 * The second draws one icon-and-bracket per item and puts the selected item on top. Each onDraw
 * refills mRectFList, and onSingleTapConfirmed hit-tests taps against it, so taps resolve against
 * the last frame drawn. Nothing draws until setParamHandler and a nonzero setWidth have been
 * called.
 */
package com.pelvovik.ui.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.utils.cache.ThumbNailCache;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

/**
 * 多轨道上数据的时间轴
 */
public class DataTimeLineView extends View {
    /**
     * Shared line paint; its color is reset for each group or item just before that group's lines
     * are drawn.
     */
    private Paint mPaint;
    /**
     * Vertical step between stacked rows; init sets it to 0 in the non-isDeluxe mode, so startY
     * then stays at the view height.
     */
    private int INTERVAL_HEIGHT = 12;
    /**
     * DST_IN keeps destination pixels only where the source is opaque, so a bitmap drawn after it
     * acts as a shape mask over what the layer already holds.
     */
    private Xfermode mXfermode;
    /**
     * mBitmap is reused for whichever icon was decoded last; mPipBitmap is decoded once in init
     * and serves as the mask shape.
     */
    private Bitmap mBitmap, mPipBitmap;
    private Paint mBitmapPaint;
    private EditDataHandler mParamHandler;
    /**
     * Horizontal padding at both ends of the track: time 0 maps to x = mStartX and the full
     * duration maps to mWidth − mStartX.
     */
    private int mStartX = 0;
    private final RectF mRectF = new RectF();
    private boolean mHide = false;
    private int mWidth = 0;
    /**
     * Position of the selected item in the handler's getAllTimeDataInfo list, or -1 for none; only
     * the non-isDeluxe drawing and tap paths use it.
     */
    private int mIndex = -1;
    private boolean mIsCanvasPrompt;
    private Paint mPromptPaint;
    private String mPromptText;
    /**
     * Type of the selected item; a pressed-style icon is chosen only when this matches the
     * selected item's own type.
     */
    private int mSelectType = -1;

    private boolean isDeluxe = true;
    /**
     * Indices of all mRectFList rectangles hit by the current tap; cleared at the start of every
     * tap.
     */
    private ArrayList<Integer> jishu = new ArrayList<>();

    private GestureDetector mGestureDetector;
    private OnDataTimeLineListener mListener;

    /**
     * Down position and time, used by onTouchEvent to tell a drag or long hold apart from a tap.
     */
    private float mDownX, mDownY;
    private long mDownTime = 0;

    public DataTimeLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataTimeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets up paints, bitmaps and the gesture detector; runs from both constructors, before any
     * draw or touch.
     */
    private void init(Context context) {
        isDeluxe = SdkEntryVEMulti.getSdkService().getUIConfig().isDeluxe();
        if (!isDeluxe) {
            // With no row step, every element in the non-isDeluxe mode is laid out from the same
            // baseline.
            INTERVAL_HEIGHT = 0;
        }
        // Taken from screen metrics rather than the view's size; for example, a 1080-pixel-wide
        // screen gives mStartX = 540.
        mStartX = CoreUtils.getMetrics().widthPixels / 2;
        mPromptText = context.getString(R.string.within_15_minutes);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pip_thumb);

        // Gesture callbacks live in MyGestureDetector, which onTouchEvent feeds when the touch is
        // not a drag.
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());

        mPromptPaint = new Paint();
        mPromptPaint.setAntiAlias(true);
        mPromptPaint.setColor(context.getResources().getColor(R.color.kk_tishi));
        mPromptPaint.setTextSize(28.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until setWidth has given a nonzero width, the view is not hidden and a
        // handler is set.
        if (mWidth == 0) {
            return;
        }
        if (mHide) {
            return;
        }
        if (mParamHandler == null) {
            return;
        }
        // Track length between the paddings; for example, with mWidth 3000 and mStartX 540, width
        // = 1920 and maxX = 2460, so an item starting at 5000 of a 20000 duration lands at 0.25 ×
        // 1920 + 540 = 1020.
        final int width = mWidth - mStartX - mStartX;
        final int duration = mParamHandler.getEditingVideoDuration();
        final int maxX = mWidth - mStartX;
        // The first row sits one step above the bottom, and each later group moves up by
        // INTERVAL_HEIGHT.
        int startY = getHeight() - INTERVAL_HEIGHT;
        // The prompt text takes the baseline row and pushes every track up one step.
        if (mIsCanvasPrompt) {
            canvas.drawText(mPromptText, mStartX, startY, mPromptPaint);
            startY -= INTERVAL_HEIGHT;
        }
        if (isDeluxe) {
            // Each group below is skipped when editMode equals that group's value. Its row step
            // still happens, so rows keep fixed heights whatever the mode.
            int editMode = mParamHandler.getEditMode();
            ArrayList<TimeDataInfo> mask_data = null;
            //画笔数据
            if (editMode != 9) {
                mask_data = mParamHandler.getMaskTimeData();
                if (null != mask_data && mask_data.size() > 0) {
                    // A whole group is drawn in the color of its first item.
                    mPaint.setColor(mask_data.get(0).getColor());
                    for (TimeDataInfo maskData : mask_data) {
                        float startX = (maskData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (maskData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        // Segments starting at or past maxX are skipped, and those ending past it
                        // are cut at maxX, so lines never run into the right padding.
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    // The list returned by the handler is emptied once drawn; the next frame
                    // relies on the handler supplying the data again.
                    mask_data.clear();
                }
            }
            //特效
            startY -= INTERVAL_HEIGHT;
            if (editMode != 6) {
                ArrayList<TimeDataInfo> effect_data = mParamHandler.getEffectTimeData();
                if (null != effect_data && effect_data.size() > 0) {
                    mPaint.setColor(effect_data.get(0).getColor());
                    for (TimeDataInfo effectData : effect_data) {
                        float startX = (effectData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (effectData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    effect_data.clear();
                }
            }
            //涂鸦
            startY -= INTERVAL_HEIGHT;
            if (editMode != 12) {
                ArrayList<TimeDataInfo> graffiti_data = mParamHandler.getGraffitiTimeData();
                if (null != graffiti_data && graffiti_data.size() > 0) {
                    mPaint.setColor(graffiti_data.get(0).getColor());
                    for (TimeDataInfo graffitiData : graffiti_data) {
                        float startX = (graffitiData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (graffitiData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    graffiti_data.clear();
                }
            }
            //贴纸
            startY -= INTERVAL_HEIGHT;
            if (editMode != 3) {
                ArrayList<TimeDataInfo> sticker_data = mParamHandler.getStickerTimeData();
                if (null != sticker_data && sticker_data.size() > 0) {
                    mPaint.setColor(sticker_data.get(0).getColor());
                    for (TimeDataInfo stickerData : sticker_data) {
                        float startX = (stickerData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (stickerData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    sticker_data.clear();
                }
                //字幕
                startY -= INTERVAL_HEIGHT;
                ArrayList<TimeDataInfo> text_data = mParamHandler.getWordTimeData();
                if (null != text_data && text_data.size() > 0) {
                    mPaint.setColor(text_data.get(0).getColor());
                    for (TimeDataInfo wordData : text_data) {
                        float startX = (wordData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (wordData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    text_data.clear();
                }
                //字幕模板
                ArrayList<TimeDataInfo> template = mParamHandler.getWordTemplateTimeData();
                if (null != template && template.size() > 0) {
                    mPaint.setColor(template.get(0).getColor());
                    for (TimeDataInfo wordData : template) {
                        float startX = (wordData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (wordData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    template.clear();
                }
                //新字幕
                ArrayList<TimeDataInfo> wordNews = mParamHandler.getWordNewTimeData();
                if (null != wordNews && wordNews.size() > 0) {
                    mPaint.setColor(wordNews.get(0).getColor());
                    for (TimeDataInfo wordNew : wordNews) {
                        float startX = (wordNew.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (wordNew.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    wordNews.clear();
                }
            } else {
                // Matches the extra step taken inside the branch above, so the filter and collage
                // rows keep the same height when that branch is skipped.
                startY -= INTERVAL_HEIGHT;
            }
            //滤镜
            startY -= INTERVAL_HEIGHT;
            if (editMode != 7) {
                ArrayList<TimeDataInfo> filter_data = mParamHandler.getFilterTimeData();
                if (null != filter_data && filter_data.size() > 0) {
                    mPaint.setColor(filter_data.get(0).getColor());
                    for (TimeDataInfo filterData : filter_data) {
                        float startX = (filterData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (filterData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                        }
                    }
                    filter_data.clear();
                }
            }
            //拼图
            int i = 0;
            startY -= INTERVAL_HEIGHT;
            ArrayList<TimeDataInfo> collage_data;
            if (editMode != 5) {
                collage_data = mParamHandler.getCollageTimeData();
                if (null != collage_data && collage_data.size() > 0) {
                    mPaint.setColor(collage_data.get(0).getColor());
                    for (TimeDataInfo collageData : collage_data) {
                        float startX = (collageData.getTimelineStart() * 1.0f / duration) * width + mStartX;
                        float endX = (collageData.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                        if (startX < maxX) {
                            if (endX > maxX) {
                                endX = maxX;
                            }
                            canvas.drawLine(startX, startY, endX, startY, mPaint);
                            // Each drawn segment gets a slot; an existing slot is emptied first,
                            // so a rectangle left over from an earlier frame cannot catch taps.
                            if (i >= mRectFList.size()) {
                                mRectFList.add(new RectF());
                            } else {
                                mRectFList.get(i).setEmpty();
                            }
                            // Thumbnails are drawn only when editMode is 0; in other modes the
                            // slot stays empty.
                            if (editMode == 0) {
                                CollageInfo info = mParamHandler.getCollageInfo(collageData.getIndex());
                                if (null != info && null != info.getTime()) {
                                    // only the first available thumbnail is drawn
                                    for (Integer time : info.getTime()) {
                                        Bitmap bitmap = ThumbNailCache.getInstance().getCache(info.getKey(time));
                                        if (null != bitmap && !bitmap.isRecycled()) {
                                            // The thumbnail box is startY wide, centred on the
                                            // segment start, and runs from the top of the view to
                                            // 20 px above the line. For example, startY 100 at
                                            // startX 600 gives a box from 550 to 650, 0 to 80.
                                            mRectF.set(startX - startY / 2.0f, 0, startX + startY / 2.0f, startY - 20);
                                            if (i >= mRectFList.size()) {
                                                mRectFList.add(new RectF(mRectF));
                                            } else {
                                                mRectFList.get(i).set(mRectF);
                                            }
                                            // A vertical tick joins the line to the thumbnail,
                                            // starting half a stroke below the line so the two
                                            // meet without a gap.
                                            canvas.drawLine(startX, startY + mPaint.getStrokeWidth() / 2.0f, startX, startY - 30, mPaint);
                                            // The offscreen layer confines the DST_IN mask to the
                                            // thumbnail, leaving the lines already drawn below
                                            // untouched; restoreToCount composites the result
                                            // back.
                                            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), mBitmapPaint, Canvas.ALL_SAVE_FLAG);
                                            canvas.drawBitmap(bitmap, null, mRectF, mBitmapPaint);
                                            mBitmapPaint.setXfermode(mXfermode);
                                            canvas.drawBitmap(mPipBitmap, null, mRectF, mBitmapPaint);
                                            // The xfermode is cleared so later draws with the
                                            // shared bitmap paint blend normally.
                                            mBitmapPaint.setXfermode(null);
                                            canvas.restoreToCount(saveCount);
                                            break;
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                    }
                    collage_data.clear();
                }
            }
        } else {
            // In this mode the hit list is rebuilt from scratch on every frame, indexed by item
            // position.
            mRectFList.clear();
            //画图标的方法
            float pipWidth, lineWidth, startX, endX;
            final float margin = 20;
            final ArrayList<TimeDataInfo> spans = mParamHandler.getAllTimeDataInfo();
            mParamHandler.getAllTimeDataInfo();
            if (null != spans && spans.size() > 0) {
                //bitmap dimension
                pipWidth = startY / 4.f;
                for (int j = 0; j < spans.size(); j++) {
                    lineWidth = (spans.get(j).getTimelineStart() * 1.0f / duration) * width + mStartX;
                    if (lineWidth < maxX) {
                        mRectF.set(lineWidth - pipWidth,
                                startY / 8.f * 3,
                                lineWidth + pipWidth,
                                startY / 8.f * 7);
                        final float pipCx = mRectF.centerX();
                        final float pipCy = mRectF.centerY();
                        // Counts earlier icon boxes whose centres lie within 25 px on both axes.
                        // The count starts at -1, is incremented once per overlap and once more
                        // afterwards, so it ends equal to the number of overlaps. Each overlap
                        // lifts this icon 10 px; two close neighbours give a 20 px lift.
                        int deviant = -1;
                        for (int i = 0; i < mRectFList.size(); i++) {
                            RectF rectF = mRectFList.get(i);
                            if (Math.abs(rectF.centerX() - pipCx) < 25
                                    && Math.abs(rectF.centerY() - pipCy) < 25) {
                                deviant++;
                            }
                        }
                        deviant++;
                        mRectF.set(lineWidth - pipWidth,
                                startY / 8.f * 3 - deviant * 10,
                                lineWidth + pipWidth,
                                startY / 8.f * 7 - deviant * 10);
                        if (j >= mRectFList.size()) {
                            mRectFList.add(new RectF(mRectF));
                        } else {
                            mRectFList.get(j).set(mRectF);
                        }
                    }
                }
                // Drawn from last to first, so lower indices end up on top; the selected item is
                // skipped here and drawn last.
                for (int i = spans.size() - 1; i >= 0 && i < spans.size() && i < mRectFList.size(); i--) {
                    if (mIndex == i) {
                        continue;
                    }
                    TimeDataInfo info = spans.get(i);
                    int type = info.getType();
                    startX = (info.getTimelineStart() * 1.0f / duration) * width + mStartX;
                    endX = (info.getTimelineEnd() * 1.0f / duration) * width + mStartX;
                    if (startX < maxX) {
                        if (endX > maxX) {
                            endX = maxX;
                        }
                        mPaint.setColor(info.getColor());
                        // Icon is chosen by type; for a type not listed, mBitmap keeps whatever
                        // icon was decoded before.
                        if (type == 5) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_pip_n);
                        } else if (type == 3002
                                || type == 3001) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_text_n);
                        } else if (type == 31) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_sticker_n);
                        } else if (type == 32
                                || type == 33
                                || type == 34
                                || type == 300) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_music_n);
                        } else if (type == 6) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_effect_n);
                        } else if (type == 7) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_filter_n);
                        } else if (type == 9) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_mosaic_n);
                        } else if (type == 999) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_watermark_n);
                        } else if (type == 12) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_doodle_n);
                        } else if (type == 35) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_tiaojie_n);
                        }
                        // The icon uses the stacked box from the layout pass; the bracket marks
                        // the item's start and end.
                        drawBitmap(canvas, mBitmap, mPipBitmap, null, mRectFList.get(i), mBitmapPaint);
                        drawLine(canvas, startX, startY, endX, startY);
                    }
                }
                // The selected item is drawn last and in white. Its box is recomputed without the
                // overlap lift, so it sits at the base icon position.
                if (mIndex != -1 && mIndex < mRectFList.size()) {
                    TimeDataInfo info = spans.get(mIndex);
                    int type = info.getType();
                    lineWidth = (info.getTimelineStart() * 1.0f / duration) * width + mStartX;
                    mRectF.set(lineWidth - pipWidth,
                            startY / 8.f * 3,
                            lineWidth + pipWidth,
                            startY / 8.f * 7);
                    mPaint.setColor(getResources().getColor(R.color.white));
                    // The pressed icon is swapped in only when mSelectType matches this item's
                    // type; otherwise mBitmap stays as left by the loop above.
                    if (type == 5) {
                        if (mSelectType == 5) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_pip_p);
                        }
                    } else if (type == 3002
                            || type == 3001) {
                        if (mSelectType == 3002
                                || mSelectType == 3001) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_text_p);
                        }
                    } else if (type == 31) {
                        if (mSelectType == 31) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_sticker_p);
                        }
                    } else if (type == 32
                            || type == 33
                            || type == 34
                            || type == 300) {
                        if (mSelectType == 32
                                || mSelectType == 33
                                || mSelectType == 34
                                || mSelectType == 300) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_music_p);
                        }
                    } else if (type == 6) {
                        if (mSelectType == 6) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_effect_p);
                        }
                    } else if (type == 7) {
                        if (mSelectType == 7) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_filter_p);
                        }
                    } else if (type == 9) {
                        if (mSelectType == 9) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_mosaic_p);
                        }
                    } else if (type == 999) {
                        if (mSelectType == 999) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_watermark_p);
                        }
                    } else if (type == 12) {
                        if (mSelectType == 12) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_doodle_p);
                        }
                    } else if (type == 35) {
                        if (mSelectType == 35) {
                            mBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_time_tiaojie_p);
                        }
                    }
                    drawBitmap(canvas, mBitmap, mPipBitmap, null, mRectF, mBitmapPaint);

                    // The tick runs from two-thirds of the stroke width below the line up to
                    // margin above it, marking the selected item's start.
                    final float margin2 = mPaint.getStrokeWidth() / 3.f * 2;
                    canvas.drawLine(lineWidth, startY + margin2, lineWidth, startY - margin, mPaint);
                }
                // The handler's list is emptied after drawing, as in the stacked mode.
                spans.clear();
            }
        }
    }

    /**
     * Draws the bitmap scaled into dst inside a full-view offscreen layer, then composites the
     * layer back. The paint's xfermode is null again when this returns.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, Bitmap pipBitmap, Rect src, RectF dst, Paint paint) {
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(bitmap, src, dst, paint);
        mBitmapPaint.setXfermode(mXfermode);
        mBitmapPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws a bracket: a tick at the start, the horizontal span, and a tick at the end. Both ticks
     * rise margin pixels above endY, but only the start tick reaches half a stroke below the line.
     */
    private void drawLine(Canvas canvas, float startX, float startY, float endX, float endY) {
        float margin = 20;
        float margin2 = mPaint.getStrokeWidth() / 2.f;//宽度的一半
        canvas.drawLine(startX, startY + margin2, startX, endY - margin, mPaint);
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        canvas.drawLine(endX, startY, endX, endY - margin, mPaint);
    }

    /**
     * Hiding keeps all data and the selection; onDraw just returns early until the view is shown
     * again.
     */
    public void setHide(boolean hide) {
        this.mHide = hide;
        invalidate();
    }

    /**
     * Overrides View.setId to select the item whose data id equals id, without calling super. It
     * needs the handler to be set; if no item matches, the selection is left unchanged.
     */
    @Override
    public void setId(int id) {
        ArrayList<TimeDataInfo> mTimeDataInfos = mParamHandler.getAllTimeDataInfo();
        TimeDataInfo info;
        int mTypeId;
        for (int i = 0; i < mTimeDataInfos.size(); i++) {
            info = mTimeDataInfos.get(i);
            mTypeId = info.getId();
            if (mTypeId == id) {
                mIndex = i;
                mSelectType = info.getType();
                invalidate();
                break;
            }
        }
    }

    /**
     * Changes only the index; mSelectType keeps its old value, which decides whether the pressed
     * icon is used.
     */
    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    public void setListener(OnDataTimeLineListener listener) {
        mListener = listener;
    }

    /**
     * Does not invalidate; the next redraw picks the handler up.
     */
    public void setParamHandler(EditDataHandler paramHandler) {
        this.mParamHandler = paramHandler;
    }

    public void setPrompt(boolean isCanvasPrompt) {
        mIsCanvasPrompt = isCanvasPrompt;
        invalidate();
    }

    /**
     * Total content width including both paddings; any nonzero value enables drawing.
     */
    public void setWidth(int width) {
        this.mWidth = width;
        invalidate();
    }

    /**
     * Hit rectangles written by onDraw and read by onSingleTapConfirmed. In the isDeluxe mode slot
     * i is the i-th drawn collage segment; otherwise slot j is the j-th item's icon box.
     */
    private final ArrayList<RectF> mRectFList = new ArrayList<>();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (null == mListener) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownTime = System.currentTimeMillis();
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(event.getX() - mDownX) > 10
                    || Math.abs(event.getY() - mDownY) > 10
                    || System.currentTimeMillis() - mDownTime > 500) {
                mListener.getScroll().setIntercept(true);
                return true;
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Turns taps into selections using the rectangles from the last draw.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector go on to report a confirmed single
            // tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean isUpdate = true;
            jishu.clear();
            if (isDeluxe) {
                ArrayList<TimeDataInfo> collage_data = mParamHandler.getCollageTimeData();
                for (int i = 0; i < collage_data.size() && i < mRectFList.size(); i++) {
                    if (mRectFList.get(i).contains(e.getX(), e.getY())) {
                        mListener.onClickPIP(collage_data.get(i));
                        isUpdate = false;
                        break;
                    }
                }
                if (isUpdate) {
                    mListener.onClick();
                }
                return true;
            }
            // In the other mode, every icon box under the tap is collected, since stacked icons
            // may overlap.
            isUpdate = false;
            ArrayList<TimeDataInfo> mTimeDataInfos = mParamHandler.getAllTimeDataInfo();
            float x = e.getX();
            float y = e.getY();
            for (int i = 0; i < mTimeDataInfos.size() && i < mRectFList.size(); i++) {
                if (mRectFList.get(i).contains(x, y)) {
                    jishu.add(i);
                }
            }
            if (jishu.size() > 0) {
                // One hit selects that item directly.
                if (jishu.size() == 1) {
                    mIndex = jishu.get(0);
                    mListener.onClickPIP(mTimeDataInfos.get(mIndex));
                    mSelectType = mTimeDataInfos.get(mIndex).getType();
                } else {
                    // Several hits cycle through them: the first hit index above mIndex is chosen,
                    // and mIndex resets to -1 when it is the last hit, so the cycle wraps. With
                    // hits [1, 3, 4] and mIndex 3, the next tap picks 4; the tap after that resets
                    // and picks 1.
                    isUpdate = true;
                    for (int i = 0; i < jishu.size(); i++) {
                        if (mIndex == jishu.get(jishu.size() - 1)) {
                            mIndex = -1;
                        }
                        if (mIndex < jishu.get(i)) {
                            mIndex = jishu.get(i);
                            mListener.onClickPIP(mTimeDataInfos.get(mIndex));
                            mSelectType = mTimeDataInfos.get(mIndex).getType();
                            isUpdate = false;
                            break;
                        }
                    }
                }
            } else {
                // A tap on no icon clears both mIndex and mSelectType and reports a plain click.
                isUpdate = true;
            }
            if (isUpdate) {
                mIndex = mSelectType = -1;
                mListener.onClick();
            }
            // Redraws so the new selection is drawn on top in its pressed form.
            invalidate();
            return true;
        }
    }

    /**
     * Callbacks for the host: getScroll supplies the scroll view that takes over drags, onClick
     * reports a tap that selected nothing, and onClickPIP reports the item that was hit.
     */
    public interface OnDataTimeLineListener {
        ThumbHorizontalScrollView getScroll();

        void onClick();

        void onClickPIP(TimeDataInfo info);
    }
}
