package com.pelvovik.model.template;

import com.alvaza.AlvaZaHelper;
import com.pelvovik.model.AnimInfo;

/** Registers a template's own resources (animations, effects, masks) with the engine; ids are 0 when the folder is missing. */
public class TemplateUtils {

    public static void registeredAnim(AnimInfo info) {
        if (info.getLocalPath() == null) return;
        AlvaZaHelper.RegisteredInfo r = AlvaZaHelper.registerAnim(info.getLocalPath());
        if (r != null) info.setAnimId(r.id);
    }

    public static int registeredEffect(String localPath) {
        AlvaZaHelper.RegisteredInfo r = AlvaZaHelper.registerEffect(localPath);
        return r == null ? 0 : r.id;
    }

    public static int registeredMask(String path) { return AlvaZaHelper.registerMask(path); }
}
