/*
 * Hashes a string with MD5 to 32 lowercase hex characters; padMd5 prepends the zeros that
 * BigInteger.toString(16) drops, one per recursive call.
 */
package com.bravotra.dewatermarklib.hash

import java.math.BigInteger
import java.security.MessageDigest

object Md5Helper {
    /**
     * BigInteger 转十六进制时会丢掉前导0，这里补齐到32位
     */
    fun padMd5(md5: String): String {
        return if (md5.length != 32) {
            padMd5("0$md5")
        } else md5
    }

    @Throws(RuntimeException::class)
    fun md5(text: String): String {
        return try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(text.toByteArray())
            val digest = messageDigest.digest()
            // Signum 1 reads the digest as non-negative, so no minus sign appears when the top bit
            // is set.
            val bigInt = BigInteger(1, digest)
            val hex = bigInt.toString(16)
            padMd5(hex)
        } catch (e: Exception) {
            throw RuntimeException("MD5加密错误:" + e.message, e)
        }
    }
}
