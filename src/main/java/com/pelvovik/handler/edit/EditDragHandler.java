/*
 * Keeps the drag frame over the caption being edited in step with playback. edit picks a caption
 * from the listener's text list and registers a receiver with it, so that each broadcast re-checks
 * the playhead. onGetPosition shows the frame only while the playhead lies inside the caption's
 * span, sized from the caption's fractional rect. setDragView feeds drags back into the caption as
 * fractions and forwards edit, delete and click to the frame listener. The receiver is
 * unregistered before the caption changes, in edit, release and onSave.
 */
package com.pelvovik.handler.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.dalrivio.veflow.widget.DragBorderLineView;
import com.pelvovik.ui.edit.EditDragView;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;

import java.util.ArrayList;

/** The frame over the caption being edited: shown while the play position is inside the caption, follows its size changes. */
public class EditDragHandler {
    public interface OnEditFrameListener {
        void onEdit(boolean showInput);

        void onDelete();

        void onKeyframe(boolean isKeyframe);

        void onFreshData();

        void onClickPosition(float x, float y);
    }

    /**
     * The caption being edited; null means no frame is shown.
     */
    public WordInfoExt mWordInfoExt;
    private final VideoHandlerListener mListener;
    private View mFrame;
    private OnEditFrameListener mFrameListener;
    /**
     * Every broadcast from the registered caption re-reads the playhead and redraws the frame.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { onGetPosition(mListener.getCurrentPosition()); }
    };

    public EditDragHandler(Context context, View frame) {
        // The context must implement VideoHandlerListener, or this cast throws.
        mListener = (VideoHandlerListener) context;
        mFrame = frame;
    }

    /** Starts editing the caption at index of the list of the given type (3002 text). */
    public void edit(int index, int type) {
        // The old caption is unregistered first, so its broadcasts stop moving the frame.
        unRegisteredCaption();
        ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
        // An index outside the list leaves no caption, and the frame is then hidden.
        mWordInfoExt = index >= 0 && index < list.size() ? list.get(index) : null;
        registeredCaption();
        onGetPosition(mListener.getCurrentPosition());
    }

    public void registeredCaption() {
        if (mWordInfoExt != null) mWordInfoExt.getCaption().registered(mReceiver);
    }

    public void unRegisteredCaption() {
        if (mWordInfoExt != null) mWordInfoExt.getCaption().unRegistered(mReceiver);
    }

    public BroadcastReceiver getReceiver() { return mReceiver; }

    public void onGetPosition(int position) {
        // Both ends are inclusive: a caption spanning 1000..3000 shows the frame at 1000 and at
        // 3000.
        boolean show = mWordInfoExt != null && position >= mWordInfoExt.getStart() && position <= mWordInfoExt.getEnd();
        mFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && mFrame instanceof EditDragView) {
            RectF r = mWordInfoExt.getShowRectF();
            ((EditDragView) mFrame).setData(new RectF(r.left * mFrame.getWidth(), r.top * mFrame.getHeight(), r.right * mFrame.getWidth(), r.bottom * mFrame.getHeight()), mWordInfoExt.getAngle());
        }
    }

    /** The frame becomes the drag view: moving / sizing it places the caption (preview-relative), its buttons edit or delete. */
    public void setDragView(EditDragView view, DragBorderLineView line) {
        // From here on, visibility and placement apply to this view.
        mFrame = view;
        view.setListener(new EditDragView.OnDragListener() {
            @Override
            public boolean onRectChange(RectF r, float angle) {
                // With no caption selected the drag is refused.
                if (mWordInfoExt == null) return false;
                // Pixels become fractions of the view: left 72 on a 720-wide view stores 0.1.
                mWordInfoExt.refreshShow(new RectF(r.left / view.getWidth(), r.top / view.getHeight(), r.right / view.getWidth(), r.bottom / view.getHeight()));
                return true;
            }

            @Override
            public void onEdit() { if (mFrameListener != null) mFrameListener.onEdit(true); }

            @Override
            public void onAlign(int hori) {}

            @Override
            public void onTouchDown() {}

            @Override
            public void onTouchUp() {}

            @Override
            public void onClickOther(int click) {}

            @Override
            public void onDelete() { if (mFrameListener != null) mFrameListener.onDelete(); }

            @Override
            public void onClick(boolean flag, float x, float y) { if (mFrameListener != null) mFrameListener.onClickPosition(x, y); }

            @Override
            public float getWidth() { return view.getWidth(); }

            @Override
            public float getHeight() { return view.getHeight(); }
        });
    }

    public void setFrameListener(OnEditFrameListener listener) { mFrameListener = listener; }

    /** No frame while a preview plays. */
    public void onPreview(boolean preview) {
        // Leaving the preview recomputes visibility from the current playhead rather than simply
        // showing the frame.
        if (preview) mFrame.setVisibility(View.GONE);
        else onGetPosition(mListener.getCurrentPosition());
    }

    public void release() {
        unRegisteredCaption();
        mWordInfoExt = null;
    }

    /**
     * Unlike release, this also hides the frame.
     */
    public void onSave() {
        unRegisteredCaption();
        mWordInfoExt = null;
        mFrame.setVisibility(View.GONE);
    }
}
