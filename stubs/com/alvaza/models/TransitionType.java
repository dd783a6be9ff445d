/* Stand-in for the outside AlvaZa SDK enum TransitionType: kinds of scene transitions. */
package com.alvaza.models;

public enum TransitionType { TRANSITION_NULL }
