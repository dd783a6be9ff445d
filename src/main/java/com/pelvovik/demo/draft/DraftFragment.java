/*
 * Lists the editing SDK's saved drafts and lets the user open, preview, rename, export, back up or
 * delete them, reporting results to the hosting activity through DraftListener. initData reloads
 * mVideoInfoList from SdkEntryVEMulti and hands it to DraftAdapter. Adapter clicks and the popup
 * menu set mPosition and mCurrentDraft, which the action methods then read, so those fields must
 * be set before an action runs. Multiple-choice mode is shared between this class, the adapter and
 * the host. An export in flight is tracked by mExportListener, which blocks a second export and
 * lets back press cancel it.
 */
package com.pelvovik.demo.draft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.SelectDialog;
import com.pelvovik.utils.SysAlertDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DraftFragment extends BaseFragment {

    private DraftAdapter mAdapter;
    private LinearLayout mLlNoneDraft;
    private final List<IShortVideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Index into mVideoInfoList of the row last clicked or opened from the menu; onChangeName,
     * onExport and onMenuItemSelected read it instead of taking a position argument.
     */
    private int mPosition;
    private DraftListener mDraftListener;
    private SelectDialog mSelectDialog;
    private DraftRenameDialog mRenameDialog;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Draft that the next edit, single delete or rename acts on; when it is null, onEditDraft does
     * nothing.
     */
    private IShortVideoInfo mCurrentDraft = null;
    private boolean mMultipleChoice = false;
    private LoadingDialog mLoadingDialog;
    /**
     * Creates the loading dialog once and reuses it, so later calls only update its text. This
     * lets onExporting call it on every progress report without stacking dialogs.
     */
    protected void showLoading(String msg) {
        if (mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog.Builder(getContext())
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(msg);
    }
    protected void hideLoading(){
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Receives the SDK callbacks for one draft export and turns them into loading text, a host
     * notification or a toast.
     */
    private class ExportVideoListener implements ExportListener {

        private String mPath;
        /**
         * Returned from onExporting on every progress report; cancel() sets it to false, and
         * onBackPressed calls cancel() while an export is running.
         */
        private boolean mIsExport = true;

        @Override
        public void onExportStart() {
            DraftFragment.this.showLoading(getString(R.string.export_direct));

        }

        @Override
        public boolean onExporting(int mCurrentEncodingProgress, int mTotalDuration) {

            // Progress is shown as a percentage with one decimal; for example, 250 of 1000 gives
            // "25.0 %".
            DraftFragment.this.showLoading(getString(R.string.export)
                    + String.format(Locale.CHINA, "%.1f %%", 100 * (float) mCurrentEncodingProgress / mTotalDuration));

            return mIsExport;
        }

        @Override
        public void onExportEnd(int resultCode, int subResultCode, String msg) {

            DraftFragment.this.hideLoading();
            // Clearing the outer reference lets onExport start a new export and stops
            // onBackPressed from treating an export as still running.
            DraftFragment.this.mExportListener = null;

            // Any result at or above RESULT_SUCCESS hands the output path to the host. A cancel
            // result ends silently, and every other result shows a failure toast.
            if (resultCode >= BaseVirtual.RESULT_SUCCESS) {
                mDraftListener.onExport(mPath);
            } else if (resultCode != BaseVirtual.WHAT_EXPORT_CANCEL) {
                DraftFragment.this.onToast(getString(R.string.export_failed));
            }
        }

        void setPath(String pPath) {
            mPath = pPath;
        }

        public void cancel() {
            mIsExport = false;
        }
    }

    /**
     * Non-null only while an export is running; onExport refuses to start another until
     * onExportEnd or an InvalidArgumentException clears it.
     */
    private ExportVideoListener mExportListener;

    /**
     * Id of a draft to open right away; -1 means none, and onAttach replaces it with the value
     * stored in the arguments.
     */
    private int mCurrentId = -1;

    private static final String DRAFT_ID = "draft_id";

    /**
     * Example: newInstance(7) makes init open draft 7 for editing as soon as the view is created,
     * and then load the list.
     */
    public static DraftFragment newInstance(int id) {
        DraftFragment fragment = new DraftFragment();
        Bundle args = new Bundle();
        args.putInt(DRAFT_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        // Auto-opening runs before the list is loaded; if queryOne returns null, onEditDraft
        // returns without doing anything.
        if (mCurrentId > -1) {
            mCurrentDraft = SdkEntryVEMulti.queryOne(getContext(), mCurrentId);
            onEditDraft();
        }
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft;
    }

    @Override
    public void initView(View view) {
        RecyclerView mRecyclerView = $(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DraftAdapter(getContext(), 1, Glide.with(this));
        mAdapter.setListener(new DraftAdapter.OnDraftRecyclerListener() {
            @Override
            public void onClickMore(int position) {
                showMenuDialog(position);
            }

            @Override
            public void onClickEdit(int position, boolean isEditText) {
                mPosition = position;
                mCurrentDraft = mVideoInfoList.get(mPosition);
                onEditDraft();
            }

            @Override
            public void onClickPlay(int position) {
                mPosition = position;
                mCurrentDraft = mVideoInfoList.get(mPosition);
                SdkEntryVEMulti.draftPreview(getActivity(),mCurrentDraft.getId());
            }

            @Override
            public void onClickMultiple() {
                mMultipleChoice = true;
                mAdapter.setMultipleChoice(mMultipleChoice);
            }

            @Override
            public void onClickChoice() {
                List<String> mList = mAdapter.getChoicePosition();
                mDraftListener.onMultiple(mList.size() > 0);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mLlNoneDraft = $(R.id.ll_none_draft);
        mRefreshLayout = $(R.id.swipe);
        // Pull-to-refresh reloads the whole list; initData also stops the refresh spinner.
        mRefreshLayout.setOnRefreshListener(
                DraftFragment.this::initData
        );
    }

    /**
     * Replaces mVideoInfoList with the SDK's current drafts; a null or empty result leaves it
     * empty and shows the empty-state view. The early return covers a call made before initView
     * has built the adapter: the list is still filled, but no view is touched.
     */
    private void initData() {
        mVideoInfoList.clear();
        List<IShortVideoInfo> mList = SdkEntryVEMulti.getDraftList(getContext());
        if (mList != null && mList.size() > 0) {
            mVideoInfoList.addAll(mList);
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.addData(mVideoInfoList);
        mRefreshLayout.setRefreshing(false);
        if (mVideoInfoList.size() <= 0) {
            mLlNoneDraft.setVisibility(View.VISIBLE);
        } else {
            mLlNoneDraft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement DraftListener; otherwise this cast throws
        // ClassCastException on attach.
        mDraftListener = (DraftListener) context;

        Bundle args = getArguments();
        if (args != null) {
            mCurrentId = args.getInt(DRAFT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // init runs on every view creation, so the draft id taken from the arguments is opened
        // again each time the view is recreated.
        init();

        return mRoot;
    }

    /**
     * The adapter returns positions as strings, which are parsed as indexes into mVideoInfoList.
     * With nothing selected, the call only leaves multiple-choice mode; otherwise the chosen
     * drafts go to the host and the mode ends.
     */
    public void onClickBackup() {
        List<String> mList = mAdapter.getChoicePosition();
        if (mList.size() <= 0) {
            mMultipleChoice = false;
            multipleChoice();
            return;
        }
        ArrayList<IShortVideoInfo> mBackupList = new ArrayList<>();
        for (String index : mList) {
            mBackupList.add(mVideoInfoList.get(Integer.parseInt(index)));
        }
        mDraftListener.onBackupList(mBackupList);
        cancelMultiple();

    }

    public void onClickDelete() {
        // Bulk delete asks for confirmation first. Only the delete button runs
        // onMultipleDeleteConfirm; the cancel button just closes the dialog.
        Dialog mDelDraftTipsDialog = SysAlertDialog.createAlertDialog(getContext(),
                getString(R.string.dialog_tips),
                getString(R.string.vemultitrack_draft_dialog_title_choice),
                getString(R.string.vemultitrack_cancel),
                R.color.confirm_exits,
                (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                getString(R.string.del),
                R.color.cancel,
                this::onMultipleDeleteConfirm,
                false, null);
        mDelDraftTipsDialog.setCanceledOnTouchOutside(true);
        mDelDraftTipsDialog.show();
    }

    /**
     * Opens the local draft sharing the given UBid and prefers one not yet uploaded. Example: with
     * matches A (uploaded) then B (not uploaded), A is taken first, B replaces it, and the loop
     * breaks at B. If every match is uploaded, the first one is used; with no match, mCurrentDraft
     * stays null and nothing opens.
     */
    public void onClickEdit(IShortVideoInfo mInfo) {
        if (mInfo.getUBid() == null)
            return;
        mCurrentDraft = null;
        for (IShortVideoInfo mShortVideoInfo : mVideoInfoList) {
            if (!mInfo.getUBid().equals(mShortVideoInfo.getUBid()))
                continue;
            if (mCurrentDraft == null) {
                mCurrentDraft = mShortVideoInfo;
            } else if (!mShortVideoInfo.isUpload()) {
                mCurrentDraft = mShortVideoInfo;
            }

            if (!mCurrentDraft.isUpload())
                break;
        }
        onEditDraft();
    }

    public void cancelMultiple() {
        mMultipleChoice = false;
        multipleChoice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 is the one onEditDraft passes to the SDK. A non-empty "edit_result"
        // path is forwarded as an export and returns without reloading; every other result
        // refreshes both the host and the list.
        if (resultCode == Activity.RESULT_OK&&requestCode==500&&data!=null) {
            String pPath=data.getStringExtra("edit_result");
            if (!TextUtils.isEmpty(pPath)){
                if (mDraftListener != null) {
                    mDraftListener.onExport(pPath);
                }
                return;

            }
        }
        if (mDraftListener != null) {
            mDraftListener.onRefresh();
        }
        onRefreshData();
    }
    public void onRefreshData() {
        // 编辑草稿 保存刷新
        initData();
    }

    @Override
    public int onBackPressed() {
        // Back press first leaves multiple-choice mode, then cancels a running export, and only
        // when neither applies falls through to the base behaviour. The first two cases return 0
        // instead of the base result.
        if (mMultipleChoice) {
            mMultipleChoice = false;
            multipleChoice();
            return 0;
        }
        if (mExportListener != null) {
            mExportListener.cancel();
            return 0;
        }
        return super.onBackPressed();
    }

    private void onAlertDelete() {
        // Single-draft delete uses the same prompt as bulk delete, but confirming deletes
        // mCurrentDraft, which showMenuDialog set.
        Dialog mDelDraftTipsDialog = SysAlertDialog.createAlertDialog(getContext(),
                getString(R.string.dialog_tips),
                getString(R.string.vemultitrack_draft_dialog_title_choice),
                getString(R.string.vemultitrack_cancel), R.color.confirm_exits, (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                getString(R.string.del), R.color.cancel, this::onDeleteConfirm, false, null);
        mDelDraftTipsDialog.setCanceledOnTouchOutside(true);
        mDelDraftTipsDialog.show();
    }

    @SensorsDataInstrumented
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        onDeleteShortImp(mCurrentDraft);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onMultipleDeleteConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        mMultipleChoice = false;
        multipleChoice();
        showLoading(getString(R.string.loading));
        for (String index : mAdapter.getChoicePosition()) {
            IShortVideoInfo mInfo = mVideoInfoList.get(Integer.parseInt(index));
            if (!SdkEntryVEMulti.deleteDraft(getContext(), mInfo)) {
                onToast(getString(R.string.vemultitrack_delete_failed));
                break;
            }
        }
        initData();
        hideLoading();
        mDraftListener.onRefresh();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onChangeName() {
        // The dialog's listener renames through mCurrentDraft. If updateNameDraft returns false,
        // the dialog stays open so the user can try again.
        mCurrentDraft = mVideoInfoList.get(mPosition);
        mRenameDialog = new DraftRenameDialog.Builder(getContext())
                .setName(mCurrentDraft.getName())
                .setListener(new DraftRenameDialog.OnClickRenameListener() {
                    @Override
                    public void changeName(String newName) {
                        if (SdkEntryVEMulti.updateNameDraft(newName, mCurrentDraft)) {
                            mAdapter.notifyDataSetChanged();
                            mRenameDialog.dismiss();
                        }
                    }

                    @Override
                    public void cancel() {
                        mRenameDialog.dismiss();
                    }
                })
                .create();

        mRenameDialog.show();
    }

    private void onToast(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
    }

    private void onExport() {
        // The listener is stored before the SDK call, so a second tap during the export hits this
        // guard. The returned output path is attached afterwards for onExportEnd to pass on.
        if (mExportListener != null) {
            return;
        }
        IShortVideoInfo info = mVideoInfoList.get(mPosition);
        mExportListener = new ExportVideoListener();
        try {
            String path = SdkEntryVEMulti.onExportDraft(getContext(),
                    info, mExportListener, false);
            mExportListener.setPath(path);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            onToast(e.getMessage());
            mExportListener = null;
        }

    }

    private void onEditDraft() {
        // A draft that needs upgrading is upgraded on a pool thread behind the loading dialog, and
        // onEnd calls this method again so the draft is re-checked and then opened. Otherwise the
        // editor opens with request code 500 and the SDK's deluxe UI flag; a false return shows an
        // "Error" toast.
        if (mCurrentDraft == null) return;
        if (mCurrentDraft.isUpgrade()) {

            showLoading(getString(R.string.loading));
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    mCurrentDraft.onUpgrade();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    hideLoading();
                    onEditDraft();
                }
            });

            return;
        }
        boolean deluxe = SdkEntryVEMulti.getSdkService().getUIConfig().isDeluxe();
        if (!SdkEntryVEMulti.onEditDraft(getContext(), mCurrentDraft, deluxe, 500)) {

            onToast("Error");
        }
    }

    private void onDeleteShortImp(IShortVideoInfo mInfo) {
        // The toast reports success or failure, and the list and the host are refreshed in both
        // cases.
        boolean mIsDeleted = SdkEntryVEMulti.deleteDraft(getContext(), mInfo);
        Toast.makeText(getContext(),
                getString(mIsDeleted ? R.string.vemultitrack_delete_success : R.string.vemultitrack_delete_failed),
                Toast.LENGTH_SHORT).show();
        initData();
        mDraftListener.onRefresh();
    }

    private void showMenuDialog(int position) {
        // Out-of-range positions are ignored. Options are added in a fixed order (backup, export,
        // edit, rename, delete), and onMenuItemSelected maps indexes 0 to 4 onto that order, so
        // the two must change together.
        if (position < 0 || position >= mVideoInfoList.size()) return;
        this.mPosition = position;
        mCurrentDraft = mVideoInfoList.get(mPosition);

        ArrayList<SelectDialog.SelectOption> mOptions = new ArrayList<>();
        Drawable up = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_upload);
        if (up != null) {
            // Each icon gets bounds at its intrinsic size; a missing drawable stays null and its
            // option is still added.
            up.setBounds(0, 0, up.getIntrinsicWidth(), up.getIntrinsicHeight());
        }
        mOptions.add(new SelectDialog.SelectOption(getString(R.string.vemultitrack_backup), up));
        Drawable ex = ContextCompat.getDrawable(getContext(), R.drawable.ic_draft_menu_export);
        if (ex != null) {
            ex.setBounds(0, 0, ex.getIntrinsicWidth(), ex.getIntrinsicHeight());
        }
        mOptions.add(new SelectDialog.SelectOption(getString(R.string.export), ex));
        Drawable go = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_go);
        if (go != null) {
            go.setBounds(0, 0, go.getIntrinsicWidth(), go.getIntrinsicHeight());
        }
        mOptions.add(new SelectDialog.SelectOption(getString(R.string.edit_menu_edit_level_2), go));
        Drawable rf = ContextCompat.getDrawable(getContext(), R.drawable.ic_draft_menu_rename);
        if (rf != null) {
            rf.setBounds(0, 0, rf.getIntrinsicWidth(), rf.getIntrinsicHeight());
        }
        mOptions.add(new SelectDialog.SelectOption(getString(R.string.vemultitrack_rename), rf));
        Drawable de = ContextCompat.getDrawable(getContext(), R.drawable.ic_delete_n);
        if (de != null) {
            de.setBounds(0, 0, de.getIntrinsicWidth(), de.getIntrinsicHeight());
        }
        mOptions.add(new SelectDialog.SelectOption(getString(R.string.edit_menu_delete), de));
        mSelectDialog = new SelectDialog.Builder(getContext())
                .setOption(mOptions)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setListener(
                        this::onMenuItemSelected
                )
                .create();

        mSelectDialog.show();
    }

    private void onMenuItemSelected(int index) {
        mSelectDialog.dismiss();
        // mCurrentDraft is re-read from mPosition before any action runs. Backup reuses the bulk
        // path by selecting only this row in the adapter and then calling onClickBackup.
        mCurrentDraft = mVideoInfoList.get(mPosition);
        if (index == 0) {
            //备份
            ArrayList<String> mList = new ArrayList<>();
            mList.add(String.valueOf(mPosition));
            mAdapter.setChoicePosition(mList);
            onClickBackup();
        } else if (index == 1) {
            //导出
            onExport();
        } else if (index == 2) {
            //再次编辑
            onEditDraft();
        } else if (index == 3) {
            //重命名
            onChangeName();
        } else if (index == 4) {
            //删除
            onAlertDelete();
        }
    }

    /**
     * Every exit from multiple-choice mode goes through here and tells both the host and the
     * adapter. Entering the mode in onClickMultiple updates only the adapter; the host learns
     * about selections through onClickChoice.
     */
    private void multipleChoice() {
        mDraftListener.onMultiple(mMultipleChoice);
        mAdapter.setMultipleChoice(mMultipleChoice);
    }

}
