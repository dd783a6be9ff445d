/*
 * Draws the editor's horizontal strip of clip thumbnails and turns touches on it into clip
 * selection, trimming and reordering of the scene list. setSceneList builds one ThumbNailLineItem
 * child per scene and lays them end to end after a half-screen margin; itemRects and
 * transitionRects mirror their bounds for hit tests and overlay drawing. An ACTION_DOWN on a
 * selected clip's handle starts a trim (dragMode 1 or 2); moves then go through handleMove and
 * updateTrim, which write the new range or image duration back to the scene and can auto-scroll
 * the parent scroll view. A long press starts a reorder (dragMode 3) that is drawn from bitmap
 * snapshots. ACTION_UP or CANCEL runs commitTrim and then finishDrag, which apply the result and
 * reset the shared drag state.
 */
package com.bravotra.watermark.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravotra.watermark.R;
import com.bravotra.watermark.listener.PlayerProgressProvider;
import com.bravotra.watermark.listener.SceneListProvider;
import com.bravotra.watermark.model.ExtSceneParam;
import com.bravotra.watermark.ui.edit.loader.VirtualVideoManager;
import com.bravotra.watermark.ui.widget.TimeHorizontalScrollView;
import com.bravotra.watermark.util.DimensionConfig;
import com.bravotra.watermark.util.MediaUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频剪辑中的缩略图ViewGroup
 */
public class ThumbNailLineGrop extends ViewGroup {

    /**
     * Callbacks to the host screen. The strip reads its scroll container and scene list through
     * this interface and reports taps, drags and seeks to it. Most touch paths call it without a
     * null check, but onTouchEvent returns false while it is null.
     */
    public interface SceneListener {

        /**
         * Receives the tapped item's index once a tap has toggled selection, or -1 when the tap
         * cleared the selection.
         */
        void onScene(int index);

        /**
         * Fired on the first move event of each drag: vibrated is set true when a drag starts, and
         * handleMove clears it right after this call.
         */
        void onLong();

        /**
         * Called from finishDrag. z is true after a left-handle trim or after a reorder that
         * changed the order, and false after a right-handle trim.
         */
        void onUp(boolean z, int index);

        /**
         * Receives the new trim start or end in milliseconds: the value from updateTrim multiplied
         * by 1000 and cast to int.
         */
        void onSeek(int time);

        /**
         * Gets leftPadding when a left-handle drag first auto-scrolls, and 0 when that drag ends,
         * so the host can allow for the extra width measured on the left.
         */
        void onLeft(int left);

        /**
         * While this returns true, onTouchEvent ignores every touch.
         */
        boolean isShowMenu();

        /**
         * Receives index i for the transition icon drawn between items i and i+1.
         */
        void onTransition(int index);

        List<Scene> getSceneList();

        /**
         * Parent scroll view. It is read for its scroll position, scrolled during trims, and told
         * via setIntercept to take over gestures that are not drags.
         */
        TimeHorizontalScrollView getScroll();
    }

    private String logTag = ThumbNailLineGrop.class.getSimpleName();

    private SceneListener listener;

    private Paint bgPaint;
    private Paint borderPaint;
    private Paint textPaint;

    private String coverText;

    private Context context;
    private Bitmap addBitmap;
    private Bitmap transitionOnBitmap;
    private int addIconWidth;
    private int addIconHeight;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    private Bitmap selectedLeftHandle;
    private Bitmap selectedRightHandle;

    private RectF leftHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();
    /**
     * items, itemRects and transitionRects are parallel lists that setSceneList rebuilds together.
     * onLayout and drawThumbnails index all three by the same position.
     */
    private ArrayList<ThumbNailLineItem> items = new ArrayList<>();
    private ArrayList<RectF> itemRects = new ArrayList<>();

    /**
     * -1 means no item is selected. Handles, the selection border and trim drags require a
     * non-negative value.
     */
    private int selectedIndex = -1;

    private RectF transitionRect = new RectF();
    private RectF selectionRect = new RectF();
    /**
     * Entry i is the tap box of the icon between items i and i+1. It is zeroed while that icon is
     * hidden next to the selection.
     */
    private ArrayList<RectF> transitionRects = new ArrayList<>();

    private boolean hideHandle = false;
    private RectF coverTextBounds = new RectF();

    private int itemHeight;
    private int screenWidth;
    private Rect clipRect = new Rect();

    /**
     * 0 means no drag, 1 a left-handle trim, 2 a right-handle trim, and 3 a long-press reorder.
     */
    private int dragMode = 0;

    /**
     * During a trim this is the handle's pixel travel since touch down. updateTrim then replaces
     * it with the pixel width of the clamped time change, so the layout follows the clamp.
     */
    private float scrollOffset = 0.0f;

    private boolean dragging = false;

    /**
     * Thumbs of the items, taken when a long press starts a reorder. They are swapped while the
     * finger moves and cleared in finishDrag.
     */
    private ArrayList<Bitmap> thumbBitmaps = new ArrayList<>();

    private GestureDetector gestureDetector;

    private Rect drawRect = new Rect();

    private float dragX = 0.0f;
    private int originalIndex = 0;

    /**
     * -100 is a marker meaning the first reorder frame has not been drawn yet. drawDragging
     * replaces it with the left x of the row.
     */
    private int dragStartLeft = -100;

    private boolean mute = false;

    private long touchDownTime = 0L;

    /**
     * Stays false while a left-handle auto-scroll holds scrollOffset at initialOffset, and becomes
     * true once the drag passes that point.
     */
    private boolean scrollSynced = false;

