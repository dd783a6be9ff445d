/*
 * Lets a component ask its host whether text is hidden.
 */
package com.bravotra.watermark.listener;

public interface HideTextProvider {
    boolean isHideText();
}
