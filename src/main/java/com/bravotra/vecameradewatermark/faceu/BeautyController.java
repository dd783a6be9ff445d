package com.bravotra.vecameradewatermark.faceu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bravotra.vecameradewatermark.api.FaceuConfig;

/**
 * Beauty panel of the recorder: the radio group switches between the basic, style and beauty
 * layouts; holds the beauty values (from FaceuParams) and reports changes. Without a FaceUnity
 * licence (authed false) beauty stays off and the "more"/face buttons are hidden.
 */
class BeautyController {
    interface BeautyParamListener {
        void onBeautyParamChanged();
    }

    private final boolean authed;
    private final FuChangeListener fuListener;
    private BeautyParamListener listener;
    private RadioGroup radioGroup;
    private double colorLevel, blurLevel, cheekThinning, eyeEnlarging;
    private int beautyStyle;
    private boolean muted;

    BeautyController(RadioGroup radioGroup, View moreView, View faceuView, boolean authed, FaceuConfig config,
                     FuChangeListener fuListener, LinearLayout necessaryLayout, LinearLayout styleLayout, LinearLayout beautyLayout,
                     FaceuParams params, BeautyParamListener listener) {
        this.authed = authed && config != null && config.enableBeauty;
        this.fuListener = fuListener;
        this.listener = listener;
        this.radioGroup = radioGroup;
        FaceuParams p = params != null ? params : new FaceuParams();
        colorLevel = p.colorLevel;
        blurLevel = p.blurLevel;
        cheekThinning = p.cheekThinning;
        eyeEnlarging = p.eyeEnlarging;
        if (moreView != null) moreView.setVisibility(this.authed ? View.VISIBLE : View.GONE);
        if (faceuView != null) faceuView.setVisibility(this.authed ? View.VISIBLE : View.GONE);
        if (radioGroup != null) radioGroup.setOnCheckedChangeListener((g, id) -> {
            int i = g.indexOfChild(g.findViewById(id));
            LinearLayout[] pages = {necessaryLayout, styleLayout, beautyLayout};
            for (int k = 0; k < pages.length; k++) if (pages[k] != null) pages[k].setVisibility(k == i ? View.VISIBLE : View.GONE);
        });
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

    boolean isFaceBeautyOn() {
        return authed && beautyStyle != 0 && (colorLevel > 0 || blurLevel > 0 || cheekThinning > 0 || eyeEnlarging > 0);
    }

    void release() {
        listener = null;
        if (radioGroup != null) radioGroup.setOnCheckedChangeListener(null);
        radioGroup = null;
    }
}
