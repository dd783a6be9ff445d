/*
 * Static helpers for building templates: making sub-folders, picking a display colour per group
 * number, and mapping blend modes to and from a 1-based index where 0 means no blend.
 */
package com.lannovo.uisdk.bean.template;

import android.graphics.Color;

import com.alvaza.models.BlendParameters;

import java.io.File;

/** Template helpers: sub-folders, group colours and blend modes by index (0 = none). */
public class TemplateUtils {
    private static final int[] GROUP_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFFFF8800, 0xFF8800FF};
    private static final Class<?>[] BLENDS = {BlendParameters.Screen.class, BlendParameters.Darken.class, BlendParameters.Overlay.class,
            BlendParameters.Multiply.class, BlendParameters.Lighten.class, BlendParameters.HardLight.class, BlendParameters.SoftLight.class,
            BlendParameters.LinearBurn.class, BlendParameters.ColorBurn.class, BlendParameters.ColorDodge.class};

    /** Makes parent/name and returns its path. */
    public static String mkDir(String parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Colour of group 1, 2, ... (repeats after eight groups). */
    public static int getGroupColor(int group) {
        // Group numbers below 1 are treated as 1, and the index wraps every eight groups: group 3
        // gives (3-1)%8=2, blue, and group 9 gives 0, red.
        return GROUP_COLORS[(Math.max(group, 1) - 1) % GROUP_COLORS.length];
    }

    public static BlendParameters getBlend(int index) {
        if (index <= 0 || index > BLENDS.length) return null;
        try {
            // Each blend class is made through its no-argument constructor, so index 3 yields a
            // new Overlay; any reflection failure gives null.
            return (BlendParameters) BLENDS[index - 1].newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static int getBlendIndex(BlendParameters blend) {
        // Only an exact class match counts, so a null blend or a subclass gives 0;
        // getBlendIndex(getBlend(3)) returns 3.
        for (int i = 0; blend != null && i < BLENDS.length; i++) if (BLENDS[i] == blend.getClass()) return i + 1;
        return 0;
    }
}
