/*
 * Builds a centered, cancelable dialog where the user picks an export size from five slider
 * presets, and passes the chosen value to a callback. The Builder inflates the layout once in its
 * constructor and wires the slider and the export button. The slider updates a size field, and the
 * export click hands that field to the listener. create() wraps the same view in a new dialog. The
 * listener is read at click time, so it may be set before or after create().
 */
package com.dalrivio.lite.beauty.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;

import java.util.ArrayList;

public class ExportDialog extends Dialog {


    /**
     * Private, so instances come only from Builder.create().
     */
    private ExportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnExportListener {
        void onSize(int size);
    }


    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnExportListener mListener;

        /**
         * Starts at 0, which matches the slider's initial position 0 and the size that
         * selectPresetSize maps position 0 to.
         */
        private int mSize = 0;

        @SuppressLint("InflateParams")
        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.veliteuisdk_dialog_export_size, null);
            initView();
        }

        /**
         * Maps the slider position to a pixel size and ignores the label. For example, position 3
         * ("1080") gives 1080, position 4 ("2K") gives 2160, and position 0 or any other value
         * gives 0.
         */
        private void selectPresetSize(int index, String label) {
            if (index == 1) {
                mSize = 480;
            } else if (index == 2) {
                mSize = 720;
            } else if (index == 3) {
                mSize = 1080;
            } else if (index == 4) {
                mSize = 2160;
            } else {
                mSize = 0;
            }
        }

        @SensorsDataInstrumented
        private void onExportClick(View view) {
            // Copies the field once so the null check and the call use the same listener. With no
            // listener, the click is only tracked.
            OnExportListener listener = this.mListener;
            if (null != listener) {
                listener.onSize(mSize);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void initView() {
            // Entry order must match the positions handled in selectPresetSize. Inserting an entry
            // would shift every size.
            ArrayList<String> presetList = new ArrayList<>();
            presetList.add(mContext.getString(R.string.proportion_original));
            presetList.add("480");
            presetList.add("720");
            presetList.add("1080");
            presetList.add("2K");

            ListSeekBarView sizeListSeekBarView = mView.findViewById(R.id.lsb_size);
            sizeListSeekBarView.setData(presetList, 0);
            sizeListSeekBarView.setListener((position, content) -> selectPresetSize(position, content));

            View btnExport = mView.findViewById(R.id.btn_export);
            btnExport.setOnClickListener(v -> onExportClick(v));
        }

        public ExportDialog create() {
            // Uses the view inflated in the constructor, so any size already picked carries over.
            ExportDialog dialog = new ExportDialog(mContext, R.style.velite_dialog_style);
            dialog.setContentView(mView);
            Window win = dialog.getWindow();
            if (null != win) {
                win.setBackgroundDrawableResource(android.R.color.transparent);
                // Width is 80% of the metrics width, so a 1080-pixel width gives 864 pixels. The
                // height wraps the content.
                win.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                win.setGravity(Gravity.CENTER);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }

        public Builder setListener(OnExportListener listener) {
            this.mListener = listener;
            return this;
        }
    }
}
