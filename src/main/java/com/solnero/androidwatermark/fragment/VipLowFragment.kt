/*
 * Shows a purchase screen for three one-time products (yearly, monthly, lifetime), switching every
 * product id between a discounted and an original set when the unpaid count is at least 3 and the
 * user is not VIP. initViews starts a page countdown, fills the list with three placeholder rows,
 * and asks PayCore for product details. Its callback replaces the rows with priced ones and fills
 * selectedProducts and priceLabels in a fixed year, month, lifetime order. selectedIndex is shared
 * by the list click, the dialog and the continue button, and indexes selectedProducts, productIds
 * and priceLabels in step. A user-info update from PayCore stores the user and closes the
 * activity.
 */
package com.solnero.androidwatermark.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.ProductDetails
import com.bravotra.dialog.BaseDialog
import com.bravotra.dialog.NormalDialog
import com.bravotra.dialog.ViewConvertListener
import com.bravotra.dialog.ViewHolder
import com.bravotra.googlelib.PayCore
import com.bravotra.googlelib.billing.PayCallback
import com.bravotra.googlelib.entity.local.ProductBean
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.SelectPriceAdapter
import com.solnero.androidwatermark.adpter.SelectPriceBean
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ToastUtils2
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.util.regex.Pattern

class VipLowFragment : BaseFragment() {

    /**
     * Filled by the product callback in the same order as selectedProducts, so
     * priceLabels[selectedIndex] is the label logged with a payment.
     */
    private val priceLabels = arrayListOf<String>()

    // 未支付次数达到 3 次且不是会员时使用低价收银台
    private val isLowVip by lazy {
        // Lazy, so the cashier event is logged once, on first access, which is the check in
        // initViews; a missing argument logs an empty cashier name.
        val cashierName = arguments?.getString("hd_cashier_name") ?: ""
        val lowVip = UserManager.getNotPayCount2() >= 3 && !UserManager.isVip()
        if (lowVip) {
            FirebaseAnalyticsUtils.getInstance().logCashierEvent(cashierName, "低价收银台")
        } else {
            FirebaseAnalyticsUtils.getInstance().logCashierEvent(cashierName, "常规收银台")
        }
        lowVip
    }
    /**
     * Resolved against the activity on first use, in setupBanner, so it must not be touched before
     * the fragment is attached.
     */
    private val bannerData by lazy {
        arrayListOf<Drawable?>().apply {
            add(ContextCompat.getDrawable(requireActivity(), R.mipmap.banner1))
            add(ContextCompat.getDrawable(requireActivity(), R.mipmap.banner2))
            add(ContextCompat.getDrawable(requireActivity(), R.mipmap.banner3))
            add(ContextCompat.getDrawable(requireActivity(), R.mipmap.banner4))
            add(ContextCompat.getDrawable(requireActivity(), R.mipmap.banner5))
        }
    }
    private val bannerAdapter by lazy {
        VipBannerAdapter(bannerData)
    }

    private val priceAdapter by lazy {
        SelectPriceAdapter(requireActivity()).apply {
            // The tapped row position becomes the purchase index; until a tap it stays 0, the
            // yearly product.
            setClickListener {
                selectedIndex = it
            }
        }
    }

    /**
     * Must stay in 0..2 to match the three entries of selectedProducts, productIds and
     * priceLabels.
     */
    private var selectedIndex = 0

    @delegate:SuppressLint("SetTextI18n")
    private val getDialog by lazy {
        // Read once, when the dialog is first built; each tick then subtracts from this copy
        // instead of using millisUntilFinished.
        var reCountdownTime = UserManager.getReCountdownTime2()
        NormalDialog.newInstance().apply {
            this.setLayoutId(R.layout.dialog_vip)
            this.setListener(object : ViewConvertListener() {
                @SensorsDataInstrumented
                fun onDialogContinueClick(dialog: BaseDialog, view: View) {
                    dialog.dismiss()
                    // Products are not loaded yet, so there is nothing to buy.
                    if (selectedProducts.size < 1) {
                        return
                    }
                    // Forces index 2, the lifetime product in selectedProducts' order, then reuses
                    // the continue button's purchase path by simulating a tap on it.
                    selectedIndex = 2
                    requireView().findViewById<TextView>(R.id.tv_google_continue).performClick()
                }

                override fun bindView(holder: ViewHolder, dialog: BaseDialog) {
                    val tvHour = holder.findView<TextView>(R.id.tv_content2)
                    val tvMinute = holder.findView<TextView>(R.id.tv_content3)
                    val tvSecond = holder.findView<TextView>(R.id.tv_content4)
                    object : CountDownTimer(reCountdownTime, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            reCountdownTime -= 1000
                            // Example: 3,725,000 ms gives hour 1, minute (3,725,000 − 3,600,000) /
                            // 60,000 = 2 and second (125,000 − 120,000) / 1000 = 5, shown as
                            // 01:02:05.
                            val hour = reCountdownTime / 1000 / 60 / 60
                            val minute = (reCountdownTime - hour * 60 * 60 * 1000) / 1000 / 60
                            val second =
                                (reCountdownTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000
                            tvHour.text = String.format("%02d", hour)
                            tvMinute.text = String.format("%02d", minute)
                            tvSecond.text = String.format("%02d", second)
                        }

                        override fun onFinish() {
                            dialog.dismiss()
                        }

                    }.start()

                    holder.findView<TextView>(R.id.tv_confirm).setOnClickListener {
                        onDialogContinueClick(dialog, it)
                    }
                }
            })
            this.setMargin(30)
        }
    }

