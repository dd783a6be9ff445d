/*
 * Builds a titled list dialog. Builder collects a title, a RecyclerView adapter and two cancel
 * flags. create() then lays them out in code as a vertical LinearLayout, with a padded TextView
 * above a RecyclerView, makes that the dialog's content view and applies the flags.
 */
package com.lannovo.uisdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A dialog with a title and a list. */
public class Select2Dialog extends Dialog {
    public Select2Dialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Both flags default to true, so a dialog built without the setters closes on back and on
         * a touch outside.
         */
        private boolean mCancelable = true, mOutside = true;
        private String mTitle;
        private RecyclerView.Adapter mAdapter;

        public Builder(Context context) { mContext = context; }
        public Builder setCancelable(boolean b) { mCancelable = b; return this; }
        public Builder setCanceledOnTouchOutside(boolean b) { mOutside = b; return this; }
        public Builder setTitle(String title) { mTitle = title; return this; }
        public Builder setAdapter(RecyclerView.Adapter adapter) { mAdapter = adapter; return this; }

        public Select2Dialog create() {
            Select2Dialog d = new Select2Dialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            // These values are raw pixels, not dp.
            title.setPadding(32, 24, 32, 24);
            root.addView(title);
            RecyclerView rv = new RecyclerView(mContext);
            // RecyclerView lays out no items without a layout manager. This one stacks the
            // adapter's rows vertically.
            rv.setLayoutManager(new LinearLayoutManager(mContext));
            rv.setAdapter(mAdapter);
            root.addView(rv);
            d.setContentView(root);
            d.setCancelable(mCancelable);
            d.setCanceledOnTouchOutside(mOutside);
            return d;
        }
    }
}
