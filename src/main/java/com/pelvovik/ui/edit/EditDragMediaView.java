/*
 * Draws a rectangular frame rotated by mAngle about its own center and offset by mTranX/mTranY,
 * with optional delete and resize buttons on its top-left and bottom-right corners, and turns
 * touches into new frame geometry. One finger drags the frame, or, when it lands on the resize
 * button, scales and rotates the frame about its center; a later move after landing on the delete
 * button reports onDelete. Two fingers pinch to scale and twist to rotate once the twist passes
 * 30°. While moving, the angle snaps to multiples of 90° and, at right angles, the frame size
 * snaps to the listener's width or height; each snap vibrates and holds the frame for 500 ms until
 * a Handler message clears mCorrectAngle. Changes are reported through
 * OnDragListener.onRectChange, and the listener also supplies the reference size, so touches are
 * ignored until setListener is called.
 */
package com.pelvovik.ui.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.Locale;

/**
 * 拖拽Media 整体工具 变换角度,不局限宽高比..
 *
 */
public class EditDragMediaView extends View {
    /**
     * Handler message that ends the 500 ms snap hold by clearing mCorrectAngle.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * With ANGLE_DOWN this defines the snap band: an angle whose remainder modulo 90 has a
     * magnitude below 5 or above 85 is treated as next to a right angle, so 87 snaps to 90 and 3
     * snaps to 0.
     */
    private static final int ANGLE_UP = 85; //校正最大角度

    private static final int ANGLE_DOWN = 5; //校正最小角度

    /**
     * Two-finger twist in degrees that must be exceeded before rotation starts, so small twists
     * during a pinch do not turn the frame.
     */
    private static final int ANGLE_ENABLED = 30; //开始旋转的角度阈值
    /**
     * Used both as the 90° snapping step and, in the size snap, as the 90 px band within which
     * width or height is pulled to the reference size.
     */
    private static final int CORRECT_ANGLE = 90; //默认校正数据
    /**
     * Two-finger twist in degrees that releases an active snap hold; times 6 it also gives the 90
     * px distance the frame must have been from a reference size before a size snap can fire.
     */
    private static final int CORRECT_DISTANCE = 15; //校正数据
    /**
     * Limits on frame width and height as multiples of the listener's width and height; with a
     * reference width of 1000 the width is clamped to between 50 and 6000.
     */
    private static final float MAX_SCALE = 6; //边框最大缩放倍数 占画布宽高的倍数
    private static final float MIN_SCALE = 0.05f;  // 边框最小缩放倍数 占画布宽高的百分比 ..
    /**
     * Offset applied after rotation when drawing; touch points are shifted back by it before the
     * buttons are hit-tested.
     */
    private float mTranX = 0;
    private float mTranY = 0;
    /**
     * Frame inset by the stroke width, reused on each draw so the stroke lies inside mShowRect.
     */
    private final RectF mDrawRectF = new RectF();
    private Paint mPaint, mTextPain;
    /**
     * Gestures keep it within (-360, 360) through the % 360 they apply; setAngle and setData store
     * the given value as is.
     */
    private float mAngle = 0; //当前的角度..
    private boolean mLockAngle = false; //锁定角度
    private boolean mLockSize = false; //锁定大小
    private boolean mShowAngle = false; //显示角度信息
    /**
     * Frame in unrotated, untranslated coordinates; drawing rotates it about its center and then
     * translates it.
     */
    private RectF mShowRect; //当前显示的边框
    /**
     * When true, single-finger dragging pulls the frame back if it leaves the listener's area.
     */
    private boolean mLimitArea = false;
    /**
     * Filled only in onDraw while mIsButton is true, in the same unrotated coordinates as
     * mShowRect; an empty RectF contains no point, so unset buttons are never hit.
     */
    private RectF mDeleteRectF, mControlRectF; //删除区域,.缩放区域..
    private Bitmap mDeleteBitmap, mControlBitmap; //删除,缩放资源图
    private boolean mIsButton = false; //是否显示功能按钮
    /**
     * Finger position at single-finger down and the reference for the resize button; the
     * two-finger path sets it to (-1000, -1000) after a snap so the next move re-records the
     * gesture start.
     */
    private final PointF mDownPoint = new PointF();
    /**
     * Snapshot of mShowRect at gesture start; each move rebuilds the frame by scaling this
     * snapshot, so the scale is absolute, not cumulative.
     */
    private final RectF mTemp = new RectF();
    /**
     * True during the hold after a snap: scale is pinned at 1 and the normal update is skipped
     * until the Handler message, a large pinch or a large twist clears it.
     */
    private boolean mCorrectAngle = false;
    private Context mContext;
    /**
     * Two-finger angle in degrees that the twist is measured from; moved when rotation is enabled
     * and after a snap.
     */
    private int mStartAngle = 0;
    /**
     * Set once a second finger goes down; the remaining finger's moves and up are then ignored
     * until the next first-finger down.
     */
    private boolean mTwoPoint = false;
    /**
     * Frame angle at gesture start; the new angle is this plus the gesture's twist.
     */
    private float mTempAngle = 0;
    /**
     * 两指初始距离
     */
    private double mStartLen;
    /**
     * Shared scratch matrix for drawing, for inverse-mapping touches in isContains and for scaling
     * mTemp; every use resets it first.
     */
    private Matrix mMatrix; //本控件的常用matrix
    /**
     * Ratio of the current to the starting finger distance, or of the radius from the center for
     * the resize button; forced to 1 when size is locked or a hold is active.
     */
    private float mScale = 1;

