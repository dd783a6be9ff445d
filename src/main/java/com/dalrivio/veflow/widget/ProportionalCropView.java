/*
 * Draws a centred selection frame over a dimmed view and turns pinch, pan and corner-drag gestures
 * into a placement rectangle for the media behind it. init(...) sizes the frame for a target
 * aspect and converts a saved crop and/or trim back into that placement, undoing the listener's
 * rotation angle; getCropRectF() runs the inverse conversion and returns {trim, crop}. Touch
 * handling works from a snapshot taken in the gesture detector's onDown and reports the result
 * through onChange, always after restrictedArea() has slid it back over the frame. The listener
 * must be set and the view laid out before init, setCropAsp or any touch, since these read the
 * listener without a null check and divide by the view's width and height.
 */
package com.dalrivio.veflow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.models.MediaObject;
import com.dalrivio.veflow.R;

/**
 * Three rectangles carry the state: mSelectedRectF is the frame in view pixels, mFrameRectF is the
 * same frame as fractions of the view's width and height, and mShowRectF is the media placement in
 * those same fractions. Gesture and conversion code compares mShowRectF against mFrameRectF, so
 * both must stay in fraction space.
 */
public class ProportionalCropView extends View {
    /**
     * Smallest width and height, in view pixels, that a corner drag may leave the selection;
     * enforced only while dragging handles in free mode.
     */
    private static final int MIN_VALUE = 120;
    /**
     * 阴影绘制区域
     */
    private final RectF mShadowRectF = new RectF();
    /**
     * 展示选框区域 控制区域
     */
    private final RectF mSelectedRectF = new RectF();
    /**
     * Corner radius in pixels of the stroked outline drawn around mSelectedRectF.
     */
    private static final int ARC = 4;
    /**
     * 是否可以控制框 一般为 true
     */
    private boolean mIsControl = true;
    /**
     * 是否自由切割区域 一般为 false
     */
    private boolean mIsFree = false;
    /**
     * 切割点左上
     */
    private final RectF mTLRectF = new RectF();
    /**
     * 切割点左下
     */
    private final RectF mBLRectF = new RectF();
    /**
     * 切割点右上
     */
    private final RectF mTRRectF = new RectF();
    /**
     * 切割点右下
     */
    private final RectF mBRRectF = new RectF();
    /**
     * Handle images in the order top-left, top-right, bottom-left, bottom-right; onDraw draws
     * index 0 to 3 into the matching corner rects, which onDown then hit-tests.
     */
    private Bitmap[] mCropIndicators;
    private Paint mSelectedPaint;
    private Paint mShadowPaint;
    /**
     * 判断是否是双指触摸
     */
    private boolean mTwoPoint;
    /**
     * Receives every event from onTouchEvent, but only its onDown callback is overridden, to
     * snapshot state at the start of each gesture.
     */
    private GestureDetector mGestureDetector;
    /**
     * 开始计算长度
     */
    private double mStartLen;
    /**
     * x起点
     */
    private float mDownX = 0;
    /**
     * y起点
     */
    private float mDownY = 0;
    /**
     * 自由裁剪区域
     */
    private final RectF mFrameRectF = new RectF();
    /**
     * 距离差
     */
    private static final int SHRINK_WIDTH = 100;
    /**
     * 距离差
     */
    private static final int SHRINK_HEIGHT = 150;
    /**
     * 阴影颜色
     */
    private int mShadowColor;
    /**
     * 坐标矩阵
     */
    private Matrix mMatrix;
    /**
     * Built lazily as a 200x200 bitmap filled with mShadowColor and stretched over the whole view;
     * setShadowColor clears it so the next draw rebuilds it.
     */
    private Bitmap mBitmap;
    /**
     * Opaque black 200x200 bitmap drawn with DST_OUT over the selection, so the shadow beneath it
     * is removed and the frame interior is not dimmed.
     */
    private Bitmap mBitmapMask;
    /**
     * Media placement as fractions of the view, with 0.5 at the centre; it can reach well beyond
     * 0..1 when zoomed. This is the rect passed to onChange.
     */
    private final RectF mShowRectF = new RectF();
    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing an opaque
     * source erases what is under it.
     */
    private PorterDuffXfermode mXcode;
    /**
     * Half the width and height of the top-left handle image, used to centre each handle on a
     * frame corner.
     */
    private int mBitmapW;
    private int mBitmapH;
    /**
     * Handle grabbed by the current gesture: 0 none, 1 top-left, 2 top-right, 3 bottom-left, 4
     * bottom-right. Set in onDown, read on move and up.
     */
    private int mTypeCropIndicator = 0;
    /**
     * Copy of mShowRectF taken at gesture start; pans and pinches are applied to this copy, so
     * each event uses its total change since the gesture began rather than adding up per-event
     * deltas.
     */
    private final RectF mTemporaryShowRectF = new RectF();
    /**
     * Selection as it was when the finger lifted, kept so the media can follow the frame's refit
     * by the same scale and shift.
     */
    private final RectF mTemporaryRectF = new RectF();

    /**
     * Supplies rotation angle and media size and receives every result.
     */
    private OnProportionalListener mListener;
    /**
     * Upper bound on mShowRectF's width or height in fraction units, i.e. ten times the view's
     * size on that axis.
     */
    private static final int SCALE_MAX = 10;

    public ProportionalCropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns the pixel distance between the first two pointers after truncating their coordinates
     * to ints; example (100,100) and (400,500) give offsets 300 and 400 and a distance of 500. If
     * either pointer id exceeds the pointer count it returns mStartLen, so a pinch move then
     * scales by exactly 1 and the media returns to its size at pinch start.
     */
    private double getDistance(MotionEvent event) {
        int count = event.getPointerCount();
        int point1 = event.getPointerId(0);
        int point2 = event.getPointerId(1);
        if (point1 > count || point2 > count) {
            return mStartLen;
        } else {
            int x = (int) event.getX(0);
            int x1 = (int) event.getX(1);
            int y = (int) event.getY(0);
            int y1 = (int) event.getY(1);
            int offX = Math.abs(x - x1);
            int offY = Math.abs(y - y1);
            return Math.sqrt(offX * offX + offY * offY);
        }
    }

