/*
 * Drives chroma-key cutout editing for one MediaObject. Slider positions and the selected mode are
 * kept as fractions in fields. Each user change rebuilds a ChromaKey from those fields and the
 * current color, then sets it on the object. init() reloads state from the first ChromaKey in the
 * object's filter list and pushes it back into the sliders, so the object must be set before the
 * fragment is created or shown for existing settings to appear. Modes 1 and 2 each keep their own
 * upper and lower thresholds, while one upper slider is shared between them and rewritten on a
 * mode switch.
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

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.ui.CircleView;
import com.pelvovik.ui.ExtSeekBar2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;

import java.util.List;

/**
 * 描述:抠图界面
 */
public class CutoutFragment extends BaseFragment {
    private ExtSeekBar2 mSbUpper;
    private ExtSeekBar2 mMode1Lower;
    private ExtSeekBar2 mMode2Lower;
    /**
     * Thresholds are fractions derived as progress / max; mUpperValue and mLowerValue belong to
     * mode 1, the ...2 pair to mode 2, and all start at the midpoint 0.5.
     */
    private float mUpperValue = 0.5f;
    private float mLowerValue = 0.5f;
    private float mUpperValue2 = 0.5f;
    private float mLowerValue2 = 0.5f;
    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    /**
     * Key color as a packed ARGB int, set by setColor or loaded in init; init leaves it unchanged
     * when the object has no ChromaKey.
     */
    private int mColor = 0;
    /**
     * Cutout mode passed to ChromaKey.setMode; only 1 and 2 are handled, and init maps any other
     * loaded value to 1.
     */
    private int mMode = 1;
    private boolean isPad = false;

    public CutoutFragment() {
    }

    public static CutoutFragment newInstance() {
        return new CutoutFragment();
    }

