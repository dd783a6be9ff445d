/*
 * Draws a timeline strip of thumbnails per scene, or fixed-step tiles of one virtual video, with
 * bars for timed items (SubInfo) and, for the selected item, a border, two drag handles, a
 * duration label and text. Missing thumbnails go through requestThumb to thumbLoader; loadThumb
 * fills ThumbCache and posts a redraw on the main-looper handler. onTouchEvent trims the selected
 * item by its handles, moves it whole after a long press, or scrolls the grandparent
 * HorizontalScrollView, with self-reposting handler steps near the screen edges. Item edges are
 * pixels measured after the left handle, converted to ms over viewSize[0] minus two handle widths.
 */
package com.bravotra.watermark.ui.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.bravotra.watermark.R;
import com.bravotra.watermark.cache.ThumbCache;
import com.bravotra.watermark.listener.PlayerProgressProvider;
import com.bravotra.watermark.listener.ThumbTouchListener;
import com.bravotra.watermark.model.SubInfo;
import com.bravotra.watermark.model.ThumbInfo;
import com.bravotra.watermark.ui.edit.extrangseekbar.RangSeekBarBase;
import com.bravotra.watermark.ui.edit.loader.PriorityRunnable;
import com.bravotra.watermark.ui.edit.loader.VirtualVideoManager;
import com.bravotra.watermark.ui.widget.TimelineHorizontalScrollView;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.utils.ThumbConstants;
import com.bravotra.watermark.util.TimeFormatter;
import com.bravotra.watermark.utils.TimelineConfig;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * padding and getpadding come from the range seek bar base. SubInfo start and end hold pixel
 * offsets that begin just after the left handle bitmap, so every draw adds getSelectedBmpWidth()
 * and every ms conversion subtracts padding.
 */
public class ThumbNailLines extends RangSeekBarBase {
    /**
     * Message codes for the main-looper handler: a plain redraw after a thumbnail loads, one tick
     * of handle auto-scroll, one tick of whole-item edge auto-scroll, and a coalesced redraw after
     * the scenes load.
     */
    private static final int NOTI_REFRESH = 6;
    private static final int NOTI_AUTO_SCROLL = 7;
    private static final int NOTI_AUTO_SCROLL_EDGE = 8;
    private static final int NOTI_INALIDATE = 9;
    /**
     * Values of pressedThumb as returned by hitTestHandle; 0 stands for the item body, with no
     * handle hit.
     */
    private static final int TRACKER_LEFT = 1;
    private static final int TRACKER_RIGTH = 2;

    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    /**
     * When set, its bar is painted over the other bars in its own color, using its rect without
     * the handle offset.
     */
    private SubInfo highlightSub;
    /**
     * Last progress value accepted by setProgress; smaller changes leave it as it is.
     */
    private int progress;
    private int thumbHeight;
    private TimelineHorizontalScrollView scrollView;
    private ThumbTouchListener subtitleListener;
    private MoveListener moveListener;
    private PlayerProgressProvider playerCallback;
    private SubInfo currentSub;
    /**
     * Finger position at ACTION_DOWN in view coordinates; a long-press drag moves it along with
     * each event.
     */
    private float downX;
    private float downY;
    /**
     * Screen X of the previous event in a long-press drag, so the whole item moves by the raw
     * delta between events and not by the distance from the first touch.
     */
    private float lastRawX;
    private int pointerIndex;
    private String logTag = "ThumbNailLines";
    private boolean scrollStarted = false;
    private boolean audio = false;
    private boolean showCurrent = false;
    private Rect contentRect = new Rect();
    private Rect textRect = new Rect();
    /**
     * 0 for the body, TRACKER_LEFT or TRACKER_RIGTH for a handle; it picks the mode in
     * resizeSubByDrag and the label and handle bitmaps in onDraw.
     */
    private int pressedThumb = 0;
    private boolean canTouch = false;
    private boolean touchingSub = false;
    private boolean moveItem = false;
    /**
     * Pointer whose X is read on ACTION_MOVE. If findPointerIndex cannot find it, pointerIndex
     * becomes negative and the editing branch drops the move.
     */
    private int activePointerId = 255;
    private boolean longPressed = false;
    private Paint bgPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint clearPaint = new Paint();
    private Paint measurePaint = new Paint();
    private Paint timePaint = new Paint();
    private Paint maskPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    /**
     * Filled in onDraw and read by hitTestHandle, so a touch is tested against the handles as they
     * were last drawn.
     */
    private Rect leftHandleRect = new Rect();
    private Rect rightHandleRect = new Rect();
    /**
     * Read through getLastPx and getHeaderPx: lastPx pulls the right limit of getMaxRight inward,
     * and headerPx pushes out the left limit that findPrevEnd returns when no earlier item exists.
     */
    private int lastPx = -1;
    private int headerPx = -1;
    /**
     * Bottom edge of every item bar and the vertical offset of the duration label inside the
     * selected border.
     */
    private int barHeight = 10;
    private Rect indicatorRect = new Rect();
    private boolean needOverall = false;
    private boolean showMask = true;
    private Rect drawRect = new Rect();
    private Rect hoverRect = new Rect();
    /**
     * Timeline length in ms and the divisor in every px/ms conversion; setDuration replaces it.
     */
    private int totalDuration = 1000;
    private boolean enableAnim = true;
    private boolean enableRepeat = false;
    /**
     * Items on the timeline with start and end in px; the drag code replaces entries by the index
     * from findSubIndex.
     */
    private ArrayList<SubInfo> subList = new ArrayList<>();
    private List<Scene> sceneList = new ArrayList<>();
    private RectF thumbRect = new RectF();
    private boolean virtualMode = false;
    /**
     * Media times in ms for the scene being drawn; setScene rebuilds it before each scene's draw
     * call.
     */
    private ArrayList<Integer> thumbTimes = new ArrayList<>();
    /**
     * Vertical slide of the selected border and text while the show animation runs; it stays 0
     * when no animation has run.
     */
    private int scrollOffsetY = 0;
    private float animFraction = 0.0F;
    private boolean animUp = false;
    private int currentTime = 0;
    /**
     * While true, the next resizeSubByDrag step records the gap between the finger and the edge,
     * so the edge keeps that gap and does not jump to the finger.
     */
    private boolean firstDrag = true;
    private int dragOffset = 0;
    /**
     * Added to the scroll position in the auto-scroll steps: the raw finger X during a handle
     * drag, and 0 or the full screen width during an edge drag of the whole item.
     */
    private int scrollOffsetX = 0;
    private boolean canFastMove = true;
    /**
     * autoScrolling means the finger sits in an edge zone. autoScrollActive means a step loop is
     * already running, so a move event starts a loop only when none is running.
     */
    private boolean autoScrolling = false;
    private boolean autoScrollActive = false;
    /**
     * Runs from -1 at the left screen edge to 0 at 20% of the width, and from 0 at 80% to 1 at the
     * right edge. Each step multiplies it by 60 px.
     */
    private float autoScrollSpeed = 0.0F;
    /**
     * Set at ACTION_DOWN when the touch lands on the selected item's body in needOverall mode;
     * that branch of onTouchEvent handles the rest of the gesture.
     */
    private boolean dragLongPress = false;
    /**
     * Direction of the last nonzero scroll delta in a body drag; onGestureEnd uses it to choose
     * the sign of the fling.
     */
    private boolean flingForward = false;
    /**
     * Set when the gesture starts on the selected item or one of its handles; onLongPress only
     * acts when it is set.
     */
    private boolean touchingEdge = false;
    /**
     * When false, onTouchEvent skips all handling and just returns touchingSub.
     */
    private boolean isMoved = true;
    private ArrayList<Integer> effectIds = new ArrayList<>();
    private boolean isEffect = false;
    /**
     * Width and height that set the layout limits; viewSize[0] minus two handle widths is the span
     * that maps to totalDuration.
     */
    private int[] viewSize = new int[2];
    /**
     * Time of the last, partial tile in virtual mode; calcThumbWidthPx writes it when a duration
     * is not a whole number of items, and it holds -1 before that.
     */
    private int lastThumbTime = -1;
    private int thumbCount = 0;
    /**
     * With stepMs these give the setProgress threshold: 100 * 2 / 3 = 66 ms in integer math.
     */
    private int progressOffset = 2;
    /**
     * Time covered by one virtual-mode tile.
     */
    private int stepMs = 100;
    private boolean virtualVideoSet = false;
    /**
     * Bound to the main looper, so loads finishing on any thread can ask for a redraw. Each sender
     * first removes pending messages with the same code, which folds a burst into one message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTI_REFRESH:
                    invalidate();
                    break;
                case NOTI_AUTO_SCROLL:
                    autoScrollStep();
                    break;
                case NOTI_AUTO_SCROLL_EDGE:
                    autoScrollEdgeStep();
                    break;
                // Sent by scheduleInvalidate when the scene loader calls back.
                case NOTI_INALIDATE://快速播放 连续播放scheduleInvalidate方法
                    invalidateView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Source of the thumbnails: loadScenes or replaceVideo give it the media, postTask queues
     * PriorityRunnable jobs, and getSnapshot fills a bitmap for a given time.
     */
    private final VirtualVideoManager thumbLoader = new VirtualVideoManager();
    /**
     * Screen width in px; in most cases a tile whose center lies farther than this from the scroll
     * position is not drawn.
     */
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Media ms covered by one video tile before the speed factor.
     */
    private int frameWidth = MediaUtils.toMillis(ThumbConstants.thumbInterval);
    private int thumbW = ThumbConstants.thumbWidth;
    private int thumbH = ThumbConstants.thumbHeight;
    /**
     * Number of tiles across the screen; drawVideoThumbs starts one screen of tiles before the
     * player position and draws three screens of tiles from there.
     */
    private final int visibleCount = (int) Math.ceil(screenWidth / thumbW);
    private Bitmap handRightBmp;
    /**
     * Border stroke in px; the border rect is inset and outset by half of it.
     */
    private final int strokeWidth;
    /**
     * Stands in for a tile whose bitmap has not loaded yet, scaled to the tile width.
     */
    private Bitmap placeholderBmp;
    private Bitmap handLeftBmp;
    private Bitmap handRightSelBmp;
    private Bitmap leftHandleBmp;
    private Bitmap rightHandleBmp;
    /**
     * Line height of measurePaint, used to size the duration label box.
     */
    private int textHeight;
    private Drawable durationBg;
    /**
     * Size of the time bubble above a long-pressed handle.
     */
    private int bgWidth;
    private int bgHeight;
    /**
     * Screen width as a float, for the 20%/80% edge zones and the half-screen offsets of
     * auto-scroll.
     */
    private float screenWidthF;
    /**
     * Turns on anti-aliasing and bitmap filtering for every canvas draw, so stretched tiles are
     * smoothed.
     */
    private DrawFilter drawFilter;
    /**
     * Used only to spot long presses; see GestureListener.
     */
    private GestureDetector gestureDetector;

