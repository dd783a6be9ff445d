/*
 * Holds four beauty levels behind plain setters and getters. Being Serializable lets it travel as
 * an Intent extra.
 */
package com.bravotra.vecameradewatermark.api;

import java.io.Serializable;

/** Beauty values of a recording, handed on as intent extra "intent_key_faceu". */
public class FaceuInfo implements Serializable {
    /**
     * With no serialVersionUID declared, changing these fields changes the default serial form, so
     * the sender and receiver must use the same class.
     */
    private double blur_level, color_level, eye_enlarging, cheek_thinning;

    public void setBlur_level(double v) { blur_level = v; }
    public void setColor_level(double v) { color_level = v; }
    public void setEye_enlarging(double v) { eye_enlarging = v; }
    public void setCheek_thinning(double v) { cheek_thinning = v; }
    public double getBlur_level() { return blur_level; }
    public double getColor_level() { return color_level; }
    public double getEye_enlarging() { return eye_enlarging; }
    public double getCheek_thinning() { return cheek_thinning; }
}
