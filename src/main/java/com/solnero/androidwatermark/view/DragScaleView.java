/*
 * A framed overlay inside a FrameLayout that the user can move, stretch by its edges or corners,
 * or pinch to scale. A close icon in its top-left corner reports a click. On a down, onTouch
 * records the starting bounds and raw touch point and picks a drag mode from where the finger
 * landed. handleTouchMode then turns each move into a change by the raw-coordinate delta: moveView
 * shifts the whole view, while the four resize helpers adjust boundLeft/Top/Right/Bottom, which
 * are then written into the layout params. onDraw draws the semi-transparent content box, inset by
 * half a corner icon, and the icons.
 */
package com.solnero.androidwatermark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnero.androidwatermark.R;

/**
 * 能够拉伸拖动的view，带边框
 */
public class DragScaleView extends View implements View.OnTouchListener {
    // 记录拖拽在 XY轴上的状态
    protected int lastRawX, lastRawY;
    /**
     * Shared paint, reconfigured for the stroke and then the fill on every onDraw.
     */
    protected Paint paint = new Paint();
    private OnClickDragScaleListener clickListener;
    private Bitmap cornerBitmap;
    private Bitmap closeBitmap;
    private Rect outlineRect;
    public Rect contentRect;
    private Rect topRightRect, bottomLeftRect, bottomRightRect;//右上角，左下角，右下角
    private Rect deleteRect;
    // 拖拽区域的左右上下，拖拽的模式为缩放的时候将刷新
    private int boundLeft, boundRight, boundTop, boundBottom;
    private float strokeWidth = 4f;
    private Rect bitmapSrcRect;
    // XY轴的移动的最大值
    protected int parentHeight, parentWidth;
    /**
     * Becomes stateClick when a press lands on the close icon; the next up event calls the
     * listener and returns it to idle.
     */
    private static int stateIdle = 0;
    private static int stateClick = 2;
    private int state = stateIdle;
    /**
     * Smallest inner size, measured between the paddings; init replaces it with the close icon's
     * width minus 30.
     */
    private static int minSize = 30;
    /**
     * Half the corner icon's width. The view may extend this far past each parent edge, and the
     * resize limits subtract it twice to get the inner size.
     */
    public int padding = 0;
    private int dragMode;
    /**
     * Drag-mode codes stored in dragMode; 0 there means no active drag.
     */
    private static final int UP = 0x15, DOWN = 0x17, LEFT = 0x16, RIGHT = 0x18;
    // 定义拖拽的模式
    private static final int CENTER = 0x19;
    private static final int LEFT_TOP = 0x11;
    private static final int RIGHT_TOP = 0x12;
    private static final int LEFT_BOTTOM = 0x13;
    private static final int RIGHT_BOTTOM = 0x14;
    private static final int CTRL_POINT = 0x21;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Finger spacing when the second pointer went down; the pinch scale is measured against it.
     */
    private float startDistance = 1;

    /**
     * 根据绝对地址移动view,并通过setLayoutParams进行刷新UI
     *
     * @param v  被移动的view
     * @param dx x轴方向的移动量
     * @param dy y轴方向的移动量
     */
    private void moveView(View v, int dx, int dy) {
        // A move keeps the size: each clamp on one side recomputes the opposite side from the
        // current width or height. Example: with padding 20, a left of -50 becomes -20 and right
        // becomes -20 + width.
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;

        // 移动的边界由parent的大小决定
        if (left < -padding) {
            left = -padding;
            right = left + v.getWidth();
        }
        if (right > parentWidth + padding) {
            right = parentWidth + padding;
            left = right - v.getWidth();
        }
        if (top < -padding) {
            top = -padding;
            bottom = top + v.getHeight();
        }
        if (bottom > parentHeight + padding) {
            bottom = parentHeight + padding;
            top = bottom - v.getHeight();
        }
        Log.d("raydrag", left + "  " + top + "  " + right + "  " + bottom + "  " + dx);
        // Needs FrameLayout.LayoutParams. The bounds go into the margins, and width and height
        // come from their differences.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        layoutParams.width = right - left;
        layoutParams.height = bottom - top;
        setLayoutParams(layoutParams);
    }

