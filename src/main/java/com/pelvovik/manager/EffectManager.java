package com.pelvovik.manager;

import com.alvaza.AlvaZaHelper;
import com.pelvovik.database.EffectData;
import com.pelvovik.model.EffectFilterInfo;

import java.util.HashMap;

/** Catalogue effects registered with the engine in this process, by url. */
public class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();
    private final HashMap<String, Integer> mRegistered = new HashMap<>();

    public static EffectManager getInstance() { return INSTANCE; }

    /** Engine id of the effect of url; a stored download is registered on first use; 0 when unknown. */
    public int getRegistered(String url) {
        Integer id = mRegistered.get(url);
        if (id != null) return id;
        EffectFilterInfo info = EffectData.getInstance().queryOne(url);
        if (info == null) return 0;
        init(info);
        return info.getCoreFilterId();
    }

    /** Registers the effect's folder with the engine (sets its core filter id) and stores it. */
    public void init(EffectFilterInfo info) {
        AlvaZaHelper.RegisteredInfo r = AlvaZaHelper.registerEffect(info.getLocalPath());
        info.setCoreFilterId(r == null ? 0 : r.id);
        if (r == null) return;
        mRegistered.put(info.getUrl(), r.id);
        EffectData.getInstance().replace(info);
    }
}
