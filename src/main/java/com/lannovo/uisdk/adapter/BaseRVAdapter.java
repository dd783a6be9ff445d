package com.lannovo.uisdk.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannovo.uisdk.listener.OnItemClickListener;

/** RecyclerView adapter with one checked position and an item click listener. */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int PROGRESS = 1001;
    protected int lastCheck = -1;
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setChecked(int position) {
        lastCheck = position;
        notifyDataSetChanged();
    }

    /** Click listener kept as a row's tag; the adapter sets the row position when binding. */
    public abstract static class BaseItemClickListener implements View.OnClickListener {
        protected int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onSingleClick(v);
        }

        protected abstract void onSingleClick(View v);
    }
}
