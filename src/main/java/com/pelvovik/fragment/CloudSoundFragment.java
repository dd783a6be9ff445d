package com.pelvovik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

/** The sounds of one catalogue category; a tap downloads the sound and hands it on. */
public class CloudSoundFragment extends Fragment {
    public interface LoadingListener {
        void onComplete();
    }

    private final ArrayList<JsonObject> mItems = new ArrayList<>();
    private String mCategory, mDataUrl, mType;
    private OnSelectionListener mListener;
    private LoadingListener mLoadingListener;
    private SortModel mModel;

    public void setSound(String category, String dataUrl, String type) {
        mCategory = category;
        mDataUrl = dataUrl;
        mType = type;
    }

    public void setListener(OnSelectionListener listener) { mListener = listener; }

    public void setListener(LoadingListener listener) { mLoadingListener = listener; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((p, v, pos, id) -> download(mItems.get(pos)));
        mModel = new SortModel(getContext(), null, mDataUrl, mType, null);
        mModel.getData(mCategory, new SortModel.DataCallBack() {
            public void onFailed(String msg) {
                if (mLoadingListener != null) mLoadingListener.onComplete();
            }

            public void onData(JsonArray items) {
                for (JsonElement e : items) {
                    mItems.add(e.getAsJsonObject());
                    adapter.add(e.getAsJsonObject().get("name").getAsString());
                }
                if (mLoadingListener != null) mLoadingListener.onComplete();
            }
        });
        return list;
    }

    private void download(JsonObject item) {
        String url = item.get("file").getAsString();
        File out = new File(PathUtils.getMusicPath(), item.get("id").getAsString() + url.substring(url.lastIndexOf('.')));
        String name = item.get("name").getAsString();
        int duration = item.get("duration").getAsInt();
        if (out.isFile()) {
            mListener.onSelection(new AudioMusicInfo(name, out.getPath(), 0, duration));
            return;
        }
        new DownLoadUtils(getContext(), url.hashCode(), url, out.getPath()).DownFile(new IDownListener() {
            public void onFailed(long id, int code) { }

            public void onProgress(long id, int progress) { }

            public void Finished(long id, String path) {
                if (isAdded()) mListener.onSelection(new AudioMusicInfo(name, path, 0, duration));
            }

            public void Canceled(long id) { }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mModel.recycle();
    }
}
