/*
 * Caches the signed-in user as Gson JSON in the "user_store" preferences. Clock offset reads and
 * writes go to UserManager.timeDifference, so both classes see one value.
 */
package com.solnero.androidwatermark.store

import com.google.gson.Gson
import com.solnero.androidwatermark.MyApplication
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.settings.UserManager

/* The logged-in account (kept in SharedPreferences) and the server clock offset (shared with UserManager). */
class UserStore {
    companion object TimeSync {
        private fun sp() = MyApplication.context.getSharedPreferences("user_store", 0)
        fun setTimeDifference(seconds: Long) { UserManager.timeDifference = seconds }
        fun getTimeOffset(): Long = UserManager.timeDifference
        fun saveUserInfo(user: AppUserInfo) = sp().edit().putString("user", Gson().toJson(user)).apply()
        /**
         * When nothing is stored, this returns a new empty AppUserInfo rather than null.
         */
        fun getCachedUserInfo(): AppUserInfo = sp().getString("user", null)?.let { Gson().fromJson(it, AppUserInfo::class.java) } ?: AppUserInfo()
    }
}
