/*
 * Draws a selection frame around a rectangle and turns touches into move, scale and rotate edits
 * of it. The frame can also carry delete and control corner bitmaps and an angle label. The
 * rectangle is kept in unrotated view coordinates and drawn rotated by mAngle about its center,
 * then shifted by mTranX and mTranY. A one-finger drag on the body moves it. A drag that starts on
 * the control corner scales and rotates it about its center. Two fingers scale by pointer distance
 * and rotate by pointer angle. Edits are reported through OnDragListener.onRectChange, whose
 * getWidth and getHeight give the reference size used for clamping, size snapping and area limits.
 * Angles near a multiple of 90° snap with a short vibration, and a handler message clears the snap
 * lock 500 ms later.
 */
package com.lannovo.uisdk.widget.edit;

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
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lannovo.uisdk.R;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.Locale;

public class EditDragMediaView extends View {
    private static final String TAG = "EditDragMediaView";
    /**
     * Handler message id; when it arrives, mCorrectAngle is cleared so a snapped angle or size can
     * change again.
     */
    private static final int MSG_ANGLE = 22;
    /**
     * Both bounds are relative to the listener's reference size, not to the rect's starting size.
     * With a reference width of 1000, the width is kept between 50 and 6000.
     */
    private static final float MAX_SCALE = 6f;
    private static final float MIN_SCALE = 0.05f;
    /**
     * An angle whose remainder modulo 90 has magnitude between 5 and 85 is "off axis". A snap
     * fires only when mAngle is off axis and the new angle leaves that band.
     */
    private static final int ANGLE_UP = 85;
    private static final int ANGLE_DOWN = 5;
    private static final int CORRECT_ANGLE = 90;
    /**
     * While a two-finger snap holds, the raw pointer angle may drift up to 15° from mStartAngle
     * before the snap is released.
     */
    private static final int CORRECT_DISTANCE = 15;
    /**
     * Two-finger rotation stays frozen until the pointer pair has turned more than 30° from its
     * baseline.
     */
    private static final int ANGLE_ENABLED = 30;
    /**
     * Frame stroke paint; onDraw also passes it when drawing the corner bitmaps, and setFrameColor
     * changes its color.
     */
    private Paint mPaint;
    private Paint mTextPain;
    private Context mContext;
    private OnDragListener mListener;
    /**
     * Offset applied after rotation in onDraw, removed first in isContains and added in getCenter.
     */
    private float mTranX = 0;
    private float mTranY = 0;
    /**
     * Scratch rect for the frame, inset by the stroke width.
     */
    private final RectF mDrawRectF = new RectF();
    /**
     * The edited rect before rotation and translation; a width of zero or less hides the whole
     * drawing.
     */
    private RectF mShowRect;
    /**
     * Rotation in degrees. Gestures store it modulo 360, so its magnitude stays below 360, but
     * setAngle and setData take any value.
     */
    private float mAngle = 0f;
    private boolean mLockAngle = false;
    private boolean mLockSize = false;
    private boolean mShowAngle = false;
    private boolean mLimitArea = false;

    /**
     * mDeleteRectF and mControlRectF are only recomputed in onDraw while this is true; otherwise
     * they keep their last values, which start empty.
     */
    private boolean mIsButton = false;
    private RectF mControlRectF;
    private RectF mDeleteRectF;
    private Bitmap mControlBitmap;
    private Bitmap mDeleteBitmap;
    /**
     * Scratch matrix shared by isContains, onDraw and the touch scaling; each user resets it
     * before use.
     */
    private Matrix mMatrix;
    private GestureDetector mGestureDetector;
    /**
     * One-finger down position. Two-finger code sets it to (-1000, -1000) after a snap, so the
     * next two-finger move records a new baseline and then sets it to (0, 0).
     */
    private final PointF mDownPoint = new PointF();
    /**
     * The rect at the start of the gesture or baseline. Scale is always applied to this copy, so
     * mScale is absolute rather than compounded per move.
     */
    private final RectF mTemp = new RectF();
    /**
     * Snap lock. While true, a scale between 0.7 and 1.3 is forced to 1 and the angle and size
     * code is skipped.
     */
    private boolean mCorrectAngle = false;
    /**
     * Pointer-pair angle, in integer degrees, that two-finger rotation is measured from.
     */
    private int mStartAngle = 0;
    /**
     * Set when a second pointer goes down; later one-finger moves and the final up then return
     * false.
     */
    private boolean mTwoPoint = false;
    /**
     * mAngle at the start of the gesture; rotation deltas are added to it.
     */
    private float mTempAngle = 0;
    private float mScale = 1.0f;
    /**
     * Pointer distance at the two-finger baseline; the current distance is divided by it.
     */
    private double mStartLen;

