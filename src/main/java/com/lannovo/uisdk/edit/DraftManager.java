/*
 * Keeps image drafts in memory by id in one shared instance, with synchronized access for use from
 * several threads. Inserting an id again replaces the earlier draft, and an unknown id gives null.
 */
package com.lannovo.uisdk.edit;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;

import java.util.HashMap;
import java.util.Map;

/** The image drafts of this run, by id. */
public class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();
    private final Map<Integer, VirtualIImageInfo> mDrafts = new HashMap<>();

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    public synchronized void insert(VirtualIImageInfo info) {
        mDrafts.put(info.getId(), info);
    }

    public synchronized VirtualIImageInfo queryOne(int id) {
        return mDrafts.get(id);
    }
}
