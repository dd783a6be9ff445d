package com.dalrivio.publik.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.MediaCheckedAdapter;

/** Long-press drag to reorder the items of a MediaCheckedAdapter; swipe (delete) and vertical drag when asked. */
public class RecycItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final MediaCheckedAdapter mAdapter;
    private final boolean mSwipe, mVertical;

    public RecycItemTouchHelperCallback(MediaCheckedAdapter adapter, boolean swipe, boolean vertical) {
        mAdapter = adapter;
        mSwipe = swipe;
        mVertical = vertical;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
        int drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | (mVertical ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0);
        return makeMovementFlags(drag, mSwipe ? ItemTouchHelper.UP : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        mAdapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) { mAdapter.onItemDelete(vh.getAdapterPosition()); }

    @Override
    public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
        super.clearView(rv, vh);
        mAdapter.onMoveDone();
    }
}
