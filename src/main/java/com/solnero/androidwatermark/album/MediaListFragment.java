/*
 * Shows the device's media as a three-column grid, lets the user switch album through a popup
 * anchored on the title, and hands the tapped file back to the host activity as its result. The
 * list of files is one instance shared with the grid adapter, the media loader's callback refills
 * it in place, and the album list fills from a separate loader and feeds the popup. The id of the
 * current album drives every media load: the first one, pull-to-refresh and each album pick.
 * Arguments are read in onCreateView, which runs before onViewCreated builds the adapter and
 * loaders from them.
 */
package com.solnero.androidwatermark.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solnero.androidwatermark.R;
import com.solnero.androidwatermark.album.loader.AlbumLoader;
import com.solnero.androidwatermark.album.loader.LoaderCallbacks;
import com.solnero.androidwatermark.album.loader.MediaFileLoader;
import com.solnero.androidwatermark.album.adapter.AlbumListAdapter;
import com.solnero.androidwatermark.album.adapter.MediaAdapter;
import com.solnero.androidwatermark.album.entity.AlbumFolder;
import com.solnero.androidwatermark.album.entity.MediaFile;
import com.welbetec.glalbum.MediaSelectConfig;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaListFragment extends Fragment {

    private TextView albumTitle;

    /**
     * The adapter holds this same instance, so the list must be changed in place and never
     * reassigned.
     */
    private List<MediaFile> mediaFiles = new ArrayList<>();
    private MediaAdapter adapter;
    private MediaFileLoader mediaLoader;

    private AlbumLoader albumLoader;
    /**
     * Appended to by the album loader callback and read by the popup, which shows whatever has
     * arrived by the time it opens.
     */
    private List<AlbumFolder> albums = new ArrayList<>();

    /**
     * Starts as a new AlbumFolder, and its id is what the first media load uses.
     */
    private AlbumFolder currentAlbum = new AlbumFolder();
    private boolean showCamera;
    private MediaSelectConfig.SelectType mediaType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, showCamera stays false and mediaType stays null, and both are passed
        // on to the adapter and loaders as they are.
        Bundle arguments = getArguments();
        if (arguments != null) {
            showCamera = arguments.getBoolean("media_camera", false);
            mediaType = arguments.getParcelable("media_mime_type");

        }
        return inflater.inflate(R.layout.fragment_media_list, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mediaList = view.findViewById(R.id.media_list);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        albumTitle = view.findViewById(R.id.album_title);
        mediaList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MediaAdapter(showCamera, mediaFiles, getContext());
        mediaList.setAdapter(adapter);

        adapter.setListener(new MediaAdapter.OnMediaSelectListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // The click position is used directly as an index into mediaFiles, so it must line
                // up with the list's order.
                intent.putExtra("extra_result_media_file", mediaFiles.get(position));
                // If the fragment is no longer attached to an activity, the click sets no result
                // and does nothing.
                if (getActivity() != null) {
                    // The file travels under "extra_result_media_file".
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onAddClick() {

            }
        });

        albumLoader = new AlbumLoader(getContext(), mediaType);

        albumLoader.setListener(new LoaderCallbacks.ResultListener<AlbumFolder>() {
            @Override
            public void onResult(List<AlbumFolder> list) {
                albums.addAll(list);
            }
        });

        albumLoader.load();

        mediaLoader = new MediaFileLoader(getContext(), mediaType);

        mediaLoader.setListener(new LoaderCallbacks.ResultListener<MediaFile>() {
            @Override
            public void onResult(List<MediaFile> list) {
                // Clearing and then adding replaces the whole grid on each result, and the refresh
                // spinner is stopped for every result, including the first load.
                mediaFiles.clear();
                adapter.notifyDataSetChanged();
                mediaFiles.addAll(list);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // The first load runs here, before any album is picked.
        mediaLoader.load(currentAlbum.getId());

        albumTitle.setOnClickListener(v -> {
            showAlbumPopup();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads whichever album is current, which may be one picked earlier
                // from the popup.
                mediaLoader.load(currentAlbum.getId());
            }
        });
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * A new popup and adapter are built each time, so albums added after an earlier opening show
     * up the next time.
     */
    private void showAlbumPopup() {
        if (getContext() == null) {
            return;
        }
        ListPopupWindow popupWindow = new ListPopupWindow(getContext());
        AlbumListAdapter albumListAdapter = new AlbumListAdapter(getContext(), albums);
        // Width and height are in pixels, so the popup's size on screen depends on the display
        // density.
        popupWindow.setWidth(600);
        popupWindow.setHeight(1000);
        popupWindow.setAdapter(albumListAdapter);
        popupWindow.setAnchorView(albumTitle);
        popupWindow.setModal(true);
        popupWindow.show();

        // The click listener is set only after show(), because ListPopupWindow builds its list
        // view when it is shown.
        popupWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked album becomes current, and later refreshes load it too.
                currentAlbum = albums.get(position);
                mediaLoader.load(currentAlbum.getId());
                albumTitle.setText(currentAlbum.getName());
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * This and the two lifecycle overrides below call the base class and then report the
     * visibility change to the analytics tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