    /**
     * Built with a callback and no looper, so it runs on the thread that constructed the view. Its
     * one job is the delayed release of the snap lock.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANGLE:
                    mCorrectAngle = false;
                    break;
            }
            return false;
        }
    });
    /**
     * False until the two-finger rotation passes ANGLE_ENABLED; reset on each pointer down and
     * each one-finger down.
     */
    private boolean mEnabledAngle = false;

    /**
     * Returns the angle of the vector from pointer 0 to pointer 1 in whole degrees, from -180 to
     * 180, with y growing downward. Pointer 1 100 px right and 100 px below pointer 0 gives 45.
     * With fewer than two pointers it returns 0.
     */
    private int getDeg(MotionEvent event) {
        int num = event.getPointerCount();
        if (num < 2) {
            return 0;
        } else {

            Point point0 = new Point(
                    (int) event.getX(0), (int) event.getY(0));

            Point point1 = new Point(
                    (int) event.getX(1), (int) event.getY(1));
            int tranX = point1.x - point0.x;
            int tranY = point1.y - point0.y;
            return (int) (Math.atan2(tranY, tranX) * 180 / Math.PI);
        }
    }


    /**
     * Returns the pointer distance after truncating coordinates to int; offsets of 30 and 40 px
     * give 50. With fewer than two pointers it returns mStartLen, which makes the resulting scale
     * exactly 1.
     */
    private double getDistance(MotionEvent event) {
        int num = event.getPointerCount();
        if (num < 2) {
            return mStartLen;
        }
        int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
        int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
        return Math.sqrt(x * x + y * y);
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
     * Shared by both constructors. Decodes both corner bitmaps once; onDraw sizes both corner
     * rects from the delete bitmap. Sets the label text size to 16 dp through CoreUtils.dip2px.
     */
    private void init(Context context) {
        mContext = context;
        mShowRect = new RectF();
        mControlRectF = new RectF();
        mDeleteRectF = new RectF();
        mMatrix = new Matrix();
        mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lannovo_layer_delete);
        mControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lannovo_layer_control);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShadowLayer(3, 2, 2, ContextCompat.getColor(context, R.color.lannovo_drag_shadow_color));
        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(Color.BLACK);
        mTextPain.setTextAlign(Paint.Align.CENTER);
        mTextPain.setTextSize(CoreUtils.dip2px(mContext, 16f));
        mGestureDetector = new GestureDetector(mContext, new MyGestureDetector());
    }

    /**
     * Sets both offsets without invalidating, so the new offset shows on the next draw.
     */
    public void setTranX(float tranX, float tranY) {
        mTranX = tranX;
        mTranY = tranY;
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Returns the live internal rect, not a copy; changes made through it move the frame.
     */
    public RectF getShowRect() {
        return mShowRect;
    }

    /**
     * 判断点是否在框内（按平移和旋转反向换算）
     */
    private boolean isContains(RectF rect, float x, float y) {

        float[] pts = new float[]{x, y};
        // Undoes onDraw's transform in reverse order, removing the translation and then the
        // rotation about the rect center. This way a touch on the rotated, shifted frame is tested
        // against the unrotated rect.
        mMatrix.reset();
        mMatrix.postTranslate(-mTranX, -mTranY);
        mMatrix.postRotate(-mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.mapPoints(pts, pts);

        return rect.contains(pts[0], pts[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Covers reset() and the initial empty rect; the angle label is skipped too.
        if (mShowRect.width() <= 0) {
            return;
        }

        // Rotate about the rect's own center, then shift; isContains inverts exactly this order.
        mMatrix.reset();
        mMatrix.postRotate(mAngle, mShowRect.centerX(), mShowRect.centerY());
        mMatrix.postTranslate(mTranX, mTranY);

        canvas.save();
        // setMatrix replaces the canvas matrix instead of concatenating it; save and restore keep
        // the label below unaffected.
        canvas.setMatrix(mMatrix);

        float strokeW = mPaint.getStrokeWidth();
        // Insets by the stroke width so the stroke lies inside the rect. With width 3, a rect from
        // 100 to 300 is stroked from 103 to 297.
        mDrawRectF.set(mShowRect.left + strokeW, mShowRect.top + strokeW, mShowRect.right - strokeW, mShowRect.bottom - strokeW);

        canvas.drawRect(mDrawRectF, mPaint);
        if (mIsButton) {
            // Centers the delete icon on the top-left corner and the control icon on the
            // bottom-right. A 60×60 bitmap on a rect with left 100 and top 200 gives a delete rect
            // of 70..130 by 170..230.
            mDeleteRectF.set(mShowRect.left - mDeleteBitmap.getWidth() / 2f, mShowRect.top - mDeleteBitmap.getHeight() / 2f,
                    mShowRect.left + mDeleteBitmap.getWidth() / 2f, mShowRect.top + mDeleteBitmap.getHeight() / 2f);
            mControlRectF.set(mShowRect.right - mDeleteBitmap.getWidth() / 2f, mShowRect.bottom - mDeleteBitmap.getHeight() / 2f,
                    mShowRect.right + mDeleteBitmap.getWidth() / 2f, mShowRect.bottom + mDeleteBitmap.getHeight() / 2f);
            canvas.drawBitmap(mDeleteBitmap, null, mDeleteRectF, mPaint);
            canvas.drawBitmap(mControlBitmap, null, mControlRectF, mPaint);
        }
        canvas.restore();
        // Drawn after restore, so the label is unrotated, centered horizontally with its baseline
        // at y = 130 px. %.0f rounds, so 44.6 shows as "45°".
        if (mShowAngle) {
            canvas.drawText(String.format(Locale.CHINA, "%.0f°", mAngle), getWidth() / 2f, 130, mTextPain);
        }
    }

    /**
     * Same effect as setShowRect, but takes coordinates and always sets the rect.
     */
    public void setMoveShowRect(float left, float top, float right, float bottom) {
        mShowRect.set(left, top, right, bottom);
        invalidate();
    }

    /**
     * An all-zero rect makes onDraw draw nothing until a new rect is set.
     */
    public void reset() {
        mShowRect.set(0, 0, 0, 0);
        invalidate();
    }

    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }

    /**
     * Only the one-finger body drag checks this flag.
     */
    public void setLimitArea(boolean limitArea) {
        mLimitArea = limitArea;
    }

    /**
     * When locked, both gestures keep the angle from the gesture start and angle snapping is
     * skipped; size snapping and clamping still run.
     */
    public void setLockAngle(boolean lockAngle) {
        mLockAngle = lockAngle;
    }

    /**
     * When locked, the scale is forced to 1 in both gestures; the min and max clamps still apply
     * to the rect.
     */
    public void setLockSize(boolean lockSize) {
        mLockSize = lockSize;
    }

    public boolean isLockAngle() {
        return mLockAngle;
    }

    public boolean isLockSize() {
        return mLockSize;
    }

    /**
     * No invalidate, so the label appears or disappears on the next draw.
     */
    public void setShowAngle(boolean showAngle) {
        mShowAngle = showAngle;
    }

    /**
     * Invalidates so onDraw recomputes the corner hit rects right away.
     */
    public void setDrawButton(boolean drawButton) {
        mIsButton = drawButton;
        invalidate();
    }

    /**
     * A null rect keeps the current rect, but the angle is still replaced and a redraw is
     * requested. Each call is logged at error level.
     */
    public void setData(RectF showRect, float angle) {
        Log.e(TAG, "setData: " + showRect + " " + angle);
        if (showRect != null) {
            mShowRect.set(showRect);
        }
        mAngle = angle;
        invalidate();
    }

    public void setShowRect(RectF showRect) {
        if (showRect != null) {
            mShowRect.set(showRect);
        }
        invalidate();
    }

    public void setListener(OnDragListener listener) {
        mListener = listener;
    }


    /**
     * Returns a new point each call. Rotation is about the center, so only the translation moves
     * it.
     */
    public PointF getCenter() {
        return new PointF(mShowRect.centerX() + mTranX, mShowRect.centerY() + mTranY);
    }

    /**
     * Sends one 40 ms pulse, using VibrationEffect on API 26 and above, and returns silently if
     * the service is missing.
     */
    private void vibration() {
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

    /**
     * Hit-test results from the last one-finger down. In moves, delete is checked first, so it
     * wins if the two rects overlap.
     */
    private boolean mClickDelete = false;
    private boolean mClickControl = false;
    /**
     * Rect center at the one-finger down; the pivot for control-handle scaling and rotation.
     */
    private final PointF centerPointF = new PointF();

    /**
     * Exactly two pointers scale and rotate. Exactly one pointer moves the rect or works the
     * control handle. Three or more pointers are ignored. Returns false until a listener is set,
     * so the view then takes no part in the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        // The detector sees every event, but its only callback reacts to confirmed single taps.
        mGestureDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        // The raw action still carries the pointer index; the two-pointer switch masks it off,
        // while the one-pointer switch compares plain down, move, up and cancel.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mListener.onDown();
        }
        // The reference size is read from the listener on every event, so it can change between
        // events.
        float mTempWidth = mListener.getWidth();
        float mTempHeight = mListener.getHeight();
        if (pointerCount == 2) {
            switch (action & MotionEvent.ACTION_MASK) {
                // Records the scale and rotation baseline from the current rect and angle, and
                // clears any snap.
                case MotionEvent.ACTION_POINTER_DOWN:
                    mCorrectAngle = false;
                    mTwoPoint = true;
                    mTempAngle = mAngle;
                    mTemp.set(mShowRect);
                    mStartLen = getDistance(event);
                    mStartAngle = getDeg(event);
                    mEnabledAngle = false;
                    break;
                // Lifting either finger ends the two-finger edit. The pointer-up event still
                // reports two pointers, so it lands here and onTouchUp is sent once.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mCorrectAngle = false;
                    mHandler.removeMessages(MSG_ANGLE);
                    mListener.onTouchUp();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    double len = getDistance(event);
                    // The sentinel means a snap just happened, so this move becomes the new
                    // baseline and gives scale 1 and rotation 0.
                    if (mDownPoint.x == -1000 && mDownPoint.y == -1000) {
                        //记录初始
                        mStartLen = len;
                        mStartAngle = getDeg(event);
                        mTempAngle = mAngle;
                        mTemp.set(mShowRect);
                        mDownPoint.set(0, 0);
                    }
                    // Scale is relative to the baseline distance; moving from 200 px apart to 300
                    // px gives 1.5.
                    mScale = (float) (len / mStartLen);
                    //吸附状态下缩放小于0.7或大于1.3则取消吸附
                    if (mCorrectAngle) {
                        if (mScale < 0.7 || mScale > 1.3) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        } else {
                            //在吸附状态下设置为不可变
                            mScale = 1;
                        }
                    }
                    if (mLockSize) {
                        mScale = 1;
                    }
                    // Wraps the difference into -180..180. A start of 170 and a current 170 below
                    // zero give -340, which becomes 20.
                    int angle = getDeg(event) - mStartAngle;
                    if (angle > 180) {
                        angle -= 360;
                    } else if (angle < -180) {
                        angle += 360;
                    }
                    // The first move past 30° re-bases on the current pointer angle and applies no
                    // rotation. Later moves then rotate from there without a 30° jump.
                    if (!mEnabledAngle && Math.abs(angle) > ANGLE_ENABLED) {
                        mEnabledAngle = true;
                        mStartAngle = getDeg(event);
                        angle = 0;
                    }
                    if (!mEnabledAngle) {
                        angle = 0;
                    }
                    float newAngle = mTempAngle + angle;
                    if (mCorrectAngle) {
                        // Compares raw angles without wrapping; a drift above 15° releases the
                        // snap early.
                        if (Math.abs(getDeg(event) - mStartAngle) > CORRECT_DISTANCE) {
                            mHandler.removeMessages(MSG_ANGLE);
                            mCorrectAngle = false;
                        }
                    }
                    if (mLockAngle) {
                        newAngle = mTempAngle;
                    } else {
                        if (!mCorrectAngle) {
                            // Java's % keeps the sign, so abs is taken. Example: mAngle 80 and
                            // newAngle 86.4 give angle2 86, remainder 86 ≥ 85, so 86/90*90+90 =
                            // 90. newAngle 3.7 gives 3, below 5, so 0. For -87, -87/90 is 0, so
                            // the result is -90.
                            if (Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {
                                int angle2 = (int) newAngle;
                                if ((Math.abs(newAngle % CORRECT_ANGLE) < ANGLE_DOWN || Math.abs(newAngle % CORRECT_ANGLE) > ANGLE_UP)) {
                                    if (angle2 > 0) {
                                        if (angle2 % CORRECT_ANGLE >= ANGLE_DOWN) {
                                            if (angle2 % CORRECT_ANGLE >= ANGLE_UP) {
                                                angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE + CORRECT_ANGLE;
                                            }
                                        } else {
                                            angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE;
                                        }
                                    } else {
                                        if (angle2 % CORRECT_ANGLE <= -ANGLE_DOWN) {
                                            if (angle2 % CORRECT_ANGLE <= -ANGLE_UP) {
                                                angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE - CORRECT_ANGLE;
                                            }
                                        } else {
                                            angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE;
                                        }
                                    }
                                    vibration();
                                    mCorrectAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    // Makes the next move record a fresh baseline from the snapped
                                    // state.
                                    mDownPoint.set(-1000, -1000);
                                    mAngle = angle2 % 360;
                                    mMatrix.reset();
                                    // Applies the current scale to the baseline rect about its
                                    // center and writes the result into mShowRect.
                                    mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                                    mMatrix.mapRect(mShowRect, mTemp);
                                    mListener.onRectChange(mShowRect, mAngle);
                                }
                            }
                        }
                    }
                    // Normal path: apply the new angle and scale, clamp the size, then try size
                    // snapping.
                    if (!mCorrectAngle) {

                        // Taken before this move's scale is applied. Each flag records that one
                        // side was more than 90 px from one reference side, so size snapping fires
                        // only when a side crosses into that 90 px zone.
                        boolean wwNo = Math.abs(mShowRect.width() - mTempWidth) > 90;
                        boolean hhNo = Math.abs(mShowRect.height() - mTempHeight) > 90;

                        boolean whNo = Math.abs(mShowRect.width() - mTempHeight) > 90;
                        boolean hwNo = Math.abs(mShowRect.height() - mTempWidth) > 90;

                        mAngle = newAngle % 360;
                        mMatrix.reset();
                        mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                        mMatrix.mapRect(mShowRect, mTemp);
                        // Aspect ratio of the scaled rect; the clamps below keep it while fixing
                        // one side.
                        float scale = mShowRect.width() / mShowRect.height();
                        // Checks min width, min height, max width and max height in that order,
                        // and fixes only the first bound broken. With a reference width of 1000, a
                        // 40×20 rect becomes 50×25 around the same center.
                        if (mShowRect.width() < mTempWidth * MIN_SCALE) {

                            float newWidth = mTempWidth * MIN_SCALE;
                            mShowRect.set(mShowRect.centerX() - newWidth / 2, mShowRect.centerY() - newWidth / scale / 2,
                                    mShowRect.centerX() + newWidth / 2, mShowRect.centerY() + newWidth / scale / 2);
                        } else {
                            if (mShowRect.height() < mTempHeight * MIN_SCALE) {

                                float newHeight = mTempHeight * MIN_SCALE;
                                mShowRect.set(mShowRect.centerX() - newHeight * scale / 2, mShowRect.centerY() - newHeight / 2,
                                        mShowRect.centerX() + newHeight * scale / 2, mShowRect.centerY() + newHeight / 2);
                            } else {
                                if (mShowRect.width() > mTempWidth * MAX_SCALE) {
                                    float newWidth = mTempWidth * MAX_SCALE;
                                    mShowRect.set(mShowRect.centerX() - newWidth / 2, mShowRect.centerY() - newWidth / scale / 2,
                                            mShowRect.centerX() + newWidth / 2, mShowRect.centerY() + newWidth / scale / 2);
                                } else {
                                    if (mShowRect.height() > mTempHeight * MAX_SCALE) {
                                        float newHeight = mTempHeight * MAX_SCALE;
                                        mShowRect.set(mShowRect.centerX() - newHeight * scale / 2, mShowRect.centerY() - newHeight / 2,
                                                mShowRect.centerX() + newHeight * scale / 2, mShowRect.centerY() + newHeight / 2);
                                    }
                                }
                            }
                        }
                        // Size snapping needs an exact angle. At 0 or 180 the width is compared
                        // with the reference width and the height with the reference height. At 90
                        // or 270 they are crossed, since the rect lies sideways. Other angles skip
                        // it.
                        if (!(Math.abs(mAngle) == 0 || Math.abs(mAngle) == 180)) {
                            if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                                // Sets the width to the reference height and scales the height by
                                // the same ratio. With a reference height of 1000, a width going
                                // from 1100 to 1050 and a height of 525, dx = 25 and dy = 12.5,
                                // giving 1000×500.
                                if (whNo && Math.abs(mShowRect.width() - mTempHeight) < 90) {

                                    float dx = (mShowRect.width() - mTempHeight) / 2;
                                    float dy = (mShowRect.height() - mTempHeight / (mShowRect.width() / mShowRect.height())) / 2;
                                    mShowRect.left += dx;
                                    mShowRect.right -= dx;
                                    mShowRect.top += dy;
                                    mShowRect.bottom -= dy;
                                    vibration();
                                    mCorrectAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    // Like an angle snap, this locks the scale near 1 and re-bases
                                    // the next move.
                                    mDownPoint.set(-1000, -1000);
                                } else {
                                    if (hwNo && Math.abs(mShowRect.height() - mTempWidth) < 90) {
                                        float dy = (mShowRect.height() - mTempWidth) / 2;
                                        float dx = (mShowRect.width() - mTempWidth * (mShowRect.width() / mShowRect.height())) / 2;
                                        mShowRect.left += dx;
                                        mShowRect.right -= dx;
                                        mShowRect.top += dy;
                                        mShowRect.bottom -= dy;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                        mDownPoint.set(-1000, -1000);
                                    }
                                }

                            }
                        } else {
                            if (wwNo && Math.abs(mShowRect.width() - mTempWidth) < 90) {

                                float dx = (mShowRect.width() - mTempWidth) / 2;
                                float dy = (mShowRect.height() - mTempWidth / (mShowRect.width() / mShowRect.height())) / 2;
                                mShowRect.left += dx;
                                mShowRect.right -= dx;
                                mShowRect.top += dy;
                                mShowRect.bottom -= dy;
                                vibration();
                                mCorrectAngle = true;
                                mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                mDownPoint.set(-1000, -1000);
                            } else {
                                if (hhNo && Math.abs(mShowRect.height() - mTempHeight) < 90) {
                                    float dy = (mShowRect.height() - mTempHeight) / 2;
                                    float dx = (mShowRect.width() - mTempHeight * (mShowRect.width() / mShowRect.height())) / 2;
                                    mShowRect.left += dx;
                                    mShowRect.right -= dx;
                                    mShowRect.top += dy;
                                    mShowRect.bottom -= dy;
                                    vibration();
                                    mCorrectAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    mDownPoint.set(-1000, -1000);
                                }
                            }

                        }
                        // The return value is ignored here; this branch always invalidates below.
                        mListener.onRectChange(mShowRect, mAngle);
                    }
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        } else {
            // Three or more pointers are not handled.
            if (pointerCount != 1) {
                return false;
            }
            switch (action) {
                // Records the baseline for a body drag or a control-handle drag. The corner tests
                // use rects from the last draw in which the buttons were shown.
                case MotionEvent.ACTION_DOWN:
                    centerPointF.set(mShowRect.centerX(), mShowRect.centerY());
                    mDownPoint.set(event.getX(), event.getY());
                    mTempAngle = mAngle;
                    mTemp.set(mShowRect);
                    mTwoPoint = false;
                    mEnabledAngle = false;
                    mClickDelete = isContains(mDeleteRectF, mDownPoint.x, mDownPoint.y);
                    mClickControl = isContains(mControlRectF, mDownPoint.x, mDownPoint.y);
                    invalidate();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // After a two-finger phase, the remaining finger cannot drag until the next
                    // down.
                    if (mTwoPoint) {
                        return false;
                    }
                    // A drag that started on the delete icon is consumed without changing
                    // anything.
                    if (mClickDelete) {
                        return true;
                    } else if (mClickControl) {
                        //按下点与当前点到中心的距离
                        double downDistance = Math.sqrt(Math.pow(mDownPoint.x - centerPointF.x, 2) +
                                Math.pow(mDownPoint.y - centerPointF.y, 2));
                        double moveDistance = Math.sqrt(Math.pow(event.getX() - centerPointF.x, 2) +
                                Math.pow(event.getY() - centerPointF.y, 2));
                        // Distance ratio from the pivot; starting 100 px from the center and
                        // moving to 150 px gives 1.5.
                        mScale = (float) (moveDistance / downDistance);
                        //吸附状态下缩放小于0.7或大于1.3则取消吸附
                        if (mCorrectAngle) {
                            if (mScale < 0.7 || mScale > 1.3) {
                                mHandler.removeMessages(MSG_ANGLE);
                                mCorrectAngle = false;
                            } else {
                                //吸附状态为不可变
                                mScale = 1;
                            }
                        }
                        if (mLockSize) {
                            mScale = 1;
                        }
                        //当前点的弧度
                        double currentRad = Math.atan2(event.getY() - centerPointF.y, event.getX() - centerPointF.x);
                        //初始角度
                        double downRad = Math.atan2(mDownPoint.y - centerPointF.y, mDownPoint.x - centerPointF.x);
                        // The bearing change is not wrapped, so it can reach ±360. A bearing going
                        // from 170° to -170° gives -340°, which draws the same as +20° after %
                        // 360.
                        float angle = (float) ((float) (currentRad - downRad) * 180f / Math.PI);
                        float tempAngle = mTempAngle;
                        float newAngle = angle + tempAngle;
                        // When locked, tempAngle stays at the gesture-start angle.
                        if (!mLockAngle) {
                            if (!mCorrectAngle) {
                                // The same snap rule as the two-finger branch, but with no
                                // sentinel, since one-finger moves always measure from the down
                                // point.
                                if (Math.abs(mAngle % CORRECT_ANGLE) >= ANGLE_DOWN && Math.abs(mAngle % CORRECT_ANGLE) <= ANGLE_UP) {
                                    if ((Math.abs(newAngle % CORRECT_ANGLE) < ANGLE_DOWN || Math.abs(newAngle % CORRECT_ANGLE) > ANGLE_UP)) {
                                        int angle2 = (int) newAngle;
                                        if (angle2 > 0) {
                                            if (angle2 % CORRECT_ANGLE >= ANGLE_DOWN) {
                                                if (angle2 % CORRECT_ANGLE >= ANGLE_UP) {
                                                    angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE + CORRECT_ANGLE;
                                                }
                                            } else {
                                                angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE;
                                            }
                                        } else {
                                            if (angle2 % CORRECT_ANGLE <= -ANGLE_DOWN) {
                                                if (angle2 % CORRECT_ANGLE <= -ANGLE_UP) {
                                                    angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE - CORRECT_ANGLE;
                                                }
                                            } else {
                                                angle2 = (angle2 / CORRECT_ANGLE) * CORRECT_ANGLE;
                                            }
                                        }
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                        mAngle = angle2 % 360;
                                        mMatrix.reset();
                                        mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());

                                        mMatrix.mapRect(mShowRect, mTemp);
                                        // In this branch a redraw happens only if the listener
                                        // returns true.
                                        if (mListener.onRectChange(mShowRect, mAngle)) {
                                            invalidate();
                                        }
                                    }
                                }
                            }
                            // After a snap, mCorrectAngle is true, so this value is not applied
                            // below and the snapped mAngle stays.
                            tempAngle = newAngle;
                        }
                        if (!mCorrectAngle) {
                            // The same 90 px proximity flags as the two-finger branch, taken
                            // before the new scale is applied.
                            boolean wwNo = Math.abs(mShowRect.width() - mTempWidth) > 90;
                            boolean hhNo = Math.abs(mShowRect.height() - mTempHeight) > 90;

                            boolean whNo = Math.abs(mShowRect.width() - mTempHeight) > 90;
                            boolean hwNo = Math.abs(mShowRect.height() - mTempWidth) > 90;

                            // Same clamp and size-snap steps as the two-finger branch, measured
                            // from the same gesture-start rect.
                            mAngle = tempAngle % 360f;
                            mMatrix.reset();
                            mMatrix.postScale(mScale, mScale, mTemp.centerX(), mTemp.centerY());
                            mMatrix.mapRect(mShowRect, mTemp);
                            float scale = mShowRect.width() / mShowRect.height();
                            if (mShowRect.width() < mTempWidth * MIN_SCALE) {
                                float newWidth = mTempWidth * MIN_SCALE;

                                mShowRect.set(mShowRect.centerX() - newWidth / 2, mShowRect.centerY() - newWidth / scale / 2,
                                        mShowRect.centerX() + newWidth / 2, mShowRect.centerY() + newWidth / scale / 2);
                            } else {
                                if (mShowRect.height() < mTempHeight * MIN_SCALE) {
                                    float newHeight = mTempHeight * MIN_SCALE;
                                    mShowRect.set(mShowRect.centerX() - newHeight * scale / 2, mShowRect.centerY() - newHeight / 2,
                                            mShowRect.centerX() + newHeight * scale / 2, mShowRect.centerY() + newHeight / 2);
                                } else {
                                    if (mShowRect.width() > mTempWidth * MAX_SCALE) {
                                        float newWidth = mTempWidth * MAX_SCALE;
                                        mShowRect.set(mShowRect.centerX() - newWidth / 2, mShowRect.centerY() - newWidth / scale / 2,
                                                mShowRect.centerX() + newWidth / 2, mShowRect.centerY() + newWidth / scale / 2);
                                    } else {
                                        if (mShowRect.height() > mTempHeight * MAX_SCALE) {
                                            float newHeight = mTempHeight * MAX_SCALE;
                                            mShowRect.set(mShowRect.centerX() - newHeight * scale / 2, mShowRect.centerY() - newHeight / 2,
                                                    mShowRect.centerX() + newHeight * scale / 2, mShowRect.centerY() + newHeight / 2);
                                        }
                                    }
                                }
                            }

                            // The same angle-dependent size snapping as the two-finger branch; it
                            // sets the snap lock, but no sentinel is needed here.
                            if (!(Math.abs(mAngle) == 0 || Math.abs(mAngle) == 180)) {
                                if (Math.abs(mAngle) == 90 || Math.abs(mAngle) == 270) {
                                    if (whNo && Math.abs(mShowRect.width() - mTempHeight) < 90) {
                                        float dx = (mShowRect.width() - mTempHeight) / 2;
                                        float dy = (mShowRect.height() - mTempHeight / (mShowRect.width() / mShowRect.height())) / 2;
                                        mShowRect.left += dx;
                                        mShowRect.right -= dx;
                                        mShowRect.top += dy;
                                        mShowRect.bottom -= dy;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    } else {
                                        if (hwNo && Math.abs(mShowRect.height() - mTempWidth) < 90) {
                                            float dy = (mShowRect.height() - mTempWidth) / 2;
                                            float dx = (mShowRect.width() - mTempWidth * (mShowRect.width() / mShowRect.height())) / 2;
                                            mShowRect.left += dx;
                                            mShowRect.right -= dx;
                                            mShowRect.top += dy;
                                            mShowRect.bottom -= dy;
                                            vibration();
                                            mCorrectAngle = true;
                                            mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                        }
                                    }
                                }
                            } else {
                                if (wwNo && Math.abs(mShowRect.width() - mTempWidth) < 90) {

                                    float dx = (mShowRect.width() - mTempWidth) / 2;
                                    float dy = (mShowRect.height() - mTempWidth / (mShowRect.width() / mShowRect.height())) / 2;
                                    mShowRect.left += dx;
                                    mShowRect.right -= dx;
                                    mShowRect.top += dy;
                                    mShowRect.bottom -= dy;
                                    vibration();
                                    mCorrectAngle = true;
                                    mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                } else {
                                    if (hhNo && Math.abs(mShowRect.height() - mTempHeight) < 90) {
                                        float dy = (mShowRect.height() - mTempHeight) / 2;
                                        float dx = (mShowRect.width() - mTempHeight * (mShowRect.width() / mShowRect.height())) / 2;
                                        mShowRect.left += dx;
                                        mShowRect.right -= dx;
                                        mShowRect.top += dy;
                                        mShowRect.bottom -= dy;
                                        vibration();
                                        mCorrectAngle = true;
                                        mHandler.sendEmptyMessageDelayed(MSG_ANGLE, 500);
                                    }
                                }
                            }
                            if (mListener.onRectChange(mShowRect, mAngle)) {
                                invalidate();
                            }
                        }
                        return true;
                    }
                    // Body drag: the total offset from the down point is applied to the start
                    // rect, so moves do not build up rounding error.
                    float deltaX = event.getX() - mDownPoint.x;
                    float deltaY = event.getY() - mDownPoint.y;
                    mShowRect.set(mTemp.left + deltaX, mTemp.top + deltaY,
                            mTemp.right + deltaX, mTemp.bottom + deltaY);
                    // Keeps an edge within the 0..reference range. Only the first broken edge in
                    // this else-if chain is corrected per move. With a reference width of 1000 and
                    // left at 1200, the offset is 201 and left becomes 999.
                    if (mLimitArea) {
                        //限制框不移出有效区域
                        if (mShowRect.left > mTempWidth - 1) {
                            float offsetX = mShowRect.left - mTempWidth + 1;
                            mShowRect.set(mShowRect.left - offsetX, mShowRect.top, mShowRect.right - offsetX, mShowRect.bottom);
                        } else if (mShowRect.right < 1) {
                            float offsetX = mShowRect.right;
                            mShowRect.set(mShowRect.left - offsetX, mShowRect.top, mShowRect.right - offsetX, mShowRect.bottom);
                        } else if (mShowRect.top > mTempHeight - 1) {
                            float offsetY = mShowRect.top - mTempHeight + 1;
                            mShowRect.set(mShowRect.left, mShowRect.top - offsetY, mShowRect.right, mShowRect.bottom - offsetY);
                        } else if (mShowRect.bottom < 1) {
                            float offsetY = mShowRect.bottom;
                            mShowRect.set(mShowRect.left, mShowRect.top - offsetY, mShowRect.right, mShowRect.bottom - offsetY);
                        }
                    }

                    if (mListener.onRectChange(mShowRect, mAngle)) {
                        invalidate();
                    }
                    return true;
                // Up and cancel leave the switch to the shared ending below.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                // Any other one-pointer action is consumed without change.
                default:
                    return true;
            }
            // A gesture that used two fingers already sent onTouchUp at the pointer-up, so none is
            // sent here.
            if (mTwoPoint) {
                return false;
            }
            mListener.onTouchUp();
            invalidate();
            return true;
        }
    }

    /**
     * Removes the pending snap-release message; mCorrectAngle keeps its current value.
     */
    public void recycle() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * getWidth and getHeight give the reference size for clamping, size snapping and area limits.
     * onRectChange receives the live mShowRect and the current mAngle; its result controls redraws
     * only in the one-finger branch.
     */
    public interface OnDragListener {
        float getWidth();

        float getHeight();

        boolean onRectChange(RectF rect, float mTempAngle);

        /**
         * Called on every ACTION_DOWN once a listener is set, before any other handling.
         */
        void onDown();

        /**
         * Called when a pointer lifts during a two-finger edit, or at one-finger up or cancel when
         * no second finger took part.
         */
        void onTouchUp();
    }

    /**
     * Listener for the detector built in init; onSingleTapConfirmed returns true for each
     * confirmed tap and changes no state.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mShowRect.contains(e.getX(), e.getY());
            return true;
        }
    }

    /**
     * Changes the frame paint without invalidating, so the new color shows on the next draw.
     */
    public void setFrameColor(int color) {
        mPaint.setColor(color);
    }

}
