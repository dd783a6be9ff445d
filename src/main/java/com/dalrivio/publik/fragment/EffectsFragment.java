/*
 * Runs the special-effects screen of a video editor: it loads effect categories and items through
 * SortModel, previews a chosen effect on the player, adds it to the timeline, and lets the user
 * select, replace, delete, undo and redo added effects. UI-side items live in
 * mArrFilterEffectItem; reloadEffect rebuilds mArrEffectInfo from them plus mTimeEffectItem, and
 * mEffectHandler.updateEffects hands that list to the player, while mAddAdapter and the
 * ThumbNailLines rectangles mirror it. Player position callbacks, timeline scroll and touch
 * listeners and the added-list ScrollHandler keep the seek position, progress text, timeline
 * offset and highlighted item in step. A Handler defers data delivery, preview auto-pause and
 * timeline refreshes. onAttach must run before onCreateView, which calls initView and then init.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.listener.IEffectHandler;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.EffectFilterInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.IApiInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.TimeEffectItem;
import com.dalrivio.publik.mvp.model.EffectFragmentModel;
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
 * 特效Fragment
 */
public class EffectsFragment extends BaseFragment implements IWindowFocusChangedCallback, IUndoReductionListener {
    /**
     * Bundle keys written by newInstance and read back in onAttach for the category-list URL and
     * the item-data URL.
     */
    private static final String PARAM_DATE_URL = "param_url";
    private static final String PARAM_TYPE_URL = "param_type_url";
    /**
     * rv的滚动监听
     */
    private ScrollHandler mScrollHandler;
    /**
     * Timeline strip that draws one rectangle per added effect, each keyed by the effect's nId.
     */
    private ThumbNailLines mThumbNailLine;
    private TimelineHorizontalScrollView mThScroll;
    /**
     * True from onEditClick until the add panel closes; makes onSureClick remove the item being
     * replaced and makes addEffect reuse that item's start time.
     */
    private boolean isEditItem = false;
    /**
     * Item picked in the data list and currently previewed; tapping the same URL again clears it,
     * and onSureClick needs it non-null before it adds anything.
     */
    private EffectFilterInfo mSelectedInfo = null;
    private RecyclerView mRvSort, mRvAdded;
    private ParallaxRecyclerView mRvData;
    private ImageView mPlayState, mFastStart, mFastEnd;
    private ExtButton mBtnCory, mBtnEdit, mBtnAdd, mBtnDelete;
    private LinearLayout mLlMenu, mLlAdd;
    private LinearLayout lTime;
    private IEffectHandler mEffectHandler;
    private VideoHandleListener mVideoHandleListener;
    /**
     * UI-side model of the added effects, matched by nId; reloadEffect turns it into
     * mArrEffectInfo. The deleted list collects removed items, at most once each.
     */
    private ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    private ArrayList<FilterEffectItem> mArrFilterEffectItemDeleted = new ArrayList<>();
    private IVideoEditorHandler mEditorHandler;
    /**
     * List handed to the player through updateEffects; starts as the host's own list in initEffect
     * and is replaced by the result of each reloadEffect call.
     */
    private ArrayList<EffectInfo> mArrEffectInfo;
    /**
     * Snapshot of the host's effects taken when Add or Edit is pressed; onDiscardConfirmed copies
     * it back when the user discards changes.
     */
    private ArrayList<EffectInfo> mBackupList = new ArrayList<>();
    private ArrayList<EffectInfo> mTempArrEffect = new ArrayList<>();
    private EffectsDataAdapter mDataAdapter;
    private SortModel mModel;
    /**
     * Effect currently selected on the timeline; while non-null, save() has work to do, and
     * playVideo saves first when not in add mode.
     */
    private FilterEffectItem mCurrentInfo;
    /**
     * Set when playback reaches the end and cleared by position and prepared callbacks; save()
     * then uses the full duration as the end time.
     */
    private boolean mLastIsComplete = false;
    private SortAdapter mSortAdapter;
    private TextView mTvProgress, mTvDuration;
    private EffectsAdapter mAddAdapter;
    /**
     * Index of the selected added effect, or -1 for none; onDelete prefers it over the adapter's
     * checked index when it is in range.
     */
    private int mPosition = -1;
    /**
     * When true, save() pauses and stretches the last added item to end at the current position.
     */
    private boolean mIsAdd = false;
    private ArrayList<ISortApi> mSortList = new ArrayList<>();
    private int mDuration;
    /**
     * When set, the next onEditorPrepred callback rebuilds the timeline once and then clears it.
     */
    private boolean mChangeDingge = false;
    /**
     * Type string that marks time effects, taken from EffectFragmentModel in onAttach; preview and
     * onSureClick call equals on it, so onAttach must have run first.
     */
    private String EFFECT_TIME = null;
    private boolean isInstallEffects = false;
    private EffectFragmentModel mEffectFragmentModel = new EffectFragmentModel();
    /**
     * Chooses the undo record: true (Edit) records replaceEffect against the old nId, false (Add)
     * records addEffect.
     */
    private boolean misReplace = false;
    /**
     * One-shot seek target for onScrollEnd; only a positive value takes effect, and it is reset to
     * 0 once used.
     */
    private int addItemBeginTime = 0;
    /**
     * Time in seconds used by MSG_FRESH: items starting after it are moved 3 seconds earlier. The
     * value -1 disables the shift, and every delete path sets it back to -1.
     */
    private float effectInfoEnd = -1;
    private String mTypeUrl;
    private String mDataUrl;
    private IUndoProcessChangeListener mChangeListener;
    /**
     * hashCode of the last highlighted EffectInfo. Setting it to -1 makes the next highlight pass
     * reapply checked state, timeline selection and drag mode.
     */
    private int lastPreId = -1;
    /**
     * mPosition captured by onEditClick so onSureClick can find, in the added adapter, the item to
     * replace.
     */
    private int mTempPosition = -1;
    /**
     * True while a timeline item is being dragged; onScrollThumbHLightByHand returns early so the
     * highlight does not jump during the drag.
     */
    private boolean isScrollIngItem = false;

    /**
     * What codes for mHandler: data arrival, data refresh, preview auto-pause, post-delete
     * refresh, delayed thumbnail refresh, and delayed data-item check.
     */
    private final int MSG_DATA = 1565;
    private final int MSG_UPDATA = 1566;
    private final int MSG_PAUSE = 1567;
    private final int MSG_FRESH = 1568;
    private final int DELAY_REFRESH = 1569;
    private final int SELECT_DATA = 1560;
    /**
     * Filter id that SELECT_DATA marks as checked in the data adapter; onEditClick sets it.
     */
    private int selectData = -1;
    /**
     * Added-list position last scrolled to, so that setProgressText scrolls the list only when the
     * position changes.
     */
    private int nLastRVPosition;

