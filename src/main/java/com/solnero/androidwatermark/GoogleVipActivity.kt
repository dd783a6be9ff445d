/*
 * Hosts the VIP purchase screen by adding a VipLowFragment that receives the cashier name from the
 * launching intent. When the screen is not opened as the launch cashier, it may increase the
 * not-pay count. MainActivity checks that count to decide whether to show its promotion float.
 */
package com.solnero.androidwatermark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bravotra.googlelib.PayCore
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.fragment.VipLowFragment
import com.solnero.androidwatermark.settings.UserManager

class GoogleVipActivity:BaseActivity() {
    companion object {
        /**
         * isLaunchVip defaults to false and hdCashierName to empty, so callers that omit them take
         * the counting path in initView.
         */
        public fun start (context: Context,isLaunchVip:Boolean=false, hdCashierName: String=""){
            var intent=Intent(context,GoogleVipActivity::class.java)
            intent.putExtra("isLaunchVip",isLaunchVip)
            intent.putExtra("hd_cashier_name",hdCashierName)
            context.startActivity(intent)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_google_vip
    }

    override fun initView(savedInstanceState: Bundle?) {
        var isLaunchVip=intent.getBooleanExtra("isLaunchVip",false)
        var hd_cashier_name = intent.getStringExtra("hd_cashier_name")
        val transaction = supportFragmentManager.beginTransaction()
        if(!isLaunchVip){
            // The count rises only once server time is past the stored seven-day mark, and it
            // stops at 3. Three is the value MainActivity.onResume needs before it shows the
            // float.
            if(PayCore.getInstance().getServerTime()>UserManager.getAfterSevenDay2()&&UserManager.getNotPayCount2()<3){
                UserManager.setNotPayCount2(UserManager.getNotPayCount2()+1)
            }
        }
        // A new fragment is added on every initView, with the name passed under the same
        // "hd_cashier_name" key.
        val vipFragment = VipLowFragment()
        var bundle=Bundle()
        bundle.putString("hd_cashier_name",hd_cashier_name)
        vipFragment.setArguments(bundle)
        transaction.add(R.id.fl_google_vip_content, vipFragment)
        transaction.commit()
    }

}
