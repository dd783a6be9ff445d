/*
 * Builds its list in code as a four-column grid and scans photos on a background thread, posting
 * the result to the main thread. The hosting activity must implement IMediaSelector and
 * MediaListAdapter.IAdapterListener, since each callback casts to them. Edit and import taps are
 * passed to the host unchanged.
 */
package com.dalrivio.publik.fragment;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.model.ImageItem;

import java.util.ArrayList;

/**
 * Photo picker page: the device's photos (MediaStore), newest first. A tap asks the host
 * (IMediaSelector.addMediaItem, 0 = accepted), then hands the photo to the host's onAdd and tells
 * it to refresh (IStateCallBack).
 */
public class PhotoSelectFragment extends Fragment implements MediaListAdapter.IAdapterListener {
    /**
     * Contract for the host activity; of its methods, this page calls only isHideText and
     * addMediaItem.
     */
    public interface IMediaSelector {
        int getNum();

        boolean isAppend();

        boolean isReplaceLayer();

        boolean isHideText();

        boolean isShowAddBtn();

        int addMediaItem(ImageItem item);
    }

    private MediaListAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        // Casting here throws ClassCastException if the activity does not implement
        // IMediaSelector.
        adapter = new MediaListAdapter(((IMediaSelector) requireActivity()).isHideText(), this);
        list.setAdapter(adapter);
        // Resolver and main-thread handler are taken on the main thread, so the worker never
        // touches the fragment.
        final ContentResolver resolver = requireContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ImageItem> items = new ArrayList<>();
            IImageList images = ImageManager.makeImageList(resolver, ImageManager.allPhotos(true));
            for (int i = 0; i < images.getCount(); i++) {
                IImage image = images.getImageAt(i);
                // Null or invalid entries are skipped, so the grid can hold fewer items than the
                // query returned.
                if (image != null && image.isValid()) items.add(new ImageItem(image));
            }
            // The list is closed before the result is posted.
            images.close();
            // The adapter is updated only on the main thread.
            main.post(() -> adapter.setItems(items));
        }).start();
        return list;
    }

    @Override
    public void onAdd(ImageItem item) {
        // Any non-zero result rejects the photo, so neither the host's onAdd nor the refresh runs.
        if (((IMediaSelector) requireActivity()).addMediaItem(item) != 0) return;
        ((MediaListAdapter.IAdapterListener) requireActivity()).onAdd(item);
        // The refresh is only sent when the host also implements IStateCallBack.
        if (requireActivity() instanceof IStateCallBack) ((IStateCallBack) requireActivity()).onRefreshCount();
    }

    @Override
    public void onEdit(int position) {
        ((MediaListAdapter.IAdapterListener) requireActivity()).onEdit(position);
    }

    @Override
    public void onImport() {
        ((MediaListAdapter.IAdapterListener) requireActivity()).onImport();
    }
}
