/*
 * Progress dialog built in code: a text line above a horizontal bar. Most setters are aliases;
 * every cancel setter fills one Runnable slot, run when the dialog is cancelled, and the show
 * setters show or dismiss it.
 */
package com.bravotra.watermark.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/* Export progress dialog: message, progress bar and a cancel action (members written from the screens that use it). */
public class ExportProgressDialog extends Dialog {
    private final ProgressBar bar;
    private final TextView text;
    private Runnable onCancel;

    public ExportProgressDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(text);
        root.addView(bar);
        setContentView(root);
        // The field is read at cancel time, so a cancel action set after construction still runs;
        // a plain dismiss does not run it.
        setOnCancelListener(d -> { if (onCancel != null) onCancel.run(); });
    }

    /**
     * Max is set first so the new progress is not clamped to an older, smaller max: after max 100,
     * (150, 200) ends at 150 of 200.
     */
    public void setProgress(int progress, int max) { bar.setMax(max); bar.setProgress(progress); }
    public void updateProgress(int progress, int max) { setProgress(progress, max); }
    public void setMax(int max) { bar.setMax(max); }
    public int getMax() { return bar.getMax(); }
    public void setMaxProgress(int max) { setMax(max); }
    public void setProgressMax(int max) { setMax(max); }
    public void setMessage(String message) { text.setText(message); }
    public void setMessageText(String message) { setMessage(message); }
    public void setOnCancel(Runnable action) { onCancel = action; }
    public void setOnCancelAction(Runnable action) { onCancel = action; }
    public void setOnCancelExportListener(Runnable action) { onCancel = action; }
    public void setOnCancelClickListener(Runnable action) { onCancel = action; }
    public void setShown(boolean shown) { if (shown) show(); else dismiss(); }
    public void setShowing(boolean shown) { setShown(shown); }
    public void setRunning(boolean shown) { setShown(shown); }
    public interface CancelListener { void onCancel(); }
    /**
     * The method reference fails at once on a null listener.
     */
    public void setCancelListener(CancelListener l) { onCancel = l::onCancel; }
}
