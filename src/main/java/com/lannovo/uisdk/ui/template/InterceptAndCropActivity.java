/*
 * Lets the user move, resize and rotate an image inside a fixed-ratio crop frame, then returns the
 * resulting rectangles and angle to the caller. initIntent reads the edited clone and the pre-crop
 * original, derives the crop aspect ratio, and turns earlier show and clip rectangles into the
 * 0..1 coordinates the crop view expects. It then stores a clip-free copy in mPEScene. When the
 * player first reports it is prepared, the crop view is set up from those values, and each drag
 * writes the new show rectangle back into the scene image. On confirm, getCropData maps the crop
 * view's rectangle back into the original's space.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.listener.PreviewPositionListener;
import com.lannovo.uisdk.widget.ProportionalCropView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

public class InterceptAndCropActivity extends BasePlayerActivity {
    /**
     * Listeners keyed by int; notifyPosition passes a position to each in SparseArray index order.
     */
    private final SparseArray<PreviewPositionListener> mPositionListenerList = new SparseArray<>();
    /**
     * Width/height of the video container, 1 until updateAspectRatio runs after layout; reload
     * hands it to the player.
     */
    private float mAsp = 1f;
    private ProportionalCropView mPcvView;
    private RelativeLayout mRlVideo;
    private long mFirstTime = 0L;
    /**
     * Holds the single working image shared by the crop listener, the rotate button, reload and
     * onSure.
     */
    private final PEScene mPEScene = new PEScene();
    private static final String MEDIA = "media";
    private static final String MEDIA_ORIGINAL = "media_original";
    private static final String PREVIEW_ASP = "preview_asp";
    private static final String CONTAINER_WIDTH = "container_width";
    private static final String CONTAINER_HEIGHT = "container_height";
    private float mCropAsp;// 裁减的宽高比

    public static final String RESULT_SHOW = "show";
    public static final String RESULT_CROP = "crop";
    public static final String RESULT_ANGLE = "angle";
    private RectF mOldCropRectF;
    private RectF mOldShowRectF;

    // 裁剪前的图片
    private PEImageObject mMediaOriginal;
    /**
     * Container size in pixels, used to turn normalized rectangles into pixel space before
     * rotating them so that a non-square container keeps the shape.
     */
    private int mContainerWidth;
    private int mContainerHeight;
    /**
     * 0 when the caller passed no preview ratio; the clip ratio is then used in its place.
     */
    private float mPreviewAsp;

    /**
     * Returns {show rectangle in normalized container coordinates, second crop-view rectangle}.
     * For a quarter turn the original show rect is rotated in pixels and normalized again.
     * Example: container 1000x500, show (0.4,0.4,0.6,0.6) becomes (400,200,600,300), turns into
     * (450,150,550,350) and ends as (0.45,0.3,0.55,0.7).
     */
    private RectF[] getCropData() {
        RectF[] cropRectS = mPcvView.getCropRectF();
        PEImageObject peImage = mPEScene.getPEImageObject();
        int angle = peImage.getShowAngle();
        RectF showRectF = mMediaOriginal.getShowRectF();
        // Only odd multiples of 90 swap width and height, so 0 and 180 skip the rotation.
        if (angle % 180 != 0 && showRectF != null) {
            showRectF.set(showRectF.left * mContainerWidth, showRectF.top * mContainerHeight,
                    showRectF.right * mContainerWidth, showRectF.bottom * mContainerHeight);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, showRectF.centerX(), showRectF.centerY());
            matrix.mapRect(showRectF, showRectF);
            showRectF.set(showRectF.left / mContainerWidth, showRectF.top / mContainerHeight,
                    showRectF.right / mContainerWidth, showRectF.bottom / mContainerHeight);
        }
        RectF resultShow = null;
        // With no crop rectangle from the view, the original show rectangle is returned as is.
        if (cropRectS[0] == null) {
            resultShow = new RectF(showRectF);
        } else if (showRectF != null && !showRectF.isEmpty() && (showRectF.width() != showRectF.height() || showRectF.width() != 1)) {
            float width = showRectF.width();
            float height = showRectF.height();

            resultShow = new RectF(showRectF.left + width * cropRectS[0].left, showRectF.top + height * cropRectS[0].top,
                    showRectF.left + width * cropRectS[0].right, showRectF.top + height * cropRectS[0].bottom);
        } else {
            // Full-frame or missing show rect: the crop is fitted into the clip's box as
            // letterboxed in the preview.
            RectF clip = mMediaOriginal.getClipRectF();
            if (clip == null || clip.isEmpty()) {
                resultShow = new RectF(showRectF);
            } else {
                float clipAsp = clip.width() / clip.height();
                //没有得到预览
                if (mPreviewAsp == 0) {
                    // Using the clip ratio as the preview ratio makes scale 1 and offset 0, so the
                    // crop passes through unchanged.
                    mPreviewAsp = clipAsp;
                }
                // The clip is wider than the preview, so it fills the width and is letterboxed
                // vertically. Example: preview 1, clip 2 gives scale=0.5 and offset=0.25, so crop top 0
                // and bottom 1 map to 0.25 and 0.75.
                if (clipAsp > mPreviewAsp) {
                    //通过预览区域的宽高比除媒体的宽高比
                    float scale = mPreviewAsp / clipAsp;
                    // 得到y坐标偏移量
                    float offset = (1 - scale) / 2.0f;
                    // 通过原rectF和缩放比例计算新rectF
                    resultShow = new RectF(cropRectS[0].left, offset + cropRectS[0].top * scale,
                            cropRectS[0].right, offset + cropRectS[0].bottom * scale);
                } else {
                    // Clip no wider than the preview: pillarboxed horizontally. Example: preview
                    // 2, clip 1 gives scale 0.5 and offset 0.25, so crop left 0 and right 1 map to
                    // 0.25 and 0.75.
                    float scale = clipAsp / mPreviewAsp;
                    // 得到x坐标偏移量
                    float offset = (1 - scale) / 2.0f;
                    resultShow = new RectF(offset + cropRectS[0].left * scale, cropRectS[0].top,
                            offset + cropRectS[0].right * scale, cropRectS[0].bottom);
                }
            }
        }
        // The second crop-view rectangle is returned without change.
        return new RectF[]{resultShow, cropRectS[1]};
    }

    /**
     * 改变窗口比例
     */
    private void updateAspectRatio() {
        // Needs the measured size, which is why init calls it from post; before layout the height
        // is 0.
        mAsp = mRlVideo.getWidth() * 1.0f / mRlVideo.getHeight();
        build();
    }


    private void init() {
        PEImageObject peImage = mPEScene.getPEImageObject();
        // Colour string is ARGB, so the area outside the crop frame is a translucent dark shade.
        mPcvView.setShadowColor(Color.parseColor("#99101010"));

        // Deferred until the container has been laid out so its width and height are known.
        mRlVideo.post(() -> {
            updateAspectRatio();

        });
    }


    /**
     * 获取数据
     *
     * @return true 获取失败
     */
    private boolean initIntent() {
        // Returns true after calling finish when the required extras are missing, and onCreate
        // then stops.
        Intent intent = getIntent();
        PEImageObject imageObject = intent.getParcelableExtra(MEDIA);
        if (imageObject == null) {
            finish();
            return true;
        }
        mMediaOriginal = intent.getParcelableExtra(MEDIA_ORIGINAL);
        mPreviewAsp = intent.getFloatExtra(PREVIEW_ASP, 0f);
        // Default of 1 together with the <= 1 test treats a missing or degenerate container size
        // as a failure, which also keeps the later divisions by these sizes away from 0.
        mContainerWidth = intent.getIntExtra(CONTAINER_WIDTH, 1);
        mContainerHeight = intent.getIntExtra(CONTAINER_HEIGHT, 1);

        if (mMediaOriginal == null || mContainerWidth <= 1 || mContainerHeight <= 1) {
            finish();
            return true;
        }
        {
            // Crop ratio comes, in order, from the original's clip rect, else from its show rect
            // in pixels (normalized w/h times preview ratio, e.g. 0.5x0.5 at 16/9 gives 16/9),
            // else from the image's own width/height.
            RectF clip = mMediaOriginal.getClipRectF();
            if (clip == null || clip.isEmpty()) {
                RectF showRectF = mMediaOriginal.getShowRectF();
                if (showRectF == null || showRectF.isEmpty()) {
                    mCropAsp = mMediaOriginal.getWidth() * 1f / mMediaOriginal.getHeight();
                } else {
                    mCropAsp = mPreviewAsp * (showRectF.width() / showRectF.height());
                }
            } else {
                mCropAsp = clip.width() / clip.height();
            }

            int angle = mMediaOriginal.getShowAngle();

            RectF show = imageObject.getShowRectF();
            if (show != null && !show.isEmpty()) {
                RectF originalShow = mMediaOriginal.getShowRectF();

                // Rotation the clone has beyond the original, cut toward zero to a multiple of 90
                // by integer division: 135 gives 90, -100 gives -90.
                int diffAngle = (imageObject.getShowAngle() - angle) / 90 * 90;

                // Same pixel-space quarter-turn as in getCropData, so the two rectangles are
                // compared in the same orientation.
                if (diffAngle % 180 != 0 && originalShow != null) {

                    originalShow.set(originalShow.left * mContainerWidth, originalShow.top * mContainerHeight,
                            originalShow.right * mContainerWidth, originalShow.bottom * mContainerHeight);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(diffAngle, originalShow.centerX(), originalShow.centerY());
                    matrix.mapRect(originalShow, originalShow);
                    originalShow.set(originalShow.left / mContainerWidth, originalShow.top / mContainerHeight,
                            originalShow.right / mContainerWidth, originalShow.bottom / mContainerHeight);
                }

                // mOldShowRectF is set only when the clone's show rect differs from the
                // original's; otherwise the crop view gets null.
                if (!show.equals(originalShow)) {
                    // Original covers the whole frame, so the clone's rect is undone from the
                    // letterbox mapping used in getCropData. Example: preview 1, clip 2 gives
                    // scale 0.5, offset 0.25, so show top 0.25 maps back to 0.
                    if (originalShow == null || originalShow.isEmpty() || (originalShow.width() == originalShow.height() && originalShow.width() == 1)) {
                        RectF clip1 = mMediaOriginal.getClipRectF();
                        if (clip1 != null && !clip1.isEmpty()) {
                            float clipRate = clip1.width() / clip1.height();
                            //没有得到预览
                            if (mPreviewAsp == 0) {
                                mPreviewAsp = clipRate;
                            }
                            if (clipRate > mPreviewAsp) {
                                //通过预览区域的宽高比除媒体的宽高比
                                float scale = mPreviewAsp / clipRate;
                                // 得到y坐标偏移量
                                float offset = (1 - scale) / 2.0f;
                                // 通过原rectF和缩放比例计算新rectF
                                mOldShowRectF = new RectF(show.left, (show.top - offset) / scale,
                                        show.right, (show.bottom - offset) / scale);
                            } else {
                                float scale = clipRate / mPreviewAsp;
                                // 得到x坐标偏移量
                                float offset = (1 - scale) / 2.0f;
                                mOldShowRectF = new RectF((show.left - offset) / scale, show.top,
                                        (show.right - offset) / scale, show.bottom);
                            }
                        }
                    } else {
                        // Expresses the clone's show rect relative to the original's, the inverse
                        // of the mapping in getCropData. Example: original (0.2,0.1,0.8,0.9), show
                        // left 0.5 gives (0.5-0.2)/0.6=0.5.
                        float left = (show.left - originalShow.left) / originalShow.width();
                        float right = (show.right - originalShow.left) / originalShow.width();
                        float top = (show.top - originalShow.top) / originalShow.height();
                        float bottom = (show.bottom - originalShow.top) / originalShow.height();
                        mOldShowRectF = new RectF(left, top, right, bottom);
                    }
                }
            }

            RectF oldCropRectF = imageObject.getClipRectF();
            if (oldCropRectF != null && !oldCropRectF.isEmpty()) {
                // Clip rect is in image pixels; dividing by the image size gives the 0..1 form the
                // crop view takes.
                mOldCropRectF = new RectF(oldCropRectF.left / imageObject.getWidth(), oldCropRectF.top / imageObject.getHeight(),
                        oldCropRectF.right / imageObject.getWidth(), oldCropRectF.bottom / imageObject.getHeight());
            }

            // Works on copy()'s result. Its clip is cleared so the full image is shown for
            // cropping, it is drawn opaque, and its angle is stored relative to the original,
            // which onSure adds back.
            imageObject = imageObject.copy();
            imageObject.setClipRectF(null);
            imageObject.setAlpha(1f);
            imageObject.setShowAngle((imageObject.getShowAngle() - angle) / 90 * 90);
            mPEScene.setPEImage(imageObject);

        }
        return false;
    }

    private void initView() {
        $(R.id.ivCancel).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            onSure();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRlVideo = $(R.id.rl_video);
        mVirtualImageView = $(R.id.vvp_video);
        // The first flag makes only the first prepare set up the crop view, so later prepares do
        // not reset the user's frame.
        mVirtualImageView.setOnPlaybackListener(new VirtualImageView.VirtualViewListener() {
            //第一次准备好时
            boolean first = true;

            @Override
            public void onPrepared() {
                if (first) {
                    // Posted so the crop view has been laid out before init measures against it.
                    mPcvView.post(this::applyCropRect);
                }
                first = false;
            }

            /**
             * 应用裁减区域
             */
            private void applyCropRect() {
                PEImageObject peImage = mPEScene.getPEImageObject();

                // The crop view works out the starting show rect from the crop ratio and any
                // earlier crop and show rects; it is applied to the image at once.
                RectF rectF = mPcvView.init(mCropAsp, mOldCropRectF, mOldShowRectF, peImage);
                peImage.setShowRectF(rectF);
                peImage.refresh();
            }
        });

        mPcvView = $(R.id.pcv);
        mPcvView.setListener(new ProportionalCropView.OnProportionalListener() {
            @Override
            public void onDown() {

            }

            @Override
            public void onChange(RectF rect) {
                PEImageObject peImage = mPEScene.getPEImageObject();
                peImage.setShowRectF(rect);
                peImage.refresh();
            }

            @Override
            public void onClick() {

            }

            @Override
            public int[] getMediaSize() {
                PEImageObject peImage = mPEScene.getPEImageObject();
                return new int[]{peImage.getWidth(), peImage.getHeight()};
            }

            @Override
            public int getAngle() {
                PEImageObject peImage = mPEScene.getPEImageObject();
                // Reported to the crop view cut to a multiple of 90.
                return peImage.getShowAngle() / 90 * 90;
            }
        });

        $(R.id.btn_rotate).setOnClickListener(v -> {
            PEImageObject peImage = mPEScene.getPEImageObject();
            // Steps a quarter turn and wraps: 270 becomes 0.
            int angle = (peImage.getShowAngle() + 90) % 360;
            peImage.setShowAngle(angle);
            peImage.refresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * 开启预览裁减页面
     */
    public static Intent newInstance(Context context, PEImageObject mediaClone,
                                     PEImageObject mediaOriginal, float preAsp,
                                     int containerWidth, int containerHeight) {
        Intent intent = new Intent(context, InterceptAndCropActivity.class);
        intent.putExtra(MEDIA, mediaClone);
        intent.putExtra(MEDIA_ORIGINAL, mediaOriginal);
        intent.putExtra(PREVIEW_ASP, preAsp);
        intent.putExtra(CONTAINER_WIDTH, containerWidth);
        intent.putExtra(CONTAINER_HEIGHT, containerHeight);
        return intent;
    }


    private void notifyPosition(int pos) {
        if (mPositionListenerList == null) {
            return;
        }
        // SparseArray size and valueAt walk the listeners in key order.
        for (int i = 0; i < mPositionListenerList.size(); i++) {
            PreviewPositionListener positionListener = mPositionListenerList.valueAt(i);
            positionListener.onGetPosition(pos);
        }
    }

    private void onSure() {
        Intent intent = new Intent();
        RectF[] cropRectS = getCropData();
        intent.putExtra(RESULT_SHOW, cropRectS[0]);
        intent.putExtra(RESULT_CROP, cropRectS[1]);
        // Adds the original's angle back to the relative angle stored at setup; the sum is not
        // reduced modulo 360, e.g. 270 + 180 gives 450.
        intent.putExtra(RESULT_ANGLE, mPEScene.getPEImageObject().getShowAngle() + mMediaOriginal.getShowAngle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_activity_intercept_and_crop);
        // initIntent has already called finish, so view setup is skipped.
        if (initIntent()) {
            return;
        }
        // Engine is created before initView so the player listener and reload have one to use.
        mVirtualImage = new VirtualImage();
        initView();
        init();
    }

    /**
     * 播放器加载时初始化
     */
    @Override
    public void reload(VirtualImage engine) {
        // Hands the shared scene and whatever mAsp holds at this point to the view and the engine.
        engine.setPEScene(mPEScene);
        mVirtualImageView.setBackgroundColor(Color.parseColor("#101010"));
        mVirtualImageView.setPreviewAspectRatio(mAsp);
        mVirtualImage.setPreviewAspectRatio(mAsp);


    }
}
