/*
 * Offers six alignment buttons and four nudge arrows for the caption. The alignment buttons send
 * their index, and getFixCenter turns an index into the caption box moved to that place, in 0..1
 * preview units. The arrows send a 0.01 offset on one axis, with y growing downward.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.fragment.edit.BaseFragment;

/** Position page of the caption editor: align to an edge/centre of the preview, or nudge by a step (preview-relative 0..1 units). */
public class SubtitlePositionFragment extends BaseFragment {
    /**
     * The button order in onCreateView matches these values, so the button at index i sends the
     * constant equal to i.
     */
    public static final int LEFT = 0, CENTER_H = 1, RIGHT = 2, TOP = 3, CENTER_V = 4, BOTTOM = 5;
    private static final float STEP = 0.01f;

    public interface PositionListener {
        void onChangePosition(int position);

        void onMove(float moveX, float moveY);
    }

    private PositionListener mListener;

    public static SubtitlePositionFragment newInstance() { return new SubtitlePositionFragment(); }

    public void setListener(PositionListener listener) { mListener = listener; }

    /** The caption box src moved to the given alignment. */
    public RectF getFixCenter(RectF src, int position) {
        // Works on a copy so src is left as it was, and moves the box along one axis without
        // resizing it.
        RectF r = new RectF(src);
        // For a box spanning 0.2 to 0.6 across: LEFT moves it to 0–0.4, RIGHT moves it by 0.4 to
        // 0.6–1.0, and CENTER_H moves its centre from 0.4 to 0.5, giving 0.3–0.7. Any other value
        // returns an unchanged copy.
        if (position == LEFT) r.offset(-r.left, 0);
        else if (position == RIGHT) r.offset(1 - r.right, 0);
        else if (position == CENTER_H) r.offset(0.5f - r.centerX(), 0);
        else if (position == TOP) r.offset(0, -r.top);
        else if (position == BOTTOM) r.offset(0, 1 - r.bottom);
        else if (position == CENTER_V) r.offset(0, 0.5f - r.centerY());
        return r;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        // This order must match the constants above, because the index is sent as the position.
        String[] names = {"left", "center", "right", "top", "middle", "bottom"};
        for (int i = 0; i < names.length; i++) {
            int pos = i;
            add(root, names[i], v -> mListener.onChangePosition(pos));
        }
        // Each arrow tap moves the box by 1% of the preview's width or height.
        add(root, "←", v -> mListener.onMove(-STEP, 0));
        add(root, "→", v -> mListener.onMove(STEP, 0));
        add(root, "↑", v -> mListener.onMove(0, -STEP));
        add(root, "↓", v -> mListener.onMove(0, STEP));
        return mRoot = root;
    }

    private void add(LinearLayout root, String name, View.OnClickListener l) {
        TextView tv = new TextView(getContext());
        tv.setText(name);
        tv.setOnClickListener(l);
        root.addView(tv);
    }
}