    /**
     * Each of these ids is both requested from PayCore and matched against the returned productId,
     * so both sets must exist as in-app products.
     */
    private val productYear by lazy {
        if (isLowVip) "discount_goods_yearly" else "original_goods_yearly"
    }

    private val productMonth by lazy {
        if (isLowVip) "discount_goods_monthly" else "original_goods_monthly"
    }

    private val productForever by lazy {
        if (isLowVip) "discount_goods_forever" else "original_goods_forever"
    }

    //套餐列表数据源
    private val priceItems = arrayListOf<SelectPriceBean>()

    /**
     * Empty until the PayCore callback runs, which is why both continue handlers return early when
     * it has no entries.
     */
    private val selectedProducts = arrayListOf<ProductDetails>()


    /**
     * Paired with selectedProducts by index only and passed alongside the chosen product to
     * launchPurchase.
     */
    private val productIds = mutableListOf(AppConfig2.CIPHERB, AppConfig2.CIPHERA, AppConfig2.CIPHERC)


    override fun getLayoutId(): Int = R.layout.fragment_vip_low

    /**
     * Looks the views up on the activity, so it needs the fragment layout already attached, as it
     * is when initViews runs.
     */
    private fun createCountdownTimer(): CountDownTimer {
        val tvHour = requireActivity().findViewById<TextView>(R.id.tv_content5)
        val tvMinute = requireActivity().findViewById<TextView>(R.id.tv_content6)
        val tvSecond = requireActivity().findViewById<TextView>(R.id.tv_content7)
        var allTime = UserManager.getReCountdownTime2()
        return object : CountDownTimer(allTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Decrementing before formatting makes the first tick show one second less than
                // the stored time; the split into hours, minutes and seconds matches the dialog
                // timer.
                allTime -= 1000
                val hour = allTime / 1000 / 60 / 60
                val minute = (allTime - hour * 60 * 60 * 1000) / 1000 / 60
                val second = (allTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000

                tvHour.text = String.format("%02d", hour)
                tvMinute.text = String.format("%02d", minute)
                tvSecond.text = String.format("%02d", second)
            }

            override fun onFinish() {
                // When the time runs out the user is told to refresh and the screen closes.
                ToastUtils2.showToast(getString(R.string.refresh))
                requireActivity().finish()
            }

        }
    }

    private fun initRecyclerView() {
        requireActivity().findViewById<RecyclerView>(R.id.rv_product).apply {
            this.layoutManager = LinearLayoutManager(requireActivity())
            this.adapter = priceAdapter
        }
    }

    /**
     * Joins every run of digits and ignores separators, so "$9.99" becomes 999 and "1,299.00"
     * becomes 129900. A string with no digits, or one whose digits exceed the Int range, makes
     * toInt throw.
     */
    private fun parsePrice(price: String): Int {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(price)
        val result = StringBuilder()
        while (matcher.find()) {
            result.append(matcher.group())
        }
        return result.toString().toInt()
    }

    /**
     * Returns the text before the first digit run, so "$9.99" gives "$" and "9,99 €" gives an
     * empty prefix. indexOf finds the matched digits at their first position, which is where the
     * match starts.
     */
    private fun extractPricePrefix(priceString: String): String {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(priceString)
        if (matcher.find()) {
            val priceStart = matcher.group()
            return priceString.substring(0, priceString.indexOf(priceStart))
        }
        return ""
    }

