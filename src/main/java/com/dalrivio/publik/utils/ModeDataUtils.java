package com.dalrivio.publik.utils;

/** Language the server catalogues are asked in. */
public class ModeDataUtils {
    public static boolean isEn;

    public static void checkLanguageType(boolean en) { isEn = en; }
}
