/*
 * Lets the user hear and tune a spoken version of one text item, then renders it to an mp3 and
 * attaches it to the edit as a sound entry. setText picks the text plus the starting speed and
 * pitch, the seek bars change them, and the audition button speaks them. Confirming runs synthesis
 * on a pool thread. A MSG_SAVE message sent when the engine finishes or fails, or sent late as a
 * fallback, calls onBackPressed, which measures the file and adds or replaces the sound. The
 * fields mText, mSpeechRate, mPitch, path, speechTime and mSoundinfo carry state between these
 * steps.
 */
package com.pelvovik.fragment.subtitle;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.Locale;

/**
 * Serves as its own click listener for the two buttons and as the init listener of the speech
 * engine it creates.
 */
public class TextToSpeechFragment extends BaseFragment implements View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * The only message code; each MSG_SAVE ends in one call to onBackPressed.
     */
    private final int MSG_SAVE = 1;
    private ExtSeekBar2 mSpeedSb, mPitchSb;

    private WordTemplateInfo mWordTemplateInfo;
    private WordInfoExt mWordInfo;
    /**
     * The sound made earlier for this text, or null if none. It decides whether a confirm can skip
     * synthesis and whether the user is asked to replace or add.
     */
    private SoundInfo mSoundinfo;
    /**
     * Host activity callbacks, set in onAttach and used for the final edit changes.
     */
    private VideoHandlerListener mListener;
    /**
     * Loading dialog from setDialog, kept so onBackPressed can close it after the save attempt.
     */
    private Dialog dialog;

    public static TextToSpeechFragment newInstance() {
        return new TextToSpeechFragment();
    }

    /**
     * Built on the thread that creates the fragment, so engine callbacks and the delayed fallback
     * both run the save on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return TextToSpeechFragment.this.handleMessage(msg);
        }
    });

    /**
     * Returns false, so Handler also runs its own handleMessage, which does nothing by default.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SAVE:
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host context implements
        // VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_text_to_speech, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSoundinfo = null;
        mWordInfo = null;
        mWordTemplateInfo = null;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = null;
    }

    /**
     * Created in initView and shut down in onDestroyView. It is set to null after a failed init,
     * which makes audition and synthesis skip it.
     */
    private TextToSpeech textToSpeech;
    /**
     * Both values run from 0.1 to 2.1 on the seek-bar scale; 1.0 is the default when there is no
     * earlier sound.
     */
    private float mSpeechRate = 1.0f, mPitch = 1.0f;
    private String mText;

    private void initView() {
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setText("文字转语音");

        // Engine startup is asynchronous and reports through onInit, where the language is chosen.
        textToSpeech = new TextToSpeech(getContext(), this);

        $(R.id.audition).setOnClickListener(this);
        $(R.id.btnSure).setOnClickListener(this);
        mSpeedSb = $(R.id.speed);
        mPitchSb = $(R.id.pitch);
        mSpeedSb.setFictitiousCv(true);
        mPitchSb.setFictitiousCv(true);
        // With max 190 the half-scale divisor below is 95, so progress maps linearly onto rate or
        // pitch.
        mSpeedSb.setMax(190);
        mPitchSb.setMax(190);
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 0 gives 0.1, 95 gives 1.1 and 190 gives 2.1. Only user drags change
                    // the value, so programmatic setProgress calls keep the stored rate.
                    mSpeechRate = progress * 1.0f / (mSpeedSb.getMax() * 1.0f / 2) + 0.1f;
                    Log.e(TAG, "onProgressChanged:===> " + mSpeechRate);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        mPitchSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Uses the same mapping as speed, so progress 190 gives pitch 2.1.
                    mPitch = progress * 1.0f / (mPitchSb.getMax() * 1.0f / 2) + 0.1f;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Applies any rate and pitch that setText stored before the bars existed.
        setProgress();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.audition) {
            // Ignores presses while already speaking. QUEUE_FLUSH drops anything still queued, and
            // the current pitch and rate are applied before each playback.
            if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                textToSpeech.setPitch(mPitch);
                textToSpeech.setSpeechRate(mSpeechRate);
                textToSpeech.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if (id == R.id.btnSure) {
            // If the rate, pitch and text all match the saved sound, the existing file is kept and
            // the screen closes through onSure(false) with no new synthesis.
            if (mSoundinfo != null && mSpeechRate == mSoundinfo.getTextToSpeechRate()
                    && mPitch == mSoundinfo.getTextToSpeechPitch()  && mText.equals(mSoundinfo.getName())) {
                mListener.onSure(false);
            }else{
                setDialog();
                ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                    // Set once the engine has taken the text; its utterance listener then saves.
                    private boolean mSynthesizing;

                    @Override
                    public void onBackground() {
                        // Works on a local copy, so a null engine is handled consistently in this
                        // pass.
                        final TextToSpeech tts = textToSpeech;
                        if (tts != null) {
                            tts.stop();
                        }
                        // A new temp mp3 name, built from the text's hash and Utils.getId(), is
                        // stored in the shared path field that onBackPressed later measures.
                        path = PathUtils.getFilePath(PathUtils.getRdTempPath(), mText.hashCode() + Utils.getId() + ".mp3");
                        // The file-writing synthesis call used here needs API 21. On older
                        // versions mSynthesizing stays false and the delayed save in onEnd is used
                        // instead.
                        if (tts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            tts.setPitch(mPitch);
                            tts.setSpeechRate(mSpeechRate);
                            // Synthesis runs on in the engine; the file is read once it is done.
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String utteranceId) {
                                }

                                @Override
                                public void onDone(String utteranceId) {
                                    mHandler.sendEmptyMessage(MSG_SAVE);
                                }

                                @Override
                                public void onError(String utteranceId) {
                                    mHandler.sendEmptyMessage(MSG_SAVE);
                                }
                            });
                            // SUCCESS only means the request was queued; the file is finished when
                            // onDone fires. The value "1" is the utterance id sent to the
                            // listener.
                            mSynthesizing = tts.synthesizeToFile(mText, null, new File(path), "1") == TextToSpeech.SUCCESS;
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // Without a synthesis under way, removing any pending save first leaves one
                        // delayed save at a time; it runs 2000 ms after the background work ends.
                        if (!mSynthesizing) {
                            mHandler.removeMessages(MSG_SAVE);
                            mHandler.sendEmptyMessageDelayed(MSG_SAVE, 2000);
                        }
                    }
                });

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Asks for the Locale.CHINA voice. Missing or unsupported voice data is only logged,
            // and the engine stays in use.
            int result = textToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Log.e(TAG, "onInit:result===> " + result + "<><数据丢失><>");
            }

        } else if (status == TextToSpeech.ERROR && isInit) {
            // Handles only the first failed init, because isInit is cleared here. The engine is
            // dropped and the user is sent to the speech-data check screen.
            textToSpeech = null;
            isInit = false;
            try {
                Intent installIntent = new Intent();
                installIntent
                        .setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(installIntent, 0);
            } catch (ActivityNotFoundException ex) {
                // If no activity handles the data check, the engine's store page is opened
                // instead, with the web store as a last fallback.
                Uri uri = Uri.parse("market://details?id=com.google.android.tts&hl=fr");
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, uri);
                siteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(siteIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.tts&hl=fr")));
                }
            }
        }
    }

    /**
     * Records which source supplied mText, so addTextToSpeech and onSure update that same object.
     */
    private boolean isWordInfoExt = false;

    /**
     * Word info wins over the template when both are given. If the chosen object's text is null,
     * its hint text is used. When both are null, mText keeps its previous value.
     */
    public void setText(WordTemplateInfo wordTemplateInfo, WordInfoExt wordInfo, SoundInfo soundinfo) {
        this.mWordTemplateInfo = wordTemplateInfo;
        this.mWordInfo = wordInfo;
        this.mSoundinfo = soundinfo;
        if (mWordInfo != null) {
            isWordInfoExt = true;
            mText = mWordInfo.getText();
            if (mText == null) {
                mText = mWordInfo.getHintText();
            }
            Log.e(TAG, "setText:mWordInfo===> " + mText);
        } else if (mWordTemplateInfo != null) {
            isWordInfoExt = false;
            mText = mWordTemplateInfo.getText();
            if (mText == null) {
                mText = mWordTemplateInfo.getHintText();
            }
            Log.e(TAG, "setText:mWordTemplateInfo===> " + mText);
        }
        // Starts from the saved sound's settings so an unchanged confirm can be detected. With no
        // sound, both reset to 1.0.
        if (mSoundinfo == null) {
            mSpeechRate = 1.0f;
            mPitch = 1.0f;
        } else {
            mSpeechRate = mSoundinfo.getTextToSpeechRate();
            mPitch = mSoundinfo.getTextToSpeechPitch();
        }

        setProgress();

    }

    /**
     * Makes the install prompt in onInit happen at most once per fragment instance.
     */
    private boolean isInit = true;


    @Override
    public int onBackPressed() {
        // The media duration is scaled by 1000 and truncated, e.g. 2.5 becomes 2500. No sound
        // is added unless that result is positive; otherwise only the loading dialog closes.
        speechTime = (int) (VirtualAudio.getMediaInfo(path, null) * 1000);
        // If an earlier sound exists, the user chooses between replacing it and adding a second
        // one. Otherwise the sound is added directly.
        if (speechTime > 0) {
            if (mSoundinfo != null) {
                onShowAlert();
            } else {
                addTextToSpeech();
            }
            dialog.dismiss();
        } else if (dialog != null) {
            dialog.dismiss();
        }
        return -1;
    }

    /**
     * speechTime and path are written on the save path and read by both the add and the replace
     * builders.
     */
    private int speechTime = 0;
    private String path;

    /**
     * The first listener replaces and the second adds. The dialog cannot be cancelled, so one of
     * them must be chosen.
     */
    private void onShowAlert() {
        Dialog dialog = SysAlertDialog.createAlertDialog(mContext
                , (dialog1, which) -> onReplaceSpeechClick(dialog1, which)
                , (dialog1, which) -> onAddSpeechClick(dialog1, which));
        dialog.setCancelable(false);
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onAddSpeechClick(DialogInterface dialog, int which) {
        addTextToSpeech();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onReplaceSpeechClick(DialogInterface dialog, int which) {
        addToSpeech();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Start and id come from whichever source setText picked. The entry is added as a new sound
     * through the param handler.
     */
    private void addTextToSpeech() {
        SoundInfo soundInfo = new SoundInfo();
        int start = 0;
        if ( isWordInfoExt)
            start = mWordInfo.getStart();
        else{
            start = mWordTemplateInfo.getStart();
        }

        soundInfo.setStart(start);
        // If start is 3000 and speechTime is 2500, end becomes 5500 and trimEnd becomes 2500.
        soundInfo.setEnd(start + speechTime);
        soundInfo.setTrimEnd(speechTime);
        if (isWordInfoExt)
            soundInfo.setId(mWordInfo.getId());
        else
            soundInfo.setId(mWordTemplateInfo.getId());

        soundInfo.setName(mText);
        soundInfo.setPath(path);
        soundInfo.setTextToSpeechRate(mSpeechRate);
        soundInfo.setTextToSpeechPitch(mPitch);
        mListener.getParamHandler().addFictitiousCv(soundInfo, true);
        // Keeps a copy of the new entry, so a later confirm with the same settings takes the
        // no-resynthesis branch in onClick.
        mSoundinfo = new SoundInfo(soundInfo);
        onSure();
    }

    /**
     * Replaces the existing sound in place, reusing its start and id but taking the new length,
     * path, rate and pitch.
     */
    private void addToSpeech() {
        SoundInfo soundInfo = new SoundInfo();
        soundInfo.setStart(mSoundinfo.getStart());
        soundInfo.setEnd(mSoundinfo.getStart() + speechTime);
        soundInfo.setTrimEnd(speechTime);
        soundInfo.setId(mSoundinfo.getId());
        soundInfo.setName(mText);
        soundInfo.setPath(path);
        soundInfo.setTextToSpeechRate(mSpeechRate);
        soundInfo.setTextToSpeechPitch(mPitch);
        mListener.getParamHandler().replaceFictitiousCv(soundInfo, true);
        mSoundinfo = new SoundInfo(soundInfo);
        onSure();
    }

    /**
     * Links the speech file to the source text, refreshes the editor, clears the host container
     * while only printing any failure, then reports a completed change.
     */
    private void onSure() {

        if (isWordInfoExt) {
            mWordInfo.setSpeechPath(path);
            mWordInfo.setCV(true);
        } else {
            mWordTemplateInfo.setSpeechPath(path);
            mWordTemplateInfo.setCv(true);
        }
        mListener.onRefresh(false);
        mListener.getEditor().refresh();
        try {
            mListener.getContainer().removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mListener.onSure(true);
        // Calls onSelectData once for each non-null object, in the order sound, word, template.
        if (mSoundinfo != null) {
            mListener.onSelectData(mSoundinfo.getId());
        }
        if (mWordInfo != null) {
            mListener.onSelectData(mWordInfo.getId());
        }
        if (mWordTemplateInfo != null) {
            mListener.onSelectData(mWordTemplateInfo.getId());
        }
    }

    /**
     * Shown before synthesis starts and not cancellable, so the user waits until onBackPressed
     * dismisses it.
     */
    private void setDialog() {
        dialog = SysAlertDialog.createAlertDialog(mContext, R.drawable.vemultitrack_ic_loading_black);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setProgress() {
        if (mSpeedSb != null) {
            // Writes the stored value back as (value - 0.1) / 2 * max, rounded to int; with max 190
            // a rate of 1.1 becomes progress 95.
            mSpeedSb.setProgress(Math.round(((mSpeechRate - 0.1f) / 2) * mSpeedSb.getMax()));
        }
        if (mPitchSb != null) {
            // Scales by the speed bar's max; both bars were set to 190 in initView, so pitch 1.0
            // gives progress 86 here as well.
            mPitchSb.setProgress(Math.round(((mPitch - 0.1f) / 2) * mSpeedSb.getMax()));
        }
    }


}