    /**
     * 获取两个手指之间的距离
     */
    private float getPointerDistance(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init() {
        this.setOnTouchListener(this);
        this.setClickable(true);
        // 初始化周围组件的Bitmap和个Rect
        cornerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.double_arrows);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_view);
        bitmapSrcRect = new Rect(0, 0, closeBitmap.getWidth(),
                closeBitmap.getHeight());
        // Derived from the icon sizes, so minSize and padding follow the drawable resources.
        minSize = closeBitmap.getWidth() - 30;
        padding = cornerBitmap.getWidth() / 2;
        contentRect = new Rect();
        outlineRect = new Rect();
        topRightRect = new Rect();
        bottomLeftRect = new Rect();
        bottomRightRect = new Rect();
        deleteRect = new Rect();
    }

    private void resizeLeft(View v, int dx) {
        // Clamped at -padding, then pulled back if the inner width falls below minSize. Example:
        // boundRight 300, padding 20 and minSize 50 stop boundLeft at 300 - 40 - 50 = 210.
        boundLeft = boundLeft + dx;

        if (boundLeft < -padding) {
            boundLeft = -padding;
        }

        if ((boundRight - boundLeft - padding * 2) < minSize) {
            boundLeft = boundRight - padding * 2 - minSize;
        }

    }

    /**
     * Mirror of resizeLeft: capped at parentWidth + padding, and pushed out to keep the inner
     * width at least minSize.
     */
    private void resizeRight(View v, int dx) {
        boundRight = boundRight + dx;

        if (boundRight > parentWidth + padding) {
            boundRight = parentWidth + padding;
        }
        if ((boundRight - boundLeft - padding * 2) < minSize) {
            boundRight = boundLeft + padding * 2 + minSize;
        }
    }

    /**
     * Same rule as resizeLeft, applied to the top edge against the inner height.
     */
    private void resizeTop(View v, int dy) {
        boundTop = boundTop + dy;

        if (boundTop < -padding) {
            boundTop = -padding;
        }
        if ((boundBottom - boundTop - padding * 2) < minSize) {
            boundTop = boundBottom - padding * 2 - minSize;
        }
    }

    /**
     * Same rule as resizeRight, applied to the bottom edge against parentHeight.
     */
    private void resizeBottom(View v, int dy) {
        boundBottom = boundBottom + dy;
        if (boundBottom > parentHeight + padding) {
            boundBottom = parentHeight + padding;
        }
        if ((boundBottom - boundTop - padding * 2) < minSize) {
            boundBottom = boundTop + padding * 2 + minSize;
        }
    }

    /**
     * 处理拖拽的模式
     */
    protected void handleTouchMode(View v, MotionEvent event, int action) {
        // Parent size is read again on every event so the clamps follow the parent; the parent
        // must be a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        parentHeight = parent.getHeight();
        parentWidth = parent.getWidth();

        switch (action) {
            case MotionEvent.ACTION_UP:
                dragMode = 0;
                if (state == stateClick) {
                    // Needs a listener set through setOnClickDragScaleListener before the close
                    // icon is tapped.
                    clickListener.onClick(this);
                    state = stateIdle;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                state = stateIdle;
                break;
            // Lifting one finger of a pinch stops the resize until a new down or pointer-down sets
            // a mode again.
            case MotionEvent.ACTION_POINTER_UP:
                dragMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-local coordinates.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY; // 这里的dx，dy记录的是触摸点移动了多少距离

                switch (dragMode) {
                    case CTRL_POINT:
                        // 当两点触摸时，计算两点之间的距离来判断是放大还是缩小
                        float moveDis = getPointerDistance(event);
                        float scale = moveDis / startDistance;
                        // The cast comes before the division by 50, so small changes truncate. A
                        // 400px width at scale 1.5 gives (int) 200 / 50 = 4px per side, while
                        // scale 1.1 gives 40 / 50 = 0. The scale is measured from the starting
                        // spacing, so each move event adds again while the fingers stay apart.
                        int dxMove = (int) (((boundRight - boundLeft) * scale - (boundRight - boundLeft))) / 50;
                        int dyMove = (int) (((boundBottom - boundTop) * scale - (boundBottom - boundTop))) / 50;
                        dx = dxMove;
                        dy = dyMove;
                        if (moveDis > 10) {
                            // Left and top move by the negated amount and right and bottom by the
                            // amount itself, so the box grows or shrinks about its centre.
                            resizeLeft(v, -dx);
                            resizeTop(v, -dy);
                            resizeRight(v, dx);
                            resizeBottom(v, dy);
                        }
                        break;
                    case LEFT_TOP:
                        resizeLeft(v, dx);
                        resizeTop(v, dy);
                        break;
                    case RIGHT_TOP:
                        resizeRight(v, dx);
                        resizeTop(v, dy);
                        break;
                    case LEFT_BOTTOM:
                        resizeLeft(v, dx);
                        resizeBottom(v, dy);
                        break;
                    case RIGHT_BOTTOM:
                        resizeRight(v, dx);
                        resizeBottom(v, dy);
                        break;
                    case UP:
                        resizeTop(v, dy);
                        break;
                    case DOWN:
                        resizeBottom(v, dy);
                        break;
                    case LEFT:
                        resizeLeft(v, dx);
                        break;
                    case RIGHT:
                        resizeRight(v, dx);
                        break;
                    case CENTER:
                        moveView(v, dx, dy);
                        break;
                }

                // Every mode except CENTER writes the bounds into the layout params, including
                // dragMode 0, which writes back unchanged bounds.
                if (dragMode != CENTER) {
                    FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) getLayoutParams();
                    ll.leftMargin = boundLeft;
                    ll.topMargin = boundTop;
                    ll.rightMargin = boundRight;
                    ll.bottomMargin = boundBottom;
                    ll.width = ll.rightMargin - ll.leftMargin;
                    ll.height = ll.bottomMargin - ll.topMargin;
                    setLayoutParams(ll);
                }

                // Saved after applying the change, so the next event's delta counts only the new
                // movement.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
        }
    }

    /**
     * 判断拖拽的模式
     */
    protected int detectDragMode(View v, int x, int y) {
        // x and y are view-local, and each band is 80px wide, not dp. Corners are tested before
        // edges, so a point in two bands takes the corner. Example: in a 300-wide view, a touch at
        // (250, 30) has 300 - 250 = 50 < 80 and y < 80, which gives RIGHT_TOP.
        final int left = v.getLeft(), right = v.getRight(), bottom = v.getBottom(), top = v.getTop();

        if (x < 80 && y < 80) {
            return LEFT_TOP;
        }

        if ((right - left) - x < 80 && y < 80) {
            return RIGHT_TOP;
        }

        if (x < 80 && (bottom - top) - y < 80) {
            return LEFT_BOTTOM;
        }

        if ((right - left) - x < 80 && (bottom - top) - y < 80) {
            return RIGHT_BOTTOM;
        }

        if (x < 80) {
            return LEFT;
        }

        if (y < 80) {
            return UP;
        }

        if ((right - left) - x < 80) {
            return RIGHT;
        }

        if ((bottom - top) - y < 80) {
            return DOWN;
        }

        return CENTER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is inset by half a corner icon on every side, so icons drawn in the corner
        // squares straddle its corners.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 画中心的边框
        contentRect.set(cornerBitmap.getWidth() / 2, cornerBitmap.getHeight()
                        / 2, this.getWidth() - cornerBitmap.getWidth() / 2,
                this.getHeight() - cornerBitmap.getHeight() / 2);
        canvas.drawRect(contentRect, paint);
        // 半透明填充中心区域
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4D007BFF"));
        outlineRect.set((int) (contentRect.left - strokeWidth),
                (int) (contentRect.top - strokeWidth),
                (int) (contentRect.right - strokeWidth),
                (int) (contentRect.bottom - strokeWidth));
        canvas.drawRect(contentRect, paint);
        // 画右上角和左下角和右下角
        topRightRect.set(this.getWidth() - cornerBitmap.getWidth(), 0,
                this.getWidth(), cornerBitmap.getHeight());
        bottomLeftRect.set(0, this.getHeight() - cornerBitmap.getHeight(),
                cornerBitmap.getWidth(), this.getHeight());
        bottomRightRect.set(this.getWidth() - cornerBitmap.getWidth(),
                this.getHeight() - cornerBitmap.getHeight(), this.getWidth(),
                this.getHeight());
        deleteRect.set(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());
        // Every icon is drawn from bitmapSrcRect, which has the close icon's full size.
        canvas.drawBitmap(closeBitmap, bitmapSrcRect, deleteRect, null);
        canvas.drawBitmap(cornerBitmap, bitmapSrcRect, topRightRect, null);
        canvas.drawBitmap(cornerBitmap, bitmapSrcRect, bottomLeftRect, null);
        canvas.drawBitmap(cornerBitmap, bitmapSrcRect, bottomRightRect, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        final int pid = action & MotionEvent.ACTION_MASK;
        // Masking strips the pointer-index bits so that secondary-pointer events match their
        // action constants.
        if (pid == MotionEvent.ACTION_DOWN) {
            boundLeft = v.getLeft();
            boundRight = v.getRight();
            boundTop = v.getTop();
            boundBottom = v.getBottom();
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            dragMode = detectDragMode(v, (int) event.getX(), (int) event.getY());
            // A press on the close icon only marks the click. It returns before handleTouchMode,
            // which then sees this gesture only from its first move on.
            if (deleteRect.contains((int) event.getX(), (int) event.getY())) {
                state = stateClick;
                return false;
            }
        }
        // A second finger captures the bounds and raw point again and forces the pinch mode.
        if (pid == MotionEvent.ACTION_POINTER_DOWN) {
            boundLeft = v.getLeft();
            boundRight = v.getRight();
            boundTop = v.getTop();
            boundBottom = v.getBottom();
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            dragMode = CTRL_POINT;
            // 记录两点拖动的起始距离
            startDistance = getPointerDistance(event);
        }
        handleTouchMode(v, event, pid);
        invalidate();
        // Returning false from the listener lets the view's own onTouchEvent run as well; init
        // made the view clickable.
        return false;
    }

    /**
     * Centres the view on (mX, mY) within a width by height area, using the layout params' size,
     * and pins it to an edge when it would overflow. Example: with ll.width 200 and width 1000, mX
     * 50 gives leftMargin 0 and mX 950 gives 800. If mX equals exactly 100 or 900, no branch
     * matches and leftMargin keeps its old value.
     */
    public void setLocation(int mX, int mY, int width, int height) {
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) getLayoutParams();
        int parentW = ll.width / 2;
        int parentH = ll.height / 2;
        if (mX > parentW && mX < width - parentW) {
            ll.leftMargin = mX - parentW;
        } else if (mX < parentW) {
            ll.leftMargin = 0;
        } else if (mX > width - parentW) {
            ll.leftMargin = width - ll.width;
        }
        if (mY > parentH && mY < height - parentH) {
            ll.topMargin = mY - parentH;
        } else if (mY < parentH) {
            ll.topMargin = 0;
        } else if (mY > height - parentH) {
            ll.topMargin = height - ll.height;
        }
        setLayoutParams(ll);
    }

    public void setOnClickDragScaleListener(OnClickDragScaleListener listener) {
        clickListener = listener;
    }

    public interface OnClickDragScaleListener {
        void onClick(DragScaleView view);
    }
}
