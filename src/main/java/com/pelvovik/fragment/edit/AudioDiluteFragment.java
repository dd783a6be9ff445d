/*
 * Lets the user set fade-in and fade-out lengths, in seconds, on the current sound by dragging two
 * seek bars. Each bar's progress maps linearly onto a range capped at ten seconds or the music
 * length, whichever is shorter. Dragging writes the value into the shared SoundInfo and calls the
 * host's freshDataGroup, and releasing a bar calls its onRefresh. The SoundInfo may arrive before
 * or after the view exists, so both initView and setSoundInfo sync the bars from it.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.Music;

/**
 * 音乐淡入淡出
 */
public class AudioDiluteFragment extends BaseFragment {

    private VideoHandlerListener mListener;
    /**
     * Upper end of the fade range in seconds, recomputed from the music length so that a fade can
     * never be longer than a short track.
     */
    private float mMaxDuration = 10;
    private static final float MAX_AUDIO_FADE = 10;
    private ExtSeekBar2 mSbFadeIn;
    private ExtSeekBar2 mSbFadeOut;
    private SoundInfo mSoundInfo;
    private boolean isPad = false;
    /**
     * Must run after mRoot is inflated, because $ looks the bars up inside it.
     */
    private void initView() {
        mSbFadeIn = $(R.id.sb_volume_in);
        mSbFadeOut = $(R.id.sb_volume_out);
        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made while syncing, so loading a
                // SoundInfo does not write back into it.
                if (fromUser && null != mSoundInfo) {
                    //单位--秒（s）
                    mSoundInfo.setAudioFadeIn((progress * mMaxDuration / 100));
                    mListener.freshDataGroup();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mSoundInfo) {
                    // onRefresh is called once when the finger lifts, not on every progress step.
                    mListener.onRefresh(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && null != mSoundInfo) {
                    mSoundInfo.setAudioFadeOut((progress * mMaxDuration / 100));
                    mListener.freshDataGroup();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mSoundInfo) {
                    mListener.onRefresh(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        if (null != mSoundInfo) {
            Music music = mSoundInfo.getMusic();
            if (null != music) {
                // A track shorter than 10 s caps the range at its own length.
                if (music.getDuration() < 10) {
                    mMaxDuration = music.getDuration();
                } else {
                    mMaxDuration = MAX_AUDIO_FADE;
                }
                // 100 / mMaxDuration is progress units per second, for example 10 for the 10 s cap
                // or 25 for a 4 s track.
                mSbFadeIn.setProportion(100 / mMaxDuration);
                mSbFadeOut.setProportion(100 / mMaxDuration);
                // This is the inverse of the drag mapping: a 2 s fade in a 4 s range on a bar with
                // a maximum of 100 gives progress 50, and the int cast truncates any fraction.
                mSbFadeIn.setProgress((int) (mSoundInfo.getAudioFadeIn() / mMaxDuration * mSbFadeIn.getMax()));
                mSbFadeOut.setProgress((int) (mSoundInfo.getAudioFadeOut() / mMaxDuration * mSbFadeIn.getMax()));
            }
        }
    }

    public static AudioDiluteFragment newInstance() {
        return new AudioDiluteFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public int onBackPressed() {
        // Done and back both commit through onSure(false), and -1 differs from the BaseFragment
        // default of 0.
        mListener.onSure(false);
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The pad UI config picks a separate layout, and both layouts must contain the ids looked
        // up below.
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_audio_dilute, container, false);
        }else{
            mRoot = inflater.inflate(R.layout.fragment_edit_audio_dilute, container, false);
        }
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView mTvTitle = $(R.id.tvTitle);
        mTvTitle.setText(R.string.edit_menu_dilute);
        initView();
        return mRoot;
    }

    /**
     * This may be called before the view exists, in which case only the field is stored and
     * initView applies it later.
     */
    public void setSoundInfo(SoundInfo soundInfo) {
        mSoundInfo = soundInfo;
        if (null != mSoundInfo && null != mSbFadeIn) {
            Music music = mSoundInfo.getMusic();
            if (null != music) {
                // Applies the same cap as initView, written as a min.
                mMaxDuration = Math.min(music.getDuration(), 10);
                mSbFadeIn.setProportion(100 / mMaxDuration);
                mSbFadeOut.setProportion(100 / mMaxDuration);
                mSbFadeIn.setProgress((int) (mSoundInfo.getAudioFadeIn() / mMaxDuration * mSbFadeIn.getMax()));
                mSbFadeOut.setProgress((int) (mSoundInfo.getAudioFadeOut() / mMaxDuration * mSbFadeIn.getMax()));
            }
        }
    }
}