    /**
     * Builds the paints, the DST_OUT mode, the gesture detector and the default shadow colour, and
     * decodes the four handle images.
     */
    private void init(Context context) {
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(ContextCompat.getColor(context, R.color.flow_main_background));

        mSelectedPaint = new Paint();
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.flow_main));
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStrokeWidth(3f);
        mSelectedPaint.setStyle(Paint.Style.STROKE);

        mXcode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        mGestureDetector = new GestureDetector(context, new MyGestureDetector());

        mShadowColor = Color.parseColor("#9908090b");

        mMatrix = new Matrix();

        mCropIndicators = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_crop_top_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_crop_top_right),
                BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_crop_bottom_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_crop_bottom_right),
        };
        // Sizes come from the top-left image only, so all four handles are drawn at its size;
        // integer halving drops an odd pixel, e.g. a 45-pixel image yields 22 and is drawn 44
        // wide.
        mBitmapW = mCropIndicators[0].getWidth() / 2;
        mBitmapH = mCropIndicators[0].getHeight() / 2;
    }

    /**
     * Point-in-rect test on a handle rect; RectF.contains is false for an empty rect, so handle
     * rects not yet set by a free-mode draw never match.
     */
    private boolean isContains(RectF rect, float x, float y) {
        float[] toPoints = new float[2];
        toPoints[0] = x;
        toPoints[1] = y;
        return rect.contains(toPoints[0], toPoints[1]);
    }

    /**
     * Sizes the frame for asp and rebuilds mShowRectF from scope (a crop as fractions of the media
     * size from getMediaSize) and/or rectF (a trim as fractions of the frame), choosing one of
     * four branches by which are empty. Both arguments are overwritten in place by the
     * conversions, so a caller that needs them afterwards must pass copies. Returns a copy of the
     * new placement.
     */
    public RectF init(float asp, RectF scope, RectF rectF, MediaObject mediaObject) {
        int rectAngle;
        int w = getWidth();
        int h = getHeight();
        float viewW = w;
        float viewH = h;
        // An asp of 0 means the view's own aspect.
        float asp_ = w * 1f / h;
        if (asp != 0) {
            asp_ = asp;
        }
        //确认中间框 用于裁剪使用
        w = w - SHRINK_WIDTH;
        h = h - SHRINK_HEIGHT;
        // w and h are now the view size less 100 px across and 150 px down, so the frame only has
        // positive size when the view exceeds those margins. The fit below keeps the box's height
        // if the box is wider than asp, else its width; example: a 1080x1920 view gives 980x1770,
        // and asp 1 gives a 980x980 frame.
        float w_ = w;
        float h_ = h;
        //根据裁剪比例设置框 基于屏幕
        if (w_ * 1f / h_ > asp_) {
            w_ = h_ * asp_;
        } else {
            h_ = w_ / asp_;
        }

        // The box is built around the origin and then moved to the view centre, so the frame is
        // always centred. Example: 980x980 in 1080x1920 lands at left 50 and top 470 px, i.e.
        // fractions of about 0.046 and 0.245.
        float left = -w_ / 2;
        float top = -h_ / 2;
        float right = w_ / 2;
        float bottom = h_ / 2;
        //展示区域，屏幕中心
        float centerX = viewW / 2f;
        float centerY = viewH / 2f;
        //根据中心点计算裁剪框
        mSelectedRectF.set(centerX + left, centerY + top,
                centerX + right, centerY + bottom);
        //赋予自由裁剪框 左边区域
        mFrameRectF.set(mSelectedRectF.left / viewW, mSelectedRectF.top / viewH,
                mSelectedRectF.right / viewW, mSelectedRectF.bottom / viewH);
        //当前角度
        rectAngle = mListener.getAngle();
        // Angle in degrees the listener applies to the media; it is undone below before stored
        // rects are read and reapplied to mShowRectF at the end. mediaAsp is the unrotated media
        // aspect that the final correction enforces.
        float mediaAsp = mediaObject.getWidth() * 1f / mediaObject.getHeight();
        //裁剪比例是否为空
        boolean isAspEmpty = scope == null || scope.isEmpty();
        //是否切边为空
        boolean isTrimEmpty = rectF == null || rectF.isEmpty();
        if (isAspEmpty && isTrimEmpty) {//裁剪和切边为空
            // 为了适应框内，先以长边适应 然后判断短边
            if (mediaAsp > asp_) {
                // Media wider than the frame gets the frame's height and overhangs sideways;
                // otherwise it gets the frame's width and overhangs vertically, so the frame is
                // covered, centred at 0.5. Example: a 980x980 frame in 1080x1920 with 16:9 media
                // gives height about 0.510 and width about 1.613, so left is about -0.307.
                float mediaHeightOriginal = mSelectedRectF.height() / viewH;
                float mediaWidthOriginal = mSelectedRectF.height() * mediaAsp / viewW;
                float halfWidth = mediaWidthOriginal / 2;
                float halfHeight = mediaHeightOriginal / 2;
                mShowRectF.set(0.5f - halfWidth, 0.5f - halfHeight, halfWidth + 0.5f, halfHeight + 0.5f);
            } else {
                float mediaWidthOriginal = mSelectedRectF.width() / viewW;
                float mediaHeightOriginal = mSelectedRectF.width() / mediaAsp / viewH;
                float halfWidth = mediaWidthOriginal / 2;
                float halfHeight = mediaHeightOriginal / 2;
                mShowRectF.set(0.5f - halfWidth, 0.5f - halfHeight, halfWidth + 0.5f, halfHeight + 0.5f);
            }
        } else if (isAspEmpty) {//裁剪为空 但有切边
            // Trim-only branch. Trim fractions describe the unrotated media, so for a quarter turn
            // they are scaled by the swapped frame size and shifted by half the size difference,
            // which puts their centre on the frame's centre before rotating by -angle about it.
            float free_w = mFrameRectF.width() * getWidth();
            float free_h = mFrameRectF.height() * getHeight();
            // 旋转坐标 旋转为视频方向
            if (rectAngle % 180 != 0) {
                rectF.set(rectF.left * free_h, rectF.top * free_w, rectF.right * free_h, rectF.bottom * free_w);
                rectF.offset(free_w / 2 - free_h / 2, free_h / 2 - free_w / 2);
            } else {
                rectF.set(rectF.left * free_w, rectF.top * free_h, rectF.right * free_w, rectF.bottom * free_h);
            }
            //旋转矩阵
            mMatrix.reset();
            mMatrix.postRotate(-rectAngle, free_w / 2, free_h / 2);
            //转换为视频区域框
            mMatrix.mapRect(rectF, rectF);
            // Back to fractions of the frame, then mapped into view fractions through the frame's
            // origin and size.
            rectF.set(rectF.left / free_w, rectF.top / free_h, rectF.right / free_w, rectF.bottom / free_h);
            mShowRectF.set(rectF.left * mFrameRectF.width() + mFrameRectF.left, rectF.top * mFrameRectF.height() + mFrameRectF.top
                    , rectF.right * mFrameRectF.width() + mFrameRectF.left, rectF.bottom * mFrameRectF.height() + mFrameRectF.top);
        } else if (isTrimEmpty) {
            //裁剪区域不为空，但切边为空
            int[] mVideoWh = mListener.getMediaSize();
            //根据裁剪区域赋值 根据视频
            scope.set(scope.left * mVideoWh[0], scope.top * mVideoWh[1], scope.right * mVideoWh[0], scope.bottom * mVideoWh[1]);
            // 180 宽高适应
            if (rectAngle % 180 == 0) {
                // Crop-only branch: the crop was scaled to media pixels above and is rotated by
                // -angle about the media centre, then divided by the same size, leaving fractions
                // of the media as it appears on screen.
                mMatrix.reset();
                mMatrix.postRotate(-rectAngle, mVideoWh[0] / 2f, mVideoWh[1] / 2f);
                mMatrix.mapRect(scope, scope);
                scope.set(scope.left / mVideoWh[0], scope.top / mVideoWh[1], scope.right / mVideoWh[0], scope.bottom / mVideoWh[1]);
            } else {
                // For a quarter turn the on-screen media has swapped width and height, so the crop
                // is first shifted to centre it in the swapped box, rotated about that box's
                // centre and normalised by the swapped size.
                scope.offset(mVideoWh[1] / 2f - mVideoWh[0] / 2f, mVideoWh[0] / 2f - mVideoWh[1] / 2f);
                mMatrix.reset();
                //先将其转换成以视频中心为一体时的坐标，不然中点偏移矩阵变化会非常复杂
                mMatrix.postRotate(-rectAngle, mVideoWh[1] / 2f, mVideoWh[0] / 2f);
                mMatrix.mapRect(scope, scope);
                //再次赋予原坐标系
                scope.set(scope.left / mVideoWh[1], scope.top / mVideoWh[0], scope.right / mVideoWh[1], scope.bottom / mVideoWh[0]);
            }
            //根据裁剪区域求真实右下角 展示框右下角
            float offLeft;
            float offTop;
            float offRight;
            float offBottom;
            // Solves for the placement that puts the crop exactly on the frame: frame.left =
            // offLeft + scope.left·W and frame.right = offLeft + scope.right·W, where W is
            // offRight - offLeft. Example: frame 0.05..0.95 and crop 0.25..0.75 give offLeft -0.4,
            // W 1.8 and offRight 1.4.
            if (scope.left == 0 || scope.right == 0) {
                // A zero edge is read as the media's own edge: left 0 pins the media's left to the
                // frame, right 0 is treated as 1 and pins its right, and both zero make the
                // placement equal the frame. These are exact float comparisons.
                if (scope.left == 0 && scope.right == 0) {
                    offLeft = mFrameRectF.left;
                    offRight = mFrameRectF.right;
                } else if (scope.left == 0) {
                    offLeft = mFrameRectF.left;
                    offRight = (mFrameRectF.right - offLeft) / scope.right + offLeft;
                } else {
                    offRight = mFrameRectF.right;
                    offLeft = (offRight * scope.left - mFrameRectF.left) / (scope.left - 1);
                }
            } else {
                offLeft = (mFrameRectF.right * scope.left - mFrameRectF.left * scope.right) / (scope.left - scope.right);
                offRight = (mFrameRectF.left - offLeft) / scope.left + offLeft;
            }

            // The vertical edges follow the same zero rules and formula using top and bottom.
            if (scope.top == 0 || scope.bottom == 0) {
                if (scope.top == 0 && scope.bottom == 0) {
                    offTop = mFrameRectF.top;
                    offBottom = mFrameRectF.bottom;
                } else if (scope.top == 0) {
                    offTop = mFrameRectF.top;
                    offBottom = (mFrameRectF.bottom - offTop) / scope.bottom + offTop;
                } else {
                    offBottom = mFrameRectF.bottom;
                    offTop = (offBottom * scope.top - mFrameRectF.top) / (scope.top - 1);
                }
            } else {
                //根据剪切引入公式
                offTop = (mFrameRectF.bottom * scope.top - mFrameRectF.top * scope.bottom) / (scope.top - scope.bottom);

                offBottom = (mFrameRectF.top - offTop) / scope.top + offTop;
            }

            mShowRectF.set(offLeft, offTop, offRight, offBottom);
        } else {
            //裁剪区域不为空，但切边不为空
            float free_w = mFrameRectF.width() * getWidth();
            // Both rects given: the trim is converted as in the trim-only branch and the crop as
            // in the crop-only branch, then the crop, in media pixels, says how much media lies
            // outside the trimmed picture on each side.
            float free_h = mFrameRectF.height() * getHeight();
            //旋转切边区域
            // 旋转坐标 目的为视频角度与之后的旋转操作一致
            if (rectAngle % 180 != 0) {
                rectF.set(rectF.left * free_h, rectF.top * free_w, rectF.right * free_h, rectF.bottom * free_w);
                rectF.offset(free_w / 2 - free_h / 2, free_h / 2 - free_w / 2);
            } else {
                rectF.set(rectF.left * free_w, rectF.top * free_h, rectF.right * free_w, rectF.bottom * free_h);
            }
            //旋转矩阵
            mMatrix.reset();
            mMatrix.postRotate(-rectAngle, free_w / 2, free_h / 2);
            //转换为视频区域框
            mMatrix.mapRect(rectF, rectF);
            rectF.set(rectF.left / free_w, rectF.top / free_h, rectF.right / free_w, rectF.bottom / free_h);
            //多了切边需要计算的大小
            int[] mVideoWh = mListener.getMediaSize();

            //转换为视频素材框
            scope.set(scope.left * mVideoWh[0], scope.top * mVideoWh[1], scope.right * mVideoWh[0], scope.bottom * mVideoWh[1]);
            // 旋转180 度正常 宽高适应
            if (rectAngle % 180 == 0) {
                mMatrix.reset();
                mMatrix.postRotate(-rectAngle, mVideoWh[0] / 2f, mVideoWh[1] / 2f);
                mMatrix.mapRect(scope, scope);
                scope.set(scope.left / mVideoWh[0], scope.top / mVideoWh[1], scope.right / mVideoWh[0], scope.bottom / mVideoWh[1]);
            } else {
                scope.offset(mVideoWh[1] / 2f - mVideoWh[0] / 2f, mVideoWh[0] / 2f - mVideoWh[1] / 2f);
                mMatrix.reset();
                mMatrix.postRotate(-rectAngle, mVideoWh[1] / 2f, mVideoWh[0] / 2f);
                mMatrix.mapRect(scope, scope);
                scope.set(scope.left / mVideoWh[1], scope.top / mVideoWh[0], scope.right / mVideoWh[1], scope.bottom / mVideoWh[0]);
            }
            //计算等比例下素材
            RectF mediaRectF = new RectF(scope.left * mediaObject.getWidth(), scope.top * mediaObject.getHeight()
                    , scope.right * mediaObject.getWidth(), scope.bottom * mediaObject.getHeight());
            //计算切边在素材区域内的比例，按照原先的比例放大后的切边区域
            float showLeft = rectF.left - mediaRectF.left / mediaRectF.width() * rectF.width();
            // Each side of the trim is pushed outward by the uncropped media on that side, scaled
            // by trim size per cropped pixel. Example: media 1000 wide, crop 200..700 and trim
            // 0.1..0.6 give showLeft 0.1 - 200/500·0.5 = -0.1 and showRight 0.6 + 300/500·0.5 =
            // 0.9.
            float showRight = rectF.right + (mediaObject.getWidth() - mediaRectF.right) / mediaRectF.width() * rectF.width();
            float showTop = rectF.top - mediaRectF.top / mediaRectF.height() * rectF.height();
            float showBottom = rectF.bottom + (mediaObject.getHeight() - mediaRectF.bottom) / mediaRectF.height() * rectF.height();
            mShowRectF.set(showLeft * mFrameRectF.width() + mFrameRectF.left, showTop * mFrameRectF.height() + mFrameRectF.top
                    , showRight * mFrameRectF.width() + mFrameRectF.left, showBottom * mFrameRectF.height() + mFrameRectF.top);
        }
        //旋转一下展示的框 回归视频旋转角度
        if (rectAngle != 0) {
            // The rotation is done in pixels about the rect's own centre, because turning fraction
            // coordinates of a non-square view would distort the shape; the result is turned back
            // into fractions.
            mShowRectF.set(mShowRectF.left * getWidth(), mShowRectF.top * getHeight(), mShowRectF.right * getWidth(), mShowRectF.bottom * getHeight());
            mMatrix.reset();
            mMatrix.postRotate(rectAngle, mShowRectF.centerX(), mShowRectF.centerY());
            mMatrix.mapRect(mShowRectF, mShowRectF);
            mShowRectF.set(mShowRectF.left / getWidth(), mShowRectF.top / getHeight(), mShowRectF.right / getWidth(), mShowRectF.bottom / getHeight());
        }
        //修正视图区域
        float showAsp = mShowRectF.width() * getWidth() / mShowRectF.height() / getHeight();

        // If the on-screen aspect differs from the media aspect by more than 0.0001, left, right
        // and top are kept and only bottom is recomputed from the width.
        if (Math.abs(showAsp - mediaAsp) > 0.0001f) {
            float scaleHeight = mShowRectF.width() * getWidth() / mediaAsp / getHeight();
            mShowRectF.bottom = mShowRectF.top + scaleHeight;
        }
        // Slides the placement over the frame before it is drawn and returned.
        restrictedArea();
        invalidate();
        return new RectF(mShowRectF);
    }

    /**
     * Returns {trim, crop}; either may be null. Crop is the frame's share of the placement, trim
     * is the placement's share of the frame, and both come back in the media's stored orientation,
     * reversing init's conversions.
     */
    public RectF[] getCropRectF() {
        RectF cropRectF = null;
        float cropWidth;
        float cropHeight;
        RectF trimRectF = null;
        RectF showRectF;
        //旋转角度
        int rectAngle = mListener.getAngle();
        // Undoes the displayed rotation by turning mShowRectF by -angle about its centre in
        // pixels, giving the unrotated placement the comparisons below need.
        if (rectAngle != 0) {
            showRectF = new RectF(mShowRectF.left * getWidth(), mShowRectF.top * getHeight()
                    , mShowRectF.right * getWidth(), mShowRectF.bottom * getHeight());
            mMatrix.reset();
            mMatrix.postRotate(-rectAngle, showRectF.centerX(), showRectF.centerY());
            mMatrix.mapRect(showRectF, showRectF);
            showRectF.set(showRectF.left / getWidth(), showRectF.top / getHeight(), showRectF.right / getWidth(), showRectF.bottom / getHeight());
        } else {
            showRectF = new RectF(mShowRectF);
        }
        // Strict comparisons: media overhanging the frame on all four sides yields only a crop,
        // media inside it on all four sides only a trim. Edges that touch exactly, as
        // restrictedArea leaves them, fall through to the final branch.
        if (showRectF.left < mFrameRectF.left && showRectF.right > mFrameRectF.right
                && showRectF.top < mFrameRectF.top && showRectF.bottom > mFrameRectF.bottom) {
            //显示框比自由框大 裁剪 展示框 / 显示框
            cropWidth = showRectF.width();
            cropHeight = showRectF.height();
            // Example: placement -0.3..1.3 across and frame 0.05..0.95 give crop left 0.35/1.6 ≈
            // 0.219 and right 1.25/1.6 ≈ 0.781.
            float left = (mFrameRectF.left - showRectF.left) / cropWidth;
            float top = (mFrameRectF.top - showRectF.top) / cropHeight;
            float right = (mFrameRectF.right - showRectF.left) / cropWidth;
            float bottom = (mFrameRectF.bottom - showRectF.top) / cropHeight;
            cropRectF = new RectF(left, top, right, bottom);
        } else if (showRectF.left > mFrameRectF.left && showRectF.right < mFrameRectF.right
                && showRectF.top > mFrameRectF.top && showRectF.bottom < mFrameRectF.bottom) {
            //显示框比自由框小 展示框 / 自由框
            trimRectF = new RectF((showRectF.left - mFrameRectF.left) / mFrameRectF.width(), (showRectF.top - mFrameRectF.top) / mFrameRectF.height()
                    , (showRectF.right - mFrameRectF.left) / mFrameRectF.width(), (showRectF.bottom - mFrameRectF.top) / mFrameRectF.height());
        } else {
            //其他情况 裁剪和切边都计算，并限制在 0~1 之间
            cropRectF = new RectF((mFrameRectF.left - showRectF.left) / showRectF.width(), (mFrameRectF.top - showRectF.top) / showRectF.height()
                    , (mFrameRectF.right - showRectF.left) / showRectF.width(), (mFrameRectF.bottom - showRectF.top) / showRectF.height());
            // Mixed case: each crop side is clamped to 0..1, so where the media falls short of the
            // frame the crop keeps the full edge and the gap shows up in the trim instead.
            // Example: a placement equal to the frame gives crop 0..1 and trim 0..1.
            if (cropRectF.left < 0)
                cropRectF.left = 0;
            else if (cropRectF.left > 1)
                cropRectF.left = 1;
            if (cropRectF.right < 0)
                cropRectF.right = 0;
            else if (cropRectF.right > 1)
                cropRectF.right = 1;
            if (cropRectF.top < 0)
                cropRectF.top = 0;
            else if (cropRectF.top > 1)
                cropRectF.top = 1;
            if (cropRectF.bottom < 0)
                cropRectF.bottom = 0;
            else if (cropRectF.bottom > 1)
                cropRectF.bottom = 1;

            // The trim is clamped to 0..1 the same way, so it never reaches outside the frame.
            trimRectF = new RectF((showRectF.left - mFrameRectF.left) / mFrameRectF.width(), (showRectF.top - mFrameRectF.top) / mFrameRectF.height()
                    , (showRectF.right - mFrameRectF.left) / mFrameRectF.width(), (showRectF.bottom - mFrameRectF.top) / mFrameRectF.height());
            if (trimRectF.left < 0)
                trimRectF.left = 0;
            else if (trimRectF.left > 1)
                trimRectF.left = 1;
            if (trimRectF.right < 0)
                trimRectF.right = 0;
            else if (trimRectF.right > 1)
                trimRectF.right = 1;
            if (trimRectF.top < 0)
                trimRectF.top = 0;
            else if (trimRectF.top > 1)
                trimRectF.top = 1;
            if (trimRectF.bottom < 0)
                trimRectF.bottom = 0;
            else if (trimRectF.bottom > 1)
                trimRectF.bottom = 1;
        }

        // Reapplies the rotation so both rects describe the media in its stored orientation; the
        // trim is rotated by +angle about the frame centre and, for a quarter turn, shifted and
        // normalised by the swapped frame size, reversing init's trim conversion.
        if (rectAngle != 0) {
            if (trimRectF != null) {
                cropWidth = mFrameRectF.width() * getWidth();
                cropHeight = mFrameRectF.height() * getHeight();
                trimRectF.set(trimRectF.left * cropWidth, trimRectF.top * cropHeight, trimRectF.right * cropWidth, trimRectF.bottom * cropHeight);
                mMatrix.reset();
                mMatrix.postRotate(rectAngle, cropWidth / 2, cropHeight / 2);
                mMatrix.mapRect(trimRectF, trimRectF);
                if (rectAngle % 180 == 0) {
                    trimRectF.set(trimRectF.left / cropWidth, trimRectF.top / cropHeight, trimRectF.right / cropWidth, trimRectF.bottom / cropHeight);
                } else {
                    // 需要变换
                    trimRectF.offset(cropHeight / 2 - cropWidth / 2, cropWidth / 2 - cropHeight / 2);
                    trimRectF.set(trimRectF.left / cropHeight, trimRectF.top / cropWidth, trimRectF.right / cropHeight, trimRectF.bottom / cropWidth);
                }

            }

            // The crop is scaled by the on-screen media size (swapped for a quarter turn), rotated
            // by +angle about its centre, shifted back into the stored media's box and divided by
            // the stored media size.
            if (cropRectF != null) {
                int[] mVideoWH = mListener.getMediaSize();
                if (rectAngle % 180 == 0) {
                    cropRectF.set(cropRectF.left * mVideoWH[0], cropRectF.top * mVideoWH[1], cropRectF.right * mVideoWH[0], cropRectF.bottom * mVideoWH[1]);
                    mMatrix.reset();
                    mMatrix.postRotate(rectAngle, mVideoWH[0] / 2f, mVideoWH[1] / 2f);
                    mMatrix.mapRect(cropRectF, cropRectF);
                } else {
                    cropRectF.set(cropRectF.left * mVideoWH[1], cropRectF.top * mVideoWH[0], cropRectF.right * mVideoWH[1], cropRectF.bottom * mVideoWH[0]);
                    mMatrix.reset();
                    mMatrix.postRotate(rectAngle, mVideoWH[1] / 2f, mVideoWH[0] / 2f);
                    mMatrix.mapRect(cropRectF, cropRectF);
                    cropRectF.offset(mVideoWH[0] / 2f - mVideoWH[1] / 2f, mVideoWH[1] / 2f - mVideoWH[0] / 2f);
                }
                cropRectF.set(cropRectF.left / mVideoWH[0], cropRectF.top / mVideoWH[1], cropRectF.right / mVideoWH[0], cropRectF.bottom / mVideoWH[1]);
            }
        }
        // Order is trim first, crop second.
        return new RectF[]{trimRectF, cropRectF};
    }

    /**
     * Dims the whole view, erases the dimming inside the selection, outlines it and in free mode
     * draws the handles. mShowRectF is never read here, so pans and pinches need no redraw; only
     * frame changes do.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are created once and reused until setShadowColor clears the shadow one.
        if (mBitmap == null) {
            //画背景区域
            mBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(mBitmap);
            canvas1.drawColor(mShadowColor);
        }
        if (mBitmapMask == null) {
            mBitmapMask = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(mBitmapMask);
            canvas1.drawColor(Color.BLACK);
        }
        mShadowRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mShadowRectF, mShadowPaint);
        // The erase mode is set only for the mask draw and cleared right after, so the shadow draw
        // and the outline use normal blending.
        mShadowPaint.setXfermode(mXcode);
        canvas.drawBitmap(mBitmapMask, null, mSelectedRectF, mShadowPaint);
        mShadowPaint.setXfermode(null);

        //画选框
        canvas.drawRoundRect(mSelectedRectF, ARC, ARC, mSelectedPaint);
        // Handle rects are recomputed on every free-mode draw and are what onDown hit-tests;
        // outside free mode they keep their last values and are not consulted.
        if (mIsFree) {
            //画四个点
            mTLRectF.set(mSelectedRectF.left - mBitmapW, mSelectedRectF.top - mBitmapH, mSelectedRectF.left + mBitmapW, mSelectedRectF.top + mBitmapH);
            canvas.drawBitmap(mCropIndicators[0], null, mTLRectF, null);
            mTRRectF.set(mSelectedRectF.right - mBitmapW, mSelectedRectF.top - mBitmapH, mSelectedRectF.right + mBitmapW, mSelectedRectF.top + mBitmapH);
            canvas.drawBitmap(mCropIndicators[1], null, mTRRectF, null);
            mBLRectF.set(mSelectedRectF.left - mBitmapW, mSelectedRectF.bottom - mBitmapH, mSelectedRectF.left + mBitmapW, mSelectedRectF.bottom + mBitmapH);
            canvas.drawBitmap(mCropIndicators[2], null, mBLRectF, null);
            mBRRectF.set(mSelectedRectF.right - mBitmapW, mSelectedRectF.bottom - mBitmapH, mSelectedRectF.right + mBitmapW, mSelectedRectF.bottom + mBitmapH);
            canvas.drawBitmap(mCropIndicators[3], null, mBRRectF, null);
        }
    }

    /**
     * Consumes nothing without a listener or with control off. The detector runs first so onDown
     * has taken its snapshot before the cases below see the down event. Two pointers pinch-zoom
     * the media; one pointer pans it or drags a handle. Three or more pointers return false.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || !mIsControl) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        int curPos = event.getAction();
        int count = event.getPointerCount();
        float f_offsetX;
        float f_offsetY;
        float f_scaleX;
        float f_scaleY;
        if (count == 2) {//双指操作
            switch (curPos & MotionEvent.ACTION_MASK) {
                // Second finger down: snapshots the placement and start distance and sets
                // mTwoPoint so leftover single-finger moves are ignored.
                case MotionEvent.ACTION_POINTER_DOWN:
                    mTwoPoint = true;
                    mTemporaryShowRectF.set(mShowRectF);
                    mStartLen = getDistance(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: start distance 200 and current 300 give scale 1.5, so a snapshot
                    // 1.2 wide becomes 1.8 about its centre.
                    float scale = (float) (getDistance(event) / mStartLen);
                    mMatrix.reset();
                    mMatrix.postScale(scale, scale, mTemporaryShowRectF.centerX(), mTemporaryShowRectF.centerY());
                    // The snapshot is scaled, not the current rect, so the ratio is always
                    // relative to pinch start. The blocks below then cap each axis at SCALE_MAX
                    // and raise it to at least the frame's size, each by a uniform scale about the
                    // current centre so the aspect holds; the minimum checks run last and win on
                    // conflict.
                    mMatrix.mapRect(mShowRectF, mTemporaryShowRectF);
                    //最大缩小 10 倍
                    if (mShowRectF.width() > SCALE_MAX) {
                        scale = SCALE_MAX / mShowRectF.width();
                        mMatrix.reset();
                        mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
                        mMatrix.mapRect(mShowRectF, mShowRectF);
                    }
                    if (mShowRectF.height() > SCALE_MAX) {
                        scale = SCALE_MAX / mShowRectF.height();
                        mMatrix.reset();
                        mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
                        mMatrix.mapRect(mShowRectF, mShowRectF);
                    }
                    if (mShowRectF.width() < mFrameRectF.width()) {
                        scale = (mFrameRectF.width()) / mShowRectF.width();
                        mMatrix.reset();
                        mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
                        mMatrix.mapRect(mShowRectF, mShowRectF);
                    }
                    if (mShowRectF.height() < mFrameRectF.height()) {
                        scale = (mFrameRectF.height()) / mShowRectF.height();
                        mMatrix.reset();
                        mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
                        mMatrix.mapRect(mShowRectF, mShowRectF);
                    }

                    restrictedArea();
                    mListener.onChange(mShowRectF);
                    break;
            }
            return true;
        } else if (count == 1) {
            // With a single pointer the raw action has no pointer-index bits, so it is compared
            // unmasked.
            switch (curPos) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Handle drag ended: the dragged box's aspect becomes the new crop aspect,
                    // setCropAsp refits and re-centres the frame, and the media is scaled by the
                    // frame's width ratio about the old frame centre and moved by the centre shift
                    // so it keeps its place relative to the frame.
                    if (mTypeCropIndicator != 0) {
                        mTemporaryRectF.set(mSelectedRectF);
                        mTemporaryShowRectF.set(mShowRectF);
                        float sw = mSelectedRectF.width();
                        float sh = mSelectedRectF.height();
                        float asp = sw / sh;
                        setCropAsp(asp);
                        // Example: a dragged 600x400 box in a 1080x1920 view gives aspect 1.5 and
                        // a new 980x653 frame, so x_new is about 1.633.
                        float x_new = mSelectedRectF.width() / mTemporaryRectF.width();
                        float x_ = mTemporaryRectF.centerX() / getWidth();
                        float y_ = mTemporaryRectF.centerY() / getHeight();
                        float ox_ = (mSelectedRectF.centerX() - mTemporaryRectF.centerX()) / getWidth();
                        float oy_ = (mSelectedRectF.centerY() - mTemporaryRectF.centerY()) / getHeight();
                        mMatrix.reset();
                        mMatrix.postScale(x_new, x_new, x_, y_);
                        mMatrix.postTranslate(ox_, oy_);
                        // Mapped from the snapshot taken before setCropAsp, so setCropAsp's own
                        // size limits on mShowRectF are replaced here; the listener gets onChange
                        // from both calls.
                        mMatrix.mapRect(mShowRectF, mTemporaryShowRectF);
                        restrictedArea();
                        mListener.onAsp(asp);
                        mListener.onChange(mShowRectF);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // A new gesture clears the pinch flag so single-finger moves work again.
                    mTwoPoint = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // After a pinch the remaining finger's moves are dropped until the next down.
                    if (mTwoPoint) {
                        return false;
                    }
                    // Total movement since down, in view fractions.
                    f_offsetX = (event.getX() - mDownX) / getWidth();
                    f_offsetY = (event.getY() - mDownY) / getHeight();
                    // With a handle grabbed, the selection is rebuilt from mFrameRectF plus the
                    // offset, moving only that corner's two edges; mFrameRectF and mShowRectF do
                    // not change until ACTION_UP.
                    if (mIsFree) {
                        switch (mTypeCropIndicator) {
                            case 1://左上角点
                                f_scaleX = mFrameRectF.left + f_offsetX;
                                f_scaleY = mFrameRectF.top + f_offsetY;
                                mSelectedRectF.set(f_scaleX * getWidth(), f_scaleY * getHeight()
                                        , mFrameRectF.right * getWidth(), mFrameRectF.bottom * getHeight());
                                // Holds the box at least MIN_VALUE px wide and tall by moving the
                                // dragged edge back, never the fixed one.
                                if (mSelectedRectF.left >= mSelectedRectF.right - MIN_VALUE) {
                                    mSelectedRectF.left = mSelectedRectF.right - MIN_VALUE;
                                }
                                if (mSelectedRectF.top >= mSelectedRectF.bottom - MIN_VALUE) {
                                    mSelectedRectF.top = mSelectedRectF.bottom - MIN_VALUE;
                                }
                                break;
                            // In this case and the two below, f_scaleY holds the horizontal edge
                            // and f_scaleX the vertical one.
                            case 2://右上角点
                                f_scaleY = mFrameRectF.right + f_offsetX;
                                f_scaleX = mFrameRectF.top + f_offsetY;
                                mSelectedRectF.set(mFrameRectF.left * getWidth(), f_scaleX * getHeight()
                                        , f_scaleY * getWidth(), mFrameRectF.bottom * getHeight());
                                if (mSelectedRectF.right <= mSelectedRectF.left + MIN_VALUE) {
                                    mSelectedRectF.right = mSelectedRectF.left + MIN_VALUE;
                                }
                                if (mSelectedRectF.top >= mSelectedRectF.bottom - MIN_VALUE) {
                                    mSelectedRectF.top = mSelectedRectF.bottom - MIN_VALUE;
                                }
                                break;
                            case 3://左下角点
                                f_scaleY = mFrameRectF.left + f_offsetX;
                                f_scaleX = mFrameRectF.bottom + f_offsetY;
                                mSelectedRectF.set(f_scaleY * getWidth(), mFrameRectF.top * getHeight()
                                        , mFrameRectF.right * getWidth(), f_scaleX * getHeight());
                                if (mSelectedRectF.left >= mSelectedRectF.right - MIN_VALUE) {
                                    mSelectedRectF.left = mSelectedRectF.right - MIN_VALUE;
                                }
                                if (mSelectedRectF.bottom <= mSelectedRectF.top + MIN_VALUE) {
                                    mSelectedRectF.bottom = mSelectedRectF.top + MIN_VALUE;
                                }
                                break;
                            case 4://右下角点
                                f_scaleY = mFrameRectF.right + f_offsetX;
                                f_scaleX = mFrameRectF.bottom + f_offsetY;
                                mSelectedRectF.set(mFrameRectF.left * getWidth(), mFrameRectF.top * getHeight()
                                        , f_scaleY * getWidth(), f_scaleX * getHeight());
                                if (mSelectedRectF.right <= mSelectedRectF.left + MIN_VALUE) {
                                    mSelectedRectF.right = mSelectedRectF.left + MIN_VALUE;
                                }
                                if (mSelectedRectF.bottom <= mSelectedRectF.top + MIN_VALUE) {
                                    mSelectedRectF.bottom = mSelectedRectF.top + MIN_VALUE;
                                }
                                break;
                            // No handle grabbed: pans the media as in non-free mode and returns
                            // early, skipping invalidate since the drawing does not depend on
                            // mShowRectF.
                            default:
                                mShowRectF.set(mTemporaryShowRectF);
                                mShowRectF.offset(f_offsetX, f_offsetY);

                                restrictedArea();
                                mListener.onChange(mShowRectF);
                                return true;
                        }
                        invalidate();
                    } else {//不允许自由裁剪
                        // Pans by moving the down-time snapshot by the finger's total offset.
                        mShowRectF.set(mTemporaryShowRectF);
                        //平移裁剪框移动的距离
                        mShowRectF.offset(f_offsetX, f_offsetY);

                        restrictedArea();
                        mListener.onChange(mShowRectF);
                    }
                    break;

            }
            return true;
        }
        return false;
    }

    /**
     * 限制区域，如裁剪区域就是显示区域必须大于要保留的区域
     */
    private void restrictedArea() {
        // Slides mShowRectF, without resizing, until it covers the frame on each axis; only one
        // edge per axis is adjusted, so media narrower than the frame ends up against its left or
        // top. For a quarter turn the test runs on the on-screen footprint: the rect is turned 90°
        // about its own centre in pixels, shifted, and turned back only if it moved, which carries
        // the same pixel shift over to the stored rect.
        if (mListener.getAngle() % 180 != 0) {
            RectF rectF = new RectF(mShowRectF.left * getWidth(), mShowRectF.top * getHeight(), mShowRectF.right * getWidth(), mShowRectF.bottom * getHeight());
            Matrix matrix = new Matrix();
            matrix.postRotate(90, rectF.centerX(), rectF.centerY());
            matrix.mapRect(rectF, rectF);
            rectF.set(rectF.left / getWidth(), rectF.top / getHeight(), rectF.right / getWidth(), rectF.bottom / getHeight());
            boolean isNeedTrim = false;
            //水平，宽额需要互换 左右水平
            if (rectF.left > mFrameRectF.left) {
                //说明裁剪框偏移过大，需要向左限制
                rectF.offset(mFrameRectF.left - rectF.left, 0);
                //水平向左，上下就可以移动的范围就发生变化
                isNeedTrim = true;
            } else if (rectF.right < mFrameRectF.right) {
                //偏移过大，需要向右偏移限制
                rectF.offset(mFrameRectF.right - rectF.right, 0);
                isNeedTrim = true;
            }
            if (rectF.top > mFrameRectF.top) {
                //偏移过大，需要向上偏移限制
                rectF.offset(0, mFrameRectF.top - rectF.top);
                isNeedTrim = true;
            } else if (rectF.bottom < mFrameRectF.bottom) {
                //可偏移的过大，需要向下偏移限制
                rectF.offset(0, mFrameRectF.bottom - rectF.bottom);
                isNeedTrim = true;
            }
            if (isNeedTrim) {
                rectF.set(rectF.left * getWidth(), rectF.top * getHeight(), rectF.right * getWidth(), rectF.bottom * getHeight());
                matrix.reset();
                matrix.postRotate(-90, rectF.centerX(), rectF.centerY());
                matrix.mapRect(rectF, rectF);
                mShowRectF.set(rectF.left / getWidth(), rectF.top / getHeight(), rectF.right / getWidth(), rectF.bottom / getHeight());
            }
        } else {
            // Example: frame 0.05..0.95 and media 0.1..0.8 shift by -0.05 to 0.05..0.75.
            if (mShowRectF.left > mFrameRectF.left) {
                //说明裁剪框偏移过大，需要向左限制
                mShowRectF.offset(mFrameRectF.left - mShowRectF.left, 0);
            } else if (mShowRectF.right < mFrameRectF.right) {
                //偏移过大，需要向右偏移限制
                mShowRectF.offset(mFrameRectF.right - mShowRectF.right, 0);
            }
            if (mShowRectF.top > mFrameRectF.top) {
                //偏移过大，需要向上偏移限制
                mShowRectF.offset(0, mFrameRectF.top - mShowRectF.top);
            } else if (mShowRectF.bottom < mFrameRectF.bottom) {
                //可偏移的过大，需要向下偏移限制
                mShowRectF.offset(0, mFrameRectF.bottom - mShowRectF.bottom);
            }
        }
    }

    /**
     * Records the down point and a snapshot of the placement, notifies the listener and in free
     * mode checks handles top-left, top-right, bottom-left, bottom-right in turn, the first hit
     * winning where handles overlap on a small frame. Always returns true so the detector keeps
     * receiving the gesture.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            mDownX = e.getX();
            mDownY = e.getY();
            mTemporaryShowRectF.set(mShowRectF);
            mListener.onDown();
            mTypeCropIndicator = 0;
            if (mIsFree) {
                boolean isLT = isContains(mTLRectF, mDownX, mDownY);
                if (isLT) {
                    mTypeCropIndicator = 1;
                    return true;
                }
                boolean isRT = isContains(mTRRectF, mDownX, mDownY);
                if (isRT) {
                    mTypeCropIndicator = 2;
                    return true;
                }
                boolean isLB = isContains(mBLRectF, mDownX, mDownY);
                if (isLB) {
                    mTypeCropIndicator = 3;
                    return true;
                }
                boolean isRB = isContains(mBRRectF, mDownX, mDownY);
                if (isRB) {
                    mTypeCropIndicator = 4;
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Rotation and media size come from the listener on every conversion; angles where angle % 180
     * is non-zero are handled as quarter turns with width and height swapped.
     */
    public interface OnProportionalListener {

        /**
         * Called at the start of every one-finger or two-finger gesture.
         */
        void onDown();
        /**
         * 旋转变换
         */
        int getAngle();

        /**
         * Receives the live mShowRectF field, which later gestures overwrite.
         */
        void onChange(RectF rectF);

        /**
         * Receives the width-to-height ratio of the box the user dragged, after the frame has been
         * refitted.
         */
        void onAsp(float asp);

        /**
         * Index 0 is the media width and index 1 its height in the stored orientation that crop
         * fractions refer to.
         */
        int[] getMediaSize();
    }

    /**
     * Must be called before init, setCropAsp, getCropRectF or any touch.
     */
    public void setListener(OnProportionalListener listener) {
        mListener = listener;
    }

    /**
     * While false, onTouchEvent returns false and consumes no touches.
     */
    public void setControl(boolean control) {
        mIsControl = control;
    }

    /**
     * Redraws because handles are only drawn, and their hit rects only placed, in free mode.
     */
    public void setFree(boolean free) {
        mIsFree = free;
        invalidate();
    }

    /**
     * 设置阴影部分颜色
     *
     * @param color 阴影颜色 A->透明值
     */
    public void setShadowColor(int color) {
        // Clearing the bitmap makes the next draw rebuild it in the new colour.
        mShadowColor = color;
        mBitmap = null;
        invalidate();
    }

    /**
     * Refits the frame for aspect a (0 meaning the view's aspect) with the same margins as init,
     * then keeps the current placement but scales it to at most SCALE_MAX and at least the frame's
     * size per axis, slides it over the frame and reports it. No rotation or stored rects are
     * involved.
     */
    public void setCropAsp(float a) {
        int w = getWidth();
        int h = getHeight();
        float viewW = w;
        float viewH = h;
        float asp_ = w * 1f / h;
        if (a != 0) {
            asp_ = a;
        }
        //确认中间框
        w = w - SHRINK_WIDTH;
        h = h - SHRINK_HEIGHT;
        float w_ = w;
        float h_ = h;
        //根据裁剪比例设置框
        if (w_ * 1f / h_ > asp_) {
            w_ = h_ * asp_;
        } else {
            h_ = w_ / asp_;
        }
        float left = -w_ / 2;
        float top = -h_ / 2;
        float right = w_ / 2;
        float bottom = h_ / 2;
        float centerX = viewW / 2f;
        float centerY = viewH / 2f;
        //根据中心点计算裁剪框
        mSelectedRectF.set(centerX + left, centerY + top,
                centerX + right, centerY + bottom);
        //赋予自由裁剪框 左边区域
        mFrameRectF.set(mSelectedRectF.left / viewW, mSelectedRectF.top / viewH,
                mSelectedRectF.right / viewW, mSelectedRectF.bottom / viewH);
        /*
            判断现在显示框是否是边界
         */
        if (mShowRectF.width() > SCALE_MAX) {
            float scale = SCALE_MAX / mShowRectF.width();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
            mMatrix.mapRect(mShowRectF, mShowRectF);
        }
        if (mShowRectF.height() > SCALE_MAX) {
            float scale = SCALE_MAX / mShowRectF.height();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
            mMatrix.mapRect(mShowRectF, mShowRectF);
        }
        if (mShowRectF.width() < mFrameRectF.width()) {
            float scale = (mFrameRectF.width()) / mShowRectF.width();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
            mMatrix.mapRect(mShowRectF, mShowRectF);
        }
        if (mShowRectF.height() < mFrameRectF.height()) {
            float scale = (mFrameRectF.height()) / mShowRectF.height();
            mMatrix.reset();
            mMatrix.postScale(scale, scale, mShowRectF.centerX(), mShowRectF.centerY());
            mMatrix.mapRect(mShowRectF, mShowRectF);
        }
        restrictedArea();
        mListener.onChange(mShowRectF);
        invalidate();
    }

}
