/*
 * Reverses the first clip of a scene and hands back a new scene built on the reversed file.
 * reverseVideo shows an audio-choice menu, saves the scene for undo and calls reverseVideoImp.
 * That method either reuses a cached reversed file or runs a reverse export behind a cancellable
 * progress dialog. On success, onResult wraps the file in a fresh scene, copies the clip's
 * settings through copyMediaParam and passes the scene to the callback. A cancelled menu or a
 * failed export passes null instead.
 */
package com.dalrivio.publik.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.ExportUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.model.VideoObjectPack;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.HashMap;

public class ReverseHandler {
    private static final String TAG = "ReverseHandler";
    /**
     * Static cache from the MD5 of the source path plus the audio type to a reversed file path. It
     * is shared by all instances for the life of the process, and an entry is reused only while
     * its file still exists.
     */
    private static HashMap<String, String> mMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Receives the reversed scene, or null on menu cancel or failed export.
     */
    public interface IReverseCallback {
        void onResult(Scene scene);
    }

    /**
     * onAudioType gets the value chosen from the reverse menu, and onCancel fires when the menu is
     * cancelled.
     */
    public interface IReverseDialogCallback {
        void onAudioType(int audioType);

        void onCancel();
    }


    public ReverseHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Copies settings from the source clip onto the reversed clip. The clip rectangle is rescaled
     * from source size (dw, dh) to destination size (sw, sh) and rounded up: with source
     * 1920x1080, destination 960x540 and clip (0, 0, 1920, 1080), the result is (0, 0, 960, 540).
     * An all-zero clip rectangle is read as the full source frame. dw and dh must be non-zero
     * because they divide.
     */
    public static void copyMediaParam(MediaObject dstMedia, MediaObject srcMedia) {
        int sw = dstMedia.getWidth();
        int sh = dstMedia.getHeight();
        int dw = srcMedia.getWidth();
        int dh = srcMedia.getHeight();
        int dAngle = srcMedia.getAngle();
        int dShowAngle = srcMedia.getShowAngle();
        RectF dClipRectF = srcMedia.getClipRectF();
        RectF dShowRectF = srcMedia.getShowRectF();

        boolean zeroFlag = dClipRectF.left == 0;
        zeroFlag &= dClipRectF.right == 0;
        zeroFlag &= dClipRectF.top == 0;
        zeroFlag &= dClipRectF.bottom == 0;

        if (zeroFlag) {
            dClipRectF.right = dw;
            dClipRectF.bottom = dh;
        }
        RectF sClipRectF = new RectF();

        sClipRectF.left = (int) Math.ceil((dClipRectF.left * sw) / dw);
        sClipRectF.right = (int) Math.ceil((dClipRectF.right * sw) / dw);
        sClipRectF.top = (int) Math.ceil((dClipRectF.top * sh) / dh);
        sClipRectF.bottom = (int) Math.ceil((dClipRectF.bottom * sh) / dh);

        dstMedia.setAngle(dAngle);
        dstMedia.setShowAngle(dShowAngle);
        dstMedia.setAudioMute(srcMedia.isAudioMute());
        dstMedia.setMixFactor(srcMedia.getMixFactor());
        dstMedia.setSpeed(srcMedia.getSpeed());
        dstMedia.setFlipType(srcMedia.getFlipType());
        dstMedia.setShowRectF(dShowRectF);
        dstMedia.setClipRectF(sClipRectF);

        // Reversal mirrors the trim window in time: a segment [s2, e2] of a clip of intrinsic
        // length D becomes [D - e2, D - s2], capped at the reversed clip's length. For D = 10, s2
        // = 2 and e2 = 5, this gives ts = 5 and te = 8. An empty or inverted window leaves the
        // destination range untouched.
        float s2 = srcMedia.getTrimStart();
        float e2 = srcMedia.getTrimEnd();
        if (s2 < e2) { //保证有效
            float ts = srcMedia.getIntrinsicDuration() - e2;
            float te = Math.min(e2 - s2 + ts, dstMedia.getIntrinsicDuration());
            dstMedia.setTimeRange(ts, te);
        }
    }

