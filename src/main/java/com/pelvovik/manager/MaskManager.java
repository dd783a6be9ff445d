/*
 * A mask type is identified both by its name and by its index in a fixed name list, and that index
 * is also the shape number written to the engine config. getMaskList builds fresh items with
 * renderers, and init registers a type and sizes a mask object. getRegistered only reports ids
 * that init has cached.
 */
package com.pelvovik.manager;

import android.content.Context;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MaskObject;
import com.pelvovik.model.MaskInfo;
import com.pelvovik.ui.mask.MaskRender;
import com.pelvovik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** The built-in mask types; a type is registered with the engine (its shape config written to a folder) on first use. */
public class MaskManager {
    private static final MaskManager INSTANCE = new MaskManager();
    /**
     * Order matters: the index equals the shape number, so inserting a name shifts every later
     * type.
     */
    private static final String[] NAMES = {"none", "line", "mirror", "round", "rectangle", "star", "love", "quadrilateral"};
    private final HashMap<String, Integer> mRegistered = new HashMap<>();

    public static MaskManager getInstance() { return INSTANCE; }

    public ArrayList<MaskInfo> getMaskList() {
        ArrayList<MaskInfo> list = new ArrayList<>();
        // Index 0 (none) gets no renderer; every other entry gets a renderer built from its index.
        for (int i = 0; i < NAMES.length; i++) list.add(new MaskInfo(NAMES[i], i == 0 ? null : new MaskRender(i)));
        return list;
    }

    public String getName(int index) { return NAMES[index]; }

    public int getIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equals(name)) return i;
        // Unknown names fall back to 0, the none type.
        return 0;
    }

    /** Engine id of the type, 0 while not registered. */
    public int getRegistered(String name) {
        Integer id = mRegistered.get(name);
        return id == null ? 0 : id;
    }

    public void init(Context context, String name, MaskObject mask) {
        File dir = new File(PathUtils.getAssetFileNameForSdcard("mask_" + name, ""));
        dir.mkdirs();
        int type = getIndex(name);
        // For star this writes {"name":"star","shape":5}.
        FileUtils.writeText2File("{\"name\":\"" + name + "\",\"shape\":" + type + "}", new File(dir, "config.json"));
        int id = AlvaZaHelper.registerMask(dir.getPath());
        // Only positive ids are cached, but the mask gets the returned id either way.
        if (id > 0) mRegistered.put(name, id);
        mask.setMaskId(id);
        if (type == MaskRender.LINE || type == MaskRender.MIRROR) mask.setSize(1, 0.3f);
        else if (type == MaskRender.RECTANGLE) mask.setSize(0.5f, 0.3f);
        else mask.setSize(0.4f, 0.4f);
    }
}
