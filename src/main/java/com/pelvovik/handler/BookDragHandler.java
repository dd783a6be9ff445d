/*
 * Frames the texts of one book page on a drag view and routes taps on it. show takes the text
 * templates, then the texts, from the editor's data handler, keeping those that start inside the
 * page span. It passes their boxes and angles to the view and marks the checked one by its place
 * in that combined list. A tap near the checked box's top-right corner deletes it. A tap inside
 * the checked box edits it when it is a text. Any other tap clears the check, redraws and passes
 * the point to onClickPosition. The context must implement VideoHandlerListener.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.dalrivio.veflow.widget.DragBorderLineView;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.edit.EditAllDragView;

import java.util.ArrayList;

/** Texts of the current book page over the preview: a tap on the checked one edits it (its corner deletes it), any other tap goes to the editor's hit test. */
public class BookDragHandler {
    public interface OnEditFrameListener {
        void onEdit(int index);

        void onClickPosition(float x, float y);

        void onDelete(int id);
    }

    private static final int TYPE_TEMPLATE = 3001, TYPE_TEXT = 3002, CORNER = 48;
    private final VideoHandlerListener mListener;
    private EditAllDragView mView;
    private OnEditFrameListener mFrameListener;
    /**
     * mChecked indexes the editor's full list of its type, not the framed list, and -1 means
     * nothing is checked.
     */
    private int mStart, mEnd, mChecked = -1, mCheckedType;

    /**
     * The cast fails unless the context implements VideoHandlerListener.
     */
    public BookDragHandler(Context context, View input) { mListener = (VideoHandlerListener) context; }

    public void setDragView(EditAllDragView view, DragBorderLineView line) {
        mView = view;
        // Must run before setData or setCheckedIndex, because show draws through mView.
        view.setListener(this::onClick);
    }

    public void setFrameListener(OnEditFrameListener listener) { mFrameListener = listener; }

    /** The page's span (ms): its texts are framed, none checked. */
    public void setData(int start, int end) {
        mStart = start;
        mEnd = end;
        mChecked = -1;
        show();
    }

    /** Checks the index-th text template (3001) or text (3002) of the editor's lists. */
    public void setCheckedIndex(int index, int type) {
        mChecked = index;
        mCheckedType = type;
        show();
    }

    public void release() { mFrameListener = null; }

    private void show() {
        EditDataHandler h = mListener.getParamHandler();
        ArrayList<RectF> rects = new ArrayList<>();
        ArrayList<Float> angles = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < h.getWordTemplateList().size(); i++) {
            WordTemplateInfo w = h.getWordTemplateList().get(i);
            // The span includes its start but not its end: on a 0–5000 ms page, a text starting at
            // 5000 belongs to the next page.
            if (w.getStart() < mStart || w.getStart() >= mEnd) continue;
            // Turns the full-list index into a place in rects. For example, with only templates 0
            // and 2 on the page and template 2 checked, checked is 1.
            if (mCheckedType == TYPE_TEMPLATE && i == mChecked) checked = rects.size();
            rects.add(w.getShowRectF());
            angles.add(w.getAngle());
        }
        for (int i = 0; i < h.getWordNewList().size(); i++) {
            WordInfoExt w = h.getWordNewList().get(i);
            if (w.getStart() < mStart || w.getStart() >= mEnd) continue;
            if (mCheckedType == TYPE_TEXT && i == mChecked) checked = rects.size();
            rects.add(w.getShowRectF());
            angles.add(w.getAngle());
        }
        mView.setData(rects, angles, checked);
    }

    private void onClick(float x, float y) {
        // Taps are ignored after release().
        if (mFrameListener == null) return;
        EditDataHandler h = mListener.getParamHandler();
        RectF r = null;
        int id = 0;
        if (mCheckedType == TYPE_TEXT && mChecked >= 0 && mChecked < h.getWordNewList().size()) {
            r = h.getWordNewList().get(mChecked).getShowRectF();
            id = h.getWordNewList().get(mChecked).getId();
        } else if (mCheckedType == TYPE_TEMPLATE && mChecked >= 0 && mChecked < h.getWordTemplateList().size()) {
            r = h.getWordTemplateList().get(mChecked).getShowRectF();
            id = h.getWordTemplateList().get(mChecked).getId();
        }
        // Boxes are in 0..1 view units, so they are scaled by the view size to compare with tap
        // pixels.
        float w = mView.getWidth(), ht = mView.getHeight();
        // On a 1000-by-500 view, a box with right 0.8 and top 0.2 has its corner at (800, 100). A
        // tap at (820, 110) is about 22 px away, under 48, so the text is deleted.
        if (r != null && Math.hypot(x - r.right * w, y - r.top * ht) < CORNER) {
            mChecked = -1;
            mFrameListener.onDelete(id);
        } else if (r != null && r.contains(x / w, y / ht)) {
            // A tap inside a checked text template does nothing.
            if (mCheckedType == TYPE_TEXT) mFrameListener.onEdit(mChecked);
        } else {
            // Clears and redraws even when nothing was checked, before handing the point to the
            // editor.
            mChecked = -1;
            show();
            mFrameListener.onClickPosition(x, y);
        }
    }
}
