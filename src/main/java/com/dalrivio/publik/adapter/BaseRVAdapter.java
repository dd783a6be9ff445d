package com.dalrivio.publik.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.OnItemClickListener;

/** RecyclerView adapter with one checked item and an item click listener. */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected int lastCheck = -1;
    protected boolean enableRepeatClick;
    protected OnItemClickListener mOnItemClickListener;
    protected String TAG = getClass().getSimpleName();

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public void setEnableRepeatClick(boolean enable) { enableRepeatClick = enable; }

    public int getChecked() { return lastCheck; }

    public void clearChecked() {
        lastCheck = -1;
        notifyDataSetChanged();
    }

    /** click handler of a row; the adapter sets the row's position when binding */
    public abstract class BaseItemClickListener implements View.OnClickListener {
        protected int position;

        public void setPosition(int position) { this.position = position; }
    }
}
