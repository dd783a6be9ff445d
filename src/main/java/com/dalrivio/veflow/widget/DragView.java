/*
 * Draws an editable rectangle, kept unrotated in mShowRect with its rotation in mAngle, plus
 * optional corner icons and dashed sub-areas described by AreaInfo fractions of the rectangle.
 * Touches are handled only when a listener is set and setControl(false) was called. One finger
 * drags the rectangle or, from the bottom-right handle, turns and scales it about its center. Two
 * fingers pinch to scale and twist to rotate. Each change goes to OnDragListener.onRectChange, and
 * the listener's getWidth/getHeight bound size and position. Near right angles the angle snaps
 * with a vibration, and the shared correctAngle flag holds the snap until a delayed MSG_ANGLE
 * clears it or the gesture moves past a threshold.
 */
package com.dalrivio.veflow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.veflow.R;
import com.dalrivio.veflow.bean.info.AreaInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @desc:拖拽view
 */
public class DragView extends View {
    /**
     * 点击边线允许上下移动的像素值
     */
    private static final float LIMIT_TB = 20f;
    /**
     * Horizontal inset that, with LIMIT_TB, builds the default mLimitRectF used when limitArea
     * clamps the center.
     */
    private static final float LIMIT_LR = 20f;
    /**
     * 最小缩放大小
     */
    private static final float MIN_SCALE = 0.001f;
    /**
     * 最大缩放大小
     */
    private static final float MAX_SCALE = 30000f;
    /**
     * 限制矩形最小边长
     */
    private static final float LIMIT_MIN_SIDE = 30f;
    /**
     * 限制矩形最大边长
     */
    private static final float LIMIT_MAX_SIDE = 2560f;

    /**
     * 双指旋转开始生效的角度阈值
     */
    private static final int ANGLE_ENABLED = 30;

    /**
     * Posted 500 ms after a snap; handleAngleMessage clears correctAngle when it arrives, which
     * ends the snap hold.
     */
    private static final int MSG_ANGLE = 0x16;
    /**
     * Set to the touch point on ACTION_DOWN. (-1000,-1000) after a snap is a marker that tells the
     * next rotation-handle move to take a new baseline, and the value then becomes (0,0).
     */
    private final PointF prePointF = new PointF(0, 0);
    /**
     * 旋转按钮
     */
    private boolean mIsRotation = false;

    /**
     * 删除按钮
     */
    private boolean mIsDelete = false;

    /**
     * 对齐按钮
     */
    private boolean mIsAlign = false;

    /**
     * 编辑按钮
     */
    private boolean mIsEdit = false;

    /**
     * 角度吸附
     */
    private boolean mEnabledAngle = true;

    /**
     * 比例放大缩小
     */
    private boolean mEnabledProportion = false;

    /**
     * Used to get the vibrator service in vibration().
     */
    private Context mContext;

    /**
     * Needed before any touch is handled. limitSize reads getWidth/getHeight from it, so setData
     * with a non-null rect also needs it set first.
     */
    private OnDragListener mListener;

    /**
     * Icon for the bottom-right handle. Its size around the frame corner gives the hit box
     * mRotationRectF; the other three icons work the same way at the other corners.
     */
    private Bitmap mRotationImgBtn = null;

    private Bitmap mDeleteBitmap = null;

    private Bitmap mAlignBitmap = null;

    private Bitmap mEditBitmap = null;

    /**
     * Dash pattern of 13 px on and 6 px off, put on the outline paint only while mDashed is true.
     */
    private DashPathEffect mEffect;

    /**
     * Hit box in the unrotated frame's coordinates, rebuilt on each draw. It is set to an empty
     * rect when the button is hidden, so RectF.contains returns false for it.
     */
    private final RectF mRotationRectF = new RectF();

    private final RectF mDelRectF = new RectF();

    private final RectF mAlignRectF = new RectF();

    private final RectF mEditRectF = new RectF();

    /**
     * Rotation in degrees, clockwise on screen, about the frame center. Touch handling and setData
     * bring it into 0..360 with (a + 360) % 360, which works for inputs above -360; setAngle
     * stores it unchanged.
     */
    private float mAngle = 0f;
    /**
     * When true, onDraw writes the rounded angle at the top center of the view, outside the
     * rotation.
     */
    private boolean mShowAngle = false;
    private Paint mPaint;

    /**
     * Rectangle in view coordinates before rotation. getShowRect hands out this same object.
     */
    private RectF mShowRect;

    /**
     * Bounds for the center in clamp mode. It is filled only while its width is zero, so the view
     * area seen on the first clamp stays in use later.
     */
    private final RectF mLimitRectF = new RectF();

    /**
     * 0 left, 1 middle, 2 right. It starts at 1 to match the middle icon decoded in init.
     */
    private int mTextAlign = 1;

    private Paint mTextPain;

    /**
     * Dashed 10/5 outline for sub-areas. The color is switched per area in onDraw: yellow for
     * mOtherIndex, white for the rest.
     */
    private Paint mDottedLinePaint;

    /**
     * True by default; while true onTouchEvent returns false at once, so the view lets all touches
     * pass.
     */
    private boolean mIsControl = true;

    /**
     * mShowRect scaled about its own center so its sides stay between LIMIT_MIN_SIDE and
     * LIMIT_MAX_SIDE on screen. The outline and icons are drawn on it, and it shares mShowRect's
     * center, so isContains can rotate about either.
     */
    private RectF mFrameRect;

    /**
     * Scratch matrix shared by isContains, onDraw and the touch code; each use resets it before
     * building a transform.
     */
    private Matrix mMatrix;

    private boolean mIsOtherShow = false;

    private final RectF mOtherAreaRectF = new RectF();

    /**
     * Copy owned by the view and filled by setOtherAreaList. getOtherAreaList returns this live
     * list.
     */
    private final ArrayList<AreaInfo> mAreaList = new ArrayList<>();

