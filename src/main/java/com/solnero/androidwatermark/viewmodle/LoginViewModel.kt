/*
 * Runs Google sign-in and server clock sync, publishing results to observers through LiveData.
 * Each public call starts a coroutine via launch, awaits a repository call, then assigns the
 * outcome to a LiveData field. Clock sync runs once on construction and can be called again.
 */
package com.solnero.androidwatermark.viewmodle

import androidx.lifecycle.MutableLiveData
import com.solnero.androidwatermark.base.BaseViewModel
import com.solnero.androidwatermark.store.UserStore
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.repository.remote.CommonRemoteRepository
import com.solnero.androidwatermark.repository.remote.LoginRemoteRepository

class LoginViewModel : BaseViewModel() {
    private val loginRemoteRepository by lazy { LoginRemoteRepository() }
    private val commonRemoteRepository by lazy { CommonRemoteRepository() }
    /**
     * Holds the user info from a successful login, or the repository's Error passed through
     * unchanged; both login methods write here.
     */
    val userInfoLiveData = MutableLiveData<ApiResponse<AppUserInfo>>()
    val timeSyncLiveData = MutableLiveData<Boolean>()


    init {
        appTimeDifference()
    }

    fun loginAppGoogle(accesstoken: String) {
        launch {
            userInfoLiveData.value = when (val result = loginRemoteRepository.loginAppGoogle(accesstoken)) {
                is ApiResponse.Success ->{
                    // Throws if the success payload has no userinfo, so a Success carrying null
                    // never reaches observers.
                    ApiResponse.Success(result.data.userinfo!!)
                }

                is ApiResponse.Error -> result
            }

        }
    }

    fun appTimeDifference() {
        launch {
            when (val result = commonRemoteRepository.getUTCTime()) {
                is ApiResponse.Success -> {
                    // Offset in seconds between server UTC time and the local clock
                    UserStore.TimeSync.setTimeDifference(result.data.utctime - System.currentTimeMillis() / 1000)
                    // Set only on success; a failed fetch leaves this unset and the stored offset
                    // unchanged.
                    timeSyncLiveData.value = true
                }
                else ->{

                }
            }
        }
    }

    /**
     * Same request and result handling as loginAppGoogle, writing to the same userInfoLiveData.
     */
    fun loginAppGoogleDialog(accesstoken: String) {
        launch {
            userInfoLiveData.value = when (val result = loginRemoteRepository.loginAppGoogle(accesstoken)) {
                is ApiResponse.Success ->{
                    ApiResponse.Success(result.data.userinfo!!)
                }

                is ApiResponse.Error -> result
            }

        }
    }

}
