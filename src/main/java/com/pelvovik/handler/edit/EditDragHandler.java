package com.pelvovik.handler.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfoExt;

import java.util.ArrayList;

/** The frame over the caption being edited: shown while the play position is inside the caption, follows its size changes. */
public class EditDragHandler {
    public WordInfoExt mWordInfoExt;
    private final VideoHandlerListener mListener;
    private final View mFrame;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { onGetPosition(mListener.getCurrentPosition()); }
    };

    public EditDragHandler(Context context, View frame) {
        mListener = (VideoHandlerListener) context;
        mFrame = frame;
    }

    /** Starts editing the caption at index of the list of the given type (3002 text). */
    public void edit(int index, int type) {
        unRegisteredCaption();
        ArrayList<WordInfoExt> list = mListener.getParamHandler().getWordNewList();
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
        boolean show = mWordInfoExt != null && position >= mWordInfoExt.getStart() && position <= mWordInfoExt.getEnd();
        mFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSave() {
        unRegisteredCaption();
        mWordInfoExt = null;
        mFrame.setVisibility(View.GONE);
    }
}
