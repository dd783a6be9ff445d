/*
 * Lists the device's videos in a grid so the user can pick some. onStart runs a background scan
 * (loadMedias, then rebakeVideos, then refreshGridViewData) that fills selectedItems from an
 * IImageList. The scan posts message 0xce to a main-thread handler, which gives a list to the
 * adapter and switches the progress and empty views. The scanId and loading fields, both guarded
 * by the fragment's lock, let cancelScan stop a running scan and keep two scans from running at
 * once. onAttach casts the activity to ImportListener, HideTextProvider and SelectionCallback, so
 * the activity must implement all three.
 */
package com.bravotra.watermark.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.PhotoSelectAdapter;
import com.bravotra.watermark.adapter.PhotoSelectAdapter.OnAddListener;
import com.bravotra.watermark.adapter.PhotoSelectAdapter.SelectionCallback;
import com.bravotra.watermark.listener.ImportListener;
import com.bravotra.watermark.listener.HideTextProvider;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.model.ImageItem;
import com.bravotra.watermark.ui.BounceGridView;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

public class VideoSelectFragment extends BaseV4Fragment {
    private ImportListener host;
    private HideTextProvider hideTextOption;
    private GalleryImageFetcher imageFetcher;
    private PhotoSelectAdapter adapter;
    private RelativeLayout noVideosLayout;
    private BounceGridView gridView;
    /**
     * Filled by the scan thread inside blocks synchronized on the fragment, and read on the main
     * thread by the handler and onStart.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
    private SelectionCallback selectionListener;
    private boolean videoConvertSelect = false;
    /**
     * Uses the main looper so the adapter and views are only touched on the UI thread. A non-null
     * msg.obj is a partial snapshot; a null one means the finished selectedItems list itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0xce) {
                adapter.setItems(msg.obj != null ? (ArrayList<ImageItem>) msg.obj : selectedItems);
                // The fragment may already be detached or its view destroyed by the time the
                // message runs, so the views are updated only when both still exist.
                if (getActivity() != null && rootView != null) {
                    $(R.id.pbProgress).setVisibility(View.GONE);
                    noVideosLayout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
    };
    private boolean loading = false;
    /**
     * Volatile so the scan loop's unlocked check sees a bump made by cancelScan on another thread.
     */
    private volatile int scanId = 0;

    private synchronized void cancelScan() {
        // An interrupted scan leaves a partial list, so it is dropped to force a fresh scan.
        if (loading) {
            selectedItems.clear();
        }
        loading = false;
        // The running scan's saved id no longer matches, so it stops adding items and skips its
        // final update. loading is already reset here, so a new scan may start at once.
        scanId++;
    }

