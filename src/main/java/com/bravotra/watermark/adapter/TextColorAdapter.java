/*
 * Shows text color swatches, where each item's selected flag drives the highlight, and tracks the
 * chosen color in selectedColor. colors holds the same item objects passed to the constructor. A
 * swatch click or selectColor clears the flag on every entry, sets it on the match and rebinds the
 * list, and a click also notifies the listener.
 */
package com.bravotra.watermark.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.TextColor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends BaseQuickAdapter<TextColor, BaseViewHolder> {
    private List<TextColor> colors = new ArrayList<>();
    public TextColor selectedColor;
    private OnColorSelectedListener listener;

    /**
     * If several entries arrive flagged as selected, the last one becomes selectedColor; if none
     * is flagged, it stays null.
     */
    public TextColorAdapter(int layoutResId, @Nullable List<TextColor> data, OnColorSelectedListener listener) {
        super(layoutResId, data);
        if (data != null) {
            colors.addAll(data);
        }
        this.listener = listener;
        if (colors != null && colors.size() > 0) {
            for (int i = 0; i < colors.size(); i++) {
                if (colors.get(i).isSelected()) {
                    selectedColor = colors.get(i);
                }
            }
        }
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, TextColor item) {
        View vContent = helper.getView(R.id.v_content);
        vContent.setSelected(item.isSelected());
        vContent.setBackground(ContextCompat.getDrawable(getContext(), item.getColorResId()));
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        // A new listener is attached on every bind and replaces the previous one for that row.
        rlContent.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                for (int i = 0; i < colors.size(); i++) {
                    colors.get(i).setSelected(false);
                }
                colors.get(getItemPosition(item)).setSelected(true);
                selectedColor = item;
                // Called without a null check, so the constructor must receive a listener.
                listener.onColorSelected(item);
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public TextColor getSelectedColor() {
        return selectedColor;
    }


    /**
     * Matches by hex string, not by object: every entry with an equal hex gets flagged, and the
     * last one becomes selectedColor. With no match, all flags end up cleared while selectedColor
     * keeps its old value.
     */
    public void selectColor(TextColor textColor) {
        for (int i = 0; i < colors.size(); i++) {
            colors.get(i).setSelected(false);

            if (textColor.getColorHex().equals(colors.get(i).getColorHex())) {
                colors.get(i).setSelected(true);
                selectedColor = colors.get(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets only the field; flags and display are left as they are.
     */
    public void setSelectedColor(TextColor selectedColor) {
        this.selectedColor = selectedColor;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(TextColor color);
    }
}
