/*
 * Shows a vertical, page-by-page list of template previews starting at a given position and plays
 * each page's video with GSYVideoManager. The template list and start position come from intent
 * extras, and the screen finishes at once when the list is empty or missing. Tapping a preview
 * downloads the template if it is not stored yet. Otherwise TemplateManager checks the local
 * template, and the screen then opens the book editor, the media picker or TemplateUseActivity. A
 * successful edit result is passed back with setResult and the screen finishes, so it bubbles up
 * through TemplateActivity.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.TemplateDetailAdapter;
import com.lannovo.uisdk.Interface.OnViewPagerListener;
import com.pelvovik.manager.TemplateManager;
import com.lannovo.uisdk.layoutmanager.LinearManager;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.IntentUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 模板详情
 */

public class TemplateDetailActivity extends BaseActivity {
    /**
     * Preview list copied from the intent; the adapter is filled from it in initView.
     */
    private final ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
    private static final String PARAM_DATA = "param_data";
    private static final String PARAM_POSITION = "param_ae_position";
    private static final int CODE_MEDIA_SELECT = 300;
    private static final int CODE_EDIT = 301;
    private TemplateDetailAdapter mDetailAdapter;
    /**
     * Slots of the checked template that need media; its size is the minimum count a picker result
     * must return.
     */
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();//模板媒体列表
    private RecyclerView mRvDetail;
    /**
     * Start page from the intent, defaulting to 0; used both to scroll and to start the first
     * video.
     */
    private int mPosition;
    private static final String DELUXE = "deluxe";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // The screen counts as tall when width/height is below 0.5625 (9/16); for example
        // 1080x2340 gives 0.46, so fullscreen is skipped, while 1080x1920 gives exactly 0.5625 and
        // goes on to the virtual bar check.
        boolean isHasNavigation = metrics.widthPixels / (metrics.heightPixels + 0.f) < 0.5625f;

