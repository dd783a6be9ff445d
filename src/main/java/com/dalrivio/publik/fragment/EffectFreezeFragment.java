/*
 * Drives a timeline screen for adding, previewing, selecting and deleting freeze-frame effects on
 * a video being edited. Effect categories come from SortModel, and the freeze category's items
 * reach the bottom list through mHandler (MSG_DATA, then MSG_UPDATA). Tapping an item previews it
 * through IFreezeHandler. Confirming calls addEffect, which asks onFreeZeCallBack to insert the
 * freeze, lengthens mDuration, appends to mDinggeList and rebuilds the ThumbNailLines strip via
 * prepareData; deleting reverses this and shifts later entries earlier. Scroll, touch and
 * player-position listeners keep the player, progress text, strip and added-effect list in step,
 * while enableRVScroll and isScrollIngItem stop them from driving each other in a loop.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.IFreezeHandler;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.ui.IThumbLineListener;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoProcessChangeListener;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.EffectManager;
import com.dalrivio.publik.utils.ScrollHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.widgets.IViewTouchListener;
import com.dalrivio.publik.widgets.ScrollViewListener;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定格编辑
 */
public class EffectFreezeFragment extends BaseFragment implements IUndoReductionListener {
    /**
     * Time row that updateThumb hides while an item on the strip is dragged and onTouchUp shows
     * again.
     */
    private LinearLayout lTime;
    private TextView mTvDuration;
    //回调
    private VideoHandleListener mVideoHandleListener;
    /**
     * Private what-codes for mHandler: MSG_DATA carries the fetched list, MSG_UPDATA pushes it
     * into mDataAdapter, MSG_PAUSE ends a preview, MSG_FRESH rebuilds after a delete, and
     * DELAY_REFRESH reloads the strip's scene pictures.
     */
    private final int MSG_DATA = 1565;
    private final int MSG_UPDATA = 1566;
    private final int MSG_PAUSE = 1567;
    private final int MSG_FRESH = 1568;
    private final int DELAY_REFRESH = 1569;
    /**
     * Strip-side mirror of mArrEffectInfo. addEffectPlay appends to both lists together, and
     * reloadEffect rebuilds mArrEffectInfo one-to-one from this list, so the same index addresses
     * the same effect in each; getIndex and onTouchUp rely on that.
     */
    @Deprecated
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    /**
     * 保存 选中效果 List
     */
    @Deprecated
    private ArrayList<EffectInfo> mArrEffectInfo;
    /**
     * Effect currently being added or edited; null means nothing is open. Together with mIsAdd it
     * decides whether save, playVideo and the touch listener treat the strip as adding a new range
     * or editing an existing one.
     */
    private FilterEffectItem mCurrentInfo;

    /**
     * 数据
     */
    private ArrayList<EffectInfo> mDinggeList = new ArrayList<>();
    /**
     * Snapshot of mArrEffectInfo taken in initEffect; onBackPressed and onBackActivity compare
     * against it with isEqualsSp to decide whether there are unsaved changes and whether to
     * restore them.
     */
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>();// 保存已加数据

    /**
     * Category and data URLs from the arguments, passed to SortModel in init; a blank category URL
     * is stored as null.
     */
    private String mTypeUrl;
    private String mDataUrl;
    /**
     * Freeze items from the latest MSG_DATA; initData fills in local path, filter id, colour and
     * duration in place before MSG_UPDATA shows them.
     */
    private ArrayList<EffectFilterInfo> mEffectInfos;

    /*********
     * view
     ******/
    private ParallaxRecyclerView mRvData;
    private LinearLayout mLlMenu, mLlAdd;
    private TextView mTvProgress, mTvTitle;
    private RelativeLayout mRlBar;
    private EffectsAdapter mAddAdapter;

    private EffectsDataAdapter mDataAdapter;
    private ThumbNailLines mThumbNailLine;
    private TimelineHorizontalScrollView mThScroll;
    private ExtButton mBtnCancel, mBtnAdd, mBtnDelete;
    private ImageView mPlayState, mFastStart, mFastEnd;
    private SortModel mModel;
    /**
     * Timeline length in ms used for the scroll maths. It starts as the player's duration, grows
     * or shrinks with each freeze added or removed, and is read again from the player whenever the
     * strip is laid out.
     */
    private int mDuration;
    /**
     * nLastRVPosition is the added-list position that setProgressText last scrolled to; mProgress
     * is the playhead time in ms at which a freeze is previewed and added.
     */
    private int nLastRVPosition, mProgress;
    /**
     * Adapter index of the selected added effect, or -1 when none; onDeleteClick deletes this
     * index.
     */
    private int mPosition = -1;
    /**
     * Set when playback reaches the end, so that save takes the full duration as the end time; any
     * later position or prepare event clears it.
     */
    private boolean mLastIsComplete = false;
    /**
     * True while mCurrentInfo is a new range being added; false when it is an existing effect
     * opened for editing.
     */
    private boolean mIsAdd = false;
    /**
     * Tells restoreDataRunnable to open the add panel (state 2) directly on entry; every rejection
     * in isCanAdd clears it.
     */
    private boolean mIsEnter = false;
    /**
     * Set when a freeze is added or deleted, so that the next onEditorPrepred lays the strip out
     * again for the changed length.
     */
    private boolean mChangeDingge = false;
    /**
     * Set by addEffect so that the next prepareData shifts later entries by the new freeze's
     * length.
     */
    private boolean mShiftPending = false;
    /**
     * Freeze item picked in the bottom list. Tapping it again revokes the preview, and
     * onEffectSureClick refuses to add while it is null.
     */
    private EffectFilterInfo mSelectedInfo;
    /**
     * Type name loaded from resources in onAttach; items of this type are neither previewed nor
     * added here.
     */
    private String EFFECT_TIME = null;
    private RecyclerView mRvAdded;
    private IFreezeHandler mIFreezeHandler;
    private ScrollHandler mScrollHandler;
    /**
     * When positive, onScrollEnd seeks to this time instead of the scroll position, then resets it
     * to 0.
     */
    private int addItemBeginTime = 0;
    private boolean bAutoAdd = true;

    /**
     * hashCode of the added effect last highlighted, so onScrollThumbHLightByHand reselects only
     * when the item under the playhead changes; -1 means none.
     */
    private int lastPreId = -1;
    /**
     * True while an item on the strip is being dragged; highlight updates are skipped until
     * onTouchUp clears it.
     */
    private boolean isScrollIngItem = false;
    /**
     * Posted from onViewCreated. It rebuilds the strip from mDinggeList, moves the UI to the
     * player's current position, then opens the add panel if init set mIsEnter, and the idle menu
     * otherwise.
     */
    private Runnable restoreDataRunnable = new Runnable() {
        @Override
        public void run() {
            prepareData();
            mProgress = mEditorHandler.getCurrentPosition();
            // Cleared so that the highlight pass inside onScrollToUI picks whatever lies under the
            // playhead afresh.
            lastPreId = -1;
            onScrollToUI(mProgress);
            if (mIsEnter)
                setUI(2);
            else
                setUI(0);
        }
    };

    /**
     * 添加多个定格回调
     */
    private onFreeZeCallBack mFreeZeCallBack;

