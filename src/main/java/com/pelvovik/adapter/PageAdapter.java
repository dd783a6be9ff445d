/*
 * Binds each PageInfo to a square tile showing a picture, a caption and a highlight for the page
 * at the base class's lastCheck. addDataList replaces the pages, and the base setChecked moves the
 * highlight. A tile click passes the current position and the page to the base listener without
 * changing the check.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.Scene;
import com.bumptech.glide.RequestManager;
import com.pelvovik.model.PageInfo;

import java.util.ArrayList;

/** Strip of book pages: thumbnail of each page's picture, its number and text count; the checked page is framed. */
public class PageAdapter extends BaseRVAdapter<PageAdapter.PageHolder> {
    private final Context mContext;
    private final RequestManager mGlide;
    private final ArrayList<PageInfo> mList = new ArrayList<>();

    public PageAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
    }

    public void addDataList(ArrayList<PageInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts 64 dp to pixels, for example 128 px at density 2.0, so tiles keep the same
        // physical size on every screen.
        int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(mContext);
        root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        root.setPadding(4, 4, 4, 4);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(mContext);
        text.setTextColor(Color.WHITE);
        // The caption sits over the picture in the bottom end corner.
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return new PageHolder(root, image, text);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        PageInfo page = mList.get(position);
        Scene scene = page.getScene();
        // The scene's first media item supplies the thumbnail. With no media, clear cancels any
        // pending load and empties the recycled image so it cannot show an earlier page.
        if (!scene.getAllMedia().isEmpty()) mGlide.load(scene.getAllMedia().get(0).getMediaPath()).into(holder.image);
        else mGlide.clear(holder.image);
        // Counts the page's words plus its word templates. For example, 2 and 1 on the third page
        // give "3 T3", while a count of 0 gives just "3".
        int words = page.getWordList().size() + page.getWordTemplateList().size();
        holder.text.setText(words > 0 ? (position + 1) + " T" + words : String.valueOf(position + 1));
        // Only the row at lastCheck is coloured, so -1 highlights none.
        holder.itemView.setBackgroundColor(position == lastCheck ? Color.YELLOW : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // A click does not move lastCheck; the caller must call setChecked to change the
            // highlight.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(holder.getAdapterPosition(), page);
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        PageHolder(FrameLayout root, ImageView image, TextView text) {
            super(root);
            this.image = image;
            this.text = text;
        }
    }
}
