/*
 * Lists groups as rows, each with a title, an optional switch and a horizontal strip of fragment
 * covers loaded with Glide. addAll replaces the list, and the GroupInfo objects are edited in
 * place, so getGroupList returns the edited state. In write mode the switch flips isNarrator
 * between 0 and 1, and tapping a cover makes that fragment the group's only default. In read mode
 * rows show only the group number.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannovo.uisdk.widget.SwitchButton;
import com.pelvovik.R;
import com.pelvovik.model.template.group.GroupFragment;
import com.pelvovik.model.template.group.GroupInfo;

import java.util.ArrayList;

/**
 * The template's groups, each with the covers of its fragments. When groups are written, a switch makes a group
 * a character or narrator group and a tapped fragment becomes the group's default one.
 */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Set once in the constructor; it decides both the view tree built in onCreateViewHolder and
     * what binding does, so every row uses the same shape.
     */
    private final boolean mWriteGroup;
    private final ArrayList<GroupInfo> mList = new ArrayList<>();

    public GroupAdapter(Context context, boolean writeGroup) {
        mContext = context;
        mWriteGroup = writeGroup;
    }

    public void addAll(ArrayList<GroupInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<GroupInfo> getGroupList() { return mList; }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Builds row > (head with label and optional switch) + (scroll > strip); onBindViewHolder
        // finds these children by index, so both methods must keep this order.
        LinearLayout row = new LinearLayout(mContext), head = new LinearLayout(mContext), strip = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        head.addView(new TextView(mContext));
        if (mWriteGroup) head.addView(new SwitchButton(mContext, null), new LinearLayout.LayoutParams(80, 40));
        HorizontalScrollView scroll = new HorizontalScrollView(mContext);
        scroll.addView(strip);
        row.addView(head);
        row.addView(scroll);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Children are read back by their fixed indexes: 0 is the head and 1 is the scroll view
        // that wraps the strip.
        LinearLayout row = (LinearLayout) holder.itemView, head = (LinearLayout) row.getChildAt(0);
        LinearLayout strip = (LinearLayout) ((HorizontalScrollView) row.getChildAt(1)).getChildAt(0);
        GroupInfo info = mList.get(position);
        TextView label = (TextView) head.getChildAt(0);
        label.setText(label(info, position));
        if (mWriteGroup) {
            SwitchButton sw = (SwitchButton) head.getChildAt(1);
            // The old listener is removed before setChecked so that restoring a recycled row does
            // not fire the previous group's handler and rewrite its isNarrator.
            sw.setOnCheckedChangeListener(null);
            // isNarrator 0 means character and shows the switch as on; 1 means narrator.
            sw.setChecked(info.isNarrator == 0);
            sw.setOnCheckedChangeListener((v, checked) -> {
                // Updates the shared GroupInfo right away, then refreshes only the label instead
                // of rebinding the row.
                info.setIsNarrator(checked ? 0 : 1);
                label.setText(label(info, position));
            });
        }
        // The strip is rebuilt on every bind because a recycled row still holds the previous
        // group's covers.
        strip.removeAllViews();
        for (GroupFragment f : info.fragmentList) {
            ImageView iv = new ImageView(mContext);
            iv.setPadding(4, 4, 4, 4);
            // The coloured background marks the default fragment in write mode only; 0 leaves the
            // cover without a background.
            iv.setBackgroundColor(mWriteGroup && f.defaultFragment ? 0xffff0000 : 0);
            Glide.with(mContext).load(f.path).into(iv);
            if (mWriteGroup) iv.setOnClickListener(v -> {
                // Clears every other fragment's flag so that, after a tap, exactly one fragment is
                // default. The row is then rebound to redraw the marks.
                for (GroupFragment o : info.fragmentList) o.setDefaultFragment(o == f);
                notifyItemChanged(holder.getAdapterPosition());
            });
            strip.addView(iv, new LinearLayout.LayoutParams(96, 96));
        }
    }

    private String label(GroupInfo info, int position) {
        // Write mode numbers rows from 1 by list position, so position 0 passes 1 into the
        // character or narrator string.
        if (mWriteGroup) return mContext.getString(info.isNarrator == 0 ? R.string.pel_tm_character : R.string.pel_tm_narrator, position + 1);
        // Read mode shows the groupId when it is above 0; an id of 0 or below uses the no-group
        // string.
        return info.groupId > 0 ? mContext.getString(R.string.pel_tm_group_num, info.groupId) : mContext.getString(R.string.pel_tm_group_none);
    }

    @Override
    public int getItemCount() { return mList.size(); }
}
