/*
 * Builds the recorder's beauty panel pages in code and holds the current beauty style and four
 * levels, which other code reads through the getters. The constructor fixes the authorised flag
 * and copies the starting levels. It then wires the page radio group and fills whichever of the
 * three pages were passed in. Slider moves and style picks update the shared fields and then call
 * the BeautyParamListener. release drops that listener and the page radio group's listener; after
 * that, changes are still stored but reported to no one.
 */
package com.bravotra.vecameradewatermark.faceu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.base.cache.ImageResizer;
import com.alvaza.base.lib.utils.CoreUtils;
import com.bravotra.vecameradewatermark.R;
import com.bravotra.vecameradewatermark.adapter.FaceFilterAdapter;
import com.bravotra.vecameradewatermark.api.FaceInfo;
import com.bravotra.vecameradewatermark.api.FaceuConfig;
import com.bravotra.vecameradewatermark.ui.ExtSeekBar;

import java.util.ArrayList;

/**
 * Beauty panel of the recorder: the radio group switches between the basic, style and beauty
 * layouts. The basic page holds the face-sticker grid (the built-in "none" entry and the faces of
 * the FaceuConfig; a pick goes to the FuChangeListener), the style page the beauty style, the
 * beauty page one slider per beauty value (from FaceuParams; a change is reported). Without a
 * FaceUnity licence (authed false) beauty stays off and the "more"/face buttons are hidden.
 */
class BeautyController {
    /**
     * Called after every slider move and style change. The receiver reads the new values through
     * the getters.
     */
    interface BeautyParamListener {
        void onBeautyParamChanged();
    }

    /** Path of the built-in first sticker entry, "none" (FaceFilterAdapter shows its icon id). */
    private static final String NONE = "111";

    /**
     * True only with the passed flag, a non-null config and config.enableBeauty. For example, a
     * passed true with a null config gives false.
     */
    private final boolean authed;
    private final FuChangeListener fuListener;
    private BeautyParamListener listener;
    private RadioGroup radioGroup;
    /**
     * Each level runs from 0 to 1, and one slider step is 0.01.
     */
    private double colorLevel, blurLevel, cheekThinning, eyeEnlarging;
    /**
     * Index of the checked style button (0 for off, 1 for natural); it starts at 0.
     */
    private int beautyStyle;
    private boolean muted;

    BeautyController(RadioGroup radioGroup, View moreView, View faceuView, boolean authed, FaceuConfig config,
                     FuChangeListener fuListener, LinearLayout necessaryLayout, LinearLayout styleLayout, LinearLayout beautyLayout,
                     FaceuParams params, BeautyParamListener listener) {
        this.authed = authed && config != null && config.enableBeauty;
        this.fuListener = fuListener;
        this.listener = listener;
        this.radioGroup = radioGroup;
        // A null params falls back to the values of a fresh FaceuParams.
        FaceuParams p = params != null ? params : new FaceuParams();
        colorLevel = p.colorLevel;
        blurLevel = p.blurLevel;
        cheekThinning = p.cheekThinning;
        eyeEnlarging = p.eyeEnlarging;
        if (moreView != null) moreView.setVisibility(this.authed ? View.VISIBLE : View.GONE);
        if (faceuView != null) faceuView.setVisibility(this.authed ? View.VISIBLE : View.GONE);
        if (radioGroup != null) radioGroup.setOnCheckedChangeListener((g, id) -> {
            // The page index is the checked button's position among the group's children, so the
            // buttons must sit in page order. Checking the second button gives 1 and shows only
            // the style page. Clearing the check passes id -1, which finds no view and gives index
            // -1, so every page is hidden.
            int i = g.indexOfChild(g.findViewById(id));
            LinearLayout[] pages = {necessaryLayout, styleLayout, beautyLayout};
            for (int k = 0; k < pages.length; k++) if (pages[k] != null) pages[k].setVisibility(k == i ? View.VISIBLE : View.GONE);
        });
        // A null config still builds the grid, holding only the none entry; enableSticker set to
        // false skips the grid.
        if (necessaryLayout != null && (config == null || config.enableSticker)) initStickers(necessaryLayout, config);
        if (styleLayout != null) initStyles(styleLayout);
        if (beautyLayout != null) initSliders(beautyLayout);
    }

