/*
 * Keeps the current user in one process-wide LiveData whose writes are mirrored into
 * UserStore.TimeSync and whose reads never return null. getInstance builds it on first use from
 * the cached user, and toSensorsUserProfile copies the current user into a SensorsUserProfile.
 */
package com.solnero.androidwatermark.repository

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import com.solnero.androidwatermark.store.UserStore
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.sensors.bean.SensorsUserProfile

class UserLiveData : MutableLiveData<AppUserInfo>() {

    /**
     * 设置数据
     */
    override fun setValue(value: AppUserInfo?) {
        // The user is saved before observers are notified. A null value is saved as a fresh
        // AppUserInfo, while observers still receive null.
        UserStore.TimeSync.saveUserInfo(value ?:AppUserInfo())
        super.setValue(value)
    }

    /**
     * 获得登录用户信息，为空时返回默认对象
     */
    override fun getValue(): AppUserInfo {
        val puid: AppUserInfo
        // The default object is never stored, so each read while empty yields a new instance.
        if (super.getValue() == null) {
            val uid: AppUserInfo = AppUserInfo()
            puid = uid
        } else {
            puid = super.getValue()!!
        }
        return puid
    }

    fun toSensorsUserProfile():SensorsUserProfile{
        val profile = SensorsUserProfile()
        // Each this.value goes through getValue, so with no user every field comes from a separate
        // default object.
        profile.uid = this.value.uid.toString()
        profile.username = this.value.username
        profile.user_type = this.value.accounttype
        profile.nickname = this.value.nickname
        profile.head_portrait = this.value.head_portrait
        profile.bindMobile = this.value.bindmobile
        profile.bindEmail = this.value.bindemail
        profile.createTime = this.value.createtime
        profile.lastLoginIp = this.value.lastloginip
        profile.lastLoginTime = this.value.lastlogintime
        profile.nowTime = this.value.nowtime
        profile.isVIP = this.value.isUserVip
        profile.vipEndTime = this.value.vipTimeLong
        return profile
    }

    companion object {
        private lateinit var sInstance: UserLiveData

        /**
         * LiveData's setValue must run on the main thread, and the lazy check below has no
         * locking.
         */
        @MainThread
        fun getInstance(): UserLiveData {
            if (!::sInstance.isInitialized) {
                sInstance = UserLiveData()
                val userInfo = UserStore.TimeSync.getCachedUserInfo()
                // This goes through setValue, so the cached user is also written back to the
                // store.
                sInstance.value = userInfo
            }
            return sInstance
        }
    }


    init {
        val listener: (AppUserInfo) -> Unit = { price -> // 发生变化
            value = price
        }
    }
}
