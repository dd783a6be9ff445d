/*
 * Paints one scene's strip on the editing timeline: thumbnail frames cut from the scene's first
 * media object, plus labels for ending, duration, speed and mute. setScene or bindScene has to run
 * first, because it picks the media object, builds the per-second sample times and fixes the width
 * from the scene duration and DimensionConfig scale. updateVisibleThumbs picks sample times near
 * the current position that have no cached frame and posts snapshot tasks to the
 * VirtualVideoManager; each finished frame goes into ThumbCache, and a message to the main-thread
 * handler redraws. drawThumbs only reads ThumbCache, filling gaps with an earlier frame or a
 * placeholder.
 */
package com.bravotra.watermark.ui.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravotra.watermark.R;
import com.bravotra.watermark.cache.ThumbCache;
import com.bravotra.watermark.listener.PlayerProgressProvider;
import com.bravotra.watermark.model.ThumbInfo;
import com.bravotra.watermark.ui.edit.loader.PriorityRunnable;
import com.bravotra.watermark.ui.edit.loader.VirtualVideoManager;
import com.bravotra.watermark.util.DimensionConfig;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.util.PreviewConfig;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 缩略图项
 */
public class ThumbNailLineItem extends View {
    private String tag = ThumbNailLineItem.class.getSimpleName();
    private boolean muted = false;
    /**
     * Width and height reported by onMeasure, set by setScene or bindScene; both are zero until a
     * scene arrives.
     */
    private int[] size = new int[]{0, 0};
    private Bitmap fixedBitmap;
    private Bitmap placeholder;

    private Paint bitmapPaint;
    private RectF thumbRect = new RectF();
    private Paint textPaint;
    private boolean selected = false;
    private boolean highlighted = false;

    private DecimalFormat durationFormat = new DecimalFormat("0.0");
    private Rect textBounds = new Rect();
    private RectF labelRect = new RectF();
    private Paint bgPaint;
    private Paint smallTextPaint;
    private boolean ending = false;
    private float trimOffset = 0;
    /**
     * Counts draws that found no frame at all; delayed redraw retries stop once it reaches 10, and
     * a new scene resets it.
     */
    private int retryCount = 0;
    private Context context;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Milliseconds of timeline covered by one thumb width, re-read from DimensionConfig.scale on
     * every draw.
     */
    private int thumbDuration;
    /**
     * Static, so it is shared by every instance: each constructor overwrites it with half the
     * thumbs that fit on screen plus two, e.g. 1080 / 120 / 2 + 2 = 6, and it sets the request
     * radius in updateVisibleThumbs.
     */
    public static int thumbSpan = 6;
    private boolean exMode = false;
    /**
     * Media-relative sample times in ms, one per whole second offset by 100, plus one inside any
     * leftover partial second.
     */
    private ArrayList<Integer> timestamps = new ArrayList<>();
    /**
     * Thumbs needed to cover the screen width, rounded up, e.g. ceil(1080 / 120) = 9.
     */
    private final int visibleThumbs;
    private final int screenWidth;

    private final VirtualVideoManager videoManager; // 虚拟视频管理器
    private final PlayerProgressProvider progressProvider; // 播放器进度提供者
    private int startTime = 0; // 虚拟视频起始时间
    private int baseOffset; // 基准偏移量，用于计算进度

    private Scene scene;
    private MediaObject mediaObject;
    private int progressThreshold = 20000; // 进度阈值
    /**
     * Player position from the last handled update; a jump of more than progressThreshold from it
     * forces an immediate redraw.
     */
    private int lastProgress = 0; // 上次播放器进度

    private Bitmap muteIcon;
    private RectF muteRect;

