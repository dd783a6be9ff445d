/*
 * Four public beauty-filter strengths that callers read and overwrite directly, with no range
 * check.
 */
package com.bravotra.vecameradewatermark.faceu;

/** Starting beauty values (0..1). */
public class FaceuParams {
    public double colorLevel = 0.5, blurLevel = 0.5, cheekThinning = 0.3, eyeEnlarging = 0.3;
}
