/*
 * Draws subtitle bars over the scrolling thumbnail strip and lets the user select them and drag
 * their ends to change each subtitle's time span. Each SubtitleModule pairs a pixel rectangle in
 * scrolled content coordinates with a start and end time in milliseconds, converted through the
 * inherited pixelsPerUnit and centerOffset, and with a StickerView that it shows or hides. Callers
 * check getAddError before addModule. Modules are sorted by centre on each add, and the touch
 * handler relies on that order and on selectedIndex, set on touch down, to clamp drags between
 * neighbours. Scrolling clears selection and shows only the stickers whose bar lies under the
 * centre indicator.
 */
package com.solnero.androidwatermark.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubtitleThumbnailProgress extends ThumbnailProgress {
    /**
     * Set on touch down when the finger lands near a handle and cleared on up or cancel; at most
     * one of the two is set per gesture, and either one makes the view consume the move events.
     */
    private boolean draggingStart = false;
    private boolean draggingEnd = false;
    /**
     * True while a gesture that began inside some bar is in progress, so the view keeps the events
     * instead of letting the scroll view scroll.
     */
    private boolean touchHit;

    /**
     * Horizontal distance in pixels, on either side of a handle's left edge, that still counts as
     * grabbing that handle.
     */
    private float handleTouchSlop = 20;

    private float subtitleHeight;
    private float trackHeight;
    private float barPadding;

    private TextPaint textPaint;
    private Paint fillPaint;

    /**
     * Handle positions of the selected bar, recomputed in dispatchDraw and read by onTouchEvent
     * for the handle hit test.
     */
    private RectF startHandleRect;
    private RectF endHandleRect;
    private Bitmap startHandleBitmap;
    private Bitmap endHandleBitmap;
    /**
     * Source rectangle for both handle bitmaps, sized from the start handle bitmap, so it also
     * fixes the drawn size of the end handle.
     */
    private Rect handleBitmapBounds;
    /**
     * Sorted by bar centre in addModule; dragging relies on this order to find the neighbours that
     * limit a bar's ends.
     */
    public List<SubtitleModule> modules = new ArrayList<>();
    /**
     * When true, every touch goes straight to the scroll view, so bars cannot be selected or
     * dragged.
     */
    public boolean locked;
    /**
     * Index in modules of the bar last touched or added, used by the move handler; reset to 0 on
     * scroll and removal.
     */
    private int selectedIndex;
    private SubtitleListener listener3;

    public SubtitleThumbnailProgress(Context context) {
        this(context, null);
    }

    public SubtitleThumbnailProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleThumbnailProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the SubtitleThumbnailProgress styleable array; the
        // defaults are raw pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SubtitleThumbnailProgress);
        subtitleHeight = a.getDimension(1, 50);
        trackHeight = a.getDimension(3, 60);
        barPadding = a.getDimension(2, 5);
        float textSize = a.getDimension(5, 24);
        int fillColor = a.getColor(0, Color.parseColor("#2281DC"));
        int textColor = a.getColor(4, Color.WHITE);
        a.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        startHandleRect = new RectF();
        endHandleRect = new RectF();

        // The handle bitmaps are decoded once here and reused on every draw.
        startHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.subtitle_handle_start);
        endHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.subtitle_handle_end);
        handleBitmapBounds = new Rect(0, 0, startHandleBitmap.getWidth(), startHandleBitmap.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Thumbnails and the centre indicator are drawn first, so the bars and handles paint over
        // them.
        super.dispatchDraw(canvas);

        boolean isAnyModuleSelected = false;

        for (int i = 0; i < modules.size(); i++) {
            SubtitleModule module = modules.get(i);
            // A selected bar is stretched to the top of the view while the others start at
            // trackHeight minus subtitleHeight, so selection shows as the taller bar.
            module.bounds.top = module.selected ? 0 : trackHeight - subtitleHeight;
            canvas.drawRoundRect(module.bounds, 4, 4, fillPaint);
            if (module.selected) {
                isAnyModuleSelected = true;
                // The start handle sits half its bitmap height in from the bar's left edge and is
                // centred vertically; a 20 by 40 pixel bitmap spans left+20 to left+40.
                startHandleRect.set(
                        module.bounds.left + startHandleBitmap.getHeight() / 2f,
                        module.bounds.centerY() - startHandleBitmap.getHeight() / 2f,
                        module.bounds.left + startHandleBitmap.getHeight() / 2f + handleBitmapBounds.width(),
                        module.bounds.centerY() - startHandleBitmap.getHeight() / 2f + handleBitmapBounds.height());

                // The end handle mirrors it from the right edge: with the same 20 by 40 bitmap it
                // spans right-40 to right-20.
                endHandleRect.set(
                        module.bounds.right - endHandleBitmap.getWidth() - endHandleBitmap.getHeight() / 2f,
                        module.bounds.centerY() - endHandleBitmap.getHeight() / 2f,
                        module.bounds.right - endHandleBitmap.getWidth() - endHandleBitmap.getHeight() / 2f + handleBitmapBounds.width(),
                        module.bounds.centerY() - endHandleBitmap.getHeight() / 2f + handleBitmapBounds.height());

                canvas.drawBitmap(startHandleBitmap, handleBitmapBounds, startHandleRect, null);
                canvas.drawBitmap(endHandleBitmap, handleBitmapBounds, endHandleRect, null);
            }

            drawModuleText(module, canvas);
        }

        // Called after every draw, not only when selection changes, so a listener has to be
        // registered before the view first draws.
        listener3.onSelectionChanged(isAnyModuleSelected);
    }

    /**
     * Renders the bar's text into a one-line offscreen bitmap as wide as the gap between the two
     * handles and as tall as the font's top-to-bottom line height, then draws that bitmap centred
     * vertically on the bar. The text is centred horizontally and cut with an ellipsis at the end
     * when it does not fit. The bitmap is created and recycled on every call.
     */
    private void drawModuleText(SubtitleModule module, Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Despite the name, this is the top edge of the text bitmap: half the line height above
        // the bar's centre.
        float baseline = module.bounds.centerY() - (fontMetrics.bottom - fontMetrics.top) / 2;
        // The text runs from the start handle's right edge to the end handle's left edge, using
        // the same offsets as dispatchDraw.
        float textStartX = module.bounds.left + startHandleBitmap.getHeight() / 2f + handleBitmapBounds.width();
        float textEndX = module.bounds.right - endHandleBitmap.getWidth() - endHandleBitmap.getHeight() / 2f;
        float availableTextWidth = textEndX - textStartX;
        int width = (int) (availableTextWidth);
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (fontMetrics.bottom - fontMetrics.top), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        canvas2.translate(0, 0);
        StaticLayout staticLayout;
        // StaticLayout.Builder exists from API 23; older versions use the constructor, which takes
        // the same alignment and end ellipsis but no line limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = StaticLayout.Builder.obtain(module.text, 0, module.text.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMaxLines(1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setEllipsizedWidth(width)
                    .build();
        } else {
            staticLayout = new StaticLayout(module.text, 0, module.text.length(),
                    textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false, TextUtils.TruncateAt.END, width);
        }
        staticLayout.draw(canvas2);
        canvas.drawBitmap(bitmap, textStartX, baseline, null);
        bitmap.recycle();
    }

    /**
     * Returns the first selected bar in list order, or null when none is selected.
     */
    public SubtitleModule getSelectModule() {
        for (SubtitleModule module : modules) {
            if (module.selected) {
                return module;
            }
        }
        return null;
    }

    public void addModule(String text, StickerView sticker) {
        // The new bar starts at the indicator and is one second wide, because 1000 milliseconds
        // times pixels per millisecond gives its length; at 0.03 px/ms that is 30 px. Its top is
        // 0, the selected height, and its bottom sits barPadding above the indicator top.
        RectF rectF = new RectF(indicatorRect.left, 0, indicatorRect.left + 1000 * pixelsPerUnit, indicatorRect.top - barPadding);
        // The new module is created selected; the other modules are deselected first.
        for (SubtitleModule module : modules) {
            module.setSelected(false);
        }
        // Times are the bar edges minus the left padding centerOffset, divided by pixels per
        // millisecond and truncated to int.
        SubtitleModule subtitleModule = new SubtitleModule(rectF, text, (int) ((rectF.left - centerOffset) / pixelsPerUnit), (int) ((rectF.right - centerOffset) / pixelsPerUnit), sticker, true);

        modules.add(subtitleModule);

        // Sorting by the sum of left and right orders the bars by centre; the drag clamping in
        // onTouchEvent assumes list neighbours are also screen neighbours.
        Collections.sort(modules, new Comparator<SubtitleModule>() {
            @Override
            public int compare(SubtitleModule m1, SubtitleModule m2) {
                return (int) (m1.bounds.left + m1.bounds.right - (m2.bounds.left + m2.bounds.right));
            }
        });

        // The index is looked up after sorting because the new bar may land anywhere in the list.
        selectedIndex = modules.indexOf(subtitleModule);
        invalidate();
    }

    /**
     * Checks whether a one-second bar can be placed at the indicator. It returns an empty string
     * when it can, and a message otherwise. The message about too little display time is returned
     * when that bar would pass the end of the thumbnails or when either of its edges falls inside
     * an existing bar. The other message is returned when the indicator already sits inside a bar.
     * Bars are tested in list order, the first match wins, and only x is compared, since y is each
     * bar's own centre.
     */
    public String getAddError() {
        RectF rectF = new RectF(indicatorRect.left, trackHeight - subtitleHeight, indicatorRect.left + 1000 * pixelsPerUnit, indicatorRect.top - barPadding);
        if (rectF.right >= getThumbnailEndX()) {
            return "可显示时间小于一秒";
        }
        for (SubtitleModule module : modules) {
            if (module.bounds.contains(indicatorRect.centerX(), module.bounds.centerY())) {
                return "已有字幕，不能重复添加";
            } else if (module.bounds.contains(rectF.left, module.bounds.centerY())) {
                return "可显示时间小于一秒";
            } else if (module.bounds.contains(rectF.right, module.bounds.centerY())) {
                return "可显示时间小于一秒";
            }
        }
        return "";
    }

    public void removeModule(SubtitleModule module) {
        modules.remove(module);
        // Reset because the removed bar's index may no longer point at the same bar.
        selectedIndex = 0;
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any scroll clears all selection. A bar's sticker stays visible only while the
        // indicator's centre lies horizontally inside that bar; hidden stickers also lose their
        // active sticker.
        if (modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                SubtitleModule module = modules.get(i);

                module.setSelected(false);
                if (module.bounds.contains(indicatorRect.centerX(), module.bounds.centerY())) {
                    module.sticker.setVisibility(VISIBLE);
                } else {
                    module.sticker.activeSticker = null;
                    module.sticker.setVisibility(GONE);
                }
            }
        }
        selectedIndex = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x is shifted by the scroll offset into the content coordinates of the bar bounds;
        // y needs no shift because the view scrolls only horizontally.
        float x = event.getX() + getScrollX();
        float y = event.getY();
        boolean showSticker = false;

        if (!locked && modules.size() != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every bar is deselected, and the bar under the finger, if any, becomes
                    // selected and is remembered in selectedIndex.
                    for (int i = 0; i < modules.size(); i++) {
                        SubtitleModule module = modules.get(i);
                        module.setSelected(false);
                        if (module.bounds.contains(x, y)) {
                            touchHit = true;
                            selectedIndex = i;
                            module.setSelected(true);
                            // The handle test compares x with the left edge of each handle
                            // rectangle from the last draw, within handleTouchSlop; the start
                            // handle wins when both match.
                            if (x >= startHandleRect.left - handleTouchSlop && x <= startHandleRect.left + handleTouchSlop) {
                                draggingStart = true;
                            } else if (x >= endHandleRect.left - handleTouchSlop && x <= endHandleRect.left + handleTouchSlop) {
                                draggingEnd = true;
                            }
                            module.sticker.activeSticker = module.sticker.getTopSticker();
                            module.sticker.setVisibility(VISIBLE);
                            module.sticker.invalidate();
                            showSticker = true;
                        }
                    }

                    // Other bars' stickers are hidden only when a bar was hit; a touch on empty
                    // track leaves the stickers as they were.
                    if (showSticker) {
                        for (SubtitleModule module : modules) {
                            if (!module.selected) {
                                module.sticker.activeSticker = null;
                                module.sticker.setVisibility(GONE);
                                module.sticker.invalidate();
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // A dragged edge is limited by the thumbnail strip, by the nearest bar on each
                    // side in sorted order, and by a minimum length of one second in pixels.
                    float minX = getThumbnailStartX();
                    float maxX = getThumbnailEndX();
                    float minDuration = 1000 * pixelsPerUnit;
                    if (selectedIndex != 0) {
                        minX = modules.get(selectedIndex - 1).bounds.right;
                    }
                    if (selectedIndex != modules.size() - 1) {
                        maxX = modules.get(selectedIndex + 1).bounds.left;
                    }

                    SubtitleModule selectedModule = modules.get(selectedIndex);
                    // At 0.03 px/ms, minDuration is 30 px, so a bar with its right edge at 900
                    // keeps its left edge at 870 or less; a finger left of the previous bar's
                    // right edge at 400 puts the left edge at 401.
                    if (draggingStart) {
                        if (x < minX) {
                            x = minX + 1;
                        } else if (x > selectedModule.bounds.right - minDuration) {
                            x = selectedModule.bounds.right - minDuration;
                        }
                        selectedModule.bounds.left = x;
                        // The time is recomputed from the new edge as in addModule, so start and
                        // end follow the bar in milliseconds.
                        selectedModule.setStart((int) ((selectedModule.bounds.left - centerOffset) / pixelsPerUnit));
                    } else if (draggingEnd) {
                        if (x > maxX) {
                            x = maxX - 1;
                        } else if (x < selectedModule.bounds.left + minDuration) {
                            x = selectedModule.bounds.left + minDuration;
                        }
                        selectedModule.bounds.right = x;
                        // As with the start edge, the end time follows the bar's new right edge in
                        // milliseconds.
                        selectedModule.setEnd((int) ((selectedModule.bounds.right - centerOffset) / pixelsPerUnit));
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The gesture ends, so the next touch down decides again what is dragged.
                    draggingStart = false;
                    draggingEnd = false;
                    touchHit = false;
                    break;
            }
        } else {
            // Locked or empty: the drag state is cleared and the event goes to the scroll view
            // unchanged.
            draggingStart = false;
            draggingEnd = false;
            touchHit = false;
            return super.onTouchEvent(event);
        }

        invalidate();

        // The event is consumed while a bar gesture is active, which keeps the strip from
        // scrolling under a drag.
        if (draggingEnd || draggingStart || touchHit) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Selects the bar whose sticker is the given view by reference, and deselects all the others.
     */
    public void setOnClickModule(StickerView view) {
        for (SubtitleModule subtitleModule : modules) {
            if (subtitleModule.sticker == view) {
                subtitleModule.setSelected(true);
            } else {
                subtitleModule.setSelected(false);
            }
        }
        invalidate();
    }

    public void setOnSubtitleThumbnailProgressListener(SubtitleListener listener) {
        this.listener3 = listener;
    }

    /**
     * Told on every draw whether any bar is currently selected.
     */
    public interface SubtitleListener {
        void onSelectionChanged(boolean isAnySelected);
    }

    /**
     * 字幕
     */
    public class SubtitleModule {
        /**
         * Bar rectangle in scrolled content pixels. dispatchDraw rewrites its top from the
         * selected flag, and drags move its left and right.
         */
        private RectF bounds;
        // 字幕内容
        private String text;
        // 起始位置
        private int start;
        // 结束位置
        private int end;
        // 字幕view
        private StickerView sticker;
        // 选中状态
        private boolean selected;

        /**
         * start and end are milliseconds from the start of the thumbnail strip, derived from the
         * bar edges by the enclosing view.
         */
        public SubtitleModule(RectF bounds, String text, int start, int end, StickerView sticker, boolean selected) {
            this.bounds = bounds;
            this.text = text;
            this.start = start;
            this.end = end;
            this.sticker = sticker;
            this.selected = selected;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public StickerView getSticker() {
            return sticker;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

}
