/*
 * Builds a menu Dialog from a list of text-and-icon options. The Builder collects options, cancel
 * settings and a listener, and create lays out one clickable row per option in list order. A tap
 * passes that row's list position to the listener. Tapping a row does not dismiss the dialog, so
 * the listener must do that if it is wanted.
 */
package com.pelvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Menu dialog: one row (icon + text) per option; a tap reports the option's index. */
public class SelectDialog extends Dialog {
    public interface OnSelectListener {
        void onSelect(int index);
    }

    public static class SelectOption {
        final String text;
        final Drawable icon;

        public SelectOption(String text, Drawable icon) { this.text = text; this.icon = icon; }
    }

    SelectDialog(Context context) { super(context); }

    public static class Builder {
        private final Context mContext;
        private ArrayList<SelectOption> mOptions = new ArrayList<>();
        private boolean mCancelable = true, mOutside = true;
        private OnSelectListener mListener;

        public Builder(Context context) { mContext = context; }

        /**
         * Keeps the caller's list itself rather than a copy, so entries changed before create show
         * up in the menu.
         */
        public Builder setOption(ArrayList<SelectOption> options) { mOptions = options; return this; }

        public Builder setCancelable(boolean b) { mCancelable = b; return this; }

        public Builder setCanceledOnTouchOutside(boolean b) { mOutside = b; return this; }

        public Builder setListener(OnSelectListener l) { mListener = l; return this; }

        public SelectDialog create() {
            SelectDialog d = new SelectDialog(mContext);
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mOptions.size(); i++) {
                TextView tv = new TextView(mContext);
                tv.setText(mOptions.get(i).text);
                // The icon is drawn at the bounds the caller already gave it; a null icon leaves a
                // text-only row.
                tv.setCompoundDrawables(mOptions.get(i).icon, null, null, null);
                tv.setPadding(32, 24, 32, 24);
                // The lambda needs an effectively final value, so each row captures its own
                // position here.
                final int index = i;
                // mListener is read at tap time, so a listener set on the Builder after create
                // still receives taps.
                tv.setOnClickListener(v -> { if (mListener != null) mListener.onSelect(index); });
                list.addView(tv);
            }
            d.setContentView(list);
            d.setCancelable(mCancelable);
            d.setCanceledOnTouchOutside(mOutside);
            return d;
        }
    }
}
