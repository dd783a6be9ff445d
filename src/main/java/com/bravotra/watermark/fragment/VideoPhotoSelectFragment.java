/*
 * Lists device images and videos in a grid for selection. getList hands getMediaList to a thread
 * pool. There it scans the media store, or one bucket, keeps valid images and supported videos in
 * mediaItems, and posts MSG_VIDEO_ITEMS_GET to a main-thread handler that hides the progress bar
 * and feeds the adapter or shows the empty view. loading and loadThread, changed under the
 * fragment's monitor, let one load own mediaItems at a time, and cancelLoad ends that ownership so
 * a running scan stops adding. The host activity must implement ImportListener and
 * PhotoSelectAdapter.SelectionCallback.
 */
package com.bravotra.watermark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.PhotoSelectAdapter;
import com.bravotra.watermark.listener.ImportListener;
import com.bravotra.watermark.util.MediaUtils;
import com.bravotra.watermark.model.ImageItem;
import com.bravotra.watermark.ui.BounceGridView;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

public class VideoPhotoSelectFragment extends BaseV4Fragment {

    private BounceGridView gridView;
    private PhotoSelectAdapter adapter;
    private ArrayList<ImageItem> mediaItems = new ArrayList<ImageItem>();
    /**
     * True while a scan owns mediaItems. It is volatile so the scan loop sees a cancel without
     * taking the lock for every entry.
     */
    private volatile boolean loading = false;
    /**
     * Worker thread of the load in progress. A scan that finds a different thread here knows it
     * has been cancelled or replaced.
     */
    private volatile Thread loadThread;
    private RelativeLayout noVideosLayout;

    private GalleryImageFetcher imageFetcher;

    private ImportListener selectionListener;
    private PhotoSelectAdapter.SelectionCallback itemAddListener;

    private static final int MSG_VIDEO_ITEMS_GET = 106;

    /**
     * Runs on the main thread. A non-null msg.obj is the early snapshot from refreshGridViewData;
     * otherwise the adapter gets mediaItems itself. rootView is null after onDestroy, so late
     * messages are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VIDEO_ITEMS_GET && rootView != null) {
                // progress control
                View pbProgress = findViewById(R.id.pbProgress);
                if (pbProgress != null)
                    pbProgress.setVisibility(View.GONE);

                // Emptiness is judged on mediaItems, not on the snapshot carried by the message.
                if (mediaItems.size() > 0) {
                    noVideosLayout.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setItems(msg.obj != null ? (ArrayList<ImageItem>) msg.obj : mediaItems);
                    }
                } else
                    noVideosLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private synchronized void cancelLoad() {
        // A cancelled load leaves a partial list, so it is dropped to force a fresh load.
        if (loading)
            mediaItems.clear();
        loading = false;
        loadThread = null;
    }

    /**
     * Runs on a pool thread. If another load is still running, this request returns at once and is
     * dropped, which is why setDirestory cancels first.
     */
    private void getMediaList(String mBucketId) {
        synchronized (this) {
            if (loading)
                return;
            loading = true;
            loadThread = Thread.currentThread();
            mediaItems.clear();
        }

        ImageManager.ImageListParam param = ImageManager.allMedia(true, true);
        // An empty or null bucket id leaves the parameters covering all buckets.
        if (!TextUtils.isEmpty(mBucketId)) {
            param.mBucketId = mBucketId;
        }
        // With no activity the scan is skipped, but the last block still gives up ownership.
        if (getActivity() != null) {
            IImageList list = ImageManager.makeImageList(getActivity().getContentResolver(), param);
            if (null != list) {
                refreshGridViewData(list);
                list.close();
            }

            // loading is false here, or a newer load owns the list, only if onDestroyView cancelled
            // this load; then no final update is posted.
            if (loading && loadThread == Thread.currentThread())
                handler.sendEmptyMessage(MSG_VIDEO_ITEMS_GET);

        }
        // The flag is cleared only by its owner, so a finished old scan cannot reset a newer
        // load's flag.
        synchronized (this) {
            if (loadThread == Thread.currentThread())
                loading = false;
        }
    }


