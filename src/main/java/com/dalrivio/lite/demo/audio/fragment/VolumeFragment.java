/*
 * Volume panel with a microphone slider and, when CoreUtils.hasQ() and
 * AudioRecordActivity.enableAppRecord are both true, a second slider for captured app audio. Each
 * slider passes its raw progress to the host through IRecordCallback while the user drags. Each
 * bar is set from the host's current factor when the panel opens. Cancel and confirm only close
 * the panel.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioRecordActivity;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.publik.fragment.BaseFragment;

public class VolumeFragment extends BaseFragment {
    private IRecordCallback mCallback;

    public static VolumeFragment newInstance() {
        Bundle args = new Bundle();
        VolumeFragment fragment = new VolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement IRecordCallback, otherwise this cast throws
        // ClassCastException.
        mCallback = (IRecordCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_volume_layout, container, false);

        // The same condition guards the wiring of playerBar in onViewCreated. Keep the two checks
        // identical so the row is never shown without a listener.
        if (CoreUtils.hasQ() && AudioRecordActivity.enableAppRecord)
            $(R.id.palyerVolume).setVisibility(View.VISIBLE);

        return mRoot;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        $(R.id.ivCancel).setOnClickListener(this::onCancelClick);
        $(R.id.ivSure).setOnClickListener(this::onSureClick);

        SeekBar sbar = $(R.id.sbar);
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed on unchanged, so the bar's range is the factor's range. The
                // later setProgress call arrives with fromUser false and is ignored here.
                if (fromUser) {
                    mCallback.setMICFactor(progress);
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
        // Seeds the bar from the host's current mic factor after the listener is attached, so this
        // does not echo back.
        sbar.setProgress(mCallback.getMICFactor());

        // playerBar is wired only under the condition that made its row visible in onCreateView.
        // Otherwise it is left untouched.
        if (CoreUtils.hasQ() && AudioRecordActivity.enableAppRecord) {
            SeekBar sbar2 = $(R.id.playerBar);
            sbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // App-audio progress goes to the host unchanged, mirroring the microphone
                        // bar.
                        mCallback.setAppFactor(progress);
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
            sbar2.setProgress(mCallback.getAppFactor());
        }
    }


    /**
     * Both buttons only go back. Volume changes were already sent on each drag, so cancelling does
     * not restore earlier values.
     */
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_volume);
    }
}
