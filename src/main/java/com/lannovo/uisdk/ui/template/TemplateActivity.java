/*
 * Shows template categories as a horizontal sort bar over a pager holding one TemplateWebFragment
 * per category. onCreate observes the view model's sort data and asks it to load; onSortResult
 * puts an "all" entry first, fills the bar and builds the pager, or shows a load error. The bar
 * and pager are held on the same index by setCheck, which also pauses the previous page's fragment
 * and resumes the new one. OK results from the edit or detail screens are forwarded to this
 * activity's caller, and the activity then closes.
 */
package com.lannovo.uisdk.ui.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannovo.bean.SortBean;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.adapter.SortAdapter;
import com.lannovo.uisdk.base.BaseActivity;
import com.lannovo.uisdk.bean.template.ReplaceMedia;
import com.lannovo.uisdk.data.vm.template.TemplateActivityVM;
import com.lannovo.uisdk.ui.template.fragment.TemplateWebFragment;
import com.lannovo.uisdk.widget.ExtViewPager;
import com.lannovo.widget.loading.CustomLoadingView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板界面
 */
public class TemplateActivity extends BaseActivity {
    private ExtViewPager mViewPager;
    private RecyclerView mRvSort;// 排序
    /**
     * Shared by the sort adapter and the page adapter; it must be filled before the page adapter
     * is built, as the constructor makes one fragment per entry.
     */
    private final ArrayList<SortBean> mISortList = new ArrayList<>();

    /**
     * Index last passed to setCheck, used there as the page to pause.
     */
    private int mCurFragmentItem = 0;// 正在显示的Fragment
    private SortAdapter mSortAdapter;// 排序适配器

    private CustomLoadingView mLoadingView;
    private TemplatePageAdapter mMyPagerAdapter;
    private TemplateActivityVM model;

    /**
     * Request code whose OK result is forwarded to the caller.
     */
    public static final int RC_EDIT = 0x66;
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, TemplateActivity.class);
    }

    private void backEdit() {
        // Ends with RESULT_OK and an intent carrying no extras.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initView() {
        mRvSort = $(R.id.rv_sort);
        mViewPager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);

        // Goes through onBackPressed so the page adapter is consulted before the activity closes.
        $(R.id.btnLeft).setOnClickListener(v -> {
            onBackClick(v);
        });
        $(R.id.btnRight).setVisibility(View.GONE);
        TextView tvTitle = $(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.lannovo_template));

        // Cancel is hidden, and reloadLoading returning false leaves reloading to nothing.
        mLoadingView.setHideCancel(true);
        mLoadingView.setBackground(ContextCompat.getColor(this, R.color.lannovo_white));
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public boolean reloadLoading() {
                return false;
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSort.setLayoutManager(linearLayoutManager);

        mSortAdapter = new SortAdapter(this);
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener(this::onSortItemClick);
    }

    private void initViewPager() {

        // With fewer than two entries there is nothing to choose between, so the bar is hidden.
        if (mISortList.size() < 2) {
            mRvSort.setVisibility(View.GONE);
        }
        mMyPagerAdapter = new TemplatePageAdapter(getSupportFragmentManager());
        // 加载adapter
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps every page alive, so each fragment loads once and reports to onFragmentLoaded.
        mViewPager.setOffscreenPageLimit(mISortList.size());
        mCurFragmentItem = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the sort bar and the current page in step with swipes.
                setCheck(position);
                mRvSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRvSort.scrollToPosition(0);
    }

    private void onSortItemClick(int position, SortBean sortBean) {
        setCheck(position);
    }


    /**
     * Clearing first keeps repeated emissions from piling up. Example: three categories become
     * four pages with "all" at index 0.
     */
    private void onSortResult(List<SortBean> list) {
        mISortList.clear();
        if (list != null && list.size() > 0) {

            mISortList.add(new SortBean("", getString(R.string.select_media_title_all)));
            mISortList.addAll(list);

            mLoadingView.setVisibility(View.GONE);
            mSortAdapter.addAll(mISortList, 0);
            initViewPager();
        } else {
            // Null or empty data leaves the pager unbuilt and shows the error.
            mLoadingView.loadError(getString(R.string.pecom_loading_error));
        }
    }

    /**
     * The guard stops a call that came from onPageSelected from moving the pager again.
     */
    private void setCheck(int position) {
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, true);
        }
        if (mMyPagerAdapter != null) {
            // Null until sort data has arrived and the pager is built.
            mMyPagerAdapter.setChecked(mCurFragmentItem, position);
        }
        mCurFragmentItem = position;
        mSortAdapter.setChecked(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_EDIT) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == CODE_DETAIL) {
                setResult(Activity.RESULT_OK, data);
                finish();
                // Zero animations close the activity with no transition.
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A null adapter or a -1 from it lets the default back handling close the activity.
        if (mMyPagerAdapter == null || mMyPagerAdapter.onBackPressed(mCurFragmentItem) == -1) {
            super.onBackPressed();
        }
    }

    public static final int CODE_DETAIL = 200;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lannovo_activity_template);
        // Factory bound to the application so the view model can reach it.
        model = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(TemplateActivityVM.class);
        // Observer follows this activity's lifecycle; initView runs before loadSort so the views
        // onSortResult touches already exist.
        model.getSortData().observe(this, this::onSortResult);
        initView();
        model.loadSort();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fragments are made from mISortList at construction time; later changes to that list are not
     * reflected.
     */
    private class TemplatePageAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private int mLoadNum = 0;// 已加载数量

        public TemplatePageAdapter(FragmentManager fragmentManager) {
            // Only the displayed fragment is moved to the resumed state by the fragment manager.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            TemplateWebFragment sortFragment;
            for (SortBean s : mISortList) {
                sortFragment = TemplateWebFragment.newInstance(s);
                sortFragment.setListener(this::onFragmentLoaded);
                mFragmentList.add(sortFragment);
            }
        }

        /**
         * Hides the loading view once more than two thirds of the pages, or all but one, have
         * loaded. Example: with 4 pages the third load hides it, since 3 > 2.67.
         */
        private void onFragmentLoaded() {
            mLoadNum++;
            if (mLoadNum > 2 * mISortList.size() / 3f || mLoadNum > mISortList.size() - 1) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The fragment manager may hand back a restored fragment rather than the one from
            // getItem, so the list entry is replaced and the listener attached again.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof TemplateWebFragment) {
                ((TemplateWebFragment) fragment).setListener(this::onFragmentLoaded);
            }
            mFragmentList.set(position, fragment);
            return fragment;
        }


        /**
         * A return of -1 tells the activity to handle back itself.
         */
        public int onBackPressed(int item) {
            if (item >= 0 && item < mFragmentList.size()) {
                Fragment fragment = mFragmentList.get(item);
            }
            return -1;
        }


        /**
         * Out-of-range indices are ignored; the pages' onPause and onResume are called directly to
         * match the selection.
         */
        public void setChecked(int oldItem, int newItem) {
            if (oldItem < 0 || oldItem >= mFragmentList.size() ||
                    newItem < 0 || newItem >= mFragmentList.size()) {
                return;
            }
            Fragment oldFragment = mFragmentList.get(oldItem);
            if (oldFragment != null) {
                oldFragment.onPause();
            }
            Fragment fragment = mFragmentList.get(newItem);
            if (fragment != null) {
                fragment.onResume();
            }
        }
    }
}
