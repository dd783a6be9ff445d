/*
 * Writes the consent flags into a private SharedPreferences file named PolicyView, under the keys
 * agreed and sputil_init.
 */
package com.hd.rectificationlib.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class PolicyPreferences {
    private SharedPreferences sharedPreferences;

    private PolicyPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences("PolicyView", Context.MODE_PRIVATE);
    }

    public static PolicyPreferences create(Context context) {
        return new PolicyPreferences(context);
    }

    public void setAgreed(boolean agreed) {
        // apply() updates memory at once and writes to disk in the background, so write failures
        // are not reported to the caller.
        sharedPreferences.edit().putBoolean("agreed", agreed).apply();
    }

    public void setSputilInit(boolean sputil_init) {
        sharedPreferences.edit().putBoolean("sputil_init", sputil_init).apply();
    }
}