    /**
     * Bound to the looper of the thread that builds the fragment, so every case runs there in
     * order. Returning false lets Handler.handleMessage also run, which does nothing by default.
     */
    private Handler mHandler = new Handler((Message msg) -> {
        switch (msg.what) {
            case MSG_DATA:
                if (mDataAdapter != null && msg.obj instanceof List) {
                    // Replaces the current category's items with the list from SortModel; an empty
                    // list is stored but never shown, because initData and MSG_UPDATA are skipped.
                    mEffectInfos = (ArrayList<EffectFilterInfo>) msg.obj;
                    if (this.mEffectInfos.size() > 0) {
                        initData();
                    }
                }
                break;
            case MSG_UPDATA:
                // The previously checked item is scrolled back into view only when it belongs to
                // the category now checked in the sort bar; otherwise the list goes back to its
                // start.
                mDataAdapter.addAll(this.mEffectInfos);
                if (mDataAdapter.getCheckedSortIndex() == mSortAdapter.getChecked()
                        && mDataAdapter.getChecked() != -1) {
                    mRvData.scrollToPosition(mDataAdapter.getChecked());
                } else
                    mRvData.scrollToPosition(0);
                mPosition = -1;
                break;
            case MSG_PAUSE:
                pauseVideo();
                break;
            case MSG_FRESH:
                // Each item that starts after effectInfoEnd is moved 3 seconds earlier and the
                // player list is rebuilt and pushed for each one. For example, with effectInfoEnd
                // 5 an item at 8–11 s becomes 5–8 s, while one at 2–4 s stays put.
                if (effectInfoEnd > -1) {
                    for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                        FilterEffectItem info = mArrFilterEffectItem.get(i);
                        if (effectInfoEnd < info.getStartTime()) {
                            FilterEffectItem preItem = mArrFilterEffectItem.get(i);
                            float st = preItem.getStartTime() - 3;
                            float et = preItem.getEndTime() - 3;
                            preItem.setStartTime(st);
                            preItem.setEndTime(et);
                            reloadEffect();
                            mEffectHandler.updateEffects(mArrEffectInfo);
                        }
                    }
                }

                // Clears the selection and redraws the timeline, added list and menu whether or
                // not any item moved.
                mCurrentInfo = null;
                reset();

                break;
            case DELAY_REFRESH:
                // Sent 1000 ms after an effect is added so the thumbnail strip reloads its scene
                // pictures and redraws.
                mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
                if (isSmallFunction) {
                    mThumbNailLine.smallFunctionLoadPicture();
                }
                mThumbNailLine.postInvalidate();
                break;
            case SELECT_DATA:
                // Runs 500 ms after onEditClick so the data adapter marks the effect being edited.
                mDataAdapter.setEffectChecked(selectData);
                break;
            default:
                break;
        }
        return false;
    });

    public EffectsFragment() {
    }

    /**
     * Builds the fragment with its arguments; the two boolean flags go under literal keys and are
     * read through the inherited bGoneMenu and isSmallFunction fields used below.
     */
    public static EffectsFragment newInstance(String typeUrl, String url, boolean bGoneDialog, boolean isSmallFunction) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_DATE_URL, url);
        args.putBoolean("param_gone_bottom_menu", bGoneDialog);
        args.putBoolean("Small_function", isSmallFunction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 播放器进度回调
     */
    private IVideoEditorHandler.EditorPreivewPositionListener mEditorPreivewPositionListener = new IVideoEditorHandler.EditorPreivewPositionListener() {

        // At playback end the timeline is moved to its far end; if the add button shows the
        // complete text, the player is also rewound to 0 and the pending item is saved.
        @Override
        public void onEditorPreviewComplete() {
            mLastIsComplete = true;
            onScrollCompleted();
            if (mBtnAdd.getText().toString().equals(mContext.getString(R.string.complete))) {
                mEditorHandler.seekTo(0);
                onScrollToUI(0);
                save();
            }
        }

        // Keeps the timeline in step with playback. While an already-added item is selected and
        // the player runs, save() clears that selection, so playing deselects.
        @Override
        public void onEditorGetPosition(int position, int progress) {
            mLastIsComplete = false;
            onScrollToUI(position);
            if (!mIsAdd && mCurrentInfo != null) {
                if (mEditorHandler.isPlaying())
                    save();
            }
        }

        // Runs once the player is ready; the timeline is rebuilt only when mChangeDingge asked for
        // it.
        @Override
        public void onEditorPrepred() {
            mLastIsComplete = false;
            if (mChangeDingge) {
                initThumbTimeLine();
                mChangeDingge = false;
            }
        }

    };
    /**
     * TimelineHorizontalScrollView监听
     */
    private ScrollViewListener mThumbOnScrollListener = new ScrollViewListener() {

        // A drag is ignored unless the timeline is still loading and the player is paused;
        // otherwise the player pauses and is sought to the new position.
        @Override
        public void onScrollBegin(View view, int l, int t, boolean isDrag) {
            if (isDrag && !(mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying())) {
                return;
            }
            int newProgress = getProgress();
            pauseVideo();
            {

                setProgressText(newProgress);
                mEditorHandler.seekTo(newProgress);
                onScrollThumbHLight(newProgress);
            }
        }

        // Only non-drag ends seek. The position is clamped to [0, duration]; for example 10300
        // with a 10000 ms video becomes 10000. A pending addItemBeginTime then overrides the
        // position.
        @Override
        public void onScrollEnd(View view, int l, int t, boolean isDrag) {
            if (!isDrag) {
                int newProgress = getProgress();
                if (newProgress < 0)
                    newProgress = 0;
                if (newProgress > mEditorHandler.getDuration())
                    newProgress = mEditorHandler.getDuration();
                if (addItemBeginTime > 0) {
                    newProgress = addItemBeginTime;
                    addItemBeginTime = 0;
                }
                {
                    mEditorHandler.seekTo(newProgress);
                    setProgressText(newProgress);
                    onScrollThumbHLight(newProgress);
                }
            }
            // The first scroll end after onCreateView switches getProgress from the player
            // position to the scroll position.
            if (!enableScrollListener)
                enableScrollListener = true;
        }

        @Override
        public void onScrollProgress(View view, int l, int t, boolean isDrag) {
            // Uses the same drag gate as onScrollBegin, then clamps and seeks on every scroll
            // step.
            if (isDrag && !(mThumbNailLine.isLoadProgress() && !mEditorHandler.isPlaying()))
                return;
            int newProgress = getProgress();
            {
                if (newProgress < 0)
                    newProgress = 0;
                if (newProgress > mEditorHandler.getDuration())
                    newProgress = mEditorHandler.getDuration();
                mEditorHandler.seekTo(newProgress);
                setProgressText(newProgress);
                onScrollThumbHLight(newProgress);
            }
        }

        // Before the first scroll end, the player position is the source of truth, because the
        // scroll view has not yet been placed at it.
        private int getProgress() {
            return enableScrollListener ? mThScroll.getProgress() : mEditorHandler.getCurrentPosition();
        }
    };
    /**
     * Gates seeking driven by the added list. It is false during playback and during a timeline
     * touch, and true again 100 ms after the finger lifts or whenever pauseVideo runs.
     */
    private boolean enableRVScroll = true;
    private IViewTouchListener mViewTouchListener = new IViewTouchListener() {

        // Pausing on touch stops the player from fighting the finger; in add mode the pending item
        // is saved, otherwise the player seeks to where the timeline sits.
        @Override
        public void onActionDown() {
            pauseVideo();
            if (mCurrentInfo != null && mIsAdd)
                save();
            else {

                int progress = mThScroll.getProgress();
                mEditorHandler.seekTo(progress);
                setProgressText(progress);
                onScrollThumbHLight(progress);
            }
            enableRVScroll = false;
        }

        // Clamps the released position to [0, duration] and updates text and highlight without
        // seeking; onActionMove has already sought to it.
        @Override
        public void onActionUp() {
            mThScroll.resetForce();
            int progress = mThScroll.getProgress();
            if (progress < 0)
                progress = 0;
            if (progress > mEditorHandler.getDuration())
                progress = mEditorHandler.getDuration();
            setProgressText(progress);
            onScrollThumbHLight(progress);

            // onAddedRvScroll stays ignored until 100 ms after the finger lifts.
            mThScroll.postDelayed(() -> restoreRVScroll(), 100);
        }

        @Override
        public void onActionMove() {
            // Each move clamps to [0, duration] and seeks, so the preview follows the finger frame
            // by frame.
            int progress = mThScroll.getProgress();
            if (progress < 0)
                progress = 0;
            if (progress > mEditorHandler.getDuration())
                progress = mEditorHandler.getDuration();
            mEditorHandler.seekTo(progress);
            setProgressText(progress);
            onScrollThumbHLight(progress);
        }

        private void restoreRVScroll() {
            enableRVScroll = true;
        }
    };
    /**
     * Player position captured when the add or edit panel opens; preview and onSureClick seek back
     * to it. In preview, 0 means it has not been captured yet.
     */
    private int mProgress;
    /**
     * When true, onSort appends a synthetic time-effect category and onSortItemClick builds its
     * two items.
     */
    private boolean mEnableTimeFilter = true;
    /**
     * Items of the currently loaded category, shared by MSG_DATA, initData and MSG_UPDATA.
     */
    private ArrayList<EffectFilterInfo> mEffectInfos;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (mEditorHandler.isPlaying()) {
                playVideo();
            } else
                pauseVideo();
        }
    }

    public boolean isMenuLayoutVisible() {
        return mLlMenu.getVisibility() == View.VISIBLE;
    }

    public void setChangeListener(IUndoProcessChangeListener mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    /**
     * Captures the start point on the first call and seeks back to it on later calls, so every
     * preview begins at the same spot. A registered id of 0 means the effect is not ready, and
     * nothing plays.
     */
    private void preview(final EffectFilterInfo info) {
        if (mProgress == 0) {
            mProgress = mEditorHandler.getCurrentPosition();
        } else
            mEditorHandler.seekTo(mProgress);
        int id = EffectManager.getInstance().getRegistered(info.getFile());
        // Time effects take their own path and pause automatically after the time effect's
        // duration in milliseconds.
        if (EFFECT_TIME.equals(info.getType())) {
            previewEffectTime(info, mProgress, true);
            mHandler.removeMessages(MSG_PAUSE);
            mHandler.sendEmptyMessageDelayed(MSG_PAUSE, Utils.s2ms(mTimeEffectItem.getDuration()));
        } else if (id != 0) {

            // The start wraps to 0 at or past the end of the video; a freeze-frame item with no
            // duration gets 3 seconds.
            float start = Utils.ms2s(mProgress);
            float dur = Utils.ms2s(mEditorHandler.getDuration());
            if (start >= dur)
                start = 0;
            if ("定格".equals(info.getType()) && info.getDuration() == 0)
                info.setDuration(3);
            // The end is start plus duration, clamped to the video. A non-positive duration adds 3
            // more seconds. Example: start 4.0, duration 2, video 5.0 gives 4.0–5.0.
            float end = start + info.getDuration();
            if (info.getDuration() <= 0)
                end += 3;
            if (end > dur)
                end = dur;
            // The player gets a one-item list that holds only the preview effect, and playback
            // restarts from the captured point.
            ArrayList<EffectInfo> arrInfo = new ArrayList<EffectInfo>();
            enableRVScroll = false;
            if (info.getDuration() > 0) {
                EffectInfo item = new EffectInfo(id);
                item.setTimelineRange(start, end);
                arrInfo.add(item);
                mEffectHandler.updateEffects(arrInfo);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                // Auto-pause after the duration for freeze frames, or after duration plus one
                // second for other types; for example 2 s gives 2000 ms or 3000 ms.
                if ("定格".equals(info.getType()))
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE,
                            Utils.s2ms(info.getDuration()));
                else
                    mHandler.sendEmptyMessageDelayed(MSG_PAUSE,
                            Utils.s2ms(info.getDuration() + 1));
            } else {
                EffectInfo item = new EffectInfo(id);
                item.setTimelineRange(start, end);
                arrInfo.add(item);
                mEffectHandler.updateEffects(arrInfo);
                mEditorHandler.start();
                mHandler.removeMessages(MSG_PAUSE);
                // Effects without a duration play for one second before MSG_PAUSE stops them.
                mHandler.sendEmptyMessageDelayed(MSG_PAUSE, 1000);
            }
        }

    }

    /**
     * Maps the item name to SLOW or REPEAT (otherwise NONE) and gives the time effect a range of
     * at most 3 seconds. Example: progress 8500 ms in a 10000 ms video gives 8.5–10.0 s.
     */
    private void previewEffectTime(EffectFilterInfo info, int progress, boolean start) {
        EffectType type = EffectType.NONE;
        if (info.getName().equals(getString(R.string.effect_time_slow))) {
            type = EffectType.SLOW;
        } else if (info.getName().equals(getString(R.string.effect_time_repeat))) {
            type = EffectType.REPEAT;
        }
        mTimeEffectItem.setType(type);
        mTimeEffectItem.setStartTime(Utils.ms2s(progress));
        float end = Utils.ms2s(mEditorHandler.getDuration());
        mTimeEffectItem.setEndTime(Math.min(mTimeEffectItem.getStartTime() + 3, end));
        // Rebuilds the player list with the time effect and reloads the player from the effect's
        // start in milliseconds.
        reloadEffect();
        mEffectHandler.updateEffectsReload(mArrEffectInfo, Utils.s2ms(mTimeEffectItem.getStartTime()));
        if (start) {
            playVideo();
        }
    }

    /**
     * The single time effect (slow, repeat or reverse); type NONE means none is present. It is
     * created in initEffect.
     */
    private TimeEffectItem mTimeEffectItem;

    /**
     * In edit mode the replaced item's start is kept; otherwise the player position is used. The
     * start wraps to 0 at the video end, a 0 duration becomes 3 s, and the end is clamped.
     * Example: 9.0 s with 3 s in a 10 s video gives 9–10 s.
     */
    private void addEffect(EffectFilterInfo info, EffectInfo effectInfo) {
        float start = isEditItem && effectInfo != null ? effectInfo.getStartTime() : Utils.ms2s(mEditorHandler.getCurrentPosition());
        float dur = Utils.ms2s(mEditorHandler.getDuration());
        if (start >= dur)
            start = 0;
        if (info.getDuration() == 0)
            info.setDuration(3f);
        float end = start + info.getDuration();
        if (end > dur)
            end = dur;
        // One fresh nId ties together the FilterEffectItem, the timeline rectangle and the
        // EffectsTag, so later lookups and removals can match them.
        int nId = Utils.getEffectId();
        FilterEffectItem item = new FilterEffectItem(info.getCoreFilterId(), info.getUrl(), start,
                end, info.getColor(), nId);
        item.setName(info.getName());
        item.setEffectType(info.getType());
        mArrFilterEffectItem.add(item);
        mThumbNailLine.addRect(Utils.s2ms(start), Utils.s2ms(end), "", nId);
        EffectInfo item2 = new EffectInfo(info.getCoreFilterId());
        item2.setTimelineRange(start, end);
        item2.setTag(new EffectsTag(info.getFile(), info.getName(), info.getType(), nId));

        // With a time effect present the new effect goes in before the last element, so the
        // current last entry stays last; max(0, …) handles an empty list.
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            mArrEffectInfo.add(Math.max(0, mArrEffectInfo.size() - 1), item2);
        } else {
            mArrEffectInfo.add(item2);
        }

        // In replace mode effectInfo is the item being replaced, and its tag's nId tells the undo
        // stack which entry this one replaces.
        if (!misReplace)
            EditUndoHandler.getInstance(getContext()).addEffect(item2);
        else
            EditUndoHandler.getInstance(getContext()).replaceEffect(item2, ((EffectsTag) effectInfo.getTag()).getNId());

        mEffectHandler.updateEffects(mArrEffectInfo);
        notifyAddAdapter();
        setUI(0);

        // Re-highlights and scrolls to the actual player position, so the new rectangle shows as
        // selected when the cursor lies inside it.
        int progress = mVideoHandleListener.getCurrentPosition();
        onScrollThumbHLightByHand(progress, -1);
        onScrollToUI(progress);
    }

    /**
     * Time effects skip addEffect: previewEffectTime already rebuilt the player list, so only the
     * timeline rectangles, the added list and the menu are refreshed.
     */
    private void addEffectTime(EffectFilterInfo info) {
        previewEffectTime(info, mProgress, false);
        prepareData();
        notifyAddAdapter();
        setUI(0);
    }

    /**
     * Selects an added effect and opens menu mode 1. When the cursor lies outside the effect, it
     * seeks 10 ms inside the nearer edge; for example an item at 2.0–4.0 s with the cursor at 5000
     * ms seeks to 3990.
     */
    private void selectEffectItem(int position, EffectInfo item) {
        mPosition = position;
        mIsAdd = false;
        setUI(1);
        pauseVideo();
        lastPreId = item.hashCode();
        int progress = mEditorHandler.getCurrentPosition();
        if (Utils.s2ms(item.getStartTime()) > progress) {
            int seek = Utils.s2ms(item.getStartTime()) + 10;
            mEditorHandler.seekTo(seek);
            onScrollToUI(seek);
        } else if (Utils.s2ms(item.getEndTime()) < progress) {
            int seek = Utils.s2ms(item.getEndTime()) - 10;
            mEditorHandler.seekTo(seek);
            onScrollToUI(seek);
        }

        EffectsTag tag = (EffectsTag) item.getTag();
        int nId = tag.getNId();
        // mCurrentInfo is rebuilt from the EffectInfo with color 0; only its id and times are used
        // later.
        mCurrentInfo = new FilterEffectItem(item.getFilterId(), tag.getUrl(), item.getStartTime(),
                item.getEndTime(), 0, nId);
        setThumbState(item, tag);
        // Transition items get whole-item handling on the timeline before it shows and selects the
        // rectangle.
        if ("转场".equals(tag.getEffectType()))
            mThumbNailLine.setNeedOverall(true);
        mThumbNailLine.showCurrent(nId);
        mThumbNailLine.editSub(tag.getNId());
        setThumbState(item, tag);
    }

    private void init() {
        // Without an editor handler nothing can be previewed, so control goes straight back to the
        // main screen.
        if (mEditorHandler == null) {
            mEffectHandler.onEffectBackToMain();
            return;
        }

        // Registration comes first so the timeline setup below already receives position
        // callbacks.
        mEditorHandler.registerEditorPostionListener(mEditorPreivewPositionListener);

        mDuration = mEditorHandler.getDuration();
        initThumbTimeLine();
        initEffect();
        initFilterEffect();
        mThumbNailLine.setEnableAnim(false);
        // The flag ends false, so onSort and onSortItemClick skip the synthetic time-effect
        // category.
        mEnableTimeFilter = mEffectHandler != null && mEffectHandler.getReverseMediaObjcet() != null;
        mEnableTimeFilter = false;

        //region data
        mModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onData(List list, String replyStatus) {
                SysAlertDialog.cancelLoadingDialog();
                mDataAdapter.setCurrentSortIndex(mSortAdapter.getChecked());
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_DATA);
                    mHandler.obtainMessage(MSG_DATA, list).sendToTarget();
                }
            }

            @Override
            public void onSuccess(List data) {

            }

            @Override
            public void onSort(ArrayList<ISortApi> categoryInfos) {

                mSortList.clear();
                if (categoryInfos != null && categoryInfos.size() > 0) {
                    for (int i = 0; i < categoryInfos.size(); i++) {
                        ISortApi item = categoryInfos.get(i);
                        if (!EffectsDataAdapter.isFreeze(item.getName())) {
                            mSortList.add(item);
                        }

                    }
                }
                if (mEnableTimeFilter) {
                    ISortApi item = getEffectTimeSort();
                    mSortList.add(item);
                }
                mSortAdapter.addAll(mSortList, 0);
                if (mSortList.size() > 0) {
                    ISortApi information = mSortList.get(0);
                    mModel.getEffectsData(information.getId(), information.getName());

                    int size = mSortList.size();
                    String group = "specialeffects";
                    for (int i = 1; i < size; i++) {
                        ISortApi item = mSortList.get(i);
                        mModel.preLoad(item.getId(), group);
                    }
                }
            }

            @Override
            public void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
            }
        }, mTypeUrl, mDataUrl, "specialeffects");

        //region sort
        mSortAdapter = new SortAdapter();
        // The sort bar scrolls sideways, and a tap reloads the data list for that category.
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((pos, param) -> onSortItemClick(pos, param));
        //endregion
        //region 数据
        mDataAdapter = new EffectsDataAdapter(getContext());
        mRvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Change animations are turned off so checked-state updates redraw in place rather than
        // cross-fading.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRvData.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRvData.setAdapter(mDataAdapter);
        // Pulling past either end of the data list moves the sort bar to the previous or next
        // category.
        mRvData.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPull() {
                mSortAdapter.loadUp();
            }

            @Override
            public void onPush() {
                mSortAdapter.loadDown();
            }

            @Override
            public void firstItem(int position) {

            }
        });
        mDataAdapter.setEnableRepeatClick(true);
        mDataAdapter.setCallback(new EffectsDataAdapter.ICallBack() {
            @Override
            public VirtualVideoView getPlayer() {
                return mEffectHandler.getPlayer();
            }

            @Override
            public void onItemClick(EffectFilterInfo info) {
                // Taps are ignored unless the add panel is showing. Tapping the previewed item
                // again clears the check, gives the player an empty list to cancel the preview,
                // and resumes playback.
                if (mLlAdd == null || mLlAdd.getVisibility() != View.VISIBLE) {
                    Log.e(TAG, "onItemClick: give up add effect.. ");
                    return;
                }
                if (mSelectedInfo != null && TextUtils.equals(info.getUrl(), mSelectedInfo.getUrl())) {
                    mSelectedInfo = null;
                    mDataAdapter.clearChecked();
                    //取消特效预览
                    mEffectHandler.updateEffects(new ArrayList<>());
                    mEditorHandler.start();
                    return;
                }
                // Marks that something was previewed, so Cancel asks before discarding.
                isInstallEffects = true;
                mSelectedInfo = info;
                preview(info);
            }
        });
        //endregion
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl))
            mModel.getApiSort();
        else {
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.net_url_error);
        }
        // endregion

        //region added
        mAddAdapter = new EffectsAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvAdded.setLayoutManager(manager);
        mRvAdded.setAdapter(mAddAdapter);
        // ScrollHandler turns scrolling of the added list into a timeline position and passes it
        // to onAddedRvScroll.
        mScrollHandler = new ScrollHandler(mRvAdded, manager, mAddAdapter, position -> onAddedRvScroll(position));
        mScrollHandler.register();
        mAddAdapter.setOnItemClickListener((OnItemClickListener<EffectInfo>) (position, item) -> selectEffectItem(position, item));
        //endregion

    }

    /**
     * The last category in time-filter mode is built locally from two items whose icon field holds
     * a drawable resource id as text; the usual repeat-click behaviour is switched off for it.
     */
    private void onSortItemClick(int pos, Object param) {
        if (mDataAdapter != null) {
            mDataAdapter.setCurrentSortIndex(pos);
        }
        if (mEnableTimeFilter && pos == mSortAdapter.getItemCount() - 1) {
            mEffectInfos = new ArrayList<>();
            EffectFilterInfo slow = new EffectFilterInfo(
                    getString(R.string.effect_time_slow)
                    , null
                    , String.valueOf(R.drawable.vepub_effect_time_slow)
                    , 0
                    , EFFECT_TIME);
            EffectFilterInfo reverse = new EffectFilterInfo(
                    getString(R.string.effect_time_repeat)
                    , null
                    , String.valueOf(R.drawable.vepub_effect_time_repeat)
                    , 0
                    , EFFECT_TIME);
            mEffectInfos.add(slow);
            mEffectInfos.add(reverse);
            mDataAdapter.setEnableRepeatClick(false);
            mHandler.removeMessages(MSG_UPDATA);
            mHandler.sendEmptyMessage(MSG_UPDATA);
            return;
        }

        // In English the displayed names "Freeze-Frame" and "Transition" are turned back into the
        // stored type names before data is fetched.
        String name = mSortAdapter.get(pos).getName().trim();
        if (ChangeLanguageHelper.isEn(getContext())) {
            if ("Freeze-Frame".equals(name)) {
                name = "定格";
            } else if ("Transition".equals(name)) {
                name = "转场";

            }
        }
        mModel.getEffectsData((String) param, name);
    }

    /**
     * Seeks only when list scrolling is allowed; passing true keeps setProgressText from scrolling
     * the same list back.
     */
    private void onAddedRvScroll(int progress) {
        if (!enableRVScroll)
            return;
        if (mEditorHandler != null) {
            mEditorHandler.seekTo(progress);
        }
        onScrollToUI(progress, true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        List<EffectFilterInfo> list = EffectData.getInstance().queryAll();
        for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo info = mEffectInfos.get(i);

            IApiInfo db = getDBItem(list, info.getFile());
            if (db == null || info.getUpdatetime() > db.getUpdatetime()) {
                continue;
            }
            info.setLocalPath(db.getLocalPath());
            int inner = EffectManager.getInstance().getRegistered(info.getFile());
            if (inner != 0) {
                info.setCoreFilterId(inner);
                EffectFilterInfo current = EffectManager.getInstance().getRegisterFilterInfo(inner);
                if (current != null) {
                    info.setColor(current.getColor());
                    info.setDuration(current.getDuration());
                }
            } else if (EffectManager.getInstance().init(getContext(), info)) {
                EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
            }
        }
        // Any MSG_UPDATA still pending is replaced, so the adapter is filled once with the
        // finished list.
        mHandler.removeMessages(MSG_UPDATA);
        mHandler.sendEmptyMessage(MSG_UPDATA);

    }

    /**
     * Linear search by file path; returns null when the list is null or nothing matches.
     */
    private EffectFilterInfo getDBItem(List<EffectFilterInfo> list, String url) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EffectFilterInfo item = list.get(i);
                if (item.getFile().equals(url)) {
                    return item;
                }
            }
        }
        return null;
    }

    private void initEffect() {
        mArrFilterEffectItem.clear();
        // The host's list is worked on in place; the copy taken here tells later whether it changed.
        mArrEffectInfo = mEffectHandler.getEffectInfos();
        mTempArrEffect.clear();
        mTempArrEffect.addAll(mArrEffectInfo);
        //时间特效
        mTimeEffectItem = new TimeEffectItem(getContext());
        for (EffectInfo item : mArrEffectInfo) {
            float start = item.getStartTime();
            float end = item.getEndTime();
            EffectType effectType = item.getEffectType();

            if (effectType == EffectType.REPEAT || effectType == EffectType.REVERSE || effectType == EffectType.SLOW) {
                mTimeEffectItem.setType(effectType);
                mTimeEffectItem.setStartTime(start);
                mTimeEffectItem.setEndTime(end);
                continue;
            }

        }

    }

    /**
     * Builds UI items for entries with a filter id other than -1 and an EffectsTag. An
     * unregistered id is drawn in red, and a 0–0 range is read as covering the whole video.
     */
    private void initFilterEffect() {
        for (EffectInfo item : mArrEffectInfo) {
            float start = item.getStartTime();
            float end = item.getEndTime();
            if (item.getFilterId() != -1) {
                EffectFilterInfo temp = EffectManager.getInstance().getRegisterFilterInfo(item.getFilterId());
                int color;
                if (temp != null) {
                    color = temp.getColor();
                } else {
                    color = Color.RED;
                }
                Object arg = item.getTag();
                if (arg instanceof EffectsTag) {
                    EffectsTag data = (EffectsTag) arg;
                    FilterEffectItem info = null;
                    if (start == end && start == 0)
                        info = new FilterEffectItem(item.getFilterId(), data.getUrl(), start, Utils.ms2s(mDuration), color, data.getNId());
                    else
                        info = new FilterEffectItem(item.getFilterId(), data.getUrl(), start, end, color, data.getNId());
                    info.setName(data.getName());
                    info.setEffectType(data.getEffectType());
                    info.setType(item.getEffectType());
                    mArrFilterEffectItem.add(info);
                }
            }
        }
    }


    private void initThumbTimeLine() {
        // Keeps the previous duration when the player reports 0, then sizes the strip with half
        // the screen width and loads the scene list.
        mDuration = mEditorHandler.getDuration() == 0 ? mDuration : mEditorHandler.getDuration();
        fixThumbNail(CoreUtils.getMetrics().widthPixels / 2, mThumbNailLine, mDuration, mThScroll);

        mThumbNailLine.setSceneList(mVideoHandleListener.getSceneList());
        // 小功能模式加载背景图
        if (isSmallFunction) {
            mThumbNailLine.smallFunctionLoadPicture();
            mPlayState.setVisibility(View.VISIBLE);
        }


    }

    private void initView() {
        // $ looks up views in the inflated root; the Copy button starts disabled and nothing here
        // enables it.
        mLlMenu = $(R.id.ll_menu);
        mLlAdd = $(R.id.ll_add);
        mRvAdded = $(R.id.recyclerView);

        lTime = $(R.id.llTime);
        mTvProgress = $(R.id.tvAddProgress);
        mTvDuration = $(R.id.tv_total_duration);

        mFastStart = $(R.id.btn_fast_start);
        mFastEnd = $(R.id.btn_fast_end);


        mThScroll = $(R.id.priview_subtitle_line);
        mThumbNailLine = $(R.id.subline_view);
        //region menu
        mPlayState = $(R.id.ivPlayerState);
        mBtnEdit = $(R.id.btn_edit_item);
        mBtnAdd = $(R.id.btn_add_item);
        Drawable drawableSticker = ContextCompat.getDrawable(mContext, R.drawable.vepub_ic_effect);
        drawableSticker.setBounds(0, 0, drawableSticker.getMinimumWidth(), drawableSticker.getMinimumHeight());
        mBtnAdd.setCompoundDrawables(null, drawableSticker, null, null);
        mBtnDelete = $(R.id.btn_del_item);
        mBtnCory = $(R.id.btn_copy_item);
        mBtnCory.setEnabled(false);
        //endregion

        //region add layout
        mRvSort = $(R.id.rv_sort);
        mRvData = $(R.id.rv_data);
        //endregion

        mThScroll.addScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(mViewTouchListener);
        mThumbNailLine.setScrollView(mThScroll);
        mThumbNailLine.setCantouch(true);
        mThumbNailLine.setMoveItem(true);
        mThumbNailLine.setEnableRepeat(true);
        mThumbNailLine.setNeedOverall(true);
        mThumbNailLine.setSubtitleThumbNailListener(new IThumbLineListener() {
            // Per-drag state: the previous and new ms range, whether the whole item moves, and the
            // dragged id.
            int oldstart;
            int start, end;
            boolean bUpdate = false;
            boolean overall;
            int tempId;

            @Override
            public void updateThumb(int id, int start, int end) {

                lTime.setVisibility(View.GONE);
                this.oldstart = this.start;
                this.start = start;
                this.end = end;
                overall = false;
                this.tempId = id;
                if (mEditorHandler != null) {
                    isScrollIngItem = true;
                    if (mThumbNailLine.getPressedThumb() != 2 && mThumbNailLine.getPressedThumb() != 1)
                        overall = true;
                    int newProgress = mThScroll.getProgress();
                    mEditorHandler.seekTo(newProgress);
                    setProgressText(newProgress);
                }
                if (overall) {
                    if (start > oldstart) {
                        $(R.id.arrow_left).setVisibility(View.GONE);
                        $(R.id.arrow_right).setVisibility(View.VISIBLE);

                    } else if (start < oldstart) {
                        $(R.id.arrow_left).setVisibility(View.VISIBLE);
                        $(R.id.arrow_right).setVisibility(View.GONE);

                    }

                }
            }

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
                int index = mEffectFragmentModel.getIndex(mArrFilterEffectItem, tempId);
                int progress = mEditorHandler.getCurrentPosition();
                if (index >= 0 && mArrFilterEffectItem.size() > index) {
                    FilterEffectItem item = mArrFilterEffectItem.get(index);
                    if (item != null) {
                        item.setStartTime(Utils.ms2s(start));
                        item.setEndTime(Utils.ms2s(end));
                        mArrFilterEffectItem.set(index, item);
                        reloadEffect();
                        mEffectHandler.updateEffects(mArrEffectInfo);
                        float sProgress = MiscUtils.ms2s(progress);
                        // If the cursor now lies outside the moved item, index becomes -1, so the
                        // added list and timeline show no selection.
                        if (item.getStartTime() > sProgress || sProgress > item.getEndTime())
                            index = -1;
                    }
                }
                notifyAddAdapter(index);
                tempId = 0;
                bUpdate = false;
                if (index >= 0)
                    onScrollThumbHLightByHand(progress, index);
                else
                    onNoneEditUI();
            }

            @Override
            public void onDown() {
                pauseVideo();
            }

            @Override
            public void onCheckItem(boolean bChecked, int nId) {
            }
        });
        //endregion
        mPlayState.setOnClickListener(v -> onPlayClick(v));
        mBtnEdit.setOnClickListener(v -> onEditClick(v));
        mBtnAdd.setOnClickListener(v -> onAddClick(v));
        mBtnDelete.setOnClickListener(v -> onDeleteClick(v));

        // With the menu hidden by argument, the back and confirm buttons are hidden as well.
        if (bGoneMenu) {
            $(R.id.btnLeft).setVisibility(View.GONE);
            $(R.id.btnRight).setVisibility(View.GONE);
        }
        $(R.id.btnLeft).setOnClickListener(v -> onBackClick(v));
        $(R.id.ivEffectCancel).setOnClickListener(v -> onCancelClick(v));
        $(R.id.ivEffectSure).setOnClickListener(v -> onSureClick(v));
        $(R.id.btnRight).setOnClickListener(v -> onConfirmClick(v));
        // Reads mEditorHandler, so initView depends on onAttach having found an editor handler.
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(mEditorHandler.getDuration(), true, true));
        mFastStart.setOnClickListener(v -> onFastStartClick(v));
        mFastEnd.setOnClickListener(v -> onFastEndClick(v));
    }

    /**
     * Checks only while the button shows the add text. It returns true when the position is
     * rejected, which onScrollThumbHLightByHand uses to disable Add.
     */
    private boolean isCanAdd(int progress) {

        if (getString(R.string.add_effect).equals(mBtnAdd.getText().toString().trim())) {
            return !isCanAdd(progress, false);
        }
        return false;
    }

    /**
     * Lists match only when sizes and each equals-pair in order agree; the same effects in another
     * order count as changed.
     */
    private boolean isEqualsSp(ArrayList<EffectInfo> list1, ArrayList<EffectInfo> list2) {
        int s1 = list1.size();
        int s2 = list2.size();
        if (s1 != s2)
            return false;
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i)))
                return false;
        }
        return true;
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        // Each click handler passes the view to the analytics helper after doing its work.
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // If an effect was previewed, the discard dialog decides; otherwise the panel closes. Mode
        // 0 is set only when no backup was taken.
        pauseVideo();
        if (isInstallEffects) {
            onShowAlert();
        } else {
            if (mBackupList.size() == 0) {
                setUI(0);
            }
            mLlAdd.setVisibility(View.GONE);
            mLlMenu.setVisibility(View.VISIBLE);
            if (mBarCallBack != null) {
                mBarCallBack.onTitleBar(true);
            }
            if (mChangeListener != null)
                mChangeListener.onSetUndoVisiable(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        // A checked item with no selection means its download has not finished.
        if (mDataAdapter.getChecked() >= 0 && mSelectedInfo == null) {
            onToast(getString(R.string.dialog_download_ing));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (mSelectedInfo == null) {
            onToast(getString(R.string.toast_effects));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Checks the captured position against the theme header and tail. Example with header 0,
        // tail 0 and 20000 ms: the usable length is 19990, and anything past 19990 − min(999, 500)
        // = 19490 is refused.
        pauseVideo();
        mEditorHandler.seekTo(mProgress);
        int playTop = mProgress;
        int top = TempVideoParams.getInstance().getThemeHeader();
        if (playTop < top) {
            onToast(R.string.addeffects_video_head_failed);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else {
            int last = TempVideoParams.getInstance().getThemeLast();
            int maxduration = mEditorHandler.getDuration() - 10;
            int _duration = maxduration - last - top;
            if (playTop > _duration) {
                onToast(R.string.addeffects_video_end_failed);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (playTop > top + _duration - Math.min(_duration / 20, 500)) {
                onToast(R.string.addeffects_video_between_failed);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

        }


        // Drops every pending message, including a preview's MSG_PAUSE, so the player is not
        // paused just after the add.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        if (EFFECT_TIME.equals(mSelectedInfo.getType())) {
            addEffectTime(mSelectedInfo);
        } else if (EffectManager.getInstance().getRegistered(mSelectedInfo.getFile()) != 0) {
            // In edit mode the item being replaced is found by nId in the added list and removed
            // from the UI list and timeline before addEffect adds the new one at its start.
            EffectInfo currentInfo = null;
            FilterEffectItem item = null;
            if (isEditItem) {
                currentInfo = mAddAdapter.getItem(mTempPosition);
                if (currentInfo != null) {
                    int nId = ((EffectsTag) currentInfo.getTag()).getNId();

                    for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                        FilterEffectItem info = mArrFilterEffectItem.get(i);
                        if (nId == info.getNId()) {
                            item = mArrFilterEffectItem.remove(i);
                            effectInfoEnd = -1;
                            reloadEffect();
                            if (item != null)
                                mThumbNailLine.removeById(item.getNId());
                            break;
                        }
                    }
                    if (item != null) {
                        reset();
                    }
                }
                effectInfoEnd = -1;

            }

            addEffect(mSelectedInfo, currentInfo);
            mTempPosition = -1;
            isEditItem = false;
            mSelectedInfo = null;
            mHandler.removeMessages(DELAY_REFRESH);
            // Thumbnails refresh a second later, so the strip picks up the new scene list.
            mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 1000);

            if (mChangeListener != null) {
                mChangeListener.onSetUndoVisiable(View.VISIBLE);
            }
        } else {
            onToast(getString(R.string.dialog_download_ing));
        }
        // Returns to the captured position, and the edit and preview flags clear whether or not
        // the add succeeded.
        mEditorHandler.seekTo(mProgress);
        isEditItem = false;
        isInstallEffects = false;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @SensorsDataInstrumented
    private void onFastStartClick(View v) {
        if (mEditorHandler.isPlaying()) {
            mEditorHandler.pause();
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
        }
        // Seeks 50 ms past the start and moves the timeline to that point, pausing first if
        // playing.
        int progress = 50;
        mEditorHandler.seekTo(progress);
        onScrollTo(getScrollX(progress));
        setProgressText(progress, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onFastEndClick(View v) {
        if (mEditorHandler.isPlaying()) {
            mEditorHandler.pause();
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
        }
        // Seeks 50 ms before the end but scrolls the timeline to the full duration.
        int progress = mDuration - 50;
        mEditorHandler.seekTo(progress);
        onScrollTo(getScrollX(mDuration));
        setProgressText(progress, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int onBackPressed() {
        if (mLlAdd.getVisibility() == View.VISIBLE) {
            return onBackActivity();
        } else if (mLlMenu.getVisibility() == View.VISIBLE) {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect))
                if (mCurrentInfo != null)
                    save();
                else {
                    mEffectHandler.onEffectSure(mArrEffectInfo);
                    mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
                }
            else
                return -3;
            return -2;
        }
        return super.onBackPressed();
    }

    /**
     * A pending item is saved and 1 returned. Unsaved changes raise the discard dialog and return
     * -2; with the panel open the snapshot is restored, the host returns to the main screen, and
     * -2 is returned.
     */
    private int onBackActivity() {
        if (mCurrentInfo != null) {
            save();
        } else {
            if (!isEqualsSp(mArrEffectInfo, mTempArrEffect)) {
                onShowAlert();
                return -2;
            }
            if (mLlAdd.getVisibility() == View.VISIBLE) {
                mArrEffectInfo.clear();
                mArrEffectInfo.addAll(mTempArrEffect);
                mEffectHandler.updateEffects(mArrEffectInfo);
                if (mCurrentInfo != null) {
                    mThumbNailLine.removeById(mCurrentInfo.getNId());
                    mCurrentInfo = null;
                }
                mEffectHandler.onEffectBackToMain();
                setUI(0);
                onNotify();
                return -2;
            }
        }
        return 1;
    }

    /**
     * Copies the host's current elements into the backup, leaving the host list itself untouched.
     */
    private void onBackupList() {
        ArrayList<EffectInfo> temp = mEffectHandler.getEffectInfos();
        mBackupList.clear();
        mBackupList.addAll(temp);
    }

    private int getPosition() {
        int size = mAddAdapter.getEffectList().size();
        for (int i = 0; i < size; i++) {
            EffectInfo item = mAddAdapter.getEffectList().get(i);
            if (item.hashCode() == lastPreId) {
                return i;
            }
        }
        return -1;
    }

    @SensorsDataInstrumented
    private void onEditClick(View v) {
        misReplace = true;
        onBackupList();
        mTempPosition = mPosition;
        isEditItem = true;
        lastPreId = -1;
        pauseVideo();
        mProgress = mEditorHandler.getCurrentPosition();
        setUI(2);
        EffectInfo item = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), mProgress, -1);
        if (item != null) {
            mSortAdapter.setSelect(((EffectsTag) item.getTag()).getEffectType());
            selectData = item.getFilterId();
            mHandler.removeMessages(SELECT_DATA);
            mHandler.sendEmptyMessageDelayed(SELECT_DATA, 500);
        }

        if (mChangeListener != null)
            mChangeListener.onSetUndoVisiable(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddClick(View v) {
        misReplace = false;
        onBackupList();
        onBtnAddClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The button text picks the action: the right text saves the pending item, and the add text
     * captures the position, opens the panel and clears the data check.
     */
    private void onBtnAddClick() {
        String title = mBtnAdd.getText().toString();
        if (title.equals(getString(R.string.right))) {
            save();
        } else if (title.equals(getString(R.string.add_effect))) {
            lastPreId = -1;
            pauseVideo();
            mProgress = mEditorHandler.getCurrentPosition();
            setUI(2);
            mDataAdapter.clearChecked();
            if (mChangeListener != null)
                mChangeListener.onSetUndoVisiable(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {

        onDelete();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With a time effect present, Delete removes only that time effect, whatever is selected, and
     * reloads the player from the current position.
     */
    private void onDelete() {
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            mTimeEffectItem.setType(EffectType.NONE);
            reloadEffect();
            mEffectHandler.updateEffectsReload(mArrEffectInfo, mEditorHandler.getCurrentPosition());
            reset();
        } else {
            // Uses mPosition if it is in range, else the added list's checked index; out-of-range
            // values do nothing. The effect's nId then finds the UI item to remove.
            int position = mPosition >= 0 && mPosition < mArrFilterEffectItem.size() ? mPosition : mAddAdapter.getChecked();
            if (position < 0 || position >= mArrFilterEffectItem.size())
                return;
            EffectInfo effect = mAddAdapter.getItem(position);
            EditUndoHandler.getInstance(getContext()).deleteEffect(effect);
            int nId = ((EffectsTag) effect.getTag()).getNId();
            for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                FilterEffectItem info = mArrFilterEffectItem.get(i);
                if (nId == info.getNId()) {
                    FilterEffectItem item = mArrFilterEffectItem.remove(i);
                    if (!mArrFilterEffectItemDeleted.contains(item))
                        mArrFilterEffectItemDeleted.add(item);
                    effectInfoEnd = -1;
                    reloadEffect();
                    mEffectHandler.updateEffects(mArrEffectInfo);
                    if (item != null) {
                        mThumbNailLine.removeById(item.getNId());
                        mCurrentInfo = null;
                        reset();
                    }
                    return;
                }
            }
            // If no UI item matched, MSG_FRESH runs 100 ms later to clear the selection and
            // redraw.
            effectInfoEnd = -1;
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
        }
    }

    /**
     * Order matters: rectangles are rebuilt from mArrEffectInfo first, then the added list, the
     * menu and finally the highlight at the timeline position.
     */
    private void reset() {
        prepareData();
        notifyAddAdapter();
        setUI(0);
        onNotify();
    }

    private void onNotify() {
        // Picks the topmost effect at the timeline position and selects its tag index in the added
        // list, or -1 when there is none.
        int progress = mThScroll.getProgress();
        int position = -1;
        EffectInfo item = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), progress, -1);
        if (item != null)
            position = ((EffectsTag) item.getTag()).getIndex();
        notifyAddAdapter(position);
        onScrollThumbHLightByHand(progress, position);
    }


    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // Commits the list to the host unless an item is pending, then tells the undo listener
        // something changed.
        if (mCurrentInfo != null)
            save();
        else {
            mEffectHandler.onEffectSure(mArrEffectInfo);
            mEditorHandler.seekTo(mEditorHandler.getCurrentPosition());
        }
        if (mChangeListener != null)
            mChangeListener.onChange();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing without a selection. In add mode the last UI item is taken as the one being
     * added; its end becomes the current position, or the full duration at playback end or when
     * start would be after end.
     */
    private void save() {
        if (mCurrentInfo == null)
            return;
        if (mIsAdd) {
            pauseVideo();
            float end;
            if (mLastIsComplete) {
                end = Utils.ms2s(mEditorHandler.getDuration());
            } else {
                end = Utils.ms2s(mEditorHandler.getCurrentPosition());
            }
            int index = mArrFilterEffectItem.size() - 1;
            if (index >= 0) {
                if (mCurrentInfo.getStartTime() > end)
                    end = Utils.ms2s(mEditorHandler.getDuration());
                mArrEffectInfo.get(index).setTimelineRange(mCurrentInfo.getStartTime(), end);
                mEffectHandler.updateEffects(mArrEffectInfo);
            }
            // 更新已有特效
            if (index >= 0) {
                FilterEffectItem last = mArrFilterEffectItem.get(index);
                last.setStartTime(mCurrentInfo.getStartTime());
                last.setEndTime(end);
                mThumbNailLine.update(last.getNId(), MiscUtils.s2ms(last.getStartTime()),
                        MiscUtils.s2ms(last.getEndTime()));
            }
            mThumbNailLine.setShowCurrentFalse();
            lastPreId = -1;
        }
        // Every path ends in mode 0 with the highlight recomputed from the timeline position.
        mCurrentInfo = null;
        setUI(0);
        onNotify();
    }

    // 放弃全部修改的提示框
    private void onShowAlert() {

        // Only the Sure button discards; Cancel just logs the tap and the dialog closes.
        SysAlertDialog.createAlertDialog(getActivity(),
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (DialogInterface dialog, int which) -> {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                mContext.getString(R.string.sure),
                (DialogInterface dialog, int which) -> {
                    onDiscardConfirmed(dialog, which);
                },
                false, null).show();
    }

    @SensorsDataInstrumented
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        if (mBarCallBack != null) {
            mBarCallBack.onTitleBar(true);
        }
        dialog.dismiss();
        mArrEffectInfo.clear();
        mArrEffectInfo.addAll(mBackupList);
        mEffectHandler.updateEffects(mArrEffectInfo);
        mLlAdd.setVisibility(View.GONE);
        mLlMenu.setVisibility(View.VISIBLE);
        isEditItem = false;
        isInstallEffects = false;
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void setProgressText(int progress) {
        setProgressText(progress, false);
    }

    /**
     * Negative progress shows as 0. change=true comes from scrolls of the added list, so the list
     * is not scrolled again. The list stays visible only when more than one item covers the
     * position.
     */
    private void setProgressText(int progress, boolean change) {
        if (progress < 0) progress = 0;
        mTvProgress.setText(DateTimeUtils.stringForMillisecondTime(progress, true, true));
        mThumbNailLine.setDuration(progress);
        int rv = mAddAdapter.setProgress(progress);
        if (rv != nLastRVPosition) {
            if (!change)
                scrollToPosition(rv, mRvAdded);
            nLastRVPosition = rv;
        }
        if (mAddAdapter.getProgresItem(progress) > 1)
            mRvAdded.setVisibility(View.VISIBLE);
        else
            mRvAdded.setVisibility(View.GONE);
    }

    @SensorsDataInstrumented
    private void onPlayClick(View view) {
        playOrPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Toggles according to the player's real state rather than the icon.
     */
    private void playOrPause() {
        if (mEditorHandler.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the icon changes here; the player is not touched.
        onPlayerPauseUI();
    }

    @Override
    public void onPlayerPauseUI() {
        if (mPlayState != null)
            mPlayState.setImageResource(R.drawable.vepub_btn_edit_play);
    }

    /**
     * A programmatic move that scrolls the added list and recomputes the highlight.
     */
    private void onScrollToUI(int progress) {
        onScrollToUI(progress, false);
        onScrollThumbHLight(progress);
    }

    /**
     * 时间轴滚动到指定位置
     */
    private void onScrollTo(int distance) {
        mThScroll.appScrollTo(distance, false);
    }

    private void onScrollThumbHLight(int progress) {
        onScrollThumbHLightByHand(progress, -1);
    }

    /**
     * Also updates the Add button. A topmost effect that differs from the last one re-checks the
     * list, selects its rectangle and sets drag mode; no effect clears the selection.
     */
    private void onScrollThumbHLightByHand(int progress, int position) {
        if (isScrollIngItem)
            return;
        mBtnAdd.setEnabled(!isCanAdd(progress));
        EffectInfo item = Utils.getTopItemByEffectList(mAddAdapter.getEffectList(), progress, position);
        if (item != null) {
            if (item.hashCode() != lastPreId) {
                mAddAdapter.setChecked(item);
                EffectsTag info = (EffectsTag) item.getTag();
                mPosition = info.getIndex();
                mThumbNailLine.editSub(info.getNId());
                setThumbState(item, info);
            }
            lastPreId = item.hashCode();
            mBtnEdit.setEnabled(true);
            mBtnDelete.setEnabled(true);
        } else {
            lastPreId = -1;
            mPosition = -1;
            onNoneEditUI();
        }
    }

    /**
     * Leaves no rectangle or list item selected and disables Edit and Delete.
     */
    private void onNoneEditUI() {
        mThumbNailLine.setShowCurrentFalse();
        mAddAdapter.setCheck(-1);
        mBtnDelete.setEnabled(false);
        mBtnEdit.setEnabled(false);

    }


    /**
     * 播放完毕
     */
    private void onScrollCompleted() {
        // Moves to the far end of the strip and shows the full duration with the play icon.
        int maxProgress = mDuration;
        onScrollTo((int) mThumbNailLine.getThumbWidth());
        setProgressText(maxProgress);
        mPlayState.setImageResource(R.drawable.vepub_edit_music_play);

    }

    /**
     * 时间特效和定格、转场不可拖动
     */
    private void setThumbState(EffectInfo info, EffectsTag tag) {
        // Time effects, freeze frames and transitions cannot be moved; every other effect can.
        // Both branches keep whole-item handling on.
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
     * UI
     *
     * @param mode 0 默认状态 1 选中已添加的特效 2 添加特效 3 菜单编辑状态
     */
    private void setUI(int mode) {
        // region status
        switch (mode) {
            case 0:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(true);
                }
                mBtnEdit.setEnabled(false);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                mBtnAdd.setText(getText(R.string.add_effect));
                break;
            case 1:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                mBtnEdit.setEnabled(true);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(true);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                break;
            case 2:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                if (!isCanAdd(mProgress, true))
                    return;
                mBtnEdit.setEnabled(true);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mLlMenu.setVisibility(View.GONE);
                mLlAdd.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (mBarCallBack != null) {
                    mBarCallBack.onTitleBar(false);
                }
                mBtnEdit.setEnabled(true);
                mBtnAdd.setVisibility(View.VISIBLE);
                mBtnDelete.setEnabled(false);
                mLlMenu.setVisibility(View.VISIBLE);
                mLlAdd.setVisibility(View.GONE);
                break;
        }
        //endregion
    }

    private void onScrollToUI(int progress, boolean isFromAddItem) {
        // While adding, the pending rectangle's end follows the cursor; position 0 is skipped.
        if (mCurrentInfo != null && mIsAdd && progress != 0) {
            mThumbNailLine.update(mCurrentInfo.getFilterId(), Utils.s2ms(mCurrentInfo.getStartTime()), progress);
        }
        onScrollTo(getScrollX(progress));
        setProgressText(progress, isFromAddItem);
    }

    /**
     * 检查当前位置是否可以添加特效（避开片头、片尾）
     */
    private boolean isCanAdd(int progress, boolean showToast) {
        int max = Math.max(0, progress);
        int themeHeader = TempVideoParams.getInstance().getThemeHeader();
        if (max < themeHeader) {
            if (showToast) {
                onToast(R.string.addeffects_video_head_failed);
            }
            return false;
        }
        int themeLast = TempVideoParams.getInstance().getThemeLast();
        int duration = mEditorHandler.getDuration() - 10 - themeLast - themeHeader;
        if (max > duration) {
            if (showToast) {
                onToast(R.string.addeffects_video_end_failed);
            }
            return false;
        }
        // Refuses the last stretch before the usable end, min(duration / 20, 500) ms long.
        if (max > themeHeader + duration - Math.min(duration / 20, 500)) {
            if (showToast) {
                onToast(R.string.addeffects_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * Pixels per millisecond times progress. Example: a 2000 px strip, 10000 ms and 2500 ms give
     * 500 px; without the strip, 0.
     */
    private int getScrollX(long progress) {
        return mThumbNailLine != null ? (int) (progress * (mThumbNailLine.getThumbWidth() / mDuration)) : 0;
    }

    private void pauseVideo() {
        // Pausing turns list-driven seeking back on.
        enableRVScroll = true;
        mEditorHandler.pause();
        onPlayerPauseUI();
    }

    private void playVideo() {
        // A selected, already-added item is deselected before playback; list-driven seeking is off
        // during playback.
        if (mCurrentInfo != null && !mIsAdd)
            save();
        enableRVScroll = false;
        mEditorHandler.start();
        mPlayState.setImageResource(R.drawable.vepub_btn_edit_pause);
    }

    private ISortApi getEffectTimeSort() {
        // Synthetic category named EFFECT_TIME; onSortItemClick recognises it by its last
        // position, not by its id.
        ISortApi item = new ISortApi();
        item.setId("555");
        item.setName(EFFECT_TIME);
        return item;
    }

    private void notifyAddAdapter() {
        notifyAddAdapter(-1);
    }

    private void notifyAddAdapter(int position) {
        // The added list is always rebuilt from mArrEffectInfo; the position chooses which entry
        // shows as checked.
        mAddAdapter.addAll(mArrEffectInfo, position);
    }

    /**
     * Builds the timeline rectangles in milliseconds from tagged entries and removes untagged
     * entries in place; i-- keeps the next element from being skipped after a removal.
     */
    private void prepareData() {
        ArrayList<SubInfo> arrSubtile = new ArrayList<>();
        for (int i = 0; i < mArrEffectInfo.size(); i++) {
            EffectInfo info = mArrEffectInfo.get(i);
            if (info.getTag() instanceof EffectsTag) {
                EffectsTag tag = (EffectsTag) info.getTag();
                arrSubtile.add(
                        new SubInfo(Utils.s2ms(info.getStartTime()), Utils.s2ms(info.getEndTime()), tag.getNId())
                );
            } else {
                mArrEffectInfo.remove(info);
                i--;
            }
        }
        if (mThumbNailLine != null) {
            mThumbNailLine.prepareData(arrSubtile);
        }
    }

    private void redoThumbNailLine(EffectInfo item) {
        // Puts an effect back into the player list, the UI list and the timeline for undo and
        // redo, using its stored times clamped to the video and its tag's nId.
        mArrEffectInfo.add(item);
        FilterEffectItem effectItem = getEffectItem(item);
        if (effectItem != null)
            mArrFilterEffectItem.add(effectItem);
        notifyAddAdapter();
        float start = item != null ? item.getStartTime() : Utils.ms2s(mEditorHandler.getCurrentPosition());
        float dur = Utils.ms2s(mEditorHandler.getDuration());
        if (start >= dur)
            start = 0;
        float end = item != null ? item.getEndTime() : 0;

        if (end > dur)
            end = dur;
        EffectsTag tag = (EffectsTag) item.getTag();
        mThumbNailLine.addRect(Utils.s2ms(start), Utils.s2ms(end), "", tag.getNId());
        lastPreId = -1;
    }

    /**
     * Converts one EffectInfo the same way initFilterEffect does; returns null for filter id -1 or
     * a non-EffectsTag tag.
     */
    private FilterEffectItem getEffectItem(EffectInfo item) {
        FilterEffectItem rs = null;
        float start = item.getStartTime();
        float end = item.getEndTime();
        if (item.getFilterId() != -1) {
            EffectFilterInfo temp = EffectManager.getInstance().getRegisterFilterInfo(item.getFilterId());
            int color;
            if (temp != null) {
                color = temp.getColor();
            } else {
                color = Color.RED;
            }
            Object arg = item.getTag();
            if (arg instanceof EffectsTag) {
                EffectsTag data = (EffectsTag) arg;
                FilterEffectItem info = null;
                if (start == end && start == 0)
                    info = new FilterEffectItem(item.getFilterId(), data.getUrl(), start, Utils.ms2s(mDuration), color, data.getNId());
                else
                    info = new FilterEffectItem(item.getFilterId(), data.getUrl(), start, end, color, data.getNId());
                info.setName(data.getName());
                info.setEffectType(data.getEffectType());
                info.setType(item.getEffectType());
                rs = info;
            }
        }
        return rs;
    }

    private void reloadEffect() {
        // Replaces the list reference, so after the first reload mArrEffectInfo is no longer the
        // host's list; callers must push it with updateEffects for the player to see it.
        mArrEffectInfo = mEffectFragmentModel.reloadEffect(
                mArrFilterEffectItem, mTimeEffectItem);
    }

    private void resetState() {
        // Run after the view exists, so the rectangles come from the loaded list before the menu
        // resets.
        prepareData();
        lastPreId = -1;
        setUI(0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Scroll events use the player position until the first scroll end; lastPreId 0 forces the
        // first highlight to apply.
        enableScrollListener = false;
        lastPreId = 0;
        mRoot = inflater.inflate(R.layout.vepub_fragment_effects, container, false);
        TAG = "EffectsFragment";
        // initView, then init, then pause, then capturing the position; the last three need
        // mEditorHandler from onAttach.
        initView();
        init();
        pauseVideo();
        mProgress = mEditorHandler.getCurrentPosition();
        mThScroll.setPreScrollX(getScrollX(mProgress));
        setProgressText(mProgress, false);
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the delayed refresh before the strip is recycled and set to null.
        mHandler.removeMessages(DELAY_REFRESH);
        if (mThumbNailLine != null) {
            mThumbNailLine.recycle(true);
            mThumbNailLine = null;
        }
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(DELAY_REFRESH);
        // Listeners are removed and every pending message dropped, so no callback reaches views
        // that are gone.
        mEditorHandler.unregisterEditorProgressListener(mEditorPreivewPositionListener);
        if (mScrollHandler != null) {
            mScrollHandler.unRegister();
        }
        super.onDestroyView();
        mThScroll.removeScrollListener(mThumbOnScrollListener);
        mThScroll.setViewTouchListener(null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getContext();
        // The host activity must implement IEffectHandler and VideoHandleListener, or the casts
        // throw; the editor handler is optional, and init returns to main without it.
        mEffectHandler = (IEffectHandler) context;
        mVideoHandleListener = (VideoHandleListener) getActivity();
        if (getActivity() instanceof IVideoEditorHandler)
            mEditorHandler = (IVideoEditorHandler) getActivity();
        Bundle arg = getArguments();
        String type = arg.getString(PARAM_TYPE_URL);
        // A blank type URL becomes null, which stops init from fetching categories.
        mTypeUrl = TextUtils.isEmpty(type) ? null : type.trim();
        mDataUrl = arg.getString(PARAM_DATE_URL);
        mEffectFragmentModel.init(getResources());
        EFFECT_TIME = mEffectFragmentModel.getEFFECT_TIME();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyAddAdapter();
        // Posting runs resetState after view creation finishes, once the added list is filled.
        mHandler.post(() -> resetState());
    }

    /**
     * Redo for entries of mode 6: a redone delete removes the effect again; a redone adjust
     * rebuilds the UI list from the undo handler and swaps the rectangle from the first id to the
     * second; a redone add puts the effect back.
     */
    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo reductionInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (reductionInfo == null)
            return;
        if (reductionInfo.getMode() == 6) {

            if (EditUndoHandler.getInstance(getContext()).isDelete(reductionInfo.getName())) {
                pauseVideo();
                onRemoveEffect((EffectInfo) reductionInfo.getObject());
            }
            if (EditUndoHandler.getInstance(getContext()).isAdjust(reductionInfo.getName())) {
                // For adjust entries the object is an int pair of nIds, read here in the order
                // removed, then added.
                mThumbNailLine.removeById(((int[]) reductionInfo.getObject())[0]);
                mArrFilterEffectItem.clear();
                for (EffectInfo item : EditUndoHandler.getInstance(getContext()).getEffectList()) {
                    FilterEffectItem info = getEffectItem(item);
                    if (info != null) {
                        mArrFilterEffectItem.add(info);
                        if (info.getNId() == ((int[]) reductionInfo.getObject())[1]) {
                            mThumbNailLine.addRect(Utils.s2ms(info.getStartTime()), Utils.s2ms(info.getEndTime()), "",
                                    ((int[]) reductionInfo.getObject())[1]);

                        }
                    }
                }
                reloadEffect();
                onNotify();
            }
            if (EditUndoHandler.getInstance(getContext()).isAdd(reductionInfo.getName())) {
                UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
                pauseVideo();
                redoThumbNailLine((EffectInfo) undoInfo.getObject());
            }
        }
    }

    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        if (undoInfo == null)
            return;
        if (undoInfo.getMode() == 6) {
            if (EditUndoHandler.getInstance(getContext()).isAdd(undoInfo.getName())) {
                undoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
                pauseVideo();
                onRemoveEffect((EffectInfo) undoInfo.getObject());
            }
            if (EditUndoHandler.getInstance(getContext()).isAdjust(undoInfo.getName())) {
                mThumbNailLine.removeById(((int[]) undoInfo.getObject())[1]);
                mArrFilterEffectItem.clear();
                for (EffectInfo item : EditUndoHandler.getInstance(getContext()).getEffectList()) {
                    FilterEffectItem info = getEffectItem(item);
                    if (info != null) {
                        mArrFilterEffectItem.add(info);
                        if (info.getNId() == ((int[]) undoInfo.getObject())[0]) {
                            mThumbNailLine.addRect(Utils.s2ms(info.getStartTime()), Utils.s2ms(info.getEndTime()), "",
                                    ((int[]) undoInfo.getObject())[0]);

                        }
                    }
                }
                reloadEffect();
                onNotify();
            }
            if (EditUndoHandler.getInstance(getContext()).isDelete(undoInfo.getName())) {
                pauseVideo();
                redoThumbNailLine((EffectInfo) undoInfo.getObject());
            }
        }
    }

    /**
     * Same removal steps as onDelete, but aimed at the given effect instead of the current
     * selection; an empty UI list does nothing.
     */
    private void onRemoveEffect(EffectInfo effect) {
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            mTimeEffectItem.setType(EffectType.NONE);
            reloadEffect();
            mEffectHandler.updateEffectsReload(mArrEffectInfo, mEditorHandler.getCurrentPosition());
            reset();
        } else {
            if (mArrFilterEffectItem.isEmpty())
                return;
            int nId = ((EffectsTag) effect.getTag()).getNId();
            for (int i = 0; i < mArrFilterEffectItem.size(); i++) {
                FilterEffectItem info = mArrFilterEffectItem.get(i);
                if (nId == info.getNId()) {
                    FilterEffectItem item = mArrFilterEffectItem.remove(i);
                    if (!mArrFilterEffectItemDeleted.contains(item))
                        mArrFilterEffectItemDeleted.add(item);
                    effectInfoEnd = -1;
                    reloadEffect();
                    mEffectHandler.updateEffects(mArrEffectInfo);
                    if (item != null) {
                        mThumbNailLine.removeById(item.getNId());
                        mCurrentInfo = null;
                        reset();
                    }
                    return;
                }
            }
            effectInfoEnd = -1;
            mHandler.removeMessages(MSG_FRESH);
            mHandler.sendEmptyMessageDelayed(MSG_FRESH, 100);
        }
    }

}
