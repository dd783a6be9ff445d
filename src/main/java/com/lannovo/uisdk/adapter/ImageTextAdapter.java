/*
 * Binds a list of CoverInfo rows and tracks one checked position through BaseRVAdapter.
 * addCoverData replaces the list and the selection together. Each created row keeps a single click
 * listener as its view tag, and onBindViewHolder updates that listener's position. A click then
 * checks the row and forwards its position and item.
 */
package com.lannovo.uisdk.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.model.CoverInfo;
import com.lannovo.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/** Horizontal list of icons with names; the checked one is highlighted. */
public class ImageTextAdapter extends BaseRVAdapter<ImageTextAdapter.Holder> {
    private final RequestManager mRequestManager;
    private final List<CoverInfo> mList = new ArrayList<>();

    public ImageTextAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    /**
     * Clears before adding, so the rows are replaced, not appended. setChecked then triggers the
     * full refresh that also draws the new list.
     */
    public void addCoverData(ArrayList<CoverInfo> list, int checked) {
        mList.clear();
        mList.addAll(list);
        setChecked(checked);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lannovo_item_image_text, parent, false);
        // One listener per created view, reused across binds. Its position is set on each bind, so
        // a click reports the last position bound to that view.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Refreshes every row so the previously checked row loses its highlight.
                setChecked(position);
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, mList.get(position));
            }
        };
        v.setOnClickListener(listener);
        v.setTag(listener);
        return new Holder(v);
    }

    /**
     * The tag set in onCreateViewHolder holds the listener. Updating its position here keeps
     * recycled views reporting their current row.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        CoverInfo info = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.icon, info.getIcon());
        holder.text.setText(info.getName());
        // A lastCheck of -1 matches no row, so nothing is highlighted.
        holder.text.setTextColor(position == lastCheck ? Color.RED : Color.GRAY);
        holder.itemView.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.lannovo_iv_icon);
            text = v.findViewById(R.id.lannovo_tv_text);
        }
    }
}