    private void initStickers(LinearLayout page, FaceuConfig config) {
        Context context = page.getContext();
        ArrayList<FaceInfo> faces = new ArrayList<>();
        // The none entry always comes first, at position 0.
        faces.add(new FaceInfo("", NONE, String.valueOf(R.drawable.vepub_bg_none)));
        if (config != null) faces.addAll(config.faces);
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        // Columns are 64 dp wide and auto-fit, and the icon resizer uses the same size.
        int size = CoreUtils.dpToPixel(64);
        grid.setColumnWidth(size);
        FaceFilterAdapter adapter = new FaceFilterAdapter(context, new ImageResizer(context, size, size), faces, 0, faces.size());
        // The "none" entry clears the sticker.
        adapter.setListener((path, offset) -> fuListener.onFUChanged(NONE.equals(path) ? "" : path, offset));
        grid.setAdapter(adapter);
        adapter.setGridView(grid);
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initStyles(LinearLayout page) {
        RadioGroup styles = new RadioGroup(page.getContext());
        styles.setOrientation(RadioGroup.HORIZONTAL);
        for (int name : new int[]{R.string.faceu_style_off, R.string.faceu_style_natural}) {
            RadioButton b = new RadioButton(page.getContext());
            // Each button needs its own id so that check and the change listener can find it.
            b.setId(View.generateViewId());
            b.setText(name);
            b.setTextColor(Color.WHITE);
            styles.addView(b);
        }
        // The initial button is checked before the listener is set, so the starting selection
        // neither calls setBeautyStyle nor notifies.
        styles.check(styles.getChildAt(beautyStyle).getId());
        styles.setOnCheckedChangeListener((g, id) -> setBeautyStyle(g.indexOfChild(g.findViewById(id))));
        page.addView(styles);
    }

    private void initSliders(LinearLayout page) {
        int[] names = {R.string.faceu_color_level, R.string.faceu_blur_level, R.string.faceu_cheek_thinning, R.string.faceu_eye_enlarging};
        // This order must match names and the which branches below: color, blur, cheek, eye.
        double[] values = {colorLevel, blurLevel, cheekThinning, eyeEnlarging};
        for (int i = 0; i < names.length; i++) {
            final int which = i;
            TextView label = new TextView(page.getContext());
            label.setText(names[i]);
            label.setTextColor(Color.WHITE);
            page.addView(label);
            ExtSeekBar bar = new ExtSeekBar(page.getContext(), null);
            bar.setMinValue(0);
            bar.setMax(100);
            // A level of 0.35 starts the bar at 35. The progress is set before the listener is
            // attached, so setup reports nothing.
            bar.setProgress((int) Math.round(values[i] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 35 becomes 0.35, and which, captured per loop pass, picks the field
                    // to update.
                    double v = progress / 100.0;
                    if (which == 0) colorLevel = v;
                    else if (which == 1) blurLevel = v;
                    else if (which == 2) cheekThinning = v;
                    else eyeEnlarging = v;
                    // Fires for user and programmatic progress changes alike.
                    if (listener != null) listener.onBeautyParamChanged();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            page.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    boolean isFaceuEnabled() { return authed; }

    double getColorLevel() { return colorLevel; }

    double getBlurLevel() { return blurLevel; }

    double getCheekThinning() { return cheekThinning; }

    double getEyeEnlarging() { return eyeEnlarging; }

    /** Style 0 turns beauty off; other styles apply the starting values. */
    void setBeautyStyle(int style) {
        beautyStyle = style;
        if (listener != null) listener.onBeautyParamChanged();
    }

    void setMuted(boolean muted) { this.muted = muted; }

    /**
     * Needs the flag, a style other than off and at least one level above 0. The natural style
     * with all four sliders at 0 gives false.
     */
    boolean isFaceBeautyOn() {
        return authed && beautyStyle != 0 && (colorLevel > 0 || blurLevel > 0 || cheekThinning > 0 || eyeEnlarging > 0);
    }

    /**
     * Afterwards, slider and style changes still update the fields but notify no one, and page
     * switching stops.
     */
    void release() {
        listener = null;
        if (radioGroup != null) radioGroup.setOnCheckedChangeListener(null);
        radioGroup = null;
    }
}
