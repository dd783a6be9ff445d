/*
 * Shows the payment-success page. When UserManager reports a lifetime VIP the expiry text is
 * hidden; otherwise it shows the expiry date. A repeating task on the main-thread Handler counts
 * down once per second and then finishes the page. The close icon or the countdown text finishes
 * it at once. On destroy, the pending tick is removed and MainActivity may be opened, depending on
 * a stored flag.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.permission.PreferenceHelper
import com.solnero.androidwatermark.settings.UserManager

import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {

    // Starts at 3, so the label reads 3, 2 and 1 a second apart, and the fourth run sees 0 and
    // finishes.
    var remainingSeconds: Int = 3
    val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (UserManager.isLifetimeVip()) {
            tv_vip_time.visibility = View.GONE
        } else {
            tv_vip_time.text = UserManager.getVipExpireDate()
            tv_vip_time.visibility = View.VISIBLE
        }

        iv_close.setOnClickListener {
            onCloseClick(it)
        }
        tv_back_time.setOnClickListener {
            onBackTimeClick(it)
        }

        handler.post(countdownTask)
    }

    // Counts down once per second, then closes the page
    private val countdownTask = object : Runnable {
        override fun run() {
            if (remainingSeconds <= 0) {
                finish()
            } else {
                tv_back_time.text = StringBuffer().append(remainingSeconds).
                    append(getString(R.string.second_back)).toString()
                remainingSeconds--
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun onCloseClick(view: View?) {
        finish()
    }

    private fun onBackTimeClick(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued tick so run() cannot update views or call finish() after the activity
        // is destroyed.
        handler.removeCallbacks(countdownTask)
        // "isToHome" reads 1 when unset, so MainActivity opens on that destroy; storing 2 makes
        // later destroys skip it.
        if (PreferenceHelper.getInt("isToHome", 1)==1){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            PreferenceHelper.putInt2("isToHome",2)
        }
    }

}
