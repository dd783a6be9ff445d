/*
 * Sound effect picker that reads type and data URLs from its arguments and loads a list of
 * categories through SortModel. The categories appear in a horizontal RecyclerView and as one
 * CloudSoundFragment per category in a ViewPager2. The list and the pager are kept in step both
 * ways, and mCurFragmentItem tracks the visible page so the old page is paused and the new one
 * resumed. Picking an item builds a SoundInfo at the current playback position, trims it to fit
 * the timeline and the file, adds it through the host's param handler and closes with
 * onSure(false). The host activity must implement VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.CloudSoundFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;

import java.util.ArrayList;

public class SoundFragment extends BaseFragment {
    private static final String TYPE_URL = "type";
    private static final String DATA_URL = "data";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The assignment inside the condition stores the pad flag. Pages read it later to decide
        // whether to call onSelectData.
        if (mIsPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad()) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_sound, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_sound, container, false);
        }
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        TextView tv = $(R.id.tvTitle);
        tv.setText(R.string.edit_menu_sound_effects);
        initView();
        // init runs after initView because it uses mRvSortSound and mLoadingView, which initView
        // looks up.
        init();

        return mRoot;
    }

    private SortAdapter mSortAdapter;
    private MPageAdapter mPagerAdapter;
    private RecyclerView mRvSortSound;
    private CustomLoadingView mLoadingView;
    private ViewPager2 mViewpager;
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private String mDataUrl, mTypeUrl;
    private SortModel mSortModel;
    private int mCurFragmentItem;
    private VideoHandlerListener mListener;
    private boolean mIsPad = false;

    private void init() {
        if (getActivity() == null) {
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortSound.setLayoutManager(layoutManager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mSortAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                setChecked(position);
            }
        });
        mRvSortSound.setAdapter(mSortAdapter);

        // Without both URLs no SortModel is created, so no request is made and reloadLoading
        // returns false.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        } else {
            mSortModel = new SortModel(getContext(), mTypeUrl, mDataUrl, "audio", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> data) {
                    // The list is cleared on every callback, so a reload replaces the categories
                    // instead of appending to them.
                    mISortApis.clear();
                    if (data != null && data.size() > 0) {
                        mISortApis.addAll(data);
                    }
                    mSortAdapter.addAll(mISortApis, 0);
                    // An empty or null result goes through the same error display as a failed
                    // load.
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {

                        initViewPager();
                    }
                }

                @Override
                public void onFailed(String error) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(error);
                }
            });
            // Starts the category request; the results come back through onSort or onFailed above.
            mSortModel.getApiSort();
        }
    }

    private void initView() {
        mRvSortSound = $(R.id.rv_sort_sound);
        mViewpager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);
        // Reload works only after a SortModel exists and returns false otherwise.
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public boolean reloadLoading() {
                if (mSortModel != null) {
                    mSortModel.getApiSort();
                    return true;
                }
                return false;
            }
        });
    }

    private void initViewPager() {
        // An existing adapter that has pages is reused. Its pages were built from mISortApis when
        // it was constructed, so it keeps the earlier category list.
        if (mPagerAdapter == null || mPagerAdapter.getItemCount() == 0) {
            mPagerAdapter = new MPageAdapter(getActivity());
        }
        mViewpager.setAdapter(mPagerAdapter);

        // Sets the offscreen limit to the category count so every page stays created. The count is
        // at least 1 here because onSort calls this only for a non-empty list, and ViewPager2
        // rejects 0.
        mViewpager.setOffscreenPageLimit(mISortApis.size());

        mCurFragmentItem = 0;

        // On a swipe, pauses the previous page and resumes the new one, then moves the highlight
        // and scroll position in the category list to match.
        mViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (mPagerAdapter != null && position != mCurFragmentItem) {
                    mPagerAdapter.setChecked(mCurFragmentItem, position);
                    mCurFragmentItem = position;
                }
                mSortAdapter.setChecked(position);
                mRvSortSound.scrollToPosition(position);
            }
        });
    }

    /**
     * Builds one CloudSoundFragment per category up front, and createFragment returns these same
     * instances by position.
     */
    private class MPageAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private int mLoadNum = 0;

        public MPageAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            for (int i = 0; i < mISortApis.size(); i++) {
                CloudSoundFragment cloudSoundFragment = new CloudSoundFragment();
                cloudSoundFragment.setSound(mISortApis.get(i).getId(), mDataUrl, "audio");
                cloudSoundFragment.setListener(new OnSelectionListener() {
                    @Override
                    public void onSelection(AudioMusicInfo item) {
                        if (item != null) {
                            // Places the clip at the playhead and cuts it where the timeline ends.
                            // For example, with curTime 5000, start 1000, end 4000 and timeline
                            // 6000: duration = min(8000, 6000) = 6000 and trimEnd = 6000 − 5000 +
                            // 1000 = 2000. The clip keeps 1000..2000 and sits at 5000..6000.
                            int curTime = mListener.getCurrentPosition();
                            String path = item.getName();
                            // Keep the clip from running past the end of the timeline
                            int duration = Math.min(item.getEnd() + curTime - item.getStart(), mListener.getDuration());
                            int trimEnd = duration - curTime + item.getStart();
                            SoundInfo info = new SoundInfo();
                            info.setId(Utils.getRandomId());
                            info.setPath(item.getPath());
                            info.setName(path);
                            Music music = info.getMusic();
                            // With no Music object the file length is 0, which skips the clamp
                            // below.
                            int fileDuration = Utils.s2ms(music == null ? 0 : music.getDuration());
                            info.setTrimStart(item.getStart());
                            info.setTrimEnd(trimEnd);
                            // Keeps the trim inside the file. If the file is shorter than the trim
                            // start, the start moves back so that at least 1000 remains. For
                            // example, with file 3000, start 4000 and trimEnd 5000: trimStart =
                            // max(0, 3000 − 1000) = 2000 and trimEnd = 3000.
                            if (fileDuration > 0 && trimEnd > fileDuration) {
                                if (fileDuration < item.getStart()) {
                                    info.setTrimStart(Math.max(0, fileDuration - Math.max(trimEnd - item.getStart(), 1000)));
                                }
                                info.setTrimEnd(fileDuration);
                            }
                            info.setStart(curTime);
                            // The timeline end equals start plus the trimmed length, after any
                            // clamping above.
                            info.setEnd(curTime + (info.getTrimEnd() - info.getTrimStart()));
                            mListener.getParamHandler().addSound(info, true);
                            if (!mIsPad) {
                                mListener.onSelectData(info.getId());
                            }
                        }
                        // Closes the picker even when the item is null.
                        mListener.onSure(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                cloudSoundFragment.setListener(new CloudSoundFragment.LoadingListener() {
                    @Override
                    public void onComplete() {
                        // Hides the loading view once more than two thirds of the pages have
                        // reported completion; with 3 categories that happens on the third call,
                        // since 3 > 2.0.
                        mLoadNum++;
                        if (mLoadNum > mISortApis.size() * 2.0f / 3) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                });
                fragments.add(cloudSoundFragment);
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        /**
         * Out-of-range positions are ignored. Otherwise the fragment's lifecycle method is called
         * directly.
         */
        public void onPause(int position) {
            if (position < 0 || position >= fragments.size()) {
                return;
            }
            Fragment f = fragments.get(position);
            f.onPause();
        }

        public void onStart(int position) {
            if (position < 0 || position >= fragments.size()) {
                return;
            }
            Fragment f = fragments.get(position);
            f.onStart();
        }

        /**
         * Both positions must be valid indexes, because fragments.get throws for anything out of
         * range.
         */
        public void setChecked(int position, int position2) {
            Fragment oldFragment = fragments.get(position);
            if (oldFragment != null) {
                oldFragment.onPause();
            }
            Fragment curFragment = fragments.get(position2);
            if (curFragment != null) {
                curFragment.onResume();
            }
        }

    }

    public SoundFragment() {
        // Required empty public constructor
    }

    /**
     * The two URLs are read back from the arguments in onAttach.
     */
    public static SoundFragment newInstance(String type, String data) {
        SoundFragment fragment = new SoundFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, type);
        args.putString(DATA_URL, data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles a click in the category list. It moves the pager with animation, which also triggers
     * the page-change callback, then swaps the paused and resumed pages and records the new
     * current page.
     */
    private void setChecked(int position) {
        if (mViewpager.getCurrentItem() != position) {
            mViewpager.setCurrentItem(position, true);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.setChecked(mCurFragmentItem, position);
        }
        mCurFragmentItem = position;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public int onBackPressed() {
        if (mPagerAdapter != null) {
            // Pauses the visible page before closing.
            mPagerAdapter.onPause(mCurFragmentItem);
        }
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the visible page while hidden and starts it again when shown.
        if (hidden) {
            if (mPagerAdapter != null) {
                mPagerAdapter.onPause(mCurFragmentItem);
            }
        } else {
            if (mPagerAdapter != null) {
                mPagerAdapter.onStart(mCurFragmentItem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSortModel != null) {
            // Releases the model when the fragment is destroyed.
            mSortModel.recycle();
        }
    }
}
