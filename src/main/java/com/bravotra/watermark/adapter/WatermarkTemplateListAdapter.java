/*
 * Shows watermark templates as square cells a third of the screen wide, each holding a centered,
 * inset thumbnail that Glide loads from the template's thumbnail URL.
 */
package com.bravotra.watermark.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bravotra.watermark.R;
import com.bravotra.watermark.bean.WatermarkTemplate;
import com.bravotra.watermark.util.ScreenUtils;

import java.util.List;

public class WatermarkTemplateListAdapter extends BaseQuickAdapter<WatermarkTemplate, BaseViewHolder> {

    public WatermarkTemplateListAdapter(int layoutResId, @Nullable List<WatermarkTemplate> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WatermarkTemplate item) {
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // Width and height both take a third of the screen width, e.g. 1080 px gives 360 px cells;
        // integer division drops any remainder.
        layoutParams.width = ScreenUtils.getScreenWidth(getContext()) / 3;
        layoutParams.height = ScreenUtils.getScreenWidth(getContext()) / 3;
        AppCompatImageView ivContent = helper.getView(R.id.iv_content);
        // The image is inset by dp8 on each side: if dp8 resolves to 24 px on a 1080 px screen, it
        // is 360 - 48 = 312 px square, centered in the cell.
        int width = ScreenUtils.getScreenWidth(getContext()) / 3 - getContext().getResources().getDimensionPixelOffset(R.dimen.dp8) * 2;
        RelativeLayout.LayoutParams childlayoutParams = new RelativeLayout.LayoutParams(width, width);
        childlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivContent.setLayoutParams(childlayoutParams);
        Glide.with(getContext()).load(item.getThumbnailUrl()).into(ivContent);
    }


}
