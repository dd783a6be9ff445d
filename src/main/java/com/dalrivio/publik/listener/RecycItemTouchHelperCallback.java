/*
 * Sets the drag and swipe directions from the grid and orientation flags and forwards every
 * touch-helper event to the listener. Whether long-press drag and swipe are enabled at all is also
 * decided by the listener, each time the helper asks.
 */
package com.dalrivio.publik.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** ItemTouchHelper callback handing drag and swipe to a RecyclerMoveListener adapter; grid drags every way, else along the list. */
public class RecycItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final RecyclerMoveListener mListener;
    private final boolean mGrid, mVertical;

    public RecycItemTouchHelperCallback(RecyclerMoveListener listener, boolean grid, boolean vertical) {
        mListener = listener;
        mGrid = grid;
        mVertical = vertical;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
        // Swipe always uses the cross axis; for example, a vertical list that is not a grid drags
        // UP or DOWN and swipes LEFT or RIGHT, while a grid drags in all four directions.
        int along = mVertical ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int across = mVertical ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(mGrid ? along | across : along, across);
    }

    @Override
    public boolean isLongPressDragEnabled() { return mListener.isLongPressDragEnabled(); }

    @Override
    public boolean isItemViewSwipeEnabled() { return mListener.isItemViewSwipeEnabled(); }

    @Override
    public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Positions are read at move time; the listener's boolean result tells ItemTouchHelper
        // whether the move happened.
        return mListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    /**
     * The swipe direction is ignored, so both sides remove the item.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) { mListener.onItemRemove(vh.getAdapterPosition()); }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        super.onSelectedChanged(vh, actionState);
        // The idle state is not forwarded; the end of an interaction reaches the listener through
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) mListener.onSelectedChanged(vh, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
        // super runs first to restore the view's default state before the listener reacts.
        super.clearView(rv, vh);
        mListener.clearView(vh, rv);
    }
}
