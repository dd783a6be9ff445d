/*
 * Places watermark images as draggable overlays on a preview container and turns them into
 * picture-in-picture media for a VirtualVideo. When the view is created, the template from the
 * arguments either becomes a new TemplateSelection or replaces the template of the selected
 * overlay. prepareMedia then builds the MediaObject and thumbnail on a pool thread and posts the
 * CollageInfo to the main-thread handler, which creates or updates the DragView. The overlay list,
 * the selection list and the selected overlay are static, so they outlive any one fragment
 * instance until clearAll. The alpha and position panels edit the selected overlay, and addToVideo
 * copies every overlay's state into its media.
 */
package com.bravotra.watermark.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.TemplateSelection;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.listener.DurationSource;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.model.CollageInfo;
import com.bravotra.watermark.model.SubInfo;
import com.bravotra.watermark.ui.DragView;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.util.ArrayList;

/**
 * 贴图管理
 */
public class WatermarkEditFragment extends BaseFragment {

    /**
     * 存放dragview
     */
    private final static ArrayList<DragView> dragViews = new ArrayList<>();
    /**
     * 存放对应的贴纸
     */
    private final static ArrayList<TemplateSelection> watermarkItems = new ArrayList<>();
    /**
     * 当前正在编辑的dragview
     */
    public static DragView currentDragView;
    /**
     * Frame that holds the DragViews. It must be set through setContainer before any media is
     * prepared, since its size decides the starting scale of new overlays.
     */
    private FrameLayout container;
    private View rootView;
    private LinearLayout alphaLayout, alignLayout, positionLayout;
    private SeekBar alphaSeekBar;
    private TextView titleText, progressText;

    /**
     * Brings prepared CollageInfo from the worker thread back to the main looper, where views may
     * be touched. 122 is the message code that prepareMedia sends.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (122 == msg.what) {
                showCollageInfo((CollageInfo) msg.obj);
            }
        }
    };

    /**
     * Host callback. The fragment reuses it for several events by setting the DragView's id before
     * calling it: btn_watermark_entry, btn_menu_edit_word or btn_menu_back.
     */
    private View.OnClickListener clickListener;
    /**
     * Activity the fragment attaches to. It gives the timeline length that each watermark spans.
     */
    private DurationSource timelineHost;
    /**
     * 是否是新添加的贴片
     */
    private boolean isNewItem = false;
    /**
     * 记录在拖动关闭时执行编辑水印点击
     */
    private boolean isDragClickPending = false;

