/*
 * Hosts the drawing tools for an externally supplied DoodleView and, on confirmation, turns the
 * drawing into a timed graffiti item. setDoodleView must be called before the view is created,
 * because initView and init use the DoodleView directly. The color, alpha, stroke width and shape
 * controls only forward settings to that view. On confirm or back, addDoodle saves the drawing as
 * a temporary PNG and wraps it in a GraffitiInfo lasting up to 3000 from the current play
 * position. It then registers the item with the editor and the parameter handler and reports the
 * result through the host's VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.ColorAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.utils.PathUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述:涂鸦
 */
public class DoodleFragment extends BaseFragment {
    /**
     * Stroke width reached at slider progress 100; the width slider maps linearly between 0 and
     * this value.
     */
    private final float MAX_STROKE_WIDTH = 25f;
    private VideoHandlerListener mListener;

    private RadioButton rbFree, rbRect, rbTriangle;
    private RecyclerView mRecyclerView;
    private DoodleView mDoodleView;
    private ColorAdapter mColorAdapter;
    private GraffitiInfo mGraffitiInfo;
    private TextView mTvAlpha;
    private boolean isPad = false;

    public DoodleFragment() {
    }

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();

        mRoot = isPad ? inflater.inflate(R.layout.vemultitrack_fragment_edit_pad_doodle, container, false) : inflater.inflate(R.layout.vemultitrack_fragment_edit_doodle, container, false);

        $(R.id.btnSure).setOnClickListener(v -> onSureClick(v));
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_doodle);

        initView();
        init();
        return mRoot;
    }

    @SensorsDataInstrumented
    private void onRevokeClick(View view) {
        mDoodleView.revoke();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRectClick(View view) {
        mDoodleView.setMode(DoodleView.MODE.GRAPH_MODE);
        mDoodleView.setGraphType(DoodleView.GRAPH_TYPE.RECT);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTriangleClick(View view) {
        mDoodleView.setMode(DoodleView.MODE.GRAPH_MODE);
        mDoodleView.setGraphType(DoodleView.GRAPH_TYPE.ARROW);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFreeClick(View view) {
        mDoodleView.setMode(DoodleView.MODE.DOODLE_MODE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * When the panel already exists, the adapter's checked color is applied so a newly supplied
     * DoodleView keeps the selected color.
     */
    public void setDoodleView(DoodleView doodleView) {
        mDoodleView = doodleView;
        if (mColorAdapter != null)
            mDoodleView.setPaintColor(mColorAdapter.getItem(mColorAdapter.getChecked()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the panel is shown again, the canvas is reset and made editable and visible.
        if (!hidden)
            init();
    }

    @Override
    public int onBackPressed() {
        // addDoodle calls listener methods throughout, so it is skipped when no host is attached;
        // -1 is returned either way.
        if (mListener != null) {
            addDoodle();
        }
        return -1;
    }

    private void addDoodle() {
        // An empty canvas adds nothing: the view is hidden and the host is told false.
        if (mDoodleView.isEmpty()) {
            mDoodleView.setVisibility(View.GONE);
            mListener.onSure(false);
            return;
        }
        int fromTime = mListener.getCurrentPosition();
        // If the host refuses this position, the method returns without hiding the canvas or
        // calling onSure, leaving the drawing in place.
        if (!mListener.isCanAdd(fromTime))
            return;
        // The item lasts 3000 on the position clock but ends before the theme's trailing part:
        // from 10000 with duration 12000 and themeLast 500 gives min(13000, 11500) = 11500.
        int toTime = Math.min(fromTime + 3000, mListener.getDuration() - mListener.getParamHandler().getThemeLast());
        mGraffitiInfo = new GraffitiInfo(fromTime, toTime);

        String file = PathUtils.getTempFileNameForSdcard("temp_graffiti_", "png");
        // Saving comes before reset so the file captures the drawing before the canvas is reset.
        mDoodleView.save(file);
        mDoodleView.setVisibility(View.GONE);
        mDoodleView.reset();

        mGraffitiInfo.setTimelineTo(toTime);

        mGraffitiInfo.setPath(file);
        // The object is created only after the path is set, then pushed to the editor before the
        // info is stored in the parameter handler.
        mGraffitiInfo.createObject();
        mListener.getEditorVideo().updateSubtitleObject(mGraffitiInfo.getLiteObject());

        mListener.getParamHandler().addGraffiti(mGraffitiInfo);

        mListener.onSure(true);
        // On non-pad layouts the new item is selected by id after confirming.
        if (!isPad) {
            mListener.onSelectData(mGraffitiInfo.getId());
        }
    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void init() {
        mDoodleView.reset();
        mDoodleView.setEditable(true);
        mDoodleView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        $(R.id.ivColorDefault).setOnClickListener(v -> onRevokeClick(v));
        mTvAlpha = $(R.id.tvColorAlphaPercent);
        SeekBar sbSubtitleColorAlpha = $(R.id.sbSubtitleColorAlpha);
        sbSubtitleColorAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // The explicit setAlpha call sets the label and alpha even when the bar is already at 10,
        // since setProgress fires no callback without a change.
        sbSubtitleColorAlpha.setProgress(10);
        setAlpha(10);

        SeekBar sbStrokeWdith = $(R.id.sbStrokeWdith);
        // The starting position comes from the current width: a width of 5 gives 5 * 100 / 25 =
        // 20.
        sbStrokeWdith.setProgress((int) (mDoodleView.getPaintWidth() * 100f / MAX_STROKE_WIDTH));
        sbStrokeWdith.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mDoodleView != null) {
                    mDoodleView.setPaintWidth(progress * MAX_STROKE_WIDTH / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        rbRect = $(R.id.rb_doodle_rect);
        rbRect.setOnClickListener(v -> onRectClick(v));
        rbTriangle = $(R.id.rb_doodle_triangle);
        rbTriangle.setOnClickListener(v -> onTriangleClick(v));
        rbFree = $(R.id.rb_doodle_free);
        rbFree.setOnClickListener(v -> onFreeClick(v));
        // Freehand drawing is the default tool when the panel is built.
        mDoodleView.setMode(DoodleView.MODE.DOODLE_MODE);
        mDoodleView.setEditable(true);

        mRecyclerView = $(R.id.rvColor);
        mColorAdapter = new ColorAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mColorAdapter);
        mColorAdapter.setOnItemClickListener((OnItemClickListener<Integer>) (position, data) -> onColorSelected(position, data));
    }

    private void onColorSelected(int position, Integer color) {
        mDoodleView.setPaintColor(color);
    }

    private void setAlpha(int progress) {
        String text = progress + "%";
        if (null != mTvAlpha && null != mDoodleView) {
            mTvAlpha.setText(text);
            // Progress is a transparency percentage: 10 gives view alpha 0.9, and 100 makes the
            // drawing fully transparent.
            mDoodleView.setAlpha(1.0f - progress / 100f);
        }
    }
}
