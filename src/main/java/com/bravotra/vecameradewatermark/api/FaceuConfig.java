package com.bravotra.vecameradewatermark.api;

import java.util.ArrayList;

/** Beauty settings the host allows: which beauty styles may be offered, and the face stickers it offers. */
public class FaceuConfig {
    public boolean enableBeauty = true;
    public boolean enableSticker = true;
    public ArrayList<FaceInfo> faces = new ArrayList<>();
}