    /**
     * Snaps the selected overlay to an edge, corner or the center of the frame. The rect is in the
     * same 0..1 units as the 0.5F centers, so centerX - left is half the width, which puts the
     * left edge on 0, and centerX + 1 - right puts the right edge on 1. For left 0.2 and right 0.6
     * the center is 0.4, a left snap gives 0.2 and a right snap gives 0.8.
     */
    private final View.OnClickListener alignClickListener = v -> {
        // An empty rect means the overlay has no measured size yet, so no edge can be computed
        // from it.
        if (null == currentDragView || currentDragView.getShowRectF().isEmpty()) {
            return;
        }

        RectF rectF = currentDragView.getShowRectF();
        PointF point = new PointF();

        if (v.getId() == R.id.btn_left_top) {
            point.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_right_top) {
            point.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_left_center) {
            point.set(rectF.centerX() - rectF.left, 0.5F);
        } else if (v.getId() == R.id.btn_right_center) {
            point.set(rectF.centerX() + 1 - rectF.right, 0.5F);
        } else if (v.getId() == R.id.btn_left_bottom) {
            point.set(rectF.centerX() - rectF.left, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_right_bottom) {
            point.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_center_top) {
            point.set(0.5F, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_center_bottom) {
            point.set(0.5F, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_center) {
            point.set(0.5F, 0.5F);
        }
        currentDragView.setCenter(point);
    };

    /**
     * Nudges the selected overlay's center by 0.01 per tap, which is one percent of the frame in
     * these units.
     */
    private final View.OnClickListener moveClickListener = v -> {
        if (null == currentDragView || currentDragView.getShowRectF().isEmpty()) {
            return;
        }

        RectF rectF = currentDragView.getShowRectF();
        PointF point = new PointF();

        if (v.getId() == R.id.btn_move_top) {
            point.set(rectF.centerX(), rectF.centerY() - 0.01F);
        } else if (v.getId() == R.id.btn_move_bottom) {
            point.set(rectF.centerX(), rectF.centerY() + 0.01F);
        } else if (v.getId() == R.id.btn_move_left) {
            point.set(rectF.centerX() - 0.01F, rectF.centerY());
        } else if (v.getId() == R.id.btn_move_right) {
            point.set(rectF.centerX() + 0.01F, rectF.centerY());
        }
        currentDragView.setCenter(point);
    };

    public WatermarkEditFragment() {
        super(R.layout.fragment_watermark_edit);
    }

    private final DragView.DragListener dragListener = new DragView.DragListener() {
        @Override
        public void onSelected(DragView dragView) {
            // Selecting an overlay makes it current and shows the control handles only on that
            // overlay.
            currentDragView = dragView;

            for (DragView view : dragViews) {
                view.setControl(view == dragView);
            }

            updateAlphaProgress();

            // When the fragment is not attached, the tap goes to the host as btn_watermark_entry.
            // isDragClickPending then stops the next onViewCreated from adding or replacing a
            // template.
            if (!isAdded()) {
                if (clickListener != null) {
                    isDragClickPending = true;
                    dragView.setId(R.id.btn_watermark_entry);
                    clickListener.onClick(dragView);
                }
            }
        }

        @Override
        public void onDragStart(DragView dragView) {

        }

        @Override
        public void onDragEnd(DragView dragView) {

        }
    };

    /**
     * Snapshots every overlay so the cancel button can bring them back to this point through
     * restoreState.
     */
    private void refreshDragViews() {
        for (DragView dragView : dragViews) {
            dragView.saveState();
        }
    }

    /**
     * Copies the overlay's on-screen rect, alpha, flip and scale into its MediaObject and
     * CollageInfo. The angle is negated, matching the negation used when a DragView is built from
     * the media, so a round trip keeps the sign. The tag must be a TemplateSelection.
     */
    private void saveViewState(DragView dragView) {
        CollageInfo collageInfo = ((TemplateSelection) dragView.getTag()).getCollageInfo();
        int rotate = dragView.getRotateAngle();

        if (null != collageInfo) {
            MediaObject mediaObject = collageInfo.getMediaObject();
            mediaObject.setShowRectF(dragView.getSrcRectF());
            mediaObject.setAlpha(dragView.getAlpha());
            mediaObject.setShowAngle(-rotate);
            mediaObject.setFlipType(dragView.getFlipType());
            collageInfo.setDisf(dragView.getDisf());
        }
    }

    /**
     * The template goes into the arguments under the key watermark. A selected index of -1 marks
     * it as a new overlay in onViewCreated.
     */
    public static WatermarkEditFragment newInstance(WatermarkTemplate template) {
        WatermarkEditFragment fragment = new WatermarkEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("watermark", template);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows the panel in alpha mode. It snapshots all overlays first so cancel can undo, and it
     * needs a current overlay for the progress update.
     */
    public void showAlphaControls() {
        rootView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.alpha));
        alphaLayout.setVisibility(View.VISIBLE);
        alignLayout.setVisibility(View.GONE);
        positionLayout.setVisibility(View.GONE);
        refreshDragViews();
        updateAlphaProgress();
    }

    /**
     * Shows the alignment and nudge buttons together, with the same snapshot for cancel.
     */
    public void showPositionControls() {
        rootView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.position));
        alphaLayout.setVisibility(View.GONE);
        alignLayout.setVisibility(View.VISIBLE);
        positionLayout.setVisibility(View.VISIBLE);
        refreshDragViews();
    }

    /**
     * Maps alpha 0..1 to seek bar progress 0..100, so 0.35 becomes 35; the cast truncates any
     * fraction.
     */
    private void updateAlphaProgress() {
        alphaSeekBar.setProgress((int) (currentDragView.getAlpha() * 100));
        progressText.setText(alphaSeekBar.getProgress() + "%");
    }

