/*
 * Acts as an entry screen that waits for PayCore to publish user information, stores a converted
 * copy in UserManager and then hands off to MainActivity. initView observes PayCore's userInfo
 * with this activity as lifecycle owner, then asks PayCore to sync time and FreeTrialApiClient to
 * fetch trial status. Navigation happens only from the observer.
 */
package com.solnero.androidwatermark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.bravotra.googlelib.PayCore
import com.bravotra.googlelib.entity.response.UserInfo
import com.solnero.androidwatermark.MainActivity
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.download.FreeTrialApiClient
import com.solnero.androidwatermark.download.MainApiClient
import com.solnero.androidwatermark.settings.UserManager
import com.task.easyphoto.R
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
    private val ocpcResources by lazy {
        MainApiClient(this)
    }

    private val userRepository by lazy {
        FreeTrialApiClient(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView(savedInstanceState: Bundle?) {
        // When the launch only brought an existing task to the front, this screen closes at once
        // without observing or fetching anything.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        PayCore.getInstance().userInfo.observe(this@WelcomeActivity) {
            onUserInfoLoaded(it)
        }

        PayCore.getInstance().syncTime()

        userRepository.fetchTrialStatus()
    }

    private fun onUserInfoLoaded(userInfo: UserInfo) {
        // The !! throws NullPointerException if convertUserInfo returns null.
        UserManager.setUserInfo(
            UserManager.convertUserInfo(userInfo)!!
        )
        // Each userInfo emission starts MainActivity and finishes this screen.
        navigateToMain(this, splash_container)
    }

    fun navigateToMain(activity: Activity, container: FrameLayout) {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }

    override fun onDestroy() {
        splash_container.removeAllViews()
        super.onDestroy()
    }
}
