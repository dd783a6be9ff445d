/*
 * Provides the editing screen for one watermark image that is laid over the video preview. Media
 * is picked through the selection screen (request 600) and then cropped (request 614). A
 * background task turns the cropped media into a CollageInfo and posts it back through mHandler,
 * whose MSG_THUMB message builds a DragView inside the host's shared container. The size, angle
 * and alpha sliders, the align and nudge buttons, and touch gestures all change the DragView.
 * updateMixRect then copies that state into the media object and publishes it to the host's
 * parameter handler. init takes any existing watermark out of the editor video for editing, and
 * onBack puts the result back in.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SubInfo;
import com.pelvovik.ui.DragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;

/**
 * 水印-添加界面
 *
 */

public class WatermarkAddFragment extends BaseFragment {

    /**
     * Receives back, add and delete events so the owner can update its own controls; it may be
     * null, so every call is guarded.
     */
    private OnWatermarkListener mWatermarkListener;

    public interface OnWatermarkListener {
        void onBack();

        void onAdd();

        void onDelete();
    }

    /**
     * Host activity, set in onAttach; it supplies the preview container, the duration and
     * position, and the editor and parameter handler.
     */
    private VideoHandlerListener mListener;

    private FrameLayout mContainer;
    private LinearLayout mLlAlpha;
    private RelativeLayout mLlPosition;
    private DragView mDragView;
    private View mMask;


    private ExtSeekBar2 mSbSize;
    /**
     * Watermark scale as stored in CollageInfo's disf; 0.2 is also the reset value that
     * updateMixRect uses when there is no watermark.
     */
    private float mSize = 0.2f;
    /**
     * Starts at 0.3 but is replaced by the DragView's minimum scale once a view exists.
     */
    private float SIZE_MIN = 0.3f;

    private final float SIZE_MAX=3f;
    /**
     * Computed once from the starting SIZE_MIN, so it stays 2.7 even after SIZE_MIN is replaced.
     * With mSize 0.9 and SIZE_MIN 0.3, the slider progress is (0.6 / 2.7) * 100 = 22.
     */
    private final float SIZE_RANGE = SIZE_MAX-SIZE_MIN;

    private ExtSeekBar2 mSbAngle;
    private int mAngle = 0;

    private ExtSeekBar2 mSbAlpha;
    private float mAlpha = 1f;

    /**
     * Only a DragView created while this is true gets the default 0.9 size and a centred position;
     * init clears it when an existing watermark is being edited.
     */
    private boolean mIsFirst = true;

    /**
     * The watermark being edited; it is null until a picked media has been processed or an
     * existing watermark has been loaded.
     */
    private CollageInfo mCurrentCollageInfo;

    private final View.OnClickListener mAlignedListener = v -> onAligned(v);

    private final View.OnClickListener mMoveListener = v -> onMove(v);

    private final int MSG_THUMB = 122;

    /**
     * With no Looper argument, the handler uses the looper of the thread that constructs the
     * fragment, which lets the pool task in createCollageInfo hand its result back to that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // MSG_THUMB is sent only from createCollageInfo, after the CollageInfo has been built
            // or updated.
            if (message.what == MSG_THUMB) {
                if (mCurrentCollageInfo != null) {
                    if (mWatermarkListener != null) {
                        mWatermarkListener.onAdd();
                    }
                    initDrag(mCurrentCollageInfo);
                }
            }

            // Returning false lets the Handler's own handleMessage run as well; the Handler here
            // has no override of it.
            return false;
        }
    });

    /**
     * Maps 0..360 degrees to 0..100, for example 90 becomes 25; abs folds a negative angle onto
     * the same progress as the positive one.
     */
    private void syncAngleProgress() {
        mSbAngle.setProgress(Math.abs((int) (mAngle / 360f * 100)));
    }

    private void syncAlphaProgress() {
        mSbAlpha.setProgress((int) (mAlpha * 100));
    }

