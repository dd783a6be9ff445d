/*
 * Plays back a recorded video whose path arrives in the launching intent, and lets the user export
 * it to the gallery, send it back for editing, share it, or discard it. onCreate reads the path
 * and finishes at once if the file is missing; otherwise it sizes margins for the navigation bar,
 * and init wires the views, then builds a one-scene VirtualVideo into the preview view. Playback
 * callbacks move the seek bar and time labels in milliseconds, and user drags seek the player
 * back. Export, edit and discard each set a result for the caller and finish; onDestroy stops and
 * releases the player objects.
 */
package com.dalrivio.lite;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.io.File;

/**
 * 
 * Description:录制预览
 */
public class RecorderPreviewActivity extends BaseActivity {
    private VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    /**
     * Result extra name that carries the action code, either SIGN_OUT or IMPORT_EDIT.
     */
    public static final String KEY = "value";
    private TextView mTvStart;
    private TextView mTvEnd;
    private ExtSeekBar2 mSeekBar2;
    /**
     * Intent extra name read in onCreate for the recorded file's path; it differs from
     * TEMPLATE_PATH only by case.
     */
    public static final String RCORDER_PATH = "PATH";
    public static final int SIGN_OUT = 88;
    public static final int IMPORT_EDIT = 89;// 导入编辑
    private String mSrcPath;
    /**
     * Result extra name for the video path handed back to the caller.
     */
    public static final String TEMPLATE_PATH = "path";

