/*
 * Shows a video's frames as a horizontally scrolling strip of thumbnails, with a fixed indicator
 * at the horizontal centre of the screen, and converts between scroll position and playback time
 * in milliseconds. The container is padded by half the screen width on both sides, so scroll
 * offset 0 puts the strip's first pixel under the indicator, and scroll x maps to time x /
 * pixelsPerUnit. loadThumbnails has to run before any progress conversion works: it sets
 * pixelsPerUnit and totalWidth on a worker thread and posts view changes back to the UI thread.
 * Releasing a touch reports a time to the listener, and setProgress scrolls to a time.
 */
package com.solnero.androidwatermark.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.util.TaskExecutor;
import com.solnero.androidwatermark.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailProgress extends HorizontalScrollView {
    private Context context;
    /**
     * Filled on the worker thread and read by index from the posted UI runnables.
     */
    private List<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Pixel width of all thumbnails, written on the worker thread and read on the UI thread; it
     * stays 0 until loading sets it, which turns progress conversion off.
     */
    private volatile int totalWidth;
    private Runnable loadTask;
    private ThumbnailListener listener;
    private boolean touching = false;
    /**
     * When true, time is measured from the strip's right end: scroll x maps to (totalWidth - x) /
     * pixelsPerUnit.
     */
    private boolean reversed = false;

    private float indicatorWidth;
    private int topMargin;
    private int lightColor;
    private int darkColor;
    private int thumbnailWidth;
    /**
     * Pixels of strip per millisecond of video, set by loadThumbnails; subclasses use it for time
     * conversion and the one-second minimum.
     */
    protected float pixelsPerUnit;
    /**
     * Indicator position in content coordinates, refreshed on every draw so it follows the scroll.
     */
    protected RectF indicatorRect;
    private Paint indicatorPaint;
    private LinearLayout container;
    /**
     * Half the screen width in pixels, used as the container's left and right padding and as the
     * indicator's offset from the scroll position.
     */
    public int centerOffset;

    public ThumbnailProgress(Context context) {
        this(context, null);
    }

    public ThumbnailProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Attributes are read by index into the ThumbnailProgress styleable array; the defaults
        // are raw pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailProgress);
        indicatorWidth = a.getDimension(2, 6);
        int padding = (int) a.getDimension(5, 6);
        thumbnailWidth = (int) a.getDimension(6, 150);
        topMargin = (int) a.getDimension(0, 0);
        int indicatorColor = a.getColor(1, Color.WHITE);
        lightColor = a.getColor(4, Color.parseColor("#34364D"));
        darkColor = a.getColor(3, Color.parseColor("#313349"));
        a.recycle();

        centerOffset = getResources().getDisplayMetrics().widthPixels / 2;

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setStrokeWidth(indicatorWidth);
        // getHeight() is still 0 here; dispatchDraw resets this rectangle before it is drawn.
        indicatorRect = new RectF(centerOffset, 0, centerOffset + indicatorWidth, getHeight());

        container = new LinearLayout(context);
        container.setVerticalGravity(Gravity.NO_GRAVITY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        container.setLayoutParams(layoutParams);
        // Half a screen of padding on each side lets both the first and the last thumbnail scroll
        // under the centre indicator.
        container.setPadding(centerOffset, padding, centerOffset, padding);
        addView(container);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Adding getScrollX keeps the indicator at the same screen position while content scrolls
        // beneath it.
        indicatorRect.set(getScrollX() + centerOffset, topMargin, getScrollX() + centerOffset + indicatorWidth, getHeight());
        canvas.drawRoundRect(indicatorRect, indicatorWidth / 2, indicatorWidth / 2, indicatorPaint);
    }

    /**
     * Right end of the thumbnails in content coordinates, without the right padding.
     */
    protected int getThumbnailEndX() {
        return container.getRight() - container.getPaddingRight();
    }

    /**
     * Left padding, which is where the first thumbnail starts.
     */
    protected int getThumbnailStartX() {
        return container.getPaddingLeft();
    }

    /**
     * @param path     视频文件路径
     * @param duration 缩略图间隔时间，单位为毫秒
     */
    public void loadThumbnails(final String path, final int duration) {
        // The work runs on TaskExecutor, and every view change is posted back because Android
        // views may only be changed on the UI thread.
        loadTask = new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // try-with-resources closes the descriptor right after setDataSource; a
                    // failure here ends the load in the catch below, with no thumbnails and no
                    // listener call.
                    try (ParcelFileDescriptor pfd = MediaUtils.getFileDescriptor2(getContext(), MediaUtils.toMediaUri(getContext(), path))) {
                        retriever.setDataSource(pfd.getFileDescriptor());
                    }
                    // The duration metadata is in milliseconds; a missing value makes parseInt
                    // throw, which ends the load.
                    String s = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long length = Integer.parseInt(s);
                    // A 95000 ms video with duration 5000 gives 19 thumbnails; a shorter result of
                    // 0 is raised to 3, and a 600000 ms video with 1000 gives 600, capped at 40. A
                    // duration of 0 throws and ends the load.
                    int count = (int) (length / duration);
                    if (count == 0) {  // 视频非常短
                        count = 3;  // 显示3个缩略图
                    } else if (count > 40) {  // 缩略图数量最多显示40个
                        count = 40;
                    }

                    for (int i = 0; i < count; i++) {
                        final ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setBackgroundColor(i % 2 == 1 ? lightColor : darkColor);
                        // Each view is thumbnailWidth wide and as tall as the container is now;
                        // views are added through post in order, so child j shows frame j.
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbnailWidth, container.getHeight());
                        imageView.setLayoutParams(params);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                container.addView(imageView);
                            }
                        });
                    }

                    // For example, 19 thumbnails of 150 px over 95000 ms give 2850 px, or 0.03 px
                    // per millisecond.
                    pixelsPerUnit = (float) (thumbnailWidth * count) / length;
                    totalWidth = thumbnailWidth * count;

                    for (int i = 0; i < count; i++) {
                        // getFrameAtTime takes microseconds, so frame i is taken at i times
                        // length/count milliseconds times 1000; with 95000 ms and 19 frames, that
                        // is one frame every 5000 ms.
                        Bitmap frame = retriever.getFrameAtTime(i * (length / count) * 1000);
                        // The frame is scaled and cropped to the thumbnail size, and
                        // OPTIONS_RECYCLE_INPUT lets the full-size frame be recycled.
                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(frame, thumbnailWidth, container.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        thumbnails.add(bitmap);
                        final int j = i;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) container.getChildAt(j)).setImageBitmap(thumbnails.get(j));
                                // The child-adding runnables were posted before these, so the
                                // container already holds every child; the listener, which has to
                                // be registered by then, is called once, after the last image is
                                // set.
                                if (j == container.getChildCount() - 1) {
                                    listener.onThumbnailsLoaded();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs in finally so the retriever is released whether loading succeeds or
                        // fails.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Posting holds back handing the task to the executor until the view's message queue
        // reaches this runnable.
        post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.getInstance().execute(loadTask);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Asks the shared executor to remove the load task when the view leaves the window.
        TaskExecutor.getInstance().remove(loadTask);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled strip consumes every touch without scrolling.
        if (!isEnabled()) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;

            case MotionEvent.ACTION_UP:
                touching = false;
                // When the finger lifts, the scroll offset becomes a time: at 0.03 px/ms a scroll
                // of 600 px reports 20000 ms. Nothing is reported before loading sets totalWidth.
                if (totalWidth > 0) {
                    if (reversed) {
                        listener.onProgressChanged((int) ((totalWidth - getScrollX()) / pixelsPerUnit));
                    } else {
                        listener.onProgressChanged((int) (getScrollX() / pixelsPerUnit));
                    }
                }
                break;
        }

        // Scrolling itself is still left to HorizontalScrollView.
        return super.onTouchEvent(ev);
    }

    public void setOnThumbnailProgressListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    /**
     * Scrolls to the pixel for a time in milliseconds, for example 4000 ms at 0.03 px/ms is 120
     * px. It does nothing while the user is touching the strip, so it does not fight the finger,
     * and nothing before loading.
     */
    public void setProgress(int progress) {
        if (!touching && totalWidth > 0) {
            if (reversed) {
                smoothScrollTo((int) (totalWidth - progress * pixelsPerUnit), 0);
            } else {
                smoothScrollTo((int) (progress * pixelsPerUnit), 0);
            }
        }
    }

    /**
     * onThumbnailsLoaded fires once, after the last image is set; onProgressChanged gets the time
     * in milliseconds at the indicator after a touch ends.
     */
    public interface ThumbnailListener {
        void onThumbnailsLoaded();

        void onProgressChanged(int time);
    }

}
