/*
 * Builds a Dialog with one row per permission (icon, then title over memo), followed by cancel and
 * OK buttons. The Builder only stores the list and the listener, and create hands both to the
 * private constructor, which builds the whole layout at once. Each button click goes straight to
 * the listener, and neither click dismisses the dialog by itself. The buttons are public fields.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.model.PermissionInfo;

import java.util.ArrayList;

/** Explains the permissions about to be asked for; OK goes on to the system request, cancel drops it. */
public class PermissionDialog extends Dialog {
    public interface OnClickItemListener {
        void onCancel();

        void onSure();
    }

    public final Button mSure, mCancel;

    private PermissionDialog(Context context, ArrayList<PermissionInfo> list, OnClickItemListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (PermissionInfo info : list) {
            TextView tv = new TextView(context);
            // Uses the int overload, so getIcon is a drawable resource id, and 0 leaves the row
            // without an icon.
            tv.setCompoundDrawablesWithIntrinsicBounds(info.getIcon(), 0, 0, 0);
            // Puts the title and the memo on two lines of one text view.
            tv.setText(info.getTitle() + "\n" + info.getMemo());
            root.addView(tv);
        }
        mCancel = new Button(context);
        mCancel.setText(android.R.string.cancel);
        mCancel.setOnClickListener(v -> listener.onCancel());
        mSure = new Button(context);
        mSure.setText(android.R.string.ok);
        mSure.setOnClickListener(v -> listener.onSure());
        // Adding cancel first puts it above OK in the vertical layout.
        root.addView(mCancel);
        root.addView(mSure);
        setContentView(root);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Empty by default, so a dialog built without setPermissionList shows only the two
         * buttons.
         */
        private ArrayList<PermissionInfo> mList = new ArrayList<>();
        private OnClickItemListener mListener;

        public Builder(Context context) { mContext = context; }

        public Builder setPermissionList(ArrayList<PermissionInfo> list) {
            mList = list;
            return this;
        }

        public Builder setListener(OnClickItemListener listener) {
            mListener = listener;
            return this;
        }

        public PermissionDialog create() { return new PermissionDialog(mContext, mList, mListener); }
    }
}
