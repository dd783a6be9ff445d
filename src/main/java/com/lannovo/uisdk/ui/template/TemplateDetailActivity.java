/*
 * Shows template previews from the launching intent as a vertically paged list, opened at a given
 * position, and drives the use of a chosen template. Tapping an item downloads it, or, once it
 * exists locally, parses its local path into a TemplateData. On success, its replaceable media go
 * to an optional album-picking launcher, and the picked result, or null when there are no media,
 * is wrapped with that TemplateData for the template-use launcher. A non-empty string from that
 * step is returned to the caller as "edit_result" before finishing.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.api.ActivityResultContract.TemplateUseContract;
import com.lannovo.bean.template.RReplaceMedia;
import com.lannovo.uisdk.Interface.OnViewPagerListener;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.bean.template.TemplateShowInfo;
import com.lannovo.uisdk.internal.SdkEntryHandler;
import com.lannovo.uisdk.layoutmanager.LinearManager;
import com.lannovo.uisdk.ui.template.adapter.TemplateDetailAdapter;
import com.lannovo.uisdk.ui.template.helper.TemplateData;
import com.lannovo.uisdk.ui.template.helper.TemplateImp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class TemplateDetailActivity extends BaseActivity {

    private static final String PARAM_POSITION = "param_ae_position";
    private static final String PARAM_DATA = "param_data";
    private final ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();
    private RecyclerView mRvDetail;
    private TemplateDetailAdapter mDetailAdapter;
    private int mPosition;
    private TemplateData manager;
    private ActivityResultLauncher<ArrayList<RReplaceMedia>> mAlbumTemplateLauncher;
    private ActivityResultLauncher<TemplateImp> templateUseLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = CoreUtils.getMetrics();
        // The 0.0f forces float division, since int division would give 0; 1080x1920 gives exactly
        // 0.5625 and qualifies, while 1080x2340 gives about 0.46 and keeps the window unchanged.
        if (metrics.widthPixels / (metrics.heightPixels + 0.0f) >= 0.5625F) {
            if (CoreUtils.checkDeviceVirtualBar(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.lannovo_activity_template_detail);
        Intent intent = getIntent();
        ArrayList<TemplateShowInfo> list = intent.getParcelableArrayListExtra(PARAM_DATA);
        int position = intent.getIntExtra(PARAM_POSITION, 0);

        // Returning here skips launcher registration and initView, so nothing else in the activity
        // runs.
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        mPosition = position;
        // When the SDK supplies no album contract, mAlbumTemplateLauncher stays null and
        // onLocalPathResult launches nothing for templates that have replaceable media.
        ActivityResultContract albumTemplateContract = SdkEntryHandler.getInstance().getAlbumTemplateContract();
        if (albumTemplateContract != null) {
            mAlbumTemplateLauncher = registerForActivityResult(albumTemplateContract,
                    result -> launchTemplateUse((ArrayList) result));
        }
        // Both launchers are registered in onCreate because registerForActivityResult must be
        // called before the activity is started.
        templateUseLauncher = registerForActivityResult(new TemplateUseContract(),
                result -> onResult(result));
        mAEInfoList.addAll(list);

        initView();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        $(R.id.btnLeft)
                .setOnClickListener(this::onBackClick);
        $(R.id.btnRight)
                .setVisibility(View.GONE);
        $(R.id.tvTitle).setVisibility(View.GONE);


        mRvDetail = findViewById(R.id.rv_detail);
        LinearManager linearManager = new LinearManager(this, LinearLayoutManager.VERTICAL, false);
        linearManager.setOnViewPagerListener(new OnViewPagerListener() {
            // onPageRelease sets this flag and onPageSelected consumes it, so the adapter's
            // checked item changes only after a page has been released; the parameter of the same
            // name is ignored because the assignment uses this.isNext.
            boolean isNext = false;

            @Override
            public void onPageRelease(boolean isNext, int position) {
                this.isNext = true;
            }

            @Override
            public void onPageSelected(final int position, boolean isBottom) {
                if (isNext) {
                    runOnUiThread(() -> setCheckedPosition(position));
                    this.isNext = false;
                }
            }

            private void setCheckedPosition(int position) {
                mDetailAdapter.setChecked(position);
            }
        });
        mRvDetail.setLayoutManager(linearManager);
        mDetailAdapter = new TemplateDetailAdapter(this, Glide.with(this));
        mDetailAdapter.setListener(new TemplateDetailAdapter.OnDetailListener() {
            @Override
            public void onShare(String url) {

            }

            @Override
            public void onClickItem(int position, TemplateShowInfo showInfo) {

                // Items not yet on the device are downloaded first; only an existing one is parsed
                // and used.
                if (showInfo.isExists()) {
                    onSelectMedia(showInfo);
                } else {
                    mDetailAdapter.startDown(position);
                }
            }
        });
        mRvDetail.setAdapter(mDetailAdapter);
        mRvDetail.scrollToPosition(mPosition);
        mDetailAdapter.addStyles(mAEInfoList);
    }


    @SuppressWarnings("all")
    private void launchTemplateUse(ArrayList result) {
        // A null result, such as a picker closed without a choice, launches nothing and leaves
        // this activity open.
        if (result != null) {
            // manager is the TemplateData created by the latest onSelectMedia, so the picked media
            // are paired with the template that was parsed.
            templateUseLauncher.launch(new TemplateImp(manager, result));
        }
    }

    private void onLocalPathResult(boolean input) {
        if (input) {

            // Clearing before refilling keeps media from earlier selections out of the list.
            mReplaceMediaList.clear();
            mReplaceMediaList.addAll(manager.getReplaceMediaList());

            if (mReplaceMediaList.size() > 0) {
                ArrayList<RReplaceMedia> list = new ArrayList<>();
                for (ReplaceMedia media : mReplaceMediaList) {
                    list.add(media.toRReplaceMedia());
                }
                if (mAlbumTemplateLauncher != null) {
                    mAlbumTemplateLauncher.launch(list);
                }
            } else {
                // With no replaceable media the album step is skipped and the template-use screen
                // receives null media.
                templateUseLauncher.launch(new TemplateImp(manager, null));
            }
        } else {
            onToast(getString(R.string.error_parsing));
        }
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the result comes back
     * to it under the given request code.
     */
    public static void newInstance(Context context, ArrayList<TemplateShowInfo> list, int position, int request) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_DATA, list);
        ((Activity) context).startActivityForResult(intent, request);
    }

    private void onResult(String result) {
        // A null or empty result still finishes, leaving the default cancelled result for the
        // caller.
        if (!TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("edit_result", result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreate finished early on an empty list, because initView
        // never ran.
        if (mDetailAdapter != null) {
            mDetailAdapter.release();
        }
    }

    public void onSelectMedia(TemplateShowInfo info) {
        if (null == info) {
            return;
        }

        // Each selection replaces manager, and setLocalPath reports whether parsing succeeded
        // through the callback to onLocalPathResult.
        manager = new TemplateData();
        manager.setLocalPath(info.getLocalPath(), input -> onLocalPathResult(input));
    }
}
