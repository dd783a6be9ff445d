/*
 * Lets the user adjust volume for one of three targets chosen by setMode: the first media of the
 * current scene (mode 1, which also has fade-in and fade-out sliders), a SoundInfo or the param
 * handler's factor (mode 4), or a collage's media object (mode 5). The slider listeners write new
 * values straight onto the target and ask the VideoHandlerListener host to refresh or preview.
 * Touching any slider first records one undo step per session and sets mIsChange. The old values
 * snapshotted in setMode or switchScene are written back in onBackPressed. onSure keeps the edits.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.Music;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.List;

public class VolumeFragment extends BaseFragment {

    private LinearLayout mLlVolume, mLlfadeInOut;
    private ExtSeekBar2 mSbVolume, mSbFadeIn, mSbFadeOut;
    private ExtButton mBtnVolume, mBtnFadeOut;
    private VideoHandlerListener mListener;

    /**
     * Starts at 0 until setMode runs; the listeners and setup only act on 1, 4 and 5, so any other
     * value leaves sliders and targets untouched.
     */
    private int mMode = 0;

    private Scene mScene;
    private SoundInfo mSoundInfo;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;

    private View mMask;

    /**
     * Snapshot of the target's values when editing began; onBackPressed writes these back, so they
     * must be filled before the user moves a slider.
     */
    private int mOldVolume;
    private float mOldFadeIn;
    private float mOldFadeOut;

    /**
     * Upper fade value and scale for the fade sliders: progress p becomes p * 10 / 100, so 50
     * gives 5.0 and 100 gives 10.0.
     */
    private final float MAX_AUDIO_FADE = 10.0f;

    /**
     * True once an undo step has been saved in this session; it stops repeated saves and tells
     * onBackPressed whether to roll back. Cleared when the fragment is shown again or the scene
     * switches.
     */
    private boolean mIsChange = false;

    private EditKeyframeHandler mKeyframeHandler;

    /**
     * The host activity must implement VideoHandlerListener; otherwise the cast below throws
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    private boolean isPad = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The UI config decides between the pad and phone layouts; both must provide the same view
        // ids that initView looks up.
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_volume, container, false);
        }else {
            mRoot = inflater.inflate(R.layout.fragment_edit_volume, container, false);
        }
        $(R.id.btnSure).setOnClickListener(view -> onSureClick(view));
        ((TextView)$(R.id.tvTitle)).setText(R.string.edit_menu_volume);
        // Built here, after onAttach has set mListener, so the handler receives a non-null
        // listener.
        mKeyframeHandler = new EditKeyframeHandler(mListener);
        initView();
        return (mRoot);
    }

    @SensorsDataInstrumented
    private void showVolumePanel(View view) {
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);
        setVolumeAndFadeinoutUI(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void showFadeInOutPanel(View view) {
        mLlVolume.setVisibility(View.GONE);
        mLlfadeInOut.setVisibility(View.VISIBLE);
        setVolumeAndFadeinoutUI(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        onSure();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private void initView() {
        mLlVolume = $(R.id.ll_volume);
        mLlfadeInOut = $(R.id.fade_in_out);
        mSbVolume = $(R.id.sb_factor);
        mSbFadeIn = $(R.id.sb_volume_in);
        mSbFadeOut = $(R.id.sb_volume_out);
        mBtnVolume = (ExtButton) ($(R.id.btn_volume));
        mBtnFadeOut = (ExtButton) ($(R.id.btn_fade_in_out));
        mMask = $(R.id.mask);
        mBtnVolume.setOnClickListener(view -> showVolumePanel(view));
        mBtnFadeOut.setOnClickListener(v -> showFadeInOutPanel(v));
        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Releasing the slider previews or commits the change for the current mode. For
                // example, in mode 1 with an index range of 1000..4000 it previews 1050..3950,
                // trimming 50 from each end.
                if (mMode == 1) {
                    int[] indexTime = mListener.getIndexTime();
                    mListener.onPreview(-1, indexTime[0] + 50, (indexTime[1] - 50));
                } else if (mMode == 4) {
                    if (mSoundInfo != null) {
                        // For a SoundInfo, the mix factor set while dragging is stored as a
                        // keyframe on release, then the view is refreshed.
                        mKeyframeHandler.addKeyframeMusic(mSoundInfo, true);
                        mListener.onRefresh(false);
                    }

                } else if (mMode == 5) {
                    if(mMediaObject != null) {
                        // The null check is on mMediaObject while the range comes from
                        // mCollageInfo; both are set together by the collage setMode.
                        mListener.onPreview(-1, (int) mCollageInfo.getStart(), (int) mCollageInfo.getEnd());
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Saves the undo step before the first change of the session, so the state it
                // records is the one before the drag.
                onSaveStep();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    if (mMode == 1) {
                        if (mScene == null) {
                            mScene = mListener.getCurrentScene();
                        }
                        // Maps the slider to 0..100 whatever its max: with max 200 and progress
                        // 50, the factor is 25.
                        int mixFactor = (int) (progress * 1.0f / seekBar.getMax() * 100);
                        MediaObject mo = mScene.getAllMedia().get(0);
                        VideoOb vob = (VideoOb) mo.getTag();
                        // The VideoOb tag is created on first use and stored on the media object,
                        // so later changes reuse it. Both the tag and the media object get the
                        // same factor.
                        if (vob == null) {
                            vob = VideoOb.createVideoOb(mo.getMediaPath());
                            mo.setTag(vob);
                        }
                        vob.setMixFactor(mixFactor);
                        mo.setMixFactor(mixFactor);
                        // Moving the original-volume slider clears the mute flag, so a non-zero
                        // change is heard.
                        if (mListener.getParamHandler().isMute()) {
                            mListener.getParamHandler().setMute(false);
                        }
                        mListener.onOriginalMixFactor();
                    } else if (mMode == 4) {
                        if (mSoundInfo != null) {
                            int mixFactor = (int) (progress * 1.0f / seekBar.getMax() * 100);
                            mSoundInfo.setMixFactor(mixFactor);
                        } else {
                            // With no SoundInfo the slider maps to 0..500 instead: max 100,
                            // progress 40 gives factor 200. A factor of 0 also sets mute, and any
                            // other value clears it.
                            int factor = (int) (progress * 1.0f / seekBar.getMax() * 500);
                            mListener.getParamHandler().setFactor(factor);
                            mListener.getParamHandler().setMute(factor == 0);
                            mListener.onOriginalMixFactor();
                        }
                    }else if (mMode == 5) {
                        int mixFactor = (int) (progress * 1.0f / seekBar.getMax() * 100);
                        if (mMediaObject != null) {
                            VideoOb vob = (VideoOb) mMediaObject.getTag();
                            if (vob == null) {
                                vob = VideoOb.createVideoOb(mMediaObject.getMediaPath());
                                mMediaObject.setTag(vob);
                            }
                            vob.setMixFactor(mixFactor);
                            mMediaObject.setMixFactor(mixFactor);
                            mMediaObject.refresh();
                        }
                    }
                }
            }
        });
        // Both fade sliders use MAX_AUDIO_FADE as their proportion and read and write the first
        // media of mScene. They rely on mScene having been filled by the mode-1 setup, since the
        // fade panel sits behind the menu, which is shown only in mode 1.
        mSbFadeIn.setProportion(MAX_AUDIO_FADE);
        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {

                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSaveStep();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    MediaObject mo = mScene.getAllMedia().get(0);
                    mo.setAudioFadeIn(progress * MAX_AUDIO_FADE / 100);
                }
            }
        });
        mSbFadeOut.setProportion(MAX_AUDIO_FADE);
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {

                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSaveStep();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    MediaObject mo = mScene.getAllMedia().get(0);
                    mo.setAudioFadeOut(progress * MAX_AUDIO_FADE / 100);
                }
            }
        });
        // Fills the sliders from whatever target setMode stored before the view existed. This is
        // the reverse of the listener mapping: a param factor of 200 with max 100 gives progress
        // 40.
        if (mMode == 4) {
            if (mSoundInfo == null) {
                mSbVolume.setProportion(0.2f);
                mSbVolume.setProgress((int) (((mListener.getParamHandler().getFactor()) / 500.0f)
                        * mSbVolume.getMax()));
            } else {
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress(mSoundInfo.getMixFactor());
            }
        }else if (mMode == 5) {
            if (mMediaObject != null) {
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress(mMediaObject.getMixFactor());
            }
        }
        else if (mMode == 1) {
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            MediaObject mo = mScene.getAllMedia().get(0);
            mSbVolume.setProportion(1.0f);
            mSbVolume.setProgress(mo.getMixFactor());

            mSbFadeIn.setProgress((int) (mo.getAudioFadeIn() / MAX_AUDIO_FADE
                    * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mo.getAudioFadeOut() / MAX_AUDIO_FADE
                    * mSbFadeOut.getMax()));
        }

        // The volume/fade tab menu is shown only in mode 1. Every mode opens on the volume panel
        // with the volume tab highlighted.
        if (mMode == 1) {
            $(R.id.menu).setVisibility(View.VISIBLE);
        } else {
            $(R.id.menu).setVisibility(View.GONE);
        }

        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);
        setVolumeAndFadeinoutUI(true);

    }

    public static VolumeFragment newInstance() {
        return new VolumeFragment();
    }

    /**
     * Runs on each slider touch but saves at most once per session. The step type passed is 1 for
     * mode 1, the SoundInfo's mode when it is 32, 33 or 34, 60 for the param factor, and 5 for a
     * collage. mIsChange is set even when no branch saved a step.
     */
    private void onSaveStep() {
        if (!mIsChange) {
            if (mMode == 1) {
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 1);
            } else if (mMode == 4) {
                if (mSoundInfo != null) {
                    if (mSoundInfo.getMode() == 32) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 32);
                    } else if (mSoundInfo.getMode() == 33) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 33);
                    } else if (mSoundInfo.getMode() == 34) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 34);
                    }
                } else {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust), 60);
                }

            } else if (mMode == 5) {
                if (mMediaObject != null) {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 5);
                }
            }
            mIsChange = true;
        }
    }

    /**
     * Accepts the edits as they stand: the targets are dropped, the old-value snapshot is left
     * unused, and the host is told to finish.
     */
    private void onSure() {
        mScene = null;
        mMediaObject = null;
        mSoundInfo = null;
        mListener.onSure(false);
    }

    /**
     * 重置数值
     */
    private void reset() {
        mOldVolume = 100;
        mOldFadeIn = 0;
        mOldFadeOut = 0;
    }

    /**
     * Chooses the sound target and snapshots its current volume as mOldVolume. If the view is not
     * built yet (mSbVolume null), only the target and mode are stored, mOldVolume keeps the reset
     * value, and initView fills the slider later.
     */
    public void setMode(int mode, SoundInfo si) {
        mSoundInfo = si;
        mMode = mode;
        mMediaObject = null;
        reset();
        if (mSbVolume != null) {
            if (mMode == 4) {
                if (mSoundInfo == null) {
                    mOldVolume = mListener.getParamHandler().getFactor();
                    mSbVolume.setProportion(0.2f);
                    mSbVolume.setProgress((int) (mOldVolume / 500.0f * mSbVolume.getMax()));
                } else {
                    List<Music.MixFactorPoint> mixFactorPoint = mSoundInfo.getMixFactorPoints();
                    // The current position in seconds is compared with each keyframe time shifted
                    // by the sound's start, since keyframe times are relative to that start.
                    float currentTime = Utils.ms2s(mListener.getCurrentPosition());
                    if (mixFactorPoint != null && mixFactorPoint.size() > 1) {
                        Music.MixFactorPoint prefMp = null, backMp = null, lastMp = null;
                        // Finds the first keyframe after the current time (backMp) and the one
                        // before it (prefMp).
                        for (int i = 0; i < mixFactorPoint.size(); i++) {
                            if (currentTime < mixFactorPoint.get(i).time + Utils.ms2s(mSoundInfo.getStart())) {
                                backMp = mixFactorPoint.get(i);
                                // the previous point only counts when a following point was found
                                prefMp = lastMp;
                                break;
                            } else {
                                lastMp = mixFactorPoint.get(i);
                            }
                        }
                        // Interpolates linearly between the two keyframes around the current time.
                        // For example, with factor 20 at time 2, factor 80 at time 6 and an offset
                        // of 3, the result is 20 + 60 * (1 / 4) = 35.
                        if (prefMp != null && backMp != null) {
                            int prefV = prefMp.factor;
                            int backV = backMp.factor;
                            float offTime = currentTime - Utils.ms2s(mSoundInfo.getStart());
                            float prefTime = prefMp.time;
                            float backTime = backMp.time;

                            mOldVolume = (int) (prefV + ((backV - prefV) * ((offTime - prefTime) / (backTime - prefTime))));
                        } else if (prefMp != null) {
                            mOldVolume = prefMp.factor;
                        } else if (backMp != null) {
                            mOldVolume = backMp.factor;
                        } else {
                            mOldVolume = mSoundInfo.getMixFactor();
                        }
                    } else if (mixFactorPoint != null && mixFactorPoint.size() > 0) {
                        mOldVolume = mixFactorPoint.get(0).factor;
                    } else {
                        mOldVolume = mSoundInfo.getMixFactor();
                    }
                    mSbVolume.setProportion(1.0f);
                    mSbVolume.setProgress(mOldVolume);
                }
            } else if (mMode == 1) {
                // The scene is fetched only if not already held; switchScene and onSure clear it
                // so the next setup reads the current scene.
                if (mScene == null) {
                    mScene = mListener.getCurrentScene();
                }
                MediaObject mo = mScene.getAllMedia().get(0);
                mOldVolume = mo.getMixFactor();
                mOldFadeIn = mo.getAudioFadeIn();
                mOldFadeOut = mo.getAudioFadeOut();
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress(mOldVolume);
                mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
                mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));
            }
            if (mMode == 1) {
                $(R.id.menu).setVisibility(View.VISIBLE);
                // Keeps whichever panel was open and re-highlights its tab to match.
                setVolumeAndFadeinoutUI(mLlVolume.getVisibility() == View.VISIBLE);
            } else {
                $(R.id.menu).setVisibility(View.GONE);
                mLlVolume.setVisibility(View.VISIBLE);
                mLlfadeInOut.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights the tab of the visible panel (black text on the pressed drawable) and shows the
     * other tab as normal (white text).
     */
    private void setVolumeAndFadeinoutUI(boolean isVolume) {
        if (isVolume) {
            mBtnVolume.setBackgroundResource(R.drawable.cover_head_p);
            mBtnVolume.setTextColor(Color.BLACK);

            mBtnFadeOut.setBackgroundResource(R.drawable.rb_menu_right_n);
            mBtnFadeOut.setTextColor(Color.WHITE);
        } else {
            mBtnVolume.setBackgroundResource(R.drawable.rb_menu_left_n);
            mBtnVolume.setTextColor(Color.WHITE);

            mBtnFadeOut.setBackgroundResource(R.drawable.cover_tail_p);
            mBtnFadeOut.setTextColor(Color.BLACK);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown starts a new edit session and hides the mask.
        if (!hidden) {
            mIsChange = false;
            mMask.setVisibility(View.GONE);
        }
    }

    @Override
    public int onBackPressed() {

        // Rolls back only if this session changed something: the saved undo step is deleted, then
        // the snapshot values are written back for the active mode.
        if (mIsChange) {
            mListener.getParamHandler().onDeleteStep();
            if (mMode == 1) {
                if (mScene != null) {
                    MediaObject mo = mScene.getAllMedia().get(0);
                    // Mode 1 restores volume and both fades on the scene's first media, then
                    // notifies the host, which also runs when mScene is null.
                    mo.setMixFactor(mOldVolume);
                    mo.setAudioFadeIn(mOldFadeIn);
                    mo.setAudioFadeOut(mOldFadeOut);
                }
                mListener.onOriginalMixFactor();
            } else if (mMode == 4) {
                if (mSoundInfo != null) {
                    mSoundInfo.setMixFactor(mOldVolume);
                } else {
                    // For the param factor, restoring 0 also restores the mute flag, matching how
                    // the slider sets it.
                    mListener.getParamHandler().setFactor(mOldVolume);
                    mListener.getParamHandler().setMute(mOldVolume == 0);
                    mListener.onOriginalMixFactor();
                }
            } else if (mMode == 5) {
                if (mMediaObject != null) {
                    mMediaObject.setMixFactor(mOldVolume);
                    mMediaObject.refresh();
                }
            }
        }
        // Whether or not it rolled back, the targets are cleared and the host is told to finish,
        // as in onSure.
        mScene = null;
        mMediaObject = null;
        mSoundInfo = null;
        mListener.onSure(false);

        return -1;
    }

    @Override
    public void switchScene() {
        mScene = null;
        if (mSbVolume != null && mMode == 1) {
            mIsChange = false;
            mScene = mListener.getCurrentScene();

            MediaObject mo = mScene.getAllMedia().get(0);
            // Image media has no audio to adjust, so the mask covers the controls and the snapshot
            // falls back to the reset defaults. The sliders keep their previous positions.
            if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mMask.setVisibility(View.VISIBLE);
                reset();
            } else {
                mOldVolume = mo.getMixFactor();
                mOldFadeIn = mo.getAudioFadeIn();
                mOldFadeOut = mo.getAudioFadeOut();
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress(mOldVolume);
                mSbFadeIn.setProgress((int) (mOldFadeIn / MAX_AUDIO_FADE * mSbFadeIn.getMax()));
                mSbFadeOut.setProgress((int) (mOldFadeOut / MAX_AUDIO_FADE * mSbFadeOut.getMax()));

                mMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Targets a collage's media object. Unlike the sound setMode, the old volume is read before
     * the view check, so a rollback has the right value even if the view is built later.
     */
    public void setMode(int mode, CollageInfo collageInfo) {
        mSoundInfo = null;
        mMode = mode;
        mCollageInfo = collageInfo;
        mMediaObject = collageInfo.getMediaObject();
        reset();
        mOldVolume = mMediaObject.getMixFactor();
        // Before the view exists, only the target and old volume are stored and initView fills the slider.
        if (mSbVolume == null) return;
        mSbVolume.setProportion(1.0f);
        mSbVolume.setProgress(mOldVolume);
        $(R.id.menu).setVisibility(View.GONE);
        mLlVolume.setVisibility(View.VISIBLE);
        mLlfadeInOut.setVisibility(View.GONE);

    }
}
