/*
 * Builds 56dp square style thumbnails in code. addAll and setCheck set the checked index, and
 * binding gives that item a white frame. A tap moves the check and reports the position and its
 * IStyle to the shared item listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.model.IStyle;

import java.util.ArrayList;
import java.util.List;

/** Row of background styles (0 none, 1 import, then pictures); the checked one is framed. */
public class ImageAdapter extends BaseRVAdapter<ImageAdapter.Holder> {
    private final Context mContext;
    private final List<IStyle> mList = new ArrayList<>();

    public ImageAdapter(Context context) { mContext = context; }

    /**
     * checked is a position in the new list; -1 leaves nothing framed.
     */
    public void addAll(List<IStyle> list, int checked) {
        mList.clear();
        mList.addAll(list);
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 56dp converted to pixels, for example 168 px at density 3.
        int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IStyle item = mList.get(position);
        ImageView view = (ImageView) holder.itemView;
        // A non-zero drawable id wins; otherwise the asset file is loaded through Glide.
        if (item.getDrawableId() != 0) view.setImageResource(item.getDrawableId());
        else Glide.with(mContext).load(item.getAssetFile()).into(view);
        // The white background shows through the 4px padding as the frame around the checked item.
        view.setBackgroundColor(position == lastCheck ? Color.WHITE : Color.TRANSPARENT);
        view.setPadding(4, 4, 4, 4);
        view.setOnClickListener(v -> {
            // The position is read at click time because the position captured at bind can be
            // stale after changes.
            int p = holder.getAdapterPosition();
            lastCheck = p;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(p, mList.get(p));
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) { super(view); }
    }
}
