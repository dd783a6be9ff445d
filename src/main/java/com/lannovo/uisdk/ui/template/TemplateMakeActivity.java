/*
 * Turns the draft currently being edited into a shareable template in two steps. Step one shows
 * the preview with a track strip and a track-detail list, where each replaceable media can have
 * its locking type chosen and tracks can be grouped. Step two shows a form for name, description
 * and category, plus a list of groups built from the view model's template info, and then hands
 * everything to the view model for processing. The draft object, the view model's LiveData
 * (replace-media list, track tags, picture and text counts, loading state) and the visibility of
 * mSvInfo are shared by every step. onCreate wires the views first and only then calls
 * mModel.init, which fills the LiveData the adapters render.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.PEAPI;
import com.lannovo.bean.SortBean;
import com.lannovo.bean.template.LockingType;
import com.lannovo.bean.template.ReplaceType;
import com.lannovo.ui.dialog.LoadingDialog;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BasePlayerActivity;
import com.lannovo.uisdk.bean.image.IImage;
import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateInfo;
import com.lannovo.uisdk.bean.template.bean.TemplateMedia;
import com.lannovo.uisdk.bean.template.bean.TemplatePip;
import com.lannovo.uisdk.bean.template.bean.TemplateScenes;
import com.lannovo.uisdk.bean.template.bean.TemplateWordExt;
import com.lannovo.uisdk.bean.template.group.GroupFragment;
import com.lannovo.uisdk.bean.template.group.GroupInfo;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.data.vm.template.TemplateMakeActivityVM;
import com.lannovo.uisdk.edit.DraftManager;
import com.lannovo.uisdk.export.DataManager;
import com.lannovo.uisdk.layoutmanager.WrapContentLinearLayoutManager;
import com.lannovo.uisdk.listener.OnItemClickListener;
import com.lannovo.uisdk.ui.template.adapter.GroupAdapter;
import com.lannovo.uisdk.ui.template.adapter.TrackAdapter;
import com.lannovo.uisdk.ui.template.adapter.TrackInfoAdapter;
import com.lannovo.uisdk.ui.template.adapter.UploadAdapter;
import com.lannovo.uisdk.util.helper.ProportionUtil;
import com.lannovo.uisdk.widget.Select2Dialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alvaza.VirtualImage;
import com.alvaza.VirtualImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.PEImageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Which step is active is never stored separately: mSvInfo being VISIBLE means the info form (step
 * two) is showing, and the next/export button, back handling and onNext all branch on that.
 */