    /**
     * Runs on the main thread through the handler. A new item gets its own DragView, tagged with
     * the selection that holds this CollageInfo: onViewCreated adds the selection, and its view is
     * created here.
     */
    private void showCollageInfo(final CollageInfo collageInfo) {
        final MediaObject mediaObject = collageInfo.getMediaObject();
        int[] frameSize = new int[]{container.getWidth(), container.getHeight()};
        RectF rectF = mediaObject.getShowRectF();
        // A missing or empty rect falls back to the same half-width rect at the top-left that
        // prepareMedia starts from.
        if (rectF == null || rectF.isEmpty()) {
            rectF = new RectF(0, 0, 0.5F, 0.5F);
        }

        // For a new item, a DragView is built at the rect's center with the media's angle negated
        // and with its scale and flip.
        if (isNewItem) {
            currentDragView = new DragView(container.getContext(), -mediaObject.getShowAngle(), collageInfo.getDisf(), frameSize, new PointF(rectF.centerX(), rectF.centerY()),
                    collageInfo.getThumbPath(), mediaObject.getFlipType());
            currentDragView.setDeleteIcon(R.drawable.icon_drag_delete);
            currentDragView.setEditIcon(R.drawable.icon_drag_edit);
            currentDragView.setControlIcon(R.drawable.icon_drag_control);
            currentDragView.setControl(true);
            currentDragView.setDelListener(dragView -> {
                onMirrorRequested(dragView, dragView.getFlipType());
            });
            currentDragView.setMirrorListener((dragView, flipType) -> {
                onDeleteRequested(dragView);
            });
            currentDragView.setTouchListener(dragListener);
            // CollageInfo is matched by identity to find the selection that prepareMedia filled.
            // Without this tag, later getTag reads would give null.
            for (TemplateSelection item : watermarkItems) {
                if (item.getCollageInfo() == collageInfo) {
                    currentDragView.setTag(item);
                }
            }
            container.addView(currentDragView);
            dragViews.add(currentDragView);
            // Once the overlay is added, it is scaled by disf and moved to the frame center, so a
            // new watermark always starts centered whatever its rect.
            currentDragView.setSize(collageInfo.getDisf());
            currentDragView.setCenter(new PointF(0.5F, 0.5F));
        } else {
            currentDragView.setFlipType(mediaObject.getFlipType());
            currentDragView.setImageStyle(collageInfo.getThumbPath(), true);
            currentDragView.setDeleteIcon(R.drawable.icon_drag_delete);
        }

        container.setVisibility(View.VISIBLE);

        // Every overlay, old and new, gets the drag listener and is made touchable again.
        for (DragView view : dragViews) {
            view.setTouchListener(dragListener);
            view.setTouchable(true);
        }
    }

    private void onDeleteRequested(DragView dragView) {
        if (clickListener != null) {
            dragView.setId(R.id.btn_menu_edit_word);
            clickListener.onClick(dragView);
        }
    }

    private void onMirrorRequested(DragView dragView, FlipType flipType) {
        removeSelected();
    }

