/*
 * Computes a string's MD5 as lowercase hex; fillMD5 restores the leading zeros that BigInteger's
 * base-16 output drops, so the result is always 32 characters.
 */
package com.task.easyphoto.util

import java.math.BigInteger
import java.security.MessageDigest

object ProjectUtil {

    fun getMD5(str: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(str.toByteArray())
            // Signum 1 reads the digest as a positive number, so no minus sign appears.
            val result = BigInteger(1, md.digest()).toString(16)
            return fillMD5(result)
        } catch (e: java.lang.Exception) {
            throw RuntimeException("MD5加密错误:" + e.message, e)
        }
    }

    // Left-pads the hex digest with zeros up to 32 characters
    fun fillMD5(md5: String): String {
        return if (md5.length == 32) md5 else fillMD5("0$md5")
    }
}
