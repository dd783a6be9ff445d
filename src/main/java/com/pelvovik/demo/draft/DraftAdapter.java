/*
 * Binds drafts into item_pel_draft rows and turns taps into OnDraftRecyclerListener calls, in two
 * modes switched by setMultipleChoice. Outside multi-select, the cover plays, the name and the row
 * edit, more opens options, and a long press asks the host to start multi-select. Inside it, every
 * tap toggles the row's check. Checks are kept as position strings in mChoice, which the host can
 * read or replace.
 */
package com.pelvovik.demo.draft;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Draft rows: cover (play), name (edit), date/length, more; long press starts multi-select, where a tap checks the row. */
public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.Holder> {
    public interface OnDraftRecyclerListener {
        void onClickMore(int position);

        void onClickEdit(int position, boolean isEditText);

        void onClickPlay(int position);

        void onClickMultiple();

        void onClickChoice();
    }

    private final Context mContext;
    private final RequestManager mGlide;
    private final List<IShortVideoInfo> mList = new ArrayList<>();
    /**
     * Checked positions as decimal strings, such as "0" and "3". They name positions, not drafts,
     * so they hold only while the list stays unchanged.
     */
    private List<String> mChoice = new ArrayList<>();
    private boolean mMultiple;
    private OnDraftRecyclerListener mListener;

    public DraftAdapter(Context context, int type, RequestManager glide) {
        mContext = context;
        mGlide = glide;
    }

    public void setListener(OnDraftRecyclerListener listener) { mListener = listener; }

    /** Entering multi-select starts with nothing checked; leaving keeps the checks for the action that follows. */
    public void setMultipleChoice(boolean multiple) {
        // A fresh list is made instead of clearing the old one, so a list the host got earlier
        // from getChoicePosition keeps its previous checks.
        if (multiple && !mMultiple) mChoice = new ArrayList<>();
        mMultiple = multiple;
        notifyDataSetChanged();
    }

    public List<String> getChoicePosition() { return mChoice; }

    /**
     * The given list is used as it is, so later toggles change the caller's list too.
     */
    public void setChoicePosition(ArrayList<String> choice) { mChoice = choice; }

    public void addData(List<IShortVideoInfo> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_pel_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        IShortVideoInfo info = mList.get(position);
        h.name.setText(info.getName());
        // Example: a draft 12.34 seconds long shows its date in the yyyy-MM-dd HH:mm pattern, then
        // two spaces, then 12.3s; Locale.US keeps the decimal point a dot.
        h.info.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.getCreateTime()) + "  " + String.format(Locale.US, "%.1fs", info.getDuration()));
        mGlide.load(info.getCover()).into(h.cover);
        String key = String.valueOf(position);
        h.check.setVisibility(mMultiple ? View.VISIBLE : View.GONE);
        // Each bind resets a recycled row from mChoice, so a check shows only on the position it
        // belongs to.
        h.check.setChecked(mChoice.contains(key));
        h.more.setVisibility(mMultiple ? View.GONE : View.VISIBLE);
        h.more.setOnClickListener(v -> mListener.onClickMore(h.getAdapterPosition()));
        // In multi-select the cover and name pass their taps to the row, so a tap anywhere on it
        // toggles the check.
        h.cover.setOnClickListener(v -> { if (mMultiple) h.itemView.performClick(); else mListener.onClickPlay(h.getAdapterPosition()); });
        h.name.setOnClickListener(v -> { if (mMultiple) h.itemView.performClick(); else mListener.onClickEdit(h.getAdapterPosition(), true); });
        h.itemView.setOnClickListener(v -> {
            if (!mMultiple) {
                mListener.onClickEdit(h.getAdapterPosition(), false);
                return;
            }
            String k = String.valueOf(h.getAdapterPosition());
            // remove returns false when the key was absent, so one call unchecks the row, or else
            // the add checks it.
            if (!mChoice.remove(k)) mChoice.add(k);
            h.check.setChecked(mChoice.contains(k));
            mListener.onClickChoice();
        });
        h.itemView.setOnLongClickListener(v -> {
            // During multi-select a long press is not consumed and the host is not called.
            if (mMultiple) return false;
            mListener.onClickMultiple();
            return true;
        });
    }

    @Override
    public int getItemCount() { return mList.size(); }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover, more;
        final TextView name, info;
        final CheckBox check;

        Holder(View v) {
            super(v);
            cover = v.findViewById(R.id.iv_cover);
            more = v.findViewById(R.id.iv_more);
            name = v.findViewById(R.id.tv_name);
            info = v.findViewById(R.id.tv_info);
            check = v.findViewById(R.id.cb_choice);
        }
    }
}
