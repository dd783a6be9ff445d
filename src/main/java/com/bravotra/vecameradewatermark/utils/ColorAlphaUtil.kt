/*
 * Replaces the alpha byte of a #AARRGGBB string; for example, alpha 0.7 gives 178, which is hex
 * b2, so #FF1E1E1E becomes #b21E1E1E.
 */
package com.bravotra.vecameradewatermark.utils

object ColorAlphaUtil {
    /**
     * @param alpha 0~1之间
     * @param baseColor 形如：#FF1E1E1E
     */
    fun withAlpha(alpha: Float, baseColor: String): String {
        var alphaStr = ""
        val a: Int = (alpha * 255).toInt()
        val hexString = Integer.toHexString(a)
        // A single hex digit gets a leading zero.
        alphaStr = if (hexString.length < 2) {
            "0$hexString"
        } else {
            hexString
        }
        val replace: String = baseColor.substring(1, 3)
        return baseColor.replaceFirst(replace, alphaStr)
    }

}
