/*
 * Shows the layers of an edit as RecyclerView rows and keeps one row checked. addAll replaces the
 * rows and sets the checked position; binding shows text layers as their text and other layers as
 * an icon loaded through the shared RequestManager. A click on an unchecked row moves the check
 * there and reports the position and its layer to the item click listener. Each row's click
 * listener is made once with its view and kept in the view's tag, so binding only updates its
 * position.
 */
package com.lannovo.uisdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lannovo.uisdk.R;
import com.lannovo.uisdk.bean.LayerInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.WordInfoExt;
import com.lannovo.uisdk.widget.ExtRoundRectSimpleDraweeView;
import com.lannovo.utils.glide.GlideUtils;
import com.alvaza.base.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LayerAdapter extends BaseRVAdapter<LayerAdapter.ViewHolder> {

    private String TAG = "StickerAdapter";
    private RequestManager mRequestManager;
    private List<LayerInfo> list = null;
    private LayoutInflater mLayoutInflater;

    public LayerAdapter(RequestManager mRequestManager) {
        this.mRequestManager = mRequestManager;
        list = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list, so a null or empty argument leaves no rows; checkId is a
     * row position, e.g. addAll(threeLayers, 1) checks the second row.
     */
    public void addAll(List<LayerInfo> list, int checkId) {
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        this.lastCheck = checkId;
        notifyDataSetChanged();
    }

    public LayerInfo getItem(int positon) {
        return list.get(positon);
    }

    /**
     * Returns the backing list itself, not a copy, so edits to it change the rows shown after the
     * next refresh.
     */
    public List<LayerInfo> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        LayerInfo layerInfo = getItem(position);
        // 102: text layer, shown as its text instead of an icon
        if (layerInfo.getMenu() == 102) {
            // Text layers are expected to carry a WordInfoExt, and other layers an icon for Glide.
            holder.tvText.setText(((WordInfoExt) layerInfo.getObject()).getText());
            holder.tvText.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.tvText.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            GlideUtils.setCover(mRequestManager, holder.ivIcon, layerInfo.getIcon());
        }
        // Reset on every bind because rows are recycled; only picture layers may show the hide
        // marker.
        holder.ivHide.setVisibility(View.GONE);
        // 121: background layer, 115: picture (collage) layer
        if (layerInfo.getMenu() == 121) {
            holder.tvMenu.setText(R.string.lannovo_menu_background);
        } else if (layerInfo.getMenu() == 115) {
            holder.tvMenu.setText(R.string.lannovo_pic);
            // The marker shows when the CollageInfo is flagged hidden.
            holder.ivHide.setVisibility(((CollageInfo) layerInfo.getObject()).isHide() ? View.VISIBLE : View.GONE);
        }

        // Exactly one row matches lastCheck, so only it is drawn checked.
        holder.ivIcon.setChecked(position == lastCheck);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is taken from the first parent's context and reused for later rows.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mLayoutInflater.inflate(R.layout.lannovo_item_pop_layer_layout, viewGroup, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    class ViewClickListener extends BaseItemClickListener {

        @Override
        protected void onSingleClick(View v) {
            LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
            // Clicking the row that is already checked does nothing and does not call the listener
            // again.
            if (lastCheck != position) {
                lastCheck = position;
                // All rows are rebound so that the previously checked row loses its checked look.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView ivIcon;
        TextView tvText;
        ImageView ivHide;
        TextView tvMenu;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHide = itemView.findViewById(R.id.ivHided);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvText = itemView.findViewById(R.id.tvText);
            tvMenu = itemView.findViewById(R.id.tvMenu);
        }
    }
}
