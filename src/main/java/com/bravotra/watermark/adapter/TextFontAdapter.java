/*
 * Shows a font list with a preview image per font, highlights the chosen one and downloads fonts
 * that are not yet available. A click moves the installed flag, which drives the highlight, to the
 * clicked font. An available font is reported to the listener at once. An unavailable one gets the
 * downloaded flag, which shows its progress bar, until a FontDownloader callback clears it, and
 * only Finished reports the font. clickEnabled is cleared when a download starts and restored by
 * each end callback.
 */
package com.bravotra.watermark.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.TtfInfo;
import com.bravotra.watermark.util.FontDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.downfile.utils.IDownListener;

import java.util.ArrayList;
import java.util.List;

public class TextFontAdapter extends BaseQuickAdapter<TtfInfo, BaseViewHolder> {
    private List<TtfInfo> fonts = new ArrayList<>();
    public TtfInfo selectedFont;
    /**
     * False while a download runs; onFontClicked ignores clicks and downloadFont starts nothing
     * until an end callback sets it back.
     */
    private boolean clickEnabled = true;
    private OnFontSelectedListener listener;

    /**
     * The last font flagged installed becomes selectedFont; if none is flagged, it stays null.
     */
    public TextFontAdapter(int layoutResId, @Nullable List<TtfInfo> data, OnFontSelectedListener listener) {
        super(layoutResId, data);
        if (data != null) {
            fonts.addAll(data);
        }
        this.listener = listener;
        if (fonts != null && fonts.size() > 0) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).isInstalled()) {
                    selectedFont = fonts.get(i);
                }
            }
        }

    }

    /**
     * trackViewOnClick runs even when the click is ignored.
     */
    @SensorsDataInstrumented
    private void onFontClicked(TtfInfo item, View v) {
        if (clickEnabled) {
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setInstalled(false);
            }
            // The font is flagged downloaded before the request, so the rebind below shows its
            // progress bar; each end callback clears the flag and rebinds again.
            if (!fonts.get(getItemPosition(item)).isAvailable()) {
                fonts.get(getItemPosition(item)).setDownloaded(true);
                downloadFont(fonts.get(getItemPosition(item)), new IDownListener() {
                    @Override
                    public void onProgress(long downloadAddr, int percent) {

                    }

                    @Override
                    public void Canceled(long downloadAddr) {
                        clickEnabled = true;
                        fonts.get(getItemPosition(item)).setDownloaded(false);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void Finished(long downloadAddr, String fileName) {
                        clickEnabled = true;
                        fonts.get(getItemPosition(item)).setDownloaded(false);
                        notifyDataSetChanged();
                        // Only a finished download reports the font; cancel and failure just clear
                        // the progress state, and the font stays highlighted.
                        listener.onFontSelected(item);
                    }

                    @Override
                    public void onFailed(long downloadAddr, int errorCode) {
                        clickEnabled = true;
                        fonts.get(getItemPosition(item)).setDownloaded(false);
                        notifyDataSetChanged();
                    }
                });
            } else {
                listener.onFontSelected(item);
            }

            // The highlight moves on this click whether or not a download was started.
            fonts.get(getItemPosition(item)).setInstalled(true);
            selectedFont = item;
            notifyDataSetChanged();

        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TtfInfo item) {
        FrameLayout flContent = helper.getView(R.id.fl_content);
        if (item.isInstalled()) {
            flContent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_text_font));
        } else {
            flContent.setBackground(null);
        }
        ConstraintLayout clContent = helper.getView(R.id.cl_content);
        ProgressBar progressBar = helper.getView(R.id.progress);
        // Non-embedded fonts show the progress bar and mark the content selected while the
        // downloaded flag is set; embedded fonts hide the bar.
        if (!item.isEmbedded()) {
            if (item.isDownloaded()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            clContent.setSelected(item.isDownloaded());
            helper.setVisible(R.id.iv_download, !item.isAvailable());
        } else {
            helper.setVisible(R.id.iv_download, !item.isEmbedded());
            progressBar.setVisibility(View.GONE);
        }
        // The text label shows only for embedded fonts, and the preview image is loaded by Glide
        // from getDisplayName.
        helper.setVisible(R.id.tv_content, item.isEmbedded());
        AppCompatImageView ivContent = helper.getView(R.id.iv_content);
        Glide.with(getContext()).load(item.getDisplayName()).into(ivContent);
        // This last call decides the download icon for every font and overrides the per-branch
        // settings above.
        helper.setVisible(R.id.iv_download, !item.isAvailable());
        flContent.setOnClickListener(v -> onFontClicked(item, v));
    }


    public TtfInfo getSelectedFont() {
        return selectedFont;
    }


    public void downloadFont(TtfInfo ttfInfo, IDownListener listener) {
        if (clickEnabled) {
            // Files go to the app's external files directory named font. clickEnabled is cleared
            // right after the request, so a second call before an end callback starts nothing.
            FontDownloader.download(getContext(), getContext().getExternalFilesDir("font").toString(), ttfInfo, listener);
            clickEnabled = false;
        }

    }


    /**
     * Matches without object identity: an embedded argument flags every embedded entry, and a
     * non-empty file path flags entries with the same path. The last match becomes selectedFont;
     * with no match all flags end up cleared and selectedFont is unchanged.
     */
    public void selectFont(TtfInfo ttfInfo) {
        for (int i = 0; i < fonts.size(); i++) {
            fonts.get(i).setInstalled(false);
            if (ttfInfo.isEmbedded() && fonts.get(i).isEmbedded()) {
                fonts.get(i).setInstalled(true);
                selectedFont = fonts.get(i);
            }
            if (!TextUtils.isEmpty(ttfInfo.getFilePath()) && (ttfInfo.getFilePath().equals(fonts.get(i).getFilePath()))) {
                fonts.get(i).setInstalled(true);
                selectedFont = fonts.get(i);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Sets only the field; flags and display are left as they are.
     */
    public void setSelectedFont(TtfInfo selectedFont) {
        this.selectedFont = selectedFont;
    }

    public interface OnFontSelectedListener {
        void onFontSelected(TtfInfo ttfInfo);
    }
}
