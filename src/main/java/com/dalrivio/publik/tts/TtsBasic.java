/*
 * Drives a native speech synthesis engine: text goes in through startTts, and the engine's
 * callbacks stream audio chunks to an AudioPlayer and, when saving, to a file in the external
 * cache, while lifecycle events reach TtsCallback. The app key, access keys and token are static
 * and shared, so setKey and initToken need to run before the first initialization builds its
 * ticket from them. The engine is initialized lazily by initTts or startTts and released by
 * ttsQuit, after which the next start initializes it again. The per-request b_savewav flag decides
 * whether the player starts on the start event or the audio is written to a file and reported on
 * the end event.
 */
package com.dalrivio.publik.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.tts.token.AccessToken;
import com.dalrivio.publik.utils.AppConfiguration;
import com.dalrivio.publik.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsBasic {
    private static final String TAG = "TtsBasic";
    /**
     * Path of the file most recently opened by startTts for saving; each saving request gets a new
     * time-stamped name.
     */
    public String musicPath;

    private TtsCallback ttsCallback;
    private AudioPlayer mAudioTrack;
    private Context context;
    private OutputStream output_file = null;

    /**
     * When true, the start event does not start the player, every chunk is also written to
     * output_file, and the end event closes that file and reports ttsEnd.
     */
    public boolean b_savewav = true;
    public boolean initialized = false;
    Toast mToast;

    private static String mAppKey;
    private static String mAccessKeyId;
    private static String mAccessKeySecret;
    private static String mToken;

    /**
     * Byte length of the most recent data callback chunk, including zero-length ones; the end
     * event checks it.
     */
    private int dataSize;

    public String CN_PREVIEW = "语音合成服务，通过先进的深度学习技术，将文本转换成自然流畅的语音。目前有多种音色可供选择，并提供调节语速、语调、音量等功能。适用于智能客服、语音交互、文学有声阅读和无障碍播报等场景。";


    /**
     * Resolves the model path that later serves as the ticket workspace and copies the bundled
     * assets; a failed copy is only logged, and the engine is not initialized here.
     */
    public TtsBasic(Context context, AudioPlayer mAudioTrack, TtsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
        this.mAudioTrack = mAudioTrack;
        this.context = context;
        asset_path = CommonUtils.getModelPath(context);
        if (CommonUtils.copyAssetsData(context))
            Log.i(TAG, "copy assets data done");
        else {
            Log.i(TAG, "copy assets failed");
        }
    }

    /**
     * Builds the JSON ticket handed to the engine at initialization from the static keys, the
     * current token and the device id; on a JSON error the result stays empty.
     */
    private String genTicket(String workspace) {
        String result = "";
        JSONObject object = new JSONObject();
        try {
            object.put("app_key", mAppKey);
            object.put("token", mToken);
            object.put("device_id", Utils.getDeviceId());
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("workspace", workspace);
            result = object.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return result;

    }

    /**
     * Runs only while no token is held in memory: a cached token is taken at once, and when the
     * network check reports a connection a fresh one is fetched on a pool thread, replacing the
     * in-memory value and the cache only if it is non-empty; an IOException is just logged.
     */
    public static void initToken(final Context context) {


        if (TextUtils.isEmpty(mToken)) {
            String token = AppConfiguration.getCacheTTSToken();
            if (!TextUtils.isEmpty(token)) {
                mToken = token;
            }
            if (CoreUtils.checkNetworkInfo(context) != 0) {
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        AccessToken mAccessToken = new AccessToken(mAccessKeyId, mAccessKeySecret);
                        try {
                            mAccessToken.apply();
                            if (!TextUtils.isEmpty(mAccessToken.getToken())) {
                                mToken = mAccessToken.getToken();
                                AppConfiguration.saveToken(mToken);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * True when all three keys set by setKey are non-empty; the token is not checked.
     */
    public static boolean isAvailable() {
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret)) {
            return false;
        }
        return true;
    }

    public static void setKey(String appKey, String accessKeyId, String accessKeySecret) {
        mAppKey = appKey;
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
    }

    private void showTip(String tip) {
        mToast.setText(tip);
        mToast.show();
    }

    String asset_path;

    /**
     * Registers the callbacks, then applies the default output of 16000 Hz PCM with subtitles on;
     * these are set even when initialization returns non-zero, and setParamTts can override them
     * per request.
     */
    private int Initialize(String asset_path) {
        int ret = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent event, String task_id, int retCode) {
                if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    if (!b_savewav) {
                        mAudioTrack.play();
                    }
                    ttsCallback.ttsStart(b_savewav);
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    // Tells the player that no more data will arrive, in both play and save modes.
                    mAudioTrack.isFinishSend(true);

                    // A final chunk of exactly 40 bytes turns the end into error 40: the file is
                    // closed and b_savewav cleared, which also skips the ttsEnd branch below, so
                    // one request reports either ttsEnd or this error, never both.
                    if (dataSize == 40) {
                        if (b_savewav) {
                            try {
                                output_file.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        b_savewav = false;
                        ttsCallback.ttsError(40);
                    }

                    if (b_savewav) {
                        ttsCallback.ttsEnd();
                        try {
                            output_file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.play();
                } else if (event == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {

                    ttsCallback.ttsError(retCode);
                }

            }

            @Override
            public void onTtsDataCallback(String info, int info_len, byte[] data) {
                if (info.length() > 0) {
                    Log.i(TAG, "info: " + info);
                }
                dataSize = data.length;
                if (data.length > 0) {
                    mAudioTrack.setAudioData(data);
                    if (b_savewav) {
                        try {
                            output_file.write(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
                Log.i(TAG, "tts vol " + vol);
            }
        }, genTicket(asset_path), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        if (ret != 0) {
            Log.i(TAG, "create failed");
        }

        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        NativeNui.GetInstance().setparamTts("encode_type", "pcm");
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");

        NativeNui.GetInstance().setparamTts("volume", "1");
        return ret;
    }

    /**
     * Returns whether the engine is ready; a failed attempt leaves initialized false so a later
     * call retries.
     */
    public boolean initTts() {
        if (!initialized) {
            int ret = Initialize(asset_path);
            if (ret == 0) {
                initialized = true;
            }
        }
        return initialized;
    }

    /**
     * Sample rate and encoding change only when given non-empty values, otherwise the previous
     * values stay; the font name is always sent.
     */
    public void setParamTts(String fontName, String encodeType, String sampleRate) {
        if (sampleRate != null && !sampleRate.equals(""))
            NativeNui.GetInstance().setparamTts("sample_rate", sampleRate);
        if (encodeType != null && !encodeType.equals(""))
            NativeNui.GetInstance().setparamTts("encode_type", encodeType);
        NativeNui.GetInstance().setparamTts("font_name", fontName);
    }

    public void startTts(String text, boolean b_savewav, String fontName, String encodeType, String sampleRate) {
        // Stored before the empty-text check, so even an ignored request changes the mode the
        // callbacks use afterwards.
        this.b_savewav = b_savewav;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!initialized) {
            int ret = Initialize(asset_path);
            if (ret == 0) {
                initialized = true;
            }
        }

        setParamTts(fontName, encodeType, sampleRate);

        // Opens a new time-stamped file under the mit folder of the external cache, creating the
        // folder first; on an IOException the request is dropped before the engine starts.
        if (this.b_savewav) {
            try {
                musicPath = context.getExternalCacheDir().getAbsolutePath() + "/mit" + "/" + System.currentTimeMillis() + ".mp3";
                File file = new File(musicPath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                output_file = new FileOutputStream(musicPath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        NativeNui.GetInstance().startTts("1", "", text);
    }

    public void ttsCancel() {
        // Stops the player before cancelling the engine's task.
        mAudioTrack.stop();
        NativeNui.GetInstance().cancelTts("");
    }

    public void ttsPause() {
        NativeNui.GetInstance().pauseTts();
        mAudioTrack.pause();

    }

    public void ttsResume() {
        NativeNui.GetInstance().resumeTts();
        mAudioTrack.play();

    }

    public void ttsQuit() {
        mAudioTrack.stop();
        int ret = NativeNui.GetInstance().tts_release();
        // initialized is cleared only when release succeeds, so after a failed release later
        // starts keep using the existing engine.
        if (ret == 0) {
            initialized = false;
        }

    }

}
