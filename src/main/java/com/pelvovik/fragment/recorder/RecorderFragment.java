/*
 * Runs the on-screen controls of a camera screen that can take photos or record video. Each user
 * action is passed to the host, which onAttach casts to RecorderMenuListener, and the host pushes
 * state back through the MenuListener callbacks (setRecorderUI, screenDuration, setEnabledFlash,
 * setSaveFile, setMusic). init fixes the mode once from the host's menu status; when switching is
 * allowed, the CustomMenuView switches between photo and video. mMenuCurrent and mMenuStatue are
 * shared by the click handlers and the callbacks, and together they decide which controls come
 * back after recording stops, a file list changes or back is pressed.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.base.BaseV4Fragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.ui.CustomMenuView;
import com.pelvovik.ui.ExtRadioGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtImageView;
import com.alvaza.base.lib.ui.ExtTextView;

import java.util.ArrayList;
import java.util.Locale;

public class RecorderFragment extends BaseV4Fragment implements MenuListener {


    /**
     * The speed radio group's position indexes this array directly: index 0 gives 1/3 speed, index
     * 2 gives normal speed 1, and index 4 gives 3.
     */
    private final static double[] SPEED_DEFINE = {1d / 3, 1d / 2, 1d, 2d, 3d};// 倍速定义值
    private CustomMenuView mMenuView;
    private RecyclerView mRvFile;
    private LinearLayout mLlMenuTop, mLlMenuLeft, mLlMenuRight, mLlSpeed;
    private ExtImageView mBtnRecorder;
    private ImageView mMenDelay, mMenFlash, mBtnSure, mIvSpeed;
    private RecorderMenuListener mMenuListener;
    private SaveFileAdapter mSaveFileAdapter;
    private RelativeLayout mRlTime;

    /**
     * Copied from the host in init; setRecorderUI and setSaveFile read it again to decide whether
     * the mode switch may reappear.
     */
    private int mMenuStatue = 0;//0. 可切换拍摄/录制,2.仅拍摄,其他.仅录制
    private int mMenuCurrent = 0;//0. 拍摄,1.录制
    /**
     * onDelayClick cycles this through 0, 3, 5, 7 and back to 0.
     */
    private int mDelayTime = 0;//延时时间s
    private double mSpeed = 1d;//录制速度
    private TextView mTvFps, mTvTime;
    private ExtTextView mTvMusic;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement RecorderMenuListener; if it does not, the cast throws
        // ClassCastException.
        mMenuListener = (RecorderMenuListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_recorder, container, false);
        // Views are wired and the mode is set only when a host listener exists; otherwise the bare
        // layout is returned and the view fields stay null.
        if (null != mMenuListener) {
            // initView has to run first because init reads mMenuView, mIvSpeed and mBtnRecorder.
            initView();
            init();
        }
        return mRoot;
    }

    public static RecorderFragment newInstance() {
        return new RecorderFragment();
    }

    private void init() {
        mMenuStatue = mMenuListener.getMenuStatue();

        // Status 2 locks the screen to photo mode (mode 0, speed icon hidden, photo shutter). Any
        // other nonzero status locks it to video mode (mode 1). In both cases the mode switch is
        // hidden.
        if (mMenuStatue != 0) {
            mMenuView.setVisibility(View.GONE);
            if (mMenuStatue == 2) {
                mMenuCurrent = 0;
                mIvSpeed.setVisibility(View.GONE);
                mBtnRecorder.setImageResource(R.drawable.btn_photo_n);
            } else {
                mMenuCurrent = 1;
                mBtnRecorder.setImageResource(R.drawable.btn_shutter_stop_record);
            }
        } else {
            ArrayList<String> menus = new ArrayList<>();
            menus.add(getString(R.string.select_camera_photo));
            menus.add(getString(R.string.select_camera_video));
            // Only this branch offers photo and video as choices, and mMenuCurrent keeps its
            // initial 0 (photo) here.
            mMenuView.addMenu(menus, 0);
            mMenuView.setListener(this::onMenuSelected);
        }
    }

    private void initView() {
        $(R.id.menu_cancel).setOnClickListener(view -> onCancelClick(view));
        mMenDelay = $(R.id.menu_delay);
        mMenDelay.setOnClickListener(view -> onDelayClick(view));
        mMenFlash = $(R.id.menu_flash);
        mMenFlash.setOnClickListener(view -> onFlashClick(view));
        $(R.id.menu_music).setOnClickListener(view -> onMusicClick(view));
        $(R.id.menu_switch).setOnClickListener(view -> onSwitchClick(view));
        mMenuView = $(R.id.cmv_rec_photo);
        mLlMenuTop = $(R.id.menu_top);
        mLlMenuLeft = $(R.id.menu_left);
        mLlMenuRight = $(R.id.menu_right);

        mRlTime = $(R.id.rl_time);
        mTvTime = $(R.id.tv_time);
        mTvFps = $(R.id.tv_fps);

        mLlSpeed = $(R.id.ll_speed);
        ((ExtRadioGroup) $(R.id.rg_speed)).setListener(this::onSpeedSelected);

        mTvMusic = $(R.id.tv_music);
        mTvMusic.setOnClickListener(view -> onMusicDeleteClick(view));

        mRvFile = $(R.id.rv_file);
        mBtnSure = $(R.id.btn_sure);
        mBtnSure.setOnClickListener(view -> onSureClick(view));
        mRvFile.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSaveFileAdapter = new SaveFileAdapter(Glide.with(this));
        mRvFile.setAdapter(mSaveFileAdapter);
        mSaveFileAdapter.setSaveListener(new SaveFileAdapter.OnSaveListener() {
            @Override
            public void onClickItem(int index) {
            }

            @Override
            public void onDelete(int index) {
                // The host handles the deletion, identified only by the adapter index.
                mMenuListener.onDeleteFile(index);
            }
        });

        $(R.id.menu_filter).setOnClickListener(view -> onFilterClick(view));
        $(R.id.menu_beauty).setOnClickListener(view -> onBeautyClick(view));
        mIvSpeed = $(R.id.menu_speed);
        mIvSpeed.setOnClickListener(view -> onSpeedClick(view));
        mBtnRecorder = $(R.id.btnRecorder);
        mBtnRecorder.setOnClickListener(view -> onRecorderClick(view));

    }

    private void onMenuSelected(int index) {
        mMenuCurrent = index;
        // The speed panel is closed on every mode change so that it is not left open in photo
        // mode, where the speed icon is hidden.
        mLlSpeed.setVisibility(View.GONE);
        if (mMenuCurrent == 0) {
            mIvSpeed.setVisibility(View.GONE);
            mBtnRecorder.setImageResource(R.drawable.btn_photo_n);
        } else {
            mIvSpeed.setVisibility(View.VISIBLE);
            mBtnRecorder.setImageResource(R.drawable.btn_shutter_stop_record);
        }
    }


    /**
     * 倍速选择
     *
     * @param index 位置
     */
    private void onSpeedSelected(int index) {
        // index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException before the
        // host is told.
        mSpeed = SPEED_DEFINE[index];
        mMenuListener.onSpeed(mSpeed);
        // A tolerance is used because the value is a double. Only the middle entry, 1, shows the
        // off icon; 1/3 differs by about 0.67 and gets the on icon.
        if (Math.abs(mSpeed - 1.0d) < 0.01) {
            mIvSpeed.setImageResource(R.drawable.btn_camera_speed_off);
        } else {
            mIvSpeed.setImageResource(R.drawable.btn_camera_speed_on);
        }
    }

    /**
     * 录制
     */
    @SensorsDataInstrumented
    private void onRecorderClick(View view) {
        // true asks the host for a photo capture and false asks for video recording, based on the
        // current mode.
        mMenuListener.onRecorder(mMenuCurrent == 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 选择文件完成
     */
    @SensorsDataInstrumented
    private void onSureClick(View view) {
        mMenuListener.onNext();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 滤镜
     */
    @SensorsDataInstrumented
    private void onFilterClick(View view) {
        mMenuListener.onFilter();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 美颜
     */
    @SensorsDataInstrumented
    private void onBeautyClick(View view) {
        mMenuListener.onBeauty();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 倍速
     */
    @SensorsDataInstrumented
    private void onSpeedClick(View view) {
        // The speed panel and the speed icon are shown one at a time: opening the panel hides the
        // icon, and closing it shows the icon again.
        if (mLlSpeed.getVisibility() == View.VISIBLE) {
            mLlSpeed.setVisibility(View.GONE);
            mIvSpeed.setVisibility(View.VISIBLE);
        } else {
            mLlSpeed.setVisibility(View.VISIBLE);
            mIvSpeed.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 延时
     */
    @SensorsDataInstrumented
    private void onDelayClick(View view) {
        // Traced steps: 0+2=2 is raised to 3, 3 becomes 5, 5 becomes 7, and 7+2=9 wraps to 0. The
        // host is told the value after the wrap.
        mDelayTime += 2;
        if (mDelayTime > 7) {
            mDelayTime = 0;
        } else if (mDelayTime < 3) {
            mDelayTime = 3;
        }

        mMenuListener.onDelay(mDelayTime);
        // The icon follows the resulting value; 0 falls to the last branch and shows the no-delay
        // icon.
        if (mDelayTime == 3) {
            mMenDelay.setImageResource(R.drawable.camera_delay_3);
        } else if (mDelayTime == 5) {
            mMenDelay.setImageResource(R.drawable.camera_delay_5);
        } else if (mDelayTime == 7) {
            mMenDelay.setImageResource(R.drawable.camera_delay_7);
        } else {
            mMenDelay.setImageResource(R.drawable.camera_delay_n);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 取消
     */
    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        mMenuListener.onCancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 闪光灯
     */
    @SensorsDataInstrumented
    private void onFlashClick(View view) {
        mMenuListener.onFlash();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 音乐
     */
    @SensorsDataInstrumented
    private void onMusicClick(View view) {
        mMenuListener.onMusic();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 切换摄相头
     */
    @SensorsDataInstrumented
    private void onSwitchClick(View view) {
        mMenuListener.onSwitch();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 删除音乐
     */
    @SensorsDataInstrumented
    private void onMusicDeleteClick(View view) {
        mMenuListener.onDeleteMusic();
        // Clearing the text as well as hiding the label matters because setRecorderUI(false) shows
        // the label again whenever it still has text.
        mTvMusic.setVisibility(View.GONE);
        mTvMusic.setText(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 拦截返回键
     *
     * @return 0表示拦截
     */
    @Override
    public int onBackPress() {
        // An open speed panel consumes the back press (returns 0) and only closes. The speed icon
        // returns only in video mode. -1 leaves the back press to the host.
        if (mLlSpeed.getVisibility() == View.VISIBLE) {
            mLlSpeed.setVisibility(View.GONE);
            if (mMenuCurrent == 1) {
                mIvSpeed.setVisibility(View.VISIBLE);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public void setRecorderUI(boolean recordering) {
        // While recording, every control except the shutter is hidden. On stop, each one is
        // restored only if it still applies: the file list if it has items, the music label if it
        // has text, the mode switch if switching is allowed and no files are saved, and the speed
        // icon in recording mode.
        if (recordering) {
            mLlMenuTop.setVisibility(View.GONE);
            mLlMenuLeft.setVisibility(View.GONE);
            mLlMenuRight.setVisibility(View.GONE);
            mLlSpeed.setVisibility(View.GONE);
            mIvSpeed.setVisibility(View.GONE);
            mRvFile.setVisibility(View.GONE);
            mTvMusic.setVisibility(View.GONE);
            mMenuView.setVisibility(View.GONE);
            mBtnRecorder.setImageResource(R.drawable.btn_record_n);
        } else {
            mLlMenuTop.setVisibility(View.VISIBLE);
            mLlMenuLeft.setVisibility(View.VISIBLE);
            mLlMenuRight.setVisibility(View.VISIBLE);
            // The timer is hidden on stop, and the next screenDuration call shows it again.
            mRlTime.setVisibility(View.GONE);
            if (null != mSaveFileAdapter && mSaveFileAdapter.getItemCount() > 0) {
                mRvFile.setVisibility(View.VISIBLE);
            }
            if (mTvMusic.getText() != null && !TextUtils.isEmpty(mTvMusic.getText().toString())) {
                mTvMusic.setVisibility(View.VISIBLE);
            }
            if (mMenuStatue == 0 && (null == mSaveFileAdapter || mSaveFileAdapter.getItemCount() == 0)) {
                mMenuView.setVisibility(View.VISIBLE);
            }
            if (mMenuCurrent == 1) {
                mIvSpeed.setVisibility(View.VISIBLE);
            }

            mBtnRecorder.setImageResource(R.drawable.btn_shutter_stop_record);
        }
    }

    @Override
    public void screenDuration(String time, int fps) {
        // Every update makes the timer visible. For example, fps 30 is shown as "30fps", formatted
        // with the China locale.
        mRlTime.setVisibility(View.VISIBLE);
        mTvTime.setText(time);
        mTvFps.setText(String.format(Locale.CHINA, "%dfps", fps));
    }

    @Override
    public void setEnabledFlash(boolean enable) {
        // mMenFlash is null until initView has run, so calls made before the view exists, or with
        // no host listener, are ignored.
        if (null != mMenFlash) {
            mMenFlash.setEnabled(enable);
        }
    }

    @Override
    public void setSaveFile(ArrayList<String> list) {
        // A non-empty list hides the mode switch, so the mode cannot change while files are saved.
        // The confirm button shows in photo mode, or in video mode when the host's isNext allows
        // it.
        if (null != list && list.size() > 0) {
            mMenuView.setVisibility(View.GONE);
            mRvFile.setVisibility(View.VISIBLE);
            if (mMenuCurrent == 0 || mMenuListener.isNext()) {
                mBtnSure.setVisibility(View.VISIBLE);
            } else {
                mBtnSure.setVisibility(View.GONE);
            }
            // mSaveFileAdapter receives the list only on this branch; the empty branch hides the
            // list without passing anything to the adapter.
            mSaveFileAdapter.addAll(list);
        } else {
            mRvFile.setVisibility(View.GONE);
            mBtnSure.setVisibility(View.GONE);
            // With no saved files, the mode switch comes back only when switching is allowed
            // (status 0).
            if (mMenuStatue == 0) {
                mMenuView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setMusic(String path) {
        // A null or empty path hides the music label and clears its text; any other path is shown
        // as the label text.
        if (TextUtils.isEmpty(path)) {
            mTvMusic.setVisibility(View.GONE);
            mTvMusic.setText(null);
        } else {
            mTvMusic.setVisibility(View.VISIBLE);
            mTvMusic.setText(path);
        }
    }

}
