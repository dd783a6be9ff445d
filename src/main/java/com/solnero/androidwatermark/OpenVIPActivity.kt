/*
 * The three plan buttons pass their index to the view model's billing connection. A successful
 * payment result closes the page.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.viewmodel.OpenVIPViewModel

/* VIP page (plain): the three plans are bought through OpenVIPViewModel's Play Billing flow; sign-in opens the login screen, which returns here. */
class OpenVIPActivity : AppCompatActivity() {
    /**
     * Lazy, so the view model is fetched on its first use in onCreate and survives configuration
     * changes through ViewModelProvider.
     */
    val viewModel by lazy { ViewModelProvider(this)[OpenVIPViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        // Billing is initialised before any click handler can call connectBilling.
        viewModel.initBilling(this)
        // The tab index comes from the list order: 0 is monthly, 1 is yearly, 2 is forever.
        listOf(R.id.tv_vip_monthly, R.id.tv_vip_yearly, R.id.tv_vip_forever).forEachIndexed { tab, id ->
            findViewById<View>(id).setOnClickListener { viewModel.connectBilling(tab) }
        }
        findViewById<View>(R.id.tv_vip_login).setOnClickListener {
            // The extra tells the login screen that it was opened from this page.
            startActivity(Intent(this, GoogleLoginActivity::class.java).putExtra("fromOpenVIP", true))
        }
        // Only a Success result closes the page; any other result leaves it open.
        viewModel.payResultLiveData.observe(this) { if (it is ApiResponse.Success) finish() }
    }
}