    // 处理UI更新的Handler
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is the only redraw request this view sends; senders remove pending ones
            // first, so bursts collapse into one redraw.
            if (msg.what == 100) {
                int progress = 0;
                // 获取当前播放进度
                if (progressProvider != null) {
                    progress = progressProvider.getPlayerProgress();
                }

                // 更新进度并刷新UI
                updateProgress(progress);
            }
        }
    };

    public ThumbNailLineItem(Context context, @Nullable AttributeSet attrs,
                             VirtualVideoManager videoManager,
                             PlayerProgressProvider progressProvider) {
        super(context, attrs);
        this.videoManager = videoManager;
        this.progressProvider = progressProvider;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.context = context;
        thumbDuration = MediaUtils.toMillis(DimensionConfig.scale);
        thumbWidth = DimensionConfig.thumbWidth;
        thumbHeight = DimensionConfig.thumbHeight;

        thumbRect.set(0, 0, 0, thumbHeight);

        thumbSpan = screenWidth / thumbWidth / 2 + 2;
        visibleThumbs = (int) Math.ceil(screenWidth / (float) thumbWidth);

        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // Scales the placeholder so its width is one thumb width with the aspect ratio kept; the
        // unscaled decode is recycled once the copy exists.
        float scale = (thumbWidth * 1f) / original.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        placeholder = Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(), matrix, false);
        if (!original.isRecycled()) {
            original.recycle();
        }

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(CoreUtils.dip2px(this.context, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextSize(CoreUtils.dip2px(this.context, 8));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(ContextCompat.getColor(this.context, R.color.vepub_bg_audio));

        muteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_mute_n);
        muteRect = new RectF();
    }

    private void cacheBitmap(Integer timestamp, Bitmap bitmap) {
        String thumbKey = thumbKey(timestamp);
        ThumbCache.getInstance().put(thumbKey, bitmap, true);
    }

    /**
     * 更新进度并刷新绘制
     */
    private void updateProgress(int progress) {
        lastProgress = progress;
        invalidate();
    }

    private void requestThumb(int timestamp) {
        Bitmap b = getCachedBitmap(timestamp);
        boolean cached = b != null && !b.isRecycled();
        // A frame already in the cache only needs a delayed redraw, not a new snapshot.
        if (cached) {
            // 已缓存，但需要重新绘制
            scheduleRedraw();
        } else {
            // 未缓存，标记为加载中
            ThumbInfo info = new ThumbInfo(null);
            info.setIsloading(true);
            // Marking the key as loading before posting lets updateVisibleThumbs skip it until
            // generateThumb stores the frame or clears the flag.
            ThumbCache.getInstance().putInfo(thumbKey(timestamp), info);

            // The snapshot is taken at this position on the virtual video, while the cache key
            // keeps the media-relative timestamp.
            int itemTimestamp = startTime + timestamp;
            int trimStart = MediaUtils.toMillis(Math.abs(mediaObject.getTrimStart()));

            int order = 0;// 优先级计算
            if (progressProvider != null) {
                int timestampOffset = timestamp - trimStart;
                int trimEnd = MediaUtils.toMillis(mediaObject.getTrimEnd());

                // Untrimmed media always gets baseOffset plus the timestamp. Trimmed media gets it
                // only from 2ms before trimStart up to trimEnd, and otherwise keeps 0. E.g.
                // baseOffset 5000, trimStart 2000 and timestamp 3100 give 6100.
                if (trimStart == 0 && trimEnd == 0) {
                    order = baseOffset + timestampOffset;
                } else {
                    if (timestampOffset >= -2 && trimStart >= 0 && timestamp <= trimEnd) {
                        order = baseOffset + timestampOffset;
                    }
                }
            }

            // 创建Runnable
            PriorityRunnable currentRunnable = new PriorityRunnable(itemTimestamp, timestamp, () -> {
                generateThumb(itemTimestamp, timestamp);
            }, order);
            // 提交任务
            videoManager.postTask(currentRunnable);
        }

    }

    private boolean drawThumbs(Canvas canvas) {
        // A true result tells onDraw that nothing was drawn, so it skips the labels.
        if (mediaObject == null) {
            Log.e(tag, "drawImage: mMediaObject is null " + this);
            return true;
        }
        // 确保视图是最新的
        if (progressProvider != null) {
            PriorityRunnable.setPlayerProgress(progressProvider.getPlayerProgress());
        }

        // Thumbs are drawn into an offscreen layer that is composited at restoreToCount, so every
        // return after this point restores it first.
        int count = canvas.saveLayer(0, 0,
                getWidth(), getHeight(), bitmapPaint, Canvas.ALL_SAVE_FLAG);

        // 初始化默认变量
        Bitmap tmp = fixedBitmap;
        if (tmp == null || tmp.isRecycled()) {
            Bitmap currentInfo = null;

            if (timestamps == null || timestamps.size() == 0) {
                canvas.restoreToCount(count);
                return true;
            }

            // 尝试从缓存获取最后一项
            Integer timestamp = timestamps.get(timestamps.size() - 1);
            currentInfo = getCachedBitmap(timestamp);
            // When the last sample has no frame, scans backward over keys rebuilt from the index,
            // alignToSecond(i * thumbDuration) + 100, and takes the first cached one.
            if (currentInfo == null) {
                // 从后往前遍历寻找第一个有效缓存
                for (int i = timestamps.size() - 1; i >= 0; i--) {
                    timestamp = alignToSecond(i * thumbDuration) + 100;
                    Bitmap cached = getCachedBitmap(timestamp);
                    if (cached != null) {
                        currentInfo = Bitmap.createBitmap(cached);
                        fixedBitmap = currentInfo;
                        break;
                    }
                }
            } else {
                currentInfo = Bitmap.createBitmap(currentInfo);
                fixedBitmap = currentInfo;
            }
            tmp = currentInfo;
        }


        boolean invalidate = tmp == null || tmp.isRecycled();
        // With no frame at all, the placeholder stands in and a redraw is retried every 800ms, at
        // most 9 times per scene.
        if (invalidate) {
            LogUtil.w(tag, "drawImage: xxxx " + tmp + " obj:" + this + " mFixedInfo:" + fixedBitmap + " nCount:" + retryCount);
            if (placeholder != null) {
                tmp = placeholder;
            }

            if (++retryCount < 10) {
                postInvalidateDelayed(800);
            }
        }

        float imageWidth = getWidth();

        //随进度刷新
        Bitmap currentBitmap = null;
        if (MediaUtils.isStaticImage(mediaObject)) {
            Rect srcRect = null;
            // Starts one tile left of zero so a shifted image still covers the left edge. The loop
            // counts up until a tile starts past the width, or until the right-edge tile sets i to
            // -100, which fails the condition.
            for (int i = -1; i >= -1; i++) {
                srcRect = new Rect(0, 0, thumbWidth, thumbHeight);

                float left = i * thumbWidth - trimOffset;
                float right = (i + 1) * thumbWidth - trimOffset;
                // Tiles that end inside the 6px left inset are skipped.
                if (right <= 6) {
                    continue;
                }

                // A tile crossing the left inset is clipped to start at 6, with its source cropped
                // by the same amount. E.g. thumbWidth 100, trimOffset 30 and i = 0 give left -30
                // and right 70, so source 36..100 is drawn into 6..70.
                if (left <= 6) {
                    srcRect.left = (int) (thumbWidth - right + 6);
                    left = 6;
                }

                if (left >= imageWidth) {
                    break;
                }

                // The tile that reaches the right inset is cropped to end 6px before the width.
                if (left < imageWidth && right >= imageWidth - 6) {
                    srcRect.right = (int) (thumbWidth - right + imageWidth - 6);
                    right = imageWidth - 6;
                    i = -100;
                }

                thumbRect.left = left;
                thumbRect.right = right;

                if (tmp.isRecycled()) {
                    if (placeholder != null) {
                        canvas.drawBitmap(placeholder, srcRect, thumbRect, bitmapPaint);
                        currentBitmap = placeholder;
                    }
                } else {
                    canvas.drawBitmap(tmp, srcRect, thumbRect, bitmapPaint);
                    currentBitmap = tmp;
                }
            }
        } else {
            // 计算trimStart有关量
            int trimStart = MediaUtils.toMillis(Math.abs(mediaObject.getTrimStart()));
            int mediaDuration = MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
            // Pixel shift that moves the trimmed-off start left of the view, in thumb widths of
            // trimStart / thumbDuration / speed; e.g. 2000 / 1000 / 1 * 100 gives n0 = -200.
            int n0 = -(int) (trimStart / (thumbDuration + 0.0f) / mediaObject.getSpeed() * thumbWidth);

            // 调整时间间隔
            float timeSpan = thumbDuration * mediaObject.getSpeed();
            int endIdx = (int) (timestamps.size() / mediaObject.getSpeed() / PreviewConfig.scale);

            // 起始索引
            int startIdx = 0;
            int endIndex = endIdx;
            if (progressProvider != null) {
                // With a player present, only a window around the playhead is drawn. It starts
                // three screens of thumbs behind the playhead, clamped at 0 and shifted by the
                // trimmed thumbs, and runs seven screens from there. E.g. progress 20000,
                // baseOffset 5000, thumbDuration 1000, visibleThumbs 9 and trimStart 2000 at 1x:
                // 15 - 27 clamps to 0, plus 2 gives 2, so endIndex is 65.
                startIdx = (int) (Math.max(0, (progressProvider.getPlayerProgress() - baseOffset) / thumbDuration - visibleThumbs * 3) + trimStart / thumbDuration / mediaObject.getSpeed());
                endIndex = startIdx + visibleThumbs * 7;
            }
            // 绘制可见缩略图
            int i = 0;
            for (i = startIdx; i >= 0 && i < endIdx && i < endIndex; i++) {
                // Snaps the thumb's media time to its second and adds 100 so it matches a
                // timestamps entry.
                int actualTimestamp = alignToSecond((int) (i * timeSpan)) + 100;

                // 跳过trimStart前的缩略图
                if (actualTimestamp < trimStart - timeSpan * 5) {
                    continue;
                }
                // Within the last second of the media, the final timestamp is used, which may lie
                // inside a partial second.
                if (mediaDuration - actualTimestamp < 1000) {
                    actualTimestamp = timestamps.get(timestamps.size() - 1);
                }
                Bitmap b = getCachedBitmap(actualTimestamp);
                if (b == null) {
                    b = tmp;
                }
                if (b == null) {
                    continue;
                }

                // 计算位置
                int n1 = (int) (i * thumbWidth + n0);
                int n2 = (n1 + thumbWidth);

                Rect sRect = null;
                sRect = new Rect(0, 0, thumbWidth, thumbHeight);

                if (n2 < 6) {
                    continue;
                }

                if (n1 <= 6) {
                    sRect.left = (int) (thumbWidth - n2 + 6);
                    n1 = 6;
                }

                if (n1 <= imageWidth && n2 >= imageWidth - 6) {
                    sRect.right = (int) (thumbWidth - n2 + imageWidth - 6);
                    n2 = (int) (imageWidth - 6);
                    // 到达右边缘，循环结束后i为-1
                    i = -2;
                }

                thumbRect.left = n1;
                thumbRect.right = n2;

                if (b.isRecycled()) {
                    if (placeholder != null) {
                        canvas.drawBitmap(placeholder, sRect, thumbRect, bitmapPaint);
                        currentBitmap = placeholder;
                    }
                } else {
                    canvas.drawBitmap(b, sRect, thumbRect, bitmapPaint);
                    currentBitmap = b;
                }
            }

            // If the index window ran out before the right edge, the filler below is skipped.
            if (i >= endIndex) {
                currentBitmap = null;
            }
        }

        // 填充剩余空间
        if (currentBitmap != null) {
            float startX = thumbRect.right;
            int diff = (int) (imageWidth - startX);
            int count2 = diff / thumbWidth;
            if (diff % thumbWidth != 0) {
                count2 += 1;
            }
            for (int j = 0; j < count2; j++) {
                RectF rectF1 = new RectF(startX, thumbRect.top, Math.min(thumbWidth + startX, imageWidth), thumbRect.bottom);
                canvas.drawBitmap(currentBitmap, null, rectF1, bitmapPaint);
                startX = rectF1.right;
            }
        }

        canvas.restoreToCount(count);
        return false;
    }

    private float drawLabel(Canvas canvas, float startX, String label, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        paint.getTextBounds(label, 0, label.length(), textBounds);
        // Offset from the centre of the font box to its baseline, so the text's centre sits at
        // textY - baseline.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;

        // Centres the label on the mute icon's row, which starts 10px from the top; the next
        // element starts 20px after the text.
        float textY = 10 + muteIcon.getHeight() / 2f + baseline;
        float textCenter = startX + textBounds.width() / 2f;
        float nextStartX = startX + textBounds.width() + 20;

        // Background pill padded 6px left and right and 10px above and below the text bounds.
        labelRect.set(textCenter - textBounds.width() / 2f - 6,
                textY - baseline - textBounds.height() / 2f - 10,
                textCenter + textBounds.width() / 2f + 6,
                textY - baseline + textBounds.height() / 2f + 10);

        canvas.drawRoundRect(labelRect, 5, 5, bgPaint);
        canvas.drawText(label, textCenter, textY, paint);

        return nextStartX;
    }

    private int alignToSecond(int ms) {
        // Truncates to a whole second, e.g. 2750 becomes 2000.
        return (ms / 1000) * 1000;
    }


    private Bitmap getCachedBitmap(Integer timestamp) {
        String thumbKey = thumbKey(timestamp);
        return ThumbCache.getInstance().getBitmap(thumbKey);
    }

    private String thumbKey(int time) {
        // Keys both the frame and its loading info in the ThumbCache singleton, so views on the
        // same media path share frames; mediaObject must already be set.
        return MD5.getMD5(mediaObject.getMediaPath() + time);
    }

    /**
     * 生成缩略图
     */
    private void generateThumb(int time, int timestamp) {
        // Called only from the posted task; the redraw is passed to the main-looper handler rather
        // than done here.
        Bitmap output = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        boolean success = videoManager.getSnapshot(context, time, output, exMode);
        if (success) {
            cacheBitmap(timestamp, output);
            // 更新UI
            progressHandler.removeMessages(100);
            progressHandler.sendEmptyMessage(100);
        } else {
            //清除加载状态以便再次请求
            ThumbInfo info = new ThumbInfo(null);
            info.setIsloading(false);
            ThumbCache.getInstance().putInfo(thumbKey(timestamp), info);
            output.recycle();
        }
    }

    /**
     * 安排重绘任务
     */
    private void scheduleRedraw() {
        progressHandler.removeMessages(100);
        progressHandler.sendEmptyMessageDelayed(100, 150); // 降低刷新频率
    }


    /**
     * 更新时间信息
     */
    public void setTimeInfo(int startTime, int baseOffset) {
        this.startTime = startTime;
        this.baseOffset = baseOffset;
    }


    /**
     * Unlike setScene, keeps the existing timestamps, rounds the width up and redraws.
     */
    public void bindScene(Scene scene) {
        if (scene == null) {
            return;
        }
        retryCount = 0;
        this.scene = scene;
        // Only the scene's first media object is shown.
        mediaObject = scene.getAllMedia().get(0);
        int n = MediaUtils.toMillis(scene.getDuration());
        size[0] = (int) Math.ceil(n / (thumbDuration + 0f) * thumbWidth);
        size[1] = thumbHeight;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1]);
        setLayoutParams(params);
        invalidate();
    }

    public Scene getScene() {
        return scene;
    }

    public Bitmap getThumb() {
        // Gives the first cached frame in timestamp order, else the placeholder; the bitmap is the
        // cached or placeholder object itself.
        for (int i = 0; i < timestamps.size(); i++) {
            int timeStamp = alignToSecond(i * thumbDuration) + 100;
            Bitmap cachedBitmap = getCachedBitmap(timeStamp);
            if (cachedBitmap != null) {
                return cachedBitmap;
            }
        }
        return placeholder;
    }

    public void updateVisibleThumbs(int trimOffset, int startTime, int baseOffset) {
        if (progressProvider != null) {
            PriorityRunnable.setPlayerProgress(progressProvider.getPlayerProgress());
        }

        setTimeInfo(startTime, baseOffset);

        //静态图片无需进入循环，节省资源
        if (MediaUtils.isStaticImage(mediaObject)) {
            // A static image has one sample, so only that one is requested.
            int timestamp = timestamps.get(0);
            requestThumb(timestamp);
            return;
        }

        // 计算trimStart和trimEnd对应的时间戳索引
        int trimStart = MediaUtils.toMillis(mediaObject.getTrimStart());
        // Maps a trim time to its timestamps index, e.g. 2100ms gives (2100 - 100) / 1000 = 2, the
        // 2100 entry.
        int trimStartIndex = (trimStart - 100) / 1000;
        int trimEndIndex = (MediaUtils.toMillis(mediaObject.getTrimEnd()) - 100) / 1000;
        // A negative trimOffset requests only the frame at the trim end, or the last sample when
        // that index is past the list.
        if (trimOffset < 0) {
            // 使用trimEnd对应的位置
            if (trimEndIndex < timestamps.size()) {
                int timestamp = timestamps.get(trimEndIndex);
                requestThumb(timestamp);
            } else {
                // 如果索引超过范围，使用最后一个时间戳
                int lastIndex = timestamps.size() - 1;
                int timestamp = timestamps.get(lastIndex);
                requestThumb(timestamp);
            }
            return;
        }

        // 当前位置前后的加载范围
        int speedUps = (int) Math.max(1, mediaObject.getSpeed());
        int range = thumbSpan * speedUps;
        int currentIndex = trimStartIndex + (int) (trimOffset * mediaObject.getSpeed() / 1000f);
        // Covers up to range samples on each side of the current index, beginning no earlier than
        // 2 before the trim start and ending 2 after the trim end. E.g. trimStartIndex 2,
        // trimOffset 5000, 1x and range 6 give currentIndex 7, itemStart 1 and itemEnd
        // min(trimEndIndex + 2, 13).
        int itemStart = Math.max(Math.max(trimStartIndex - 2, currentIndex - range), 0);
        trimEndIndex += 2;
        int itemEnd = Math.max(Math.min(trimEndIndex, currentIndex + range), 0);

        boolean progressUpdated = false;
        if (progressProvider != null) {
            int progress = progressProvider.getPlayerProgress();
            // A jump of over 20 seconds since the last handled update drops any pending redraw and
            // redraws at once; the loop then skips its delayed redraws.
            if (Math.abs(lastProgress - progress) > progressThreshold) {

                progressHandler.removeMessages(100);

                // 进度差异较大时立即更新
                updateProgress(progress);

                progressUpdated = true;
            }
        }

        // 优先加载可见区域的缩略图
        for (int i = itemStart; i < timestamps.size() && i < itemEnd; i += speedUps) {
            int time = timestamps.get(i);

            // 检查缓存和生成条件
            ThumbInfo sv = ThumbCache.getInstance().getInfo(thumbKey(time));
            // Keys holding a live bitmap or still loading are not requested again.
            if (sv != null && (sv.getBmp() != null && !sv.getBmp().isRecycled() || sv.isIsloading())) {
                // 已缓存，但需要重新绘制
                if (!progressUpdated) {
                    scheduleRedraw();
                }
                continue;
            }

            requestThumb(time);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Background fill inset 6px on each side, matching the insets the thumbs keep.
        labelRect.set(6, 0, getWidth() - 6, getHeight());
        canvas.drawRoundRect(labelRect, 0, 0, bgPaint);

        int curDuration = MediaUtils.toMillis(DimensionConfig.scale);
        // Picks up a changed timeline scale, so thumb positions follow zooming.
        if (curDuration != thumbDuration) {
            thumbDuration = curDuration;
        }
        if (drawThumbs(canvas)) return;

        float startTimeStr = 20;
        // The ending label wins unless highlighted; otherwise a selected strip shows the scene
        // duration to one decimal, e.g. 3.5s.
        if (ending && !highlighted) {
            startTimeStr = drawLabel(canvas, 20, context.getString(R.string.edit_menu_ending), smallTextPaint);
        } else if (selected) {
            startTimeStr = drawLabel(canvas, 20, durationFormat.format(scene.getDuration()) + "s", textPaint);
        }

        // Speed and mute markers appear only on video outside the ending strip; each label moves
        // the start x of the next.
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE && !ending) {
            if (mediaObject.getSpeed() != 1) {
                startTimeStr = drawLabel(canvas, startTimeStr, durationFormat.format(mediaObject.getSpeed()) + "x", textPaint);
            }

            if (muted) {
                muteRect.set(startTimeStr, 10, startTimeStr + muteIcon.getWidth(), 10 + muteIcon.getHeight());
                canvas.drawBitmap(muteIcon, null, muteRect, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and reports the size worked out from the scene.
        setMeasuredDimension(size[0], size[1]);
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
        invalidate();
    }

    public void setExMode(boolean exMode) {
        this.exMode = exMode;
    }

    public void setImageTrimDistance(float distance) {
        trimOffset += distance;
        // The float remainder keeps the sign of the sum, so the shift stays within one thumb
        // width; e.g. 80 + 50 with width 100 leaves 30.
        trimOffset = trimOffset % thumbWidth;
    }

    public void setMute(boolean mute) {
        muted = mute;
        invalidate();
    }

    public void setScene(Scene scene) {
        // Width drops to zero first, so a null scene leaves an empty view.
        size[0] = 0;
        size[1] = thumbHeight;

        if (scene == null) {
            return;
        }
        retryCount = 0;
        this.scene = scene;
        mediaObject = scene.getAllMedia().get(0);
        timestamps.clear();

        // 根据媒体类型添加时间戳
        if (MediaUtils.isStaticImage(mediaObject)) {
            timestamps.add(100);
        } else {
            int duration = MediaUtils.toMillis(mediaObject.getIntrinsicDuration());
            // One sample per whole second at +100ms, plus one at the middle of any leftover; e.g.
            // 3500ms gives 100, 1100, 2100 and 3500 - 250 = 3250.
            int count = duration / 1000;
            for (int i = 0; i < count; i++) {
                timestamps.add(i * 1000 + 100);
            }
            int left = duration % 1000;
            if (left > 0) {
                int lastStamp = duration - (int) (left * 0.5);
                timestamps.add(lastStamp);
            }
        }

        int durationMs = MediaUtils.toMillis(scene.getDuration());
        // Truncates instead of rounding up as bindScene does; no redraw is requested here.
        size[0] = (int) (durationMs / (thumbDuration + 0f) * thumbWidth);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1]);
        setLayoutParams(params);
    }

    public void setSelect(boolean active, boolean first) {
        selected = active;
        highlighted = first;
        invalidate();
    }


}