    /**
     * Shows the watermark in an editable DragView, creating the view on first use or restyling the
     * existing one, and syncs the slider fields from the media object. It needs mContainer to be
     * laid out, because the container size is read here.
     */
    private void initDrag(CollageInfo info) {
        mMask.setVisibility(View.GONE);
        MediaObject mediaObject = info.getMediaObject();
        int[] containerSize = {mContainer.getWidth(), mContainer.getHeight()};

        RectF rectf = mediaObject.getShowRectF();
        mAlpha = mediaObject.getAlpha();
        mSize = info.getDisf();
        mAngle = mediaObject.getShowAngle();

        // Posted so the slider update runs after the current layout pass.
        mSbAngle.post(()->syncAngleProgress());
        mSbAlpha.post(()->syncAlphaProgress());

        // A missing or empty rect falls back to the top-left quarter of the frame, in normalised
        // 0..1 coordinates.
        if (null == rectf || rectf.isEmpty()) {//初始化数据
            rectf = new RectF(0, 0, 0.5f, 0.5f);
        }

        if (null == mDragView) {
            // The angle is negated here, and updateMixRect negates getRotateAngle again when
            // saving, so the DragView and MediaObject use opposite angle signs.
            mDragView = new DragView(mContainer.getContext(), -mediaObject.getShowAngle(), info.getDisf(), containerSize, new PointF(rectf.centerX(), rectf.centerY()), info.getThumbPath(), mediaObject.getFlipType());
            mDragView.setControl(true);
            mDragView.setAlpha(mAlpha);
            mDragView.setDelListener((view) -> removeDragView(view));
            // From this point the size mapping uses the view's own lower limit.
            SIZE_MIN=mDragView.getMinScale();
            mDragView.setMirrorListener((view, flipType) -> onMirrorChanged(view, flipType));
            mDragView.setTouchListener(new DragView.OnTouchListener() {
                @Override
                public void onTouchUp() {
                    // Releasing a touch is when a drag or pinch is saved back to the media object.
                    updateMixRect(false);
                }

                @Override
                public void onRectChange() {

                }

                @Override
                public void onZoomChange() {

                }
            });

            SubInfo subInfo = info.getSubInfo();
            if (subInfo != null) {
                mDragView.setId(subInfo.getId());
            }
            mContainer.addView(mDragView);
            // For a newly picked watermark, this overrides the stored disf with 0.9 and moves the
            // centre to (0.5, 0.5).
            if (mIsFirst) {
                mIsFirst = false;
                mSize = 0.9f;
                mSbSize.setProgress((int) ((mSize - SIZE_MIN)/SIZE_RANGE*100));
                mDragView.setSize(mSize);
                PointF pointF = new PointF();
                pointF.set(0.5f, 0.5f);
                mDragView.update(pointF);
            }
        } else {
            // When the view already exists (for example after onReplace), only the flip and the
            // image change; position, size and angle are kept.
            mDragView.setFlipType(mediaObject.getFlipType());
            mDragView.setImageStyle(info.getThumbPath(), true);
        }
        SIZE_MIN=mDragView.getMinScale();
        // Keeps the stored size from falling below what the DragView can show, so the size slider
        // cannot go negative.
        if(mSize<SIZE_MIN){
            mSize=SIZE_MIN;
            mDragView.setSize(SIZE_MIN);
        }
        updateMixRect(false);
        mSbSize.post(()->syncSizeProgress());
    }