        if (!isHasNavigation) {
            if (CoreUtils.checkDeviceVirtualBar(this)) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.activity_template_detail_vemulti);
        Intent intent = getIntent();
        ArrayList<TemplateShowInfo> data = intent.getParcelableArrayListExtra(PARAM_DATA);
        mPosition = intent.getIntExtra(PARAM_POSITION, 0);
        // A missing or empty list leaves nothing to show, so the screen closes before initView.
        if (data == null || data.size() == 0) {
            finish();
        } else {
            mAEInfoList.addAll(data);
            initView();
        }
    }

    private void initView() {
        $(R.id.btnClose_export).setOnClickListener(this::onCloseClick);
        $(R.id.btnExport).setVisibility(View.GONE);
        mRvDetail = $(R.id.rv_detail);
        LinearManager linearLayoutManager = new LinearManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            // Set on every page release, whatever the direction, so the next onPageSelected starts
            // playback once and then clears it; a selection without a prior release does nothing.
            boolean isNext = false;

            @Override
            public void onPageRelease(boolean isNext, int position) {
                this.isNext = true;
                GSYVideoManager.instance().stop();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (isNext) {
                    // A different page starts its own player through a holder wrapped around the
                    // found view; the same page only resumes the shared player.
                    if (position != GSYVideoManager.instance().getPlayPosition()) {
                        View view = linearLayoutManager.findViewByPosition(position);
                        if (view != null) {
                            TemplateDetailAdapter.DetailHolder holder = new TemplateDetailAdapter.DetailHolder(view);
                            holder.mPlayerView.startPlayLogic();
                        }
                    } else {
                        GSYVideoManager.instance().start();
                    }
                    runOnUiThread(() -> {
                        setAdapterChecked(position);
                    });
                    isNext = false;
                }

            }

            private void setAdapterChecked(int position) {
                mDetailAdapter.setChecked(position);
            }
        });
        mRvDetail.setLayoutManager(linearLayoutManager);
        mDetailAdapter = new TemplateDetailAdapter(this, com.bumptech.glide.Glide.with(this));
        mDetailAdapter.setListener(new TemplateDetailAdapter.OnDetailListener() {
            @Override
            public void onClickItem(int position, TemplateShowInfo aeInfoVo) {
                // A stored template goes on to media selection; one that is not stored yet starts
                // its download in the adapter instead.
                if (aeInfoVo.isExists()) {
                    onSelectMedia(aeInfoVo);
                } else {
                    mDetailAdapter.startDown(position);
                }
            }

            @Override
            public void onShare(String localPath) {
                if (!TextUtils.isEmpty(localPath)) {
                    // A "content" string is shared as a Uri and anything else as a File path; an
                    // empty path shows a loading-error toast.
                    if (localPath.startsWith("content")) {
                        IntentUtils.shareVideo(TemplateDetailActivity.this, Uri.parse(localPath), getString(R.string.app_name));
                    } else {
                        IntentUtils.shareVideo(TemplateDetailActivity.this, new File(localPath), getString(R.string.app_name));
                    }
                } else {
                    onToast(getString(R.string.loading_error));
                }
            }
        });
        mRvDetail.setAdapter(mDetailAdapter);
        // The list scrolls to the start page before the data is added, and playback waits for a
        // post so the layout has placed the page's view; before that, findViewByPosition would
        // return null.
        mRvDetail.scrollToPosition(mPosition);
        mDetailAdapter.addStyles(mAEInfoList);
        mRvDetail.post(() -> {
            playCurrentItem(linearLayoutManager);
        });

    }

    /**
     * Starts the player of the page at mPosition when its view exists; if it does not, nothing
     * plays until the first page change.
     */
    private void playCurrentItem(LinearManager lm) {
        View view = lm.findViewByPosition(mPosition);
        if (view != null) {
            TemplateDetailAdapter.DetailHolder holder = new TemplateDetailAdapter.DetailHolder(view);
            holder.mPlayerView.startPlayLogic();
        }
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 选取媒体
     *
     * @param vo vemultitrack_template信息
     */
    public void onSelectMedia(TemplateShowInfo vo) {
        if (vo == null) {
            return;
        }
        // The result comes back through a callback; the next step depends on whether the template
        // at the local path checks out.
        TemplateManager.getInstance().setLocalPath(vo.getLocalPath(), (checked) -> onLocalPathChecked(checked));

    }

    private void onLocalPathChecked(boolean checked) {
        if (checked) {
            if (TemplateManager.getInstance().isBook()) {
                BookVideoActivity.newInstance(this, CODE_EDIT);
            } else {
                mReplaceMediaList.clear();
                mReplaceMediaList.addAll(TemplateManager.getInstance().getReplaceMediaList());
                // The picker is skipped when the template has no slots or media was already picked
                // before opening templates.
                if (mReplaceMediaList.size() > 0 && !TemplateManager.getInstance().hasPickedMedia()) {
                    int videoNum = 0, imageNum = 0, mediaNum = 0;
                    for (ReplaceMedia replaceMedia : mReplaceMediaList) {
                        LockingType lockingType = replaceMedia.getLockingType();
                        if (lockingType == LockingType.LockingImage) {
                            imageNum++;
                        } else if (lockingType == LockingType.LockingVideo) {
                            videoNum++;
                        } else {
                            mediaNum++;
                        }
                    }
                    // The picker mode depends on slot types: 1 when every slot is locked to video,
                    // 2 when every slot is locked to images, 0 otherwise; for example 2 video
                    // slots and 1 image slot give 0.
                    if (videoNum > 0 && imageNum == 0 && mediaNum == 0) {
                        SelectMediaActivity.templateEdit(this, 1, mReplaceMediaList, CODE_MEDIA_SELECT);
                    } else if (videoNum == 0 && imageNum > 0 && mediaNum == 0) {
                        SelectMediaActivity.templateEdit(this, 2, mReplaceMediaList, CODE_MEDIA_SELECT);
                    } else {
                        SelectMediaActivity.templateEdit(this, 0, mReplaceMediaList, CODE_MEDIA_SELECT);
                    }
                } else {
                    // A template with no replaceable media, or whose slots the picked media filled, goes
                    // straight to editing.
                    onEdit();
                }
            }
        } else {
            onToast(getString(R.string.error_parsing));
        }
    }


    /**
     * The context must be an Activity, since it is cast to one to start this screen for a result.
     */
    public static void newInstance(Context context, ArrayList<TemplateShowInfo> aeInfoVos, int position, boolean isDeluxe, int requestCode) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_DATA, aeInfoVos);
        intent.putExtra(DELUXE, isDeluxe);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }

    /**
     * 模板制作
     */
    private void onEdit() {
        TemplateUseActivity.newInstance(this, CODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MEDIA_SELECT) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ReplaceMedia> replaces = data.getParcelableArrayListExtra("extra_media_list");
                // Editing starts only when the picker returns at least one media per slot; a
                // shorter or missing list leaves the user on this screen.
                if (replaces != null && replaces.size() >= mReplaceMediaList.size()) {
                    TemplateManager.getInstance().setMediaList(replaces);
                    onEdit();
                }


            }
        } else if (requestCode == CODE_EDIT) {
            // A successful edit result is passed to the caller unchanged and this screen closes
            // with a fade.
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All player instances and the adapter's resources are released when the screen is
        // destroyed.
        GSYVideoManager.releaseAllVideos();
        if (mDetailAdapter != null) mDetailAdapter.release();
    }

    @Override
    public void onBackPressed() {
        // If the player handles the back press, for example by leaving full screen, the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

}