    private void initImageFetcher() {
        // The memory cache for thumbnails is sized at 10% of the available share. The fetcher
        // decodes thumbnails at the grid cell's width and height.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources()
                        .getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    // 加载所有视频资源
    private void loadMedias() {
        // With onlyWdt and all both false, rebakeVideos passes true as the first argument to
        // ImageManager.allVideos.
        rebakeVideos(false, false, true);
    }

    /**
     * Runs on the caller's thread. If a scan is already running, it returns at once and this list
     * is ignored, so callers that need a new list call cancelScan first. The id saved under the
     * lock ties this scan to the current scanId.
     */
    private void refreshGridViewData(IImageList iImageList) {
        int id;
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
            id = scanId;
            this.selectedItems.clear();
        }
        int numItems = iImageList.getCount();
        for (int i = 0; i < numItems; i++) {
            // cancelScan bumps scanId, which stops the scan here and suppresses the final
            // refresh below.
            if (id != scanId) {
                break;
            }
            IImage img = null;
            try {
                // A failure to read one entry is logged and leaves img null, so that entry is
                // skipped unless videoConvertSelect is set.
                img = iImageList.getImageAt(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An entry is kept when it has a non-empty path and is valid, or when
            // videoConvertSelect is set. In both cases MediaUtils.isSupportedFormat must also
            // accept it.
            if (((img != null && !TextUtils.isEmpty(img.getDataPath()) && img.isValid()) || videoConvertSelect) && MediaUtils.isSupportedFormat(img)) {
                synchronized (this) {
                    // Checked again under the lock so that a cancel arriving after the unlocked
                    // check cannot add to the list cancelScan just cleared.
                    if (id != scanId) {
                        break;
                    }
                    this.selectedItems.add(new ImageItem(img));
                    // Pushes a partial list once index 60 is accepted, so the grid fills before the
                    // scan ends. The adapter gets a copy of the list taken at that point.
                    if (i == 60) {
                        handler.obtainMessage(0xce, new ArrayList<ImageItem>(selectedItems)).sendToTarget();
                    }
                }
            }
        }
        synchronized (this) {
            // Only a scan that is still current sends the empty message, so the handler shows
            // selectedItems, and clears loading. A cancelled scan leaves loading as cancelScan set
            // it.
            if (id == scanId) {
                handler.sendEmptyMessage(0xce);
                loading = false;
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        host = (ImportListener) activity;
        hideTextOption = (HideTextProvider) activity;
        selectionListener = (SelectionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getString(R.string.select_media_title_video);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dalrivio_video_select_layout, container, false);
        // Kept in a field so onDestroy can detach the adapter from the grid.
        BounceGridView bounceGridView = gridView = (BounceGridView) $(R.id.gridVideosSelector);
        noVideosLayout = (RelativeLayout) $(R.id.rlNoVideos);
        adapter = new PhotoSelectAdapter(getActivity(), imageFetcher, hideTextOption.isHideText());
        // The adapter reads this flag only once, here. setVideoConvertSelect therefore reaches the
        // adapter only if it is called before the view is created; scans read the field each time
        // they run.
        adapter.setIgnoreInvalid(videoConvertSelect);
        adapter.setCallback((SelectionCallback) getActivity());
        adapter.setAddListener(new OnAddListener() {
            @Override
            public void onAdd(int mPosition) {
                // In append mode with text shown, position 0 only logs. Every other tap passes the
                // item to the selection callback.
                if (mPosition == 0 && selectionListener.isAppend() && !hideTextOption.isHideText()) {
                    Log.e("VideoSelectFragment", "onIImageItemClick ExtPhotoActivity.onTextPic");
                } else {
                    selectionListener.onImageSelected(adapter.getItem(mPosition));
                }
            }
        });
        bounceGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading pauses during a fling and resumes once scrolling goes idle or
                // follows a touch.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        bounceGridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The adapter releases the fetcher and the grid drops the adapter before the fetcher's
        // cache is cleaned up and the field is cleared.
        if (adapter != null) {
            adapter.releaseImageFetcher();
        }
        if (this.gridView != null) {
            this.gridView.setAdapter(null);
        }
        if (imageFetcher != null) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        // The scan is cancelled and pending 0xce messages are dropped so no update reaches the old
        // views. A scan that already finished keeps its list, because cancelScan clears it only
        // while loading.
        cancelScan();
        handler.removeMessages(0xce);
        super.onDestroyView();
    }

    /**
     * The tap toggles the item, then host.getImageIndex decides what follows: 0 redraws the grid,
     * 1 starts the import, and 2 undoes the toggle. Any other value keeps the toggle without a
     * redraw. The host's count is refreshed in every case.
     */
    public void onIImageItemClick(int position) {
        if (position == 0 && selectionListener.isAppend() && !hideTextOption.isHideText()) {
            Log.e("VideoSelectFragment", "onIImageItemClick ExtPhotoActivity.onTextPic 142");
        } else if (adapter.getCount() > 0) {
            ImageItem item = adapter.getItem(position);
            item.selected = !item.selected;
            int result = host.getImageIndex(item);
            switch (result) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    host.onImport();
                    break;
                case 2:
                    item.selected = !item.selected;
                    break;
            }
            host.onRefreshCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If an earlier scan finished, its list is reused without a rescan; otherwise the scan
        // runs on a pool thread, not the main thread.
        if (selectedItems.size() > 0) {
            adapter.setItems(selectedItems);
        } else {
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    loadMedias();
                }
            });
        }
    }

    public void rebakeVideos(boolean onlyWdt, boolean all, boolean isLocal) {
        // Returns when detached, because the content resolver comes from the activity.
        if (getActivity() == null) {
            return;
        }
        // The first argument is true only when onlyWdt and all are both false; for example, (true,
        // false) gives false. The list is closed after the scan returns.
        ImageManager.ImageListParam imagelistParam = ImageManager.allVideos(!onlyWdt && !all, true);
        IImageList iImageList = ImageManager.makeImageList(getActivity().getContentResolver(), imagelistParam);
        if (iImageList != null) {
            refreshGridViewData(iImageList);
            iImageList.close();
        }
    }

    public void resetAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setDirectory(String mBucketId) {
        ImageManager.ImageListParam imagelistParam = ImageManager.allVideos(true, false);
        imagelistParam.mBucketId = mBucketId;
        // Cancels the current scan so the loading guard does not reject the new one. The folder's
        // list is then scanned synchronously on the calling thread.
        cancelScan();
        IImageList iImageList = ImageManager.makeImageList(getActivity().getContentResolver(), imagelistParam);
        if (iImageList != null) {
            refreshGridViewData(iImageList);
            iImageList.close();
        }
    }

    public void setVideoConvertSelect(boolean videoConvertSelect) {
        // Changes which entries later scans accept; an existing adapter keeps the value it was
        // given in onCreateView.
        this.videoConvertSelect = videoConvertSelect;
    }
}