    /**
     * False until a two-finger twist exceeds ANGLE_ENABLED; until then the twist counts as zero.
     */
    private boolean mEnabledAngle = false;
    /**
     * Set on single-finger down by hit-testing the buttons; they pick the branch later moves take.
     */
    private boolean mClickDelete = false, mClickControl = false;
    /**
     * Center of mShowRect at single-finger down; the resize button scales and rotates around it.
     */
    private final PointF centerPointF = new PointF();

    /**
     * Contract with the owner: it receives geometry and touch events and supplies the reference
     * width and height. In the single-finger path a false from onRectChange skips the redraw; the
     * two-finger path redraws regardless.
     */
    public interface OnDragListener {
        boolean onRectChange(RectF targetF, float angle);

        void onDown();

        void onTouchUp();

        void onClick(float x, float y);

        void onDelete();

        float getWidth();

        float getHeight();

    }

    private OnDragListener mListener;
    private GestureDetector mGestureDetector;

    /**
     * Reports confirmed single taps: a tap inside the untransformed frame is passed as (-1, -1),
     * any other tap with its coordinates. It dereferences mListener, but events only reach the
     * detector after onTouchEvent has checked the listener.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mShowRect.contains(e.getX(), e.getY())) {
                mListener.onClick(-1, -1);
            } else {
                mListener.onClick(e.getX(), e.getY());
            }
            return true;
        }
    }

    public EditDragMediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditDragMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Bound to the looper of the thread that builds the view; only MSG_ANGLE is acted on, ending
     * the snap hold.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ANGLE) {
                mCorrectAngle = false;
            }
            return false;
        }
    });

    /**
     * 求两个触摸点与水平方向角度
     */
    private int getDeg(MotionEvent event) {
        // Angle in whole degrees, from -180 to 180, of the line from pointer 0 to pointer 1, using
        // coordinates truncated to ints; returns 0 with fewer than two pointers. A second pointer
        // straight below the first gives 90, since screen y grows downward.
        int pointCount = event.getPointerCount();
        if (pointCount < 2) {
            return 0;
        }
        //得到两个触摸点的坐标
        Point point1 = new Point((int) event.getX(0), (int) event.getY(0));
        Point point2 = new Point((int) event.getX(1), (int) event.getY(1));
        double tan = Math.atan2(point2.y - point1.y, point2.x - point1.x);
        return (int) (tan * 180 / Math.PI);
    }

    /**
     * 获取两点之间的距离 ..
     */
    private double getDistance(MotionEvent event) {
        // Distance between the first two pointers with truncated coordinates; with fewer than two
        // pointers it returns mStartLen, so a pinch ratio built on it stays at 1.
        int pointCount = event.getPointerCount();
        if (pointCount < 2) {
            return mStartLen;
        }
        int distanceX = Math.abs((int) event.getX(0) - (int) event.getX(1));
        int distanceY = Math.abs((int) event.getY(0) - (int) event.getY(1));
        return Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
    }

