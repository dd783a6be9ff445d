/*
 * Fields common to every request. build() must run before sending, or deviceid stays null and
 * timestamp stays 0.
 */
package com.bravotra.googlelib.entity.request;

import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

/* Fields every account-server request carries; build() fills them. */
public class BaseRequest {
    String deviceid;
    long timestamp;

    public void build() {
        // Unix time in seconds, not milliseconds.
        timestamp = System.currentTimeMillis() / 1000;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes());
            // MD5 of brand, model and fingerprint as hex, zero-padded to 32 characters so a digest
            // with leading zero bytes keeps its full length.
            deviceid = String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
