/* Stand-in for the outside AlvaZa SDK class VirtualImageView: only the members this app calls; the preview view of a VirtualImage. It renders nothing; it reports prepared once a composition is bound, and keeps its preview size and aspect ratio. */
package com.alvaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VirtualImageView extends FrameLayout {
    public interface VirtualViewListener {
        void onPrepared();
    }

    private VirtualViewListener listener;
    private float previewAspectRatio;

    public VirtualImageView(Context context) { super(context); }
    public VirtualImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    void bind(VirtualImage image) {
        if (AlvaZa.isLicensed()) new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onPrepared(); });
    }

    public void setOnPlaybackListener(VirtualViewListener l) { listener = l; }
    public void setPreviewAspectRatio(float asp) { previewAspectRatio = asp; requestLayout(); }
    public int getPreviewWidth() { return getWidth(); }
    public int getPreviewHeight() { return getHeight(); }
    public void refresh() { invalidate(); }
}
