/*
 * Android fragment for choosing scene transitions in a video editor. A presenter loads transition
 * categories from two URLs and reports them to onSuccess. The categories fill a horizontal
 * category strip with a "none" entry prepended, and the chosen category's items fill a second
 * strip. Each choice, random toggle, apply-to-all change or duration change builds a list of
 * Transition objects (one entry, or one per scene). reload stamps that list with the current
 * duration and passes it to the host's IEditPreviewHandler. The host should call setUrl,
 * setCurTransition and setSceneCount before onCreate reads those fields.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.IEditPreviewHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.TransitionAdapter;
import com.dalrivio.publik.database.TransitionData;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.TransitionInfo;
import com.dalrivio.publik.model.TransitionTagInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.TransitionModel;
import com.dalrivio.publik.mvp.persenter.TransitionPersenter;
import com.dalrivio.publik.mvp.view.ITransitionView;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.TransitionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements ITransitionView so the presenter can call back onSuccess with the loaded categories,
 * downSuccessed or downFailed after an item download, and showLoading.
 */
public class TransitionFragment extends BaseFragment implements
        ITransitionView<EffectTypeDataInfo<TransitionInfo>> {

    /**
     * Host activity cast in onAttach; every change is reported through it and it supplies the
     * editor used to build transitions.
     */
    private IEditPreviewHandler iEditPreviewHandler;
    /**
     * Category and item URLs handed to the presenter in onCreate; if either is empty, onCreateView
     * shows a URL error toast.
     */
    private String mTypeUrl;
    private String mUrl;
    private TransitionAdapter mTransitionAdapter;
    /**
     * Categories from onSuccess; null until loaded and cleared again in onDestroy, so handlers
     * check it before rebuilding.
     */
    private List<EffectTypeDataInfo<TransitionInfo>> mList = null;
    private ParallaxRecyclerView mRvTransition;
    private SeekBar mSbTransitionDuration;
    // 是否是第几段
    private int nSceneIndex = 0;
    /**
     * When true, reload emits mTransitionCount entries instead of one.
     */
    private boolean mApplyToAll = false;
    private boolean mIsRandom = false;
    private RecyclerView mRvSortTransition;
    private SortAdapter mSortAdapter;
    private String mType;
    private TextView mTvTransitionDuration;
    /**
     * Number of transitions to emit in apply-to-all mode, set by setSceneCount.
     */
    private int mTransitionCount = 1;
    /**
     * Current duration in seconds; mTempTransitionDuration keeps the value from onCreate so the
     * back button can restore it.
     */
    private float mTransitionDuration;
    private float mTempTransitionDuration;
    /**
     * Last clicked category position and item position, passed to TransitionManager.fixTransition;
     * sure and back reset both to -1.
     */
    private int mCheckID, mCheckPosition;
    /**
     * When false, onRandomClick only flips the flag, sets this back to true and returns without
     * rebuilding.
     */
    private boolean cbRandomFormUser = true;

    /**
     * Category position to preselect in the category strip. Because "none" is prepended at
     * position 0, the matching mList index is one less.
     */
    private int mTempCheckID = 1;
    private ExtTextView mBtnRandom;


    private final int MSG_DATA = 0x65;
    /**
     * Shows the category at index arg1. If that category has no items yet, it reposts itself with
     * the same index after 1000 ms, and keeps doing so until items appear or onDestroyView removes
     * the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DATA) {
                EffectTypeDataInfo child = mList.get(msg.arg1);
                mType = child.getType().getId();
                mSortAdapter.setCurrent(mType);
                if (child.getList() != null && child.getList().size() > 0) {
                    setData(child.getList());
                } else {
                    Message message = mHandler.obtainMessage(MSG_DATA, msg.arg1, msg.arg1);
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    private TransitionPersenter mPresenter;
    private TransitionModel mTransitionModel = new TransitionModel();
    private Transition mTransition;

    /**
     * Keeps the random button's selected look in step with mIsRandom.
     */
    private void changeRandomState() {
        mBtnRandom.setSelected(mIsRandom);
    }

    /**
     * Builds the "no transition" entry; its tag path is set to the localized title so it carries a
     * TransitionTagInfo like the other entries.
     */
    private Transition createNoneTransition() {
        Transition transition = new Transition(TransitionType.TRANSITION_NULL);
        transition.setTitle(getString(R.string.none));
        TransitionTagInfo tagInfo = new TransitionTagInfo();
        tagInfo.setPath(transition.getTitle());
        transition.setTag(tagInfo);
        return transition;
    }

    /**
     * With apply-to-all, each scene gets its own independent pick, so a count of 3 gives three
     * draws that may repeat. Otherwise it returns a single pick. prepareRandomList never returns
     * an empty list, so nextInt(size) always gets a positive bound.
     */
    private ArrayList<Transition> createRandomList() {
        ArrayList<Transition> transitionList = new ArrayList<>();
        List<TransitionInfo> list = prepareRandomList();
        final Random random = new Random();
        final int size = list.size();
        // 所有转场一样
        if (mApplyToAll) {
            for (int index = 0; index < mTransitionCount; ++index) {
                transitionList.add(initRandomItem(list.get(random.nextInt(size))));
            }
        } else {
            transitionList.add(initRandomItem(list.get(random.nextInt(size))));
        }
        return transitionList;
    }

    /**
     * Marks the tag as random so initViews can later read the random state back from the current
     * transition.
     */
    private Transition initRandomItem(TransitionInfo info) {
        Transition transition = TransitionManager.getInstance()
                .fixTransition(getContext(), info, iEditPreviewHandler.getEditor());// 转场
        if (transition.getTag() instanceof TransitionTagInfo) {
            ((TransitionTagInfo) transition.getTag()).setRandom(true);
        }
        return transition;
    }

    /**
     * Turns each category into an ISortApi and prepends the "none" entry, whose id is "0" and
     * whose two images are drawable ids written as strings. It then shows the default category.
     * For example, mTempCheckID 3 checks strip position 3 and loads mList index 2, which is the
     * same category. A value of 0 is clamped to index 0. Both onSuccess and onViewCreated call
     * this, so whichever runs once data and views exist fills the strips.
     */
    private void initTransitionTypeList() {
        if (mList != null && mList.size() > 0) {
            ArrayList<ISortApi> list = new ArrayList<>();
            for (int index = 0; index < mList.size(); index++) {
                EffectTypeDataInfo info = mList.get(index);
                TypeBean type = info.getType();
                ISortApi api = new ISortApi();
                api.setName(type.getName());
                api.setId(type.getId());
                api.setDataList(info.getList());
                list.add(api);
            }
            list.add(0, new ISortApi("0", Integer.toString(R.drawable.vepub_edit_none_p),
                    Integer.toString(R.drawable.vepub_edit_none_n)));
            mSortAdapter.addAll(list, mTempCheckID);
            int defaultIndex = mTempCheckID - 1;
            if (defaultIndex < 0) {
                defaultIndex = 0;
            }
            EffectTypeDataInfo info = mList.get(defaultIndex);
            mType = info.getType().getId();
            mSortAdapter.setCurrent(mType);
            setData(info.getList());
        }
    }

    private void initViews() {
        mRvSortTransition = $(R.id.sort_transition);
        mRvTransition = $(R.id.gridview_transition);
        mBtnRandom = $(R.id.btn_random);
        mTvTransitionDuration = $(R.id.tvTransitionDuration);
        mSbTransitionDuration = $(R.id.sbTransitionTime);
        // A loading dialog shows while item data is pending; setData cancels it.
        if (!TextUtils.isEmpty(mUrl)) {
            SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);
        }
        // Restores random mode from a previously applied random transition. onCreateView then sets
        // mIsRandom back to false after this call.
        if (mTransition != null && mTransition.getTag() instanceof TransitionTagInfo) {
            mIsRandom = ((TransitionTagInfo) mTransition.getTag()).isRandom();
        }
        changeRandomState();
        mBtnRandom.setOnClickListener(view -> onRandomClick(view));
        ((CheckBox) $(R.id.cbTransitionApplyToAll)).setOnCheckedChangeListener((buttonView, isChecked) -> onApplyToAllChanged(buttonView, isChecked));
        $(R.id.btnRight).setOnClickListener(view -> onSureClick(view));
        $(R.id.btnLeft).setOnClickListener(view -> onBackClick(view));
        mSbTransitionDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress linearly onto 0.1 to 2.0 seconds. With max 100 and progress
                    // 50: 0.1 + 0.5 × 1.9 = 1.05, shown as "1.05".
                    double d = MIN + ((progress + 0.0f) / seekBar.getMax() * SBAR_DU);
                    mTvTransitionDuration.setText(getString(R.string.long_s, mDecimalFormat.format(d)));
                    mTransitionDuration = (float) d;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The editor receives the duration only when the drag ends; while dragging, only
                // the label and the field change.
                iEditPreviewHandler.onTransitionDurationChanged(mTransitionDuration, mApplyToAll);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        String duration = mDecimalFormat.format(mTransitionDuration);
        mTvTransitionDuration.setText(getString(R.string.long_s, duration));
    }

    /**
     * Rules for matching a catalog item to a tag. Items with a core filter id other than -1 match
     * on local path or on the same filter id. Other items match when a non-empty name equals the
     * tag path, or when their type enum name equals the tag's builtin value.
     */
    private boolean isSameTransition(TransitionInfo info, TransitionTagInfo tagInfo) {
        if (info.getCoreFilterId() != -1) {
            if (TextUtils.equals(info.getLocalPath(), tagInfo.getPath())
                    || info.getCoreFilterId() == tagInfo.getCoreFilterId()) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(info.getName())
                    && TextUtils.equals(info.getName(), tagInfo.getPath())) {
                return true;
            }
            if (info.getType() != null
                    && TextUtils.equals(info.getType().name(), tagInfo.getBuiltin())) {
                return true;
            }
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBtnLeftClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Position -1 is ignored. Picking a concrete item always leaves random mode.
     */
    private void onTransitionItemClick(int position, Object bean) {
        if (position != -1) {
            mCheckPosition = position;
            mIsRandom = false;
            mBtnRandom.setSelected(mIsRandom);

            onItemClickImp(position);
            mSortAdapter.setCurrent(mType);
        }
    }

    private void onSortItemClick(int position, Object bean) {
        mCheckID = position;
        int index = -1;
        // Position 0 is the prepended "none" entry. It applies no transition at once and clears
        // the item highlight.
        if (position == 0) { // 选中的是无转场
            mIsRandom = false;
            mBtnRandom.setSelected(mIsRandom);

            transitionNone();
            reload();
            mTransitionAdapter.setChecked(-1);
        } else {
            // For other positions, bean is the category id. The category's items are shown with
            // the current transition highlighted if it belongs to this category, else with no
            // highlight (-1).
            mType = (String) bean;
            EffectTypeDataInfo data = getChild(mType);
            List<TransitionInfo> list = data.getList();
            if (mTransition != null && mTransition.getTag() instanceof TransitionTagInfo) {
                TransitionTagInfo tagInfo = (TransitionTagInfo) mTransition.getTag();
                index = getIndex(list, tagInfo);
            }
            mTransitionAdapter.updateData(list, index);
            mRvTransition.scrollToPosition(0);
        }
    }

    /**
     * Linear search by category id; returns null when no category has that id.
     */
    private EffectTypeDataInfo getChild(String type) {
        int size = mList.size();
        for (int i = 0; i < size; ++i) {
            EffectTypeDataInfo data = mList.get(i);
            if (data.getType().getId().equals(type)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns the first item that isSameTransition accepts, or -1 when none match or either input
     * is null.
     */
    private int getIndex(List<TransitionInfo> list, TransitionTagInfo tagInfo) {
        if (list == null || tagInfo == null) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (isSameTransition(list.get(i), tagInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Items with a null type are downloadable. They are built at once if the model knows the name
     * as built-in or the file is already on disk. Otherwise, with no network the user gets a
     * toast; with network a download starts. Both cases return null, so the click changes nothing
     * yet. A successful download re-enters through downSuccessed with the same position.
     */
    private Transition getTransition(int position) {
        TransitionInfo info = mTransitionAdapter.getItem(position);
        if (info == null) {
            return null;
        }
        if (info.getType() == null) {
            if (mTransitionModel.isBuiltIn(info.getName()) || info.isExistFile(getContext())) {
                return fixTransition(info);
            } else { // 需要下载
                if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                    onToast(R.string.please_check_network);
                    return null;
                }
                mPresenter.downTransition(getContext(), position, info);
                return null;
            }
        } else {
            return fixTransition(info);
        }
    }

    /**
     * Passes the remembered category and item positions along with the editor.
     */
    private Transition fixTransition(TransitionInfo info) {
        return TransitionManager.getInstance().fixTransition(getContext(), info,
                mCheckID, mCheckPosition, iEditPreviewHandler.getEditor());
    }

    /**
     * Only a transition that was built moves the highlight and is sent to the editor; null results
     * from pending downloads leave the selection unchanged.
     */
    private void onItemClickImp(int position) {
        Transition tran = getTransition(position);
        if (tran != null) {
            mTransition = tran;
            mTransitionAdapter.setChecked(position);
            reload();
        }
    }

    /**
     * Pools every category's items except downloadable ones not yet on disk. If nothing qualifies,
     * it adds a single null so the caller's random index stays valid.
     */
    private List<TransitionInfo> prepareRandomList() {
        List<TransitionInfo> list = new ArrayList<>();
        for (EffectTypeDataInfo<TransitionInfo> info : mList) {
            if (info.getList() != null && info.getList().size() > 0) {
                for (TransitionInfo tran : info.getList()) {
                    if (tran.getType() == null && !tran.isExistFile(getContext())) {
                        continue;
                    }
                    list.add(tran);
                }
            }
        }
        if (list.size() == 0) {
            list.add(null);
        }
        return list;
    }

    @Override
    public void downSuccessed(int position, TransitionInfo info) {
        onItemClickImp(position);
    }

    @Override
    public void downFailed(int position, int msg) {
        onToast(msg);
    }

    @Override
    public void showLoading() {
        SysAlertDialog.showLoadingDialog(mContext, R.string.isloading);
    }

    /**
     * Inverse of the seek bar mapping; the result is truncated. With max 100 and 1.0 s: 100 × 0.9
     * / 1.9 ≈ 47.37, giving progress 47.
     */
    private void updateDurationSeekBar() {
        int seekValue = (int) (mSbTransitionDuration.getMax() * (mTransitionDuration - MIN) / SBAR_DU);
        mSbTransitionDuration.setProgress(seekValue);
    }

    /**
     * Finds the category strip position and item index of the tagged transition. The scan starts
     * at 1 to skip the "none" entry. When nothing matches, it leaves category 1 and item -1.
     */
    private void readTransitionIndex(TransitionTagInfo tag) {
        nIndexSort = 1;// 基本控制在大于一
        nIndexList = -1;
        if (tag == null) {
            return;
        }
        List<ISortApi> list = mSortAdapter.getmISortApis();
        int size = list.size();
        for (int nIndex = 1; nIndex < size; ++nIndex) {
            List<TransitionInfo> dataList = list.get(nIndex).getDataList();
            int index = getIndex(dataList, tag);
            if (index >= 0) {
                nIndexSort = nIndex;
                nIndexList = index;
                break;
            }
        }
    }

    /**
     * Copy of the most recent random list, replaced on each random reload.
     */
    private ArrayList<Transition> mLastRandomList = new ArrayList<>();
    private int nIndexSort = 1;
    private int nIndexList = 0;

    /**
     * Single path that sends the current choice to the editor. Non-random mode replicates
     * mTransition, replacing null with "none". With apply-to-all and 4 scenes, the list holds the
     * same object four times, so the duration is set on one shared instance.
     */
    private void reload() {
        ArrayList<Transition> list;
        if (mIsRandom) {
            list = createRandomList();// 生成随机转场
        } else {
            list = new ArrayList<>();
            if (mTransition == null) {
                transitionNone();
            }
            if (mApplyToAll) {
                for (int i = 0; i < mTransitionCount; ++i) {
                    list.add(mTransition);
                }
            } else {
                list.add(mTransition);
            }
        }

        // Random entries can be null when the pool was empty, hence the check.
        for (Transition tran : list) {
            if (tran != null) {
                tran.setDuration(mTransitionDuration);
            }
        }
        if (mIsRandom) {
            mLastRandomList.clear();
            mLastRandomList.addAll(list);
        }
        if (list.size() > 0) {
            // Keeps the entry for this fragment's scene as current. In a list of 4 with
            // nSceneIndex 2 it takes index 2; with nSceneIndex 5 it falls back to index 0; a
            // one-element list always gives index 0.
            mTransition = list.size() > 1 ? list.size() > nSceneIndex ? list.get(nSceneIndex) : list.get(0) : list.get(0);//设置每个场景的转场
            if (mIsRandom && mTransition != null && mTransition.getTag() instanceof TransitionTagInfo) {
                // 选中随机
                int sortId = mSortAdapter.getChecked();
                TransitionTagInfo tagInfo = (TransitionTagInfo) mTransition.getTag();
                readTransitionIndex(tagInfo);

                // The item strip still shows the category that was displayed before. So the item
                // highlight moves only when that category is the one the random pick came from, or
                // when "none" was checked.
                mSortAdapter.setChecked(nIndexSort);
                if (sortId == nIndexSort || sortId == 0) {// 当左右两边相同时刷新右边的选中
                    mTransitionAdapter.setChecked(nIndexList);
                }
            }
        }
        // Sent even when the list came out of random mode, together with the apply-to-all flag.
        iEditPreviewHandler.onTransitionChanged(list, mApplyToAll);
    }

    /**
     * Shortest duration in seconds; SBAR_DU is the span added across the full seek bar, so the top
     * is 2.0 seconds.
     */
    private static final float MIN = 0.1F;
    private static final float SBAR_DU = 1.9F;
    /**
     * Formats durations with at least one integer digit and exactly two decimals, for example 1.0
     * as "1.00".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");

    /**
     * Shows a category's items with the current transition highlighted and scrolled into view, or
     * -1 when it is not in this category; also ends the loading dialog.
     */
    private void setData(List<TransitionInfo> list) {
        int index = -1;
        if (mTransition != null && mTransition.getTag() instanceof TransitionTagInfo) {
            TransitionTagInfo tagInfo = (TransitionTagInfo) mTransition.getTag();
            index = getIndex(list, tagInfo);
        }
        SysAlertDialog.cancelLoadingDialog();
        if (mTransitionAdapter != null) {
            mTransitionAdapter.updateData(list, index);
            mRvTransition.scrollToPosition(index);
        }
    }

    private void transitionNone() {
        mTransition = createNoneTransition();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context implements IEditPreviewHandler.
        iEditPreviewHandler = (IEditPreviewHandler) context;
    }

    /**
     * Cancels the session: the duration from onCreate goes back to the editor and the label, and
     * the remembered positions are reset before the host is told to go back.
     */
    public void onBtnLeftClick() {
        mTempCheckID = 1;
        mCheckID = -1;
        mCheckPosition = -1;
        iEditPreviewHandler.onTransitionDurationChanged(mTempTransitionDuration, mApplyToAll);
        mTvTransitionDuration.setText(getString(R.string.long_s, mDecimalFormat.format(mTempTransitionDuration)));
        iEditPreviewHandler.onBack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TAG is assigned before super.onCreate.
        TAG = "TransitionFragment";
        super.onCreate(savedInstanceState);
        TransitionData.getInstance().initilize(getContext());
        mPageName = getString(R.string.transition);
        if (mTransitionAdapter == null) {
            mTransitionAdapter = new TransitionAdapter(getContext());
        }
        // With no transition supplied by the host, starts from "none" at 1.0 second.
        if (mTransition == null) {
            mTransition = new Transition(TransitionType.TRANSITION_NULL);
            mTransition.setDuration(1.0f);
        }
        if (TextUtils.isEmpty(mTransition.getTitle())) {
            mTransition.setTitle(getString(R.string.none));
        }
        // Snapshot that onBtnLeftClick restores on cancel.
        mTempTransitionDuration = mTransitionDuration = mTransition.getDuration();
        mPresenter = new TransitionPersenter(getContext());
        mPresenter.attachView(this);
        // Loads asynchronously through the presenter; results arrive in onSuccess, downloads in
        // downSuccessed or downFailed.
        mPresenter.initData(mTypeUrl, mUrl);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_transition, container, false);
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mUrl)) {
            onToast(R.string.net_url_error);
            SysAlertDialog.cancelLoadingDialog();
        }
        initViews();
        // The current transition's stored sort id picks the category to preselect; 1 is used when
        // it has no TransitionTagInfo.
        Object tag = mTransition.getTag();
        if (tag instanceof TransitionTagInfo) {
            mTempCheckID = ((TransitionTagInfo) tag).getSortId();
        } else {
            mTempCheckID = 1;
        }
        mIsRandom = false;
        changeRandomState();
        ((CheckBox) $(R.id.cbTransitionApplyToAll)).setChecked(false);
        mRvTransition.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvTransition.setAdapter(mTransitionAdapter);


        // Pulling or pushing past either end of the item strip steps the category strip backwards
        // or forwards.
        mRvTransition.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPull() {
                mSortAdapter.loadUp();
            }

            @Override
            public void onPush() {
                mSortAdapter.loadDown();
            }

            @Override
            public void firstItem(int index) {

            }
        });

        mTransitionAdapter.setOnItemClickListener((position, object) -> onTransitionItemClick(position, object));
        mRvSortTransition.setLayoutManager(new WrapContentLinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false));
        // The category adapter is created after initViews and before initTransitionTypeList fills
        // it in onViewCreated.
        mSortAdapter = new SortAdapter();
        mRvSortTransition.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((position, object) -> onSortItemClick(position, object));
        return mRoot;
    }

    @SensorsDataInstrumented
    private void onApplyToAllChanged(CompoundButton buttonView, boolean isChecked) {
        // Waits for category data before rebuilding; otherwise only the flag changes and the next
        // reload uses it.
        mApplyToAll = isChecked;
        if (mList != null) {
            reload();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onRandomClick(View view) {
        // Toggles random mode. Turning it off falls back to "none"; turning it on draws a fresh
        // random list in reload.
        mIsRandom = !mIsRandom;
        if (!cbRandomFormUser) {
            cbRandomFormUser = true;
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Clears the item highlight; in random mode reload can set it again from the drawn
        // transition.
        mTransitionAdapter.setChecked(-1);

        changeRandomState();
        if (!mIsRandom) {
            transitionNone();
        }
        reload();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSureClick(View view) {
        mTempCheckID = 1;
        mCheckID = -1;
        mCheckPosition = -1;
        iEditPreviewHandler.onSure();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onDestroy() {
        mPresenter.detachView();
        mPresenter.recycle();
        mTransitionAdapter = null;
        super.onDestroy();
        TransitionData.getInstance().close();
        mPresenter = null;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending category retries so the handler does not reach adapters of a destroyed
        // view.
        mHandler.removeMessages(MSG_DATA);
        mPresenter.detachView();
        mPresenter.recycle();
    }

    @Override
    public void onSuccess(List<EffectTypeDataInfo<TransitionInfo>> list) {
        mList = list;
        initTransitionTypeList();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView detaches the presenter, so a rebuilt view takes it back here.
        mPresenter.attachView(this);
        initTransitionTypeList();
        mSbTransitionDuration.post(() -> updateDurationSeekBar());
    }

    /**
     * The scene index chooses which entry of a multi-entry list becomes current in reload. The
     * transition becomes the starting choice, and onCreate reads its duration and sort id.
     */
    public void setCurTransition(int nSceneIndex, Transition transition) {
        this.nSceneIndex = nSceneIndex;
        this.mTransition = transition;
    }

    /**
     * Scene count used to size the list in apply-to-all mode.
     */
    public void setSceneCount(int count) {
        this.mTransitionCount = count;
    }

    /**
     * Both URLs must be set before onCreate passes them to the presenter.
     */
    public void setUrl(String typeUrl, String url) {
        mTypeUrl = typeUrl;
        mUrl = url;
    }

}
