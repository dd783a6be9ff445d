/*
 * Runs a Google Play one-time purchase for a VIP plan and then confirms it with the app's server.
 * The activity first calls initBilling to build the billing client and its purchase listener. It
 * then calls connectBilling with a tab index, which picks the plan, queries its product details
 * and launches the purchase flow. Each reported purchase is consumed, and only after consumption
 * succeeds is it sent to the server with the stored order number. The plan fields written in
 * connectBilling are shared state that payGoogleInner reads later, and results are published
 * through two LiveData fields.
 */
package com.solnero.androidwatermark.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.solnero.androidwatermark.OpenVIPActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseViewModel
import com.solnero.androidwatermark.config.ApiFactory
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.model.GooglePayEntity
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.repository.UserLiveData
import com.solnero.androidwatermark.repository.remote.CommonRemoteRepository
import com.solnero.androidwatermark.repository.remote.PayRemoteRepository
import com.solnero.androidwatermark.util.AccountTracker
import com.solnero.androidwatermark.util.toast
import com.solnero.sensors.bean.HdPaymentResult

class OpenVIPViewModel : BaseViewModel() {

    private val commonRemoteRepository by lazy { CommonRemoteRepository() }
    private val payRemoteRepository by lazy { PayRemoteRepository() }


    /**
     * Receives the parsed server reply, but only when the reply's code is 10000.
     */
    val payEntityLiveData = MutableLiveData<GooglePayEntity>()
    /**
     * Set per plan in connectBilling. payGoogleInner skips the server call while this is empty, so
     * a purchase that arrives before any plan is chosen is never reported.
     */
    private var orderNo = ""
    /**
     * The defaults equal the tab 0 values. connectBilling overwrites them, and both AccountTracker
     * calls read them.
     */
    var amountCents = 551
    var price = 1.99f
    /**
     * Holds the orderno from the server reply and is used as the id when the end of payment is
     * tracked.
     */
    private var trackingId = ""

    /**
     * Receives the user info response, success or error, that follows a confirmed payment.
     */
    val payResultLiveData = MutableLiveData<ApiResponse<Any>>()


    /**
     * These lateinit fields are assigned only in initBilling, so calling any other method first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: OpenVIPActivity
    private lateinit var billingClient: BillingClient
    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener

    fun initBilling(openVIPActivity: OpenVIPActivity) {
        activity = openVIPActivity
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>?
                ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Each purchase in the batch is consumed on its own, so each one triggers its
                    // own server confirmation.
                    for (purchase in purchases) {
                        this.consumePurchase(purchase)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    toast(activity, R.string.google_cancel)
                } else {
                    toast(activity, R.string.google_error)
                }
            }
        // The listener built above receives every purchase update that launchBillingFlow produces.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()
    }

    /**
     * Consuming the token lets the same product be bought again. The server is told only after the
     * consume reports OK; any other result shows the billing debug message instead.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(
            consumeParams
        ) { billingResult: BillingResult, outToken: String ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                payGoogleInner(purchase)
            } else {
                toast(activity, billingResult.debugMessage)
            }
        }
    }

    /**
     * Setup runs asynchronously, and the plan is chosen only when setup reports OK. A failed setup
     * therefore leaves the plan fields as they were.
     */
    fun connectBilling(tabIndex: Int) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                toast(activity, R.string.google_connect_error)
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val goodsId = arrayListOf<String>()
                    // For example, tab 1 sets price 8.99, amountCents 553, the yearly order name
                    // and sku goods_yearly. Any other index adds no sku and leaves orderNo
                    // unchanged.
                    when (tabIndex) {
                        0 -> {
                            price = 1.99f
                            amountCents = 551
                            orderNo = ApiFactory.monthlyGoodsName()
                            goodsId.add("goods_monthly")
                        }
                        1 -> {
                            price = 8.99f
                            amountCents = 553
                            orderNo = ApiFactory.yearlyGoodsName()
                            goodsId.add("goods_yearly")
                        }
                        2 -> {
                            price = 20f
                            amountCents = 702
                            orderNo = ApiFactory.foreverGoodsName()
                            goodsId.add("goods_forever")
                        }
                    }
                    // Tracking starts with an empty id before the store is queried, so it is
                    // recorded even when no purchase flow is ever launched.
                    AccountTracker.startPay("", amountCents.toString(), price)

                    // All three plans are queried as one-time INAPP products.
                    val params = SkuDetailsParams.newBuilder().setSkusList(goodsId)
                        .setType(BillingClient.SkuType.INAPP).build()
                    billingClient.querySkuDetailsAsync(params) { billingResult, list ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // An empty result list shows the connection error toast and stops
                            // before any flow is launched.
                            if (list?.size!! < 1) {
                                toast(activity, R.string.google_connect_error)
                                return@querySkuDetailsAsync
                            }
                            // Only the first detail entry is used, because goodsId holds at most
                            // one sku.
                            val flowParams = list[0]?.let {
                                BillingFlowParams.newBuilder().setSkuDetails(it).build()
                            }
                            if (flowParams != null) {
                                // The returned code is discarded; the purchase outcome arrives
                                // through purchasesUpdatedListener instead.
                                billingClient.launchBillingFlow(activity, flowParams).responseCode
                            }
                        } else {
                            // A failed product query toasts a literal resource id.
                            toast(activity, 2131689666)
                        }
                    }
                }
            }
        })
    }


    fun payGoogleInner(purchase: Purchase) {
        launchDialog {

            if (TextUtils.isEmpty(orderNo))
                return@launchDialog

            val payResult = payRemoteRepository.payGoogleInner(orderNo, purchase)
            if (payResult is ApiResponse.Success) {
                // Turns the untyped response data into a JSON tree and parses it back, so that it
                // maps onto GooglePayEntity fields.
                val userApiEntity = Gson().toJsonTree(payResult.data)
                val googlePayEntity = Gson().fromJson<GooglePayEntity>(userApiEntity, GooglePayEntity::class.java)
                // Only code 10000 counts as confirmed. In that case the entity is published, its
                // orderno is kept and the user profile is fetched again.
                if (googlePayEntity.code == 10000) {
                    payEntityLiveData.value = googlePayEntity
                    trackingId = googlePayEntity.orderno
                    val uploadResult = commonRemoteRepository.getUserInfo(UserLiveData.getInstance().value)

                    if (uploadResult is ApiResponse.Success) {
                        payResultLiveData.value = uploadResult
                        // A null userinfo is replaced with an empty AppUserInfo, so this line
                        // never sets the shared user value to null.
                        UserLiveData.getInstance().value = uploadResult.data.userinfo ?: AppUserInfo()
                        // Whether endPay reports success or failure follows the profile fetch, not
                        // the payment confirmation itself.
                        AccountTracker.endPay(trackingId, price, HdPaymentResult.Success)
                    } else if (uploadResult is ApiResponse.Error) {
                        payResultLiveData.value = uploadResult
                        AccountTracker.endPay(trackingId, price, HdPaymentResult.Fail)
                    }
                } else {
                    ApiResponse.Error(null, googlePayEntity.message)
                }
            }
        }
    }
}