    private float initialOffset = 0.0f;
    /**
     * Ranges from -1 to 1, from the finger's position in the left or right fifth of the screen. 0
     * stops the auto-scroll loop.
     */
    private float edgeSpeed = 0;
    private boolean autoScrolling = false;
    /**
     * Extra measured width added on the left (dragMode 1) or right (dragMode 2) so the clip can
     * grow during a trim without hitting the content edge.
     */
    private int leftPadding = 0;
    private int rightPadding = 0;
    private float touchDownX, touchDownY;
    private int scrollStartX = 0;
    private float dragDeltaX = 0f;
    private float rawStartX = 0f;
    private boolean longPressSelected = false;
    private boolean moved = false;
    private float dragEndX = 0f;
    /**
     * -1 means updateTrim has not written a video range since the last commit, and commitTrim then
     * does nothing.
     */
    private float trimStartBackup = -1;
    private float trimEndBackup = -1;
    /**
     * 记录属于那个触手位置
     */
    private boolean inLeftHandle = false, inRightHandle = false;
    /**
     * Distance from the finger to the dragged clip edge at touch down. Subtracting it lets the
     * centre snap follow the edge rather than the finger.
     */
    private float handleOffset = 0f;
    private boolean vibrated = true;
    public boolean moveLongEnabled = true;
    private PlayerProgressProvider callBack;

    /**
     * Limits vibrateOnce to one vibration per second.
     */
    private long lastVibrateTime = 0L;


    /**
     * 视频片段列表
     */
    private SceneListProvider sceneProvider;


