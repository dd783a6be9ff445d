/* Stand-in for the outside AlvaZa SDK class BlendParameters: only the members this app calls; a blend mode (one nested class per mode) that serialises to its mode name. */
package com.alvaza.models;

import java.nio.charset.StandardCharsets;

public class BlendParameters {
    public byte[] marshall() { return getClass().getSimpleName().getBytes(StandardCharsets.UTF_8); }

    public static class Screen extends BlendParameters {}
    public static class Multiply extends BlendParameters {}
    public static class Overlay extends BlendParameters {}
    public static class Darken extends BlendParameters {}
    public static class Lighten extends BlendParameters {}
    public static class ColorBurn extends BlendParameters {}
    public static class ColorDodge extends BlendParameters {}
    public static class HardLight extends BlendParameters {}
    public static class SoftLight extends BlendParameters {}
    public static class LinearBurn extends BlendParameters {}
}