public class TemplateMakeActivity extends BasePlayerActivity {
    /**
     * In the code below these limits only supply the second number of the counter text built from
     * R.string.edit_num; nothing here cuts the input to that length.
     */
    private static final int MAX_NAME_NUM = 14;
    private static final int MAX_DESCRIPTION_NUM = 60;
    private EditText mEtName, mEtDescription;
    private TextView mTvNameNum, mTvDescriptionNum;
    private TextView mTvUpload, mBtnExport;
    private UploadAdapter mUploadAdapter;
    /**
     * Category view model, used only to load the category list shown in the upload dialog;
     * template processing goes through mModel instead.
     */
    private TemplateActivityVM model;
    private VirtualIImageInfo mVirtualImageInfo;
    private TrackAdapter mTrackAdapter;
    private ScrollView mSvInfo;
    private RecyclerView mRvTrackInfo;
    private TrackInfoAdapter mTrackInfoAdapter;
    private EditText mEditType;
    private Select2Dialog mTypeDialog;
    private TemplateMakeActivityVM mModel;
    private TextView mTvMediaInfo;
    private LoadingDialog mLoadingDialog;
    /**
     * Read once by value when GroupAdapter and TrackInfoAdapter are built, so changing it later
     * has no effect on those adapters; it also switches on the extra group checks in onGroupClick
     * and onNext and is passed to mModel.next.
     */
    private boolean mTemplateWriteGroup = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_template_make_layout);
        IImage info = PEAPI.getInstance().getShortImageInfo();
        // Without a current image there is no draft to turn into a template, so the activity
        // closes before touching any view.
        if (info == null) {
            finish();
            return;
        }
        mVirtualImageInfo = DraftManager.getInstance().queryOne(info.getId());
        mVirtualImageInfo.restoreData(this);
        // mVirtualImage and mVirtualImageView are not declared in this class; they are fields
        // inherited from BasePlayerActivity.
        mVirtualImage = new VirtualImage();
        mVirtualImageView = $(R.id.mVirtualImageView);
        mSvInfo = $(R.id.sv_info);
        // Routed through onBackPressed so the toolbar back button follows the same step logic as
        // the system back key.
        $(R.id.btnLeft).setOnClickListener(this::onBackButtonClick);
        mBtnExport = $(R.id.btnRight);
        mBtnExport.setText(R.string.lannovo_next);
        mBtnExport.setOnClickListener(this::onNextOrExportClick);
        RecyclerView rvGroup = $(R.id.rv_group);
        mGroupAdapter = new GroupAdapter(this, mTemplateWriteGroup);
        rvGroup.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvGroup.setAdapter(mGroupAdapter);
        // initView also creates the category view model and starts loading categories.
        initView();
        mTvMediaInfo = $(R.id.media_info);

        // Observers are registered before initTrack calls mModel.init, and their handlers write
        // into adapters that initTrackView creates, so those two calls must stay after this block.
        mModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(TemplateMakeActivityVM.class);
        mModel.getPictureNum().observe(this, this::onPicResult);
        mModel.getTextNum().observe(this, this::onTextResult);
        mModel.getTempLoading().observe(this, this::onLoading);
        mModel.getHideLoading().observe(this, this::onHideLoading);
        mModel.getListMutableLiveData().observe(this, this::onReplaceMediaList);
        mModel.getLiveTrackList().observe(this, this::onTrackList);
        build();
        initTrackView();
        initTrack();
    }

    private void initTrack() {
        // Counters are reset here and then overwritten by onPicResult and onTextResult when the
        // view model publishes them; showTemplateInfo prints whatever values they hold at that
        // moment.
        mPictureNum = mTextNum = 0;
        mModel.init(mVirtualImageInfo);
    }

    private void initTrackView() {
        mTvGroup = $(R.id.btn_group);
        mTvGroup.setOnClickListener(this::onGroupClick);
        $(R.id.btn_group_cancel).setOnClickListener(this::onGroupCancelClick);
        RecyclerView rvTrack = $(R.id.rv_track);
        mTrackAdapter = new TrackAdapter();
        mTrackAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
            /**
             * 移动到指定位置
             */
            private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
                // 第一个可见位置
                int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
                // 最后一个可见位置
                int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));

                if (position < firstItem) {
                    // 如果跳转位置firstItem 之前(滑出屏幕的情况)，就smoothScrollToPosition可以直接跳转，
                    mRecyclerView.smoothScrollToPosition(position);
                } else if (position <= lastItem) {
                    // 跳转位置在firstItem 之后，lastItem 之间（显示在当前屏幕），smoothScrollBy来滑动到指定位置
                    int movePosition = position - firstItem;
                    // Guards getChildAt against an index outside the attached children; scrolling
                    // by the child's top aligns that row with the top of the list, e.g. a child at
                    // top 240 scrolls the list up by 240 pixels.
                    if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(movePosition).getTop();
                        mRecyclerView.smoothScrollBy(0, top);
                    }
                } else {
                    // 如果要跳转的位置在lastItem 之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                    mRecyclerView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onItemClick(int index, String item) {
                // Maps the clicked track tag to its row in the track-detail list; any result of
                // zero or less scrolls to the very top.
                int i = mTrackInfoAdapter.getPosition(item);
                if (i > 0) {
                    // When the clicked tag is one of the last two in the track list the target is
                    // shifted one row further, e.g. with 5 tags and index 3, 5 - 3 = 2, so row i +
                    // 1 is used.
                    if (mModel.getLiveTrackList().getValue().size() - index <= 2) {
                        smoothMoveToPosition(mRvTrackInfo, i + 1);
                    } else {
                        smoothMoveToPosition(mRvTrackInfo, i);
                    }
                } else {
                    smoothMoveToPosition(mRvTrackInfo, 0);
                }
            }
        });
        rvTrack.setAdapter(mTrackAdapter);
        mRvTrackInfo = $(R.id.rv_track_info);
        mTrackInfoAdapter = new TrackInfoAdapter(this, mTemplateWriteGroup, Glide.with(this));
        mTrackInfoAdapter.setListener(new TrackInfoAdapter.TrackInfoListener() {
            // Shared by both popups: each onGroup or onLimit call replaces it, and setType
            // dismisses whichever popup was created last.
            PopupWindow popupWindow;

            @Override
            public void onGroup(View view, int pos) {
                View contentView = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.lannovo_track_popup_group, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);
                contentView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
                    // Cancelling dissolves the group at this row in the adapter and closes the
                    // popup in one tap.
                    mTrackInfoAdapter.cancelGroup(pos);
                    popupWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Lowering the whole window's alpha to 0.6 dims the screen behind the popup; the
                // dismiss listener restores 1.0, so every path that closes the popup also undims.
                Window window = TemplateMakeActivity.this.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.6f;
                window.setAttributes(lp);
                popupWindow.setOnDismissListener(this::onGroupPopupDismiss);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // The computed position is nudged 20 pixels right and 20 dp up before showing; the
                // horizontal offset is raw pixels while the vertical one is density scaled.
                int[] pos1 = calculatePopWindowPos(view, contentView);
                pos1[0] += 20;
                pos1[1] -= CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos1[0], pos1[1]);
            }

            @Override
            public void onLimit(View view, ReplaceMedia limitType, int pos) {
                View contentView = LayoutInflater.from(TemplateMakeActivity.this).inflate(R.layout.lannovo_track_popup_limit, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setClippingEnabled(false);
                RadioButton rbNone = contentView.findViewById(R.id.rb_none);
                RadioButton rbPicture = contentView.findViewById(R.id.rb_picture);
                RadioButton rbVideo = contentView.findViewById(R.id.rb_video);
                // The radio matching the current locking type is checked before any listener is
                // attached, so this preselection does not call setType; any type other than image
                // or video shows as none.
                if (limitType.getLockingType() == LockingType.LockingImage) {
                    rbPicture.setChecked(true);
                } else if (limitType.getLockingType() == LockingType.LockingVideo) {
                    rbVideo.setChecked(true);
                } else {
                    rbNone.setChecked(true);
                }
                rbNone.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Checking one button also unchecks the previous one and fires its listener
                    // with false, so only the newly checked button updates the adapter and
                    // dismisses the popup.
                    if (isChecked) {
                        setType(LockingType.LockingNone, pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                rbPicture.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setType(LockingType.LockingImage, pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                rbVideo.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setType(LockingType.LockingVideo, pos);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                popupWindow.setAnimationStyle(R.style.vemultitrack_popup);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = TemplateMakeActivity.this.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.6f;
                window.setAttributes(lp);
                popupWindow.setOnDismissListener(this::onLimitPopupDismiss);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                int[] pos1 = calculatePopWindowPos(view, contentView);
                pos1[0] += 20;
                pos1[1] -= CoreUtils.dip2px(TemplateMakeActivity.this, 20);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos1[0], pos1[1]);
            }

            private void setType(LockingType type, int pos) {
                mTrackInfoAdapter.setLimitType(type, pos);
                popupWindow.dismiss();
            }

            private void onLimitPopupDismiss() {
                Window window = TemplateMakeActivity.this.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }

            /**
             * 获取PopupWindow显示位置
             *
             * @param view        anchor View
             * @param contentView PopupWindow contentView.
             * @return xOff and yOff
             */
            private int[] calculatePopWindowPos(final View view, final View contentView) {
                // Returns absolute screen coordinates for showAtLocation: the popup is placed at
                // the anchor's top-left unless it would run off the right or bottom edge.
                final int[] windowPos = new int[2];
                final int[] anchorLocation = new int[2];
                view.getLocationOnScreen(anchorLocation);
                final int anchorHeight = view.getHeight();
                final int screenHeight = CoreUtils.getMetrics().heightPixels;
                final int screenWidth = CoreUtils.getMetrics().widthPixels;
                // The content view is measured before it is shown so its width and height are
                // known in advance.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                final int windowHeight = contentView.getMeasuredHeight();
                final int windowWidth = contentView.getMeasuredWidth();
                // Example: screen width 1080, anchor x 900, popup width 300; 1080 - 900 = 180 <
                // 300, so x becomes 900 - 300 = 600 and the popup opens to the left of the anchor.
                final boolean isNeedShowUp = (screenWidth - anchorLocation[0] < windowWidth);
                if (isNeedShowUp) {
                    windowPos[0] = anchorLocation[0] - windowWidth;
                } else {
                    windowPos[0] = anchorLocation[0];
                }

                // Example: screen height 1920, anchor y 1700, anchor height 100, popup height 200;
                // 1920 - 1700 - 100 = 120 < 200, so y becomes 1700 - 200 = 1500 and the popup sits
                // above the anchor.
                final boolean isNeedShowLeft = (screenHeight - anchorLocation[1] - anchorHeight < windowHeight);
                if (isNeedShowLeft) {
                    windowPos[1] = anchorLocation[1] - windowHeight;
                } else {
                    windowPos[1] = anchorLocation[1];
                }
                return windowPos;
            }

            private void onGroupPopupDismiss() {
                Window window = TemplateMakeActivity.this.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        mRvTrackInfo.setAdapter(mTrackInfoAdapter);
    }

    private void initView() {
        mEtName = $(R.id.et_name);
        mEtDescription = $(R.id.et_description);
        mTvNameNum = $(R.id.tv_name_num);
        mTvDescriptionNum = $(R.id.tv_description_num);
        // Both counters start at zero characters before any text is typed.
        mTvNameNum.setText(getString(R.string.edit_num, 0, MAX_NAME_NUM));
        mTvDescriptionNum.setText(getString(R.string.edit_num, 0, MAX_DESCRIPTION_NUM));

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = 0;
                // A null or empty Editable counts as 0, otherwise the count is the string length,
                // e.g. "abc" shows 3.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    num = s.toString().length();
                }
                mTvNameNum.setText(getString(R.string.edit_num, num, MAX_NAME_NUM));
            }
        });
        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = 0;
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    num = s.toString().length();
                }
                mTvDescriptionNum.setText(getString(R.string.edit_num, num, MAX_DESCRIPTION_NUM));
            }
        });
        mTvUpload = $(R.id.species);
        mEditType = $(R.id.et_type);
        mUploadAdapter = new UploadAdapter();
        // Any open category dialog is closed first; the item with id "-1" is the "new type" entry
        // appended in onSort, and choosing it reveals the free-text field with the keyboard and
        // cursor at the end, while any other item hides that field.
        mUploadAdapter.setOnItemClickListener((OnItemClickListener<SortBean>) (pos, item) -> {
            if (mTypeDialog != null) {
                mTypeDialog.dismiss();
            }
            mTvUpload.setText(item.getName());
            boolean select = "-1".equals(item.getId());
            mEditType.setVisibility(select ? View.VISIBLE : View.GONE);
            if (select) {
                showInput(mEditType);
                Editable text = mEditType.getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditType.setSelection(text.length());
                }
            }
        });
        mTvUpload.setOnClickListener(this::onUploadClick);
        // The category list arrives asynchronously through onSortResult.
        model = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(TemplateActivityVM.class);
        model.getSortData().observe(this, this::onSortResult);
        model.loadSort();
    }

    /**
     * Copies the received categories and always appends the "-1" entry last, then labels the
     * picker with the first entry, e.g. [A, B] becomes [A, B, new type] labelled A, while null or
     * empty becomes [new type] with the free-text field shown.
     */
    private void onSort(List<SortBean> sort) {
        ArrayList<SortBean> sortList = new ArrayList<>();
        if (sort != null && sort.size() > 0) {
            sortList.addAll(sort);
        }
        if (sortList.size() <= 0) {
            mEditType.setVisibility(View.VISIBLE);
        }
        SortBean sortBean = new SortBean("-1", getString(R.string.lannovo_new_type));
        sortList.add(sortBean);
        mTvUpload.setText(sortList.get(0).getName());
        mUploadAdapter.addData(sortList);
    }

    private void showInput(EditText et) {
        // Focusable flags are set before requesting focus so the field can take focus and receive
        // the soft keyboard.
        if (null == et) return;
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputUtls.showInput(et);
    }

    private void onGroupCancelClick(View view) {
        // Leaves group mode without calling groupSure, so whatever was picked in group mode is not
        // confirmed.
        mTrackInfoAdapter.setGroup(false);
        mTvGroup.setText(getString(R.string.lannovo_group));
        $(R.id.btn_group_cancel).setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onGroupClick(View view) {
        // The same button enters group mode and, once in it, confirms the grouping.
        if (mTrackInfoAdapter.isGroup()) {
            // With group writing enabled an unreasonable grouping shows a toast and stays in group
            // mode.
            if (mTemplateWriteGroup && !mTrackInfoAdapter.isGroupReasonable()) {
                onToast(getString(R.string.lannovo_group_prompt_1));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // When groupSure reports false the screen stays in group mode so the user can adjust
            // the selection.
            if (mTrackInfoAdapter.groupSure()) {
                mTrackInfoAdapter.setGroup(false);
                mTvGroup.setText(getString(R.string.lannovo_group));
                $(R.id.btn_group_cancel).setVisibility(View.GONE);
            }
        } else {
            mTrackInfoAdapter.setGroup(true);
            mTvGroup.setText(getString(R.string.lannovo_sure));
            $(R.id.btn_group_cancel).setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean mExportIng = false;

    /**
     * The checked category's name is used unless nothing is checked or it is the "-1" entry; then
     * the free-text field is used, e.g. choosing "new type" and typing "Travel" exports "Travel".
     */
    private void onExport() {
        String name = mEtName.getText().toString();
        String description = mEtDescription.getText().toString();
        SortBean item = mUploadAdapter.getCheckItem();
        String species = null;
        if (item != null && !"-1".equals(item.getId())) {
            species = item.getName();
        }
        if (TextUtils.isEmpty(species)) {
            species = mEditType.getText().toString();
        }
        // The preview's current width and height are passed along; progress and completion come
        // back through the loading LiveData observed in onCreate.
        mModel.processTemplate(mVirtualImageInfo, mVirtualImageView.getPreviewWidth(), mVirtualImageView.getPreviewHeight(), name, description, species);
    }

    private int mPictureNum = 0, mTextNum = 0;

    private void onNext() {
        mBtnExport.setText(R.string.export_template);
        boolean isLocking = true;
        // isLocking stays true only if every element that has a media object is locked; elements
        // without a media object do not affect it, so a list with no media at all also ends in the
        // locking toast.
        for (ReplaceMedia element : mModel.getListMutableLiveData().getValue()) {
            PEImageObject object = element.getMediaObject();
            if (object != null) {
                if (!element.isLocking()) {
                    isLocking = false;
                }
                ImageOb data = (ImageOb) object.getTag();
            }
            // With group writing enabled, any picture-in-picture element with no positive group
            // stops at the first offending element with a toast.
            if (mTemplateWriteGroup && element.getMediaType() == ReplaceType.TypePip && element.getGroup() <= 0) {
                onToast(getString(R.string.lannovo_group_prompt_2));
                return;
            }
        }
        if (isLocking) {
            onToast(getString(R.string.lannovo_error_locking));
            return;
        }
        // Switching to the form happens only while step one is showing, so a repeated call does
        // not rebuild the group list.
        if (mSvInfo.getVisibility() == View.GONE) {
            mSvInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.step1).setVisibility(View.GONE);
            showTemplateInfo();
        }
    }

    private void showTemplateInfo() {
        mTvMediaInfo.setText(getString(R.string.lannovo_media_info_num, mPictureNum, mTextNum));
        mBtnExport.setText(getString(R.string.export_template));
        // The template info is read from the view model right after next() runs, and the groups
        // below are built from whatever value it holds at that point.
        mModel.next(mVirtualImageInfo, mTemplateWriteGroup, mTrackInfoAdapter.getList());
        // Cleared before rebuilding so that returning to step one and pressing next again does not
        // duplicate groups in the list.
        mGroupInfoList.clear();
        TemplateInfo info = mModel.getTemplateInfoMutableLiveData().getValue();
        List<TemplateScenes> scenesList = info.getScenesList();
        List<TemplatePip> pipList = info.getPipList();
        List<TemplateWordExt> wordExtList = info.getWordExtList();
        // Highest group id over scenes and picture-in-picture items; with none it stays 0, so
        // group 0 is always scanned.
        int group_id = 0;
        for (TemplateScenes element : scenesList) {
            if (group_id < element.groupId) {
                group_id = element.groupId;
            }
        }

        for (TemplatePip element : pipList) {
            if (group_id < element.groupId) {
                group_id = element.groupId;
            }
        }

        // For each group id, scenes are walked in order while s accumulates the trimmed duration
        // of every unlocked scene of any group, so fragments carry positions on the whole
        // timeline, e.g. an unlocked scene of length 3 in group 0 followed by a scene of length 3
        // in group 1 gives group 1 the fragment 3 to 6.
        for (int i = 0; i <= group_id; i++) {
            float s = 0.0f;
            int first = 0;
            GroupInfo info1 = new GroupInfo(i);
            boolean isSceneFragment = false;
            for (TemplateScenes element : scenesList) {
                // Only the first media of each scene is used; a null media or a locked one is
                // skipped and does not advance s.
                TemplateMedia media = element.getMediaList().get(0);
                if (media != null) {
                    if (media.replaceType == LockingType.Locking) {
                        continue;
                    }
                    float e = media.trimTimeEnd - media.trimTimeStart;
                    if (i == element.groupId) {
                        List<String> identifierList = new ArrayList<>();
                        List<String> wordList = new ArrayList<>();
                        for (TemplatePip element1 : pipList) {
                            if (i == element1.groupId) {
                                // Picture-in-picture items of the same group whose start falls in
                                // the half-open range [s, s + e) are attached to this scene's
                                // fragment.
                                if (element1.timelineFrom >= s && element1.timelineFrom < (s + e)) {
                                    identifierList.add(element1.identifier);
                                }
                            }
                        }
                        // Word items are matched by start time only, whatever their group, and
                        // their groupId is overwritten with i, which changes the template info
                        // objects themselves.
                        for (TemplateWordExt element1 : wordExtList) {
                            if (element1.timelineFrom >= s && element1.timelineFrom < (s + e)) {
                                element1.groupId = i;
                                wordList.add(element1.identifier);

                            }
                        }
                        GroupFragment fragment = new GroupFragment(s, s + e, media.path, element.identifier, identifierList, wordList);
                        // Among scene fragments the first one of each group above 0 is the
                        // default; group 0 gets no default from scenes.
                        fragment.setDefaultFragment(i > 0 && first == 0);
                        info1.addFragment(fragment);
                        isSceneFragment = true;
                        first++;
                    }
                    s += e;
                }

            }
            // Picture-in-picture items form fragments of their own only when the group has no
            // unlocked scene; here the first fragment is the default even for group 0.
            if (!isSceneFragment) {
                for (TemplatePip element : pipList) {
                    if (i == element.groupId) {
                        if (element.media.replaceType == LockingType.Locking) {
                            continue;
                        }
                        List<String> identifierList = new ArrayList<>();
                        List<String> wordList = new ArrayList<>();
                        identifierList.add(element.identifier);
                        for (TemplateWordExt element1 : wordExtList) {
                            if (element1.timelineFrom >= element.timelineFrom && element1.timelineFrom < element.timelineTo) {
                                element1.groupId = i;
                                wordList.add(element1.identifier);
                            }
                        }
                        GroupFragment fragment = new GroupFragment(element.timelineFrom, element.timelineTo, element.media.path, null, identifierList, wordList);
                        fragment.setDefaultFragment(first == 0);
                        info1.addFragment(fragment);
                        first++;
                    }
                }
            }
            // Groups that end up with no fragments are left out, so ids in the list can have gaps.
            if (info1.fragmentList.size() > 0) {
                mGroupInfoList.add(info1);
            }
        }
        mGroupAdapter.addAll(mGroupInfoList);
    }

    private void onNextOrExportClick(View view) {
        // Step two exports, step one validates and moves to step two.
        if (mSvInfo.getVisibility() == View.VISIBLE) {
            onExport();
        } else {
            onNext();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPicResult(Integer num) {
        mPictureNum = num;
    }

    private void onReplaceMediaList(List<ReplaceMedia> list) {
        mTrackInfoAdapter.addStyles(list);
    }

    private GroupAdapter mGroupAdapter;
    private TextView mTvGroup;
    private final ArrayList<GroupInfo> mGroupInfoList = new ArrayList<>();

    @Override
    public void reload(VirtualImage vi) {
        // The loaded data goes into mVirtualImage; its return value is used as the preview aspect
        // ratio, and 0 falls back to the aspect of the scene's media from ProportionUtil.
        vi.reset();
        float preview = DataManager.loadData(mVirtualImage, mVirtualImageInfo);
        if (preview == 0) {
            preview = ProportionUtil.getPlayerAsp(mVirtualImageInfo.getScene().getPEImageObject());
        }
        mVirtualImageView.setPreviewAspectRatio(preview);
        mVirtualImageView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // When mExportIng is set, a back press only clears it and changes nothing on screen.
        if (mExportIng) {
            mExportIng = false;
        } else if (mSvInfo.getVisibility() == View.VISIBLE) {
            findViewById(R.id.step1).setVisibility(View.VISIBLE);
            mSvInfo.setVisibility(View.GONE);
            mBtnExport.setText(getString(R.string.lannovo_next));
        } else {
            finish();
        }
    }

    private void onUploadClick(View v) {
        // The dialog is built once and reuses mUploadAdapter, so later category updates show
        // without rebuilding it.
        if (mTypeDialog == null) {
            mTypeDialog = new Select2Dialog.Builder(this).setCancelable(true).setTitle(getString(R.string.upload_species)).setCanceledOnTouchOutside(true).setAdapter(mUploadAdapter).create();
        }
        // A result of 0 is treated as no network, matching onSortResult, and then the dialog is
        // simply not shown.
        if (CoreUtils.checkNetworkInfo(this) != 0) {
            mTypeDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 隐藏 加载信息
     *
     * @param success 是 成功
     */
    private void onHideLoading(Boolean success) {
        Log.e(TAG, "onHideLoading: " + success);
        hideLoading();
        // Only success sets RESULT_OK and closes the activity; a failure just hides the dialog and
        // leaves the user on the form.
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void hideLoading() {
        final Dialog dialog = mLoadingDialog;
        if (dialog != null && dialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void onLoading(String message) {
        showLoading(message);
    }

    private void showLoading(String message) {
        Log.e(TAG, "showLoading: " + message);
        // Created lazily and not cancelable by back or outside touch, so the user waits for the
        // view model to report the end; later calls reuse it and only update the message.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(TemplateMakeActivity.this).setCancelable(false).setCanceledOnTouchOutside(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setMessage(message);
    }

    /**
     * 处理分类数据
     */
    private void onSortResult(List<SortBean> list) {
        // An empty or missing list while offline leaves the picker empty and only changes its
        // label to "new type" with the network hint; online, an empty result still goes to onSort
        // as null so the "new type" entry is added.
        if (list == null || list.size() == 0) {
            if (CoreUtils.checkNetworkInfo(TemplateMakeActivity.this) == 0) {
                mTvUpload.setText(getString(R.string.lannovo_new_type) + "(" + getString(R.string.lannovo_please_check_network) + ")");
                return;
            }
            list = null;
        }
        onSort(list);
    }

    private void onTextResult(Integer integer) {
        mTextNum = integer;
    }

    private void onTrackList(List<String> list) {
        // Tags shown in the top track strip; their positions are the index values passed to
        // onItemClick.
        mTrackAdapter.addStyles(list);
    }
}
