/*
 * Shows recorded files as 120-by-120 Glide thumbnails, each with a "×" mark in its top-right
 * corner. addAll replaces the shown paths with the given ones and redraws. A tap on the tile or on
 * the mark goes to the listener with the item's current position, so a listener must be set before
 * items can be tapped.
 */
package com.pelvovik.fragment.recorder;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/** Thumbnails of the files recorded so far, each with a delete mark. */
public class SaveFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSaveListener {
        void onClickItem(int index);

        void onDelete(int index);
    }

    private final ArrayList<String> mList = new ArrayList<>();
    private final RequestManager mGlide;
    private OnSaveListener mListener;

    public SaveFileAdapter(RequestManager glide) {
        mGlide = glide;
    }

    public void setSaveListener(OnSaveListener listener) { mListener = listener; }

    public void addAll(ArrayList<String> list) {
        // Cleared first so the adapter shows exactly the given paths and does not add them after
        // the old ones.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(120, 120));
        // -1 is MATCH_PARENT, so the image fills the tile. It must stay child 0 and the mark child
        // 1, because onBindViewHolder finds them by those indexes.
        item.addView(new ImageView(parent.getContext()), -1, -1);
        TextView del = new TextView(parent.getContext());
        del.setText("×");
        item.addView(del, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return new RecyclerView.ViewHolder(item) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup item = (ViewGroup) holder.itemView;
        mGlide.load(mList.get(position)).into((ImageView) item.getChildAt(0));
        // Uses the position at tap time, so indexes stay right after an item before this one is
        // deleted.
        item.setOnClickListener(v -> mListener.onClickItem(holder.getAdapterPosition()));
        item.getChildAt(1).setOnClickListener(v -> mListener.onDelete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return mList.size(); }
}
