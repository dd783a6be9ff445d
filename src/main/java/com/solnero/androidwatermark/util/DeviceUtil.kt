/*
 * MD5 helpers for strings and files, a process-wide 500 ms throttle, and lookups of the Android ID
 * and the install channel. The throttle keeps its last accepted time in this object's state, so
 * every caller shares one window.
 */
package com.solnero.androidwatermark.util

import android.content.Context
import android.content.pm.PackageManager
import com.solnero.androidwatermark.permission.PreferenceHelper
import com.solnero.sensors.utils.SensorsUtil
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

object DeviceUtil {
    val instance get() = this

    /**
     * BigInteger.toString(16) drops leading zeros, so zeros are prepended one per call until the
     * length is 32. For example, a 30-character hex string gets "00" in front.
     */
    fun padMd5(md5: String): String {
        return if (md5.length != 32) {
            padMd5("0$md5")
        } else md5
    }

    fun stringMd5(str: String): String {
        try {
            // This local name shadows the object's instance property inside the try block.
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            instance.update(str.toByteArray())
            return padMd5(BigInteger(1, instance.digest()).toString(16))
        } catch (e: Exception) {
            throw RuntimeException("MD5加密错误:" + e.message, e)
        }
    }

    /**
     * bit is the radix of the result. Unlike stringMd5, no padding is applied, so leading zeros
     * are lost. The result is null for a non-file or for any read or digest exception.
     */
    fun fileMd5(file: File, bit: Int): String? {
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        val buffer = ByteArray(1024)
        var len: Int
        return try {
            digest = MessageDigest.getInstance("MD5")
            val `in`: FileInputStream = FileInputStream(file)
            `in`.use {
                while (`in`.read(buffer, 0, 1024).also { len = it } != -1) {
                    digest.update(buffer, 0, len)
                }
            }
            val bigInt: BigInteger = BigInteger(1, digest.digest())
            bigInt.toString(bit)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private var lastCheckTime: Long = 0

    private const val intervalMs = 500

    /**
     * Returns true at most once per window, and only a true result moves lastCheckTime. For
     * example, calls at t, t+300 and t+600 give true, false, true. Math.abs also accepts a clock
     * that moved backwards by more than 500 ms.
     */
    fun isIntervalElapsed(): Boolean {
        val currentTime = System.currentTimeMillis()
        var isIntervalElapsed = false
        if (Math.abs(currentTime - lastCheckTime) > intervalMs) {
            isIntervalElapsed = true
            lastCheckTime = currentTime
        }
        return isIntervalElapsed
    }

    /**
     * 获取androidId
     */
    fun getAndroidId2(context: Context): String {
        return SensorsUtil.getAndroidId(context)
    }

    /**
     * 是否特殊渠道，如头条、百度
     */
    fun isSpecialChannel(context: Context): Boolean {
        var isSpecial = false
        try {
            // A non-empty stored preference takes priority. Only when it is null or empty is the
            // manifest meta-data value read.
            var sensorChannel = PreferenceHelper.getString("SENSORS_CHANNEL")
            if (sensorChannel == null || sensorChannel.isEmpty()) {
                sensorChannel = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("SENSORS_CHANNEL")
            }
            // The comparison ignores case and matches only the two listed names. Only
            // NameNotFoundException is caught here.
            isSpecial = sensorChannel.equals("toutiao", ignoreCase = true) || sensorChannel.equals("baidu", ignoreCase = true)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return isSpecial
    }

}
