/*
 * Scans the media store for valid images on a worker thread, wraps them as ImageItems and posts
 * the list to the main thread, where it fills the grid adapter. A loading flag stops scans from
 * overlapping and lets onBackPressed abort one. A result kept from an earlier scan is shown again
 * in onStart with no rescan. Taps toggle an item's selection, and the ImportListener host decides
 * whether to redraw, import or undo the toggle. The hosting activity must implement both
 * ImportListener and PhotoSelectAdapter.SelectionCallback, because onAttach and onCreateView cast
 * it to them.
 */
package com.bravotra.watermark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.bravotra.watermark.R;
import com.bravotra.watermark.adapter.PhotoSelectAdapter;
import com.bravotra.watermark.listener.ImportListener;
import com.bravotra.watermark.model.ImageItem;
import com.bravotra.watermark.ui.BounceGridView;

import java.util.ArrayList;

/** Grid of the device's photos (all, or one bucket); a tap hands the photo to the host. */
public class PhotoSelectFragment extends BaseV4Fragment {
    /**
     * The last scan result, written only on the main thread by the posted runnable.
     */
    private final ArrayList<ImageItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PhotoSelectAdapter adapter;
    private GalleryImageFetcher imageFetcher;
    private ImportListener host;
    /**
     * Set by load while a scan runs; clearing it stops the scan loop early and drops its result.
     */
    private volatile boolean loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the activity implements ImportListener.
        host = (ImportListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        params.setMemCacheSizePercent(0.1f);
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dalrivio_video_photo_select_layout, container, false);
        BounceGridView grid = $(R.id.gridVideosSelector);
        adapter = new PhotoSelectAdapter(getActivity(), imageFetcher, true);
        adapter.setCallback((PhotoSelectAdapter.SelectionCallback) getActivity());
        // The add button passes the tapped item straight to the activity's onImageSelected,
        // without the selection toggle of onIImageItemClick.
        adapter.setAddListener(position -> ((PhotoSelectAdapter.SelectionCallback) getActivity()).onImageSelected(adapter.getItem(position)));
        grid.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A result held from an earlier scan is shown at once, as when the view is recreated;
        // otherwise a background scan starts.
        if (items.size() > 0) adapter.setItems(items);
        else ThreadPoolUtils.executeEx(() -> rebakePhotos(false));
    }

    public void rebakePhotos(boolean onlyNew) {
        load(ImageManager.allPhotos(true, true));
    }

    public void setDirectory(String bucketId) {
        ImageManager.ImageListParam param = ImageManager.allPhotos(true);
        // Limits the scan to one bucket. Like rebakePhotos, it runs the query on the calling
        // thread.
        param.mBucketId = bucketId;
        load(param);
    }

    private void load(ImageManager.ImageListParam param) {
        if (getActivity() == null) return;
        // The check and the set happen under the lock, so only one thread starts a scan; a call
        // made while a scan runs returns without scanning.
        synchronized (this) {
            if (loading) return;
            loading = true;
        }
        ArrayList<ImageItem> found = new ArrayList<>();
        IImageList list = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        if (list != null) {
            // The loop reads loading again on each step, so onBackPressed stops it between images.
            for (int i = 0; i < list.getCount() && loading; i++)
                if (list.getImageAt(i) != null && list.getImageAt(i).isValid()) found.add(new ImageItem(list.getImageAt(i)));
            list.close();
        }
        // Posted only when the scan was not aborted. If the view has been destroyed by the time it
        // runs, the result still replaces items but the view updates are skipped.
        if (loading) handler.post(() -> {
            items.clear();
            items.addAll(found);
            // items is updated before this check, so onStart can reuse it once the view is
            // recreated.
            if (rootView == null) return;
            $(R.id.pbProgress).setVisibility(View.GONE);
            $(R.id.rlNoVideos).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setItems(items);
        });
        loading = false;
    }

    public void resetAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void onIImageItemClick(int position) {
        if (adapter == null || adapter.getCount() == 0) return;
        ImageItem item = adapter.getItem(position);
        // The item is toggled before the host is asked, so getImageIndex sees the new state;
        // result 2 flips it back.
        item.selected = !item.selected;
        int result = host.getImageIndex(item);
        if (result == 0) adapter.notifyDataSetChanged();
        else if (result == 1) host.onImport();
        else if (result == 2) item.selected = !item.selected;
        // The count refresh runs after every result, including codes other than 0, 1 and 2.
        host.onRefreshCount();
    }

    /** Stops a scan in progress when the host closes. */
    public void onBackPressed() {
        loading = false;
        // Also drops a result that was posted but has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a result posted later skips the view updates.
        rootView = null;
    }

    @Override
    public void onDestroy() {
        if (imageFetcher != null) imageFetcher.cleanUpCache();
        super.onDestroy();
    }
}
