/*
 * Turns the editor's filter effect items, plus an optional time effect, into the engine's effect
 * list. Call init first so that getEFFECT_TIME returns the localized label and not null.
 */
package com.dalrivio.publik.mvp.model;

import android.content.res.Resources;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.FilterEffectItem;
import com.dalrivio.publik.model.TimeEffectItem;

import java.util.ArrayList;

/** Builds the engine's effect list from the timeline items and the time effect. */
public class EffectFragmentModel {
    private String EFFECT_TIME;

    public void init(Resources res) { EFFECT_TIME = res.getString(R.string.effcet_time); }

    public String getEFFECT_TIME() { return EFFECT_TIME; }

    /** position of the item with nId, -1 when none */
    public int getIndex(ArrayList<FilterEffectItem> list, int nId) {
        // Linear scan; when ids repeat, the first match wins.
        for (int i = 0; i < list.size(); i++) if (list.get(i).getNId() == nId) return i;
        return -1;
    }

    /**
     * Output order is the items in list order, then the time effect last. Each item is tagged with
     * an EffectsTag of url, name, type and nId, so an engine entry can be matched back to its
     * item.
     */
    public ArrayList<EffectInfo> reloadEffect(ArrayList<FilterEffectItem> items, TimeEffectItem time) {
        ArrayList<EffectInfo> list = new ArrayList<>();
        for (FilterEffectItem item : items) {
            EffectInfo info = new EffectInfo(item.getFilterId());
            info.setTimelineRange(item.getStartTime(), item.getEndTime());
            info.setTag(new EffectsTag(item.getUrl(), item.getName(), item.getEffectType(), item.getNId()));
            list.add(info);
        }
        // Skipped when time is null or NONE, so the result is empty when there are no items and no
        // time effect.
        if (time != null && time.getType() != EffectType.NONE) {
            // Filter id -1: this entry is identified by its effect type, not by a filter.
            EffectInfo info = new EffectInfo(-1);
            info.setEffectType(time.getType());
            info.setTimelineRange(time.getStartTime(), time.getEndTime());
            list.add(info);
        }
        return list;
    }
}