    private void initImageFetcher() {
        // Thumbnails are decoded at grid item size and cached under the name "video_thumbnails".
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");

        cacheParams.setMemCacheSizePercent(0.15f); // Set memory cache to 15% of app memory

        int height = getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height);
        int width = getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width);
        imageFetcher = new GalleryImageFetcher(getActivity(), width, height);
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    private void refreshGridViewData(IImageList list) {
        int count = list.getCount();
        for (int index = 0; index < count; index++) {
            // A cheap check of the volatile flag, so a cancelled scan stops early without locking.
            if (!loading)
                break;
            IImage image = null;
            try {
                image = list.getImageAt(index);
            } catch (Exception e) {
                // One unreadable entry is logged and skipped, and the scan goes on.
                e.printStackTrace();
            }
            // Images need only be valid; videos must also be in a format MediaUtils supports.
            if (null != image && image.isValid() && (!(image instanceof IVideo) || MediaUtils.isSupportedFormat(image))) {
                synchronized (this) {
                    // Ownership is checked again under the lock so no item is added after
                    // cancelLoad or a newer load has taken the list.
                    if (loadThread != Thread.currentThread())
                        break;
                    mediaItems.add(new ImageItem(image));
                    // Posts an early update, with a copy of the list so far, so the first screen
                    // fills before the scan ends. It fires only if the entry at index 60 passes
                    // the filter.
                    if (index == 60)
                        handler.obtainMessage(MSG_VIDEO_ITEMS_GET, new ArrayList<ImageItem>(mediaItems)).sendToTarget();
                }
            }
        }
    }

    public void getList() {
        getList(null);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity lacks either interface.
        selectionListener = (ImportListener) activity;
        itemAddListener = (PhotoSelectAdapter.SelectionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getString(R.string.select_media_title_all);
        // The fetcher is built here so it exists before onCreateView hands it to the adapter.
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dalrivio_video_photo_select_layout,
                container, false);

        gridView = (BounceGridView) $(R.id.gridVideosSelector);
        noVideosLayout = (RelativeLayout) $(R.id.rlNoVideos);
        adapter = new PhotoSelectAdapter(getActivity(), imageFetcher, true);
        adapter.setCallback((PhotoSelectAdapter.SelectionCallback) getActivity());
        adapter.setAddListener(new PhotoSelectAdapter.OnAddListener() {
            @Override
            public void onAdd(int position) {
                itemAddListener.onImageSelected(adapter.getItem(position));
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading pauses during a fling and resumes for any other scroll state,
                // so images that only flash past are not decoded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending updates are dropped before the adapter and fetcher are released.
        handler.removeMessages(MSG_VIDEO_ITEMS_GET);
        if (null != adapter)
            adapter.releaseImageFetcher();
        if (null != gridView)
            gridView.setAdapter(null);
        if (imageFetcher != null) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        // Dropping queued updates and cancelling the scan means a returning view starts a fresh
        // load in onStart.
        handler.removeMessages(MSG_VIDEO_ITEMS_GET);
        super.onDestroyView();
        cancelLoad();

    }

    /**
     * Toggles the item first, then lets the listener judge it. A result of 0 redraws the grid, 2
     * undoes the toggle and 1 triggers import; the count is refreshed in every case.
     */
    public void onIImageItemClick(int position) {
        if (adapter.getCount() > 0) {
            ImageItem item = adapter.getItem(position);
            item.selected = !item.selected;

            int index = selectionListener.getImageIndex(item);

            if (index == 0) {
                adapter.notifyDataSetChanged();
            } else {
                if (index == 2) {//设置回去
                    item.selected = !item.selected;
                } else if (index == 1) {
                    selectionListener.onImport();
                }

            }

            selectionListener.onRefreshCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Items already loaded are shown again without a new scan; otherwise the progress bar
        // shows until the handler hides it.
        if (mediaItems.size() > 0) {
            adapter.setItems(mediaItems);
        } else {
            findViewById(R.id.pbProgress)
                    .setVisibility(View.VISIBLE);
            getList(null);
        }
    }

    public void resetAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setDirestory(String dId) {
        // Drops pending updates for the old bucket and cancels a load still running, so this
        // request is not ignored by getMediaList.
        handler.removeMessages(MSG_VIDEO_ITEMS_GET);
        cancelLoad();
        getList(dId);
    }

    private void getList(final String mBucketId) {
        // A null bucket id loads every bucket.
        ThreadPoolUtils.executeEx(new Runnable() {

            @Override
            public void run() {
                getMediaList(mBucketId);
            }
        });
    }
}
