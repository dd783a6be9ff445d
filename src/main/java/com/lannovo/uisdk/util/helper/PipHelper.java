package com.lannovo.uisdk.util.helper;

import android.text.TextUtils;

import com.alvaza.models.PEImageObject;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.PipBgParam;

/** Backgrounds of picture-in-picture layers: a picture or a plain colour, tagged with a PipBgParam. */
public class PipHelper {
    public static void onPipStyle(CollageInfo info, int segmentType, float blur, String bgPath) {
        if (TextUtils.isEmpty(bgPath)) {
            info.setBG(null);
            return;
        }
        try {
            PEImageObject bg = new PEImageObject(bgPath);
            bg.setTag(new PipBgParam(bgPath, 0));
            info.setBG(bg);
        } catch (Exception e) {
            info.setBG(null);
        }
    }

    public static void onPipBgColor(CollageInfo info, int color) {
        PEImageObject media = info.getImageObject();
        if (media == null) return;
        PEImageObject bg = media.copy();
        bg.setTag(new PipBgParam("", color));
        info.setBG(bg);
    }
}