    public ThumbNailLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbNailLines(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        int handRightRes = R.drawable.vepub_ve_hand_right;
        handRightBmp = BitmapFactory.decodeResource(resources, handRightRes);
        // Positions start right after the left handle bitmap, with no extra gap.
        padding = 0;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Tiles share this rect; only left and right change per tile, so every tile is thumbH tall
        // starting at the top.
        thumbRect.set(0.0F, 0.0F, 0.0F, thumbH);
        bgPaint.setColor(getResources().getColor(R.color.vepub_main_orange_transparent_66));
        bgPaint.setAntiAlias(true);
        // Must be set before initBorderPaint, which reads it for the stroke width.
        strokeWidth = 6;
        initBorderPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));
        measurePaint.setColor(Color.WHITE);
        measurePaint.setAntiAlias(true);
        measurePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // Uniform scale to the tile width; for example, a 200 px wide source and a thumbW of 100
        // give 0.5 on both axes, so the aspect ratio is kept.
        float scaleWidth = thumbW * 1.0f / temp.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        placeholderBmp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, false);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (placeholderBmp != temp && !temp.isRecycled()) {
            temp.recycle();
        }
        Resources res = getResources();
        int handLeftRes = R.drawable.vepub_ve_hand_left;
        handLeftBmp = BitmapFactory.decodeResource(res, handLeftRes);
        handRightSelBmp = BitmapFactory.decodeResource(getResources(), handRightRes);
        BitmapFactory.decodeResource(getResources(), handLeftRes);
        leftHandleBmp = BitmapFactory.decodeResource(getResources(), handLeftRes);
        rightHandleBmp = BitmapFactory.decodeResource(getResources(), handRightRes);
        clearPaint.setColor(Color.BLACK);
        clearPaint.setAntiAlias(true);
        // Measured with the 12-size paint that draws the duration label.
        textHeight = (int) textHeightOf(measurePaint);
        setCantouch(true);
        durationBg = getResources().getDrawable(R.drawable.vepub_edit_duration_bg_white);
        // Scales an 84 by 52 bubble so its height equals the preview margin dimension; a dimension
        // of 104 gives rate 2, a 168 by 104 bubble and text size 36.
        double rate = getResources().getDimensionPixelSize(R.dimen.preview_intercept_margintop) / 52.0;
        bgWidth = (int) (84.0 * rate);
        bgHeight = (int) (52.0 * rate);
        timePaint.setColor(Color.BLACK);
        timePaint.setAntiAlias(true);
        timePaint.setTextSize((int) (rate * 18.0));
        screenWidthF = CoreUtils.getMetrics().widthPixels + 0.0F;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Every touch event is passed to this detector before the rest of onTouchEvent runs.
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Maps ms to px over the handle-free width. getThumbWidth() is a double, so nothing is
     * truncated before the division: width 1100, 50 px handles and a total of 10000 ms turn 300 ms
     * into 1000 * 300 / 10000 = 30 px.
     */
    private int msToPx(long ms) {
        return (int) (getThumbWidth() * ms / totalDuration);
    }

    /**
     * Resets the border paint to an anti-aliased white stroke of strokeWidth; the constructor and
     * setIsAudio call it.
     */
    private void initBorderPaint() {
        borderPaint.reset();
        if (audio) {
            borderPaint.setColor(getResources().getColor(R.color.white));
            borderPaint.setStyle(Paint.Style.STROKE);
        } else {
            borderPaint.setColor(getResources().getColor(R.color.white));
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);
    }

    /**
     * Makes a fresh ARGB tile and asks thumbLoader to fill it for the given time. On success the
     * bitmap goes into ThumbCache under key, with keepSize set to !virtualMode, and a redraw is
     * posted.
     */
    private void loadThumb(int time, String key) {
        Bitmap result = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.ARGB_8888);
        if (thumbLoader.getSnapshot(getContext(), time, result, virtualVideoSet)) {
            cacheThumb(key, result, !virtualMode);
            handler.removeMessages(NOTI_REFRESH);
            handler.sendEmptyMessage(NOTI_REFRESH);
        } else {
            // A failed snapshot leaves an entry with no bitmap and isloading false, which lets
            // requestThumb queue the same key again on a later draw.
            ThumbInfo info = new ThumbInfo(null);
            info.setIsloading(false);
            ThumbCache.getInstance().putInfo(key, info);
            result.recycle();
        }
    }

    /**
     * Folds many loader callbacks into one pending redraw.
     */
    private void scheduleInvalidate() {
        handler.removeMessages(NOTI_INALIDATE);
        handler.sendEmptyMessage(NOTI_INALIDATE);
    }

    /**
     * Handles can be hit only when moveItem is on; touchingSub ends up true exactly when a handle
     * was hit.
     */
    private void updatePressedThumb(float x, float y) {
        pressedThumb = 0;
        if (moveItem) {
            pressedThumb = hitTestHandle(x, y);
        }
        touchingSub = (moveItem && (pressedThumb != 0));
    }

    // 拖动两端把手靠近屏幕边缘时自动滚动
    private void autoScrollStep() {
        // One tick of handle auto-scroll. It moves the dragged edge and the parent scroll by the
        // same step, then posts itself again until a limit, a normal move or the end of the
        // gesture clears autoScrolling.
        if (autoScrolling) {
            // For example, speed -0.5 gives a step of 30 px to the left.
            float dx = autoScrollSpeed * 60.0F;
            float scrollPos = scrollView.getScrollX() + getpadding();
            // curr is the scroll position moved back half a screen and forward by scrollOffsetX
            // (the raw finger X here). It is then clamped so that curr + dx stays between 0 and
            // the width plus half a screen.
            int curr = (int) (scrollPos - screenWidthF / 2.0F) + scrollOffsetX;
            float edge = viewSize[0] + screenWidthF / 2.0F;
            if (curr + dx < 0.0F) {
                curr = (int) -dx;
            } else if (curr + dx > edge) {
                curr = (int) (edge - dx);
            }
            // The loop keeps resizing only while the item is longer than the minimum; otherwise it
            // stops at the end of the method.
            if (currentSub.getStart() < currentSub.getEnd() - getMin()) {
                float next = curr + dx;
                if (next != 0.0F && !(next >= viewSize[0] + screenWidthF / 2.0F)) {
                    resizeSubByDrag(autoScrollSpeed, (int) next);
                    if (canFastMove) {
                        // Undoes the shift made for curr, so without clamping this is scrollX +
                        // dx: the parent scrolls by the same step that moved the edge.
                        int currScroll = (int) (next - getpadding() - scrollOffsetX + screenWidthF / 2.0F);
                        // Past the last scroll position (the width minus half the parent), the
                        // loop stops instead of scrolling further.
                        if (currScroll > getWidth() - scrollView.getHalfParentWidth()) {
                            autoScrolling = false;
                            autoScrollActive = false;
                        } else {
                            scrollView.scrollToPosition(currScroll, true);
                            postInvalidate();
                        }
                    } else {
                        autoScrolling = false;
                        autoScrollActive = false;
                    }
                    if (autoScrolling) {
                        // The step re-posts itself 50 ms later, so it repeats until autoScrolling
                        // is cleared by a move, a gesture end or a limit. Removing the pending
                        // message first keeps at most one step queued.
                        handler.removeMessages(NOTI_AUTO_SCROLL);
                        handler.sendEmptyMessageDelayed(NOTI_AUTO_SCROLL, 50);
                    }
                    return;
                }
            }
            autoScrollActive = false;
            return;
        }
        autoScrollActive = false;
    }

    // 长按拖动整条字幕靠近屏幕边缘时自动滚动
    private void autoScrollEdgeStep() {
        // One tick of the whole-item edge scroll during a long-press drag. It has the same step
        // math as autoScrollStep, but resizeSubByDrag runs in body mode, where the sign of
        // autoScrollSpeed chooses the direction.
        if (autoScrolling) {
            float dx = autoScrollSpeed * 60.0F;
            float scrollPos = scrollView.getScrollX() + getpadding();
            int curr = (int) (scrollPos - screenWidthF / 2.0F) + scrollOffsetX;
            float edge = viewSize[0] + screenWidthF / 2.0F;
            if (curr + dx < 0.0F) {
                curr = (int) -dx;
            } else if (curr + dx > edge) {
                curr = (int) (edge - dx);
            }
            float next = curr + dx;
            // Stops once the next position would pass the left padding or the right end plus half
            // a screen.
            if (next <= -getpadding() || next >= viewSize[0] + screenWidthF / 2.0F) {
                autoScrollActive = false;
                return;
            }
            resizeSubByDrag(autoScrollSpeed, (int) next);
            if (canFastMove) {
                // Like autoScrollStep but offset by the parent's half width; when that equals half
                // the screen, the target is scrollX + dx.
                int currScroll = (int) (next - getpadding() - scrollOffsetX + scrollView.getHalfParentWidth());
                scrollView.scrollToPosition(currScroll, true);
                postInvalidate();
            } else {
                autoScrolling = false;
                autoScrollActive = false;
            }
            if (autoScrolling) {
                handler.removeMessages(NOTI_AUTO_SCROLL_EDGE);
                handler.sendEmptyMessageDelayed(NOTI_AUTO_SCROLL_EDGE, 50);
            }
        } else {
            autoScrollActive = false;
        }
    }

    /**
     * Moves one edge or the whole selected item to finger x and writes the result to the matching
     * subList entry and to currentSub, which is a separate object built in editSubAnimated.
     * pressedThumb picks the mode; dx matters only in body mode, where its sign picks the
     * direction. Returns true when a mode ran or no item is selected.
     */
    private boolean resizeSubByDrag(float dx, int x) {
        if (currentSub == null) {
            return true;
        }
        if (TRACKER_LEFT == pressedThumb) {
            // First step: remember the gap between the finger and the start. With the start at 200
            // and the finger at 210, dragOffset is -10, so a later finger at 180 puts the start at
            // 170.
            if (firstDrag) {
                dragOffset = currentSub.getStart() - x;
                firstDrag = false;
            }
            x = x + dragOffset;
            // Moving left: the floor is padding when overlaps are allowed, otherwise the end of
            // the nearest earlier item from findPrevEnd.
            if (x < currentSub.getStart()) {
                firstDrag = false;
                int temp = padding;
                if (!enableRepeat) {
                    temp = findPrevEnd(false, currentSub.getEnd());
                }
                if (x < temp) {
                    // An item already shorter than the minimum keeps its start instead of snapping
                    // to the floor.
                    if (currentSub.getEnd() - currentSub.getStart() < getMin()) {
                        x = currentSub.getStart();
                    } else {
                        x = temp;
                    }
                }
                int index = findSubIndex(currentSub.getId());
                SubInfo update = getSubAt(index);
                if (update != null) {
                    update.setStart(x);
                    // The list and currentSub timelines use toTimeMs, the same handle-free width
                    // as the toTimeMsTrimmed values listeners get through updateSubThumb.
                    update.setTimeLine(toTimeMs(x), update.getTimelineTo());
                    subList.set(index, update);
                    currentSub.setStart(x);
                    currentSub.setTimeLine(toTimeMs(x), currentSub.getTimelineTo());
                }
            } else if (x > currentSub.getStart()) {
                // Moving right: the start may come no closer than getMin() to the end; an end of
                // 400 with a minimum of 30 caps the start at 370.
                int temp = currentSub.getEnd() - getMin();
                if (currentSub.getStart() <= temp) {
                    if (x > temp) {
                        x = temp;
                    }
                    int index = findSubIndex(currentSub.getId());
                    SubInfo update = getSubAt(index);
                    if (update != null) {
                        update.setStart(x);
                        update.setTimeLine(toTimeMs(x), update.getTimelineTo());
                        subList.set(index, update);
                        currentSub.setStart(x);
                        currentSub.setTimeLine(toTimeMs(x), currentSub.getTimelineTo());
                    }
                }
            }
            return true;
        } else if (TRACKER_RIGTH == pressedThumb) {
            // Mirrors the left handle: a finger at 410 over an end of 400 gives dragOffset 10, so
            // the end trails the finger by 10 px.
            if (firstDrag) {
                dragOffset = x - currentSub.getEnd();
                firstDrag = false;
            }
            x = x - dragOffset;
            int index;
            if (x > currentSub.getEnd()) {
                int temp;
                // The ceiling is getMaxRight when overlaps are allowed, otherwise the start of the
                // next item from findNextStart.
                if (enableRepeat) {
                    temp = getMaxRight();
                } else {
                    temp = findNextStart(currentSub.getStart());
                }
                // The ceiling applies only when it lies to the right of the start.
                if (temp > currentSub.getStart()) {
                    x = Math.min(temp, x);
                }
                index = findSubIndex(currentSub.getId());
                SubInfo update = getSubAt(index);
                if (update != null) {
                    update.setEnd(x);
                    update.setTimeLine(update.getTimelinefrom(), toTimeMs(x));
                    subList.set(index, update);
                    currentSub.setEnd(x);
                    currentSub.setTimeLine(currentSub.getTimelinefrom(), toTimeMs(x));
                }
            } else if (x < currentSub.getEnd() && (currentSub.getEnd() - currentSub.getStart() >= getMin())) {
                index = findSubIndex(currentSub.getId());
                SubInfo update = getSubAt(index);
                if (update != null) {
                    int temp = currentSub.getStart() + getMin();
                    if (x < temp) {
                        x = temp;
                    }
                    update.setEnd(x);
                    update.setTimeLine(update.getTimelinefrom(), toTimeMs(x));
                    subList.set(index, update);
                    currentSub.setEnd(x);
                    currentSub.setTimeLine(currentSub.getTimelinefrom(), toTimeMs(x));
                }
            }
            return true;
        } else if (pressedThumb == 0) { //拖动自身
            int index;
            SubInfo update;
            // Moving right keeps the length: the end follows the finger up to the ceiling and the
            // start is the end minus the old length. For example, 100–300 with a ceiling of 350
            // and a target of 400 becomes 150–350.
            if (dx > 0) {
                if (firstDrag) {
                    dragOffset = x - currentSub.getEnd();
                    firstDrag = false;
                }
                x = x - dragOffset;
                int temp;
                if (enableRepeat) {
                    temp = getMaxRight();
                } else {
                    temp = findNextStart(currentSub.getStart());
                }
                if (temp > currentSub.getStart()) {
                    x = Math.min(temp, x);
                }
                index = findSubIndex(currentSub.getId());
                update = getSubAt(index);
                if (update != null) {
                    int offset = update.getEnd() - update.getStart();
                    update.setEnd(x);
                    update.setStart(x - offset);
                    update.setTimeLine(toTimeMs(update.getStart()), toTimeMs(update.getEnd()));
                    subList.set(index, update);
                    currentSub.setEnd(x);
                    currentSub.setStart(x - offset);
                    currentSub.setTimeLine(toTimeMs(currentSub.getStart()), toTimeMs(currentSub.getEnd()));
                }
            } else if (dx < 0) {
                if (firstDrag) {
                    dragOffset = currentSub.getStart() - x;
                    firstDrag = false;
                }
                x = x + dragOffset;
                // With overlaps allowed the floor is 50 px; otherwise it is the end of the
                // previous item.
                int temp = 50;
                if (!enableRepeat) {
                    temp = findPrevEnd(false, currentSub.getEnd());
                }
                if (x < temp) {
                    if (currentSub.getEnd() - currentSub.getStart() < getMin()) {
                        x = currentSub.getStart();
                    } else {
                        x = temp;
                    }
                }
                index = findSubIndex(currentSub.getId());
                update = getSubAt(index);
                if (update != null) {
                    int offset = update.getEnd() - update.getStart();
                    // After the floor, the start is also held at padding or more, and the end is
                    // the start plus the old length.
                    x = Math.max(getpadding(), x);
                    update.setEnd(x + offset);
                    update.setStart(x);
                    update.setTimeLine(toTimeMs(update.getStart()), toTimeMs(update.getEnd()));
                    subList.set(index, update);
                    currentSub.setEnd(x + offset);
                    currentSub.setStart(x);
                    currentSub.setTimeLine(toTimeMs(currentSub.getStart()), toTimeMs(currentSub.getEnd()));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one 500 ms decelerating 0-to-1 animator on first use and reuses it. Each frame stores
     * the fraction and redraws, and onDraw turns the fraction into scrollOffsetY. With animation
     * disabled nothing happens; with no item shown it only cancels.
     */
    private void startAnimation(boolean iup) {
        if (enableAnim) {
            cancelAnimation();
            if (!showCurrent) {
                return;
            }
            animUp = iup;
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animFraction = animation.getAnimatedFraction();
                        invalidate();
                    }
                });
            }
            animator.start();
        }
    }

    /**
     * Stops the value animator and any view animation; onDraw then keeps the last fraction.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            clearAnimation();
        }
    }

    //更新移动
    private void updateSubThumb() {
        // Reports the selected item's id with start and end in ms. subtitleListener is called here
        // without a null check, so it must be set before an item can be edited.
        if (currentSub != null) {
            subtitleListener.updateThumb(currentSub.getId(), toTimeMsTrimmed(currentSub.getStart()), toTimeMsTrimmed(currentSub.getEnd()));
        }
    }

    /**
     * Ends a gesture: auto-scroll stops, and a handle drag or long-press move reports its final
     * position and onTouchUp. A body drag that only scrolled may fling the parent instead.
     */
    private void onGestureEnd() {
        autoScrolling = false;
        touchingEdge = false;
        // A handle drag reports and clears pressedThumb, so the next draw shows the handles
        // unselected.
        if (touchingSub) {
            if (pressedThumb != 0) {
                updateSubThumb();
                subtitleListener.onTouchUp();
                pressedThumb = 0;
            }
            invalidate();
        } else if (dragLongPress && longPressed) {
            updateSubThumb();
            subtitleListener.onTouchUp();
            dragLongPress = false;
            invalidate();
        } else if (dragLongPress) {
            //运动惯性
            if (velocityTracker != null) {
                // Velocity in px per second, capped at 8000. Only swipes faster than 50 px/s
                // fling, at twice the speed up to 8000, in the direction kept in flingForward.
                velocityTracker.computeCurrentVelocity(1000, 8000);
                float speedX = Math.abs(velocityTracker.getXVelocity());
                if (speedX > 50) {
                    HorizontalScrollView flingView = (HorizontalScrollView) getParent().getParent();
                    speedX = Math.min(speedX * 2, 8000);
                    if (flingForward) {
                        flingView.fling((int) speedX);
                    } else {
                        flingView.fling((int) -speedX);
                    }
                }
                // The tracker is recycled here and obtained again on the next needOverall event.
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        // Cleared on every path, so a new gesture starts without body-drag state.
        dragLongPress = false;
    }

    private int getHeaderPx() {
        return headerPx;
    }

    private int getLastPx() {
        return lastPx;
    }

    /**
     * Right limit for an item's end: width minus lastPx and two handle widths, plus padding. For
     * example, width 1100, lastPx 0, 50 px handles and padding 0 give 1000.
     */
    private int getMaxRight() {
        return viewSize[0] - getLastPx() + getpadding() - (getSelectedBmpWidth() * 2);
    }

    /**
     * Shortest item length: 300 ms turned into px by msToPx.
     */
    private int getMin() {
        return msToPx(300L); //横坐标
    }

    /**
     * Integer form of getThumbWidth: the px span that maps to totalDuration.
     */
    private int getThumbWidthPx() {
        return viewSize[0] - getSelectedBmpWidth() * 2;
    }

    /**
     * Watches the stream passed from onTouchEvent; its only action is on long press.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // A long press counts only when the gesture began on the selected item or its handles.
            if (!touchingEdge) {
                longPressed = false;
                return;
            }
            // After the drag has turned into scrolling (50 px of motion before the long press),
            // the long press is ignored and no vibration fires.
            if (!scrollStarted) {
                MediaUtils.vibrate(getContext());
                longPressed = true;
                invalidate();
            } else {
                longPressed = false;
            }
        }
    }

    private void cacheThumb(String key, Bitmap data, boolean keepSize) {
        ThumbCache.getInstance().put(key, data, keepSize);
    }

    /**
     * Returns early when a live bitmap is cached or the key's entry is marked loading; otherwise
     * it marks the key loading before posting the task, so further draws do not queue it again.
     */
    private void requestThumb(MediaObject mediaObject, int time, int prematureEnd, int offset) {
        String thumbKey = thumbKey(mediaObject, time);
        Bitmap cache = loadCachedBitmap(thumbKey);
        boolean cacheExisted = cache != null && !cache.isRecycled();
        if (cacheExisted) {
            return;
        }
        ThumbInfo existInfo = ThumbCache.getInstance().getInfo(thumbKey);
        if (existInfo != null && existInfo.isloading) {
            return;
        }
        ThumbInfo info = new ThumbInfo(null);
        info.setIsloading(true);
        // The snapshot is taken at prematureEnd + time: the earlier scenes' intrinsic durations
        // plus the time inside this media, such as 8000 + 1100 = 9100 ms. The same value is the
        // task priority.
        int priority = prematureEnd + time;
        int time_ = 0;
        if (!virtualMode && mediaObject != null) {
            if (playerCallback != null) {
                int realStart = MediaUtils.toMillis(Math.abs(mediaObject.getTrimStart()));
                int offsetTime = time - realStart;
                int offsetEnd = MediaUtils.toMillis(mediaObject.getTrimEnd());
                // The media-relative time is offset + (time - trimStart) when the media has no
                // trim at all or when time lies between trimStart - 2 and trimEnd, and it stays 0
                // otherwise. In virtual mode it is the snapshot time.
                if (realStart == 0 && offsetEnd == 0 ||
                        (offsetTime >= -2 && realStart >= 0 && time <= offsetEnd)) {
                    time_ = offset + offsetTime;
                }
            }
        } else {
            time_ = priority;
        }
        PriorityRunnable task = new PriorityRunnable(priority, time, () -> loadThumb(priority, thumbKey), time_);
        // The loading entry is stored before the task is posted, so a load that fails at once can
        // still clear it.
        ThumbCache.getInstance().putInfo(thumbKey, info);
        thumbLoader.postTask(task);
    }

    /**
     * Repeats one bitmap (an image scene has the single time 100) across the scene's span, with
     * the placeholder in its place until it loads. It returns the bitmap so onDraw can fill what
     * is left of the scene.
     */
    private Bitmap drawImageThumbs(Canvas canvas, MediaObject mediaObject, int prematureEnd, int touchX, int scenePos, int thumbWidthPx, int offsetPx) {
        if (mediaObject == null) {
            Log.e(logTag, "drawImage ==>mediaObject is  null");
            return null;
        }
        //拖动时la图标的宽度
        int hasDrawWidth = getSelectedBmpWidth();
        //单个场景的时长
        int[] range = getSceneRange(scenePos);
        // The right limit comes from calcThumbWidthPx of the scene's end time, measured in item
        // widths and offset by the handle.
        int drawEnd = calcThumbWidthPx(range[1]) + getSelectedBmpWidth();
        //在时间轴上的位置
        float widthPx = thumbWidthPx;
        // Scene start and end in px over the given width; for example, 2000–5000 ms of 10000 ms
        // over 1000 px gives 200–500.
        int lastPos = (int) ((float) range[0] / totalDuration * widthPx);
        int endPos = (int) (widthPx * ((float) range[1] / totalDuration));
        // Tiles up to endPos, plus one when the scene's own width does not divide evenly; the
        // drawEnd check stops the loop sooner.
        int count = endPos / thumbW;
        if ((endPos - lastPos) % thumbW != 0) {
            count++;
        }
        int timeInPreivew = thumbTimes.get(0);
        //取图片
        Bitmap thumb = getCachedThumb(mediaObject, timeInPreivew);
        if (thumb == null) {
            requestThumb(mediaObject, timeInPreivew, prematureEnd, offsetPx);
            thumb = placeholderBmp;
        }
        Bitmap last = null;
        for (int i = 0; i < count && thumbTimes.size() > 0; i++) {
            int left = hasDrawWidth + lastPos;
            if (left >= drawEnd) {
                break;
            }
            //时间对应的图片
            thumbRect.left = left;
            thumbRect.right = thumbRect.left + thumbW;
            if (thumbRect.right > drawEnd) {
                thumbRect.right = drawEnd;
            }
            // Tiles too far from the scroll position are not painted, but they still count toward
            // the next tile's x.
            boolean loadInTime = Math.abs(touchX - thumbRect.centerX()) < screenWidth;
            if (thumb != null) {
                if (loadInTime) {
                    canvas.drawBitmap(thumb, null, thumbRect, bitmapPaint);
                }
                last = thumb;
            }
            hasDrawWidth += thumbW;
        }
        return last;
    }

    /**
     * Centres the item text in its bar: one line at the 14 size when it fits the item's px width,
     * otherwise two halves at the 12 size placed at one third and two thirds of thumbHeight.
     * Nothing is drawn for audio.
     */
    private void drawSubText(SubInfo sub, Canvas canvas) {
        if (audio) {
            return;
        }
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_14));
        int textWidth = (int) textPaint.measureText(sub.getStr());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int wid = (sub.getEnd() - sub.getStart());
        if (textWidth > wid) {
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_12));
            textWidth = (int) textPaint.measureText(sub.getStr());
            String text = sub.getStr();
            // When even two lines cannot hold it, the text is cut to about twice the item width
            // divided by the width of one reference glyph.
            if (wid * 2 < textWidth) { //说明开始和结束点太过于靠近。。。无法计算
                int yu = (wid * 2) / (int) textPaint.measureText("串");
                if (yu > text.length()) {
                    yu = text.length() - 1;
                }
                try {
                    text = text.substring(0, yu);
                } catch (Exception e) {
                    e.printStackTrace();
                    text = sub.getStr();
                }
            }
            String s;
            // Splits at the middle character: the first line gets length / 2 characters and the
            // second the rest, so 7 characters become 3 and 4.
            int length2 = text.length() / 2;
            for (int i = 0; i < 2; i++) {
                if (i == 1) {
                    s = text.substring(i * length2);
                } else {
                    s = text.substring(i * length2, (i + 1) * length2);
                }
                // Roughly centres the glyphs on the line at (i + 1) thirds of the height, then
                // shifts by the slide offset.
                int textCenterVerticalBaselineY = (int) (thumbHeight * (i + 1) / 3 + Math.abs(fontMetrics.ascent) / 2.0F) -
                        (int) Math.abs(fontMetrics.descent);
                canvas.drawText(s, getSelectedBmpWidth() + (sub.getRect().centerX() - ((int) textPaint.measureText(s) / 2)),
                        textCenterVerticalBaselineY + scrollOffsetY, textPaint);
            }
        } else {
            // The single line sits at half the height; its x is the item start plus half the free
            // width, shifted by the handle width.
            int textCenterVerticalBaselineY = (int) (thumbHeight / 2 + 0 + Math.abs(fontMetrics.ascent) / 2.0F) - (int) Math.abs(fontMetrics.descent) / 2;
            canvas.drawText(sub.getStr(), getSelectedBmpWidth() + (sub.getStart() + (wid - textWidth) / 2),
                    textCenterVerticalBaselineY + scrollOffsetY, textPaint);
        }
    }

    /**
     * Full line height: descent minus ascent, where ascent is negative. Returns 0 for a null
     * paint.
     */
    public float textHeightOf(Paint paint) {
        if (paint == null) {
            return 0f;
        }
        Paint.FontMetrics fo = paint.getFontMetrics();
        return (fo.descent - fo.ascent);
    }

    /**
     * Converts cX, less the left handle width, to ms with toTimeMsTrimmed, clamps the result at 0
     * and centres the formatted text in indicatorRect, with the baseline at the rect's vertical
     * middle.
     */
    private void drawTimeIndicator(Canvas canvas, int cX) {
        String timeline = TimeFormatter.format(Math.max(0, toTimeMsTrimmed(cX - leftHandleBmp.getWidth())), true, true);
        int textWidth = (int) timePaint.measureText(timeline);
        float textCenterHorizontalBaselineX = indicatorRect.left + indicatorRect.width() / 2f - textWidth / 2f;
        float textCenterVerticalBaselineY = indicatorRect.top + indicatorRect.height() / 2f;
        canvas.drawText(timeline, textCenterHorizontalBaselineX, textCenterVerticalBaselineY, timePaint);
    }

    /**
     * Draws the video tiles of one scene inside the trim range, one per frameWidth of timeline,
     * falling back to the scene's first tile or the placeholder while loading. With a player
     * callback it draws only a window around the current progress.
     */
    private Bitmap drawVideoThumbs(Canvas canvas, MediaObject mediaObject, int prematureEnd, int startPx, int touchX, int scenePos, int thumbWidthPx) {
        if (mediaObject == null) {
            Log.e(logTag, "drawVideoImage:  mediaobject is null");
            return null;
        }
        int trimFrom = MediaUtils.toMillis(mediaObject.getTrimStart());
        int intrinsiDuration = MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
        int[] range = getSceneRange(scenePos);
        int drawEnd = calcThumbWidthPx(range[1]) + getSelectedBmpWidth();
        int lastIndex = thumbTimes.size() - 1;
        // A trim end of 0 means no trim, so the full intrinsic duration is used.
        int trimTo = MiscUtils.s2ms(mediaObject.getTrimEnd());
        if (trimTo == 0) {
            trimTo = intrinsiDuration;
        }
        //拖动默认一个handler的宽度
        int totalThumbWidthPx = getSelectedBmpWidth();
        //当前场恶化的位置
        int lastPos = (int) (thumbWidthPx * ((float) range[0] / totalDuration));
        //真实帧率
        int streamFrameWidth = (int) (frameWidth * mediaObject.getSpeed());
        //计算出时间轴在这个时长下总共有多少帧
        float scale = mediaObject.getSpeed();
        // Tile count for the scene: thumbTimes holds about one entry per second, divided by speed
        // and by the seconds per item.
        int count = (int) (thumbTimes.size() / scale / TimelineConfig.itemSeconds);
        int i;
        int end;
        if (playerCallback != null) {
            // Skips tiles before one screen ahead of the progress. With frameWidth 1000, progress
            // 20000, startPx 0 and 5 tiles per screen, aClip is 15, so drawing starts 15 tiles in
            // (plus the trim) and runs for 15 tiles.
            int aClip = Math.max(0, (playerCallback.getPlayerProgress() - startPx) / frameWidth - visibleCount * 1);
            i = aClip + trimFrom / frameWidth;
            totalThumbWidthPx += (i - trimFrom / frameWidth) * thumbW;
            end = visibleCount * 3 + i;//计算屏幕内需要显示的图片
        } else {
            end = count;
            i = 0;
        }
        Bitmap last = null;
        for (; i < count && i < end; i++) {
            //当前图片平均的时间
            int timeInpreview = alignTo100(i * streamFrameWidth + 100); //截取第一帧
            //如果当前图片时间不再被裁剪的时间内
            if (!(trimFrom <= timeInpreview && timeInpreview <= trimTo)) {
                continue;
            }
            // Within the last second of the media, the last entry of thumbTimes is used instead.
            if (intrinsiDuration - timeInpreview < 1000) {
                timeInpreview = thumbTimes.get(lastIndex);
            }
            int left = totalThumbWidthPx + lastPos;
            if (left >= drawEnd) {
                Log.e(logTag, "drawVideoImage: " + left + " >" + drawEnd + " >" + i + "/" + count);
                break;
            }
            thumbRect.left = left;
            thumbRect.right = thumbRect.left + thumbW;
            if (thumbRect.right > drawEnd) {
                thumbRect.right = drawEnd;
            }
            Bitmap thumb = getCachedThumb(mediaObject, timeInpreview);
            // The first tile is always painted, whatever the scroll distance.
            boolean loadInTime = Math.abs(touchX - thumbRect.centerX()) < screenWidth ||
                    i == 0;
            if (thumb == null) {
                requestThumb(mediaObject, timeInpreview, prematureEnd, startPx);
                // While this tile loads, the scene's first tile, if cached, takes its place;
                // otherwise the placeholder does.
                thumb = getCachedThumb(mediaObject, alignTo100(streamFrameWidth * 0 + 100));
                if (thumb == null || thumb.isRecycled()) {
                    thumb = placeholderBmp;
                }
            }
            if (thumb != null) {
                if (loadInTime) {
                    canvas.drawBitmap(thumb, null, thumbRect, bitmapPaint);
                }
                last = thumb;
            }
            totalThumbWidthPx += thumbW;
        }
        // Returns the last bitmap only when the loop stopped before the window limit, so onDraw
        // stretches a final tile only when the scene itself has run out.
        return i < end ? last : null;
    }

    /**
     * Rounds toward zero to a multiple of 100, so 3150 becomes 3100.
     */
    private int alignTo100(int timeInpreview) {
        return (timeInpreview / 100) * 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Paints the tiles, then the item bars, the hover bar and, last, the selected item with its
     * border, label, handles and text, so later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollX;
        // Tiles far from the grandparent's scroll position are not painted; if that parent is not
        // a HorizontalScrollView, the position falls back to 0.
        try {
            scrollX = ((HorizontalScrollView) getParent().getParent()).getScrollX();
        } catch (Exception e) {
            e.printStackTrace();
            scrollX = 0;
        }
        int playerProgress = -1;
        // The player progress is shared with PriorityRunnable before any task is queued in this
        // frame.
        if (playerCallback != null) {
            playerProgress = playerCallback.getPlayerProgress();
            PriorityRunnable.setPlayerProgress(playerProgress);
        }
        thumbHeight = TimelineConfig.itemHeight;
        canvas.setDrawFilter(drawFilter);
        // Fills contentRect with black before any tile is painted.
        canvas.drawRect(contentRect, clearPaint);
        if (virtualMode) {
            int left = getSelectedBmpWidth();
            // One tile per stepMs, plus a partial one: 1050 ms with steps of 100 gives 11 tiles,
            // the last one at lastThumbTime.
            boolean hasRemainder = totalDuration % stepMs > 0;
            thumbCount = totalDuration / stepMs + (hasRemainder ? 1 : 0);
            int maxRight = viewSize[0] - getSelectedBmpWidth();
            for (int i = 0; i < thumbCount; i++) {
                int time;
                if (hasRemainder && i == thumbCount - 1) {
                    time = lastThumbTime;
                } else {
                    time = stepMs * i;
                }
                Bitmap bitmap = loadCachedBitmap(thumbKey(null, time));
                boolean cached = bitmap != null && !bitmap.isRecycled();
                // Tiles sit side by side at the item width, and the last one is cut at the right
                // handle.
                int right = TimelineConfig.itemWidth + left;
                Rect rect = new Rect(left, 0, Math.min(right, maxRight), viewSize[1]);
                if (cached) {
                    canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
                } else if (playerProgress >= 0) {
                    // 只加载播放进度附近的缩略图
                    if (Math.abs(time - playerProgress) < 30000) {
                        // With a known progress, tiles are requested only within 30 s of it;
                        // without one, every missing tile is requested.
                        requestThumb(null, time, 0, 0);
                    }
                } else {
                    requestThumb(null, time, 0, 0);
                }
                left = right;
            }
        } else {
            // Scenes are drawn in order with running sums: prematureEnd adds intrinsic durations
            // for snapshot times, and offset adds played durations for media-relative times.
            int thumbWidthPx = getThumbWidthPx();
            int prematureEnd = 0;
            int offset = 0;
            for (int i = 0; i < sceneList.size(); i++) {
                Scene scene = sceneList.get(i);
                // setScene must run first, since both draw methods read thumbTimes.
                setScene(scene);
                MediaObject mediaObject = scene.getAllMedia().get(0);
                Bitmap last;
                if (MediaUtils.isStaticImage(mediaObject)) {
                    last = drawImageThumbs(canvas, mediaObject, prematureEnd, scrollX, i, thumbWidthPx, offset);
                } else {
                    last = drawVideoThumbs(canvas, mediaObject, prematureEnd, offset, scrollX, i, thumbWidthPx);
                }
                prematureEnd += MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
                offset += MediaUtils.toMillis(mediaObject.getDuration());
                if (last != null) {
                    // 用最后一张图补齐场景剩余的宽度
                    float right = thumbRect.right;
                    int[] range = getSceneRange(i);
                    int sceneEnd = getSelectedBmpWidth() + thumbWidthPx;
                    // The last scene fills to the full thumbnail width, the others to their own
                    // end in px.
                    if (i != sceneList.size() - 1) {
                        int scenePx = (int) (thumbWidthPx * ((float) range[1] / totalDuration));
                        sceneEnd = getSelectedBmpWidth() + scenePx;
                    }
                    float endX = sceneEnd;
                    int remain = (int) (endX - right);
                    if (remain > 0) {
                        int fillCount = remain / thumbW;
                        if (remain % thumbW != 0) {
                            fillCount++;
                        }
                        // Repeats the last bitmap in thumbW steps, cutting the final copy at endX;
                        // 130 px of remainder with thumbW 60 takes 3 copies.
                        for (int j = 0; j < fillCount; j++) {
                            RectF fill = new RectF(right, thumbRect.top, Math.min(thumbW + right, endX), thumbRect.bottom);
                            canvas.drawBitmap(last, null, fill, bitmapPaint);
                            right = fill.right;
                        }
                    }
                }
            }
        }
        int size = subList.size();
        int barColor = Color.parseColor("#8cb27b");
        for (int i = 0; i < size; i++) {
            SubInfo info = subList.get(i);
            // The selected item is skipped here, since it is drawn later with its border.
            if (!showCurrent || currentSub == null || currentSub.getId() != info.getId()) {
                drawRect.set(info.getRect().left + getSelectedBmpWidth(), info.getRect().top,
                        info.getRect().right + getSelectedBmpWidth(), barHeight);
                if (effectIds.contains(info.getId())) {
                    bgPaint.setColor(barColor);
                } else if (info.getTimelinefrom() <= currentTime && info.getTimelineTo() >= currentTime || isEffect) {
                    bgPaint.setColor(barColor);
                } else {
                    bgPaint.setColor(barColor);
                }
                canvas.drawRect(drawRect, bgPaint);
            }
        }
        // Drawn after the other bars so it lies on top of them.
        if (highlightSub != null) {
            hoverRect.set(highlightSub.getRect().left, highlightSub.getRect().top, highlightSub.getRect().right, barHeight);
            bgPaint.setColor(Color.parseColor("#96ffd500"));
            canvas.drawRect(hoverRect, bgPaint);
        }
        if (showCurrent && currentSub != null) {
            Rect rect = currentSub.getRect();
            if (rect != null) {
                // During the show animation the border slides from one view height above into
                // place as the fraction goes from 0 to 1.
                if (animUp) {
                    scrollOffsetY = (int) ((animFraction - 1.0F) * getHeight());
                } else {
                    // When a hide animation finishes, the selection is cleared and the frame ends
                    // early, so the handles are not drawn.
                    if (animFraction >= 1.0F) {
                        showCurrent = false;
                        currentSub = null;
                        animFraction = 0.0F;
                        invalidate();
                        return;
                    }
                    scrollOffsetY = (int) (-animFraction * getHeight());
                }
                int halfStroke = (int) (strokeWidth * 0.5);
                // The stroke is kept inside the item's top and bottom but centred outside its left
                // and right edges, then shifted by the handle width and the slide offset.
                Rect border = new Rect(rect.left - halfStroke + getSelectedBmpWidth(), rect.top + halfStroke + scrollOffsetY,
                        rect.right + halfStroke + getSelectedBmpWidth(), rect.bottom - halfStroke + scrollOffsetY);
                borderPaint.setStrokeWidth(strokeWidth);
                RectF borderF = new RectF();
                borderF.left = border.left;
                borderF.right = border.right;
                borderF.top = border.top;
                borderF.bottom = border.bottom;
                // The mask paint is a fill, so it shades the whole border area under the stroke.
                if (showMask) {
                    maskPaint.setColor(getResources().getColor(R.color.vepub_mask_color));
                    maskPaint.setStrokeWidth(1.0F);
                    maskPaint.setAntiAlias(true);
                    canvas.drawRect(borderF, maskPaint);
                }
                canvas.drawRect(borderF, borderPaint);
                // Items without text show their length instead, such as a length in seconds
                // followed by S, when it fits inside the border.
                if (TextUtils.isEmpty(currentSub.getStr())) {
                    int duration = toTimeMsTrimmed(currentSub.getEnd()) - toTimeMsTrimmed(currentSub.getStart());
                    if (duration > 0) {
                        String text = TimeFormatter.formatSeconds(duration) + "S";
                        int textWidth = (int) measurePaint.measureText(text) + 25;
                        int borderRight = border.right;
                        int borderLeft = border.left;
                        if (textWidth < borderRight - borderLeft) {
                            // The label sits against the left border while the left handle is
                            // dragged, and against the right border otherwise.
                            if (moveItem && touchingSub && pressedThumb == TRACKER_LEFT) {
                                textRect.set(borderLeft + halfStroke + 5, border.top + barHeight,
                                        borderLeft + textWidth + halfStroke + 5, border.top + barHeight + textHeight + 10);
                            } else {
                                textRect.set(borderRight - textWidth - 5 - halfStroke, border.top + barHeight,
                                        borderRight - 5 - halfStroke, border.top + barHeight + textHeight + 10);
                            }
                            canvas.drawText(text, textRect.left + 10, textRect.top + 5 - measurePaint.getFontMetrics().ascent, measurePaint);
                        }
                    }
                }
                // Handles are hidden only while a long-press body drag is in progress in
                // needOverall mode.
                if ((!needOverall || !dragLongPress || !longPressed) && moveItem) {
                    int handleWidth = leftHandleBmp.getWidth();
                    int handleLeft = border.left - handleWidth + halfStroke;
                    int handleTop = border.top - halfStroke;
                    // This math puts the left handle's right edge at border.left and, below, the
                    // right handle's left edge at border.right, both spanning the item's height.
                    leftHandleRect.set(handleLeft, handleTop, handleLeft + handleWidth - halfStroke, border.bottom + halfStroke);
                    if (pressedThumb == TRACKER_LEFT && longPressed) {
                        canvas.drawBitmap(handLeftBmp, null, leftHandleRect, null);
                        // The time bubble is centred on the handle's inner edge and sits above the
                        // view, from -bgHeight to 0.
                        int indicatorLeft = leftHandleRect.right - bgWidth / 2;
                        indicatorRect.set(indicatorLeft, -bgHeight, bgWidth + indicatorLeft, 0);
                        durationBg.setBounds(indicatorRect);
                        durationBg.draw(canvas);
                        drawTimeIndicator(canvas, leftHandleRect.left + handleWidth);
                    } else {
                        canvas.drawBitmap(leftHandleBmp, null, leftHandleRect, null);
                    }
                    int innerWidth = border.width() - halfStroke * 2;
                    rightHandleRect.set(leftHandleRect.left + handleWidth + innerWidth + halfStroke, leftHandleRect.top,
                            leftHandleRect.right + innerWidth + handleWidth, leftHandleRect.bottom);
                    if (pressedThumb == TRACKER_RIGTH && longPressed) {
                        canvas.drawBitmap(handRightSelBmp, null, rightHandleRect, null);
                        int indicatorLeft = rightHandleRect.left + halfStroke - bgWidth / 2;
                        indicatorRect.set(indicatorLeft, -bgHeight, bgWidth + indicatorLeft, 0);
                        durationBg.setBounds(indicatorRect);
                        durationBg.draw(canvas);
                        drawTimeIndicator(canvas, rightHandleRect.left + halfStroke);
                    } else {
                        canvas.drawBitmap(rightHandleBmp, null, rightHandleRect, null);
                    }
                }
            }
            drawSubText(currentSub, canvas);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Frees the velocity tracker if a gesture was still open when the view was removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Handles touches in two layers. With editing off or no item shown, moves scroll the parent
     * and the method returns false. Otherwise a hit handle trims the item, a body touch in
     * needOverall mode scrolls or, after a long press, moves the item, and near the screen edges a
     * handler loop takes over.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Velocities are tracked only in needOverall mode, the only mode whose body drag ends in a
        // fling.
        if (needOverall) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }
        if (isMoved) {
            int x = 0;
            int dx = 0;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(event.getPointerCount() - 1);
                    pointerIndex = event.findPointerIndex(activePointerId);
                    downX = event.getX(pointerIndex);
                    downY = event.getY(pointerIndex);
                    lastRawX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex >= 0) {
                        x = (int) event.getX(pointerIndex);
                        // Negative of the finger's movement since ACTION_DOWN, so moving right by
                        // 40 px gives -40 and scrolls the content along with the finger.
                        dx = -(int) (x - downX);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    performClick();
                    // Without an editable selection, ending the gesture still resets the
                    // auto-scroll and drag state.
                    if (!canTouch || !showCurrent) {
                        onGestureEnd();
                    }
                    break;
                default:
                    break;
            }
            if (!canTouch || !showCurrent) {
                HorizontalScrollView parent = (HorizontalScrollView) getParent().getParent();
                if (dx != 0) {
                    parent.smoothScrollBy(dx, 0);
                }
                return false;
            }
            switch (action) {
                // Only a handle hit, or a body touch in needOverall mode, returns true here; by
                // the platform's touch rules that keeps the gesture's later events coming to this
                // view.
                case MotionEvent.ACTION_DOWN:
                    if (subtitleListener != null) {
                        subtitleListener.onDown();
                    }
                    canFastMove = true;
                    autoScrolling = false;
                    longPressed = false;
                    scrollStarted = false;
                    firstDrag = true;
                    dragOffset = 0;
                    dragLongPress = false;
                    // Stops any running fling of the scroll view before the new gesture takes
                    // over.
                    scrollView.fling(0);
                    updatePressedThumb(downX, downY);
                    // Item coordinates are view X minus the handle width; the touch counts when it
                    // lies strictly inside the item or on either handle.
                    touchingEdge = showCurrent && needOverall && currentSub != null && ((currentSub.getStart() < downX - getSelectedBmpWidth() && currentSub.getEnd() > downX - getSelectedBmpWidth()) || (pressedThumb == TRACKER_LEFT || pressedThumb == TRACKER_RIGTH));
                    if (!touchingSub && needOverall && currentSub != null && (downX - getSelectedBmpWidth() < currentSub.getEnd() && downX - getSelectedBmpWidth() > currentSub.getStart())) { //字幕调节时间轴左右移动
                        dragLongPress = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointerIndex < 0) {
                        return false;
                    }
                    // Without a handle hit, a move either scrolls or, in a body drag, moves the
                    // item after a long press.
                    if (!touchingSub) {
                        if (dragLongPress) {
                            if (!longPressed) {
                                if (moveListener != null) {
                                    moveListener.move();
                                }
                                // The first 50 px of motion before a long press turns the gesture
                                // into scrolling for good.
                                if (!scrollStarted) {
                                    if (Math.abs(dx) >= 50) {
                                        scrollStarted = true;
                                        longPressed = false;
                                        return false;
                                    }
                                    scrollStarted = false;
                                }
                            }
                            // Long-press drag of the whole item: the edge zones start the edge
                            // step loop, and in the middle zone the item moves by the raw X delta.
                            if (longPressed) {
                                int index2 = findSubIndex(currentSub.getId());
                                SubInfo update2 = getSubAt(index2);
                                if (update2 != null) {
                                    int currX = (int) event.getRawX();
                                    float rawX = currX;
                                    float rawDx = rawX - lastRawX;
                                    float newDownX = event.getX(pointerIndex);
                                    float newDownY = event.getY(pointerIndex);
                                    float width = screenWidthF;
                                    if (rawX < 0.2F * width) {
                                        autoScrolling = true;
                                        // For example, a finger at 10% of the width gives speed
                                        // -0.5, which moves 30 px left each tick.
                                        autoScrollSpeed = currX * 5 / width - 1F;
                                        scrollOffsetX = 0;
                                        if (!autoScrollActive) {
                                            firstDrag = true;
                                            autoScrollActive = true;
                                            autoScrollEdgeStep();
                                        }
                                    } else if (rawX > 0.8F * width) {
                                        autoScrollSpeed = currX * 5 / width - 4F;
                                        // With the offset at a full screen width, the edge step's
                                        // position math starts from the right side of the screen.
                                        scrollOffsetX = (int) (width * 1F);
                                        autoScrolling = true;
                                        if (!autoScrollActive) {
                                            autoScrollActive = true;
                                            firstDrag = true;
                                            autoScrollEdgeStep();
                                        }
                                    } else {
                                        autoScrolling = false;
                                        int newEnd;
                                        int newStart;
                                        // The length is kept and each side is clamped: start 100,
                                        // end 300, delta +50 and a maximum of 320 give 120–320.
                                        if (rawDx > 0) {
                                            newEnd = (int) Math.min(update2.getEnd() + rawDx, getMaxRight());
                                            newStart = update2.getStart() + (newEnd - update2.getEnd());
                                        } else if (rawDx < 0) {
                                            newStart = (int) Math.max(getpadding(), update2.getStart() + rawDx);
                                            newEnd = update2.getEnd() + (newStart - update2.getStart());
                                        } else {
                                            newEnd = 0;
                                            newStart = 0;
                                        }
                                        if (rawDx != 0) {
                                            autoScrolling = false;
                                            update2.setStart(newStart);
                                            update2.setEnd(newEnd);
                                            update2.setTimeLine(toTimeMs(newStart), toTimeMs(newEnd));
                                            subList.set(index2, update2);
                                            currentSub.setStart(newStart);
                                            currentSub.setEnd(newEnd);
                                            currentSub.setTimeLine(toTimeMs(newStart), toTimeMs(newEnd));
                                        }
                                    }
                                    // The finger position is carried forward so the next delta is
                                    // measured from this event.
                                    lastRawX = rawX;
                                    downX = newDownX;
                                    downY = newDownY;
                                    updateSubThumb();
                                    invalidate();
                                }
                            } else if (scrollStarted) {
                                ((HorizontalScrollView) getParent().getParent()).scrollBy(dx, 0);
                                // Records the direction for the release fling: right for a
                                // positive delta, left for a negative one, unchanged at zero.
                                flingForward = dx > 0 || (dx >= 0 && flingForward);
                                return false;
                            }
                            return true;
                        }
                        ((HorizontalScrollView) getParent().getParent()).smoothScrollBy(dx, 0);
                        return false;
                    }
                    // Handle drag: the raw X is kept as the offset the auto-scroll step adds to
                    // the scroll position.
                    scrollOffsetX = (int) event.getRawX();
                    if (!longPressed && !scrollStarted) {
                        if (Math.abs(dx) >= 50) {
                            scrollStarted = true;
                            longPressed = false;
                            return false;
                        }
                        scrollStarted = false;
                    }
                    // Edge auto-scroll runs only for a handle drag, with the finger in the outer
                    // 20% on either side.
                    if (scrollView != null && currentSub != null &&
                            (pressedThumb == TRACKER_LEFT || TRACKER_RIGTH == pressedThumb)) {
                        if (scrollOffsetX < 0.2F * screenWidthF) {
                            autoScrolling = true;
                            autoScrollSpeed = scrollOffsetX * 5 / screenWidthF - 1F;
                        } else if (scrollOffsetX > 0.8F * screenWidthF) {
                            autoScrolling = true;
                            autoScrollSpeed = scrollOffsetX * 5 / screenWidthF - 4F;
                        } else {
                            autoScrolling = false;
                        }
                    } else {
                        autoScrolling = false;
                    }
                    // The step loop is started only when none is running; otherwise the move
                    // resizes directly.
                    if (autoScrolling && canFastMove) { //加速滑动
                        if (!autoScrollActive) {
                            autoScrollActive = true;
                            autoScrollStep();
                        }
                    } else if (Math.abs(dx) > 0) {
                        // Passes x in view coordinates with dx 0, so only the handle modes of
                        // resizeSubByDrag act.
                        touchingSub = resizeSubByDrag(0, x);
                    }
                    if (touchingSub) {
                        updateSubThumb();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // touchingSub is cleared after onGestureEnd, which still needs it to decide
                    // whether to report the handle drag.
                    onGestureEnd();
                    touchingSub = false;
                    break;
                default:
                    // Any other action, such as a second pointer, ends the handle drag without
                    // reporting.
                    touchingSub = false;
                    break;
            }
        }
        return touchingSub;
    }

    /**
     * Tests the left handle first; a point in neither rect, or no selected item, gives 0, which
     * the rest of the code treats as the body.
     */
    private int hitTestHandle(float x, float y) {
        if (currentSub != null) {
            int px = (int) x;
            int py = (int) y;
            boolean inLeft = leftHandleRect.contains(px, py);
            boolean inRight = rightHandleRect.contains(px, py);
            if (inLeft) {
                return TRACKER_LEFT;
            }
            if (inRight) {
                return TRACKER_RIGTH;
            }
        }
        return 0;
    }

    private Bitmap getCachedThumb(MediaObject mediaObject, Integer time) {
        return loadCachedBitmap(thumbKey(mediaObject, time));
    }

    private Bitmap loadCachedBitmap(String key) {
        return ThumbCache.getInstance().getBitmap(key);
    }

    /**
     * Returns null for -1 or any other index outside the list, which is how lookups by an unknown
     * id fail softly.
     */
    private SubInfo getSubAt(int index) {
        return index >= 0 && index <= subList.size() - 1 ? subList.get(index) : null;
    }

    /**
     * Start and end in ms of one scene on the timeline, summing the durations of the earlier
     * scenes. The index is clamped to the list, which must not be empty.
     */
    private int[] getSceneRange(int scenePos) {
        scenePos = Math.max(0, Math.min(scenePos, sceneList.size() - 1));
        int lastPx = 0;
        for (int i = 0; i < scenePos; i++) {
            lastPx += MediaUtils.toMillis(sceneList.get(i).getDuration());
        }
        int curr = MediaUtils.toMillis(sceneList.get(scenePos).getDuration()) + lastPx;
        return new int[]{lastPx, curr};
    }

    /**
     * Px width for a duration: whole items at itemWidth each plus the fraction of the last. With
     * 1000 ms items of 60 px, 2500 ms gives 120 + 30 = 150.
     */
    private int calcThumbWidthPx(int duration) {
        int time = Math.max(100, duration);
        int itemMs = (int) (TimelineConfig.itemSeconds * 1000.0F);
        int itemCount = Math.max(1, time / itemMs);
        int itemWidth = TimelineConfig.itemWidth;
        int width = itemCount * itemWidth;
        int remain = time % itemMs;
        if (remain > 0) {
            // A partial last item also sets the virtual-mode last-tile time to 30% of an item
            // before the total duration.
            lastThumbTime = totalDuration - (int) (itemMs * 0.3);
            width = (int) (width + remain * 1.0F / itemMs * itemWidth);
        }
        return width;
    }

    /**
     * Hash of the media path and the time; with no media the loader object's string takes the
     * place of the path, so virtual-mode keys belong to that loader.
     */
    private String thumbKey(MediaObject mediaObject, int time) {
        return MD5.getMD5(new StringBuilder().append(mediaObject != null ? mediaObject.getMediaPath() : "" + thumbLoader).append(time)
                .toString());
    }

    /**
     * Lists the tile times for one scene: a still image gets 100 ms; a video gets one tile per
     * whole second at 100 ms into it, plus the middle of any leftover. For example, 2600 ms gives
     * 100, 1100 and 2300.
     */
    private void setScene(Scene scene) {
        if (scene == null) return;
        MediaObject obj = scene.getAllMedia().get(0);
        thumbTimes.clear();
        if (MediaUtils.isStaticImage(obj)) {
            thumbTimes.add(100);
        } else {
            int duration = MediaUtils.toMillis(scene.getAllMedia().get(0).getIntrinsicDuration());
            int adur = duration / 1000;
            for (int i = 0; i < adur; i++) {
                thumbTimes.add(i * 1000 + 100);
            }
            int mod = duration % 1000;
            if (mod > 0) {
                thumbTimes.add(duration - (int) (mod * 0.5));
            }
        }
    }

    public void invalidateView() {
        invalidate();
    }

    /**
     * Linear search by id; returns the first match or -1.
     */
    private synchronized int findSubIndex(int id) {
        int len = subList.size();
        for (int i = 0; i < len; i++) {
            if (id == subList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nearest start to the right of start among the other items, or getMaxRight when none lies
     * there.
     */
    private int findNextStart(int start) {
        int len = subList.size();
        SubInfo nextSub = null;
        boolean create = currentSub == null;
        for (int i = 0; i < len; i++) {
            SubInfo edited = subList.get(i);
            if (!create && currentSub.getId() == edited.getId()) {
                continue;
            }
            if (start < edited.getStart()) {
                if (nextSub == null) {
                    nextSub = edited;
                } else {
                    nextSub = nextSub.getStart() > edited.getStart() ? edited : nextSub;
                }
            }
        }
        if (nextSub != null) {
            return nextSub.getStart();
        }
        return getMaxRight();
    }

    /**
     * Among the other items that start before end, returns the largest end; when there are none,
     * it returns padding plus the header offset.
     */
    public int findPrevEnd(boolean refresh, int end) {
        int len = subList.size();
        SubInfo nextSub = null;
        for (int i = 0; i < len; i++) {
            SubInfo edited = subList.get(i);
            if (currentSub != null && currentSub.getId() == edited.getId()) {
                continue;
            }
            if (end > edited.getStart()) {
                if (nextSub == null) {
                    nextSub = edited;
                } else {
                    nextSub = nextSub.getEnd() < edited.getEnd() ? edited : nextSub;
                }
            }
        }
        if (nextSub != null) {
            if (refresh) {
                return nextSub.getEnd();
            }
            return nextSub.getEnd();
        }
        return getpadding() + getHeaderPx();
    }

    /**
     * Divides by the width minus both handles, like msToPx. For example, width 1100, 50 px
     * handles, padding 0 and 10000 ms make 500 px map to 5000 ms.
     */
    public int toTimeMs(int pos) {
        return (int) (totalDuration * ((pos - getpadding()) / getThumbWidth()));
    }

    /**
     * Same mapping as toTimeMs, but the width is computed inline as a double from viewSize; 500 px
     * over 1000 px of 10000 ms gives 5000 ms.
     */
    public int toTimeMsTrimmed(int pos) {
        return (int) (totalDuration * ((pos - getpadding()) / (viewSize[0] + 0.0 - getSelectedBmpWidth() * 2)));
    }

    /**
     * Notified on each move event of a body drag before its long press.
     */
    public interface MoveListener {
        void move();
    }

    public SubInfo getCurrentSub() {
        return currentSub;
    }

    /**
     * Builds new SubInfo objects with times from toTimeMs and the px edges and text of each item,
     * so callers get both forms without holding the list's own objects.
     */
    public ArrayList<SubInfo> getData() {
        ArrayList<SubInfo> list = new ArrayList<SubInfo>();
        for (int i = 0; i < subList.size(); i++) {
            SubInfo sub = subList.get(i);
            SubInfo clone = new SubInfo(toTimeMs(sub.getStart()), toTimeMs(sub.getEnd()), sub.getId());
            clone.setStart(sub.getStart());
            clone.setEnd(sub.getEnd());
            clone.setStr(sub.getStr());
            list.add(clone);
        }
        return list;
    }

    public int getPressedThumb() {
        return pressedThumb;
    }

    /**
     * Handle width taken from the right handle bitmap; both handles are assumed to be this wide in
     * the layout math.
     */
    public int getSelectedBmpWidth() {
        return handRightBmp.getWidth();
    }

    public double getThumbWidth() {
        return viewSize[0] - getSelectedBmpWidth() * 2;
    }

    public void editSub(int id) {
        editSubAnimated(id, false);
    }

    /**
     * Selects the item with this id as a new SubInfo at the item height and shows it, with a
     * slide-in when animated. An unknown id is logged and the current selection is left as it is.
     */
    public void editSubAnimated(int id, boolean animated) {
        SubInfo src = getSubAt(findSubIndex(id));
        if (src != null) {
            currentSub = new SubInfo(src, TimelineConfig.itemHeight);
            showCurrent = true;
            if (animated) {
                startAnimation(true);
            }
            invalidate();
        } else {
            Log.e(logTag, "editSub: 未找到原subInfo>>>>>>>>" + id + " >" + subList.size());
        }
    }

    //底部滑动view
    public void setBelongId(int id) {
        // -1 clears the selection; any other id sets currentTime to the middle of that item's ms
        // range and selects it without animation.
        if (id == -1) {
            showCurrent = false;
            currentSub = null;
        } else {
            SubInfo subInfo = getSubAt(findSubIndex(id));
            if (subInfo != null) {
                currentTime = (subInfo.getTimelinefrom() + subInfo.getTimelineTo()) / 2;
            }
            editSub(id);
        }
        invalidate();
    }

    public void setCallBack(PlayerProgressProvider playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setCanFastMove(boolean canFastMove) {
        this.canFastMove = canFastMove;
    }

    public void setCantouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Also moves currentTime to the end of the timeline, then redraws with the new scale.
     */
    public void setDuration(int duration) {
        totalDuration = duration;
        currentTime = duration;
        invalidate();
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setEnableRepeat(boolean enableRepeat) {
        this.enableRepeat = enableRepeat;
    }

    /**
     * Hides the selection at once, without the hide animation, and leaves currentSub set.
     */
    public void setHideCurrent() {
        showCurrent = false;
        cancelAnimation();
    }

    /**
     * Audio mode hides the item text; the bar height and border are rebuilt the same way in both
     * modes.
     */
    public void setIsAudio(boolean isAudio) {
        this.audio = isAudio;
        if (isAudio) {
            barHeight = 10;
        } else {
            barHeight = 10;
        }
        initBorderPaint();
    }

    public void setIsEffect(boolean isEffect) {
        this.isEffect = isEffect;
    }

    public void setIsMoved(boolean move) {
        this.isMoved = move;
    }

    public void setMask(boolean showMask) {
        this.showMask = showMask;
        invalidate();
    }

    public void setMoveItem(boolean moveItem) {
        this.moveItem = moveItem;
    }

    public void setNeedOverall(boolean needOverall) {
        this.needOverall = needOverall;
    }

    //设置监听滑动的事件
    public void setOnMoveThumbLineListener(MoveListener movelistener) {
        this.moveListener = movelistener;
    }

    public void setProgress(int progress) {
        int offset = Math.abs(progress - this.progress);
        // Skips redraws for small steps: with the default values, the progress must change by more
        // than 66 ms.
        if (offset > this.stepMs * this.progressOffset / 3) {
            this.progress = progress;
            this.postInvalidate();
        }
    }

    /**
     * Scene tiles are drawn on the next pass; the loader's callback schedules one more redraw once
     * the scenes are ready.
     */
    public void setSceneList(List<Scene> list) {
        sceneList = list;
        thumbLoader.loadScenes(getContext(), list, () -> {
            scheduleInvalidate();
        });
        invalidate();
    }

    public void setScrollView(TimelineHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Ignored while an edge auto-scroll runs, so a drag that is scrolling keeps its selection.
     */
    public void setShowCurrentFalse() {
        if (!autoScrolling) {
            setHideCurrent();
            invalidate();
        }
    }

    public void setSubtitleThumbNailListener(ThumbTouchListener subtitleListener) {
        this.subtitleListener = subtitleListener;
    }

    /**
     * Switches to virtual mode for good: tiles come at fixed steps from this video and are keyed
     * without a media path.
     */
    public void setVirtualVideo(VirtualVideo mVirtualVideo) {
        thumbLoader.replaceVideo(mVirtualVideo);
        this.virtualVideoSet = true;
        this.virtualMode = true;
        invalidate();
    }
}
