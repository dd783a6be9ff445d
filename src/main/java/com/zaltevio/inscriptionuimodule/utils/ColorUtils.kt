package com.zaltevio.inscriptionuimodule.utils

object ColorUtils {

    /**
     * 改变颜色透明度
     * 要修改颜色前两位16进制FF-> 00，76或其他修改为指定透明度
     * @param alpha Float
     * @param baseColor String
     * @return String
     */
    fun applyAlpha(alpha : Float , baseColor: String) : String {
        // Expects "#AARRGGBB". For example, 0.5f gives 127 = "7f", so "#FF112233" becomes
        // "#7f112233".
        var hexString = Integer.toHexString((alpha * 255).toInt())//透明度的十六进制
        hexString = if (hexString.length < 2) "0$hexString" else hexString
        var ss = baseColor.substring(1, 3)
        return baseColor.replaceFirst(ss, hexString)
    }
}
