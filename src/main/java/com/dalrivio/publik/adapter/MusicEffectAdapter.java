/*
 * Voice effect names on top of BaseRVAdapter's check and click plumbing: addData sets the list and
 * the checked index. Binding colours the checked name blue and gives the row's position to its
 * holder's click listener. That listener moves the check and reports the MusicEffectInfo.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MusicEffectInfo;

import java.util.ArrayList;

/** Voice effect strip; the checked effect is highlighted. */
public class MusicEffectAdapter extends BaseRVAdapter<MusicEffectAdapter.Holder> {
    private final LayoutInflater mInflater;
    private final ArrayList<MusicEffectInfo> mList = new ArrayList<>();

    public MusicEffectAdapter(Context context) { mInflater = LayoutInflater.from(context); }

    public void addData(ArrayList<MusicEffectInfo> list, int checked) {
        mList.clear();
        mList.addAll(list);
        lastCheck = checked;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.vepub_item_music_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(mList.get(position).getTitle());
        holder.name.setTextColor(position == lastCheck ? Color.parseColor("#0084FF") : Color.WHITE);
        // Each holder reuses one listener across binds, so the position must be refreshed every
        // time the row is rebound.
        holder.click.setPosition(position);
    }

    @Override
    public int getItemCount() { return mList.size(); }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final BaseItemClickListener click = new BaseItemClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the checked item does nothing unless repeat clicks are enabled.
                if (lastCheck == position && !enableRepeatClick) return;
                lastCheck = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, mList.get(position));
            }
        };

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            // This is set once per holder; the same listener object serves every position the
            // holder shows.
            v.setOnClickListener(click);
        }
    }
}
