/* Stand-in for the outside AlvaZa SDK enum FlipType: mirror modes of a media. */
package com.alvaza.models;

public enum FlipType { FLIP_TYPE_NONE, FLIP_TYPE_HORIZONTAL, FLIP_TYPE_VERTICAL, FLIP_TYPE_VERTICAL_HORIZONTAL }