    /**
     * Selected sub-area, or -1 for none. The tap hit test over the other areas runs only when it
     * is 0 or more.
     */
    private int mOtherIndex = -1;

    private boolean mDashed = false;

    /**
     * When true, a one-finger drag ends with limitArea, which keeps the rectangle in bounds
     * according to mLimitAreaMode.
     */
    private boolean mIsLimitArea = true;
    /**
     * 限制的区域 1限制边线不移出范围，其他值限制中心点不移出范围
     */
    private int mLimitAreaMode = 0;

    /**
     * Both constructors call init, which builds the paints and decodes the icons once.
     */
    public DragView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Finger distance when the pinch baseline was taken. Later distances are divided by it, and
     * getDistance falls back to it.
     */
    private double startLen;
    /**
     * One-finger down point. In two-finger mode, (-1000,-1000) is the marker for a new baseline
     * after a snap, and (0,0) means the baseline has been taken.
     */
    private final PointF downPoint = new PointF();
    /**
     * Copy of mShowRect at the start of the gesture. Each move maps from this copy, so scale and
     * offset are totals since the start and do not build up from one event to the next.
     */
    private final RectF tempRectF = new RectF();
    /**
     * Snap hold. While it is true, scale changes between 0.7 and 1.3 are read as 1 and no new
     * angle is applied. A 15° turn, a scale outside that range, finger lift or MSG_ANGLE clears
     * it.
     */
    private boolean correctAngle = false;
    /**
     * Created with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * built the view.
     */
    private final Handler mHandler = new Handler(msg -> handleAngleMessage(msg));
    /**
     * Whole-degree angle of the finger line at the baseline. It is taken again once the twist
     * threshold is crossed.
     */
    private int startAngle = 0;
    /**
     * Set when a second finger lands and cleared on the next ACTION_DOWN. While set, one-finger
     * moves and lifts return false, so lifting one finger does not turn into a drag or a click.
     */
    private boolean twoPoint = false;
    private float tempAngle = 0.0f;
    private float scale = 1.0f;
    /**
     * Stays false until the twist passes ANGLE_ENABLED degrees, so small twists made while
     * pinching do not rotate the rectangle.
     */
    private boolean angleThreshold = false;
    /**
     * 比例放大和缩小
     */
    private float scaleWidth = 1.0f;
    /**
     * Vertical factor in proportion mode. It is measured against the snapshot's top edge, the same
     * way scaleWidth is measured against its left edge.
     */
    private float scaleHeight = 1.0f;
    /**
     * The hit flags are all worked out on ACTION_DOWN. On lift, delete wins over align, align over
     * edit, and edit over a plain tap; isMove stops a tap after any move.
     */
    private boolean isDeleteClick = false;
    private boolean isAlignClick = false;
    private boolean isEditClick = false;
    private boolean isRotationClick = false;
    private boolean isItemClick = false;
    private boolean isMove = false;

    /**
     * Host callbacks. onRectChange fires on each geometry change during a gesture, and
     * getWidth/getHeight give the area used for size limits, snapping and clamping.
     */
    public interface OnDragListener {
        /**
         * 位置坐标更新
         *
         * @param rect      当前坐标
         * @param angle     当前角度
         * @return true重绘 false不重绘
         */
        boolean onRectChange(RectF rect, float angle);

        /**
         * 触屏当前区域的高
         *
         * @return 高
         */
        float getHeight();

        /**
         * 触屏当前区域的宽
         *
         * @return 宽
         */
        float getWidth();

        /**
         * 删除按钮
         */
        void onDelete();

        /**
         * 对齐按钮
         *
         * @param type 0靠左，1居中，2居右
         */
        void onAlign(int type);

        /**
         * 编辑按钮
         */
        void onEdit();

        /**
         * 点击效果
         *
         * @param isItem 是否点击到框内
         */
        void onClick(boolean isItem, float x, float y);

        /**
         * 点击其他区域
         *
         * @param index 索引
         */
        void onClickOther(int index);

        /**
         * 开始触摸
         */
        void onTouchDown();

        /**
         * 手指抬起
         */
        void onTouchUp();
    }

    /**
     * Returns false so that Handler still goes on to its own handleMessage, which does nothing
     * here.
     */
    private boolean handleAngleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANGLE:
                correctAngle = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Angle in degrees of the vector from pointer 0 to pointer 1, from atan2, so it lies in
     * -180..180, truncated to int. Screen y points down, so a positive angle is clockwise.
     * Example: (100,100) to (200,200) gives dx=100, dy=100, so 45.
     */
    private int getDeg(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int index1 = event.findPointerIndex(event.getPointerId(0));
        int index2 = event.findPointerIndex(event.getPointerId(1));
        if (index1 > pointerCount || index2 > pointerCount) {
            return 0;
        }
        Point point1 = new Point((int) event.getX(index1), (int) event.getY(index1));
        Point point2 = new Point((int) event.getX(index2), (int) event.getY(index2));

        point2.x = point2.x - point1.x;
        point2.y = point2.y - point1.y;
        return (int) (Math.atan2((float) point2.y, (float) point2.x) * 180.0D / Math.PI);
    }

