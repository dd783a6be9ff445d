/*
 * Maps a list of labels onto seek-bar steps: the progress is the label's index and max is the last
 * index, so each step is one label.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/** Seek bar that snaps to the entries of a list of labels. */
public class ListSeekBarView extends SeekBar {
    public interface OnListSeekBarListener {
        void onChange(int index, String data);
    }

    private final ArrayList<String> mData = new ArrayList<>();

    public ListSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data, int index) {
        mData.clear();
        mData.addAll(data);
        // Five labels give max 4. An empty list gives max 0, and getData then returns null.
        // ProgressBar clamps progress into 0..max, so an out-of-range index lands on an end.
        setMax(Math.max(0, data.size() - 1));
        setIndex(index);
    }

    public void setListener(OnListSeekBarListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                // Only user drags are reported; setIndex and setData move the thumb silently.
                if (fromUser) listener.onChange(p, getData());
            }
            public void onStartTrackingTouch(SeekBar s) { }
            public void onStopTrackingTouch(SeekBar s) { }
        });
    }

    public void setIndex(int index) { setProgress(index); }

    public int getIndex() { return getProgress(); }

    public String getData() { return mData.isEmpty() ? null : mData.get(getIndex()); }
}
