/*
 * Lets the user pick a photo's display time, from 0.1 to 8.0 seconds, on a 0–100 ruler seekbar and
 * shows the chosen value as text. setScene must be called before the view is created, because
 * onCreateView reads the scene's duration into mCurTime. The seek listener maps each progress
 * value linearly to seconds. The cancel and confirm icons only report clicks to the analytics
 * helper.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.RulerSeekbar;

import java.text.DecimalFormat;

public class DurationFragment extends BaseFragment {
    private String TAG = "DurationFragment";
    private Scene mScene;
    private TextView mBottomTitle;
    private ImageView mIvCancel;
    private ImageView mIvSure;
    private RulerSeekbar mRulerSeekbar;
    private TextView tvCurDuration;
    private CheckBox mCheckBox;
    private float mCurTime;
    private boolean bExportVideo = false;
    /**
     * Drag events (onSeek and onSeekStart) only refresh the label; mCurTime changes only when the
     * drag ends in onSeekEnd.
     */
    private RulerSeekbar.OnSeekListener mOnSeekListener = new RulerSeekbar.OnSeekListener() {
        @Override
        public void onSeek(float progressF, int max) {
            float time = getTime(progressF, max);
            resetTimeText(time);
        }

        @Override
        public void onSeekStart(float progressF, int max) {
            float time = getTime(progressF, max);
            resetTimeText(time);
        }

        @Override
        public void onSeekEnd(float progressF, int max) {
            mCurTime = getTime(progressF, max);
        }
    };
    private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");
    private final float MIN = 0.1f;
    /**
     * Width of the selectable range, 8 - 0.1 = 7.9 seconds, so progress 0..max covers 0.1..8.0
     * seconds.
     */
    private final float DURATION_SPAN = 8 - MIN;

    private void initView() {
        mCheckBox = $(R.id.cbDurationApplyToAll);

        tvCurDuration = $(R.id.tvCurDuration);
        mRulerSeekbar = $(R.id.dragViewDuration);
        mRulerSeekbar.setOnSeekListener(mOnSeekListener);
        int max = 100;
        mRulerSeekbar.setMax(max);
        // The runnable runs after onCreateView has assigned mCurTime from the scene, because
        // initView runs before that assignment; running it immediately would show the initial 0.
        mRulerSeekbar.post(new Runnable() {
            @Override
            public void run() {
                resetTimeText(mCurTime);
                mRulerSeekbar.setProgress(getProgress(mCurTime, mRulerSeekbar.getMax()));
            }
        });


        mBottomTitle = $(R.id.tvBottomTitle);
        mBottomTitle.setText(R.string.photo_duration);

        mIvCancel = $(R.id.ivCancel);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mIvSure = $(R.id.ivSure);
        mIvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Inverse of getTime: 4.05 s with max 100 gives 100 * 3.95 / 7.9 = 50.
     */
    private float getProgress(float time, int max) {
        return (max * (time - MIN) / DURATION_SPAN);
    }

    /**
     * Linear map from progress to seconds, e.g. progress 50 of 100 gives 50 * 7.9 / 100 + 0.1 =
     * 4.05.
     */
    private float getTime(float progress, int max) {
        return progress * DURATION_SPAN / max + MIN;
    }

    /**
     * Formats with two decimals plus a seconds suffix, e.g. 4.05 becomes "4.05秒" and 0.1 becomes
     * "0.10秒".
     */
    private void resetTimeText(float time) {
        tvCurDuration.setText(mDecimalFormat.format(time) + "秒");
    }

    public static DurationFragment newInstance() {
        Bundle extras = new Bundle();
        DurationFragment fragment = new DurationFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_duration, container, false);
        initView();
        mCurTime = mScene.getDuration();
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }
}
