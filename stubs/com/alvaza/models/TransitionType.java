/* Stand-in for the outside AlvaZa SDK enum TransitionType: kinds of scene transitions (none, or a GL transition read from an unpacked folder). */
package com.alvaza.models;

public enum TransitionType { TRANSITION_NULL, TRANSITION_GL }