    private fun setupBanner() {
        requireView().findViewById<Banner<Drawable?, VipBannerAdapter>>(R.id.vip_banner).apply {
            this.setIntercept(false)
            // The lifecycle observer lets the banner follow this fragment's lifecycle.
            this.setAdapter(bannerAdapter)
            this.addBannerLifecycleObserver(this@VipLowFragment)
            this.setIndicator(requireView().findViewById<CircleIndicator>(R.id.vip_indicator), false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?, view: View) {
        // Started before the rest of setup, so the page timer runs even if product loading fails.
        createCountdownTimer().start()
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            requireActivity().finish()
        }
        initRecyclerView()
        setupBanner()
        Log.e("yl",PayCore.getInstance().serverTime.toString())
        if (isLowVip) {
            // Only the discounted path shows the offer dialog and its timer section.
            getDialog.show(requireActivity().supportFragmentManager)
            requireView().findViewById<ConstraintLayout>(R.id.cl_low_timer).visibility =
                View.VISIBLE
            // When the stored deadline is not after server time, it is moved to server time plus
            // 604,800, the seconds in seven days, so the stored value is compared in the same unit
            // as serverTime.
            if (UserManager.getAfterSevenDay2() - PayCore.getInstance().serverTime <= 0) {
                UserManager.setAfterSevenDay(PayCore.getInstance().serverTime + 7 * 24 * 60 * 60)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_low_timer).visibility =
                View.INVISIBLE
        }

        // Request order year, month, lifetime; the callback rebuilds this order itself and does
        // not rely on the order of results.
        val products = mutableListOf<ProductBean>().apply {
            this.add(ProductBean("inapp", productYear))
            this.add(ProductBean("inapp", productMonth))
            this.add(ProductBean("inapp", productForever))
        }
        // Three empty rows keep the list at its final size while prices load.
        priceItems.apply {
            this.add(SelectPriceBean())
            this.add(SelectPriceBean())
            this.add(SelectPriceBean())
        }
        priceAdapter.setNewData(
            priceItems
        )

        val vipStrMonth = getString(R.string.vip_month_vip_tag)
        val vipStrLifetime = getString(R.string.vip_life_vip_tag)


        PayCore.getInstance().initialize(requireActivity(), products) { skuDetails ->
            Log.e("yl", skuDetails.size.toString() + ":" + Thread.currentThread().name)
            var goodsYearBean: ProductDetails? =
                null
            var goodsMonthBean: ProductDetails? =
                null
            var goodsForeverBean: ProductDetails? =
                null
            // Matches results by id; if an id appears twice, the later entry wins.
            for (index in skuDetails.indices) {
                val skuBean= skuDetails[index]
                val productId = skuBean.productId
                when (productId) {
                    productYear -> {
                        goodsYearBean = skuBean
                    }

                    productMonth -> {
                        goodsMonthBean = skuBean
                    }

                    productForever -> {
                        goodsForeverBean = skuBean
                    }
                }
            }

            // Any product missing from the results makes these non-null assertions throw inside
            // the callback.
            selectedProducts.add(goodsYearBean!!)
            selectedProducts.add(goodsMonthBean!!)
            selectedProducts.add(goodsForeverBean!!)

            // Drops the placeholders so the rows below replace them instead of being appended.
            priceItems.clear()

            selectedProducts.forEach { productDetail ->
                val s = productDetail.oneTimePurchaseOfferDetails!!.formattedPrice
                val productId = productDetail.productId
                when (productId) {
                    productYear -> {
                        priceLabels.add("12 Months" + s)

                        priceItems.add(
                            SelectPriceBean(
                                true,
                                price = "12 Months" + s,
                                tagText = vipStrMonth,
                                percent30 = true,
                                monthlyPrice = extractPricePrefix(s) + parsePrice(s) / 12
                            )
                        )
                    }

                    productMonth -> {
                        priceLabels.add("1 Months" + s)
                        priceItems.add(
                            SelectPriceBean(
                                false,
                                price = "1 Months" + productDetail.oneTimePurchaseOfferDetails!!.formattedPrice,
                                monthlyPrice = extractPricePrefix(s) + parsePrice(s) / 1
                            )
                        )

                    }

                    productForever -> {
                        priceLabels.add("Lifetime" + s)
                        priceItems.add(
                            SelectPriceBean(
                                false,
                                price = "Lifetime" + productDetail.oneTimePurchaseOfferDetails!!.formattedPrice,
                                tagText = vipStrLifetime
                            )
                        )
                    }
                }
            }
            priceAdapter.setNewData(priceItems)
        }

        requireView().findViewById<TextView>(R.id.tv_google_continue).setOnClickListener {
            if (selectedProducts.size < 1) {
                return@setOnClickListener
            }

            // Lifetime VIPs get a short toast (duration 0) instead of a new purchase.
            if (UserManager.getIsLifetimeVip()) {
                Toast.makeText(requireActivity(), getString(R.string.tip_lifetime_vip), 0).show()
            } else {
                PayCore.getInstance().launchPurchase(
                    requireActivity(),
                    selectedProducts[selectedIndex],
                    productIds[selectedIndex], object : PayCallback {
                        // Captured when the callback is created, so the logged label is fixed even
                        // if the selection changes before the purchase result arrives.
                        private val priceLabel = priceLabels[selectedIndex]
                        private val cashierName =
                            if (isLowVip) "低价收银台" else "常规收银台"

                        override fun onFailed() {
                            FirebaseAnalyticsUtils.getInstance().logPaymentEvent(
                                priceLabel,
                                HomeViewModel.currentName,
                                cashierName,
                                false
                            )
                        }

                        override fun onSuccess() {
                            FirebaseAnalyticsUtils.getInstance().logPaymentEvent(
                                priceLabel,
                                HomeViewModel.currentName,
                                cashierName,
                                true
                            )
                        }

                    }
                )
            }
        }

        // Replaces the earlier close listener with the same action.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            requireActivity().finish()
        }

        // Observed with the activity as lifecycle owner. Each update is converted and stored, then
        // the activity closes; a null result from convertUserInfo throws here.
        PayCore.getInstance().userInfo.observe(requireActivity()) {
            Log.e("yl", "支付成功")
            UserManager.setUserInfo(UserManager.convertUserInfo(it)!!)
            requireActivity().finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the PayCore connection that initialize opened, when the fragment itself is
        // destroyed.
        PayCore.getInstance().disconnect()
    }
}
