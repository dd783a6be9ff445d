/*
 * Four calls a freeze-frame panel makes on its host: confirm, leave, reset, and update the effect.
 */
package com.dalrivio.publik.listener;

import com.dalrivio.publik.model.EffectFilterInfo;

/** Host of the freeze-frame panel. */
public interface IFreezeHandler {
    void onFreezeEffectSure();

    void onFreezeEffectBackToMain();

    void resetFreeze(int ms);

    void updateFreezeEffects(int ms, EffectFilterInfo info);
}
