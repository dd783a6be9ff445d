/*
 * Shows the sounds of one catalogue category as a vertical list. setSound must be called before
 * the view is created, because onCreateView passes the data URL and type to a SortModel and
 * requests the category at once. Each returned JSON item becomes a WebMusicInfo with a local path
 * derived from its URL and a check that the file exists; a failed request shows an empty list
 * instead. Both outcomes go through onLoaded, which fills the adapter, ends its loading footer and
 * notifies the loading listener.
 */
package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvovik.adapter.SoundAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;

/** The sounds of one catalogue category in a SoundAdapter; "use" hands the downloaded sound and its range on. */
public class CloudSoundFragment extends Fragment {
    public interface LoadingListener {
        void onComplete();
    }

    private String mCategory, mDataUrl, mType;
    private OnSelectionListener mListener;
    private LoadingListener mLoadingListener;
    private SortModel mModel;
    private SoundAdapter mAdapter;

    public void setSound(String category, String dataUrl, String type) {
        mCategory = category;
        mDataUrl = dataUrl;
        mType = type;
    }

    public void setListener(OnSelectionListener listener) { mListener = listener; }

    public void setListener(LoadingListener listener) { mLoadingListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SoundAdapter(getContext(), Glide.with(this));
        // The range comes from the adapter's current min and max at click time, not from the item.
        // The selection listener must already be set, since it is called without a null check.
        mAdapter.setOnItemClickListener((OnItemClickListener<WebMusicInfo>) (position, item) ->
                mListener.onSelection(new AudioMusicInfo(item.getMusicName(), item.getLocalPath(), mAdapter.getMin(), mAdapter.getMax())));
        list.setAdapter(mAdapter);
        mModel = new SortModel(getContext(), null, mDataUrl, mType, null);
        mModel.getData(mCategory, new SortModel.DataCallBack() {
            public void onFailed(String msg) {
                // A failure still runs onLoaded with an empty list, so the footer stops and the
                // loading listener is told.
                onLoaded(new ArrayList<>());
            }

            public void onData(JsonArray items) {
                ArrayList<WebMusicInfo> sounds = new ArrayList<>();
                for (JsonElement e : items) {
                    JsonObject o = e.getAsJsonObject();
                    // Each element must be an object with name, file and duration fields; a
                    // missing field or wrong type throws, which loses the whole batch.
                    WebMusicInfo sound = new WebMusicInfo(o.get("name").getAsString(), o.get("file").getAsString(), o.get("duration").getAsInt());
                    sound.setLocalPath(PathUtils.getMusicPath(sound.getMusicUrl()));
                    sound.checkExists();
                    sounds.add(sound);
                }
                onLoaded(sounds);
            }
        });
        return list;
    }

    private void onLoaded(ArrayList<WebMusicInfo> sounds) {
        mAdapter.addStyles(sounds);
        mAdapter.setLoadingStatue(SoundAdapter.FootLoading.LOADING_NO);
        if (mLoadingListener != null) mLoadingListener.onComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before onCreateView has created the adapter.
        if (mAdapter != null) mAdapter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both objects are created in onCreateView, so this relies on that having run.
        mModel.recycle();
        mAdapter.recycler();
    }
}
