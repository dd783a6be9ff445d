package com.dalrivio.publik.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter side of RecycItemTouchHelperCallback: drag/swipe switches, move and remove of an item. */
public interface RecyclerMoveListener {
    boolean isLongPressDragEnabled();

    boolean isItemViewSwipeEnabled();

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView);

    boolean onItemMove(int fromPosition, int toPosition);

    boolean onItemRemove(int position);
}
