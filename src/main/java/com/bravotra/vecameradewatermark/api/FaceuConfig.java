package com.bravotra.vecameradewatermark.api;

/** Beauty settings the host allows: which beauty styles may be offered. */
public class FaceuConfig {
    public boolean enableBeauty = true;
    public boolean enableSticker = true;
}