    /**
     * 返回键导航菜单
     */
    private void addBackMenu() {
        // Position 0 of this array maps to export and position 1 to discard in
        // onBackMenuItemSelected; any further items do nothing.
        String[] mBackMenu = getResources().getStringArray(
                R.array.veliteuisdk_recorder_save);
        SysAlertDialog
                .showListviewAlertMenu(
                        this,
                        getString(R.string.veliteuisdk_recorder_save),
                        mBackMenu,
                        (dialog, item) -> onBackMenuItemSelected(dialog, item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_recorder_preview);
        mSrcPath = getIntent().getStringExtra(RCORDER_PATH);
        // Returning here skips init, so the player fields stay null; onPause and onDestroy check
        // for that.
        if (!FileUtils.isExist(mSrcPath)) {
            finish();
            return;
        }

        setMargins();
        init();
    }

    /**
     * Wraps the file in a MediaObject inside a single Scene; reset clears earlier scenes so a
     * rebuild does not append a second copy. Failures are only printed, so playback never prepares
     * and the seek bar keeps its default max.
     */
    private void build() {
        Scene item = VirtualVideo.createScene();
        try {
            MediaObject media = new MediaObject(mSrcPath);
            item.addMedia(media);

            mVirtualVideo.reset();
            mVirtualVideo.addScene(item);
            try {
                mVirtualVideo.build(mVirtualVideoView);
            } catch (InvalidStateException e) {
                e.printStackTrace();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回按钮的响应
     */
    @SensorsDataInstrumented
    private void onBackMenuItemSelected(DialogInterface dialog, int position) {
        // Position 0 exports through the gallery copy; position 1 discards the recording with
        // Utils.cleanTempFile and returns with no path.
        switch (position) {
            case 0:
                // 导出
                onExport(insert2Gallery());
                break;
            case 1:
                // 不保存返回
                Utils.cleanTempFile(mSrcPath);
                onRemake();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, position);
    }

    /**
     * 返回导航栏的高度
     */
    private int getNavigationBarHeights(Context context) {
        // Stays 0 unless the device reports a virtual bar and it is currently shown; getIdentifier
        // returns 0 when the platform has no such dimension, which also leaves it 0.
        int navigationBarHeight = 0;
        if (hasNavBar(context) && isNavigationBarShow()) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen",
                    "android");
            if (id > 0)
                navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * 判断是否存在虚拟按键
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean hasNavBar(Context context) {
        return CoreUtils.checkDeviceVirtualBar(context);
    }

    private void init() {
        mVirtualVideo = new VirtualVideo();
        mVirtualVideoView = $(R.id.epvPreview);
        mTvStart = $(R.id.tv_start);
        mTvEnd = $(R.id.tv_end);
        // 视频播放的监听
        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float v) {
                // The player reports seconds as a float; Utils.s2ms gives the same unit passed to
                // setMax in onPlayerPrepared, and Utils.ms2s reverses it when seeking.
                int position = Utils.s2ms(v);
                mSeekBar2.setProgress(position);
                mTvStart.setText(getTime(position));
            }

            @Override
            public void onPlayerCompletion() {
                // Rewinding to 0 and pausing leaves the video ready to replay from the start on
                // the next tap.
                mVirtualVideoView.pause();
                mVirtualVideoView.seekTo(0f);
                mSeekBar2.setProgress(0);
                mTvStart.setText(getTime(0));
            }

            @Override
            public void onPlayerPrepared() {
                // The max is set from the full duration before playback starts automatically.
                int duration = Utils.s2ms(mVirtualVideo.getDuration());
                mSeekBar2.setMax(duration);
                mVirtualVideoView.start();
                mTvEnd.setText(getTime(duration));
            }
        });
        mSeekBar2 = $(R.id.sb_time);
        mSeekBar2.setIsShowPrompt(false);
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Records whether the video was playing when the drag began, so onStopTrackingTouch
            // resumes only in that case.
            boolean play;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from onGetCurrentPosition also fires this callback with fromUser
                // false; seeking only on user drags keeps playback updates from seeking the
                // player.
                if (fromUser) {
                    mVirtualVideoView.seekTo(Utils.ms2s(progress));
                    mTvStart.setText(getTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                play = mVirtualVideoView.isPlaying();
                mVirtualVideoView.pause();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play) {
                    mVirtualVideoView.start();// 继续播放
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // Tapping anywhere on the preview area toggles between play and pause.
        $(R.id.rl_preview).setOnClickListener(v -> togglePlayback(v));
        $(R.id.btn_export).setOnClickListener(v -> onExportClick(v));
        $(R.id.btn_edit).setOnClickListener(v -> onEditClick(v));
        $(R.id.btnFulfillBack).setOnClickListener(v -> onBackButtonClick(v));
        $(R.id.btn_share).setOnClickListener(v -> onShareClick(v));
        // Built last, after every listener is attached, so the prepared callback can update the
        // seek bar and labels.
        build();
    }

    /**
     * 保存到系统相册
     */
    private String insert2Gallery() {
        // Returns the path of the gallery copy; onExport treats an empty or null result as a
        // failure.
        return InsertToGalleryUtils.insert2Gallery(this, mSrcPath, getString(R.string.app_name),
                PathUtils.getRerativePath());

    }


    @SensorsDataInstrumented
    private void togglePlayback(View v) {
        if (mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        } else {
            mVirtualVideoView.start();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 判断底部导航是否展示状态
     *
     * @return 底部导航展示状态
     */
    private boolean isNavigationBarShow() {
        // On API 17 and above, a real display height greater than the usable height means the bar
        // takes space, for example real 1920 against usable 1794 gives true. Older devices are
        // assumed to show an on-screen bar only when they have neither a hardware menu key nor a
        // back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }

    }


    @SensorsDataInstrumented
    private void onExportClick(View v) {
        // Same export path as menu item 0 of the back menu.
        onExport(insert2Gallery());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 再次编辑
     */
    @SensorsDataInstrumented
    private void onEditClick(View v) {
        onEdit(mSrcPath);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackButtonClick(View v) {
        addBackMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 再次编辑
     *
     * @param mSrcPath 多媒体路径
     */
    private void onEdit(String mSrcPath) {
        // The parameter shadows the field; the original recording path is returned with
        // IMPORT_EDIT, not a gallery copy.
        Intent intent = new Intent();
        intent.putExtra(KEY, IMPORT_EDIT);
        intent.putExtra(TEMPLATE_PATH, mSrcPath);// 返回参数为视频路径
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 导出
     *
     * @param path 视频路径
     */
    private void onExport(String path) {
        // Both the failure toast and the saved path toast lead to the same SIGN_OUT result, so the
        // caller may receive an empty path.
        if (TextUtils.isEmpty(path)) {
            onToast(getString(R.string.export_failed));
        } else {
            onToast(path);
        }
        Intent intent = new Intent();
        intent.putExtra(KEY, SIGN_OUT);
        intent.putExtra(TEMPLATE_PATH, path);// 返回参数为视频路径
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 重新拍摄
     */
    private void onRemake() {
        // No extras are set, so the caller gets RESULT_OK without a KEY value.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 分享
     *
     * @param sharef 被分享的文件
     */
    private void onShare(File sharef) {
        // A missing file is ignored silently, with no toast.
        if (!sharef.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri photoURI;
            // From Android N, file URIs cannot be shared with other apps, so a content URI is
            // obtained from the FileProvider whose authority is the package name plus
            // ".fileprovider"; the read grant flag lets the receiving app open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", sharef);
            } else {
                photoURI = Uri.fromFile(sharef);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            onToast(R.string.veliteuisdk_share_error);
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void onShareClick(View v) {
        onShare(new File(mSrcPath));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置margins
     */
    private void setMargins() {
        int heights = getNavigationBarHeights(this);
        View view = findViewById(R.id.fl_recorder);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only bars taller than 80 px add margins, equal at top and bottom; a 126 px bar gives 126
        // px each, while 0 px (no bar or hidden) clears both.
        if (heights > 80) {
            params.topMargin = heights;
            params.bottomMargin = heights;
        } else {
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
        view.setLayoutParams(params);
    }


    @Override
    public void onBackPressed() {
        // Back does not finish directly; the activity ends only through a choice made in the menu.
        addBackMenu();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the early finish in onCreate, where init never ran.
        if (mVirtualVideoView != null && mVirtualVideoView.isPlaying()) {
            mVirtualVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualVideoView != null) {
            // The view is stopped and cleaned up before the VirtualVideo it was built from is
            // released, and both fields are cleared so they are not reused.
            mVirtualVideoView.stop();
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }
    }

}
