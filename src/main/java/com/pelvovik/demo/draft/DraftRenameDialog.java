/*
 * Builds the rename dialog for a draft. The Builder inflates the layout up front, so setName can
 * fill the text field before create() wraps the view in a dialog. Both buttons only report to
 * OnClickRenameListener and neither closes the dialog, so the listener must dismiss it.
 */
package com.pelvovik.demo.draft;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.pelvovik.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;

public class DraftRenameDialog extends Dialog {

    public interface OnClickRenameListener {
        void changeName(String newName);
        void cancel();
    }

    /**
     * Private, so instances come only from Builder.create().
     */
    private DraftRenameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context mContext;
        private OnClickRenameListener mListener;
        private EditText mEtName;
        private final View mView;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            this.mContext = context;
            // Inflating here, in the constructor, is what lets setName write to the EditText
            // before create() is called.
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_draft_rename, null);
            initView();
        }

        private void initView() {
            mEtName = mView.findViewById(R.id.etName);
            Button mBtnSure = mView.findViewById(R.id.btnSure);
            mBtnSure.setOnClickListener(
                    this::onSureClick
            );
            View mBtnClose = mView.findViewById(R.id.btnClose_draft);
            mBtnClose.setOnClickListener(
                    this::onCloseClick
            );
        }

        public DraftRenameDialog create() {
            DraftRenameDialog dialog = new DraftRenameDialog(
                    mContext, R.style.dialog_style
            );
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Width is 80% of CoreUtils.getMetrics().widthPixels; for example, 1080 pixels
                // gives 864, and the height wraps the content.
                window.setLayout(
                        (int) (CoreUtils.getMetrics().widthPixels * 0.8),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setListener(OnClickRenameListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setName(String name) {
            mEtName.setText(name);
            return this;
        }


        @SensorsDataInstrumented
        private void onSureClick(View v) {
            String name = mEtName.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                InputUtls.hideKeyboard(mEtName);
                if (mListener != null) mListener.changeName(name);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @SensorsDataInstrumented
        private void onCloseClick(View v) {
            // Closing is left to the listener's cancel(); with no listener set, this button does
            // not close the dialog.
            if (mListener != null) mListener.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
