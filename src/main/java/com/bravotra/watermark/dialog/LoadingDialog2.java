/*
 * A progress dialog whose settings can be given before it is shown. Setters store values in fields
 * and push them to the views only once onCreate has inflated the layout. onCreate then replays the
 * stored message, indeterminate mode and progress. The close button is hidden or wired to
 * closeListener during onCreate, and the window is centred at a fixed size taken from dimension
 * resources.
 */
package com.bravotra.watermark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotra.watermark.R;
import com.bravotra.vecameradewatermark.ui.CircleProgressBar;

public class LoadingDialog2 extends Dialog {

    private TextView messageView;

    private boolean indeterminate;
    private boolean hideClose;
    private String message;
    private CircleProgressBar progressBar;
    private int max = 100;
    private int progress = 0;
    private ImageView closeButton;
    private View.OnClickListener closeListener;

    public LoadingDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    /**
     * Read only in onCreate, so changing it after the dialog has been created has no effect on the
     * close button.
     */
    public void setHideClose(boolean hideClose) {
        this.hideClose = hideClose;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            // A null or empty message hides the text view with GONE so it takes no space.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        // Clamped to the range 0 to max. With max 100, setProgress(150) stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        if (progressBar != null) {
            progressBar.setMax(max);
            progressBar.setProgress(this.progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dalrivio_ve_progress_dialog, null);
        messageView = contentView.findViewById(R.id.tvMessage);
        closeButton = contentView.findViewById(R.id.imgclose);
        if (hideClose) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setOnClickListener(closeListener);
            closeButton.setVisibility(View.VISIBLE);
        }
        progressBar = contentView.findViewById(R.id.pbProgress);
        setMessage(message);
        setContentView(contentView);
        setIndeterminate(indeterminate);
        // Progress is pushed only in determinate mode. In indeterminate mode the stored value is
        // kept but not shown.
        if (!indeterminate) {
            setProgress(progress);
        }
        super.onCreate(savedInstanceState);

        //设置窗口位置和大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        // getDimension returns pixels for the current screen density, and the cast truncates them
        // to int.
        params.width = (int) getContext().getResources().getDimension(R.dimen.dp_161);

        params.height = (int) getContext().getResources().getDimension(R.dimen.dp_138);
        // Applies the changed gravity and size to the window after super.onCreate has run.
        onWindowAttributesChanged(params);
    }
}
