/* Stand-in for the outside AlvaZa SDK enum EffectType: kinds of timeline special effects. */
package com.alvaza.models;

public enum EffectType { NONE, TREMBLE, AWAKENE, GAUSSIAN_BLUR, HEARTBEAT, SPOTLIGHT, SLOW, REPEAT, REVERSE }
