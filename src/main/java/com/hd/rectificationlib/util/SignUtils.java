/*
 * Builds signed request parameters: it merges the caller's parameters with a device-id hash, an
 * adjusted timestamp, product info and the platform, sorts them by key, joins them as key=value
 * pairs, adds a fixed suffix and MD5-hashes the result into datasign. It also offers a rate gate
 * that lets a call through only after more than 500 ms have passed since the last one that passed.
 */
package com.hd.rectificationlib.util;

import com.hd.rectificationlib.config.AppConfig2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    static int minIntervalMillis = 500;
    private static long lastCallTime;

    // Left-pads the hex string with zeros up to 32 characters
    private static String padMd5(String s) {
        if (s.length() != 32)
            s = padMd5("0" + s);
        return s;
    }

    /**
     * 生成字符串的md5校验值
     */
    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((s).getBytes());
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0A prints
            // only 31 hex characters; padMd5 restores the full 32.
            return padMd5(new BigInteger(1, md.digest()).toString(16));
        } catch (Exception e) {
            throw new RuntimeException("MD5加密错误:" + e.getMessage(), e);
        }
    }

    //#生成签名DataSign的方式：把请求参数名按照字典排序（按照字母的大小写排序,区分大小写），与商定好的产品码连接成字符串通过md5小写加密。
    public static Map<String, String> signParams(Map<String, String> params) {
        // Uses plain String.compareTo, so keys sort case-sensitively with uppercase first; for
        // example, Z sorts before a.
        TreeMap<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        map.putAll(params);

        // These fixed keys overwrite any caller values with the same names, and a null device id
        // makes md5 throw.
        map.put("deviceid", md5(AppConfig2.getDeviceId()));
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + AppConfig2.getTimeOffset()));
        map.put("productinfo", AppConfig2.getProductInfo());
        map.put("deviceos", "android");

        String paramAll = "";
        // For example, {b=2, a=1} yields
        // a=1&b=2&deviceid=…&deviceos=android&productinfo=…&timestamp=…& before the trailing & is
        // cut.
        for (Map.Entry entry : map.entrySet())
            paramAll += entry.getKey() + "=" + entry.getValue() + "&";

        paramAll = paramAll.substring(0, paramAll.length() - 1) + "SIGN_SECRET_PLACEHOLDER";
        String sign = md5(paramAll);
        // datasign is added after hashing, so it is not part of its own input.
        map.put("datasign", sign);

        return map;
    }

    public static boolean tryAcquire() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastCallTime > minIntervalMillis) {
            lastCallTime = currentTimeMillis;
            return true;
        }
        return false;
    }
}
