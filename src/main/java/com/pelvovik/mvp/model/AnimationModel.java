package com.pelvovik.mvp.model;

import android.content.Context;

import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.template.TemplateUtils;

/** Animations of the catalogue: registers a downloaded one with the engine so its id is valid in this process. */
public class AnimationModel {
    public AnimationModel(Context context) {
    }

    public void registered(AnimInfo info) { TemplateUtils.registeredAnim(info); }
}