    /**
     * Distance between the first two pointers, after truncating their coordinates to int. Example:
     * (0,0) and (30,40) give 50.
     */
    private double getDistance(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int index1 = event.findPointerIndex(event.getPointerId(0));
        int index2 = event.findPointerIndex(event.getPointerId(1));
        if (index1 > pointerCount || index2 > pointerCount) {
            return startLen;
        }
        // 勾股定理计算
        int x = Math.abs((int) event.getX(index1) - (int) event.getX(index2));
        int y = Math.abs((int) event.getY(index1) - (int) event.getY(index2));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * The text paint size goes through CoreUtils.dip2px, so the angle readout is 16 dp. The align
     * icon starts as the middle one.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        mShowRect = new RectF();
        mFrameRect = new RectF();
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(0xffffffff);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(0xffffffff);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16));
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setColor(0xFFFFFFFF);
        mDottedLinePaint.setStrokeWidth(2);
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        mDottedLinePaint.setShadowLayer(1, 1, 1, 0XFF888888);

        mRotationImgBtn = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_controller);
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_delete);
        mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_mid);
        mEditBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_edit);
        mEffect = new DashPathEffect(new float[]{13, 6}, 0);
    }

    /**
     * Maps the touch point into the frame as it was before rotation by turning it -angle about the
     * rectangle center, then tests it with a plain contains. Example: rect 0..100 × 0..50, center
     * (50,25), angle 90. The touch (50,70) maps to (95,25), which is inside.
     */
    private boolean isContains(float angle, RectF rectF, float x, float y) {
        float[] dst = {x, y};
        mMatrix.reset();
        mMatrix.postRotate(-angle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapPoints(dst, dst);
        return rectF.contains(dst[0], dst[1]);
    }

    /**
     * 限定范围
     */
    private void limitArea(float mWidth, float mHeight) {
        // Mode 1 acts only when the rectangle lies fully past an edge, and moves it back so that
        // edge touches the border: right = -30 shifts it by +30. Any other mode clamps the center
        // into mLimitRectF.
        if (mIsLimitArea) {
            if (mLimitAreaMode == 1) {
                if (mShowRect.right < 0) {
                    mShowRect.offset(-mShowRect.right, 0);
                } else if (mShowRect.left > mWidth) {
                    mShowRect.offset(mWidth - mShowRect.left, 0);
                }
                if (mShowRect.bottom < 0) {
                    mShowRect.offset(0, -mShowRect.bottom);
                } else if (mShowRect.top > mHeight) {
                    mShowRect.offset(0, mHeight - mShowRect.top);
                }
            } else {
                // Lazy setup: the view area inset by 20 px on each side, e.g. 1080×1920 gives
                // 20..1060 × 20..1900.
                if (mLimitRectF.width() == 0) {
                    mLimitRectF.set(LIMIT_LR, LIMIT_TB, mWidth - LIMIT_LR, mHeight - LIMIT_TB);
                }
                // Each axis is clamped on its own. With a right bound of 1060 and a center x of
                // 1100, the shift is -40, even though the variable is named offsetY.
                if (mShowRect.centerX() < mLimitRectF.left) {
                    float offsetY = mLimitRectF.left - mShowRect.centerX();
                    mShowRect.offset(offsetY, 0);
                } else if (mShowRect.centerX() > mLimitRectF.right) {
                    float offsetY = mLimitRectF.right - mShowRect.centerX();
                    mShowRect.offset(offsetY, 0);
                }
                if (mShowRect.centerY() < mLimitRectF.top) {
                    float offsetY = mLimitRectF.top - mShowRect.centerY();
                    mShowRect.offset(0, offsetY);
                } else if (mShowRect.centerY() > mLimitRectF.bottom) {
                    float offsetY = mLimitRectF.bottom - mShowRect.centerY();
                    mShowRect.offset(0, offsetY);
                }
            }
        }
    }

    /**
     * 限制大小（防止无限大和无限小）
     */
    private void limitSize(boolean isAngle) {
        // Reads the host area size. A caller passes isAngle=true to keep the center fixed and
        // false to keep the top-left fixed when the size is clamped.
        float maxWidth = mListener.getWidth();
        float maxHeight = mListener.getHeight();
        // All four flags are taken before the size clamp below. Each snap branch needs its flag
        // true and the distance under 15 px once the clamp has run.
        boolean isWidthProcess = Math.abs(mShowRect.width() - maxWidth) > 15;
        boolean isHeightProcess = Math.abs(mShowRect.height() - maxHeight) > 15;
        boolean isSwapProcess = Math.abs(mShowRect.width() - maxHeight) > 15;
        boolean isSwapProcess1 = Math.abs(mShowRect.height() - maxWidth) > 15;
        // Aspect ratio (width/height); the clamp keeps it, so height follows width or the other
        // way round.
        float scale0 = mShowRect.width() / mShowRect.height();
        //------------处理最小和最大边长-----------------------//
        float minScale;
        // At most one of the four branches runs, in this order. Example: maxWidth 1080 makes the
        // lower width limit 1.08 px and the upper limit 32,400,000 px.
        if (mShowRect.width() < maxWidth * MIN_SCALE) {
            minScale = maxWidth * MIN_SCALE;
            if (isAngle) {
                mShowRect.set(mShowRect.centerX() - minScale / 2,
                        mShowRect.centerY() - minScale / scale0 / 2,
                        mShowRect.centerX() + minScale / 2,
                        mShowRect.centerY() + minScale / scale0 / 2);
            } else {
                mShowRect.set(mShowRect.left,
                        mShowRect.top,
                        mShowRect.left + minScale,
                        mShowRect.top + minScale / scale0);
            }
        } else if (mShowRect.height() < maxHeight * MIN_SCALE) {
            minScale = maxHeight * MIN_SCALE;
            if (isAngle) {
                mShowRect.set(mShowRect.centerX() - minScale * scale0 / 2,
                        mShowRect.centerY() - minScale / 2,
                        mShowRect.centerX() + minScale * scale0 / 2,
                        mShowRect.centerY() + minScale / 2);
            } else {
                mShowRect.set(mShowRect.left,
                        mShowRect.top,
                        mShowRect.left + minScale * scale0,
                        mShowRect.top + minScale);
            }
        } else if (mShowRect.width() > maxWidth * MAX_SCALE) {
            minScale = maxWidth * MAX_SCALE;
            if (isAngle) {
                mShowRect.set(mShowRect.centerX() - minScale / 2,
                        mShowRect.centerY() - minScale / scale0 / 2,
                        mShowRect.centerX() + minScale / 2,
                        mShowRect.centerY() + minScale / scale0 / 2);
            } else {
                mShowRect.set(mShowRect.left,
                        mShowRect.top,
                        mShowRect.left + minScale,
                        mShowRect.top + minScale / scale0);
            }
        } else if (mShowRect.height() > maxHeight * MAX_SCALE) {
            minScale = maxHeight * MAX_SCALE;
            if (isAngle) {
                mShowRect.set(mShowRect.centerX() - minScale * scale0 / 2,
                        mShowRect.centerY() - minScale / 2,
                        mShowRect.centerX() + minScale * scale0 / 2,
                        mShowRect.centerY() + minScale / 2);
            } else {
                mShowRect.set(mShowRect.left,
                        mShowRect.top,
                        mShowRect.left + minScale * scale0,
                        mShowRect.top + minScale);
            }
        }
        //------------接近区域宽高时吸附-----------------------//
        if (mEnabledAngle) {
            // The exact comparisons can only match a whole-number angle such as the angle snap
            // produces. At 90 or 270 the sides appear swapped on screen, so width is compared with
            // the area height.
            if (Math.abs(mAngle) == 0 || Math.abs(mAngle) == 180) {
                if (isWidthProcess && Math.abs(mShowRect.width() - maxWidth) < 15) {
                    /*
                     * height * (width1/height1) = width2
                     * (height-height2)/2 = (height1-height2)/2
                     */
                    float offsetX = (mShowRect.width() - maxWidth) / 2;
                    float offsetY = (mShowRect.height() - maxWidth / (mShowRect.width() / mShowRect.height())) / 2;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    // After a size snap: vibrate, hold for 500 ms, and set both markers so the
                    // next two-finger or handle move takes a new baseline from the snapped
                    // rectangle.
                    vibration();
                    correctAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    downPoint.set(-1000, -1000);
                    prePointF.set(-1000, -1000);
                } else if (isHeightProcess && Math.abs(mShowRect.height() - maxHeight) < 15) {
                    float offsetY = (mShowRect.height() - maxHeight) / 2;
                    float offsetX = (mShowRect.width() - maxHeight * (mShowRect.width() / mShowRect.height())) / 2;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    correctAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    downPoint.set(-1000, -1000);
                    prePointF.set(-1000, -1000);
                }
            } else if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                if (isSwapProcess && Math.abs(mShowRect.width() - maxHeight) < 15) {
                    float offsetX = (mShowRect.width() - maxHeight) / 2;
                    float offsetY = (mShowRect.height() - maxHeight / (mShowRect.width() / mShowRect.height())) / 2;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    correctAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    downPoint.set(-1000, -1000);
                    prePointF.set(-1000, -1000);
                } else if (isSwapProcess1 && Math.abs(mShowRect.height() - maxWidth) < 15) {
                    float offsetY = (mShowRect.height() - maxWidth) / 2;
                    float offsetX = (mShowRect.width() - maxWidth * (mShowRect.width() / mShowRect.height())) / 2;
                    mShowRect.left += offsetX;
                    mShowRect.right -= offsetX;
                    mShowRect.top += offsetY;
                    mShowRect.bottom -= offsetY;
                    vibration();
                    correctAngle = true;
                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                    downPoint.set(-1000, -1000);
                    prePointF.set(-1000, -1000);
                }
            }
        }
    }

    /**
     * One 40 ms pulse. From API 26 it goes through VibrationEffect, and before that through the
     * older duration call. Android needs the VIBRATE permission for these calls.
     */
    private void vibration() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(40);
        }
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Builds a new PointF on each call, so callers may change it freely.
     */
    public PointF getCenter() {
        return new PointF(mShowRect.centerX(), mShowRect.centerY());
    }

    /**
     * Returns the live rectangle itself, not a copy.
     */
    public RectF getShowRect() {
        return mShowRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-width rect, as left by reset(), draws nothing; the hit boxes then keep their last
        // values.
        if (mShowRect.width() <= 0) {
            return;
        }

        // 调整最小边长和最大边长问题
        float mScale = 1;
        if (mShowRect.width() > mShowRect.height()) {
            if (mShowRect.height() < LIMIT_MIN_SIDE) {
                mScale = LIMIT_MIN_SIDE / mShowRect.height();
            } else if (mShowRect.width() > LIMIT_MAX_SIDE) {
                mScale = LIMIT_MAX_SIDE / mShowRect.width();
            }
        } else {
            if (mShowRect.width() < LIMIT_MIN_SIDE) {
                mScale = LIMIT_MIN_SIDE / mShowRect.width();
            } else if (mShowRect.height() > LIMIT_MAX_SIDE) {
                mScale = LIMIT_MAX_SIDE / mShowRect.height();
            }
        }

        mMatrix.reset();
        mMatrix.postScale(mScale, mScale, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapRect(mFrameRect, mShowRect);
        float mCx = mFrameRect.centerX();
        float mCy = mFrameRect.centerY();

        // Everything up to canvas.restore is drawn in rotated coordinates, so the hit boxes are
        // stored unrotated, which is what isContains expects.
        mMatrix.reset();
        mMatrix.postRotate(mAngle, mCx, mCy);
        canvas.save();
        canvas.concat(mMatrix);

        if (mDashed) {
            mPaint.setPathEffect(mEffect);
        } else {
            mPaint.setPathEffect(null);
        }
        canvas.drawRect(mFrameRect, mPaint);

        // Each area is placed as fractions of mShowRect. Area (0.5,0,1,0.5) on a 200×100 rect at
        // (0,0) gives (100,0,200,50). It is then turned by its own angle about the frame center,
        // on top of the frame's rotation, and scaled by mScale.
        if (mIsOtherShow && mAreaList.size() > 0) {
            for (int i = 0; i < mAreaList.size(); i++) {
                AreaInfo areaInfo = mAreaList.get(i);
                // Saving and restoring to this count keeps one area's extra rotation from reaching
                // the next area or the icons.
                int record = canvas.save();
                if (i == mOtherIndex) {
                    mDottedLinePaint.setColor(0Xffffff00);
                } else {
                    mDottedLinePaint.setColor(0XFFFFFFFF);
                }
                mOtherAreaRectF.set(
                        mShowRect.left + areaInfo.getRectF().left * mShowRect.width(),
                        mShowRect.top + areaInfo.getRectF().top * mShowRect.height(),
                        mShowRect.left + areaInfo.getRectF().right * mShowRect.width(),
                        mShowRect.top + areaInfo.getRectF().bottom * mShowRect.height());
                mMatrix.reset();
                mMatrix.postRotate(areaInfo.getAngle(), mFrameRect.centerX(), mFrameRect.centerY());
                canvas.concat(mMatrix);

                mMatrix.reset();
                mMatrix.postScale(mScale, mScale, mShowRect.centerX(), mShowRect.centerY());
                mMatrix.mapRect(mOtherAreaRectF, mOtherAreaRectF);
                canvas.drawRect(mOtherAreaRectF, mDottedLinePaint);
                canvas.restoreToCount(record);
            }
        }

        // Icons sit centered on the frame corners: handle at bottom-right, delete at top-left,
        // align at bottom-left, edit at top-right.
        if (mIsRotation) {
            mRotationRectF.set(
                    mFrameRect.right - mRotationImgBtn.getWidth() / 2f,
                    mFrameRect.bottom - mRotationImgBtn.getHeight() / 2f,
                    mFrameRect.right + mRotationImgBtn.getWidth() / 2f,
                    mFrameRect.bottom + mRotationImgBtn.getWidth() / 2f);
            canvas.drawBitmap(mRotationImgBtn, null, mRotationRectF, null);
        } else {
            mRotationRectF.set(0f, 0f, 0f, 0f);
        }

        if (mIsDelete) {
            mDelRectF.set(
                    mFrameRect.left - mDeleteBitmap.getWidth() / 2f,
                    mFrameRect.top - mDeleteBitmap.getHeight() / 2f,
                    mFrameRect.left + mDeleteBitmap.getWidth() / 2f,
                    mFrameRect.top + mDeleteBitmap.getWidth() / 2f);
            canvas.drawBitmap(mDeleteBitmap, null, mDelRectF, null);
        } else {
            mDelRectF.set(0f, 0f, 0f, 0f);
        }

        if (mIsAlign) {
            mAlignRectF.set(
                    mFrameRect.left - mAlignBitmap.getWidth() / 2f,
                    mFrameRect.bottom - mAlignBitmap.getHeight() / 2f,
                    mFrameRect.left + mAlignBitmap.getWidth() / 2f,
                    mFrameRect.bottom + mAlignBitmap.getWidth() / 2f);
            canvas.drawBitmap(mAlignBitmap, null, mAlignRectF, null);
        } else {
            mAlignRectF.set(0f, 0f, 0f, 0f);
        }

        if (mIsEdit) {
            mEditRectF.set(
                    mFrameRect.right - mEditBitmap.getWidth() / 2f,
                    mFrameRect.top - mEditBitmap.getHeight() / 2f,
                    mFrameRect.right + mEditBitmap.getWidth() / 2f,
                    mFrameRect.top + mEditBitmap.getWidth() / 2f);
            canvas.drawBitmap(mEditBitmap, null, mEditRectF, null);
        } else {
            mEditRectF.set(0f, 0f, 0f, 0f);
        }
        canvas.restore();

        // Drawn after the restore, so the text is not rotated; %.0f rounds, so 45.6 shows as 46°.
        if (mShowAngle) {
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2f, 130, mTextPain);
        }
    }

    private boolean isOnScreen = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch pass to views below, whether no listener is set or
        // control mode is on.
        if (mListener == null || mIsControl) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mListener.onTouchDown();
        }
        float maxWidth = mListener.getWidth();
        float maxHeight = mListener.getHeight();
        // Two-finger events come first; three or more pointers reach the final return false.
        if (pointerCount == 2) {
            switch (action & MotionEvent.ACTION_MASK) {
                // The second finger landing takes the baseline: current angle, a copy of the rect,
                // finger distance and finger angle. It also clears any snap hold.
                case MotionEvent.ACTION_POINTER_DOWN:
                    correctAngle = false;
                    twoPoint = true;
                    tempAngle = mAngle;
                    tempRectF.set(mShowRect);
                    startLen = getDistance(event);
                    startAngle = getDeg(event);
                    angleThreshold = false;
                    break;
                // Lifting either finger ends the two-finger gesture and clears the snap hold.
                // twoPoint stays set, so the remaining finger cannot drag or click.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    correctAngle = false;
                    mHandler.removeMessages(MSG_ANGLE);
                    mListener.onTouchUp();
                    isOnScreen = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // 跟随手指移
                    double move = getDistance(event);
                    // Marker left by a snap: take a new baseline so the next scale and turn start
                    // from the snapped rect.
                    if (downPoint.x == -1000 && downPoint.y == -1000) {
                        startLen = move;
                        startAngle = getDeg(event);
                        tempAngle = mAngle;
                        tempRectF.set(mShowRect);
                        downPoint.set(0, 0);
                    }
                    // 放大缩小倍数
                    float calcScale = (float) (move / startLen);
                    // 判断手指接近正交时的缩放
                    if (correctAngle) {
                        if (calcScale < 0.7 || calcScale > 1.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            correctAngle = false;
                            scale = calcScale;
                        } else {
                            scale = 1;
                        }
                    } else {
                        scale = calcScale;
                    }
                    // 角度叠加
                    float angle2 = tempAngle;
                    if (mEnabledAngle) {
                        // 当前角度减去第一个角度
                        int thisAngle = getDeg(event) - startAngle;
                        // The first time the twist passes 30°, the baseline moves to the current
                        // finger angle, so rotation starts from zero and does not jump. A further
                        // 10° then adds exactly 10°.
                        if (!angleThreshold && Math.abs(thisAngle) > ANGLE_ENABLED) {
                            angleThreshold = true;
                            startAngle = getDeg(event);
                            thisAngle = 0;
                        }
                        thisAngle = angleThreshold ? thisAngle : 0;
                        angle2 += thisAngle;
                        // 判断手指接近正交时的角度
                        if (correctAngle && Math.abs(getDeg(event) - startAngle) > 15) {
                            mHandler.removeMessages(MSG_ANGLE);
                            correctAngle = false;
                        }
                        // The snap is tried only if the current angle is between 5 and 85 past a
                        // multiple of 90, and the new angle falls within 5° of one.
                        if (!correctAngle) {
                            float desc1 = Math.abs(mAngle % 90);
                            float desc2 = Math.abs(mAngle % 90);
                            if (desc1 >= 5 && desc2 <= 85) {
                                float modeAngle = angle2 % 90;
                                if (Math.abs(modeAngle) < 5 || Math.abs(modeAngle) > 85) {
                                    // Truncates, then rounds to the nearest multiple of 90. 87.6
                                    // becomes 87 and then 90, and 3.9 becomes 0. For -88, integer
                                    // division gives 0, so the result is -90 and it is stored as
                                    // 270.
                                    int angle3 = (int) angle2;
                                    if (angle3 > 0) {
                                        int modeAngle2 = angle3 % 90;
                                        if (modeAngle2 >= 5) {
                                            if (modeAngle2 > 85) {
                                                angle3 = angle3 / 90 * 90 + 90;
                                            }
                                        } else {
                                            angle3 = angle3 / 90 * 90;
                                        }
                                    } else {
                                        int modeAngle2 = angle3 % 90;
                                        if (modeAngle2 <= -5) {
                                            if (modeAngle2 < -85) {
                                                angle3 = angle3 / 90 * 90 - 90;
                                            }
                                        } else {
                                            angle3 = angle3 / 90 * 90;
                                        }
                                    }
                                    vibration();
                                    correctAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    downPoint.set(-1000, -1000);
                                    // The snapped angle is stored and the current scale is applied
                                    // without limitSize. The listener hears of it at once.
                                    mAngle = (angle3 + 360) % 360;
                                    mMatrix.reset();
                                    mMatrix.postScale(scale, scale, tempRectF.centerX(), tempRectF.centerY());
                                    mMatrix.mapRect(mShowRect, tempRectF);
                                    mListener.onRectChange(mShowRect, mAngle);
                                }
                            }
                        }
                    }
                    // Normal path: scale the snapshot about its center, then clamp the size about
                    // that center.
                    if (!correctAngle) {
                        mAngle = (angle2 + 360) % 360;
                        mMatrix.reset();
                        mMatrix.postScale(scale, scale, tempRectF.centerX(), tempRectF.centerY());
                        mMatrix.mapRect(mShowRect, tempRectF);
                        limitSize(true);
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                    isOnScreen = true;
                    break;
                default:
                    break;
            }
            // Redraws after each two-finger event, including a baseline taken with no change.
            invalidate();
            return true;
        }
        // 单指
        else if (pointerCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 记录按下位置和点中的区域
                    downPoint.set(event.getX(), event.getY());
                    tempRectF.set(mShowRect);
                    twoPoint = false;
                    tempAngle = mAngle;
                    prePointF.set(x, y);
                    isMove = false;
                    isItemClick = isContains(mAngle, mShowRect, downPoint.x, downPoint.y);
                    isDeleteClick = isContains(mAngle, mDelRectF, downPoint.x, downPoint.y);
                    isAlignClick = isContains(mAngle, mAlignRectF, downPoint.x, downPoint.y);
                    isEditClick = isContains(mAngle, mEditRectF, downPoint.x, downPoint.y);
                    isRotationClick = isContains(mAngle, mRotationRectF, downPoint.x, downPoint.y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (twoPoint) {
                        return false;
                    }
                    // A press that started on delete, align or edit swallows moves, so the icon
                    // acts only on lift.
                    if (isDeleteClick || isAlignClick || isEditClick) {
                        return true;
                    } else if (isRotationClick) {
                        // Marker left by a handle snap: take the new start from this move.
                        if (prePointF.x == -1000 && prePointF.y == -1000) {
                            downPoint.set(x, y);
                            tempAngle = mAngle;
                            tempRectF.set(mShowRect);
                            prePointF.set(0, 0);
                        }
                        // Proportion mode scales each axis on its own from the snapshot's top-left
                        // corner. A down 200 px right of the left edge, with the finger now 300 px
                        // away, gives scaleWidth 1.5. A down exactly on that edge makes the
                        // divisor 0, and float division then gives an infinite or NaN factor.
                        if (mEnabledProportion) {
                            float lastWidth = Math.abs(downPoint.x - tempRectF.left);
                            float thisWidth = Math.abs(x - tempRectF.left);
                            float lastHeight = Math.abs(downPoint.y - tempRectF.top);
                            float thisHeight = Math.abs(y - tempRectF.top);
                            scaleWidth = thisWidth / lastWidth;
                            scaleHeight = thisHeight / lastHeight;
                        } else {
                            // Uniform mode compares the finger's distance from the center now and
                            // at the down point: 100 then 150 gives a scale of 1.5.
                            double a = Math.sqrt(Math.pow(downPoint.x - mShowRect.centerX(), 2) + Math.pow(downPoint.y - mShowRect.centerY(), 2));
                            double b = Math.sqrt(Math.pow(x - mShowRect.centerX(), 2) + Math.pow(y - mShowRect.centerY(), 2));
                            float calcScale = (float) (b / a);
                            if (correctAngle) {
                                if (calcScale < 0.7 || calcScale > 1.3) {
                                    mHandler.removeMessages(MSG_ANGLE);
                                    correctAngle = false;
                                    scale = calcScale;
                                } else {
                                    scale = 1;
                                }
                            } else {
                                scale = calcScale;
                            }
                        }
                        // 角度叠加
                        float angle2 = tempAngle;
                        if (mEnabledAngle) {
                            // Change in the finger's bearing around the center since the down
                            // point, in degrees; moving from right of center to directly below
                            // adds +90 (clockwise).
                            float angle1 = (float) ((float) (Math.atan2(y - mShowRect.centerY(), x - mShowRect.centerX()) -
                                            Math.atan2(downPoint.y - mShowRect.centerY(), downPoint.x - mShowRect.centerX())) *
                                    180f / Math.PI);
                            if (correctAngle && Math.abs(angle1) > 15) {
                                mHandler.removeMessages(MSG_ANGLE);
                                correctAngle = false;
                            }
                            angle2 += angle1;
                            if (!correctAngle) {
                                float desc1 = Math.abs(mAngle % 90);
                                float desc2 = Math.abs(mAngle % 90);
                                if (desc1 >= 5 && desc2 <= 85) {
                                    float modeAngle = angle2 % 90;
                                    if (Math.abs(modeAngle) < 5 || Math.abs(modeAngle) > 85) {
                                        // Same rounding to the nearest multiple of 90 as the
                                        // two-finger snap. Here the prePointF marker starts the
                                        // new baseline.
                                        int angle3 = (int) angle2;
                                        if (angle3 > 0) {
                                            int modeAngle2 = angle3 % 90;
                                            if (modeAngle2 >= 5) {
                                                if (modeAngle2 > 85) {
                                                    angle3 = angle3 / 90 * 90 + 90;
                                                }
                                            } else {
                                                angle3 = angle3 / 90 * 90;
                                            }
                                        } else {
                                            int modeAngle2 = angle3 % 90;
                                            if (modeAngle2 <= -5) {
                                                if (modeAngle2 < -85) {
                                                    angle3 = angle3 / 90 * 90 - 90;
                                                }
                                            } else {
                                                angle3 = angle3 / 90 * 90;
                                            }
                                        }
                                        angle2 = (angle3 + 360) % 360;
                                        vibration();
                                        mAngle = angle2;
                                        mMatrix.reset();
                                        mMatrix.postScale(scale, scale, tempRectF.centerX(), tempRectF.centerY());
                                        mMatrix.mapRect(mShowRect, tempRectF);
                                        if (mListener != null) {
                                            // Cleared on each change, so a tap can no longer be
                                            // reported as a click inside the frame.
                                            isItemClick = false;
                                            mListener.onRectChange(mShowRect, mAngle);
                                        }
                                        correctAngle = true;
                                        prePointF.set(-1000, -1000);
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    }
                                }
                            }
                        }
                        // Normal handle path. Unlike the pinch, limitSize(false) keeps the
                        // top-left fixed if the size is clamped.
                        if (!correctAngle) {
                            mAngle = (angle2 + 360) % 360;
                            mMatrix.reset();
                            if (mEnabledProportion) {
                                mMatrix.postScale(scaleWidth, scaleHeight, tempRectF.left, tempRectF.top);
                            } else {
                                mMatrix.postScale(scale, scale, tempRectF.centerX(), tempRectF.centerY());
                            }
                            mMatrix.mapRect(mShowRect, tempRectF);
                            limitSize(false);
                            if (mListener != null) {
                                isItemClick = false;
                                mListener.onRectChange(mShowRect, mAngle);
                            }
                        }
                    } else {
                        // Drag: the total offset from the down point is applied to the snapshot. A
                        // down at (100,100) with the finger at (130,90) shifts the rect by
                        // +30,-10. This happens wherever the press began, inside the frame or not.
                        float x1 = event.getX() - downPoint.x;
                        float y1 = event.getY() - downPoint.y;
                        mShowRect.set(tempRectF.left + x1,
                                tempRectF.top + y1,
                                tempRectF.right + x1,
                                tempRectF.bottom + y1);
                        limitArea(maxWidth, maxHeight);
                        if (mListener.onRectChange(mShowRect, mAngle)) {
                            invalidate();
                        }
                    }
                    isMove = true;
                    isOnScreen = true;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isOnScreen = false;
                    if (twoPoint) {
                        return false;
                    }
                    if (isDeleteClick) {
                        mListener.onDelete();
                    } else if (isAlignClick) {
                        // Cycles 1 to 2 to 0 to 1, loads the matching icon and reports the new
                        // value.
                        mTextAlign++;
                        if (mTextAlign >= 3) {
                            mTextAlign = 0;
                        }
                        if (mTextAlign == 0) {
                            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_left);
                        } else if (mTextAlign == 1) {
                            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_mid);
                        } else {
                            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_right);
                        }
                        mListener.onAlign(mTextAlign);
                    } else if (isEditClick) {
                        mListener.onEdit();
                    } else if (!isMove) {
                        boolean findItem = false;
                        if (mOtherIndex >= 0 && mIsOtherShow && isItemClick) {
                            for (int i = 0; i < mAreaList.size(); i++) {
                                if (i != mOtherIndex) {
                                    AreaInfo areaInfo = mAreaList.get(i);
                                    // The fractions of mFrameRect give the same rect onDraw draws,
                                    // since scaling about the shared center maps mShowRect onto
                                    // mFrameRect.
                                    mOtherAreaRectF.set(
                                            mFrameRect.left + areaInfo.getRectF().left * mFrameRect.width(),
                                            mFrameRect.top + areaInfo.getRectF().top * mFrameRect.height(),
                                            mFrameRect.left + areaInfo.getRectF().right * mFrameRect.width(),
                                            mFrameRect.top + areaInfo.getRectF().bottom * mFrameRect.height());
                                    float angle = mAngle + areaInfo.getAngle();
                                    if (isContains(angle, mOtherAreaRectF, downPoint.x, downPoint.y)) {
                                        mOtherIndex = i;
                                        findItem = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (findItem) {
                            mListener.onClickOther(mOtherIndex);
                        } else {
                            mListener.onClick(isItemClick, event.getX(), event.getY());
                        }
                    }
                    // Reached for each one-finger lift that was not part of a two-finger gesture,
                    // after any button or click callback.
                    mListener.onTouchUp();
                    invalidate();
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Drops any pending MSG_ANGLE so no delayed message runs for a view that is finished with.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 清空
     */
    public void reset() {
        // Width zero makes onDraw return early, so nothing is drawn.
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * 设置居左，居中，居右显示
     *
     * @param mTextAlign 0居左1居中2居右
     */
    public boolean getControl() { return mIsControl; }
    public boolean getCtrAlign() { return mIsAlign; }
    public boolean getCtrDelete() { return mIsDelete; }
    public boolean getCtrEdit() { return mIsEdit; }
    public boolean getCtrRotation() { return mIsRotation; }
    public boolean getEnabledAngle() { return mEnabledAngle; }
    public boolean getEnabledProportion() { return mEnabledProportion; }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AreaInfo> getOtherAreaList() { return mAreaList; }
    public int getOtherIndex() { return mOtherIndex; }
    public boolean getOtherShow() { return mIsOtherShow; }

    /**
     * % 3 maps non-negative values into 0..2 (4 gives 1). A negative input such as -1 stays
     * negative and gets the right icon. No listener callback fires here, unlike a tap on the align
     * icon.
     */
    public void setAlign(int mTextAlign) {
        mTextAlign = mTextAlign % 3;
        this.mTextAlign = mTextAlign;
        if (mTextAlign == 0) {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_left);
        } else if (mTextAlign == 1) {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_mid);
        } else {
            mAlignBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flow_ic_drag_right);
        }
        invalidate();
    }

    /**
     * Stores the value as given, without the 0..360 step that touch handling and setData apply.
     */
    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
        invalidate();
    }

    /**
     * True makes the view ignore touches; false allows editing.
     */
    public void setControl(boolean mIsControl) {
        this.mIsControl = mIsControl;
    }

    /**
     * 设置对齐按钮显示,默认隐藏
     *
     * @param mIsAlign true显示，false隐藏
     */
    public void setCtrAlign(boolean mIsAlign) {
        this.mIsAlign = mIsAlign;
    }

    /**
     * 设置删除按钮显示,默认隐藏
     *
     * @param mIsDelete true显示，false隐藏
     */
    public void setCtrDelete(boolean mIsDelete) {
        this.mIsDelete = mIsDelete;
    }

    /**
     * 设置编辑按钮显示,默认隐藏
     *
     * @param mIsEdit true显示，false隐藏
     */
    public void setCtrEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }

    /**
     * 设置操作按钮,默认隐藏
     *
     * @param mIsRotation true显示，false隐藏
     */
    public void setCtrRotation(boolean mIsRotation) {
        this.mIsRotation = mIsRotation;
    }

    public void setDashed(boolean mDashed) {
        this.mDashed = mDashed;
        invalidate();
    }

    /**
     * The angle is always stored. The rect is replaced only if its center or size differs and its
     * width and height are both nonzero. limitSize runs whenever rectF is not null, which needs
     * the listener set. A redraw happens only when the rect differs, so a change of angle alone
     * does not redraw.
     */
    public void setData(RectF rectF, float mAngle) {
        boolean isInVali = false;
        this.mAngle = (mAngle + 360) % 360;
        if (rectF != null) {
            isInVali = mShowRect.centerX() != rectF.centerX() || mShowRect.centerY() != rectF.centerY()
                    || mShowRect.width() != rectF.width() || mShowRect.height() != rectF.height();
            if (isInVali && rectF.width() != 0 && rectF.height() != 0) {
                mShowRect.set(rectF);
            }
            limitSize(false);
        }
        if (isInVali) {
            invalidate();
        }
    }

    /**
     * 是否开启角度吸附
     *
     * @param mEnabledAngle true是，false否
     */
    public void setEnabledAngle(boolean mEnabledAngle) {
        this.mEnabledAngle = mEnabledAngle;
    }

    /**
     * 是否开启比例放大缩小
     *
     * @param mEnabledProportion true是，false否
     */
    public void setEnabledProportion(boolean mEnabledProportion) {
        this.mEnabledProportion = mEnabledProportion;
    }

    /**
     * 是否限定区域
     *
     * @param mIsLimitArea  true限定，false非限定
     * @param mLimitAreaMode 限定模式
     */
    public void setLimitArea(boolean mIsLimitArea, int mLimitAreaMode) {
        // Mode 1 keeps at least part of the rect within the area. Other modes clamp its center
        // into the inset mLimitRectF.
        this.mIsLimitArea = mIsLimitArea;
        this.mLimitAreaMode = mLimitAreaMode;
    }

    public void setListener(DragView.OnDragListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Sets the rect directly, with no size or area limits and no listener callback.
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Copies the items; null clears the list. No redraw is requested.
     */
    public void setOtherAreaList(ArrayList<AreaInfo> mAreaList) {
        this.mAreaList.clear();
        if (mAreaList != null) {
            this.mAreaList.addAll(mAreaList);
        }
    }

    /**
     * Redraws so the selected area's yellow outline moves at once.
     */
    public void setOtherIndex(int mOtherIndex) {
        this.mOtherIndex = mOtherIndex;
        invalidate();
    }

    /**
     * Stores the flag without redrawing; it shows on the next draw.
     */
    public void setOtherShow(boolean mIsOtherShow) {
        this.mIsOtherShow = mIsOtherShow;
    }

    public void setShowAngle(boolean mShowAngle) {
        this.mShowAngle = mShowAngle;
    }

    /**
     * A null rect keeps the current one, but a redraw is still requested. No limits are applied.
     */
    public void setShowRect(RectF rectF) {
        if (rectF != null) {
            mShowRect.set(rectF);
        }
        invalidate();
    }
}
