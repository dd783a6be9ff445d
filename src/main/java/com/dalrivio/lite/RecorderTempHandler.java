/*
 * Drives the controls of a camera screen that can record video, take photos or record clips shaped
 * by a template. It forwards user actions to an OnTemplateListener and switches views between the
 * idle, menu-open, recording and paused states. During construction it binds the views and then
 * asks AESortModel for template categories. The model's callbacks build one RecorderTempFragment
 * page per category and make the first template of the first category current. That template is
 * parsed on a worker thread or downloaded before RecorderAETemplateUtils loads it. mCurrentIndex
 * (the selected capture mode) and mRecorderIng (a recording is under way) are read by most UI
 * methods to decide which controls appear. Until setListener supplies a listener, the click and
 * touch handlers ignore input apart from tracking.
 */
package com.dalrivio.lite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.Music;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.ui.ExtImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.TempSortAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.RecorderAETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.lite.mvp.model.AESortModel;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.recorder.BeautyFragment;
import com.dalrivio.publik.recorder.BeautyModel;
import com.dalrivio.publik.ui.CustomMenuView;
import com.dalrivio.publik.ui.ExtRadioGroup;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.lannovo.uisdk.widget.ExtViewPager;
import com.dalrivio.publik.ui.RecorderProgressView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class RecorderTempHandler implements View.OnClickListener, BeautyFragment.Callback {
    /**
     * Menu identifiers for setEnabled. onRectOrPhoto also compares the capture-mode index with
     * NAME_ALL, NAME_BACK, NAME_SWITCH_CAMERA and NAME_DELAY by value. There 0 to 3 mean video,
     * photo, template and album, the order in which the constructor adds the mode labels.
     */
    final static int NAME_ALL = 0;
    final static int NAME_BACK = 1;
    final static int NAME_SWITCH_CAMERA = 2;
    final static int NAME_DELAY = 3;
    final static int NAME_FLASH = 4;
    final static int NAME_FILTER = 5;
    final static int NAME_MUSIC = 6;
    final static int NAME_SETTING = 7;
    final static int NAME_FULL_SCREEN = 8;
    final static int NAME_BEAUTIFY = 9;
    final static int NAME_TEMPLATE = 10;
    private static final String TAG = "RecorderTempHandler";
    /**
     * Recording speed multipliers, chosen by index from the speed radio group. Index 2 is normal
     * speed 1.0, and getSpeedIndex falls back to it.
     */
    private static final double[] SPEED_DEFINE = new double[]{0.3333333333333333d, 0.5d, 1.0d, 2.0d, 3.0d};
    /**
     * Set to true when the delay button is pressed; this class never resets it.
     */
    boolean isOnBtnDelay = false;
    private ImageView mBtnClose;
    private TextView mBtnSwitch, mBtnDelay, mBtnFlash, mBtnSetting, mBtnFullscreen, mBtnBeauty;
    private ImageView mBtnFilter;
    private ExtRoundRectSimpleDraweeView mBtnTemp;
    private View mBtnRatio, mTempletMenu;
    private RecorderProgressView mBtnRecorder;
    private ExtImageView mBtnFilterRecorder;
    private RelativeLayout mRlTitleMenu, mRlMenu;
    private LinearLayout mLlTopMore, mBottomFilter, mBottomTemp;
    private TextView mTvMusicName;
    private View mRoot;
    private AudioManager mAudioManager;
    private ImageView mIvVoice;
    private AbstractRecordActivity mRecordActivity;
    /**
     * Holds the flash state read just before a camera switch, not a recording state. It is put
     * back on the flash button if the switch succeeds.
     */
    private boolean isRecordering = false;
    private String mTypeUrl, mDataUrl;
    /**
     * When true, initAETemp swaps the current template for the one given through
     * setAETemplateInfo, if one was given.
     */
    private boolean mIsSameStyle;
    /**
     * Filter panel fragment, created only when a network connection exists at construction. While
     * it is null, the filter button hands the request to the listener's onFilter.
     */
    private FilterFragmentLookup mLookup;
    private FragmentManager mFragmentManager;
    private ExtSeekBar2 mSbFilter;
    /**
     * Desired mute state of the system music stream, flipped by the voice button and applied by
     * setMusicStreamMute.
     */
    private boolean mMute = false;
    private CustomMenuView mCmvSelect;
    /**
     * Category list shared by the category strip, the pager adapter and the page titles. Each
     * onSort reply replaces its contents in place.
     */
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    private BeautyFragment mBeautyFragment;
    private RecyclerView mRvSort;
    private ExtViewPager mViewPager;
    private TempSortAdapter mSortAdapter;
    private DataPageAdapter pageAdapter;
    private AESortModel mSortModel;
    /**
     * Category id and download URL of the first template the model delivered. When a download of
     * that URL finishes, the item for that category on the first page is updated.
     */
    private String mFirstSortId;
    private String mFirstDownUrl;
    private double mCurrentSpeed = 1.0d;
    private LinearLayout mLlSpeed;
    /**
     * Template in use. It starts as the first listed entry, then becomes a parsed copy once its
     * files are on disk, or whatever template the user picks on a page.
     */
    private AETemplateInfo mCurrentAEInfo;
    /**
     * Selected capture mode index; 0 (video) at construction.
     */
    private int mCurrentIndex = 0;
    /**
     * True from recorderStart until resetUI. While it is set, hideMenu keeps the mode selector
     * hidden and template loads leave the progress total unchanged.
     */
    private boolean mRecorderIng = false;
    private BeautyModel mBeautyModel;
    /**
     * Template supplied for same-style recording. release clears it.
     */
    private AETemplateInfo mAETemplateInfo;
    private OnTemplateListener mListener;
    TextView mTvTime;

    /**
     * Views are bound in initView before loadSort and initFilter run, because both of those use
     * views and the URLs read just above. The mode menu gets video, photo and template entries,
     * plus album only when the camera configuration enables it, so the indexes follow that order.
     */
    RecorderTempHandler(View root, AbstractRecordActivity activity, FragmentManager fm, boolean isSameStyle) {
        mRoot = root;
        mRecordActivity = activity;
        mFragmentManager = fm;
        mIsSameStyle = isSameStyle;
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        mTypeUrl = uiConfig.mResTypeUrl;
        mDataUrl = uiConfig.filterUrl;
        initView();

        loadSort();
        initFilter();

        CameraConfiguration mCameraConfig = BaseSdkEntry.getSdkService().getCameraConfig();
        setEnabled(NAME_MUSIC, mCameraConfig.enablePlayMusic);
        ArrayList<String> modes = new ArrayList<>();
        modes.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_video));
        modes.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_photo));
        modes.add(mRecordActivity.getString(R.string.veliteuisdk_select_camera_template));
        if (mCameraConfig.enableAlbum)
            modes.add(mRecordActivity.getString(R.string.veliteuisdk_album));
        mCmvSelect.addMenu(modes, mCurrentIndex);
        mBeautyModel = new BeautyModel(mRecordActivity);
    }

    /**
     * Called by the speed radio group with the checked index. The index maps through SPEED_DEFINE
     * and the speed goes to the activity: index 3 sets 2.0, index 0 sets one third. An index
     * outside 0 to 4 throws.
     */
    private void applySpeed(int index) {
        Drawable icon = ContextCompat.getDrawable(mRecordActivity, index == 2 ? R.drawable.veliteuisdk_btn_camera_speed_off : R.drawable.veliteuisdk_btn_camera_speed_on);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mCurrentSpeed = SPEED_DEFINE[index];
        mRecordActivity.setRecordSpeed(mCurrentSpeed);

    }

    private View byId(int resId) {
        return mRoot.findViewById(resId);
    }

    @SensorsDataInstrumented
    private void onDeleteMusicClick(View view) {
        mListener.onDeleteMusic();
        setMusicName("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        mListener.onSure();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onFilterCloseClick(View view) {
        hideMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Exact double comparison works here because mCurrentSpeed is only ever 1.0 or a value copied
     * from SPEED_DEFINE. When nothing matches it returns 2, the 1.0 entry.
     */
    private int getSpeedIndex() {
        for (int i = 0; i < SPEED_DEFINE.length; i++) {
            if (mCurrentSpeed == SPEED_DEFINE[i])
                return i;
        }
        return 2;
    }

    /**
     * Undoes showMenu. It brings back the title bar, filter button, timer area and main record
     * button, hides the template, filter and beauty panels, and restores mode-dependent controls
     * through tempUI.
     */
    private void hideMenu() {
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        tempUI();
        // While a recording is in progress, delete and confirm stay available and the mode
        // selector stays hidden. The template button is hidden again after tempUI may have shown
        // it.
        if (mRecorderIng) {
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
            byId(R.id.btnSure).setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.GONE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
        }
        byId(R.id.rrltvTimer).setVisibility(View.VISIBLE);
        mRlMenu.setVisibility(View.GONE);
        byId(R.id.ll_temp).setVisibility(View.GONE);
        byId(R.id.ll_filter).setVisibility(View.GONE);
        if (mBeautyFragment != null) {
            FragmentTransaction fragmentTransaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(mBeautyFragment);
            fragmentTransaction.commit();
        }
        mBtnRecorder.setVisibility(View.VISIBLE);
        // onBack uses the in-menu record button's visibility as the sign that a menu is open, so
        // it must be hidden here.
        mBtnFilterRecorder.setVisibility(View.GONE);
    }

    private void initFilter() {
        // Builds the filter panel at most once, and only when checkNetworkInfo reports a
        // connection (non-zero). commitAllowingStateLoss lets the commit go through even if the
        // activity has already saved its state.
        if (mLookup == null && CoreUtils.checkNetworkInfo(mRecordActivity) != 0) {
            UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
            String typeUrl = uiConfig.mResTypeUrl;
            String dataUrl = uiConfig.filterUrl;
            mLookup = FilterFragmentLookup.newInstance(dataUrl, false);
            mLookup.setRecorder();
            mLookup.setUrl(typeUrl, dataUrl);
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_filter, mLookup);
            fragmentTransaction.commitAllowingStateLoss();
            SysAlertDialog.cancelLoadingDialog();
        }
    }

    /**
     * Parses the template unpacked at filePath. It copies name, icon, URL and update time from the
     * list entry data and records filePath as the zip file. Returns null when parsing yields
     * nothing or throws; initAETemp then does nothing for the null template.
     */
    private AETemplateInfo initNextAETemplate(String filePath, AETemplateInfo data) {
        AETemplateInfo aetInfo = null;
        try {
            aetInfo = AETemplateUtils.parseAE(filePath);
            if (aetInfo != null)
            {
                aetInfo.setName(data.getName());
                aetInfo.setIconPath(data.getIconPath());
                aetInfo.setZipFile(filePath);
                aetInfo.setUrl(data.getUrl());
                aetInfo.setUpdatetime(data.getUpdatetime());
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return aetInfo;
    }

    private void initSpeed() {
        ExtRadioGroup mixRecorderSpeed = (ExtRadioGroup) byId(R.id.mixRecorderSpeed);
        mixRecorderSpeed.setCheckedColor(ContextCompat.getColor(mRecordActivity, R.color.veliteuisdk_colorAccent));
        mixRecorderSpeed.setIListener(this::applySpeed);
        // The initial selection comes from the current speed: 1.0 at construction gives index 2.
        mixRecorderSpeed.addMenu(getSpeedIndex(), mRecordActivity.getResources().getStringArray(R.array.vepub_record_speed));

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mTempletMenu = byId(R.id.aeTempletMenu);
        mBtnRatio = byId(R.id.btnRatio);
        mTvTime = (TextView) byId(R.id.tvTimer);
        mRlTitleMenu = (RelativeLayout) byId(R.id.mix_titilebar_layout);
        mBtnClose = (ImageView) byId(R.id.btnBack);
        mLlTopMore = (LinearLayout) byId(R.id.llMenuMore);

        mBtnSetting = (TextView) byId(R.id.btnRecorderSetting);
        mBtnDelay = (TextView) byId(R.id.btnRecorderDelay);
        mBtnFlash = (TextView) byId(R.id.btnRecorderFlash);
        mBtnSwitch = (TextView) byId(R.id.btnRecorderSwitchCamera);
        mBtnFullscreen = (TextView) byId(R.id.btnRecorderFullscreen);
        mBtnBeauty = (TextView) byId(R.id.btnRecorderBeauty);
        mBtnFilterRecorder = (ExtImageView) byId(R.id.btnFilterRecorder);
        mBtnRecorder = (RecorderProgressView) byId(R.id.btnRecorder);
        mBottomFilter = (LinearLayout) byId(R.id.menu_left_1);
        mBtnFilter = (ImageView) byId(R.id.ivRecorderFilter);
        mBottomTemp = (LinearLayout) byId(R.id.menu_right_1);
        mBtnTemp = (ExtRoundRectSimpleDraweeView) byId(R.id.ivRecorderTemplet);
        mTvMusicName = (TextView) byId(R.id.tv_music_name);
        mRlMenu = (RelativeLayout) byId(R.id.rl_temp_menu);
        mRvSort = (RecyclerView) byId(R.id.rv_sort);
        mViewPager = (ExtViewPager) byId(R.id.view_pager_temp);
        mLlSpeed = (LinearLayout) byId(R.id.ll_speed);


        // Most buttons share onClick, which dispatches on the view id.
        mBtnClose.setOnClickListener(this);
        byId(R.id.btnRecorderMenuMore).setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnDelay.setOnClickListener(this);
        mBtnFlash.setOnClickListener(this);
        mTvMusicName.setOnClickListener(this);
        mBtnSwitch.setOnClickListener(this);
        mBtnFullscreen.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        mBtnBeauty.setOnClickListener(this);
        byId(R.id.aeTempletMenu).setOnClickListener(this);
        byId(R.id.btnRatio).setOnClickListener(this);

        byId(R.id.btn_music_del).setOnClickListener(this::onDeleteMusicClick);
        byId(R.id.btnSure).setOnClickListener(this::onSureClick);
        byId(R.id.btnDelete).setOnClickListener(this::onDeleteClick);
        // Touching the main record button starts or stops capture through the listener.
        mBtnRecorder.setOnTouchListener(this::onRecorderTouch);
        mBtnFilterRecorder.setOnTouchListener(this::onFilterRecorderTouch);
        mRlMenu.setOnClickListener(this::onTempMenuClick);
        // Giving the template panel its own click listener makes it consume taps inside it. Those
        // taps then do not reach mRlMenu, whose click closes the menu. The filter panel below is
        // handled the same way.
        byId(R.id.ll_temp).setOnClickListener(SensorsDataAutoTrackHelper::trackViewOnClick);
        byId(R.id.btnTempClose).setOnClickListener(this::onTempCloseClick);
        initSpeed();
        mCmvSelect = (CustomMenuView) byId(R.id.cmv_rec_photo);
        mCmvSelect.setListener(this::onCameraModeSelected);

        mAudioManager = (AudioManager) mRecordActivity.getSystemService(Context.AUDIO_SERVICE);
        mIvVoice = (ImageView) byId(R.id.btnVoiceSwitch);
        mIvVoice.setOnClickListener(this::onVoiceSwitchClick);


        byId(R.id.btnFilterClose).setOnClickListener(this::onFilterCloseClick);
        byId(R.id.ll_filter).setOnClickListener(SensorsDataAutoTrackHelper::trackViewOnClick);
        mSbFilter = (ExtSeekBar2) byId(R.id.sb_filter);
        mSbFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
                // Only user drags push the filter strength to the recorder, as a 0 to 1 fraction;
                // for example, progress 30 of max 100 sends 0.3. Programmatic progress changes are
                // not forwarded.
                if (fromUser) {
                    RecorderCore.setFilterValue(process * 1.0f / mSbFilter.getMax());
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
    }

    /**
     * Must run after mSortList is filled, because DataPageAdapter creates its fragments from that
     * list in its constructor. Changing page moves the category strip's highlight and scrolls it
     * into view. Category clicks go the other way through onSortItemClick.
     */
    private void initViewPager() {
        mSortAdapter.addAll(mSortList, 0);
        pageAdapter = new DataPageAdapter(mFragmentManager);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSortAdapter.setCurrent(position);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps every category page alive, so no page is recreated while swiping.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View view) {
        // The listener returns the remaining recorded duration in milliseconds. Zero or less puts
        // the screen back in its idle state; otherwise the progress view is trimmed to that many
        // seconds. In both cases the value is also passed to the recorder.
        int duration = mListener.onDelete();
        if (duration <= 0) {
            resetUI();
        } else {
            mBtnRecorder.delete(Utils.ms2s(duration));
        }
        RecorderCore.setRecordTime(duration);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Once a listener exists it consumes every touch event, disabling the settings button first.
     * With no listener the event is left unhandled.
     */
    private boolean onRecorderTouch(View view, MotionEvent event) {
        if (mListener != null) {
            mBtnSetting.setEnabled(false);
            mListener.onRecorder(event);
            return true;
        }
        return false;
    }

    private void loadInitAETemplate() {
        // The template is captured here so onEnd can tell whether another template became current
        // while parsing ran.
        final AETemplateInfo data = mCurrentAEInfo;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private AETemplateInfo parsed;

            @Override
            public void onBackground() {
                String unZipDir = RecorderTempFragment.getAEFilePath(data);
                File aeDir = new File(unZipDir);
                // Parsing happens only when the unpacked directory already exists. Otherwise
                // parsed stays null and the unparsed entry stays current, so initAETemp will
                // download it.
                if (aeDir.exists()) {
                    try {
                        AETemplateInfo aetInfo = AETemplateUtils.parseAE(unZipDir);
                        if (aetInfo != null) {
                            aetInfo.setName(data.getName());
                            aetInfo.setIconPath(data.getIconPath());
                            aetInfo.setZipFile(unZipDir);
                            aetInfo.setUrl(data.getUrl());
                            aetInfo.setUpdatetime(data.getUpdatetime());
                            parsed = aetInfo;
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onEnd() {
                // The parsed copy replaces the current template only if it is still the same
                // object. initAETemp runs in every case and loads or downloads whichever template
                // is current.
                if (parsed != null && mCurrentAEInfo == data) {
                    mCurrentAEInfo = parsed;
                }
                initAETemp();
            }
        });
    }

    /**
     * Requests the category list. onSort then builds the pager and requests the first category's
     * templates, and onData makes the first template of that reply current. Null or empty replies
     * change nothing, and failures are ignored.
     */
    private void loadSort() {
        mSortAdapter = new TempSortAdapter();
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(mRecordActivity, LinearLayoutManager.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener(this::onSortItemClick);
        mSortModel = new AESortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onData(List datas, String sortId) {
                if (datas != null && datas.size() > 0) {
                    mFirstSortId = sortId;
                    mCurrentAEInfo = (AETemplateInfo) datas.get(0);
                    mFirstDownUrl = mCurrentAEInfo.getUrl();
                    loadInitAETemplate();
                }
            }

            @Override
            public void onSort(ArrayList<ISortApi> sorts) {
                if (sorts != null && sorts.size() > 0) {
                    mSortList.clear();
                    mSortList.addAll(sorts);
                    initViewPager();
                    // Only the first category's templates are requested here. Each page fragment
                    // receives its own category id when the adapter creates it.
                    mSortModel.getRecorderAE(sorts.get(0).getId());
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(List list) {

            }


        }, mTypeUrl, mDataUrl, "recorderAE");
        mSortModel.getApiSort();
    }

    /**
     * Handles the record button shown inside an open menu. It forwards the touch, closes the menu
     * and switches to the recording layout, and does so for every event of the gesture, not only
     * the first.
     */
    private boolean onFilterRecorderTouch(View view, MotionEvent event) {
        if (mListener != null) {
            mListener.onRecorder(event);
            hideMenu();
            recorderIngUI();
            return true;
        }
        return false;
    }

    private void onRectOrPhoto(int index) {
        // Re-selecting the current mode, or having no listener, changes nothing. Every real switch
        // first unloads the active template with load(null, null).
        if (mListener == null || mCurrentIndex == index) {
            return;
        }
        mCurrentIndex = index;
        RecorderAETemplateUtils.load(null, null);
        mBtnRecorder.setStatue(index);
        // Video: stops segmentation, hides the template controls, asks the listener for mode 1,
        // resets the maximum video time to 0 and unmutes recording. Photo does the same with mode
        // 2 but leaves the maximum time alone.
        if (index == NAME_ALL) {
            AnalyzerManager.getInstance().stopSegment();
            stopSegmentation();
            mBottomTemp.setVisibility(View.GONE);
            mListener.onRecOrPhoto(1);
            mLlSpeed.setVisibility(View.GONE);
            mRecordActivity.setRecordVideoMaxTime(0);
            RecorderCore.setMute(false);
        } else if (index == NAME_BACK) {
            AnalyzerManager.getInstance().stopSegment();
            stopSegmentation();
            mBottomTemp.setVisibility(View.GONE);
            mListener.onRecOrPhoto(2);
            mLlSpeed.setVisibility(View.GONE);
            RecorderCore.setMute(false);
        } else if (index == NAME_SWITCH_CAMERA) {
            mListener.onSegementRatio();
        } else if (index == NAME_DELAY) {
            AnalyzerManager.getInstance().stopSegment();
            stopSegmentation();
            mBottomTemp.setVisibility(View.GONE);
            mLlSpeed.setVisibility(View.GONE);
            mListener.onAlbum();
            RecorderCore.setMute(false);
        }
        tempUI();

    }

    @SensorsDataInstrumented
    private void onTempMenuClick(View view) {
        hideMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Layout while capturing: the title bar, bottom groups, mode selector, speed row, delete and
     * confirm are all hidden, leaving the timer and the record button in its paused-capable state.
     */
    private void recorderIngUI() {
        mRlTitleMenu.setVisibility(View.GONE);
        mBottomFilter.setVisibility(View.GONE);
        mBottomTemp.setVisibility(View.GONE);
        mCmvSelect.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);
        mBtnRecorder.setPause(true);
    }

    /**
     * Brings controls back after a pause. Flash is re-enabled only when the rear camera is active.
     * tempUI may show the template button, but it is hidden again right after.
     */
    private void recorderPauseUI() {
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        byId(R.id.btnSure).setVisibility(View.VISIBLE);
        tempUI();
        setEnabled(NAME_ALL, true);
        setEnabled(NAME_FLASH, !RecorderCore.isFaceFront());
        mBottomTemp.setVisibility(View.GONE);
        mBtnRecorder.setPause(false);
    }

    @SensorsDataInstrumented
    private void onTempCloseClick(View view) {
        hideMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Applies mMute to the system music stream and swaps the voice icon to match. The icon is
     * updated even when no AudioManager was obtained.
     */
    private synchronized void setMusicStreamMute() {
        if (mAudioManager != null) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mMute);
        }
        mIvVoice.setImageResource(mMute ? R.drawable.veliteuisdk_recorder_voice_no : R.drawable.veliteuisdk_recorder_voice);
    }

    /**
     * Opens the bottom panel that the caller makes visible (filter, template or beauty). It hides
     * the main controls and slides mRlMenu in from the bottom. The in-menu record button appears
     * only when the slide ends.
     */
    private void showMenu() {
        mRlTitleMenu.setVisibility(View.INVISIBLE);
        mBottomFilter.setVisibility(View.INVISIBLE);
        mBottomTemp.setVisibility(View.INVISIBLE);
        mCmvSelect.setVisibility(View.INVISIBLE);
        byId(R.id.rrltvTimer).setVisibility(View.INVISIBLE);
        mBtnRecorder.setVisibility(View.GONE);
        mLlSpeed.setVisibility(View.GONE);
        mRlMenu.setVisibility(View.VISIBLE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        Animation translate = AnimationUtils.loadAnimation(mRecordActivity, R.anim.veliteuisdk_slide_in_from_bottom);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnFilterRecorder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRlMenu.startAnimation(translate);
    }

    private void startSegmentation() {
        // Requires mCurrentAEInfo to be non-null. Only the first pre-process entry decides:
        // segmentation starts if it asks for it, and stops otherwise, including when the list is
        // null or empty.
        List<PreProcessInfo> processInfoList = mCurrentAEInfo.getProcessInfoList();
        if (processInfoList != null && processInfoList.size() > 0) {
            PreProcessInfo preProcessInfo = processInfoList.get(0);
            boolean isSegment = preProcessInfo.isSegment();
            if (isSegment) {
                mBeautyModel.startSegmentation();
            } else {
                stopSegmentation();
            }
        } else {
            stopSegmentation();
        }
    }

    private void stopSegmentation() {
        mBeautyModel.stopSegmentation();
    }

    /**
     * Template mode (2) shows the speed row and template picker and hides the ratio button. Video
     * and photo show the ratio button instead. Album hides the speed row and template group and
     * leaves the template menu and ratio buttons as they were.
     */
    private void tempUI() {
        if (mCurrentIndex == 2) {
            mLlSpeed.setVisibility(View.VISIBLE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.VISIBLE);
            mBtnRatio.setVisibility(View.GONE);
        } else if (mCurrentIndex == 0 || mCurrentIndex == 1) {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.VISIBLE);
            mTempletMenu.setVisibility(View.GONE);
            mBtnRatio.setVisibility(View.VISIBLE);
        } else {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
    }

    private void onCameraModeSelected(int index) {
        onRectOrPhoto(index);
    }

    @SensorsDataInstrumented
    private void onVoiceSwitchClick(View view) {
        mMute = !mMute;
        setMusicStreamMute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSortItemClick(int position, Object data) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Switches into template capture. It sets up the analyzer, asks the listener for video mode,
     * loads the current template, turns off mixed audio, mutes recording, and caps the video
     * length at the template's duration when one is known. Calls mListener without a null check,
     * so setListener must come first.
     */
    void doSegement() {
        mBeautyModel.initAnalyzer();
        mBottomTemp.setVisibility(View.VISIBLE);
        mListener.onRecOrPhoto(1);
        mLlSpeed.setVisibility(View.VISIBLE);

        initAETemp();
        RecorderCore.enableMixAudio(false);
        RecorderCore.setMute(true);
        if (mCurrentAEInfo != null) {
            mRecordActivity.setRecordVideoMaxTime(mCurrentAEInfo.getDurationMs());
        }
    }

    /**
     * Same 0 to 1 fraction the seek bar sends while dragging; for example, progress 50 of max 100
     * gives 0.5.
     */
    float getFilterValue() {
        return mSbFilter.getProgress() * 1.0f / mSbFilter.getMax();
    }

    public Music getMusic() {
        if (mCurrentAEInfo != null) {
            return mCurrentAEInfo.getMusic();
        }
        return null;
    }

    /**
     * Acts only in template mode when a current template exists. A template without a data path is
     * downloaded to its local folder, and only with a network connection. A template with a data
     * path is loaded into the recorder, whose success callback sets the recording cap and the
     * cover.
     */
    void initAETemp() {
        if (mCurrentAEInfo != null && mCurrentIndex == 2) {
            if (mIsSameStyle && mAETemplateInfo != null) {
                mCurrentAEInfo = mAETemplateInfo;
            }
            startSegmentation();
            if (TextUtils.isEmpty(mCurrentAEInfo.getDataPath())) {
                if (CoreUtils.checkNetworkInfo(mRecordActivity) != 0) {
                    final String localPath = RecorderTempFragment.getAEFilePath(mCurrentAEInfo);
                    final AETemplateInfo tmp = mCurrentAEInfo;
                    // The download id is the URL's hash code, so the same URL always gets the same
                    // id.
                    DownLoadUtils loadUtils = new DownLoadUtils(mRecordActivity, tmp.getUrl().hashCode(), tmp.getUrl(), localPath);
                    SysAlertDialog.showLoadingDialog(mRecordActivity, R.string.wait);
                    loadUtils.DownFile(new IDownListener() {
                        @Override
                        public void onProgress(long total, int progress) {

                        }

                        @Override
                        public void Finished(long total, String filePath) {
                            SysAlertDialog.cancelLoadingDialog();
                            File aeFile = new File(localPath);
                            // When the first template of the first category finishes downloading,
                            // the first page is told to update that category's item.
                            if (TextUtils.equals(mFirstDownUrl, tmp.getUrl()) && pageAdapter != null
                                    && pageAdapter.fragments.size() > 0) {
                                //修改状态
                                pageAdapter.fragments.get(0).updateItem(mFirstSortId);
                            }
                            // The downloaded template is parsed and loading starts again. If
                            // parsing returns null, the recursive call stops at its first check.
                            if (aeFile.exists()) {
                                mCurrentAEInfo = initNextAETemplate(aeFile.getAbsolutePath(), tmp);
                                initAETemp();
                            }
                        }

                        @Override
                        public void Canceled(long total) {
                            SysAlertDialog.cancelLoadingDialog();
                        }

                        @Override
                        public void onFailed(long total, int errorCode) {
                            SysAlertDialog.cancelLoadingDialog();
                            Utils.autoToastNomal(mRecordActivity, R.string.download_error);
                        }
                    });
                }
            } else {
                RecorderAETemplateUtils.load(mCurrentAEInfo, new RecorderAETemplateUtils.LoadListener() {
                    @Override
                    public void onLoadComplete(AETemplateInfo info) {
                        // While recording, the progress total is left as it was; the maximum time
                        // and cover still update.
                        if (!mRecorderIng) {
                            mBtnRecorder.setTotalTime(Utils.ms2s(info.getDurationMs()));
                        }
                        mRecordActivity.setRecordVideoMaxTime(info.getDurationMs());
                        GlideUtils.setCover(mBtnTemp, info.getIconPath());
                    }

                    @Override
                    public void onLoadFailed(String lastError) {
                        SysAlertDialog.showAutoHideDialog(mRecordActivity, 0, R.string.veliteuisdk_ae_template_error, 0);
                    }
                });
            }
        }
    }

    boolean isTemplateRecord() {
        // NAME_SWITCH_CAMERA equals 2, the template mode index, so this is true in template mode.
        return mCurrentIndex == NAME_SWITCH_CAMERA;
    }

    /**
     * Returns true after closing the menu when one is open, meaning the back press was handled
     * here.
     */
    public boolean onBack() {
        if (mBtnFilterRecorder.getVisibility() == View.VISIBLE) {
            hideMenu();
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // With no listener, the click is only tracked.
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int i = v.getId();
        if (i == R.id.btnRatio) {
            mListener.onRatio();

        } else if (i == R.id.btnBack) {
            mListener.onBack();

        } else if (i == R.id.btnRecorderMenuMore) {
            // The extra top menu toggles between visible and GONE; an INVISIBLE state counts as
            // shown and becomes GONE.
            if (mLlTopMore.getVisibility() == View.GONE)
                mLlTopMore.setVisibility(View.VISIBLE);
            else
                mLlTopMore.setVisibility(View.GONE);
        } else if (i == R.id.btnRecorderSetting) {
            mListener.onSetting();

        } else if (i == R.id.btnRecorderDelay) {
            // Delay countdown: every control is disabled and the layout cleared, including the
            // record button. restoreMenu enables them again.
            isOnBtnDelay = true;
            mListener.onDelay();
            setEnabled(NAME_ALL, false);
            mRlTitleMenu.setVisibility(View.GONE);
            mBottomFilter.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
            mCmvSelect.setVisibility(View.INVISIBLE);
            mLlSpeed.setVisibility(View.GONE);

            mBtnRecorder.setEnabled(false);
        } else if (i == R.id.btnRecorderFlash) {
            // Flash is toggled from the recorder's current mode, and the button's selected state
            // mirrors the new value.
            boolean flashState = RecorderCore.getFlashMode();
            RecorderCore.setFlashMode(!flashState);
            mBtnFlash.setSelected(!flashState);
        } else if (i == R.id.tv_music_name) {
            mListener.onMusic();
        } else if (i == R.id.btnRecorderSwitchCamera) {
            // The flash state is read before switching. After a switch that returns true, the
            // button shows that state again; otherwise it is cleared. The flash button is enabled
            // only when the switch returns true.
            isRecordering = RecorderCore.getFlashMode();
            boolean isSwitchCamera = mListener.onSwitchCamera();
            if (isSwitchCamera) {
                mBtnFlash.setSelected(isRecordering);
            } else {
                mBtnFlash.setSelected(false);
            }
            setEnabled(NAME_FLASH, isSwitchCamera);

        } else if (i == R.id.btnRecorderFullscreen) {
            mListener.onFullScreen();

        } else if (i == R.id.ivRecorderFilter) {
            showMenu();
            // Without a filter panel, which exists only if there was a network connection at
            // start, the listener handles the filter request.
            if (mLookup != null) {
                byId(R.id.ll_filter).setVisibility(View.VISIBLE);
            } else {
                mListener.onFilter();
            }

            // In photo mode (1) the in-menu record button shows the photo icon; every other mode
            // uses the video icon.
            if (mCurrentIndex == 1) {
                Drawable recorderDrawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_btn_photo_n);
                mBtnFilterRecorder.setImageDrawable(recorderDrawable);
            } else {
                Drawable recorderDrawable = mRoot.getResources().getDrawable(R.drawable.veliteuisdk_recorder_recorder);
                mBtnFilterRecorder.setImageDrawable(recorderDrawable);
            }
        } else if (i == R.id.btnRecorderBeauty) {
            FragmentTransaction transaction = mRecordActivity.getSupportFragmentManager().beginTransaction();
            // The beauty fragment is added once and afterwards only shown again; hideMenu hides
            // it.
            if (mBeautyFragment == null) {
                mBeautyFragment = BeautyFragment.newInstance();
                transaction.add(R.id.fragmentParent, mBeautyFragment);
            }
            mBeautyFragment.setCallback(this);
            mBeautyFragment.setModel(mBeautyModel);
            transaction.show(mBeautyFragment);
            transaction.commit();
            showMenu();

        } else if (i == R.id.aeTempletMenu) {
            // Without a connection a toast warns the user, but the template panel still opens.
            if (CoreUtils.checkNetworkInfo(mRecordActivity) == 0) {
                Utils.autoToastNomal(mRecordActivity, R.string.veliteuisdk_please_check_network);
            }
            byId(R.id.ll_temp).setVisibility(View.VISIBLE);
            showMenu();

        } else if (i == R.id.tv_music_name) {
            mListener.onMusic();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onPause() {
        mBeautyModel.onPause();
    }

    public void onResume() {
        mBeautyModel.onResume();
    }

    @Override
    public void onSure() {
        hideMenu();
    }

    /**
     * Pausing unloads any template from the recorder. Resuming reloads it only in template mode.
     */
    public void pause(boolean isPause) {
        if (isPause) {
            RecorderAETemplateUtils.load(null, null);
        } else {
            if (mCurrentIndex == 2) {
                initAETemp();
            }
        }
    }

    public void reInit() {
        mBeautyModel.reInit();
    }

    void recorderPause() {
        // The pause point is marked on the progress view before the paused controls are restored.
        mBtnRecorder.addPauseTime();
        recorderPauseUI();
    }

    void recorderStart() {
        recorderIngUI();
        mBtnRecorder.setEnabled(true);
        // The flag is set after the recording layout is applied, and resetUI clears it.
        mRecorderIng = true;
    }

    /**
     * Releases beauty and template resources and stops segmentation. It unmutes the music stream
     * by setting mMute to false before applying it, and forgets any same-style template.
     */
    public void release() {
        mBeautyModel.release();
        RecorderAETemplateUtils.recycle();
        stopSegmentation();
        mMute = false;
        setMusicStreamMute();
        mAETemplateInfo = null;
    }

    /**
     * Returns to the no-recording state: clears mRecorderIng, hides the timer, delete and confirm,
     * sets progress to -1 and re-enables the main buttons.
     */
    public void resetUI() {
        mRecorderIng = false;
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        mCmvSelect.setVisibility(View.VISIBLE);
        mTvTime.setVisibility(View.GONE);
        byId(R.id.btnDelete).setVisibility(View.GONE);
        byId(R.id.btnSure).setVisibility(View.GONE);
        mBtnRecorder.setProgress(-1);
        mBtnRecorder.setPause(false);
        setEnabled(NAME_ALL, true);
        tempUI();
    }

    /**
     * Rebuilds the controls after a menu or delay. A visible timer is taken to mean recorded
     * content exists, so delete stays shown and the mode selector hidden. In template mode the
     * template is reloaded through initAETemp.
     */
    void restoreMenu() {
        setEnabled(NAME_ALL, true);
        setEnabled(NAME_FLASH, !RecorderCore.isFaceFront());
        mRlTitleMenu.setVisibility(View.VISIBLE);
        mBottomFilter.setVisibility(View.VISIBLE);
        if (mTvTime.getVisibility() == View.VISIBLE) {
            mCmvSelect.setVisibility(View.INVISIBLE);
            byId(R.id.btnDelete).setVisibility(View.VISIBLE);
        } else {
            mCmvSelect.setVisibility(View.VISIBLE);
            byId(R.id.btnDelete).setVisibility(View.GONE);
        }
        if (mCurrentIndex == 2) {
            mLlSpeed.setVisibility(View.VISIBLE);
            if (mTvTime.getVisibility() == View.VISIBLE) {
                mBottomTemp.setVisibility(View.GONE);
            } else {
                mBottomTemp.setVisibility(View.VISIBLE);
            }
            initAETemp();
        } else {
            mLlSpeed.setVisibility(View.GONE);
            mBottomTemp.setVisibility(View.GONE);
        }
        mBtnRecorder.setEnabled(true);
    }

    /**
     * Selects template mode both in the mode menu and in this handler's state. onRectOrPhoto
     * returns early if template mode is already current or no listener is set.
     */
    void sameStyle() {
        mCmvSelect.setIndex(NAME_SWITCH_CAMERA);
        onRectOrPhoto(NAME_SWITCH_CAMERA);
    }

    void selectBeauty() {
        // Beauty settings are restored only while the beauty button is enabled.
        if (!mBtnBeauty.isEnabled()) return;
        BeautyFragment.restore();

    }

    public void setAETemplateInfo(AETemplateInfo info) {
        mAETemplateInfo = info;
    }

    /**
     * NAME_ALL toggles the main buttons together but not the beauty button. Flash is enabled only
     * when the front camera is not in use. The music row is shown only when the state is true and
     * the camera configuration allows music. Other ids toggle a single control; NAME_MUSIC changes
     * visibility rather than the enabled state. Values with no case do nothing.
     */
    public void setEnabled(int menu, boolean state) {
        switch (menu) {
            case NAME_ALL:
                mBtnClose.setEnabled(state);
                mBtnSwitch.setEnabled(state);
                mBtnDelay.setEnabled(state);
                mBtnFlash.setEnabled(state && !RecorderCore.isFaceFront());
                mBtnFilter.setEnabled(state);
                mBtnSetting.setEnabled(state);
                mBtnFullscreen.setEnabled(state);
                mBtnTemp.setEnabled(state);
                if (BaseSdkEntry.getSdkService().getCameraConfig().enablePlayMusic) {
                    byId(R.id.ll_music).setVisibility(state ? View.VISIBLE : View.GONE);
                } else {
                    byId(R.id.ll_music).setVisibility(View.GONE);
                }
                break;
            case NAME_FULL_SCREEN:
                mBtnFullscreen.setEnabled(state);
                break;
            case NAME_BEAUTIFY:
                mBtnBeauty.setEnabled(state);
                break;
            case NAME_TEMPLATE:
                mBtnTemp.setEnabled(state);
                break;
            case NAME_BACK:
                mBtnClose.setEnabled(state);
                break;
            case NAME_SWITCH_CAMERA:
                mBtnSwitch.setEnabled(state);
                break;
            case NAME_DELAY:
                mBtnDelay.setEnabled(state);
                break;
            case NAME_FLASH:
                mBtnFlash.setEnabled(state);
                break;
            case NAME_FILTER:
                mBtnFilter.setEnabled(state);
                break;
            case NAME_MUSIC:
                byId(R.id.ll_music).setVisibility(state ? View.VISIBLE : View.GONE);
                break;
            case NAME_SETTING:
                mBtnSetting.setEnabled(state);
                break;
        }
    }

    void setFilterEnabled(boolean state) {
        mSbFilter.setEnabled(state);
    }

    public void setListener(OnTemplateListener lisenter) {
        mListener = lisenter;
    }

    public void setMusicName(String name) {
        mTvMusicName.setText(name);
    }

    /**
     * Takes milliseconds and shows them on the progress view as seconds.
     */
    void setSceenDuration(int duration) {
        mBtnRecorder.setProgress(Utils.ms2s(duration));
    }

    void setScreenDuration(String text) {
        mTvTime.setText(text);
    }

    /**
     * Callbacks to the hosting recorder. onDelete returns the remaining recorded duration in
     * milliseconds. onRecOrPhoto receives 1 for video or template capture and 2 for photo. The
     * result of onSwitchCamera decides whether the flash button is enabled.
     */
    public interface OnTemplateListener {

        void onAlbum();

        void onBack();

        void onDelay();

        int onDelete();

        void onDeleteMusic();

        void onFilter();

        void onFullScreen();

        void onMusic();

        void onRatio();

        void onRecOrPhoto(int index);

        void onRecorder(MotionEvent event);

        void onSegementRatio();

        void onSetting();

        void onSure();

        boolean onSwitchCamera();
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface Name {
    }

    /**
     * Creates one RecorderTempFragment per category up front from mSortList. getPageTitle reads
     * mSortList at the same position, so the list must match the fragments while the adapter is in
     * use.
     */
    public class DataPageAdapter extends FragmentPagerAdapter {
        private ArrayList<RecorderTempFragment> fragments = new ArrayList<>();

        DataPageAdapter(FragmentManager fm) {
            super(fm);

            for (int i = 0; i < mSortList.size(); i++) {
                RecorderTempFragment recorderTempFragment = RecorderTempFragment.newInstance(mDataUrl, mSortList.get(i).getId());
                recorderTempFragment.setListener(this::onTemplateSelected);
                fragments.add(recorderTempFragment);
            }
        }

        /**
         * A template picked on any page becomes current. Segmentation, the progress total (when
         * not recording), the maximum duration and the cover follow it. It does not load the
         * template into the recorder itself.
         */
        private void onTemplateSelected(AETemplateInfo info, String id) {
            mCurrentAEInfo = info;
            startSegmentation();
            if (!mRecorderIng) {
                mBtnRecorder.setTotalTime(Utils.ms2s(info.getDurationMs()));
            }
            mRecordActivity.setRecordVideoMaxTime(info.getDurationMs());
            GlideUtils.setCover(mBtnTemp, info.getIconPath());
            clearChecked(id);
        }

        private void clearChecked(String parentId) {
            // Every page, not only the one that made the selection, receives the id through
            // clearChecked.
            for (RecorderTempFragment fragment : fragments) {
                fragment.clearChecked(parentId);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSortList.get(position).getName();
        }
    }
}
