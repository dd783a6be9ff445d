/*
 * Keeps the signed-in account in memory and per-user counters in the "user_manager" preferences
 * file. Membership checks compare the stored expiry, in seconds, with device time plus
 * timeDifference. UserStore also writes that offset, and buildSignedParams uses it to stamp signed
 * parameters. Counter getters read preferences on every call, and setters save with apply(), so
 * writes land asynchronously.
 */
package com.solnero.androidwatermark.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnero.androidwatermark.MyApplication;
import com.solnero.androidwatermark.model.UserInfo;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/* The signed-in account and the per-user counters (free uses, cashier visits, countdown), kept in SharedPreferences. */
public class UserManager {
    /** Server time minus device time, in seconds (set from the server clock). */
    public static long timeDifference;
    private static UserInfo userInfo;
    private static boolean active, debugMode;

    /**
     * Reads MyApplication.context on each call, so that context must be set before any counter is
     * used.
     */
    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo() {
        // Lazily creates an empty UserInfo, so callers always get an object; after
        // setUserInfo(null), the next read creates a fresh empty one.
        if (userInfo == null) userInfo = new UserInfo();
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) { userInfo = info; }

    /**
     * Copies the server response fields; the two membership flags count as true only when they
     * equal 1. A null response gives null.
     */
    public static UserInfo convertUserInfo(com.bravotra.googlelib.entity.response.UserInfo u) {
        if (u == null) return null;
        UserInfo i = new UserInfo();
        i.setUid(u.uid);
        i.setUsername(u.username);
        i.setUsertoken(u.usertoken);
        i.setNickname(u.nickname);
        i.setVip(u.isvip == 1);
        i.setForeverVip(u.isforevervip == 1);
        i.setVipExpireTime(u.vipexpiretime);
        return i;
    }

    public static boolean isLifetimeVip() { return getUserInfo().isForeverVip(); }
    public static boolean getIsLifetimeVip() { return isLifetimeVip(); }

    public static boolean isVip() {
        UserInfo i = getUserInfo();
        // Lifetime membership wins; otherwise the flag must be set and expiry must be later than
        // server-corrected now. Example: expiry 1000, device time 900 s and offset 50 give 950 <
        // 1000, so true; with offset 150 it is false.
        return i.isForeverVip() || (i.isVip() && i.getVipExpireTime() > System.currentTimeMillis() / 1000 + timeDifference);
    }

    public static String getVipExpireDate() {
        // Expiry is stored in seconds and Date takes milliseconds, hence the multiply by 1000. The
        // date is formatted in the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getUserInfo().getVipExpireTime() * 1000));
    }

    public static boolean isActive() { return active; }
    public static void setActive(boolean a) { active = a; }
    public static void setDebugMode(boolean d) { debugMode = d; }
    public static long getTimeDifference() { return timeDifference; }
    public static int getFreeNum2() { return sp().getInt("freeNum", 0); }
    public static void setFreeNum(int n) { sp().edit().putInt("freeNum", n).apply(); }
    public static long getLastFreeTime2() { return sp().getLong("lastFreeTime", 0); }
    public static void setLastFreeTime(long t) { sp().edit().putLong("lastFreeTime", t).apply(); }
    public static int getNotPayCount2() { return sp().getInt("notPayCount", 0); }
    public static void setNotPayCount2(int n) { sp().edit().putInt("notPayCount", n).apply(); }
    /**
     * When nothing is stored, the default 86400000 ms is 24 hours.
     */
    public static long getReCountdownTime2() { return sp().getLong("reCountdownTime", 86400000L); }
    public static void setReCountdownTime2(long t) { sp().edit().putLong("reCountdownTime", t).apply(); }
    public static long getAfterSevenDay2() { return sp().getLong("afterSevenDay", 0); }
    public static void setAfterSevenDay(long t) { sp().edit().putLong("afterSevenDay", t).apply(); }

    /** The params plus timestamp (server seconds) and sign = md5 of the sorted key=value pairs. */
    public static Map<String, Object> buildSignedParams(Map<String, Object> params) {
        // The TreeMap copy sorts keys, so the signed string follows key order whatever the
        // caller's map order is, and the caller's map is not changed.
        TreeMap<String, Object> m = new TreeMap<>(params);
        // The timestamp goes in before the string is built, so it is signed; sign is added
        // afterwards, so it is not part of its own input.
        m.put("timestamp", System.currentTimeMillis() / 1000 + timeDifference);
        StringBuilder sb = new StringBuilder();
        // Example: {b=2, a=1} at timestamp 50 gives "a=1&b=2&timestamp=50&", trailing ampersand
        // included.
        for (Map.Entry<String, Object> e : m.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so MD5's 16 bytes give 32
            // characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            m.put("sign", hex.toString());
        } catch (Exception ignored) {
        }
        // If hashing fails, the map comes back with a timestamp but no sign.
        return m;
    }
}
