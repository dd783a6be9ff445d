/* Stand-in for the outside AlvaZa SDK enum AspectRatioFitMode: how a media fills its frame. */
package com.alvaza.models;

public enum AspectRatioFitMode { KEEP_ASPECTRATIO, KEEP_ASPECTRATIO_EXPANDING }
