/*
 * Lists template categories as scrollable tabs over a ViewPager, with one AESamePageFragment per
 * category. onCreate stops with a toast when the network check returns 0; otherwise it runs
 * initView and then initData. initData reads the type and data URLs from the SDK UI configuration,
 * opens a loading dialog and asks SortModel for the categories under the tag "recorderAE". A
 * non-empty category list builds the pages through initPager, an empty one only closes the dialog,
 * and a failure shows a toast and closes the screen. A RESULT_OK result from a launched screen is
 * passed on to this activity's caller with the same three extras.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.fragment.AESamePageFragment;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.adapter.MyPagerAdapter;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * AE同款模板列表界面
 */
public class AESameListActivity extends BaseActivity {

    public static final int REQUEST_FOR_DETAIL_CODE = 800;

    private String mTypeUrl;
    private String mDataUrl;

    /**
     * Holds a copy of the latest non-empty category list and is replaced on each onSort.
     */
    private ArrayList<ISortApi> mSortList = new ArrayList<>();

    private SortModel mSortModel;
    private TabLayout tablayout;
    private ViewPager viewPager;

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * des 加载分页
     */
    private void initPager(List<ISortApi> list, String url) {
        // Titles and fragments are filled in parallel by index; three categories give three tab
        // titles and three pages in the same order.
        int size = list.size();
        final String[] sorts = new String[size];
        ArrayList<Fragment> pagers = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            sorts[i] = list.get(i).getName();
            pagers.add(AESamePageFragment.newInstance(list.get(i), url));
        }
        MyPagerAdapter mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), sorts, pagers);
        tablayout.setTabsFromPagerAdapter(mMyPagerAdapter);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Sync runs both ways: swiping the pager updates the selected tab through this listener,
        // and selecting a tab smooth-scrolls the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setAdapter(mMyPagerAdapter);
        // The loading dialog opened in initData is closed only after the pages are attached.
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * des 初始化界面
     */
    private void initView() {
        $(R.id.titlebar_layout)
                .setBackgroundColor(getResources().getColor(R.color.veliteuisdk_transparent));
        $(R.id.btnRight).setVisibility(View.GONE);
        $(R.id.btnLeft).setOnClickListener(this::onBackClick);

        ((TextView) $(R.id.tvTitle)).setText(R.string.veliteuisdk_ae_same_style);
        tablayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
    }

    public void initData() {
        UIConfiguration baseConfig = BaseSdkEntry.getSdkService().getUIConfig();
        mTypeUrl = baseConfig.mResTypeUrl;
        mDataUrl = baseConfig.filterUrl;
        // The dialog stays open until onSort or onFailed closes it.
        SysAlertDialog.showLoadingDialog(this, R.string.veliteuisdk_isloading);
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {

            @Override
            public void onSort(ArrayList<ISortApi> arrayList) {
                // With a null or empty list, no pages are built and only the dialog is closed, so
                // the screen stays open with no tabs.
                if (arrayList != null && arrayList.size() > 0) {
                    mSortList.clear();
                    mSortList.addAll(arrayList);
                    initPager(arrayList, mDataUrl);
                } else {
                    SysAlertDialog.cancelLoadingDialog();
                }
            }

            @Override
            public void onData(List list, String st) {

            }

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
                onToast(R.string.veliteuisdk_load_http_failed);
                finish();
            }
        }, mTypeUrl, mDataUrl, "recorderAE");
        // Starts the category request; the callbacks above run when it completes.
        mSortModel.getApiSort();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on. The video path, picture path and action are
        // copied, with the action defaulting to -1 when absent. Other results leave this screen
        // open.
        if (resultCode == Activity.RESULT_OK) {
            String videoPath = data.getStringExtra("intent_key_video_path");
            String picturePath = data.getStringExtra("intent_key_picture_path");
            int action = data.getIntExtra("intent_key_action", -1);
            Intent intent = new Intent();
            intent.putExtra("intent_key_picture_path", picturePath);
            intent.putExtra("intent_key_video_path", videoPath);
            intent.putExtra("intent_key_action", action);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the TAG field inherited from BaseActivity rather than declaring a new one.
        TAG = AESameListActivity.class.getSimpleName();
        setContentView(R.layout.veliteuisdk_activity_ae_list_layout);
        // When the check returns 0, the screen shows a toast and closes before any view lookup or
        // request.
        if (CoreUtils.checkNetworkInfo(this) == 0) {
            onToast(R.string.veliteuisdk_please_check_network);
            finish();
            return;
        }
        initView();
        initData();
    }
}