    /**
     * Binds the slider panel and the position panel, and wires every seek bar so that dragging
     * previews live and releasing saves through updateMixRect(false).
     */
    private void initView() {
        mLlAlpha = $(R.id.ll_base);
        mSbSize = $(R.id.sb_size);
        mSbAngle = $(R.id.sb_angle);
        mSbAlpha = $(R.id.sb_alpha);
        mLlPosition = $(R.id.ll_position);
        mMask = $(R.id.mask);

        $(R.id.btn_left_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);

        $(R.id.btn_left_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);

        $(R.id.btn_center_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center).setOnClickListener(mAlignedListener);

        $(R.id.btn_move_top).setOnClickListener(mMoveListener);
        $(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
        $(R.id.btn_move_left).setOnClickListener(mMoveListener);
        $(R.id.btn_move_right).setOnClickListener(mMoveListener);
        // The section titles in the position panel are hidden.
        $(R.id.tv_aligned).setVisibility(View.GONE);
        $(R.id.tv_nudge).setVisibility(View.GONE);
        mSbSize.setHidePrompt();
        // This sets the starting progress from the default 0.2 and 0.3, which gives a negative
        // value; initDrag resyncs it once a watermark exists.
        mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
        mSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is the inverse of the progress formula; for example, progress 50 of 100
                // gives 0.5 * 2.7 + SIZE_MIN.
                mSize = (float) progress / (seekBar.getMax() + 0f) * SIZE_RANGE + SIZE_MIN;
                // A programmatic setProgress also updates mSize, but it only resizes the view when
                // the user is dragging.
                if (fromUser) {
                    if (mDragView != null) {
                        mDragView.setSize(mSize);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateMixRect(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSbAngle.setHidePrompt();
        mSbAngle.setProgress((int) (mAngle / 360f * 100));
        mSbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 0..max progress maps to 0..360 degrees; for example, 25 of 100 gives 90.
                mAngle = (int) ((float) progress / (seekBar.getMax() + 0f) * 360);
                if (fromUser) {
                    if (mDragView != null) {
                        mDragView.setAngle(mAngle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateMixRect(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSbAlpha.setHidePrompt();
        mSbAlpha.setProgress((int) (mAlpha * 100));
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is the fraction of the bar's max, 0 to 1.
                mAlpha = (float) progress / (seekBar.getMax() + 0f);
                if (fromUser) {
                    if (mDragView != null) {
                        mDragView.setAlpha(mAlpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateMixRect(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Removes the on-screen view and publishes a null watermark, since updateMixRect with no
     * DragView sends null. mCurrentCollageInfo is kept, so the same media can be shown again.
     */
    private void removeDragView(DragView dragView) {
        mContainer.removeView(mDragView);
        mDragView.recycle();
        mDragView = null;
        updateMixRect(false);
        mMask.setVisibility(View.VISIBLE);
        if (mWatermarkListener != null) {
            mWatermarkListener.onDelete();
        }
    }

    private void onMirrorChanged(DragView dragView, FlipType flipType) {
        updateMixRect(false);
    }

    /**
     * Same mapping as the size listener, with SIZE_MIN as set by the DragView.
     */
    private void syncSizeProgress() {
        mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
    }

    public static WatermarkAddFragment newInstance() {

        return new WatermarkAddFragment();
    }

    /**
     * Moves the watermark so that one of its edges or its centre lines up with the frame. It works
     * in normalised 0..1 coordinates and sets the new centre from the half-width and half-height.
     */
    @SensorsDataInstrumented
    private void onAligned(View view) {
        if (null != mDragView && !mDragView.getShowRectF().isEmpty()) {
            RectF rectF = mDragView.getShowRectF();

            PointF pointF = new PointF();
            final int id = view.getId();
            // centerX - left is half the width, so placing the centre there puts the left edge at
            // 0; for left 0.2 and right 0.6, the centre moves from 0.4 to 0.2.
            if (id == R.id.btn_left_top) {
                float left = rectF.centerX() - rectF.left;
                float top = rectF.centerY() - rectF.top;
                pointF.set(left, top);
            } else if (id == R.id.btn_right_top) {
                // 1 - halfWidth puts the right edge at 1; for left 0.2 and right 0.6, the new
                // centre is 0.8.
                float right = rectF.centerX() + 1f - rectF.right;
                float top = rectF.centerY() - rectF.top;
                pointF.set(right, top);
            } else if (id == R.id.btn_left_center) {
                float left = rectF.centerX() - rectF.left;
                pointF.set(left, 0.5f);
            } else if (id == R.id.btn_right_center) {
                float right = rectF.centerX() + 1f - rectF.right;
                pointF.set(right, 0.5f);

            } else if (id == R.id.btn_left_bottom) {
                float left = rectF.centerX() - rectF.left;
                float bottom = rectF.centerY() + 1f - rectF.bottom;
                pointF.set(left, bottom);
            } else if (id == R.id.btn_right_bottom) {
                float right = rectF.centerX() + 1f - rectF.right;
                float bottom = rectF.centerY() + 1f - rectF.bottom;
                pointF.set(right, bottom);
            } else if (id == R.id.btn_center_top) {
                float top = rectF.centerY() - rectF.top;
                pointF.set(0.5f, top);
            } else if (id == R.id.btn_center_bottom) {
                float bottom = rectF.centerY() + 1f - rectF.bottom;
                pointF.set(0.5f, bottom);
            } else if (id == R.id.btn_center) {
                pointF.set(0.5f, 0.5f);
            }

            // An unmatched id leaves pointF at (0, 0).
            mDragView.update(pointF);
            updateMixRect(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMixItemAdd(MediaObject mediaObject) {
        // Thumbnail and media setup run off the calling thread; the result returns through
        // mHandler.
        ThreadPoolUtils.executeEx(() -> createCollageInfo(mediaObject));
    }

    /**
     * Nudges the watermark centre by 1% of the frame in the pressed direction, then saves the
     * result.
     */
    @SensorsDataInstrumented
    private void onMove(View view) {
        if (null != mDragView && !mDragView.getShowRectF().isEmpty()) {
            RectF rectF = mDragView.getShowRectF();

            PointF pointF = new PointF();
            final int id = view.getId();
            float offset = 0.01f;
            if (id == R.id.btn_move_top) {
                float fx = rectF.centerX();
                float fy = rectF.centerY() - offset;
                pointF.set(fx, fy);
            } else if (id == R.id.btn_move_bottom) {
                float fx = rectF.centerX();
                float fy = rectF.centerY() + offset;
                pointF.set(fx, fy);

            } else if (id == R.id.btn_move_left) {
                float fx = rectF.centerX() - offset;
                float fy = rectF.centerY();
                pointF.set(fx, fy);
            } else if (id == R.id.btn_move_right) {
                float fx = rectF.centerX() + offset;
                float fy = rectF.centerY();
                pointF.set(fx, fy);

            }

            mDragView.update(pointF);
            updateMixRect(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs on a pool thread. It prepares the media's rect and time ranges, then on the handler
     * thread either creates mCurrentCollageInfo or swaps its media, and sends MSG_THUMB to show
     * it.
     */
    private void createCollageInfo(MediaObject mediaObject) {
        String thumbPath = null;
        if (getContext() != null) {
            thumbPath = Utils.fixThumb(getContext(), mediaObject);
        }
        // If the fragment has stopped or no thumbnail could be made, the pending watermark is
        // cleared on the handler thread and nothing is shown.
        if (!isRunning || TextUtils.isEmpty(thumbPath)) {
            mHandler.post(() -> mCurrentCollageInfo = null);
            return;
        }

        RectF rectF = new RectF(0, 0, 0.5f, 0.5f);//默认占比
        // Keeps the media's aspect ratio at half the frame width; for 1920x1080, bottom = 0.5 /
        // (1920 / 1080.0) = 0.28125. The + 0f forces float division.
        rectF.bottom = rectF.width() / (mediaObject.getWidth() / (mediaObject.getHeight() + 0f));
        mediaObject.setShowRectF(rectF);
        float max_duration = Utils.ms2s(mListener.getDuration());
        // Playback length is limited to the video's duration, in seconds.
        mediaObject.setTimeRange(0, Math.min(mediaObject.getIntrinsicDuration(), max_duration));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setClearImageDefaultAnimation(true);
        }
        // The watermark runs from the current playhead to the end of the video.
        mediaObject.setTimelineRange(Utils.ms2s(mListener.getCurrentPosition()), max_duration);

        // The field is only written on the handler thread.
        final String thumb = thumbPath;
        mHandler.post(() -> {
            if (null == mCurrentCollageInfo) {
                mCurrentCollageInfo = new CollageInfo(mediaObject, thumb, new SubInfo(Utils.s2ms(mediaObject.getTimelineFrom()), Utils.s2ms(mediaObject.getTimelineTo()), mediaObject.hashCode()));
            } else {
                mCurrentCollageInfo.setMedia(mediaObject, thumb);
            }
            // isRunning is checked again because the fragment may have stopped while the
            // background work was running.
            if (isRunning) {
                mHandler.sendEmptyMessage(MSG_THUMB);
            } else {
                mCurrentCollageInfo = null;
            }
        });
    }

    /**
     * Copies the DragView's rect, alpha, angle, flip and scale into the current media object, and
     * if isDel is true removes and recycles the view. It then resyncs the size and angle sliders
     * and publishes the watermark, or null when there is no view, to the parameter handler.
     */
    private void updateMixRect(boolean isDel) {
        if (null != mDragView) {
            int angle = mDragView.getRotateAngle();
            if (null != mCurrentCollageInfo) {
                MediaObject mediaObject = mCurrentCollageInfo.getMediaObject();
                mediaObject.setShowRectF(mDragView.getSrcRectF());
                mediaObject.setAlpha(mAlpha);
                mediaObject.setShowAngle(-angle);
                mediaObject.setFlipType(mDragView.getFlipType());
                mCurrentCollageInfo.setDisf(mDragView.getDisf());
            }
            if (isDel) {
                mContainer.removeView(mDragView);
                mDragView.recycle();
                mDragView = null;
            }
            if (null == mCurrentCollageInfo) {
                mSize = 0.2f;
                mAngle = 0;
                mSbSize.setProgress(0);
                mSbAngle.setProgress(0);
            } else {
                MediaObject mediaObject = mCurrentCollageInfo.getMediaObject();
                mSize = mCurrentCollageInfo.getDisf();
                mAngle = mediaObject.getShowAngle();
                mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100));
                // Normalises the stored angle into 0..360 before mapping it; a stored 90 gives
                // (-90 % 360 + 360) % 360 = 270, which is progress 75.
                mSbAngle.setProgress((int) ((((-mAngle) % 360 + 360) % 360) / 360f * 100));
            }
            mListener.getParamHandler().setWatermark(mCurrentCollageInfo);
        } else {
            mListener.getParamHandler().setWatermark(null);
        }
    }

    /**
     * Called from onCreateView. It edits the saved watermark if there is one, and otherwise hides
     * the screen and opens the picker.
     */
    public void init() {
        if (null != mListener) {
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
            CollageInfo watermark = mListener.getParamHandler().getWatermark();
            if (null != watermark) {
                // The saved watermark is taken out of the editor video and refreshed away, so it
                // is not drawn twice while the DragView shows it.
                DataManager.removeWatermark(mListener.getEditorVideo(), watermark);
                mListener.getEditor().refresh();
                // Edits happen on a new CollageInfo built from the saved one, and only reach the
                // parameter handler through updateMixRect.
                mCurrentCollageInfo = new CollageInfo(watermark);
                mCurrentCollageInfo.setMedia(watermark.getMediaObject(), watermark.getThumbPath());
            }
            if (null != mCurrentCollageInfo) {
                mIsFirst = false;
                initDrag(mCurrentCollageInfo);
            } else {
                mRoot.setVisibility(View.INVISIBLE);
                SelectMediaActivity.replaceMedia(getContext(), 2, false, 600);
            }
        }

    }

    /**
     * Handles two steps: 600 returns the picked album paths and starts cropping the first one, and
     * 614 returns the cropped scene. Cancelling or failing leaves through onBackPressed, except
     * that a cancelled crop keeps an existing watermark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 614) {
            mRoot.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK && null != data) {
                Scene scene = data.getParcelableExtra("intent_extra_scene");
                if (null != scene) {
                    // Only the scene's first media item is used.
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    // Carries over the current alpha, angle and scale, so a replaced image keeps
                    // its appearance.
                    mediaObject.setAlpha(mAlpha);
                    mediaObject.setShowAngle(mAngle);
                    if (null != mCurrentCollageInfo) {
                        mCurrentCollageInfo.setDisf(mSize);
                    }
                    onMixItemAdd(mediaObject);
                }
            } else {
                if (null == mCurrentCollageInfo) {
                    onBackPressed();
                }
            }
        } else if (requestCode == 600) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> selectPaths = data.getStringArrayListExtra("album_result");
                if (null != selectPaths && selectPaths.size() > 0) {
                    try {
                        MediaObject mediaObject = new MediaObject(selectPaths.get(0));
                        mediaObject.setClearImageDefaultAnimation(true);
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        CropRotateMirrorActivity.onCropEdit(getContext(), scene, false, 614);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener; otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    /**
     * Saves the edit: the view is removed, whatever updateMixRect published is re-read, stretched
     * over the whole video and inserted back into the editor video, and the host is then told to
     * close.
     */
    public void onBack() {
        updateMixRect(true);
        mCurrentCollageInfo = mListener.getParamHandler().getWatermark();
        if (null != mCurrentCollageInfo) {
            mCurrentCollageInfo.fixMediaLine(0, Utils.ms2s(mListener.getDuration()));

            DataManager.insertWatermark(mListener.getEditorVideo(), mCurrentCollageInfo);
        }
        mListener.onSure(false);
        mMask.setVisibility(View.VISIBLE);
    }

    @Override
    public int onBackPressed() {
        if (mWatermarkListener != null) {
            mWatermarkListener.onBack();
        }
        // -1 is returned whether or not a listener is set.
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_add_watermark, container, false);
        // The DragView is placed in the host's preview container, not in this fragment's layout.
        mContainer = mListener.getContainer();
        initView();
        // initView must run first, because init can call initDrag, which uses the sliders.
        init();
        return mRoot;
    }

    /**
     * Does nothing until the view exists and a watermark is loaded; it then removes the view,
     * publishes null and forgets the watermark, so the next onWatermark opens the picker.
     */
    public void onDelete() {
        if (null != mLlPosition && null != mCurrentCollageInfo) {
            if (null != mDragView) {
                mContainer.removeView(mDragView);
                mDragView.recycle();
                mDragView = null;
            }
            updateMixRect(false);
            mMask.setVisibility(View.VISIBLE);
            mCurrentCollageInfo = null;
            if (mWatermarkListener != null) {
                mWatermarkListener.onDelete();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending posts and MSG_THUMB, so that no background result touches views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches to the align and nudge panel; it returns early if the view has not been created
     * yet.
     */
    public void onPosition() {
        if (null == mLlPosition) {
            return;
        }
        mLlPosition.setVisibility(View.VISIBLE);
        mLlAlpha.setVisibility(View.GONE);

    }

    /**
     * Always opens the picker, even when a watermark exists; the result flows through
     * onActivityResult into setMedia on the current CollageInfo.
     */
    public void onReplace() {
        mLlPosition.setVisibility(View.GONE);
        mLlAlpha.setVisibility(View.VISIBLE);
        SelectMediaActivity.replaceMedia(getContext(), 2, true, 600);
    }

    /**
     * Shows the slider panel, and opens the picker only when there is no watermark yet.
     */
    public void onWatermark() {
        mLlPosition.setVisibility(View.GONE);
        mLlAlpha.setVisibility(View.VISIBLE);
        if (null == mCurrentCollageInfo) {
            SelectMediaActivity.replaceMedia(getContext(), 2, true, 600);
        }
    }

    public void setWatermarkListener(OnWatermarkListener watermarkListener) {
        mWatermarkListener = watermarkListener;
    }
}
