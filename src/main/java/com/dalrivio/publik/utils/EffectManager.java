package com.dalrivio.publik.utils;

import android.content.Context;

import com.alvaza.AlvaZaHelper;
import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.HashMap;

/** Catalogue effects registered with the engine in this process: engine id by file url, effect by engine id. */
public class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();
    private final HashMap<String, Integer> mIds = new HashMap<>();
    private final HashMap<Integer, EffectFilterInfo> mInfos = new HashMap<>();

    public static EffectManager getInstance() { return INSTANCE; }

    /** Registers the effect's unpacked folder with the engine and sets its engine id; false when the engine refuses it. */
    public boolean init(Context context, EffectFilterInfo info) {
        AlvaZaHelper.RegisteredInfo r = info.getLocalPath() == null ? null : AlvaZaHelper.registerEffect(info.getLocalPath());
        info.setCoreFilterId(r == null ? 0 : r.id);
        return r != null;
    }

    public void add(String file, int id) {
        if (id != 0) mIds.put(file, id);
    }

    public void addEffectFilter(EffectFilterInfo info) { mInfos.put(info.getCoreFilterId(), info); }

    /** engine id of the effect of file, 0 when not registered */
    public int getRegistered(String file) {
        Integer id = mIds.get(file);
        return id == null ? 0 : id;
    }

    public EffectFilterInfo getRegisterFilterInfo(int id) { return mInfos.get(id); }
}
