/*
 * Shows template categories as a horizontal tab strip above a ViewPager2 with one page per
 * category, and passes the result of a chosen template back to the caller. onCreate stores the
 * book flag and any picked media, reads the data and type URLs from the SDK UI config, then runs
 * initView before init, because init's callbacks use the sort adapter and loading view. With
 * either URL empty there is a single local tab. Otherwise SortModel loads the categories in the
 * background and onSort builds the tab list before the pager is created. Tab clicks and swipes
 * both go through the pager adapter, which pauses the old page and resumes the new one.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvovik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.TemplateLocalFragment;
import com.pelvovik.fragment.TemplateWebFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.UIConfigurationVEMulti;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.util.ArrayList;

/**
 * 模板
 */
public class TemplateActivity extends BaseActivity {
    private ViewPager2 mViewPager;
    private RecyclerView mRvSort;
    private SortAdapter mSortAdapter;
    /**
     * Tab list shared by the strip and the pager: TemplatePageAdapter builds one fragment per
     * entry, so it must be filled before initViewPager runs.
     */
    private final ArrayList<ISortApi> mISortList = new ArrayList<>();
    /**
     * Index of the page most recently resumed through setChecked; back presses go to this page.
     */
    private int mCurFragmentItem = 0;
    private String mDataUrl;
    private String mTypeUrl;
    /**
     * Sdcard path of the bundled books image; set only in book mode with online URLs, and used as
     * the single media in the web page's onEdit.
     */
    private String mDefaultBook;
    /**
     * Tab id that selects TemplateLocalFragment instead of TemplateWebFragment.
     */
    public final static String LOCAL_ID = "-1";
    private CustomLoadingView mLoadingView;
    /**
     * Request codes whose RESULT_OK is forwarded to this activity's caller in onActivityResult.
     */
    public final static int CODE_DETAIL = 200;
    public final static int CODE_EDIT = 201;
    private TemplatePageAdapter mMyPagerAdapter;
    private boolean mIsBook;
    private SortModel mSortModel;
    private static final String EXTRA_BOOK = "book";
    /** media picked before the template (One-click film), filling the used template's slots in order */
    public static final String EXTRA_MEDIA = "extra_media_list";
    private boolean isDeluxe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        mIsBook = getIntent().getBooleanExtra(EXTRA_BOOK, false);
        // Puts the launch intent's media list on the shared TemplateManager, where
        // TemplateDetailActivity later checks hasPickedMedia to decide whether to skip the media
        // picker.
        TemplateManager.getInstance().setPickedMedia(getIntent().getStringArrayListExtra(EXTRA_MEDIA));
        UIConfigurationVEMulti uiConfig = SdkEntryVEMulti.getSdkService().getUIConfig();
        mDataUrl = uiConfig.getEffectUrl();
        mTypeUrl = uiConfig.mResTypeUrl;

        Log.e("TemplateActivity","初始信息：   mDataUrl"+ mDataUrl +" -- mTypeUrl:"+ mTypeUrl);
        isDeluxe = uiConfig.isDeluxe();