    private CircleView mCvColor;
    private TextView mTvColor, mTvCancel;
    private RadioButton mCutout1, mCutout2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing the fragment reloads thresholds and mode from the current media object,
        // overwriting the fields.
        if (!hidden)
            init();
    }

    @Override
    public int onBackPressed() {
        // Cutout changes are set on the object as they happen, so closing only notifies the host
        // with false.
        mListener.onSure(false);
        return -1;
    }

    private void changeFilter(VisualFilterConfig.ChromaKey config) {
        // Does nothing until setObject supplies a target, so slider moves before then change only
        // the fields.
        if (null == mMediaObject) {
            return;
        }
        mMediaObject.setChromaKey(config);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();

        mRoot = isPad ? inflater.inflate(R.layout.fragment_edit_pad_cutout, container, false) : inflater.inflate(R.layout.fragment_edit_cutout, container, false);

        $(R.id.btnSure).setOnClickListener(v -> onSureClick(v));
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_cutout);

        // initView must run first because init calls setProgress and post on the views that
        // initView looks up.
        initView();
        init();
        return mRoot;
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // Clears the key from the object and returns every threshold to 0.5; the mode and color
        // are kept.
        removeCutout();
        mUpperValue = 0.5f;
        mLowerValue = 0.5f;
        mLowerValue2 = 0.5f;
        mUpperValue2 = 0.5f;
        setProgress();
        // Disabled after setProgress because the slider change callbacks enable the cancel button
        // even for programmatic changes.
        mTvCancel.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCutout1Click(View v) {
        // Switching mode swaps which lower slider is visible, reloads the shared upper slider with
        // this mode's stored value, then applies the cutout at once.
        mMode = 1;
        $(R.id.ll_mode1_lower).setVisibility(View.VISIBLE);
        $(R.id.ll_mode2_lower).setVisibility(View.GONE);
        setProgress();
        cutout();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCutout2Click(View v) {
        mMode = 2;
        $(R.id.ll_mode1_lower).setVisibility(View.GONE);
        $(R.id.ll_mode2_lower).setVisibility(View.VISIBLE);
        setProgress();
        cutout();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        mCvColor = $(R.id.cv_color);
        mTvColor = $(R.id.tv_color);
        mTvCancel = $(R.id.tv_cancel);
        mCutout1 = $(R.id.btn_cutout1);
        mCutout2 = $(R.id.btn_cutout2);
        mCutout1.setOnClickListener(v -> onCutout1Click(v));
        mCutout2.setOnClickListener(v -> onCutout2Click(v));
        mTvCancel.setOnClickListener(v -> onCancelClick(v));
        mSbUpper = $(R.id.sb_degree_upper);
        mMode1Lower = $(R.id.sb_mode1_lower);
        mMode2Lower = $(R.id.sb_mode2_lower);
        mSbUpper.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The single upper slider writes into the threshold of whichever mode is active.
                if (mMode == 1) {
                    mUpperValue = (float) progress / (seekBar.getMax() + 0.0f);
                } else
                    mUpperValue2 = (float) progress / (seekBar.getMax() + 0.0f);
                // Only user drags apply the cutout; a programmatic setProgress reports fromUser
                // false, so reloading state does not rewrite the filter.
                if (fromUser) {
                    if (mListener != null) {
                        cutout();
                    }
                }
                mTvCancel.setEnabled(true);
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
        mMode1Lower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mLowerValue = (float) progress / (seekBar.getMax() + 0.0f);
                if (fromUser) {
                    if (mListener != null) {
                        cutout();
                    }
                }
                mTvCancel.setEnabled(true);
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
        mMode2Lower.setReverse();
        mMode2Lower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored inverted: with max 100, progress 30 gives mLowerValue2 = 1 - 0.3 = 0.7,
                // and setProgress writes (1 - 0.7) * 100 = 30 back to the bar.
                mLowerValue2 = 1.0f - (float) progress / (seekBar.getMax() + 0.0f);
                if (fromUser) {
                    if (mListener != null) {
                        cutout();
                    }
                }
                mTvCancel.setEnabled(true);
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

    }

    private void removeCutout() {
        if (null == mMediaObject) {
            return;
        }
        mMediaObject.setChromaKey(null);
    }

    private void setProgress() {
        // Converts stored fractions back to progress by multiplying by each bar's max and
        // truncating, e.g. 0.5 on a max of 100 gives 50; the upper bar shows the active mode's
        // value.
        mSbUpper.setProgress((int) ((mMode == 1 ? mUpperValue : mUpperValue2) * mSbUpper.getMax()));
        mMode1Lower.setProgress((int) (mLowerValue * mMode1Lower.getMax()));
        mMode2Lower.setProgress((int) ((1 - mLowerValue2) * mMode2Lower.getMax()));
    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void init() {
        mUpperValue = 0.5f;
        mLowerValue = 0.5f;
        mLowerValue2 = 0.5f;
        mUpperValue2 = 0.5f;
        mMode = 1;
        // Reads only the first ChromaKey in the filter list; its mode decides which threshold pair
        // receives the stored values, leaving the other pair at 0.5.
        if (mMediaObject != null) {
            List<VisualFilterConfig> filterConfigs = mMediaObject.getFilterList();
            if (null != filterConfigs && filterConfigs.size() > 0)
                for (VisualFilterConfig filterConfig : filterConfigs) {
                    if (filterConfig instanceof VisualFilterConfig.ChromaKey) {
                        VisualFilterConfig.ChromaKey config = (VisualFilterConfig.ChromaKey) filterConfig;
                        mMode = config.getMode();
                        if (mMode == 1) {
                            mLowerValue = config.getThresholdLower();
                            mUpperValue = config.getThresholdUpper();
                        } else {
                            mLowerValue2 = config.getThresholdLower();
                            mUpperValue2 = config.getThresholdUpper();
                        }
                        mColor = config.getColor();

                        break;
                    }

                }

        }
        setProgress();
        if (mMode == 2) {
            mCutout2.post(() -> checkCutout2());
            $(R.id.ll_mode1_lower).setVisibility(View.GONE);
            $(R.id.ll_mode2_lower).setVisibility(View.VISIBLE);
        } else {
            // A loaded mode other than 2 is normalized to 1 so the field matches the mode 1 layout
            // shown.
            mMode = 1;
            mCutout1.post(() -> checkCutout1());
            $(R.id.ll_mode1_lower).setVisibility(View.VISIBLE);
            $(R.id.ll_mode2_lower).setVisibility(View.GONE);
        }

    }

    private void checkCutout2() {
        mCutout2.setChecked(true);
    }

    private void checkCutout1() {
        mCutout1.setChecked(true);
    }


    public void setColor(int color) {
        mColor = color;
        // Before onCreateView the views are null, so an early call only stores the color; cutout
        // still runs and applies it if an object is set.
        if (null != mCvColor && null != mTvColor) {
            mCvColor.setColor(color);
            // Splits the packed ARGB color into channels for the label, e.g. 0xFF3080C0 gives
            // r=48, g=128, b=192; alpha is ignored.
            int r = ((color & 0x00ff0000) >> 16);
            int g = ((color & 0x0000ff00) >> 8);
            int b = ((color & 0x000000ff));
            mTvColor.setText(getString(R.string.cutout_color, r, g, b));
        }

        if (null != mTvCancel) {
            mTvCancel.setEnabled(true);
        }

        cutout();

    }

    private void cutout() {
        // Builds a fresh ChromaKey from the current fields on every call and replaces the object's
        // key, choosing the threshold pair by mode.
        VisualFilterConfig.ChromaKey config = new VisualFilterConfig.ChromaKey(mColor);
        config.setMode(mMode);
        if (mMode == 1) {
            config.setThresholdUpper(mUpperValue);
            config.setThresholdLower(mLowerValue);
        } else {
            config.setThresholdUpper(mUpperValue2);
            config.setThresholdLower(mLowerValue2);
        }
        changeFilter(config);
    }

    /**
     * Only stores the target; the sliders reflect its existing key after the next init, which runs
     * on view creation or when the fragment is shown again.
     */
    public void setObject(MediaObject object) {
        mMediaObject = object;
    }
}
