/*
 * Lists saved recordings read from AudioDBManager in a vertical RecyclerView and shows an
 * empty-state label when there are none. Tapping a row opens the preview player on that
 * recording's path. updateUI is public so the host can refresh the list after a new recording.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.AudioDBManager;
import com.dalrivio.lite.demo.audio.AudioListAdapter;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.publik.VideoPreviewActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;

import java.util.List;

public class AudioListFragment extends BaseFragment {

    private AudioListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public static AudioListFragment newInstance() {
        Bundle args = new Bundle();
        AudioListFragment fragment = new AudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.velite_fragment_audio_list_layout, container, false);
        return mRoot;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        updateUI();
    }

    private void initView() {
        mRecyclerView = $(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AudioListAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<RecordAudioInfo>) (position, data) -> {
            playRecord(position, data);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Hands only the clip's stored file path to VideoPreviewActivity for playback.
     */
    private void playRecord(int position, RecordAudioInfo data) {
        //播放录音
        VideoPreviewActivity.gotoPlay(getContext(), data.getPath());
    }

    public void updateUI() {
        // mAdapter stays null until initView runs in onViewCreated, so a call before the view
        // exists does nothing instead of failing.
        if (mAdapter != null) {
            List<RecordAudioInfo> mList = AudioDBManager.getList(getContext());
            // An empty result shows tvNoData; one or more records hides it. The list is handed to
            // the adapter in both cases.
            $(R.id.tvNoData).setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
            mAdapter.addAll(mList);
        }
    }

}