        initView();
        init();

    }

    private void init() {
        // Without both URLs no categories can be fetched, so the pager is built at once with one
        // local tab and the strip stays hidden.
        if (TextUtils.isEmpty(mDataUrl) || TextUtils.isEmpty(mTypeUrl)) {
            mISortList.add(new ISortApi(LOCAL_ID, getString(R.string.local)));
            initViewPager();
        } else {
            String apiName;
            if (mIsBook) {
                apiName = "templateapi_books";
                // The asset is copied to sdcard only the first time; later launches reuse the
                // existing file.
                mDefaultBook = PathUtils.getAssetFileNameForSdcard("books", ".jpg");
                if (!FileUtils.isExist(mDefaultBook)) {
                    CoreUtils.assetRes2File(getAssets(), "books.jpg", mDefaultBook);
                }
            } else {
                apiName = "templateapi";
            }
            // Callbacks arrive after getApiSort; each path ends in initViewPager, so the pager
            // exists only once the tab list is final.
            mSortModel = new SortModel(this, mTypeUrl, mDataUrl, apiName, new SortModel.SortCallBack() {
                @Override
                public void onFailed(String msg) {
                    mLoadingView.setVisibility(View.GONE);
                    // A failed request falls through to onSort with null, which still yields one
                    // online tab with id "0".
                    onSort(null);
                }

                @Override
                public void onSort(ArrayList<ISortApi> sorts) {
                    mISortList.clear();
                    final boolean isBooks = mIsBook;
                    if (sorts != null && sorts.size() > 0) {
                        // With categories, index 0 is an "all" tab with an empty id, followed by
                        // the fetched ones; for example 3 categories give 4 tabs and 4 pages.
                        mISortList.add(new ISortApi("", getString(R.string.select_media_title_all)));
                        mISortList.addAll(sorts);
                    } else {
                        String templateName = getString(R.string.online_template);
                        mISortList.add(new ISortApi("0", templateName));
                    }

                    // The strip is filled before the pager is built, so tab positions match page
                    // positions.
                    mSortAdapter.addAll(mISortList, 0);
                    initViewPager();
                }
            });
            mSortModel.getApiSort();
        }
    }

    private void initView() {
        mRvSort = $(R.id.rv_sort);
        mViewPager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);
        $(R.id.btnClose_export).setOnClickListener(this::onCloseClick);
        $(R.id.btnExport).setVisibility(View.GONE);
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        if (mIsBook) {
            tvTitle.setText(getString(R.string.vemultitrack_books));
        } else {
            tvTitle.setText(getString(R.string.template));
        }
        // Retry on the loading view fetches the categories again; it returns false in local-only
        // mode, where mSortModel is null.
        mLoadingView.setHideCancel(true);
        mLoadingView.setBackground(ContextCompat.getColor(this, R.color.fragment_bg));
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if(mSortModel != null) {
                    mSortModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSort.setLayoutManager(linearLayoutManager);
        mSortAdapter = new SortAdapter(com.bumptech.glide.Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setIdZero(false);
        // The clicked id is not used; only the position matters, and setCheck moves the pager to
        // it.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, id) -> onSortItemClick(position, id));
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void onSortItemClick(int position, String id) {
        setCheck(position);
    }

    private void initViewPager() {
        // With one tab (local-only, or online with no categories) the strip is hidden.
        if (mISortList.size() < 2) {
            mRvSort.setVisibility(View.GONE);
        }
        mMyPagerAdapter = new TemplatePageAdapter(this);
        mViewPager.setAdapter(mMyPagerAdapter);
        // The limit equals the tab count, so every page stays created; with 4 tabs all 4 fragments
        // stay alive for the direct pause, resume and back calls. The list always has at least one
        // entry here, which the limit needs.
        mViewPager.setOffscreenPageLimit(mISortList.size());
        mCurFragmentItem = 0;
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip and the current page index in step when the user swipes
                // between pages.
                if (position != mCurFragmentItem) {
                    if (mMyPagerAdapter != null) {
                        mMyPagerAdapter.setChecked(mCurFragmentItem, position);
                    }
                    mCurFragmentItem = position;
                }
                mSortAdapter.setChecked(position);
                mRvSort.scrollToPosition(position);
            }
        });

        mRvSort.scrollToPosition(0);
    }

    /**
     * Programmatic selection from a tab click: changes the page only when needed, pauses the page
     * at mCurFragmentItem, resumes the chosen one, then records it and highlights the tab.
     */
    private void setCheck(int position) {
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, true);
        }

        if (mMyPagerAdapter != null) {
            mMyPagerAdapter.setChecked(mCurFragmentItem, position);
        }

        mCurFragmentItem = position;
        mSortAdapter.setChecked(mCurFragmentItem);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_DETAIL || requestCode == CODE_EDIT) {
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean isback = false;
        if(mMyPagerAdapter != null) {
            if(mMyPagerAdapter.onBackPressed(mCurFragmentItem) != -1) {
                isback = true;
            }
        }
        if(!isback) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSortModel != null) {
            mSortModel.recycle();
        }
    }


    /**
     * Builds every page up front in the constructor from mISortList, in tab order, and
     * createFragment returns those instances by position instead of making new ones.
     */
    private class TemplatePageAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Number of pages that have reported onComplete; once it passes both two thirds of the tab
         * count and the count minus one, the loading view is hidden.
         */
        private int mLoadNum = 0;

        public TemplatePageAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            for (ISortApi apiSort : mISortList) {
                // A page the activity restored (tagged "f" + position) is reused, so it gets its
                // listener and the pause/resume and back calls reach the page on screen.
                Fragment restored = fragmentActivity.getSupportFragmentManager().findFragmentByTag("f" + mFragmentList.size());
                if (LOCAL_ID.equals(apiSort.getId())) {
                    TemplateLocalFragment fragment = restored instanceof TemplateLocalFragment ? (TemplateLocalFragment) restored : TemplateLocalFragment.newInstance();
                    fragment.setListener(new TemplateLocalFragment.AEPageListener() {
                        @Override
                        public void onComplete() {
                            mLoadNum++;
                            // Worked threshold: with 4 tabs the limits are 2.67 and 3, so the
                            // third completion hides the view; with 1 tab the first completion
                            // does.
                            if (mLoadNum > mISortList.size() * 2.f / 3 || mLoadNum > mISortList.size() - 1) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onDown() {
                            // Switches to the tab at index 1 when there is one.
                            if (mISortList.size() > 1) {
                                setCheck(1);
                            }
                        }

                        @Override
                        public void onMake() {
                            // Making from the local page closes this screen with a "make_edit"
                            // result instead of going through detail.
                            backEdit();
                        }

                    });
                    mFragmentList.add(fragment);
                } else {
                    TemplateWebFragment fragment = restored instanceof TemplateWebFragment ? (TemplateWebFragment) restored
                            : TemplateWebFragment.newInstance(mDataUrl, apiSort, mIsBook, isDeluxe);
                    fragment.setListener(new TemplateWebFragment.AEPageListener() {
                        @Override
                        public void onComplete() {
                            mLoadNum++;
                            if (mLoadNum > mISortList.size() * 2.f / 3 || mLoadNum > mISortList.size() - 1) {
                                mLoadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onEdit() {
                            ArrayList<String> medias = new ArrayList<>();
                            medias.add(mDefaultBook);
                            SdkEntryVEMulti.getSdkService().getUIConfig().setBooks(true);
                            if (!SdkEntryVEMulti.editMedia(TemplateActivity.this, medias, true, CODE_EDIT)) {
                                onToast(getString(R.string.unknown_mistake));
                            }
                        }
                    });
                    mFragmentList.add(fragment);
                }
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }

        /**
         * Returns the page's own back result, or -1 when the position is out of range or the page
         * is neither of the two known types.
         */
        public int onBackPressed(int position) {
            if(position >= 0 && position < mFragmentList.size()) {
                Fragment fragment = mFragmentList.get(position);
                if(fragment instanceof TemplateLocalFragment) {
                    return ((TemplateLocalFragment) fragment).onBackPressed();
                } else if(fragment instanceof TemplateWebFragment) {
                    return ((TemplateWebFragment) fragment).onBackPressed();
                }
            }
            return -1;
        }

        /**
         * Both indexes must be in range or nothing happens; the fragments' onPause and onResume
         * are called directly to stop the old page and restart the new one.
         */
        public void setChecked(int pos, int current) {
            if(pos >= 0 && pos < mFragmentList.size() && current >= 0 && current < mFragmentList.size()) {
                Fragment fragment = mFragmentList.get(pos);
                if(fragment != null) {
                    fragment.onPause();
                }
                fragment = mFragmentList.get(current);
                if(fragment != null) {
                    fragment.onResume();
                }
            }
        }

    }

    /**
     * Sets RESULT_OK with a "make_edit" flag and finishes, without going through detail.
     */
    private void backEdit() {
        Intent data = new Intent();
        data.putExtra("make_edit", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Starts this screen for a result with only the book flag set and a fade transition.
     */
    public static void newInstance(Activity activity, boolean isBook, int requestCode) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        intent.putExtra(EXTRA_BOOK, isBook);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
