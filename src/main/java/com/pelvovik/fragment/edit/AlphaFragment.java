/*
 * Lets the user change the opacity of either a picture-in-picture overlay or the first media clip
 * of the current scene with a seek bar. The host activity, cast to VideoHandlerListener in
 * onAttach, provides the edit mode, current scene, playback time and undo-step saving, and a
 * keyframe handler is built from it. Edit mode 5 targets the overlay passed to setPIP; any other
 * mode targets the scene's first media. Bar progress maps linearly to alpha from 0 to 1 relative
 * to the bar's maximum.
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
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 透明度
 */
public class AlphaFragment extends BaseFragment {

    private ExtSeekBar2 mSbAlpha;
    private VideoHandlerListener mListener;
    private EditKeyframeHandler mKeyframeHandler;

    /**
     * Set on the first touch so that only one undo step is saved per showing; cleared when the
     * fragment is shown again or the scene switches.
     */
    private boolean mIsChange = false;
    private boolean isPad = false;
    private Scene mScene;
    private CollageInfo mPIPObject;

    private void setAlphaProgress(final float alpha) {
        // The cast truncates, so alpha 0.579 with max 100 gives progress 57.
        mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax()));
    }

    @SensorsDataInstrumented
    private void onSureClicked(View view) {
        mListener.onSure(false);
    }

    private void initView() {
        mSbAlpha = $(R.id.sb_alpha);
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from setAlphaProgress, setPIP and switchScene report fromUser
                // false, so they never write alpha back or add keyframes.
                if (fromUser) {
                    // Example: progress 25 of max 100 gives alpha 0.25.
                    float alpha = (1.0f * progress) / mSbAlpha.getMax();
                    // edit mode 5: picture-in-picture
                    if (mListener.getParamHandler().getEditMode() == 5) {
                        if (mPIPObject != null) {
                            mPIPObject.getMediaObject().setAlpha(alpha);
                            /*关键帧*/
                            if (mKeyframeHandler != null) {
                                mKeyframeHandler.addKeyframePIP(mPIPObject, true);
                                mPIPObject.getMediaObject().refresh();
                            }
                        }
                    } else {
                        // The scene is fetched lazily and reset by switchScene, so edits follow
                        // the scene currently selected.
                        if (mScene == null) {
                            mScene = mListener.getCurrentScene();
                        }

                        MediaObject mo = mScene.getAllMedia().get(0);
                        mo.setAlpha(alpha);
                        /*关键帧*/
                        if (mKeyframeHandler != null) {
                            // Scene-media keyframes take the listener's current index time, while
                            // the overlay keyframe call takes no time argument.
                            mKeyframeHandler.addKeyframeMedia(mo, mListener.getIndexTime(), true);
                            mo.refresh();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses on every touch, before the undo-step check.
                mListener.onVideoPause();
                if (!mIsChange) {
                    mIsChange = true;
                    if (mListener.getParamHandler().getEditMode() == 5) {
                        if (mPIPObject != null) {
                            // onSaveStep gets 5 for the overlay mode and 1 otherwise; in mode 5
                            // with no overlay set, no step is saved.
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_alpha), 5);
                        }
                    } else {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_alpha), 1);
                    }
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // Reads the starting alpha once, when the view is created; the edit mode decides whether
        // the overlay or the scene's first media supplies it.
        float getAlpha = mListener.getParamHandler().getEditMode() == 5 ?
                mPIPObject.getMediaObject().getAlpha() :
                mListener.getCurrentScene().getAllMedia().get(0).getAlpha();

        // Posting runs setAlphaProgress later on the UI thread, after onCreateView has returned.
        mSbAlpha.post(() -> setAlphaProgress(getAlpha));
    }

    public static AlphaFragment newInstance() {
        return new AlphaFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
        mKeyframeHandler = new EditKeyframeHandler(mListener);
    }

    @Override
    public int onBackPressed() {
        // Back acts like the confirm button and returns -1 to the caller.
        mListener.onSure(false);
        return -1;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        mRoot = isPad ? inflater.inflate(R.layout.fragment_edit_pad_alpha, container, false) : inflater.inflate(R.layout.fragment_edit_alpha, container, false);
        $(R.id.btnSure).setOnClickListener(v -> {
            onSureClicked(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.subtitle_alpha);
        initView();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Lets the next drag save a fresh undo step.
            mIsChange = false;
        }
    }

    public void setPIP(CollageInfo collageInfo) {
        mPIPObject = collageInfo;
        // Before the view exists, only the reference is stored, and initView later reads its
        // alpha.
        if (mSbAlpha != null) {
            float alpha = mPIPObject.getMediaObject().getAlpha();
            mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax()));
        }
    }

    @Override
    public void switchScene() {
        // If the view does not exist yet, the scene stays null and the next drag fetches it
        // lazily.
        mScene = null;
        if (mSbAlpha != null) {
            mIsChange = false;
            mScene = mListener.getCurrentScene();
            MediaObject mo = mScene.getAllMedia().get(0);
            float alpha = mo.getAlpha();
            mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax()));
        }

    }


}
