/*
 * Noise-suppression panel built around a four-step SeekBar. Slider positions are translated into
 * levels stored by the host through IRecordCallback, and the stored level is translated back into
 * a position when the panel opens. Cancel and confirm only close the panel, since each drag
 * already updates the host.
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
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.publik.fragment.BaseFragment;

public class AudioNSFragment extends BaseFragment {

    private IRecordCallback mCallback;

    public static AudioNSFragment newInstance() {
        Bundle args = new Bundle();
        AudioNSFragment fragment = new AudioNSFragment();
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
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_record_ns_layout, container, false);
        return mRoot;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        $(R.id.ivCancel).setOnClickListener(this::onCancelClick);
        $(R.id.ivSure).setOnClickListener(this::onSureClick);

        SeekBar sbar = $(R.id.nsLevel);
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. The setProgress call at the end of onViewCreated
                // also fires this listener, but with fromUser false, so showing the stored level
                // does not write it back.
                if (fromUser) {
                    // Maps position to level as 0→-1, 1→0, 2→1 and 3→3, so level 2 is never
                    // produced. Any progress above 3 sends nothing.
                    if (progress == 0) {
                        mCallback.setNsLevel(-1);
                    } else if (progress == 1) {
                        mCallback.setNsLevel(0);
                    } else if (progress == 2) {
                        mCallback.setNsLevel(1);
                    } else if (progress == 3) {
                        mCallback.setNsLevel(3);
                    }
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
        // The listener is attached before this call so the bar opens on the host's stored level.
        sbar.setProgress(getProgress(mCallback.getNsLevel()));
    }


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
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_nslevel);
    }

    /**
     * Reverses the mapping in the listener: -1→0, 1→2, 3→3. Anything else, including 0 and
     * unmapped values such as 2, falls through to position 1.
     */
    private int getProgress(int level) {
        if (level == -1) {
            return 0;
        } else if (level == 1) {
            return 2;
        } else if (level == 3) {
            return 3;
        }
        return 1;
    }

}