    //处理自动滚动的消息
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Message 31 drives the edge auto-scroll loop. Each pass moves scrollOffset by
            // edgeSpeed * 70 px and queues itself again 50 ms later until edgeSpeed drops to 0 or
            // autoScrolling is cleared.
            if (msg.what == 31) {
                if (autoScrolling) {
                    if (edgeSpeed != 0) {
                        scrollOffset += edgeSpeed * 70;
                        // updateTrim may clear autoScrolling when it clamps, so the next queued
                        // message finds it false and the loop ends.
                        updateTrim();
                        autoScrollHandler.removeMessages(31);
                        autoScrollHandler.sendEmptyMessageDelayed(31, 50);
                    } else {
                        autoScrolling = false;
                    }
                }
            }
            return false;
        }
    });
    private final VirtualVideoManager thumbLoader = new VirtualVideoManager();

    /**
     * Returns true only for a touch that is not dragging and has moved more than 10 px or lasted
     * over 500 ms. onTouchEvent then returns false without passing the event to the gesture
     * detector, leaving the scroll view to handle it.
     */
    private boolean handleMove(MotionEvent event) {
        //处理滑动
        if (dragging) {
            if (vibrated) {
                listener.onLong();
                vibrated = false;
            }
            if (dragMode == 1 || dragMode == 2) {
                // Example with screenWidth 1000: rawX 900 gives (900-800)/200 = 0.5, so each
                // auto-scroll tick moves 35 px. rawX 100 gives 100/200-1 = -0.5.
                if (event.getRawX() > screenWidth / 5f * 4) {
                    edgeSpeed = ((event.getRawX() - screenWidth / 5f * 4) / (screenWidth / 5f));
                } else if (event.getRawX() < screenWidth / 5f) {
                    edgeSpeed = (event.getRawX() / (screenWidth / 5f) - 1);
                } else {
                    edgeSpeed = 0;
                }

                //磁铁吸附
                float offsetAdjust = .0f;
                // screenWidth / 2 is integer division. With width 1080, a realTouchX of 560 falls
                // inside 510..570, so offsetAdjust is -20 and the edge snaps to 540.
                float realTouchX = event.getRawX() - handleOffset;
                //判断是否在中间区域
                if (realTouchX > screenWidth / 2 - 30 && realTouchX < screenWidth / 2 + 30) {
                    //处于中间 +- 30之内,自动回到贴紧中间区域
                    vibrateOnce();
                    offsetAdjust = (screenWidth / 2 - realTouchX);
                }

                dragDeltaX = event.getRawX() - rawStartX;
                // Until the finger has moved more than 10 px, edgeSpeed is forced to 0, so
                // pressing a handle near the screen edge does not start scrolling.
                if (!moved && Math.abs(event.getX() - touchDownX) > 10) {
                    moved = true;
                }
                if (!moved) {
                    edgeSpeed = 0;
                }

                //如果在边缘, 且移动距离超过10, 则自动滑动
                if (edgeSpeed != 0) {
                    if (!autoScrolling) {
                        autoScrolling = true;
                        autoScrollHandler.removeMessages(31);
                        autoScrollHandler.sendEmptyMessage(31);
                    }
                } else {
                    // scrollOffset is the absolute distance from touch down, not an increment.
                    // Each move event recomputes it from touchDownX.
                    scrollOffset = event.getX() - touchDownX + offsetAdjust;
                    autoScrolling = false;
                    updateTrim();
                }

            } else if (dragMode == 3) {
                dragX = event.getX();
                if (dragging) {
                    float halfThumb = (float) DimensionConfig.thumbWidth / 2;
                    // One swap per move event once the finger passes half a thumb width. With
                    // thumbWidth 100 and touchDownX 300, dragX 360 swaps with the next bitmap and
                    // moves touchDownX to 400, so the next swap needs the finger past 450.
                    if (Math.abs(dragX - touchDownX) > halfThumb) {
                        if (selectedIndex >= 0 && selectedIndex < thumbBitmaps.size()) {
                            if (dragX > touchDownX && selectedIndex < thumbBitmaps.size() - 1) {
                                // Java evaluates the arguments left to right, so this swaps the
                                // old index with old+1 and leaves selectedIndex at old+1.
                                Collections.swap(thumbBitmaps, selectedIndex, ++selectedIndex);
                                touchDownX += DimensionConfig.thumbWidth;
                            } else if (dragX < touchDownX && selectedIndex > 0) {
                                Collections.swap(thumbBitmaps, selectedIndex, --selectedIndex);
                                touchDownX -= DimensionConfig.thumbWidth;
                            }
                        }
                    }
                    invalidate();
                }
            }
        } else {
            //如果手指下滑或上滑,移动超过10个像素,则认为不需要handler拦截事件,有scrollview本身拦截事件即可
            if (Math.abs(event.getX() - touchDownX) > 10 ||
                    Math.abs(event.getY() - touchDownY) > 10 ||
                    System.currentTimeMillis() - touchDownTime > 500) {
                listener.getScroll().setIntercept(true);
                return true;
            }
        }
        return false;
    }


    /**
     * 更新修剪
     */
    private void updateTrim() {
        if (selectedIndex >= 0 && selectedIndex < sceneProvider.getSceneList().size()) {
            //不同步,且已经开始对齐了切换,就是拉超出边缘
            if (leftPadding > 0 && !scrollSynced) {
                //如果当前scrollOffset大于初始值,则说明已经超过了初始值,需要同步
                //如果往左拉超过了初始值,需要同步, 或者往右拉超过了初始值,需要同步
                if (Math.abs(scrollOffset) < Math.abs(initialOffset)) {//还没有到达可以同步的点
                    // While the drag has not yet passed the offset recorded when auto-scroll
                    // began, scrollOffset is pinned there and the scroll view is held at the
                    // matching position.
                    scrollOffset = initialOffset;
                    listener.getScroll().scrollTo((int) (scrollStartX - dragDeltaX + leftPadding + scrollOffset), 0);
                } else {
                    scrollSynced = true;
                }
            }

            // Pixels divided by thumbWidth and multiplied by scale give a time change in the same
            // unit as trimStart. The detour through an int of milliseconds drops sub-millisecond
            // parts.
            float millis = MediaUtils.toSeconds((int) (scrollOffset /
                    DimensionConfig.thumbWidth * MediaUtils.toMillis(DimensionConfig.scale)));

            // editingMedia is the copy taken at ACTION_DOWN, so each pass works from the range as
            // it was at touch down, not from the previous pass's result.
            if (editingMedia.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                //视频时间回调
                float mMinTrimStartTime = editingMedia.getTrimStart();
                float trimEnd = editingMedia.getTrimEnd();
                boolean reachEdge = false;
                if (dragMode == 1) {//视频时间左控制
                    // Example with scale 1, thumbWidth 100, trimStart 2 and trimEnd 10: -300 px
                    // gives -1, which clamps to 0 and sets scrollOffset to -200. +900 px gives 11,
                    // which clamps to 9.9 (reachEdge) and sets scrollOffset to 790.
                    mMinTrimStartTime = editingMedia.getTrimStart() + millis;
                    if (mMinTrimStartTime <= 0) {
                        autoScrolling = false;
                        mMinTrimStartTime = 0;
                    } else if (mMinTrimStartTime >= editingMedia.getTrimEnd() - 0.1) {
                        reachEdge = true;
                        mMinTrimStartTime = (float) (editingMedia.getTrimEnd() - 0.1);
                    }
                    scrollOffset = (mMinTrimStartTime - editingMedia.getTrimStart()) / DimensionConfig.scale * DimensionConfig.thumbWidth;
                    if (reachEdge) {
                        if (autoScrolling) {
                            //在边界
                            scrollOnEdge(true);
                        }
                        autoScrolling = false;
                    }
                    listener.onSeek((int) (mMinTrimStartTime * 1000));
                } else if (dragMode == 2) {//视频时间右控制
                    // The end may grow up to getIntrinsicDuration and shrink to 0.1 above the
                    // start. With intrinsic 12 and trimEnd 10, +300 px clamps to 12 and sets
                    // scrollOffset to 200.
                    trimEnd = editingMedia.getTrimEnd() + millis;

                    if (trimEnd >= editingMedia.getIntrinsicDuration()) {
                        reachEdge = true;
                        trimEnd = editingMedia.getIntrinsicDuration();
                    } else if (trimEnd <= editingMedia.getTrimStart() + 0.1) {
                        trimEnd = (float) (editingMedia.getTrimStart() + 0.1);
                        autoScrolling = false;
                    }

                    scrollOffset = (trimEnd - editingMedia.getTrimEnd()) / DimensionConfig.scale * DimensionConfig.thumbWidth;
                    if (reachEdge) {
                        if (autoScrolling) {
                            //在边界
                            scrollOnEdge(false);
                        }
                        autoScrolling = false;
                    }
                    listener.onSeek((int) (trimEnd * 1000));
                }
                // Only this video branch sets the backups, so commitTrim returns early after an
                // image trim.
                trimStartBackup = mMinTrimStartTime;
                trimEndBackup = trimEnd;
                // The new range goes to the live scene's first media, not to the editingMedia
                // copy.
                sceneProvider.getSceneList().get(selectedIndex).getAllMedia().get(0).setTimeRange(mMinTrimStartTime, trimEnd);
            } else {
                //图片时长回调
                //图片时间回调
                float mMinTrimStartTime = 0.0f;
                boolean reachEdge = false;
                if (dragMode == 1) {
                    // For images the left handle works on duration: moving it right (positive
                    // time) shortens the image. The result is clamped to 0.1–30.
                    mMinTrimStartTime = editingMedia.getIntrinsicDuration() - millis;
                    if (mMinTrimStartTime <= 0.1) {//最短也是0.1s
                        autoScrolling = false;
                        mMinTrimStartTime = 0 + 100 / 1000f;
                    } else if (mMinTrimStartTime >= 30f) {
                        reachEdge = true;
                        mMinTrimStartTime = 30f;
                    }
                    // The sign is flipped so that a shortening left drag keeps a positive offset.
                    // A 5 s image dragged 100 px at scale 1 and thumbWidth 100 becomes 4 s with
                    // scrollOffset 100.
                    scrollOffset = -(mMinTrimStartTime - editingMedia.getIntrinsicDuration()) / DimensionConfig.scale * DimensionConfig.thumbWidth;
                    if (reachEdge) {
                        if (autoScrolling) {
                            //在边界
                            scrollOnEdge(true);
                        }
                        autoScrolling = false;
                    }
                } else {
                    // The right handle adds the time change to the duration, with the same 0.1–30
                    // clamp but the edge cases reversed.
                    mMinTrimStartTime = editingMedia.getIntrinsicDuration() + millis;
                    if (mMinTrimStartTime <= 0.1) {//最短也是0.1s
                        reachEdge = true;
                        mMinTrimStartTime = 0 + 100 / 1000f;
                    } else if (mMinTrimStartTime >= 30f) {
                        autoScrolling = false;
                        mMinTrimStartTime = 30f;
                    }
                    scrollOffset = (mMinTrimStartTime - editingMedia.getIntrinsicDuration()) / DimensionConfig.scale * DimensionConfig.thumbWidth;
                    if (reachEdge) {
                        if (autoScrolling) {
                            //在边界
                            scrollOnEdge(false);
                        }
                        autoScrolling = false;
                    }
                }
                if (dragMode == 1) {
                    float trimStartOffset = (sceneProvider.getSceneList().get(selectedIndex).getAllMedia()
                            .get(0).getIntrinsicDuration() - mMinTrimStartTime) / DimensionConfig.scale
                            * DimensionConfig.thumbWidth;
                    items.get(selectedIndex).setImageTrimDistance(trimStartOffset);
                }
                sceneProvider.getSceneList().get(selectedIndex).getAllMedia().get(0).setIntrinsicDuration(mMinTrimStartTime);
            }
            // The first auto-scroll of a left-handle drag that has padding tells the host about
            // the padding, records initialOffset, and waits at that offset until the drag passes
            // it.
            if (autoScrolling && initialOffset == 0 && dragMode == 1) {
                if (leftPadding != 0) {
                    listener.onLeft(leftPadding);
                    scrollSynced = false;
                    initialOffset = scrollOffset;
                }
            }
            if (autoScrolling && scrollSynced) {
                // Scrolls to the touch-down scroll position plus the clamped offset minus the
                // finger's raw travel, moved by the left padding.
                int offset = (int) (scrollStartX + scrollOffset - dragDeltaX + leftPadding);
                listener.getScroll().scrollToPosition(offset, false);
            }

            // Rebinds the selected item to its changed scene, and requestLayout re-measures the
            // strip's width.
            refreshSelectedItem();
        }
    }

    /**
     * 裁剪结束提交
     */
    private void commitTrim() {
        //说明没有处理过, 不需要裁剪
        if (trimStartBackup == -1 || trimEndBackup == -1) {
            return;
        }
        // If the scene's tag is an ExtSceneParam whose getBgBlur() is not -1 and a background
        // exists, the first media's clip rect and the backed-up range are copied onto that
        // background.
        if (selectedIndex >= 0 && selectedIndex <= sceneProvider.getSceneList().size() - 1) {
            Scene scene = sceneProvider.getSceneList().get(selectedIndex);
            Object object = scene.getTag();
            if (object instanceof ExtSceneParam) {
                ExtSceneParam param = (ExtSceneParam) object;
                MediaObject mediaObject = scene.getBackground();
                if (param.getBgBlur() != -1 && mediaObject != null){
                    mediaObject.setClipRectF(scene.getAllMedia().get(0).getClipRectF());
                    mediaObject.setTimeRange(trimStartBackup, trimEndBackup);
                    scene.setBackground(mediaObject);
                }
            }
        }

        // Resets both markers so that the next touch release without a video trim returns early.
        trimStartBackup = trimEndBackup = -1;
    }

    /**
     * Draws the reorder drag from the bitmap snapshots: the other thumbs in a row with 10 px gaps,
     * and the dragged one centred on dragX with a border.
     */
    private void drawDragging(Canvas canvas) {
        Bitmap curBitmap = thumbBitmaps.get(selectedIndex);
        if (curBitmap == null) {
            Log.e(logTag, "mBitmaps.size()==>" + thumbBitmaps.size());
            return;
        }
        int left = (int) (dragX - curBitmap.getWidth() / 2);
        int right = (int) (dragX + curBitmap.getWidth() / 2);
        // First frame: the other thumbs are laid outward from the dragged one at its current
        // position, and dragStartLeft records where the row starts. With selectedIndex 0 it keeps
        // the dragged thumb's own left.
        if (dragStartLeft == -100) {
            dragStartLeft = left;
            for (int i = selectedIndex - 1; i >= 0; i--) {
                left -= 10;
                Bitmap bitmap1 = thumbBitmaps.get(i);
                if (bitmap1 == null) {
                    Log.e(logTag, "mBitmaps.size()==>" + thumbBitmaps.size());
                    return;
                }
                drawRect.set(left - bitmap1.getWidth(), 0, left, bitmap1.getHeight());
                left -= bitmap1.getWidth();
                dragStartLeft = left;
                canvas.drawBitmap(bitmap1, null, drawRect, null);
            }
            for (int i = selectedIndex + 1; i < thumbBitmaps.size(); i++) {
                right += 10;
                Bitmap bitmap1 = thumbBitmaps.get(i);
                drawRect.set(right, 0, right + bitmap1.getWidth(), bitmap1.getHeight());
                right += bitmap1.getWidth();
                canvas.drawBitmap(bitmap1, null, drawRect, null);
            }
        } else {
            // Later frames lay every thumb from dragStartLeft to the right and leave an empty slot
            // at selectedIndex, so the row follows the swapped order while the dragged thumb
            // floats.
            int totalWidth = dragStartLeft;
            for (int i = 0; i < thumbBitmaps.size(); i++) {
                if (i == selectedIndex) {
                    totalWidth += curBitmap.getWidth() + 10;
                } else {
                    Bitmap bitmap1 = thumbBitmaps.get(i);
                    drawRect.set(totalWidth, 0, totalWidth + bitmap1.getWidth(), bitmap1.getHeight());
                    totalWidth += bitmap1.getWidth() + 10;
                    canvas.drawBitmap(bitmap1, null, drawRect, null);
                }
            }
        }
        Bitmap curDragBitmap = thumbBitmaps.get(selectedIndex);
        int dragL = (int) (dragX - curDragBitmap.getWidth() / 2);
        int dragR = (int) (dragX + curDragBitmap.getWidth() / 2);
        // The dragged thumb is drawn last so it sits on top, outlined with the 8 px white
        // borderPaint stroke.
        drawRect.set(dragL, 0, dragR, curDragBitmap.getHeight());
        canvas.drawBitmap(curDragBitmap, null, drawRect, null);
        canvas.drawRect(drawRect, borderPaint);
    }

    /**
     * 绘制缩略图
     *
     * @param canvas 画布
     */
    private void drawThumbnails(Canvas canvas) {
        // Draws transition icons between the items, then the selection border and trim handles
        // over the children. It does nothing until the scene list, items and transitionRects all
        // have the same size.
        final List<Scene> scenes = sceneProvider != null ?
                sceneProvider.getSceneList() : null;
        if (scenes == null) {
            return;
        }
        if (scenes.size() != items.size() || scenes.size() != transitionRects.size()) {
            return;
        }
        //画过渡效果
        for (int i = 0; i < items.size() - 1; i++) {
            // Icons on both edges of the selected item are hidden and their tap boxes zeroed. With
            // selectedIndex 2, the icons at boundaries 1 and 2 are skipped.
            if (selectedIndex != i && (selectedIndex - 1) != i) {
                // Each icon is centred horizontally on item i's right edge and vertically in
                // itemHeight.
                float vPadLeft = itemRects.get(i).right - addIconWidth / 2;
                float vPadRight = itemRects.get(i).right + addIconWidth / 2;
                float itemCenterHeighth = (itemHeight - addIconHeight) / 2;
                float addBottom = (itemHeight + addIconHeight) / 2;
                transitionRect.set(vPadLeft, itemCenterHeighth, vPadRight, addBottom);
                if (scenes != null) {
                    final Transition transition = scenes.get(i).getTransition();
                    // An empty icon is shown when the scene has no transition or one of type
                    // TRANSITION_NULL; otherwise the active icon is shown.
                    if (transition == null || transition.getType() == TransitionType.TRANSITION_NULL) {
                        canvas.drawBitmap(addBitmap, null, transitionRect, null);
                    } else {
                        canvas.drawBitmap(transitionOnBitmap, null, transitionRect, null);
                    }
                }
                transitionRects.get(i).set(transitionRect);
            } else {
                transitionRects.get(i).set(0, 0, 0, 0);
            }
        }
        //如果当前正在选择某一项
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            return;
        }
        //绘制选中框
        RectF selItem = itemRects.get(selectedIndex);
        // The border is 4 px inside the view's top and bottom and reaches 4 px past each side of
        // the item.
        int bottom = getHeight() - 4;
        selectionRect.set(selItem.left - 4, 4, selItem.right + 4, bottom);

        //画白色边框
        canvas.drawRect(new RectF(selectionRect), borderPaint);

        if (!hideHandle && !(hasAddItem() && selectedIndex == items.size() - 1)) {
            // The handles sit 8 px outside the item's left and right edges. Their rects are stored
            // for the hit tests in resetTouch on the next touch.
            float leftX = selItem.left - leftHandleBitmap.getWidth() - 8;
            leftHandleRect.set(leftX, 0, leftX + leftHandleBitmap.getWidth(), getHeight());
            canvas.drawBitmap(dragging && dragMode == 1 ? selectedLeftHandle : leftHandleBitmap,
                    null, leftHandleRect, null);

            float rightX = selItem.right + 8;
            rightHandleRect.set(rightX, 0, rightX + rightHandleBitmap.getWidth(), getHeight());
            canvas.drawBitmap(dragging && dragMode == 2 ? selectedRightHandle : rightHandleBitmap,
                    null, rightHandleRect, null);
        }
    }

    /**
     * Returns false, so every hasAddItem() check in this class takes the branch that counts all
     * items.
     */
    private boolean hasAddItem() {
        return false;
    }

    /**
     * Nudges the scroll view 20 px past the clamped position (+20 when left is true, -20
     * otherwise) while an auto-scroll hits a trim limit.
     */
    private void scrollOnEdge(boolean left) {
        int offset = (int) (scrollStartX + scrollOffset - dragDeltaX + leftPadding);
        listener.getScroll().scrollToPosition(left ?
                offset + 20 : offset - 20, false);
    }


    public ThumbNailLineGrop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads the screen width once; layout, edge speed and snapping all use this value. It also
     * decodes the icon bitmaps and sets up the paints and the gesture detector.
     */
    private void init(Context context) {
        this.context = context;
        screenWidth = CoreUtils.getMetrics().widthPixels;
        itemHeight = DimensionConfig.thumbHeight;
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_transition_add);
        transitionOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_transition_on);

        addIconWidth = addBitmap.getWidth();
        addIconHeight = addBitmap.getHeight();
        BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_enable_mute);
        BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_unable_mute);

        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);
        selectedLeftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_left);
        selectedRightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ve_hand_right);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.vepub_bg_edit_menu));
        bgPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(8.0f);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(CoreUtils.dip2px(getContext(), 8));
        textPaint.setStyle(Paint.Style.FILL);
        coverText = getContext().getString(R.string.cover);
        Rect rect = new Rect();
        textPaint.getTextBounds(coverText, 0, coverText.length(), rect);
        coverTextBounds.set(rect);

        // GestureHandler receives every event that onTouchEvent passes on, and handles long press,
        // tap and fling.
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
    }


    /**
     * 刷新缩略图
     */
    private void refreshThumbs() {
        updateItemTimes();
    }

    /**
     * Vibrates at most once per second. When it does vibrate, or finds no vibrator service, it
     * also stops auto-scrolling.
     */
    private void vibrateOnce() {
        if (System.currentTimeMillis() - lastVibrateTime < 1000) {
            return;
        }
        lastVibrateTime = System.currentTimeMillis();
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            autoScrolling = false;
            return;
        }
        MediaUtils.vibrate(getContext());
        autoScrolling = false;
    }

    /**
     * Loads thumbnails for the scenes through the shared thumbLoader that every item receives,
     * then refreshes the item times when loading completes.
     */
    private void setThumbNail(List<Scene> sceneList) {
        thumbLoader.loadScenes(context, sceneList, () -> refreshThumbs());
    }

    /**
     * Clears the per-gesture state on ACTION_DOWN. Handle hit tests use the handle rects from the
     * last draw and run only while an item is selected.
     */
    private void resetTouch(MotionEvent event) {
        dragMode = 0;//默认无拖动模式
        inLeftHandle = false;//初始化是不在左边控件之中
        inRightHandle = false;//初始化是不在右边的控件之中
        dragging = false;//是否处于拖动状态
        touchDownX = event.getX();//本次接触的x轴坐标
        touchDownY = event.getY();//本次接触的y轴坐标
        originalIndex = selectedIndex;//这个section是原来的index
        dragStartLeft = -100;//拖拽开始初始左边的位置  标志位
        leftPadding = 0;//左边的偏移量  0
        touchDownTime = System.currentTimeMillis();
        longPressSelected = false;//长按选中  默认没有
        moved = false;//是否触发move的事件 ，默认为false  没有触发
        // Requires the listener and its scroll view, which onTouchEvent has already checked for
        // the listener.
        scrollStartX = listener.getScroll().getScrollX();//滚动的起始位置的x轴坐标
        scrollOffset = 0;//滚动的偏移量为0
        dragDeltaX = 0;//拖动增量为0
        autoScrolling = false;//自动滚动标志位 ，false未开启
        rawStartX = event.getRawX();//本次触摸的原始x轴坐标
        dragEndX = 0;//终点拖拽到的x轴坐标  为0
        rightPadding = 0;//右边的偏移量  为0
        initialOffset = 0;//初始偏移量
        float rawX = event.getRawX();//原始的x轴坐标
        //没有选中任何一项
        if (selectedIndex == -1) {
            return;
        }

        if (leftHandleRect.contains(touchDownX, touchDownY)) {//判断按中的控件是不是左边的裁剪控件
            inLeftHandle = true;//是左边的控件
        } else {//不是左边的控件
            inLeftHandle = false;
        }
        //判断按中的控件是不是右边的裁剪控件
        if (rightHandleRect.contains(touchDownX, touchDownY)) {
            inRightHandle = true;//是右边的控件
        } else {//不是的话
            inRightHandle = false;
        }
    }


    /**
     * 完成拖拽
     */
    public void finishDrag() {
        dragEndX = 0;
        rightPadding = 0;
        autoScrolling = false;
        if (dragMode != 0 && dragging) {
            if (dragMode == 1) {
                // Removes the left padding from the scroll position before it is set to 0, so the
                // content does not jump when the strip shrinks back.
                listener.getScroll().scrollTo(listener.getScroll().getScrollX() - leftPadding, 0);
                leftPadding = 0;
                listener.onLeft(leftPadding);
                listener.onUp(true, selectedIndex);
                dragMode = 0;
                refreshSelectedItem();
            } else if (dragMode == 2) {
                listener.onUp(false, selectedIndex);
                dragMode = 0;
                refreshSelectedItem();
            } else if (dragMode == 3) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setVisibility(View.VISIBLE);
                }
                thumbBitmaps.clear();
                dragMode = 0;
                dragging = false;
                if (originalIndex != selectedIndex) {
                    if (originalIndex > selectedIndex) {
                        // Bubbles the moved item and its scene by adjacent swaps. For original 3
                        // and selected 1, the swaps (3,2) and (2,1) move it to index 1 and shift
                        // the others right.
                        for (int i = originalIndex; i > selectedIndex; --i) {
                            if (i > 0) {
                                Collections.swap(items, i, i - 1);
                                Collections.swap(sceneProvider.getSceneList(), i, i - 1);
                            }
                        }
                    } else {
                        for (int i = originalIndex; i < selectedIndex; ++i) {
                            if (i < 0) {
                                return;
                            }
                            Collections.swap(items, i, i + 1);
                            Collections.swap(sceneProvider.getSceneList(), i, i + 1);
                        }
                    }

                    //重新排序之后,需要重新调整转场效果的时长
                    List<Scene> drafts = listener.getSceneList();
                    float offset = 0.0f;
                    for (int i = 0; i < drafts.size() - 1; i++) {
                        Scene scene = drafts.get(i);
                        Transition transition = scene.getTransition();
                        if (transition != null) {
                            float draDuration = transition.getDuration();
                            float duration = scene.getDuration() - offset;

                            if (draDuration > duration) {
                                transition.setDuration(duration);
                                draDuration = transition.getDuration();
                            }
                            if (hasAddItem() && i == drafts.size() - 2) {
                                if (1.0f < draDuration) {
                                    transition.setDuration(1);
                                    offset = transition.getDuration();
                                } else {
                                    offset = draDuration;
                                }
                            } else {
                                float nDuration = drafts.get(i + 1).getDuration();
                                if (nDuration < draDuration * 2) {
                                    transition.setDuration(nDuration / 2);
                                    offset = transition.getDuration();
                                } else {
                                    offset = draDuration;
                                }
                            }
                        } else {
                            offset = 0.0f;
                        }
                    }

                    // Re-adds the children in their new order so that child index, items and
                    // itemRects match again before layout, then reloads thumbnails for the new
                    // order.
                    removeAllViews();
                    for (int i = 0; i < items.size(); i++) {
                        addView(items.get(i));
                    }
                    setThumbNail(listener.getSceneList());
                    listener.onUp(true, selectedIndex);
                    refreshSelectedItem();
                } else {
                    invalidate();
                }
            }
        }
        scrollOffset = 0;
        if (longPressSelected) {
            selectedIndex = -1;
            longPressSelected = false;
        }
        dragging = false;
        dragStartLeft = -100;
        leftPadding = 0;
    }

    /**
     * Needs the listener set, but reads the scene from sceneProvider.
     */
    public void refreshSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            if (listener != null) {
                List<Scene> draftInfoList = sceneProvider.getSceneList();
                items.get(selectedIndex).bindScene(draftInfoList.get(selectedIndex));
                requestLayout();
                invalidate();
            }
        }
    }


    /**
     * For each item, computes how far the screen centre lies past its left edge as a time, clamped
     * at 0. It also passes running start and play totals: 3000 per static image, otherwise the
     * intrinsic duration in ms. It stops if the counts disagree.
     */
    public void updateItemTimes() {
        if (listener == null) {
            return;
        }
        List<Scene> draftInfoList = listener.getSceneList();
        if (draftInfoList == null || draftInfoList.size() <= 0 || items.size() != draftInfoList.size()) {
            return;
        }
        if (listener != null && listener.getScroll() != null) {
            // Example with scrollX 500 and screenWidth 1080: the centre is at 1040 in content
            // coordinates. For an item at left 940 with thumbWidth 100, startTime is one scale's
            // worth of ms.
            float screenCenterOnScreen = listener.getScroll().getScrollX() + screenWidth / 2.0f;//屏幕中心在滚动内容中的位置
            int scalePerPic = MediaUtils.toMillis(DimensionConfig.scale);
            int totalStartTime = 0;
            int totalPlayTime = 0;
            int i = 0;
            while (i < itemRects.size()) {
                if (i >= items.size()) {
                    break;
                }
                int startTime = (int) Math.max((screenCenterOnScreen - itemRects.get(i).left) /
                        DimensionConfig.thumbWidth * scalePerPic, 0);
                items.get(i).updateVisibleThumbs(startTime, totalStartTime, totalPlayTime);
                MediaObject mediaObject = draftInfoList.get(i).getAllMedia().get(0);
                if (MediaUtils.isStaticImage(mediaObject)) {
                    totalStartTime += 3000;
                } else {
                    totalStartTime += MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
                }
                totalPlayTime += MediaUtils.toMillis(mediaObject.getDuration());
                i++;
            }
        }
    }

    /**
     * Public entry that recomputes the item times, for example after the scroll position changes.
     */
    public void refreshItemTimes() {
        updateItemTimes();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Fills the band between the half-screen margins, where the children sit, with the menu
        // background colour. It is inset 6 px at each end.
        clipRect.set(screenWidth / 2 + 6, 0, getWidth() - 6 - screenWidth / 2, getHeight());
        canvas.drawRect(clipRect, bgPaint);
        super.dispatchDraw(canvas);
        //拖动排序的时候，用了孩子的bitmap
        if (dragging && thumbBitmaps.size() > 0 && selectedIndex >= 0 && selectedIndex < thumbBitmaps.size()) {
            drawDragging(canvas);
        } else {
            drawThumbnails(canvas);
        }
    }

    public int getIndex() {
        return selectedIndex;
    }

    /**
     * Returns width, height, the left margin before the first item, and the right margin after the
     * last. itemRects must be non-empty, or get(0) throws.
     */
    public int[] getViewSize() {
        int[] sizes = new int[4];
        sizes[0] = getWidth();
        sizes[1] = getHeight();
        sizes[2] = (int) itemRects.get(0).left;
        sizes[3] = getWidth() - (int) itemRects.get(itemRects.size() - 1).right;
        return sizes;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        int childLeft = screenWidth / 2;
        if (dragMode == 1) {
            childLeft = Math.round(childLeft + scrollOffset);
        }
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int cudWidth = childView.getMeasuredWidth();
            int childR;
            if (selectedIndex == i && dragEndX != 0) {
                childR = (int) dragEndX;
                childView.layout(childLeft, 0, childR, itemHeight);
                itemRects.get(i).set(childLeft, 0, childR, itemHeight);
                childLeft = childR;
            } else {
                childR = childLeft + cudWidth;
                childView.layout(childLeft, 0, childR, itemHeight);
                itemRects.get(i).set(childLeft, 0, childR, itemHeight);
                childLeft = childR;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int cWidth = 0;
        int cHeight = 0;
        int cMaxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            cWidth += childView.getMeasuredWidth();
            cHeight = childView.getMeasuredHeight();
            cMaxHeight = Math.max(cMaxHeight, cHeight);
            //记录占用宽高
        }
        cWidth += screenWidth;
        itemHeight = cMaxHeight;
        int w = cWidth;
        int h = cMaxHeight;

        if (dragMode == 1) {
            w = (int) (cWidth + scrollOffset) + leftPadding;
        } else if (dragMode == 2) {
            w = cWidth + rightPadding;//宽度加上右边的偏移量
        }
        setMeasuredDimension(w, h);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //点击了其他的按钮，不走下面的handle点击事件
        if (listener == null || listener.isShowMenu()) {
            return false;
        }
        final int action = event.getAction();
        if (event.getPointerCount() != 1) {
            return false;
        }

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                resetTouch(event);
                //还没有按住开始直接点到左右手柄的控件
                if (!dragging && inLeftHandle || inRightHandle) {
                    scrollSynced = true;
                    dragEndX = 0;
                    if (inLeftHandle && selectedIndex != -1) {
                        dragMode = 1;
                        // A left trim keeps the item's right edge at its current x through
                        // dragEndX in onLayout.
                        dragEndX = itemRects.get(selectedIndex).right;
                        MediaObject mediaObject = sceneProvider.getSceneList().get(selectedIndex).getAllMedia().get(0);
                        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                            int pMaxDuration = MediaUtils.toMillis(30.0f);
                            // Left padding for an image is the width of 30 s of time. For a video
                            // it is the width of the trimmed-off start plus one screen, so the
                            // start can be pulled back to 0.
                            leftPadding = (int) (pMaxDuration / (MediaUtils.toMillis(DimensionConfig.scale) + 0f) * DimensionConfig.thumbWidth);
                        } else {
                            leftPadding = (int) (MediaUtils.toMillis(mediaObject.getTrimStart()) /
                                    (MediaUtils.toMillis(DimensionConfig.scale) + 0f) * DimensionConfig.thumbWidth) + screenWidth;
                        }
                        // Works out to touchDownX minus the item's left edge, since the handle's
                        // right edge is 8 px left of the item.
                        handleOffset = touchDownX - leftHandleRect.right - 8;
                    } else if (inRightHandle && selectedIndex != -1) {
                        dragMode = 2;
                        MediaObject mediaObject = sceneProvider.getSceneList().get(selectedIndex).getAllMedia().get(0);
                        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                            int pMaxDuration = MediaUtils.toMillis(30.0f - mediaObject.getIntrinsicDuration());
                            rightPadding = (int) (pMaxDuration / (MediaUtils.toMillis(DimensionConfig.scale) + 0f) * DimensionConfig.thumbWidth);
                        } else {
                            rightPadding = (int) (MediaUtils.toMillis(mediaObject.getIntrinsicDuration() -
                                    mediaObject.getTrimEnd()) /
                                    (MediaUtils.toMillis(DimensionConfig.scale) + 0f) * DimensionConfig.thumbWidth);
                        }
                        // Right padding is the width of the time still free on the right (up to 30
                        // s for images, the trimmed tail for videos) plus one screen.
                        rightPadding += screenWidth;
                        refreshSelectedItem();
                        handleOffset = touchDownX - rightHandleRect.left + 8;
                    }
                    // A copy of the scene is taken, so updateTrim's base values stay fixed while
                    // it writes to the live scene.
                    editingMedia = sceneProvider.getSceneList().get(selectedIndex).copy().getAllMedia().get(0);
                    dragging = true;
                    vibrated = true;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                commitTrim();
                finishDrag();
                performClick();
                break;

            case MotionEvent.ACTION_MOVE: {
                if (handleMove(event)) {
                    return false;
                }
            }
            break;

            default:
                break;
        }
        // The detector gets every event except moves that handleMove has handed to the scroll
        // view.
        return gestureDetector.onTouchEvent(event);
    }

    private MediaObject editingMedia;//开始拖动手柄时片段媒体的副本

    /**
     * The callback is passed to items created afterwards in setSceneList; existing items keep the
     * one they were given.
     */
    public void setCallBack(PlayerProgressProvider callBack) {
        this.callBack = callBack;
    }

    public void setHideHandle(boolean hide) {
        hideHandle = hide;
        invalidate();
    }

    /**
     * Each item is told whether it is selected and whether the item before it is. A non-negative
     * index shows the handles again.
     */
    public void setIndex(int index) {
        this.selectedIndex = index;
        if (selectedIndex != -1) {
            hideHandle = false;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelect(selectedIndex == i, (i > 0) && (selectedIndex == i - 1));
        }
        invalidate();
    }

    public void setListener(SceneListener listener) {
        this.listener = listener;
    }

    public void setMoveLong(boolean isMoveLong) {
        this.moveLongEnabled = isMoveLong;
    }

    public void setMute(boolean isMute) {
        this.mute = isMute;
        for (ThumbNailLineItem item : items) {
            item.setMute(mute);
            item.invalidate();
        }
        invalidate();
    }

    /**
     * Rebuilds every child and both rect lists from the scenes, then starts loading thumbnails. A
     * null list leaves the strip empty.
     */
    public void setSceneList(List<Scene> sceneList) {
        items.clear();
        itemRects.clear();
        transitionRects.clear();
        removeAllViews();

        if (sceneList == null) {
            Log.e(logTag, "setSceneList: list is null ");
            return;
        }

        int totalStartTime = 0;
        int totalPlayTime = 0;

        for (int i = 0; i < sceneList.size(); i++) {
            ThumbNailLineItem item = new ThumbNailLineItem(context, null, thumbLoader, callBack);
            Scene scene = sceneList.get(i);
            item.setScene(scene);
            // Each item gets the totals accumulated before it, the same way updateItemTimes
            // accumulates them.
            item.setTimeInfo(totalStartTime, totalPlayTime);
            MediaObject mediaObject = scene.getAllMedia().get(0);
            if (MediaUtils.isStaticImage(mediaObject)) {
                totalStartTime += 3000;
            } else {
                totalStartTime += MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
            }
            totalPlayTime += MediaUtils.toMillis(mediaObject.getDuration());
            items.add(item);
            itemRects.add(new RectF());
            transitionRects.add(new RectF());
            addView(item);
        }
        setThumbNail(sceneList);
        invalidate();
    }

    /**
     * 设置视频列表数据
     *
     * @param sceneProvider scene
     */
    public void setVideoHandleListener(SceneListProvider sceneProvider) {
        this.sceneProvider = sceneProvider;
    }

    /**
     * Turns the raw events from onTouchEvent into long-press reordering, tap selection and fling
     * hand-off.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent ev) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            listener.getScroll().setIntercept(true);//开启拦截,事件不会再下发给下面的child
            return super.onFling(e1, e2, velocityX, velocityY);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);


            //如果handle隐藏，则不处理长按事件
            if (hideHandle) {
                return;
            }

            //如果没有处于选中状态,长按选中一项
            if (selectedIndex == -1) {

                //寻找选中的Item
                int x = (int) e.getX();
                int y = (int) e.getY();

                //处理长按选中item的逻辑
                int i = 0;
                int count = hasAddItem() ? itemRects.size() - 1 : itemRects.size();
                for (; i < count; i++) {
                    RectF selectedItemRect = itemRects.get(i);
                    if (selectedItemRect.contains(x, y)) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex != -1) {
                    dragMode = 3;
                    dragging = true;
                    longPressSelected = true;
                    originalIndex = selectedIndex;
                    dragX = touchDownX;

                    // The items are hidden and their thumbs captured in order, so drawDragging can
                    // show and swap them instead of the real views.
                    thumbBitmaps.clear();
                    //隐藏子项,改为绘制其缩略图
                    int tSize = hasAddItem() ? items.size() - 1 : items.size();
                    for (i = 0; i < tSize; i++) {
                        ThumbNailLineItem timelineItem = items.get(i);
                        thumbBitmaps.add(timelineItem.getThumb());
                        timelineItem.setVisibility(View.GONE);
                    }
                    postInvalidate();
                    vibrateOnce();
                }
            } else {
                // With a selection, a long press only resumes dragging a mode that ACTION_DOWN or
                // an earlier long press has already set.
                if (!moveLongEnabled) {
                    return;
                }
                // Let's see if we want to go into dragging mode; then show the thumbnails, and vibrate to indicate the new state
                if (dragMode == 0) {
                    return;
                }
                if (dragMode == 3) {

                    int count = hasAddItem() ? items.size() - 1 : items.size();
                    for (int i = 0; i < count; i++) {
                        ThumbNailLineItem childView = items.get(i);
                        thumbBitmaps.add(childView.getThumb());
                        childView.setVisibility(View.GONE);
                    }
                }
                //处理长按开启拖动
                dragging = true;
                vibrated = true;//是否震动提示
                postInvalidate();
                vibrateOnce();
            }
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();

            for (int i = 0; i < itemRects.size() && i < transitionRects.size(); i++) {
                RectF rectF = transitionRects.get(i);
                if (rectF.contains(x, y)) {
                    listener.onTransition(i);
                    selectedIndex = -1;
                    invalidate();
                    break;
                } else if (itemRects.get(i).contains(x, y)) {

                    if (hideHandle || selectedIndex != i) {
                        selectedIndex = i;
                    } else {
                        selectedIndex = -1;
                    }
                    hideHandle = false;
                    listener.onScene(selectedIndex);

                    for (int j = 0; j < items.size(); j++) {
                        ThumbNailLineItem bItem = items.get(j);
                        bItem.setSelect(selectedIndex == j, (j > 0) && (selectedIndex == j - 1));
                    }
                    invalidate();
                    break;
                }
            }
            return true;
        }
    }
}
