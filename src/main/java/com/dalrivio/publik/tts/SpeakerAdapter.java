/*
 * Shows a list of speaker choices, each labelled by its style, and tracks which row is checked and
 * whether that row's playing animation runs. addAll replaces the data and redraws every row. A
 * tap, debounced to 300 ms, makes the tapped row the checked one, turns playback on, refreshes the
 * old and new rows, and hands the row's font name to the item click listener. The playing icon of
 * the last row bound while playing is kept, so setPlaying and setVoiseCancel can stop it from
 * outside.
 */
package com.dalrivio.publik.tts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.RoundRectDraweeView;
import com.dalrivio.publik.ui.VoisePlayingIcon;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends BaseRVAdapter<SpeakerAdapter.SpeakerHolder> {

    private ArrayList<SpeakerModel> speakerModels = new ArrayList<>();
    /**
     * Decides on bind whether the checked row shows the running playing icon; setCurrent sets it
     * and every accepted tap turns it on.
     */
    private boolean isPlay;

    /**
     * Clears first, so a null or empty list leaves the adapter empty instead of keeping the old
     * rows.
     */
    public void addAll(ArrayList<SpeakerModel> models) {
        speakerModels.clear();
        if (models != null && models.size() > 0) {
            speakerModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return speakerModels.size();
    }

    public int getLastCheck() {
        return lastCheck;
    }

    public void setCurrent(boolean b) {
        isPlay = b;
    }

    /**
     * Only the false case does anything: it hides and stops the remembered icon without rebinding,
     * so isPlay keeps its value and the next bind of the checked row may start the icon again.
     */
    public void setPlaying(boolean p) {
        if (!p && voisePlayingIcon != null) {
            voisePlayingIcon.setVisibility(false);
            voisePlayingIcon.stop();
        }
    }

    /**
     * Icon of the checked row as of its last bind with isPlay on; null until that first happens.
     */
    private VoisePlayingIcon voisePlayingIcon;

    public void setVoiseCancel() {
        if (voisePlayingIcon != null)
            voisePlayingIcon.cancel();
    }

    @Override
    public SpeakerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_speaker_item, parent, false);
        // One listener per item view, stored as the view's tag so each bind only updates its
        // position instead of allocating a new listener.
        ViewClickListener listener = new ViewClickListener();
        base.setOnClickListener(listener);
        base.setTag(listener);
        return new SpeakerHolder(base);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerHolder holder, int position, @NonNull List<Object> payloads) {
        // Forwards to the superclass, so the payload string sent by the click listener gets no
        // special handling in this class.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerHolder holder, int position) {
        ViewClickListener tag = (ViewClickListener) holder.itemView.getTag();
        tag.setPosition(position);
        // The label and the hidden image share the row's listener, so tapping either acts like
        // tapping the row itself.
        holder.speaker_voic.setOnClickListener(tag);
        holder.speaker_no.setOnClickListener(tag);
        holder.speaker_voic.setVisibility(View.VISIBLE);
        holder.speaker_no.setVisibility(View.GONE);
        holder.speaker_voic.setText(speakerModels.get(position).getStyle());
        // lastCheck is the index of the checked row; only that row can show the playing icon, and
        // it stays checked whether or not playback is on.
        if (lastCheck == position) {
            if (isPlay) {
                voisePlayingIcon = holder.voise_playint_icon;
                holder.voise_playint_icon.setVisibility(View.VISIBLE);
                holder.voise_playint_icon.start();
                holder.voise_playint_icon.setVisibility(true);
                holder.speaker_drawe.setChecked(true);
            } else {
                holder.voise_playint_icon.setVisibility(View.GONE);
            }
            holder.speaker_drawe.setChecked(true);
        } else {
            holder.voise_playint_icon.setVisibility(View.GONE);
            holder.speaker_drawe.setChecked(false);

        }
    }

    /**
     * Time of the last click, accepted or not, shared by the listeners of all rows.
     */
    private long lastTime;

    /**
     * Per-row click handler; its position is whatever onBindViewHolder last set for the row view
     * it is attached to.
     */
    class ViewClickListener extends BaseRVAdapter<SpeakerHolder>.BaseItemClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Ignore clicks arriving within 300 ms of the previous one
            if ((System.currentTimeMillis() - lastTime) > 300) {
                isPlay = true;
                // The old index is kept so both the newly checked row and the previously checked
                // one are redrawn; a negative old index means no row was checked, so only the new
                // row is refreshed.
                int old = lastCheck;
                lastCheck = position;
                notifyItemChanged(position, (position + ""));
                if (old >= 0)
                    notifyItemChanged(old, (position + ""));
                if (mOnItemClickListener != null) {
                    // The listener receives the tapped position and that model's font name, not
                    // the style shown as the label.
                    mOnItemClickListener.onItemClick(position, speakerModels.get(position).getFont_name());
                }
            }
            // Updated even for ignored taps, so with no tap shortly before, taps at 1000, 1200 and
            // 1400 ms accept only the first, because each later one is within 300 ms of the tap
            // before it.
            lastTime = System.currentTimeMillis();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    /**
     * Caches the four child views of one speaker row so binding does not look them up again.
     */
    class SpeakerHolder extends RecyclerView.ViewHolder {
        private RoundRectDraweeView speaker_drawe;
        private VoisePlayingIcon voise_playint_icon;
        private TextView speaker_voic;
        private ImageView speaker_no;

        SpeakerHolder(View itemView) {
            super(itemView);
            speaker_drawe = itemView.findViewById(R.id.speaker_drawe);
            voise_playint_icon = itemView.findViewById(R.id.voise_playint_icon);
            speaker_voic = itemView.findViewById(R.id.speaker_voic);
            speaker_no = itemView.findViewById(R.id.speaker_no);
        }
    }
}