    /**
     * Builds a fresh scene around the reversed file and keeps the original scene's transition. The
     * source clip's tag must be a VideoOb. A copy of it gets a new pack spanning rStart to rStart
     * plus the new clip's trim end. If addMedia throws InvalidArgumentException, the trace is
     * printed and the callback is not called.
     */
    private void onResult(final String mediaPath, MediaObject src, Scene mScene, IReverseCallback reverseCallback) {
        Scene resultScene = VirtualVideo.createScene();
        try {
            MediaObject media = resultScene.addMedia(mediaPath);
            copyMediaParam(media, src);
            VideoOb data = (VideoOb) src.getTag();
            VideoOb item = new VideoOb(data);
            item.setVideoObjectPack(new VideoObjectPack(src, true, data.rStart, data.rStart + media.getTrimEnd()));
            media.setTag(item);
            resultScene.setTransition(mScene.getTransition());

            if (reverseCallback != null) {
                reverseCallback.onResult(resultScene);
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the scene's first media is reversed. The key joins the path hash with the audio type,
     * so each audio choice gets its own file, and a cache hit skips export entirely.
     */
    private void reverseVideoImp(final Scene mScene, int audio, final IReverseCallback reverseCallback) {
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        String srcPath = mediaObject.getMediaPath();
        final String key = MD5.getMD5(srcPath) + audio;
        String dPath = mMap.get(key);
        if (FileUtils.isExist(dPath)) {
            onResult(dPath, mediaObject, mScene, reverseCallback);
            return;
        }

        // Export goes to a new temp file, and the source's media info fills config first.
        final String filePath = PathUtils.getTempFileNameForSdcard("reverse", "mp4");
        VideoConfig config = new VideoConfig();
        VirtualVideo.getMediaInfo(srcPath, config, true);
        ExportUtils.reverseExport(mActivity.getApplicationContext(), srcPath, filePath, config, audio, new ExportListener() {
            // Set by the cancel confirmation and read by onExporting.
            private boolean cancelSave;
            private HorizontalProgressDialog horiProgressSave;

            private void onProgressDismissed(DialogInterface dialog) {
                horiProgressSave = null;
            }

            private void showCancelConfirm() {
                SysAlertDialog.showAlertDialog(mActivity, "",
                        mActivity.getString(R.string.reverse_cancel),
                        mActivity.getString(R.string.no),
                        null,
                        mActivity.getString(R.string.yes), (dialog, which) -> onCancelConfirmed(dialog, which));
            }

            @SensorsDataInstrumented
            private void onCancelConfirmed(DialogInterface dialog, int which) {
                if (horiProgressSave != null)
                    horiProgressSave.dismiss();
                cancelSave = true;
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }

            @Override
            public void onExportStart() {
                // The dialog is created once. Its cancel button opens a yes/no confirmation rather
                // than stopping at once.
                if (horiProgressSave == null) {
                    horiProgressSave = SysAlertDialog.showHoriProgressDialog(mActivity,
                            mActivity.getString(R.string.reversing), false,
                            true, (dialog -> onProgressDismissed(dialog)));
                    horiProgressSave.setCanceledOnTouchOutside(false);
                    horiProgressSave.setOnCancelClickListener(() -> showCancelConfirm());
                }
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public boolean onExporting(int progress, int max) {
                if (horiProgressSave != null) {
                    horiProgressSave.setProgress(progress);
                    horiProgressSave.setMax(max);
                }
                // Returns false once a cancel is confirmed, which is how the cancel reaches the
                // export.
                return !cancelSave;
            }

            @Override
            public void onExportEnd(int result, int extra, String outputPath) {
                // The screen-on flag and the dialog are cleared on every outcome. On success an
                // undo entry is recorded, the path is cached and the result scene is built;
                // otherwise the callback gets null.
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (horiProgressSave != null) {
                    horiProgressSave.dismiss();
                    horiProgressSave = null;
                }
                if (result >= BaseVirtual.RESULT_SUCCESS) {
                    EditUndoHandler.getInstance(mActivity).saveMediaToUndoQueue(mActivity.getResources()
                            .getString(R.string.preview_reverse), false);
                    mMap.put(key, filePath);
                    onResult(filePath, mediaObject, mScene, reverseCallback);
                } else {
                    if (reverseCallback != null)
                        reverseCallback.onResult(null);
                }
            }
        });

    }

    /**
     * Static so it can be used without an instance. Menu item 0 yields audio type 1, item 2 yields
     * 2, and any other item, such as 1, yields 0. The value is passed on, not interpreted here.
     */
    public static void showReverseDialog(Context mContext, IReverseDialogCallback iReverseCallback) {
        Dialog mNoticeDialog = SysAlertDialog.showListviewAlertMenu(mContext, "", mContext.
                getResources().getStringArray(R.array.
                        vepub_reverse_menu), (dialog, which) -> {
            int audio = 0;
            switch (which) {
                case 0:
                    audio = 1;
                    break;
                case 2:
                    audio = 2;
                    break;
            }
            if (iReverseCallback != null)
                iReverseCallback.onAudioType(audio);

            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        mNoticeDialog.setCancelable(true);
        mNoticeDialog.setOnCancelListener((dialog) -> {
            if (iReverseCallback != null)
                iReverseCallback.onCancel();
        });

    }

    /**
     * The scene is saved for undo only once the user picks an option, and a cancelled menu reports
     * null to the callback.
     */
    public void reverseVideo(Scene mScene, IReverseCallback reverseCallback) {
        showReverseDialog(mActivity, new IReverseDialogCallback() {
            @Override
            public void onAudioType(int audio) {
                EditUndoHandler.getInstance(mActivity).saveScene();
                reverseVideoImp(mScene, audio, reverseCallback);
            }

            @Override
            public void onCancel() {
                if (reverseCallback != null)
                    reverseCallback.onResult(null);
            }
        });

    }
}