    /**
     * Shared setup for both constructors: allocates the rects and matrix, decodes the two button
     * bitmaps, and prepares a yellow 3 px stroke paint for the frame and a centered white paint
     * for the angle text.
     */
    private void init(Context context) {
        mContext = context;
        mShowRect = new RectF();
        mControlRectF = new RectF();
        mDeleteRectF = new RectF();
        mMatrix = new Matrix();
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_delete_new);
        mControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_controller_new);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.YELLOW);
        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.WHITE);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16));
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    /**
     * Undoes the drawing transform for a touch point so it can be tested against button rectangles
     * kept in unrotated coordinates. Drawing rotates and then translates, so the inverse subtracts
     * the translation first and then rotates by -mAngle about the frame center.
     */
    private boolean isContains(RectF rect, float x, float y) {
        float[] point = new float[]{x, y};
        mMatrix.reset();
        mMatrix.postTranslate(-mTranX, -mTranY);
        mMatrix.postRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY()); //由于view整体角度的转化..所以当前处理的矩形要逆向旋转.
        mMatrix.mapPoints(point, point);
        return rect.contains(point[0], point[1]);
    }

    /**
     * 震动,提示矫正.
     */
    private void vibration() {
        // Gives a 40 ms buzz on each snap, using VibrationEffect on API 26 and later and the older
        // millisecond call before that; does nothing if no vibrator service is returned.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(40);
        }
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Frame center in view coordinates with the translation added; a new object on each call.
     */
    public PointF getCenter() {
        return new PointF(mShowRect.centerX() + mTranX, mShowRect.centerY() + mTranY);
    }

    /**
     * Returns the live rectangle, not a copy, so changes to it alter what is drawn and what later
     * gestures start from.
     */
    public RectF getShowRect() {
        return mShowRect;
    }

    public boolean isLockAngle() {
        return mLockAngle;
    }

    public boolean isLockSize() {
        return mLockSize;
    }

    /**
     * Skips drawing when the frame has no positive width, which is how reset hides it. Otherwise
     * it rotates about the frame center, translates, draws the inset frame and the buttons, then
     * restores the canvas before the angle text so the text stays upright and unshifted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRect.width() <= 0) {
            return;
        }
        mMatrix.reset();
        mMatrix.postRotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.postTranslate(mTranX, mTranY);
        canvas.save();
        // setMatrix replaces the canvas matrix rather than concatenating onto it; the save/restore
        // pair around it undoes the change.
        canvas.setMatrix(mMatrix);
        float strokeWidth = mPaint.getStrokeWidth();
        mDrawRectF.set(mShowRect.left + strokeWidth, mShowRect.top + strokeWidth, mShowRect.right - strokeWidth,
            mShowRect.bottom - strokeWidth);
        canvas.drawRect(mDrawRectF, mPaint);
        if (mIsButton) {
            // Both button rectangles are centered on a frame corner (top-left for delete,
            // bottom-right for resize) and sized from the delete bitmap. They are rebuilt on each
            // draw so they follow the frame.
            mDeleteRectF.set(mShowRect.left - mDeleteBitmap.getWidth() / 2f, mShowRect.top - mDeleteBitmap.getHeight() / 2f,
                mShowRect.left + mDeleteBitmap.getWidth() / 2f, mShowRect.top + mDeleteBitmap.getHeight() / 2f);
            mControlRectF.set(mShowRect.right - mDeleteBitmap.getWidth() / 2f, mShowRect.bottom - mDeleteBitmap.getHeight() / 2f,
                mShowRect.right + mDeleteBitmap.getWidth() / 2f, mShowRect.bottom + mDeleteBitmap.getHeight() / 2f);
            canvas.drawBitmap(mDeleteBitmap, null, mDeleteRectF, mPaint);
            canvas.drawBitmap(mControlBitmap, null, mControlRectF, mPaint);
        }
        canvas.restore();
        if (mShowAngle) {
            // Angle rounded to whole degrees, centered horizontally 130 px from the top, outside
            // the frame transform.
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2f, 130, mTextPain);
        }
    }

    /**
     * Returns false at once if there is no listener, so not even taps are reported. Otherwise
     * every event goes to the tap detector first. Exactly two pointers are treated as pinch and
     * twist, and exactly one as drag, resize or delete; other pointer counts return false. An
     * IllegalArgumentException, which MotionEvent throws for a bad pointer index, is printed and
     * the event reported unhandled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (null == mListener) return false;
            mGestureDetector.onTouchEvent(event);
            int touchCount = event.getPointerCount();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Runs before any branch, so the owner hears about every first-finger down.
                mListener.onDown();
            }
            // Reference size for clamping, snapping and the drag limit, read fresh on each event.
            float viewWidth = mListener.getWidth();
            float viewHeight = mListener.getHeight();
            if (touchCount == 2) {
                // The masked action separates a second finger going down or up from plain moves.
                int index = event.getAction() & MotionEvent.ACTION_MASK;
                // Starts a two-finger gesture from the current state: it snapshots the rect and
                // angle, records the starting distance and angle, disables rotation and drops any
                // snap hold.
                if (index == MotionEvent.ACTION_POINTER_DOWN) {
                    mCorrectAngle = false;
                    mTwoPoint = true;
                    mTempAngle = mAngle;
                    mTemp.set(mShowRect);
                    mStartLen = getDistance(event);
                    mStartAngle = getDeg(event);
                    mEnabledAngle = false;
                } else if (index == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mCorrectAngle = false;
                    mHandler.removeMessages(MSG_ANGLE);
                    mListener.onTouchUp();
                    return false;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    double currentLen = getDistance(event); //多指距离
                    // Sentinel set after a two-finger snap. This move re-records distance, angle
                    // and snapshot from the snapped frame, so scaling and twisting continue from
                    // it instead of jumping back. Setting (0, 0) makes this run only once.
                    if (mDownPoint.x == -1000 && mDownPoint.y == -1000) {  //矫正之后重新记录初始数据..
                        mStartLen = currentLen;
                        mStartAngle = getDeg(event); //多指最初角度
                        mTempAngle = mAngle;
                        mTemp.set(mShowRect);
                        mDownPoint.set(0, 0); //防止第二次进来
                    }
                    // Scale against the snapshot: fingers 200 px apart at the start and 300 px now
                    // give 1.5.
                    mScale = (float) (currentLen / mStartLen);
                    // During a hold the scale stays at 1 unless the pinch goes below 0.7 or above
                    // 1.3 of the start distance, which ends the hold early.
                    if (mCorrectAngle && (mScale < 0.7 || mScale > 1.3)) {
                        mHandler.removeMessages(MSG_ANGLE); //缩放比较大..所以移除延时..
                        mCorrectAngle = false;
                    } else if (mCorrectAngle) {
                        mScale = 1;
                    }
                    if (mLockSize) {
                        mScale = 1;
                    }
                    // Twist since the start, wrapped into -180..180 so crossing the atan2 seam
                    // does not read as a near full turn: 170 to -170 gives -340, wrapped to 20.
                    int currentDeg = getDeg(event) - mStartAngle;
                    if (currentDeg > 180) {
                        currentDeg -= 360;
                    } else if (currentDeg < -180) {
                        currentDeg += 360;
                    }

                    // When the twist first passes 30°, rotation switches on and the start angle
                    // moves to the current finger angle, so the frame turns from its present angle
                    // instead of jumping by 30°.
                    if (!mEnabledAngle && Math.abs(currentDeg) > ANGLE_ENABLED) {
                        mEnabledAngle = true;
                        mStartAngle = getDeg(event);
                        currentDeg = 0;
                    }
                    if (!mEnabledAngle) currentDeg = 0;

                    float tempStart = mTempAngle + currentDeg; //多指角度..
                    // Twisting more than 15° from the start angle during a hold releases it.
                    if (mCorrectAngle && Math.abs(getDeg(event) - mStartAngle) > CORRECT_DISTANCE) { //已经校正,但滑动超过15°时角度矫正失效..方便校正
                        mHandler.removeMessages(MSG_ANGLE);
                        mCorrectAngle = false;
                    }
                    // Angle snapping is tried only while the current angle is at least 5° from
                    // every right angle. A snapped frame must therefore rotate out of the band
                    // before it can snap again.
                    if (mLockAngle) {
                        tempStart = mTempAngle;
                    } else if (!mCorrectAngle && Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {  //判断当前未矫正
                        float angle = (tempStart % CORRECT_ANGLE);//当前角度

                        if (Math.abs(angle) < ANGLE_DOWN || Math.abs(angle) > ANGLE_UP) {  //处于角度缝合期间.
                            //当前角度 除90°的余数, 如果小于设置的角度就要校正..
                            int temp = (int) tempStart;
                            // Truncates, then rounds to the nearest multiple of 90 on the angle's
                            // side of zero. For example, 87.6 becomes 87, whose remainder is at
                            // least 85, so 90. Then 3.2 becomes 0. For -88, the remainder is at
                            // most -85, giving (-88/90)*90 - 90 = -90. Finally, -2 becomes 0.
                            if (temp > 0) {
                                if (temp % CORRECT_ANGLE >= ANGLE_DOWN) {//余数大于角度下限值 5
                                    if (temp % CORRECT_ANGLE < ANGLE_UP) {//余数小于角度上限值 85

                                    } else {//四舍五入 ..其他情况
                                        temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE + CORRECT_ANGLE;
                                    }
                                } else {
                                    temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE;
                                }
                            } else {
                                if (temp % CORRECT_ANGLE <= -ANGLE_DOWN) {//余数大于角度下限值 5
                                    if (temp % CORRECT_ANGLE > -ANGLE_UP) {//余数小于角度上限值 85

                                    } else {//四舍五入
                                        temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE - CORRECT_ANGLE;
                                    }
                                } else {
                                    temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE;
                                }
                            }
                            // After an angle snap it vibrates, starts the 500 ms hold and marks
                            // the start for re-recording. It then stores the snapped angle,
                            // wrapped by % 360, and rebuilds the frame from the snapshot at the
                            // current scale.
                            vibration();
                            mCorrectAngle = true;
                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                            mDownPoint.set(-1000, -1000);
                            mAngle = temp % 360;
                            mMatrix.reset();
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                            mMatrix.mapRect(mShowRect, mTemp);
                            mListener.onRectChange(mShowRect, mAngle);
                        }
                    }
                    // Skipped during a hold, so the frame stays put. The four flags are measured
                    // on the frame before this move's scaling: a size snap fires only when the
                    // frame was more than 90 px from a reference size and has now come within 90
                    // px of it.
                    if (!mCorrectAngle) {
                        final boolean corrRight = Math.abs(mShowRect.width() - viewWidth) > CORRECT_DISTANCE * 6;
                        final boolean corrBottom = Math.abs(mShowRect.height() - viewHeight) > CORRECT_DISTANCE * 6;
                        final boolean corrRight2 = Math.abs(mShowRect.width() - viewHeight) > CORRECT_DISTANCE * 6;
                        final boolean corrBottom2 = Math.abs(mShowRect.height() - viewWidth) > CORRECT_DISTANCE * 6;
                        // Normal update: the angle is the start angle plus the twist, and the
                        // frame is the snapshot scaled about its own center.
                        mAngle = tempStart % 360;
                        mMatrix.reset();
                        mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                        mMatrix.mapRect(mShowRect, mTemp);

                        float diffWidth, diffHeight;
                        // Clamps the frame to 0.05–6 times the reference size, keeping its aspect
                        // ratio and center; only the first failing check is applied. With a
                        // reference width of 1000 and aspect 2, a width of 40 becomes 50 by 25.
                        final float rate = mShowRect.width() / mShowRect.height();
                        //矩形宽度缩放比例限制
                        if (mShowRect.width() < viewWidth * MIN_SCALE) {
                            diffWidth = viewWidth * MIN_SCALE;
                            mShowRect.set(mShowRect.centerX() - diffWidth / 2, mShowRect.centerY() - diffWidth / rate / 2,
                                mShowRect.centerX() + diffWidth / 2, mShowRect.centerY() + diffWidth / rate / 2);
                        } else if (mShowRect.height() < viewHeight * MIN_SCALE) {
                            diffHeight = viewHeight * MIN_SCALE;
                            mShowRect.set(mShowRect.centerX() - diffHeight * rate / 2, mShowRect.centerY() - diffHeight / 2,
                                mShowRect.centerX() + diffHeight * rate / 2, mShowRect.centerY() + diffHeight / 2);
                        } else if (mShowRect.width() > viewWidth * MAX_SCALE) {
                            diffWidth = viewWidth * MAX_SCALE;
                            mShowRect.set(mShowRect.centerX() - diffWidth / 2, mShowRect.centerY() - diffWidth / rate / 2,
                                mShowRect.centerX() + diffWidth / 2, mShowRect.centerY() + diffWidth / rate / 2);
                        } else if (mShowRect.height() > viewHeight * MAX_SCALE) {
                            diffHeight = viewHeight * MAX_SCALE;
                            mShowRect.set(mShowRect.centerX() - diffHeight * rate / 2, mShowRect.centerY() - diffHeight / 2,
                                mShowRect.centerX() + diffHeight * rate / 2, mShowRect.centerY() + diffHeight / 2);
                        }

                        // Size snapping runs only at exact right angles, which the angle snap
                        // produces. At 0° or 180° the frame is compared with the reference width
                        // and height directly. At 90° or 270° the frame lies on its side, so its
                        // width is compared with the reference height.
                        if (Math.abs(mAngle) == 0f || Math.abs(mAngle) == 180f) {
                            if (corrRight && Math.abs(mShowRect.width() - viewWidth) < CORRECT_ANGLE) {
                                // Moves opposite edges by half the difference, so width becomes
                                // the reference exactly, height follows the aspect ratio and the
                                // center stays put. A 1000×500 frame against 1080 moves left and
                                // right out by 40 and top and bottom by 20, giving 1080×540.
                                diffWidth = (mShowRect.width() - viewWidth) / 2f;
                                diffHeight = (mShowRect.height() - viewWidth / (mShowRect.width() / mShowRect.height())) / 2f;
                                mShowRect.left += diffWidth;
                                mShowRect.right -= diffWidth;
                                mShowRect.top += diffHeight;
                                mShowRect.bottom -= diffHeight;
                                vibration();
                                mCorrectAngle = true;
                                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                // Sentinel so the next move re-records the start from the snapped
                                // frame.
                                mDownPoint.set(-1000, -1000);
                            } else if (corrBottom && Math.abs(mShowRect.height() - viewHeight) < CORRECT_ANGLE) {
                                // Same adjustment, with height pulled to the reference height and
                                // width following the aspect ratio.
                                diffHeight = (mShowRect.height() - viewHeight) / 2f;
                                diffWidth = (mShowRect.width() - viewHeight * (mShowRect.width() / mShowRect.height())) / 2f;
                                mShowRect.left += diffWidth;
                                mShowRect.right -= diffWidth;
                                mShowRect.top += diffHeight;
                                mShowRect.bottom -= diffHeight;
                                vibration();
                                mCorrectAngle = true;
                                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                mDownPoint.set(-1000, -1000);
                            }
                        } else if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                            // Rotated case: the frame's width is matched to the reference height
                            // here, and its height to the reference width in the next branch.
                            if (corrRight2 && Math.abs(mShowRect.width() - viewHeight) < CORRECT_ANGLE) {
                                diffWidth = (mShowRect.width() - viewHeight) / 2f;
                                diffHeight = (mShowRect.height() - viewHeight / (mShowRect.width() / mShowRect.height())) / 2f;
                                mShowRect.left += diffWidth;
                                mShowRect.right -= diffWidth;
                                mShowRect.top += diffHeight;
                                mShowRect.bottom -= diffHeight;
                                vibration();
                                mCorrectAngle = true;
                                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                mDownPoint.set(-1000, -1000);
                            } else if (corrBottom2 && Math.abs(mShowRect.height() - viewWidth) < CORRECT_ANGLE) {
                                diffHeight = (mShowRect.height() - viewWidth) / 2f;
                                diffWidth = (mShowRect.width() - viewWidth * (mShowRect.width() / mShowRect.height())) / 2f;
                                mShowRect.left += diffWidth;
                                mShowRect.right -= diffWidth;
                                mShowRect.top += diffHeight;
                                mShowRect.bottom -= diffHeight;
                                vibration();
                                mCorrectAngle = true;
                                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                mDownPoint.set(-1000, -1000);
                            }
                        }
                        // The two-finger path ignores the listener's answer and always redraws
                        // after this branch.
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                }
                invalidate();
                return true;
            } else if (touchCount == 1) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Snapshots everything a one-finger gesture measures from and hit-tests
                        // the buttons in frame coordinates; a fresh down also clears mTwoPoint
                        // from an earlier pinch.
                        centerPointF.set(mShowRect.centerX(), mShowRect.centerY());
                        mDownPoint.set(event.getX(), event.getY());
                        mTempAngle = mAngle;
                        mTemp.set(mShowRect);
                        mTwoPoint = false;
                        mEnabledAngle = false;
                        //需要具体写特殊控制.. 删除区域,缩放区域
                        mClickDelete = isContains(mDeleteRectF, mDownPoint.x, mDownPoint.y);
                        mClickControl = isContains(mControlRectF, mDownPoint.x, mDownPoint.y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves left over from a two-finger gesture are ignored.
                        if (mTwoPoint) {
                            return false;
                        }
                        // Deletion is triggered by the first move after a down on the delete
                        // button, not by the up; the frame is left unchanged.
                        if (mClickDelete) { //点击删除键,点击缩放键... 点击矩形内
                            if (null != mListener) mListener.onDelete();
                            return true;
                        } else if (mClickControl) {

                            // Scale is the finger's current distance from the center over its
                            // initial distance, and rotation is the change in its direction. Going
                            // down 100 px right of center and moving to 150 px straight below
                            // gives scale 1.5 and +90°.
                            double diag = Math.sqrt(Math.pow(mDownPoint.x - centerPointF.x, 2) +
                                Math.pow(mDownPoint.y - centerPointF.y, 2));
                            double radius = Math.sqrt(Math.pow(event.getX() - centerPointF.x, 2) +
                                Math.pow(event.getY() - centerPointF.y, 2));
                            mScale = (float) (radius / diag);
                            if (mCorrectAngle && (mScale < 0.7 || mScale > 1.3)) {
                                mHandler.removeMessages(MSG_ANGLE); //缩放比较大..所以移除延时..
                                mCorrectAngle = false;
                            } else if (mCorrectAngle) {
                                mScale = 1;
                            }
                            if (mLockSize) mScale = 1;
                            double rotate1 = Math.atan2(event.getY() - centerPointF.y, event.getX() - centerPointF.x);
                            double rotate2 = Math.atan2(mDownPoint.y - centerPointF.y, mDownPoint.x - centerPointF.x);
                            // There is no 30° threshold here; the angle follows the finger from
                            // the first move.
                            float degree = (float) ((float) (rotate1 - rotate2) * 180f / Math.PI);

                            float tempStart = mTempAngle + degree;
                            if (mLockAngle) {
                                tempStart = mTempAngle;
                            } else if (!mCorrectAngle && Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {  //判断当前未矫正
                                float angle = (tempStart % CORRECT_ANGLE);//当前角度

                                if (Math.abs(angle) < ANGLE_DOWN || Math.abs(angle) > ANGLE_UP) {  //处于角度缝合期间.
                                    //当前角度 除90°的余数, 如果小于设置的角度就要校正..
                                    int temp = (int) tempStart;
                                    if (temp > 0) {
                                        if (temp % CORRECT_ANGLE >= ANGLE_DOWN) {//余数大于角度下限值 5
                                            if (temp % CORRECT_ANGLE < ANGLE_UP) {//余数小于角度上限值 85

                                            } else {//四舍五入 ..其他情况
                                                temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE + CORRECT_ANGLE;
                                            }
                                        } else {
                                            temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE;
                                        }
                                    } else {
                                        if (temp % CORRECT_ANGLE <= -ANGLE_DOWN) {//余数大于角度下限值 5
                                            if (temp % CORRECT_ANGLE > -ANGLE_UP) {//余数小于角度上限值 85

                                            } else {//四舍五入
                                                temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE - CORRECT_ANGLE;
                                            }
                                        } else {
                                            temp = (temp / CORRECT_ANGLE) * CORRECT_ANGLE;
                                        }
                                    }
                                    vibration();
                                    mCorrectAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                    mAngle = temp % 360;
                                    mMatrix.reset();
                                    mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                                    mMatrix.mapRect(mShowRect, mTemp);
                                    // After an angle snap the size logic is skipped for this move,
                                    // and the frame is redrawn only if the listener accepts the
                                    // change.
                                    if (mListener.onRectChange(mShowRect, mAngle)) {
                                        invalidate();
                                    }
                                    break;
                                }
                            }

                            // During a hold the frame is not updated at all until the Handler
                            // clears mCorrectAngle or the scale leaves 0.7–1.3.
                            if (!mCorrectAngle) {
                                final boolean corrRight = Math.abs(mShowRect.width() - viewWidth) > CORRECT_DISTANCE * 6;
                                final boolean corrBottom = Math.abs(mShowRect.height() - viewHeight) > CORRECT_DISTANCE * 6;
                                final boolean corrRight2 = Math.abs(mShowRect.width() - viewHeight) > CORRECT_DISTANCE * 6;
                                final boolean corrBottom2 = Math.abs(mShowRect.height() - viewWidth) > CORRECT_DISTANCE * 6;
                                mAngle = tempStart % 360;
                                mMatrix.reset();
                                mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                                mMatrix.mapRect(mShowRect, mTemp);

                                float diffWidth, diffHeight;
                                // Same clamp to 0.05–6 times the reference size as the two-finger
                                // path.
                                final float rate = mShowRect.width() / mShowRect.height();
                                //矩形宽度缩放比例限制
                                if (mShowRect.width() < viewWidth * MIN_SCALE) {
                                    diffWidth = viewWidth * MIN_SCALE;
                                    mShowRect.set(mShowRect.centerX() - diffWidth / 2, mShowRect.centerY() - diffWidth / rate / 2,
                                        mShowRect.centerX() + diffWidth / 2, mShowRect.centerY() + diffWidth / rate / 2);
                                } else if (mShowRect.height() < viewHeight * MIN_SCALE) {
                                    diffHeight = viewHeight * MIN_SCALE;
                                    mShowRect.set(mShowRect.centerX() - diffHeight * rate / 2, mShowRect.centerY() - diffHeight / 2,
                                        mShowRect.centerX() + diffHeight * rate / 2, mShowRect.centerY() + diffHeight / 2);
                                } else if (mShowRect.width() > viewWidth * MAX_SCALE) {
                                    diffWidth = viewWidth * MAX_SCALE;
                                    mShowRect.set(mShowRect.centerX() - diffWidth / 2, mShowRect.centerY() - diffWidth / rate / 2,
                                        mShowRect.centerX() + diffWidth / 2, mShowRect.centerY() + diffWidth / rate / 2);
                                } else if (mShowRect.height() > viewHeight * MAX_SCALE) {
                                    diffHeight = viewHeight * MAX_SCALE;
                                    mShowRect.set(mShowRect.centerX() - diffHeight * rate / 2, mShowRect.centerY() - diffHeight / 2,
                                        mShowRect.centerX() + diffHeight * rate / 2, mShowRect.centerY() + diffHeight / 2);
                                }

                                // Same size snapping as the two-finger path, without the restart
                                // sentinel.
                                if (Math.abs(mAngle) == 0f || Math.abs(mAngle) == 180f) {
                                    if (corrRight && Math.abs(mShowRect.width() - viewWidth) < CORRECT_ANGLE) {
                                        diffWidth = (mShowRect.width() - viewWidth) / 2f;
                                        diffHeight = (mShowRect.height() - viewWidth / (mShowRect.width() / mShowRect.height())) / 2f;
                                        mShowRect.left += diffWidth;
                                        mShowRect.right -= diffWidth;
                                        mShowRect.top += diffHeight;
                                        mShowRect.bottom -= diffHeight;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                    } else if (corrBottom && Math.abs(mShowRect.height() - viewHeight) < CORRECT_ANGLE) {
                                        diffHeight = (mShowRect.height() - viewHeight) / 2f;
                                        diffWidth = (mShowRect.width() - viewHeight * (mShowRect.width() / mShowRect.height())) / 2f;
                                        mShowRect.left += diffWidth;
                                        mShowRect.right -= diffWidth;
                                        mShowRect.top += diffHeight;
                                        mShowRect.bottom -= diffHeight;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                    }
                                } else if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                                    if (corrRight2 && Math.abs(mShowRect.width() - viewHeight) < CORRECT_ANGLE) {
                                        diffWidth = (mShowRect.width() - viewHeight) / 2f;
                                        diffHeight = (mShowRect.height() - viewHeight / (mShowRect.width() / mShowRect.height())) / 2f;
                                        mShowRect.left += diffWidth;
                                        mShowRect.right -= diffWidth;
                                        mShowRect.top += diffHeight;
                                        mShowRect.bottom -= diffHeight;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                    } else if (corrBottom2 && Math.abs(mShowRect.height() - viewWidth) < CORRECT_ANGLE) {
                                        diffHeight = (mShowRect.height() - viewWidth) / 2f;
                                        diffWidth = (mShowRect.width() - viewWidth * (mShowRect.width() / mShowRect.height())) / 2f;
                                        mShowRect.left += diffWidth;
                                        mShowRect.right -= diffWidth;
                                        mShowRect.top += diffHeight;
                                        mShowRect.bottom -= diffHeight;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500); //防止粘性
                                    }
                                }
                                // Redraws only if the listener accepts the new frame; both
                                // outcomes leave the switch.
                                if (mListener.onRectChange(mShowRect, mAngle)) {
                                    invalidate();
                                } else {
                                    break;
                                }
                            }
                            break;
                        } else {
                            // Plain drag: the frame is the snapshot shifted by the finger's total
                            // movement, so angle and size are unchanged.
                            float x = event.getX() - mDownPoint.x;
                            float y = event.getY() - mDownPoint.y;
                            mShowRect.set(mTemp.left + x, mTemp.top + y, mTemp.right + x, mTemp.bottom + y);
                            // Pulls the frame back when it leaves the reference area on one side:
                            // left stops at width − 1, right at 0, top at height − 1 and bottom at
                            // 0. Only the first violated edge is fixed per move. With width 1000,
                            // a left edge at 1020 shifts the frame left by 21 to 999.
                            if (mLimitArea) { //拖动幅度..
                                if (mShowRect.left > viewWidth - 1) {
                                    float distance = mShowRect.left - viewWidth + 1;
                                    mShowRect.set(mShowRect.left - distance, mShowRect.top, mShowRect.right - distance, mShowRect.bottom);
                                } else if (mShowRect.right < 1) {
                                    float distance = mShowRect.right;
                                    mShowRect.set(mShowRect.left - distance, mShowRect.top, mShowRect.right - distance, mShowRect.bottom);
                                } else if (mShowRect.top > viewHeight - 1) {
                                    float distance = mShowRect.top - viewHeight + 1;
                                    mShowRect.set(mShowRect.left, mShowRect.top - distance, mShowRect.right, mShowRect.bottom - distance);
                                } else if (mShowRect.bottom < 1) {
                                    float distance = mShowRect.bottom;
                                    mShowRect.set(mShowRect.left, mShowRect.top - distance, mShowRect.right, mShowRect.bottom - distance);
                                }
                            }
                            // Both branches break, so this case never falls through into the up
                            // handling.
                            if (mListener.onRectChange(mShowRect, mAngle)) {
                                invalidate();
                                break;
                            } else {
                                break;
                            }

                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The up that ends a two-finger gesture is skipped, since onTouchUp was
                        // already sent when the other finger lifted.
                        if (mTwoPoint) {
                            return false;
                        }
                        mListener.onTouchUp();

                        invalidate();
                        break;
                }
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every pending Handler message, including a queued end of a snap hold.
     */
    public void recycler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * An empty frame makes onDraw skip drawing, hiding the frame.
     */
    public void reset() {
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    /**
     * Stored as given, without the % 360 wrap that gestures apply, and redrawn.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * 设置边框和角度...
     */
    public void setData(RectF rect, float angle) {
        // A null rect keeps the current frame, but the angle is still replaced.
        if (null != rect) mShowRect.set(rect);
        mAngle = angle;
        invalidate();
    }

    /**
     * The button rectangles are laid out in onDraw only while this is on.
     */
    public void setDrawButton(boolean drawButton) {
        mIsButton = drawButton;
        invalidate();
    }

    /**
     * Does not request a redraw; the color shows on the next draw.
     */
    public void setFrameColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    /**
     * 限制拖拽区域
     */
    public void setLimitArea(boolean limitArea) {
        // Affects only single-finger dragging, not pinch or resize moves.
        this.mLimitArea = limitArea;
    }

    public void setListener(OnDragListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置旋转角度是否锁定
     */
    public void setLockAngle(boolean lockAngle) {
        // When locked, both gesture paths keep the angle from gesture start, so no angle snap is
        // tried.
        mLockAngle = lockAngle;
    }

    /**
     * 设置缩放是否锁定
     */
    public void setLockSize(boolean lockSize) {
        // When locked, both gesture paths force the scale to 1, so gestures only move or rotate
        // the frame.
        mLockSize = lockSize;
    }

    /**
     * Same effect as setShowRect, built from four edge values.
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * Takes effect on the next draw; no redraw is requested.
     */
    public void setShowAngle(boolean showAngle) {
        mShowAngle = showAngle;
    }

    public void setShowRect(RectF rect) {
        if (null != rect) mShowRect.set(rect);
        invalidate();
    }

    /**
     * Sets both offsets without redrawing; the next draw and the next button hit-test use them.
     */
    public void setTranX(float tranX, float tranY) {
        mTranX = tranX;
        mTranY = tranY;
    }
}
