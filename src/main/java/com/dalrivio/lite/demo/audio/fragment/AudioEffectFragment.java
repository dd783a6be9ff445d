/*
 * Shows a horizontal strip of twelve voice-effect filters for the recorder. Tapping one applies it
 * to the live recording if one is running and always reports the choice to the host activity
 * through IRecordCallback. The host keeps the selection and can hand the previous position back
 * through setFilterType, which preselects that item when the view is built. Cancel and confirm
 * only close the panel.
 */
package com.dalrivio.lite.demo.audio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.demo.audio.IRecordCallback;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MusicEffectAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.MusicEffectInfo;

import java.util.ArrayList;

public class AudioEffectFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MusicEffectAdapter mAdapter;
    /**
     * Position marked as selected when the adapter is filled in onViewCreated. Changes made after
     * that point are not pushed to the adapter.
     */
    private int nEffectIndex = 0;
    private IRecordCallback mCallback;

    public static AudioEffectFragment newInstance() {
        Bundle args = new Bundle();
        AudioEffectFragment fragment = new AudioEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement IRecordCallback; any other host makes this cast
        // throw ClassCastException.
        mCallback = (IRecordCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(com.dalrivio.lite.R.layout.velite_fragment_audio_record_effect_layout, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView has to run first because it creates mAdapter. The list is then filled and
        // nEffectIndex marks the current filter.
        mAdapter.addData(initData(), nEffectIndex);

        $(com.dalrivio.lite.R.id.ivCancel).setOnClickListener(this::onCancelClick);
        $(com.dalrivio.lite.R.id.ivSure).setOnClickListener(this::onSureClick);
    }

    /**
     * Both buttons only go back. The effect was already applied when the item was tapped, so
     * nothing is reverted or committed here.
     */
    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSureClick(View v) {
        getActivity().onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each filter is paired with title index i+1, so the string array needs at least 13 entries
     * and entry 0 is not used. Each item stores the enum ordinal, which applyEffectFilter turns
     * back into the enum.
     */
    private ArrayList<MusicEffectInfo> initData() {
        ArrayList<MusicEffectInfo> mList = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.vepub_music_filter_titles);
        mList.add(new MusicEffectInfo(titles[1], MusicFilterType.MUSIC_FILTER_NORMAL.ordinal()));
        mList.add(new MusicEffectInfo(titles[2], MusicFilterType.MUSIC_FILTER_BOY.ordinal()));
        mList.add(new MusicEffectInfo(titles[3], MusicFilterType.MUSIC_FILTER_GIRL.ordinal()));
        mList.add(new MusicEffectInfo(titles[4], MusicFilterType.MUSIC_FILTER_MONSTER.ordinal()));
        mList.add(new MusicEffectInfo(titles[5], MusicFilterType.MUSIC_FILTER_CARTOON.ordinal()));
        mList.add(new MusicEffectInfo(titles[6], MusicFilterType.MUSIC_FILTER_REVERB.ordinal()));
        mList.add(new MusicEffectInfo(titles[7], MusicFilterType.MUSIC_FILTER_ECHO.ordinal()));
        mList.add(new MusicEffectInfo(titles[8], MusicFilterType.MUSIC_FILTER_ROOM.ordinal()));
        mList.add(new MusicEffectInfo(titles[9], MusicFilterType.MUSIC_FILTER_DANCE.ordinal()));
        mList.add(new MusicEffectInfo(titles[10], MusicFilterType.MUSIC_FILTER_KTV.ordinal()));
        mList.add(new MusicEffectInfo(titles[11], MusicFilterType.MUSIC_FILTER_FACTORY.ordinal()));
        mList.add(new MusicEffectInfo(titles[12], MusicFilterType.MUSIC_FILTER_ARENA.ordinal()));
        return mList;
    }

    private void initView() {
        ((TextView) $(com.dalrivio.lite.R.id.tvTitle)).setText(com.dalrivio.lite.R.string.velite_audiorecord_effect);
        mRecyclerView = $(com.dalrivio.lite.R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MusicEffectAdapter(getContext());
        mAdapter.setEnableRepeatClick(true);
        mAdapter.setOnItemClickListener((OnItemClickListener<MusicEffectInfo>) (position, data) -> applyEffectFilter(position, data));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void applyEffectFilter(int position, MusicEffectInfo data) {
        // This reverses the ordinal() call in initData. For example, the KTV item stores
        // MUSIC_FILTER_KTV.ordinal(), and values() at that index yields MUSIC_FILTER_KTV again.
        MusicFilterType filterType = MusicFilterType.values()[data.getTypeId()];
        // The filter reaches the recorder only while recording is running. The host is told in
        // every case, with both the type and the list position, so the choice survives into later
        // recordings and reopening this panel.
        if (AudioRecordEntry.isRecording())
            AudioRecordEntry.setEffectFilter(getContext(), filterType);
        mCallback.setFilterType(filterType, position);
    }

    /**
     * Stores the position only, so it must be called before onViewCreated, for example right after
     * newInstance, to affect the preselected item.
     */
    public void setFilterType(int lastPosition) {
        nEffectIndex = lastPosition;
    }
}
