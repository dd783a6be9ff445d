/*
 * Watches the effects RecyclerView and acts each time scrolling comes to rest. It looks up the
 * effect in the first visible row and reports that effect's start time to the callback, converted
 * from seconds to ms. register and unRegister add and remove the same listener instance, so they
 * must be called in pairs.
 */
package com.dalrivio.publik.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.adapter.EffectsAdapter;

/** When the user scrolls the list of added effects, reports the start (ms) of the first one shown. */
public class ScrollHandler {
    public interface Callback {
        void onProgress(int ms);
    }

    private final RecyclerView mRv;
    private final LinearLayoutManager mManager;
    private final EffectsAdapter mAdapter;
    private final Callback mCallback;
    private final RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            // Only the idle state reports, so a drag followed by a fling gives one report rather
            // than one per frame.
            if (state != RecyclerView.SCROLL_STATE_IDLE) return;
            EffectInfo info = mAdapter.getItem(mManager.findFirstVisibleItemPosition());
            // A null item, such as when no row is shown, sends nothing.
            if (info != null) mCallback.onProgress(Utils.s2ms(info.getStartTime()));
        }
    };

    public ScrollHandler(RecyclerView rv, LinearLayoutManager manager, EffectsAdapter adapter, Callback callback) {
        mRv = rv;
        mManager = manager;
        mAdapter = adapter;
        mCallback = callback;
    }

    public void register() { mRv.addOnScrollListener(mListener); }

    public void unRegister() { mRv.removeOnScrollListener(mListener); }
}