    /**
     * Runs on a pool thread. It builds media from the template description, writes a thumbnail no
     * wider than the screen, and sets a rect half the frame wide whose height follows the aspect
     * ratio: a 1000x500 image gives width 0.5 and bottom 0.5 / 2 = 0.25. The clip's time range is
     * capped at the timeline length, while its timeline range spans the whole timeline.
     */
    private void prepareMedia(TemplateSelection selection) {
        MediaObject mediaObject = null;
        try {
            mediaObject = new MediaObject(selection.getTemplate().getDescription());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // A description that throws leaves mediaObject null, and then nothing is prepared or
        // posted.
        if (mediaObject != null) {
            int thumbWidth = Math.min(mediaObject.getWidth(), CoreUtils.getMetrics().widthPixels);
            String thumbPath = MediaUtils.createThumbnail(requireContext(), mediaObject, thumbWidth);

            // Work stops here when isRunning is false or no thumbnail was written.
            if (isRunning && !TextUtils.isEmpty(thumbPath)) {
                RectF rectf = new RectF(0, 0, 0.5F, 0.5F);
                rectf.bottom = rectf.width() / ((float) mediaObject.getWidth() / mediaObject.getHeight());
                mediaObject.setShowRectF(rectf);
                float duration = MediaUtils.toSeconds(timelineHost.getDuration());
                float core = Math.min(mediaObject.getIntrinsicDuration(), duration);
                mediaObject.setTimeRange(0, core);
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mediaObject.setClearImageDefaultAnimation(true);
                }
                mediaObject.setTimelineRange(0, duration);
                mediaObject.setBlendEnabled(true);

                if (isNewItem) {
                    CollageInfo collageInfo = new CollageInfo(mediaObject, thumbPath,
                            new SubInfo(MediaUtils.toMillis(mediaObject.getTimelineFrom()), MediaUtils.toMillis(mediaObject.getTimelineTo()),
                                    mediaObject.hashCode()));
                    // The starting scale fits the media into 80% of the container on both axes. A
                    // 1000x500 image in a 1080x1920 frame gives min(0.864, 3.072) = 0.864.
                    collageInfo.setDisf(Math.min(container.getWidth() * 0.8F / mediaObject.getWidth(), container.getHeight() * 0.8F / mediaObject.getHeight()));
                    selection.setCollageInfo(collageInfo);
                } else {
                    // Replacing a template keeps the existing CollageInfo and swaps only its media
                    // and thumbnail.
                    selection.getCollageInfo().setMedia(mediaObject, thumbPath);
                }

                // isRunning is checked again before posting, and the post moves the view work to
                // the main thread.
                if (isRunning) {
                    Message message = new Message();
                    message.what = 122;
                    message.obj = selection.getCollageInfo();
                    handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement DurationSource, or this cast throws ClassCastException.
        timelineHost = (DurationSource) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view.findViewById(R.id.root);

        alphaLayout = view.findViewById(R.id.layout_alpha);
        alphaSeekBar = view.findViewById(R.id.seek_alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress divided by max gives the alpha. Only user drags change the overlay; a
                // setProgress from code just updates the label.
                float alpha = progress / (seekBar.getMax() + 0.0F);

                if (fromUser && currentDragView != null) {
                    currentDragView.setAlpha(alpha);
                }

                progressText.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        progressText = view.findViewById(R.id.seek_progress);

        // 绑定位置对齐事件
        alignLayout = view.findViewById(R.id.layout_align);
        positionLayout = view.findViewById(R.id.layout_position);
        view.findViewById(R.id.btn_left_top).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_right_top).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_left_bottom).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_left_center).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_right_center).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_right_bottom).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_center_top).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_center_bottom).setOnClickListener(alignClickListener);
        view.findViewById(R.id.btn_center).setOnClickListener(alignClickListener);

        // 绑定位置移动事件
        view.findViewById(R.id.btn_move_top).setOnClickListener(moveClickListener);
        view.findViewById(R.id.btn_move_bottom).setOnClickListener(moveClickListener);
        view.findViewById(R.id.btn_move_left).setOnClickListener(moveClickListener);
        view.findViewById(R.id.btn_move_right).setOnClickListener(moveClickListener);

        titleText = view.findViewById(R.id.title);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns every overlay to the snapshot taken when the panel opened.
                for (DragView dragView : dragViews) {
                    dragView.restoreState();
                }

                rootView.setVisibility(View.GONE);
            }
        });
        // Confirm only hides the panel; the changes were already applied live to the overlays.
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(View.GONE);
            }
        });
        rootView.setVisibility(View.GONE);

        // An index of -1 means a new watermark. It gets the next index, which equals its position
        // in watermarkItems, and is appended. Any other index replaces the template of the
        // selected overlay, so a current overlay must exist.
        if (!isDragClickPending && getArguments() != null) {
            WatermarkTemplate template = getArguments().getParcelable("watermark");
            if (-1 == template.getSelectedIndex()) {
                TemplateSelection selection = new TemplateSelection(template);
                int count = watermarkItems.size();
                selection.getTemplate().setSelectedIndex(count);
                watermarkItems.add(selection);

                isNewItem = true;
            } else {
                ((TemplateSelection) currentDragView.getTag()).setTemplate(template);
                isNewItem = false;
            }

            prepareInBackground();
        }
    }

    /**
     * A new item is the entry just appended at the end of the list; an edit uses the selection
     * tagged on the current overlay. Preparation runs off the main thread and comes back through
     * the handler.
     */
    private void prepareInBackground() {
        TemplateSelection selection;

        if (isNewItem) {
            selection = watermarkItems.get(watermarkItems.size() - 1);
        } else {
            selection = (TemplateSelection) currentDragView.getTag();
        }

        ThreadPoolUtils.executeEx(() -> prepareMedia(selection));
    }

    public void disableControls() {
        for (DragView view : dragViews) {
            view.setControl(false);
        }
    }

    /**
     * Overlays are added to the video in list order. Each must carry a selection whose CollageInfo
     * is set, which prepareMedia provides.
     */
    public void addToVideo(VirtualVideo vv) {
        for (int i = 0; i < dragViews.size(); i++) {
            DragView dragView = dragViews.get(i);
            saveViewState(dragView);
            vv.addPIPMediaObject(((TemplateSelection) dragView.getTag()).getCollageInfo().getMediaObject());
        }
    }

    /**
     * Needs a current overlay. It removes that overlay from both static lists and from the
     * container and recycles it. When it was the last one, the host is told with id btn_menu_back
     * before the reference is cleared.
     */
    public void removeSelected() {
        dragViews.remove(currentDragView);
        watermarkItems.remove(currentDragView.getTag());
        container.removeView(currentDragView);
        currentDragView.recycle();

        if (dragViews.size() == 0 && clickListener != null) {
            currentDragView.setId(R.id.btn_menu_back);
            clickListener.onClick(currentDragView);
        }

        currentDragView = null;
    }

    public WatermarkTemplate getSelectedTemplate() {
        TemplateSelection selection = (TemplateSelection) currentDragView.getTag();
        return selection.getTemplate();
    }

    public int getDragViewCount() {
        return dragViews == null ? 0 : dragViews.size();
    }

    /**
     * Empties the static lists shared by all instances; the overlays are not removed from the
     * container here.
     */
    public void clearAll() {
        dragViews.clear();
        watermarkItems.clear();

        if (currentDragView != null) {
            currentDragView = null;
        }
    }

}
