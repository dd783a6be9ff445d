/*
 * Shows export settings (encoder format, encoder profile, output size and frame rate) and keeps
 * one ExportInfo in step with the controls. setExportInfo and setListener need to be called before
 * the view is created: onCreateView only makes a default ExportInfo when none was given, and
 * showData reads the listener's duration while filling the controls. Each radio click or seek bar
 * change writes into the ExportInfo and then hands the same object to the listener through
 * onChange. The estimated file size text is recomputed from bitrate and duration whenever size or
 * fps changes.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.ExportSettingListener;
import com.pelvovik.model.ExportInfo;
import com.pelvovik.ui.SlideContentLayout;
import com.pelvovik.ui.edit.ListSeekBarView;
import com.pelvovik.utils.EditValueUtils;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment {
    private RadioButton mRbProfile1, mRbProfile2, mRbProfile3;
    private RadioButton mRbFormat264, mRbFormat265;
    private ListSeekBarView mLsbSize, mLsbFps;
    private TextView mTvSize;
    private ExportInfo mExportInfo;
    private ExportSettingListener mListener;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_edit_setting, container, false);
        // Keeps an ExportInfo passed in earlier through setExportInfo; only a missing one is
        // replaced by a fresh default.
        if (mExportInfo == null) {
            mExportInfo = new ExportInfo();
        }
        // initView ends by calling showData, so the controls are filled from mExportInfo at this
        // point.
        initView();
        return mRoot;
    }

    private void initView() {
        SlideContentLayout slideContentLayout = $(R.id.slide);
        // checkIfIntercept always returns false. onHide calls mListener with no null check, so the
        // listener must be set before the panel can be hidden.
        slideContentLayout.setInterceptChecker(new SlideContentLayout.IInterceptChecker() {
            @Override
            public boolean checkIfIntercept() {
                return false;
            }

            @Override
            public void onHide() {
                mListener.onHide();
            }

        });

        mRbProfile1 = $(R.id.rb_profile_baseline);
        mRbProfile2 = $(R.id.rb_profile_main);
        mRbProfile3 = $(R.id.rb_profile_high);
        mRbFormat264 = $(R.id.rb_format_264);
        mRbFormat265 = $(R.id.rb_format_265);
        mRbFormat264.setOnClickListener(v -> selectFormat264());
        mRbFormat265.setOnClickListener(v -> selectFormat265());
        mRbProfile1.setOnClickListener(v -> selectProfileBaseline());
        mRbProfile2.setOnClickListener(v -> selectProfileMain());
        mRbProfile3.setOnClickListener(v -> selectProfileHigh());

        mLsbSize = $(R.id.lsb_size);
        mLsbFps = $(R.id.lsb_fps);
        mLsbSize.setListener((index, data) -> {
            onSizeChanged(index, data);
        });
        mLsbFps.setListener((index, data) -> {
            onFpsChanged(index, data);
        });
        mTvSize = $(R.id.tv_size);
        showData();
    }

    /**
     * Stores encoder type 1 and re-enables the three profile buttons. A stored profile other than
     * 2 or 3 (for example 0) is reset to 1, and the baseline button is checked.
     */
    private void selectFormat264() {
        mExportInfo.setEncoderType(1);
        mRbProfile1.setEnabled(true);
        mRbProfile2.setEnabled(true);
        mRbProfile3.setEnabled(true);
        mRbFormat264.setChecked(true);
        mRbFormat265.setChecked(false);
        switch (mExportInfo.getEncoderProfile()) {
            case 2:
                mRbProfile2.setChecked(true);
                break;
            case 3:
                mRbProfile3.setChecked(true);
                break;
            default:
                mExportInfo.setEncoderProfile(1);
                mRbProfile1.setChecked(true);
                break;
        }
        changeData();
    }

    /**
     * Stores type 2 and disables the profile buttons but leaves the stored profile as it is, so
     * choosing 264 again restores the earlier profile.
     */
    private void selectFormat265() {
        mExportInfo.setEncoderType(2);
        mRbProfile1.setEnabled(false);
        mRbProfile2.setEnabled(false);
        mRbProfile3.setEnabled(false);
        mRbFormat264.setChecked(false);
        mRbFormat265.setChecked(true);
        changeData();
    }

    private void selectProfileBaseline() {
        mRbProfile1.setChecked(true);
        mRbProfile2.setChecked(false);
        mRbProfile3.setChecked(false);
        mExportInfo.setEncoderProfile(1);
        changeData();
    }

    private void selectProfileMain() {
        mRbProfile1.setChecked(false);
        mRbProfile2.setChecked(true);
        mRbProfile3.setChecked(false);
        mExportInfo.setEncoderProfile(2);
        changeData();
    }

    private void selectProfileHigh() {
        mRbProfile1.setChecked(false);
        mRbProfile2.setChecked(false);
        mRbProfile3.setChecked(true);
        mExportInfo.setEncoderProfile(3);
        changeData();
    }

    /**
     * Sends the same ExportInfo instance, not a copy, and does nothing while no listener is set.
     */
    private void changeData() {
        if (mListener != null)
            mListener.onChange(mExportInfo);
    }

    private void onSizeChanged(int index, String data) {
        // Maps the size index to the shorter side: 0→480, 1→720, 2→1080, 3→2160. Any index outside
        // 0..3 throws ArrayIndexOutOfBoundsException. The data string is not used.
        mExportInfo.setMinSide(new int[]{480, 720, 1080, 2160}[index]);
        // The bitrate table is indexed by size index, then fps index. Both are read back from the
        // seek bars, so a change to either bar picks the matching cell.
        float bitrate = EditValueUtils.BIT_RATE[this.mLsbSize.getIndex()][this.mLsbFps.getIndex()];
        // Size is duration × bitrate / 1000 / 8, cut to an int. For example, duration 60000 and
        // bitrate 4000 give 60000 × 4000 / 8000 = 30000.
        int size = (int) (mListener.getDuration() * bitrate / 1000f / 8f);
        mTvSize.setText(getString(R.string.export_file_size, size));
        mExportInfo.setBitRate(bitrate);
        changeData();
    }

    private void onFpsChanged(int index, String data) {
        float bitrate = EditValueUtils.BIT_RATE[this.mLsbSize.getIndex()][this.mLsbFps.getIndex()];
        // The fps comes from the selected label text, so "30" becomes 30. The labels set in
        // showData are all numeric.
        int fps = Integer.parseInt(mLsbFps.getData());
        int size = (int) (mListener.getDuration() * bitrate / 1000f / 8f);
        mTvSize.setText(getString(R.string.export_file_size, size));
        mExportInfo.setBitRate(bitrate);
        mExportInfo.setFps(fps);
        changeData();
    }

    /**
     * Loads the label lists into both bars, then selects the indices that match the stored values.
     * Unknown values fall back to 720 and 24, which are written back into mExportInfo. The bitrate
     * is not looked up here, so the size text uses whatever bitrate is already stored, and 0 shows
     * as 0.
     */
    private void showData() {
        if (mExportInfo == null) {
            mExportInfo = new ExportInfo();
        }
        // Returns before the view exists; the ExportInfo is still guaranteed non-null.
        if (mLsbSize == null)
            return;
        ArrayList<String> sizeData = new ArrayList<>();
        sizeData.add("480P");
        sizeData.add("720P");
        sizeData.add("1080P");
        sizeData.add("2K/4K");
        ArrayList<String> fpsData = new ArrayList<>();
        fpsData.add("24");
        fpsData.add("25");
        fpsData.add("30");
        fpsData.add("50");
        fpsData.add("60");
        mLsbSize.setData(sizeData, 1);
        mLsbFps.setData(fpsData, 0);
        switch (mExportInfo.getMinSide()) {
            case 1080:
                mLsbSize.setIndex(2);
                break;
            case 480:
                mLsbSize.setIndex(0);
                break;
            case 2160:
                mLsbSize.setIndex(3);
                break;
            default:
                mExportInfo.setMinSide(720);
                mLsbSize.setIndex(1);
                break;
        }
        switch (mExportInfo.getFps()) {
            case 30:
                mLsbFps.setIndex(2);
                break;
            case 25:
                mLsbFps.setIndex(1);
                break;
            case 50:
                mLsbFps.setIndex(3);
                break;
            case 60:
                mLsbFps.setIndex(4);
                break;
            default:
                mExportInfo.setFps(24);
                mLsbFps.setIndex(0);
                break;
        }

        int size = (int) (mExportInfo.getBitRate() * mListener.getDuration() / 1000f / 8f);
        mTvSize.setText(getString(R.string.export_file_size, size));

        // The buttons are enabled first so that the 265 branch below can disable them again.
        mRbProfile1.setEnabled(true);
        mRbProfile2.setEnabled(true);
        mRbProfile3.setEnabled(true);
        switch (mExportInfo.getEncoderProfile()) {
            case 2:
                mRbProfile2.setChecked(true);
                break;
            case 3:
                mRbProfile3.setChecked(true);
                break;
            default:
                mExportInfo.setEncoderProfile(1);
                mRbProfile1.setChecked(true);
                break;
        }
        // Any encoder type other than 1 (including 0) is shown as 265 and stored as 2.
        if (mExportInfo.getEncoderType() == 1) {
            mRbFormat264.setChecked(true);
            mRbFormat265.setChecked(false);
        } else {
            mExportInfo.setEncoderType(2);
            mRbFormat264.setChecked(false);
            mRbFormat265.setChecked(true);

            mRbProfile1.setEnabled(false);
            mRbProfile2.setEnabled(false);
            mRbProfile3.setEnabled(false);
        }
    }

    public void setListener(ExportSettingListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the reference; the controls are not refreshed here. Later control changes modify
     * this same object.
     */
    public void setExportInfo(ExportInfo exportInfo) {
        this.mExportInfo = exportInfo;
    }

}