    /**
     * Both casts throw ClassCastException unless the context implements IEffectHandler and the
     * activity implements VideoHandleListener. IVideoEditorHandler is optional, but without it
     * init leaves at once. Arguments must have been set, as newInstance does, or getArguments
     * returns null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler)
            mEditorHandler = (IVideoEditorHandler) getActivity();
        Bundle args = getArguments();
        String type = args.getString(PARAM_TYPE_URL);
        // Blank category URLs become null; others are trimmed.
        mTypeUrl = TextUtils.isEmpty(type) ? null : type.trim();
        mDataUrl = args.getString(PARAM_DATE_URL);
        EFFECT_TIME = getString(R.string.effcet_time);
    }


    private static final String PARAM_DATE_URL = "param_url";

    private static final String PARAM_TYPE_URL = "param_type_url";

    /**
     * Packs both URLs and two display flags into the arguments; onAttach reads the URLs back under
     * the keys above.
     */
    public static EffectFreezeFragment newInstance(String typeUrl, String url, boolean isGone, boolean isSmall) {
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_DATE_URL, url);
        args.putBoolean("param_gone_bottom_menu", isGone);
        args.putBoolean("Small_function", isSmall);
        EffectFreezeFragment fragment = new EffectFreezeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Releases the strip's thumbnails when the fragment is destroyed and drops the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThumbNailLine != null) {
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }
    }


    /**
     * Jumps the strip to 50 ms into the video, pausing first so that playback does not carry the
     * position on.
     */
    @SensorsDataInstrumented
    private void onFastStartClick(View v) {
        if (mEditorHandler.isPlaying())
            mEditorHandler.pause();
        onScrollTo(getScrollX(50));
        setProgressText(50, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mirror of onFastStartClick, 50 ms before the end of mDuration; for example, 12000 ms gives
     * 11950.
     */
    @SensorsDataInstrumented
    private void onFastEndClick(View v) {
        if (mEditorHandler.isPlaying())
            mEditorHandler.pause();
        onScrollTo(getScrollX(mDuration - 50));
        setProgressText(mDuration - 50, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLeftClick(View v) {
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Asks before discarding all changes; confirming runs the activity's back handling.
     */
    @SensorsDataInstrumented
    private void onEffectCancelClick(View v) {
        onShowAlert();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Adds the selected freeze at mProgress. It refuses when nothing is selected or the point lies
     * too close to the end, and it clears all pending handler work, including a preview's
     * scheduled pause, before adding.
     */
    @SensorsDataInstrumented
    private void onEffectSureClick(View v) {
        if (mSelectedInfo == null) {
            onToast(getString(R.string.toast_effects));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        pauseVideo();
        mEditorHandler.seekTo(mProgress);
        int dur = mEditorHandler.getDuration() - 10;// 要预留10ms 因为到最后一帧 的时候 会从头开始
        // The tail margin is a twentieth of the usable length, capped at 500 ms. Duration 10010
        // gives dur 10000 and a limit of 9500, so mProgress 9600 is refused; duration 2010 gives
        // dur 2000 and a limit of 1900.
        if (mProgress > (dur - Math.min(dur / 20, 500))) {
            onToast(R.string.addeffects_video_between_failed);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Time-type items are not added. Other items need a registered filter id; 0 means it is
        // not ready yet, so only the downloading toast appears.
        if (!EFFECT_TIME.equals(mSelectedInfo.getType())) {
            int filterId = EffectManager.getInstance().getRegistered(mSelectedInfo.getFile());
            if (filterId == 0) {
                onToast(getString(R.string.dialog_download_ing));
            } else {
                // Items with a length go through addEffect, clear the selection and reload the
                // strip's scene pictures one second later; items without a length go through
                // addEffectPlay.
                if (mSelectedInfo.getDuration() > 0) {
                    addEffect(mSelectedInfo);
                    mSelectedInfo = null;
                    mHandler.removeMessages(DELAY_REFRESH);
                    mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 1000);
                } else
                    addEffectPlay(mSelectedInfo);
            }
        }
        // Returns the playhead to the point where the freeze was placed.
        mEditorHandler.seekTo(mProgress);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Confirms the whole screen. It either finishes an open edit, or reports to IFreezeHandler and
     * re-seeks to the current position; the undo listener is told in both cases.
     */
    @SensorsDataInstrumented
    private void onRightClick(View v) {
        if (mCurrentInfo != null) save();
        else {
            mIFreezeHandler.onFreezeEffectSure();
            mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
        }
        if (mChangeListener != null) {
            mChangeListener.onChange();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPlayStateClick(View v) {
        playOrPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {// 取消
        onCancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddClick(View v) {
        onBtnAddClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        onDelete(mPosition);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Refreshes the added-effect list by handing the adapter a fresh list with mDinggeList's
     * entries instead of the field itself; -1 passes no selection.
     */
    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    private void notifyAddAdapter(int position) {
        ArrayList<EffectInfo> list = new ArrayList<>();
        list.addAll(mDinggeList);
        mAddAdapter.addAll(list, position);
    }

    /**
     * Moves the strip and the progress text to a time in ms, then updates which added effect is
     * highlighted.
     */
    private void onScrollToUI(int progress) {
        onScrollToUI(progress, false);
        onScrollThumbHLight(progress);
    }

    /**
     * While a new range is open (mIsAdd), its end on the strip follows progress; progress 0 leaves
     * the range unchanged. isNotifyScroll is passed on to setProgressText.
     */
    private void onScrollToUI(int progress, boolean isNotifyScroll) {
        if (mCurrentInfo != null && mIsAdd && progress != 0)
            mThumbNailLine.update(mCurrentInfo.getFilterId(), Utils.s2ms(mCurrentInfo.getStartTime()), progress);
        onScrollTo(getScrollX(progress));
        setProgressText(progress, isNotifyScroll);
    }

    /**
     * Records an effect that starts at the playhead, with a length of 3 s when none is set,
     * clipped at the video end: a start of 8.5 s in a 10 s video gives 8.5–10 s. One uuid ties the
     * strip rectangle, the FilterEffectItem and the EffectInfo together.
     */
    private void addEffectPlay(EffectFilterInfo info) {
        float startTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        float duration = Utils.ms2s(mEditorHandler.getDuration());
        if (info.getDuration() == 0) info.setDuration(3f);
        float endTime = Math.min(duration, startTime + info.getDuration());
        int uuid = Utils.getEffectId();
        FilterEffectItem item1 = new FilterEffectItem(info.getCoreFilterId(), info.getUrl(),
                startTime, endTime, info.getColor(), uuid);
        item1.setEffectType(info.getType());
        item1.setName(info.getName());
        mArrFilterEffectItem.add(item1);
        mCurrentInfo = new FilterEffectItem(info.getCoreFilterId(), info.getUrl(),
                startTime, endTime, info.getColor(), uuid);
        mThumbNailLine.addRect(Utils.s2ms(startTime), Utils.s2ms(endTime), "", uuid);
        EffectInfo eInfo = new EffectInfo(info.getCoreFilterId());
        eInfo.setTimelineRange(startTime, endTime);
        eInfo.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), uuid));
        mArrEffectInfo.add(eInfo);
        // 适应轨里面的View
        notifyAddAdapter();
        // UI
        setUI(0);
        // mCurrentInfo is needed only while the rectangle is created; clearing it leaves nothing
        // open for editing.
        mCurrentInfo = null;
    }

    /**
     * Inserts a freeze at the playhead for the item's length, or 3 s when unset. A playhead at or
     * past the end starts it at 0. Only freeze types are inserted; for other types this only
     * resets the UI.
     */
    private void addEffect(EffectFilterInfo info) {
        float startTime = Utils.ms2s(mEditorHandler.getCurrentPosition());
        if (startTime >= Utils.ms2s(mEditorHandler.getDuration())) {
            startTime = 0;
        }
        if (info.getDuration() == 0) info.setDuration(3f);
        float endTime = startTime + info.getDuration();
        if (EffectsDataAdapter.isFreeze(info.getType())) {
            boolean isDelete = false;
            final int size = mDinggeList.size();
            // A freeze whose range contains the start time, ends included, blocks the add: with
            // 2.0–5.0 s already present, a start of 5.0 s is rejected.
            for (int i = 0; i < size; i++) {
                EffectInfo item = mDinggeList.get(i);
                if (item.getStartTime() <= startTime && item.getEndTime() >= startTime) {
                    isDelete = true;
                    break;
                }
            }

            // The scene is saved for undo before anything changes, and mChangeDingge makes
            // onEditorPrepred lay out the strip again for the new length.
            EditUndoHandler.getInstance(getContext()).saveScene();
            mChangeDingge = true;
            // Success needs a freeze picture path, a registered onFreeZeCallBack and its consent.
            // Only then does the timeline grow; a 3 s freeze, for example, adds 3000 ms to
            // mDuration.
            if (!isDelete && !TextUtils.isEmpty(info.getFreeZePath()) && mFreeZeCallBack != null
                    && mFreeZeCallBack.onAddFreeze(info)) {
                mDuration += Utils.s2ms(info.getDuration());
                EffectInfo effectInfo = new EffectInfo(info.getCoreFilterId());
                effectInfo.setTimelineRange(startTime, endTime);
                effectInfo.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), Utils.getEffectId()));
                // The new entry goes last, and prepareData's shift step keys on the last entry. If
                // a freeze at 5–8 s is already listed, adding one at 2–5 s turns that entry into
                // 8–11 s after the shift.
                mDinggeList.add(effectInfo);
                mShiftPending = true;
                prepareData();
                notifyAddAdapter();
                // Shows the player's new total length, then records the add as an undo step.
                mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
                EditUndoHandler.getInstance(getContext()).saveMediaToUndoQueue(EditUndoHandler.PROMPT_ADD, true);
            } else {
                // On failure the change flag is withdrawn, the screen is left through back
                // handling, and an error toast is shown.
                mChangeDingge = false;
                getActivity().onBackPressed();
                onToast(getString(R.string.effect_dingge_error));
            }
        }
        // UI
        setUI(0);
    }

    /**
     * Called by ScrollHandler when the added list settles on a time. It is ignored while
     * enableRVScroll is false (during playback, preview or a touch on the timeline), so the list
     * cannot move the player then.
     */
    private void seekToAddedPosition(int position) {
        if (!enableRVScroll)
            return;

        if (mEditorHandler != null)
            mEditorHandler.seekTo(position);
        onScrollToUI(position, true);
    }

    /**
     * Opens an added effect for editing. If the playhead lies outside the item, it moves 10 ms
     * inside the nearer edge: for an item at 2.0–5.0 s with the playhead at 1000 ms, it seeks to
     * 2010. lastPreId is set first so that the follow-up highlight pass does not reselect the
     * item.
     */
    private void onAddedItemClick(int position, EffectInfo info) {
        mPosition = position;
        // 已添加
        mIsAdd = false;
        setUI(1);
        pauseVideo();
        lastPreId = info.hashCode();
        int currentPosition = mEditorHandler.getCurrentPosition();
        if (Utils.s2ms(info.getStartTime()) > currentPosition) {
            int start = Utils.s2ms(info.getStartTime()) + 10;// 保证落入Item中
            mEditorHandler.seekTo(start);
            onScrollToUI(start);
        } else if (Utils.s2ms(info.getEndTime()) < currentPosition) {
            int start = Utils.s2ms(info.getEndTime()) - 10;// 保证落入Item中
            mEditorHandler.seekTo(start);
            onScrollToUI(start);
        }
        EffectsTag tag = (EffectsTag) info.getTag();
        int uuid = tag.getNId();
        // mIsAdd is false here, so a later save only closes this edit and does not rewrite the
        // range.
        mCurrentInfo = new FilterEffectItem(info.getFilterId(), tag.getUrl(), info.getStartTime(), info.getEndTime(), 0, uuid);
        setThumbState(info, tag);
        if ("转场".equals(tag.getEffectType()))
            mThumbNailLine.setNeedOverall(true);

        mThumbNailLine.showCurrent(uuid);
        mThumbNailLine.editSub(tag.getNId());
        setThumbState(info, tag);
    }


    /**
     * Runs on the thread whose looper mHandler was created on in initHandler. It returns false in
     * every case, so Handler's own handleMessage runs afterwards.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The list comes from SortModel. It is dropped if the adapter is not built yet or the
            // list is empty.
            case MSG_DATA:
                if (mDataAdapter != null) {
                    mEffectInfos = (ArrayList<EffectFilterInfo>) msg.obj;
                    if (mEffectInfos != null && mEffectInfos.size() > 0)
                        initData();
                }
                break;
            case MSG_UPDATA:
                // Shows the prepared items, selects the first sort tab, rewinds the list and
                // clears the selected index.
                mDataAdapter.addAll(mEffectInfos);
                mDataAdapter.setCurrentSortIndex(0);
                mRvData.scrollToPosition(0);
                mPosition = -1;
                break;
            case MSG_PAUSE:
                pauseVideo();
                break;
            // Posted 100 ms after a delete: closes any open edit, then rebuilds the strip, the
            // list and the UI.
            case MSG_FRESH:
                mCurrentInfo = null;
                reset();
                break;
            case DELAY_REFRESH:
                // Fetches the scene list from the activity again and redraws the strip; the
                // small-function layout also reloads its pictures.
                mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                if (isSmallFunction)
                    mThumbNailLine.smallFunctionLoadPicture();
                mThumbNailLine.postInvalidate();
                break;
        }
        return false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // For each fetched item, the cached download is reused when the database copy is at least
        // as new (remote updatetime not greater). Its local path is copied, then the filter id,
        // colour and duration come from the registered filter, or the filter is registered now.
        // Items newer on the server keep no local path. All edits happen in place in mEffectInfos,
        // which MSG_UPDATA then shows.
        List<EffectFilterInfo> fInfoList = EffectData.getInstance().queryAll();
        List<EffectFilterInfo> infoList = new ArrayList<>();
        int filterId;
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo info = mEffectInfos.get(i);
            EffectFilterInfo info1 = getDBItem(fInfoList, info.getFile());
            if (info1 != null) {
                if (info.getUpdatetime() <= info1.getUpdatetime()) {
                    info.setLocalPath(info1.getLocalPath());
                    filterId = EffectManager.getInstance().getRegistered(info.getFile());
                    if (filterId != 0) {
                        info.setCoreFilterId(filterId);
                        info1 = EffectManager.getInstance().getRegisterFilterInfo(filterId);
                        if (info1 != null) {
                            info.setColor(info1.getColor());
                            info.setDuration(info1.getDuration());
                        }
                    } else if (EffectManager.getInstance().init(getContext(), info)) {
                        EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                    }
                }
            }
            infoList.add(info);
        }
        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);
    }


    /**
     * Linear search for the first record whose file equals url; a null list or no match gives
     * null.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> list, String url) {
        if (list != null) {
            int key = -1;
            EffectFilterInfo info;
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                info = list.get(i);
                if (info.getFile().equals(url)) {
                    key = i;
                    break;
                }
            }
            if (key >= 0)
                return list.get(key);
        }
        return null;
    }

    /**
     * Index in mArrEffectInfo of the effect whose tag id equals tag, or -1 if none matches; every
     * tag is cast to EffectsTag.
     */
    private int getIndex(int tag) {
        int size = mArrEffectInfo.size();
        for (int i = 0; i < size; i++) {
            if (((EffectsTag) mArrEffectInfo.get(i).getTag()).getNId() == tag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adapter index of the item whose hashCode equals lastPreId, or -1; onScrollThumbHLight passes
     * it on as the current pick.
     */
    private int getPosition() {
        int size = mAddAdapter.getEffectList().size();
        for (int i = 0; i < size; i++) {
            if (mAddAdapter.getEffectList().get(i).hashCode() == lastPreId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a time in ms to a strip offset in pixels, in proportion to mDuration: a strip 12000 px
     * wide over 6000 ms maps 1500 ms to 3000 px.
     */
    private int getScrollX(long progress) {
        return (int) (progress * (mThumbNailLine.getThumbWidth() / mDuration));
    }

    // setUI后  主动检测是否选中某条并刷新UI
    private void syncThumbToPlayer() {
        onScrollToUI(mEditorHandler.getCurrentPosition(), false);
    }

    /**
     * Order matters here. mDuration must be read before initThumbTimeLine lays out the strip,
     * mHandler must exist before SortModel callbacks post to it, and initEffect creates
     * mArrEffectInfo, which initFilterEffect and the mIsEnter check read. Without an editor
     * handler the screen goes straight back to main.
     */
    private void init() {
        if (mEditorHandler != null) {
            mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);
            mDuration = mEditorHandler.getDuration();
            initThumbTimeLine();
            initHandler();
            initEffect();
            initFilterEffect();
            mThumbNailLine.setEnableAnim(false);
            mModel = new SortModel(new SortModel.SortAndDataCallBack() {
                @Override
                public void onData(List list, String dataUrl) {
                    SysAlertDialog.cancelLoadingDialog();
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DATA);
                        mHandler.obtainMessage(MSG_DATA, list).sendToTarget();
                    }
                }

                @Override
                public void onSuccess(List list) {
                }

                @Override
                public void onSort(ArrayList<ISortApi> sortApiList) {
                    if (sortApiList != null && sortApiList.size() > 0) {
                        for (int i = 0; i < sortApiList.size(); i++) {
                            ISortApi sortApi = sortApiList.get(i);
                            if (EffectsDataAdapter.isFreeze(sortApi.getName())) {
                                mModel.getEffectsData(sortApi.getId(), sortApi.getName());
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }
            }, mTypeUrl, mDataUrl, "specialeffects");


            mDataAdapter = new EffectsDataAdapter(getContext());
            mRvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mRvData.setAdapter(mDataAdapter);
            mDataAdapter.setEnableRepeatClick(true);
            mDataAdapter.setCallback(new EffectsDataAdapter.FreezeCallback() {
                @Override
                public VirtualVideoView getPlayer() {
                    return mEffectHandler.getPlayer();
                }

                // Also stores the time in mProgress, which preview and onEffectSureClick then use.
                @Override
                public int getSnapAtTime() {
                    mProgress = mEditorHandler.getCurrentPosition();
                    return mProgress;
                }

                @Override
                public VirtualVideo getThumbVirtualVideo() {
                    return mEffectHandler.getSnapVideo();
                }

                /**
                 * 给予定格的状态下判断是否是取消定格
                 */
                @Override
                public boolean isRevokeFreeze(EffectFilterInfo info) {
                    return mSelectedInfo != null && TextUtils.equals(info.getUrl(), mSelectedInfo.getUrl());
                }

                // Tapping the item already selected revokes its preview: the checks are cleared,
                // the freeze is reset at mProgress and playback resumes. Any other item becomes
                // the selection and is previewed at mProgress.
                @Override
                public void onItemClick(EffectFilterInfo info) {
                    if (isRevokeFreeze(info)) {// 撤销定格
                        mDataAdapter.clearChecked();
                        mIFreezeHandler.resetFreeze(mProgress);
                        mEditorHandler.start();
                        mSelectedInfo = null;
                    } else {
                        mSelectedInfo = info;
                        preview(info);
                    }
                }
            });
            // Starts the fetch chain onSort, then getEffectsData, then onData, then MSG_DATA.
            mModel.getApiSort();

            mAddAdapter = new EffectsAdapter();
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRvAdded.setLayoutManager(manager);
            mRvAdded.setAdapter(mAddAdapter);
            // ScrollHandler reports the time under the added list after it scrolls;
            // seekToAddedPosition decides whether to follow it.
            mScrollHandler = new ScrollHandler(mRvAdded, manager, mAddAdapter, position -> seekToAddedPosition(position));
            mScrollHandler.register();
            mAddAdapter.setOnItemClickListener((OnItemClickListener<EffectInfo>) (position, info) -> onAddedItemClick(position, info));
            pauseVideo();
            // bAutoAdd is set, and initEffect has just emptied mArrEffectInfo, so entering the add
            // panel depends on mDinggeList, set earlier through setDinggeList, being empty.
            if (bAutoAdd && mArrEffectInfo.size() <= 0 && mDinggeList.size() <= 0)
                mIsEnter = true;
            else
                mIsEnter = false;
            // Posted to the scroll view so that the sync runs after the current pass on the UI
            // thread.
            mThScroll.post(new Runnable() {
                @Override
                public void run() {
                    syncThumbToPlayer();
                }
            });
        } else
            mIFreezeHandler.onFreezeEffectBackToMain();
    }

    /**
     * Player interface taken from the activity in onAttach; null when the activity does not
     * implement it.
     */
    private IVideoEditorHandler mEditorHandler;
    private IUndoProcessChangeListener mChangeListener;

    /**
     * The Handler(Callback) constructor binds to the calling thread's looper, here the UI thread
     * running onCreateView, and routes every message to handleMessage.
     */
    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return EffectFreezeFragment.this.handleMessage(msg);
            }
        });

    }

    private Handler mHandler;

    /**
     * 初始化时间轴
     */
    private void initThumbTimeLine() {
        // The strip gets left and right margins of half the screen width minus the selection
        // handle's width, and its scroll line width leaves out two handle widths. A duration of 0
        // from the player keeps the previous mDuration. setDuration returns the strip's width and
        // height in pixels.
        int halfWidth = CoreUtils.getMetrics().widthPixels / 2;
        mThScroll.setHalfParentWidth(halfWidth);
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();
        int params[] = mThumbNailLine.setDuration(mDuration, halfWidth);
        mThScroll.setLineWidth(params[0] - mThumbNailLine.getSelectedBmpWidth() * 2);
        mThScroll.setDuration(mDuration);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(params[0], params[1]);
        int leftMargin = halfWidth - mThumbNailLine.getSelectedBmpWidth();
        param.setMargins(leftMargin, 0, leftMargin, 0);
        mThumbNailLine.setLayoutParams(param);
        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        if (getActivity() instanceof IPlayerCallBack)
            mThumbNailLine.setCallBack((IPlayerCallBack) getActivity());
        if (isSmallFunction)
            mThumbNailLine.smallFunctionLoadPicture();
    }

    /**
     * Converts mArrEffectInfo into strip items, skipping entries with filter id -1 or a tag that
     * is not an EffectsTag. Colour comes from the registered filter, else red. A 0–0 range means
     * the whole video and becomes 0 to mDuration in seconds.
     */
    private void initFilterEffect() {
        EffectInfo info;
        float startTime, endTime;
        int length = mArrEffectInfo.size();
        for (int i = 0; i < length; i++) {
            info = mArrEffectInfo.get(i);
            startTime = info.getStartTime();
            endTime = info.getEndTime();
            if (info.getFilterId() != -1) {
                EffectFilterInfo itemInfo = EffectManager.getInstance().getRegisterFilterInfo(info.getFilterId());
                int color;
                if (itemInfo != null)
                    color = itemInfo.getColor();
                else
                    color = Color.RED;
                Object infoTag = info.getTag();
                if (infoTag instanceof EffectsTag) {
                    FilterEffectItem item;
                    EffectsTag tag = (EffectsTag) infoTag;
                    if (startTime == endTime && startTime == 0.0f) {
                        item = new FilterEffectItem(info.getFilterId(), tag.getUrl(),
                                startTime, Utils.ms2s(mDuration), color, tag.getNId());
                    } else {
                        item = new FilterEffectItem(info.getFilterId(), tag.getUrl(),
                                startTime, endTime, color, tag.getNId());
                    }
                    item.setName(tag.getName());
                    item.setEffectType(tag.getEffectType());
                    item.setType(info.getEffectType());
                    mArrFilterEffectItem.add(item);
                }
            }
        }
    }


    /**
     * 检测是否可添加<br/>
     * 开头不能添加定格<br/>
     * 末尾不能添加定格<br/>
     * 片头片尾不能添加定格<br/>
     * 部分UI添加不能加定格
     *
     * @return true 当前处于添加状态且不可添加
     */
    private boolean isCanAdd(int time) {
        // Applies only while the add button shows the add label; with any other label this returns
        // false and the caller keeps the button enabled.
        boolean pre = getString(R.string.add).equals(mBtnAdd.getText().toString().trim());// 保证只有未添加的时候才有用
        return pre && !isCanAdd(time, false);
    }

    /**
     * 检测是否可添加<br/>
     * 开头不能添加定格<br/>
     * 末尾不能添加定格<br/>
     * 片头片尾不能添加定格<br/>
     *
     * @param time 时间
     * @return true可以添加
     */
    private boolean isCanAdd(int time, boolean isToast) {
        // Negative times count as 0. Every rejection also clears mIsEnter, and the toast is shown
        // only when isToast is set.
        time = Math.max(0, time);
        int ret = TempVideoParams.getInstance().getThemeHeader();
        if (time < ret) {//片头
            if (isToast)
                onToast(R.string.addeffects_video_head_failed);
            mIsEnter = false;
            return false;
        }
        // With no header or trailer and a duration of 20010 ms, dur is 20000. Times above 20000
        // fail as trailer, and times above 19500 (dur plus header minus the smaller of dur/20 and
        // 500) fail as too close to the end.
        int dur = mEditorHandler.getDuration() - 10 - TempVideoParams.getInstance().getThemeLast() - ret;// 要预留10ms 因为到最后一帧 的时候 会从头开始
        if (time > dur) { // 片尾
            if (isToast)
                onToast(R.string.addeffects_video_end_failed);
            mIsEnter = false;
            return false;
        } else if (time > (dur + ret - Math.min(dur / 20, 500))) {// 图层
            if (isToast)
                onToast(R.string.addeffects_video_between_failed);
            mIsEnter = false;
            return false;
        }
        return true;
    }

    /**
     * 比较列表是否相同 应对只取消选中但是没有删除操作 或者 直接拖动 结束 取消等等<br/>
     *
     * @param list1 要比较的list
     * @param list2 要比较的list
     * @return true 相同 false不相同
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> list1, ArrayList<EffectInfo> list2) {
        // Order-sensitive: the same effects in a different order count as a change.
        if (list1.size() != list2.size()) return false;
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts from a fresh, empty mArrEffectInfo and an empty snapshot, so any effect added
     * afterwards makes isEqualsSp report a change.
     */
    private void initEffect() {
        mArrFilterEffectItem.clear();
        mArrEffectInfo = new ArrayList<>();
        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);
    }

    private void playOrPause() {
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Closes an open edit of an existing effect first, and blocks list-driven seeking while
     * playback runs; pauseVideo lifts the block.
     */
    private void playVideo() {
        if (mCurrentInfo != null && !mIsAdd) {
            save();
        }
        enableRVScroll = false;
        mEditorHandler.start();
        onPlayerPlayUI();
    }

    /**
     * False while playing, previewing or touching the timeline; seekToAddedPosition ignores list
     * scrolling then.
     */
    private boolean enableRVScroll = true;

    private void pauseVideo() {
        enableRVScroll = true;
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    /**
     * Only resets the play icon; the player itself is not paused here.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        if (mPlayState != null) mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
    }

    public void onPlayerPlayUI() {
        if (mPlayState != null) mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {
        @Override
        public void onEditorPrepred() {
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }
        }

        @Override
        public void onEditorGetPosition(int position, int duration) {
            mLastIsComplete = false;
            onScrollToUI(position);
            if (!mIsAdd && mCurrentInfo != null && mEditorHandler.isPlaying()) save();
        }

        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;
            onScrollCompleted();
            //按钮为完成状态时回到开头并保存
            if (mBtnAdd.getText().toString().equals(mContext.getString(R.string.complete))) {
                mEditorHandler.seekTo(0);
                onScrollToUI(0);
                save();
            }
        }
    };

    /**
     * Shows the end state: the strip is scrolled to its full width, progress shows mDuration, and
     * the play icon is shown.
     */
    private void onScrollCompleted() {
        onScrollTo((int) mThumbNailLine.getThumbWidth());
        setProgressText(mDuration);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * 判断是添加还是编辑
     */
    private void onScrollThumbHLight(int progress) {
        onScrollThumbHLightByHand(progress, getPosition());
    }

    /**
     * 用于 子轨提交或者UI取消状态还原
     */
    private void onScrollThumbHLightByHand(int progress, int pos) {
        // Skipped while an item is being dragged. Otherwise it enables the add button where adding
        // is allowed and looks up the effect under progress through Utils.getTopItemByEffectList,
        // passing pos along. When the found item's hashCode differs from lastPreId, it becomes the
        // edited item; with nothing under progress, the selection is cleared.
        if (isScrollIngItem)
            return;
        mBtnAdd.setEnabled(!isCanAdd(progress));
        EffectInfo info = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), progress, pos);
        if (info != null) {
            if (info.hashCode() != lastPreId) {
                mAddAdapter.setChecked(info);
                EffectsTag tag = (EffectsTag) info.getTag();
                mPosition = tag.getIndex();
                mThumbNailLine.editSub(tag.getNId());
                setThumbState(info, tag);
                lastPreId = info.hashCode();
            }
            mBtnDelete.setEnabled(true);
        } else {
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }
    }

    /**
     * Items whose effect type is slow, repeat or reverse, or whose tag type equals either of the
     * two literals, are fixed in place on the strip; all other items can be moved. Whole-item
     * handling stays on in both cases.
     */
    private void setThumbState(EffectInfo info, EffectsTag tag) {
        if (info.getEffectType() != EffectType.SLOW && info.getEffectType() != EffectType.REPEAT
                && info.getEffectType() != EffectType.REVERSE && !"定格".equals(tag.getEffectType())
                && !"转场".equals(tag.getEffectType())) {
            mThumbNailLine.setMoveItem(true);
            mThumbNailLine.setNeedOverall(true);
        } else {
            mThumbNailLine.setMoveItem(false);
            mThumbNailLine.setNeedOverall(true);
        }
    }

    /**
     * Clears every selection marker: the strip highlight, the list check and the delete button.
     */
    private void onNoneEditUI() {
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
    }

    /**
     * 取消时
     */
    private void onCancel() {
        // Acts only while a new range is open, and deletes the last entry by its index.
        if (mCurrentInfo != null && mIsAdd) {
            int size = mArrFilterEffectItem.size();
            onDelete(size - 1);
        }
    }

    /**
     * Deletes the freeze behind adapter index selectedItem, matched by tag id in mDinggeList; a
     * null item or no match does nothing.
     */
    private void onDelete(int selectedItem) {
        int delTag;
        EffectInfo info = mAddAdapter.getItem(selectedItem);
        if (info == null) return;
        delTag = ((EffectsTag) info.getTag()).getNId();
        int index = -1;
        float endDurTime = -1;
        float delDuration = 0;
        for (int i = 0, length = mDinggeList.size(); i < length; i++) {
            if (delTag == ((EffectsTag) mDinggeList.get(i).getTag()).getNId()) {
                // The undo step is recorded before the entry is removed.
                EditUndoHandler.getInstance(getContext()).onSaveFreezeStep(EditUndoHandler.PROMPT_DELETE);
                EffectInfo effectInfo = mDinggeList.remove(i);
                mChangeDingge = true;
                // The callback removes the freeze at its midpoint in seconds: 4.0–7.0 s gives 5.5.
                mFreeZeCallBack.removeFreeze((effectInfo.getStartTime() + effectInfo.getEndTime()) / 2);
                endDurTime = effectInfo.getEndTime();
                delDuration = effectInfo.getEndTime() - effectInfo.getStartTime();
                // Shrinks the timeline by the freeze's length, for example 3000 ms for 4.0–7.0 s.
                mDuration -= Utils.s2ms(delDuration);
                if (effectInfo.getTag() != null) {
                    mThumbNailLine.removeById(delTag);
                }
                index = i;
                break;
            }
        }
        // Later entries that start at or after the removed end move earlier by its length: after
        // 4.0–7.0 s is removed, an entry at 9.0–12.0 s becomes 6.0–9.0 s. The rebuild is delayed
        // 100 ms through MSG_FRESH, replacing any one already queued.
        if (index >= 0) {
            for (int j = index; j < mDinggeList.size(); j++) {
                EffectInfo effectInfo = mDinggeList.get(j);
                if (effectInfo.getStartTime() >= endDurTime)
                    effectInfo.offset(-delDuration);
            }
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
        }
    }

    /**
     * The button's label picks the action: the right label saves the open edit, and the add label
     * opens the add panel at the playhead. mProgress is at least 1 because preview treats 0 as
     * unset and would read the player's position instead of seeking back.
     */
    private void onBtnAddClick() {
        String op = mBtnAdd.getText().toString();
        if (op.equals(getString(R.string.right))) {// 确定
            save();
        } else if (op.equals(getString(R.string.add))) {// 添加
            pauseVideo();
            mProgress = Math.max(mEditorHandler.getCurrentPosition(), 1);
            setUI(2);
            mDataAdapter.clearChecked();
        }
    }

    /**
     * Closes the open effect. For a new range, the end is the current position, or the full
     * duration when playback completed or the position is before the start: a start of 3.0 s with
     * the playhead at 1.5 s ends at the video end. mArrEffectInfo and mArrFilterEffectItem are
     * both updated at their last index, and the strip rectangle is moved.
     */
    private void save() {
        if (mCurrentInfo == null) return;
        if (mIsAdd) {// 添加状态点击完成
            // stop
            pauseVideo();
            float time;
            if (mLastIsComplete)// 进度跑到结尾 保存取得结尾
                time = Utils.ms2s(mEditorHandler.getDuration());
            else
                time = Utils.ms2s(mEditorHandler.getCurrentPosition());
            int index = mArrFilterEffectItem.size() - 1;
            if (index >= 0) {
                if (mCurrentInfo.getStartTime() > time)// 开始时间在当前时间之后时取结尾
                    time = Utils.ms2s(mEditorHandler.getDuration());
                mArrEffectInfo.get(index).setTimelineRange(mCurrentInfo.getStartTime(), time);
                mEffectHandler.updateEffects(mArrEffectInfo);
            }
            if (index >= 0) {
                FilterEffectItem item = mArrFilterEffectItem.get(index);
                item.setStartTime(mCurrentInfo.getStartTime());
                item.setEndTime(time);
                mThumbNailLine.update(item.getNId(), MiscUtils.s2ms(item.getStartTime()), MiscUtils.s2ms(item.getEndTime()));
            }
            // UI
            mThumbNailLine.setShowCurrentFalse();
            // Cleared so that the next highlight pass picks afresh.
            lastPreId = -1;
        }
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }

    /**
     * 设置字段所有的view的隐藏和显示
     */
    private void setUI(int index) {
        // States: 0 is the idle menu with add, 1 is editing an existing effect, 2 is the add
        // panel, and 3 is the menu with the timeline bar hidden. The button text set here (add or
        // right) is what isCanAdd and onBtnAddClick read back to tell the states apart.
        if (index == 0) {
            if (mBarCallBack != null)
                mBarCallBack.onTitleBar(true);
            if (mChangeListener != null)
                mChangeListener.onSetUndoVisiable(View.VISIBLE);
            mBtnCancel.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.add));
            addedUI();
        } else if (index == 1) {
            if (mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            mBtnCancel.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(true);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.right));
            addedUI();
        } else if (index == 2) {
            if (mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            // State 2 is refused when adding is not allowed at mProgress. The toast gives the
            // reason and the rest of the UI stays as it was, apart from the title bar already
            // hidden above.
            if (!isCanAdd(mProgress, true))
                return;
            if (mChangeListener != null)
                mChangeListener.onSetUndoVisiable(View.INVISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.VISIBLE);
            mLlMenu.setVisibility(View.GONE);
            mLlAdd.setVisibility(View.VISIBLE);
            mBtnAdd.setText(getText(R.string.right));
        } else if (index == 3) {
            if (mBarCallBack != null)
                mBarCallBack.onTitleBar(false);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnDelete.setEnabled(false);
            mRlBar.setVisibility(View.INVISIBLE);
            mLlMenu.setVisibility(View.VISIBLE);
            mLlAdd.setVisibility(View.GONE);
            mBtnAdd.setText(getText(R.string.right));
            addedUI();
        }
    }

    /**
     * 已添加的时候
     */
    private void addedUI() {
        // Hides the empty-state title once any effect or freeze exists; this class does not show
        // it again.
        if (mArrEffectInfo.size() > 0 || mDinggeList.size() > 0) {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Return codes: the add panel goes through onBackActivity. In the menu, -2 means an alert
     * about unsaved changes is showing, and -3 means nothing changed and the caller may return to
     * main. Otherwise the base class decides.
     */
    @Override
    public int onBackPressed() {
        if (mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();
        } else if (mLlMenu.getVisibility() == View.VISIBLE) {// 编辑
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                onShowAlert();
                return -2;// 非全局
            }
            return -3;// 主界面

        }
        return super.onBackPressed();
    }

    /**
     * Cancel only records the click; confirming runs the activity's back handling, which leaves
     * the screen.
     */
    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialog, which) -> SensorsDataAutoTrackHelper.trackDialog(dialog, which),
                mContext.getString(R.string.sure),
                (dialog, which) -> {
                    getActivity().onBackPressed();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                false, null).show();
    }

    /**
     * 回退处理
     */
    private int onBackActivity() {
        // An open effect is closed with save and 1 is returned. If nothing changed and the add
        // panel is up, the snapshot goes back to the player, IFreezeHandler returns to main and
        // the UI resets. If something changed, the alert is shown and -2 is returned.
        if (mCurrentInfo != null)
            save();
        else {
            if (isEqualsSp(mArrEffectInfo, mTempArrEffect)) {// 数据相同
                if (mLlAdd.getVisibility() == View.VISIBLE) {// 添加的时候取消
                    mArrEffectInfo.clear();
                    mArrEffectInfo.addAll(mTempArrEffect);
                    mEffectHandler.updateEffects(mArrEffectInfo);
                    if (mCurrentInfo != null) {
                        mThumbNailLine.removeById(mCurrentInfo.getNId());
                        mCurrentInfo = null;
                    }
                    mIFreezeHandler.onFreezeEffectBackToMain();
                    setUI(0);
                    onNotify();
                }
            } else {// 提示 弹出取消吧 是否取消所有修改
                onShowAlert();
                return -2;
            }
        }
        return 1;
    }

    /**
     * Full refresh after a delete: the strip from mDinggeList, the list, the idle UI, then the
     * highlight at the current scroll time.
     */
    private void reset() {
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }


    /**
     * Reads the time from the scroll view and finds the effect there. Its stored index goes both
     * to the list refresh and to the highlight pass as the current pick; it is -1 when nothing is
     * found.
     */
    private void onNotify() {
        int time = mThScroll.getProgress();
        List<EffectInfo> list = mAddAdapter.getEffectList();
        int position = -1;
        EffectInfo info = Utils.getTopItemByEffectList(list, time, position);
        if (info != null) {
            position = ((EffectsTag) info.getTag()).getIndex();
        }
        notifyAddAdapter(position);
        onScrollThumbHLightByHand(time, position);
    }

    private void onScrollTo(int scrollX) {
        mThScroll.appScrollTo(scrollX, false);
    }

    /**
     * 刷新时间轴上的定格数据
     */
    private void prepareData() {
        //时间显示
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        // Rebuilds the thumb line from mDinggeList, with times in ms. Each SubInfo is taken before
        // its entry's stored range is changed. Right after an add, entries that start after the
        // last list entry get their stored range pushed later by that entry's length.
        ArrayList<SubInfo> alist = new ArrayList<>();
        if (mDinggeList.size() > 0) {
            EffectInfo sub = null;
            float len = 0;
            sub = mDinggeList.get(mDinggeList.size() - 1);
            len = sub.getEndTime() - sub.getStartTime();
            for (EffectInfo tmp : mDinggeList) {
                SubInfo info = new SubInfo(Utils.s2ms(tmp.getStartTime()), Utils.s2ms(tmp.getEndTime()),
                        ((EffectsTag) tmp.getTag()).getNId());
                if (mShiftPending && tmp.getStartTime() > sub.getStartTime())
                    tmp.setTimelineRange(tmp.getStartTime() + len, tmp.getEndTime() + len);
                alist.add(info);
            }
        }
        // mShiftPending is set only by addEffect, so the shift applies to the first rebuild after
        // an add and to no later one.
        mShiftPending = false;
        mThumbNailLine.prepareData(alist);
    }

    /**
     * Redo: the step is applied in EditUndoHandler first; then, for a step of mode 37 that is an
     * add or a delete, the freeze list is reloaded from the callback.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (info == null || info.getMode() != 37) return;
        if (EditUndoHandler.getInstance(getContext()).isDelete(info.getName())) {
            processUndoReduction();
        }
        if (EditUndoHandler.getInstance(getContext()).isAdd(info.getName())) {
            processUndoReduction();
        }
    }

    /**
     * Undo direction of onReduction, with the same mode-37 filter and reload.
     */
    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo info = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (info == null || info.getMode() != 37) return;
        if (EditUndoHandler.getInstance(getContext()).isAdd(info.getName())) {
            processUndoReduction();
        }
        if (EditUndoHandler.getInstance(getContext()).isDelete(info.getName())) {
            processUndoReduction();
        }
    }

    /**
     * Replaces mDinggeList with the list the callback returns, so later edits work on that list; a
     * null callback keeps the current one. Then the strip and the added list are rebuilt and the
     * highlight is redone at the player position.
     */
    private void processUndoReduction() {
        pauseVideo();
        if (mFreeZeCallBack != null)
            mDinggeList = mFreeZeCallBack.synEffectInfoList();
        prepareData();
        notifyAddAdapter();
        onScrollThumbHLight(mEditorHandler.getCurrentPosition());
    }

    /**
     * Plays the item from mProgress for its length, then MSG_PAUSE stops it: mProgress 4000 with a
     * 3 s item starts at 4.0 s and pauses 3000 ms later. The first preview takes mProgress from
     * the player, and later ones seek back to it, so repeated taps start from the same frame.
     * Time-type and unregistered items are ignored.
     */
    private void preview(EffectFilterInfo info) {
        if (mProgress == 0)
            mProgress = mEditorHandler.getCurrentPosition();
        else
            mEditorHandler.seekTo(mProgress);
        int id = EffectManager.getInstance().getRegistered(info.getFile());
        EffectInfo effectInfo;
        if (EFFECT_TIME.equals(info.getType()) || id == 0)
            return;
        float startTime, endTime;
        startTime = Utils.ms2s(mProgress);
        endTime = Utils.ms2s(mEditorHandler.getDuration());
        // A start at or past the end goes back to 0.
        if (startTime >= endTime) {
            startTime = 0;
        }
        // Freeze items without a length get 3 s.
        if ("定格".equals(info.getType()) && info.getDuration() == 0) {
            info.setDuration(3);
        }
        float time = startTime + info.getDuration();
        if (info.getDuration() <= 0)
            time += 3;
        if (!(time > endTime))
            endTime = time;
        // Blocks list-driven seeking while the preview plays; pauseVideo lifts the block.
        enableRVScroll = false;
        if (info.getDuration() > 0) {
            effectInfo = new EffectInfo(id);
            effectInfo.setTimelineRange(startTime, endTime);
            mIFreezeHandler.updateFreezeEffects(mProgress, info);
            mEditorHandler.start();
            mHandler.removeMessages(MSG_PAUSE);
            mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(info.getDuration()));
        } else {
            Log.e(TAG, "preview: duration: " + info.getDuration());
        }
    }

    /**
     * Host hooks for the freezes themselves. removeFreeze gets the midpoint of the removed range
     * in seconds, onAddFreeze returns whether the insert succeeded, and synEffectInfoList returns
     * the freeze list after an undo or redo, which then replaces mDinggeList.
     */
    public interface onFreeZeCallBack {
        void removeFreeze(float time);

        boolean onAddFreeze(EffectFilterInfo info);

        ArrayList<EffectInfo> synEffectInfoList();
    }

    /**
     * This listener is told of changes on confirm, and setUI asks it to show or hide the undo
     * controls.
     */
    public void setChangeListener(IUndoProcessChangeListener mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    /**
     * Host context cast in onAttach; it supplies the players and receives effect lists through
     * updateEffects.
     */
    private IEffectHandler mEffectHandler;
    /**
     * Keeps the player and the highlight in step with timeline scrolling. getProgress uses the
     * player position until the first scroll end sets enableScrollListener, which onCreateView
     * clears.
     */
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {
        private int getProgress() {
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }

        @Override
        public void onScrollBegin(View scrollView, int x, int y, boolean isUser) {
            // 非用户滑动，或缩略图加载完成且未播放时才预览
            if (!isUser || mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying()) {
                int sarchTime = getProgress();
                pauseVideo();
                setProgressText(sarchTime);
                mEditorHandler.seekTo(sarchTime);
                onScrollThumbHLight(sarchTime);
            }
        }

        @Override
        public void onScrollEnd(View scrollView, int x, int y, boolean isUser) {
            // Only programmatic scroll ends seek. The time is clamped to the player's duration,
            // and addItemBeginTime, when positive, takes precedence once.
            if (!isUser) {
                int sarchTime = getProgress();
                sarchTime = Math.max(0, Math.min(mEditorHandler.getDuration(), sarchTime));
                if (addItemBeginTime > 0) {
                    sarchTime = addItemBeginTime;
                    addItemBeginTime = 0;
                }
                mEditorHandler.seekTo(sarchTime);
                setProgressText(sarchTime);
                onScrollThumbHLight(sarchTime);
            }
            // The first scroll end of any kind switches getProgress over to the scroll view's
            // time.
            if (!enableScrollListener)
                enableScrollListener = true;
        }

        @Override
        public void onScrollProgress(View scrollView, int x, int y, boolean isUser) {
            // 非用户滑动，或缩略图加载完成且未播放时才预览
            if (!isUser || mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying()) {
                // Clamped to 0..duration, so overscroll cannot seek outside the video.
                int sarchTime = getProgress();
                sarchTime = Math.max(0, Math.min(mEditorHandler.getDuration(), sarchTime));
                mEditorHandler.seekTo(sarchTime);
                setProgressText(sarchTime);
                onScrollThumbHLight(sarchTime);
            }
        }
    };

    /**
     * Used by init, onItemClick, preview, onRightClick and onBackActivity; set it before the view
     * is created.
     */
    public void setIFreezeHandler(IFreezeHandler mIFreezeHandler) {
        this.mIFreezeHandler = mIFreezeHandler;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Finds views and wires listeners. It reads mEditorHandler for the total duration, so
        // onAttach must have found an IVideoEditorHandler.
        mLlMenu = $(R.id.ll_menu);
        mLlAdd = $(R.id.ll_add);
        mRlBar = $(R.id.tmpBar);
        mRvAdded = $(R.id.recyclerView);
        mTvTitle = $(R.id.tvTitle);
        mTvTitle.setText(R.string.dingge);
        ((TextView) $(R.id.tvEffectTitle)).setText(R.string.dingge);
        mTvProgress = $(R.id.tvAddProgress);
        lTime = $(R.id.llTime);
        mTvDuration = $(R.id.tv_total_duration);
        mFastStart = $(R.id.btn_fast_start);
        mFastEnd = $(R.id.btn_fast_end);
        mThScroll = $(R.id.priview_subtitle_line);
        mThumbNailLine = $(R.id.subline_view);
        mThumbNailLine.setIsMoved(false);
        mPlayState = $(R.id.ivPlayerState);
        mBtnCancel = $(R.id.btn_edit_item);
        mBtnAdd = $(R.id.btn_add_item);
        mBtnDelete = $(R.id.btn_del_item);
        $(R.id.rv_sort).setVisibility(View.GONE);
        mRvData = $(R.id.rv_data);
        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);
        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);
        mThumbNailLine.setNeedOverall(true);
        // Receives drag events for items on the strip; the fields hold the latest range, the
        // previous start and the id being dragged.
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            int start, end, oldstart;
            boolean bUpdate = false;
            boolean overall;
            int tempId;

            // Called while an item is dragged. It hides the time row, records the new start and
            // end with the previous start, and seeks to the scroll position. When neither handle
            // (1 or 2) is pressed, the whole item moves and the arrows show the direction; a start
            // larger than before shows the right arrow.
            @Override
            public void updateThumb(int id, int start, int end) {
                lTime.setVisibility(View.GONE);
                int progress;
                this.oldstart = this.start;
                this.start = start;
                this.end = end;
                overall = false;
                this.tempId = id;
                if (mEditorHandler != null) {
                    isScrollIngItem = true;
                    if (mThumbNailLine.getPressedThumb() != 2 && mThumbNailLine.getPressedThumb() != 1) {
                        overall = true;
                    }
                    progress = mThScroll.getProgress();
                    mEditorHandler.seekTo(progress);
                    setProgressText(progress);
                }
                if (overall && start > oldstart) {
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.VISIBLE);
                } else if (overall && start < oldstart) {
                    $(R.id.arrow_left).setVisibility(View.VISIBLE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCheckItem(boolean checked, int position) {
            }

            @Override
            public void onDown() {
                pauseVideo();
            }

            // Commits the drag: the range is written in seconds into mArrFilterEffectItem,
            // mArrEffectInfo is rebuilt and sent to the player. If the playhead no longer lies
            // inside the moved item, the selection is cleared: moved to 6000–9000 ms with the
            // playhead at 5000, 5.0 s falls outside 6.0–9.0, so index becomes -1.
            @Override
            public void onTouchUp() {
                lTime.setVisibility(View.VISIBLE);
                isScrollIngItem = false;
                if (overall) {
                    mEditorHandler.seekTo(mThScroll.getProgress());
                    $(R.id.arrow_left).setVisibility(View.GONE);
                    $(R.id.arrow_right).setVisibility(View.GONE);
                }
                isScrollIngItem = false;
                // getIndex searches mArrEffectInfo, whose order matches mArrFilterEffectItem, so
                // the index works on both.
                int index = getIndex(tempId);
                int newStart;
                newStart = mEditorHandler.getCurrentPosition();
                if (index >= 0) {
                    FilterEffectItem item = mArrFilterEffectItem.get(index);
                    if (item != null) {
                        item.setStartTime(Utils.ms2s(start));
                        item.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(index, item);
                        reloadEffect(false);
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        float newStartS = MiscUtils.ms2s(newStart);
                        if (!(item.getStartTime() <= newStartS && newStartS <= item.getEndTime()))
                            index = -1;
                    }

                }
                notifyAddAdapter(index);
                tempId = 0;
                bUpdate = false;
                if (index >= 0) {
                    onScrollThumbHLightByHand(newStart, index);
                } else
                    onNoneEditUI();
            }
        });
        mPlayState.setOnClickListener(v -> onPlayStateClick(v));
        mBtnCancel.setOnClickListener(v -> onCancelClick(v));
        mBtnAdd.setOnClickListener(v -> onAddClick(v));
        mBtnDelete.setOnClickListener(v -> onDeleteClick(v));
        // bGoneMenu hides the title-bar buttons and the title; their click handlers are still
        // attached below.
        if (bGoneMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
        $(R.id.btnLeft).setOnClickListener(v -> onLeftClick(v));
        $(R.id.ivEffectCancel).setOnClickListener(v -> onEffectCancelClick(v));
        $(R.id.ivEffectSure).setOnClickListener(v -> onEffectSureClick(v));
        $(R.id.btnRight).setOnClickListener(v -> onRightClick(v));
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        mFastStart.setOnClickListener(v -> onFastStartClick(v));
        mFastEnd.setOnClickListener(v -> onFastEndClick(v));
    }

    /**
     * Rebuilds mArrEffectInfo from mArrFilterEffectItem, one entry per item in the same order,
     * carrying type, filter id, tag and range.
     */
    private void reloadEffect(boolean z) {
        mArrEffectInfo.clear();
        for (FilterEffectItem item : mArrFilterEffectItem) {
            EffectInfo info = new EffectInfo();
            info.setEffectType(item.getType());
            info.setFilterId(item.getFilterId());
            info.setTag(new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId()));
            info.setTimelineRange(item.getStartTime(), item.getEndTime());
            mArrEffectInfo.add(info);
        }
    }

    /**
     * Direct finger contact with the timeline. Down pauses, then either finishes a new range or
     * syncs to the touched time, and blocks list-driven seeking. Move seeks along with the finger.
     * Up only updates text and highlight, and re-enables list-driven seeking 100 ms later.
     */
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {
        private void restoreRVScroll() {
            enableRVScroll = true;
        }

        @Override
        public void onActionDown() {
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd) {
                save();
            } else {
                int searchTime = mThScroll.getProgress();
                mEditorHandler.seekTo(searchTime);
                setProgressText(searchTime);
                onScrollThumbHLight(searchTime);
            }
            enableRVScroll = false;
        }

        @Override
        public void onActionMove() {
            int searchTime = mThScroll.getProgress();
            searchTime = Math.max(0, Math.min(mEditorHandler.getDuration(), searchTime));
            mEditorHandler.seekTo(searchTime);
            setProgressText(searchTime);
            onScrollThumbHLight(searchTime);
        }

        @Override
        public void onActionUp() {
            // The time is clamped to 0..duration; unlike onActionMove, no seek happens here.
            mThScroll.resetForce();
            int searchTime = mThScroll.getProgress();
            searchTime = Math.max(0, Math.min(mEditorHandler.getDuration(), searchTime));
            setProgressText(searchTime);
            onScrollThumbHLight(searchTime);
            mThScroll.postDelayed(this::restoreRVScroll, 100);
        }
    };

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    /**
     * 设置进度值
     *
     * @param progress       进度
     * @param isNotifyScroll true 不滚动已添加列表
     */
    private void setProgressText(int progress, boolean isNotifyScroll) {
        // Updates the progress text and the strip marker, and asks the added list which position
        // matches progress. The list scrolls only when that position changed and isNotifyScroll is
        // false, and the list itself is shown only when more than one item lies at progress.
        if (progress < 0) progress = 0;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int position = mAddAdapter.setProgress(progress);
        if (position != nLastRVPosition) {
            if (!isNotifyScroll)
                BaseFragment.scrollToPosition(position, mRvAdded);
            nLastRVPosition = position;
        }
        int size = mAddAdapter.getProgresItem(progress);
        if (size > 1)
            mRvAdded.setVisibility(View.VISIBLE);
        else
            mRvAdded.setVisibility(View.GONE);
    }


    /**
     * Unregisters from the player first, then cancels restoreDataRunnable and every queued
     * message, so none of them runs against the released views.
     */
    @Override
    public void onDestroyView() {
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        super.onDestroyView();
        mHandler.removeCallbacks(restoreDataRunnable);
        if (mScrollHandler != null)
            mScrollHandler.unRegister();
        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyAddAdapter();
        mHandler.removeCallbacks(restoreDataRunnable);
        mHandler.post(restoreDataRunnable);
    }

    /**
     * Order: the flags are reset, the layout is inflated, initView finds the views before init
     * uses them, and addedUI then hides the title if effects already exist. lastPreId starts at 0
     * here, not -1.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        enableScrollListener = false;
        lastPreId = 0;
        mSelectedInfo = null;
        mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectFreezeFragment";
        initView();
        init();
        addedUI();
        if (isSmallFunction)
            mPlayState.setVisibility(View.VISIBLE);
        return mRoot;
    }


    /**
     * Copies the entries into the existing list; null or empty input leaves it empty. init reads
     * it to decide whether to open the add panel on entry.
     */
    public void setDinggeList(ArrayList<EffectInfo> list) {
        mDinggeList.clear();
        if (list != null && list.size() > 0)
            mDinggeList.addAll(list);
    }

    /**
     * addEffect fails without this callback; onDelete and processUndoReduction call it as well.
     */
    public void setFreeZeCallBack(onFreeZeCallBack callBack) {
        this.mFreeZeCallBack = callBack;
    }
}
