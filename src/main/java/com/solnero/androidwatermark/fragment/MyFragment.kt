/*
 * Builds the personal-center screen. initViews wires each clickable row, banner and label to a
 * small wrapper that forwards to handleMenuClick, which returns early unless
 * ClickUtils.isIntervalElapsed() allows the tap and then picks an action by view id. Actions log
 * an analytics click, open another activity, show a confirm or contact dialog, or open a page
 * through PrivacyUtils. User data flows one way: PayCore's observed user info is converted and
 * stored in UserManager, and updateUserInfoView reads it back from UserManager to paint the id,
 * expiry row and VIP badge. onResume first resets the free count when the stored last-free time is
 * not today, then refreshes the remaining-count row and the user info.
 */
package com.solnero.androidwatermark.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bravotra.googlelib.PayCore
import com.solnero.androidwatermark.GoogleVipActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.activity.AboutActivity
import com.solnero.androidwatermark.activity.MyFileActivity
import com.solnero.androidwatermark.activity.SelectLanguageActivity
import com.solnero.androidwatermark.activity.SettingsActivity
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.base.BaseFragment
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.permission.privacy.PrivacyUtils
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.CacheUtils
import com.solnero.androidwatermark.util.ClickUtils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DateUtil
import com.solnero.androidwatermark.util.ConfirmDialog.ConfirmListener
import com.solnero.commonalitylibrary.CommItemView
import com.solnero.firebaselib.FirebaseAnalyticsUtils

/**
 * 个人中心
 */
class MyFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * The view id, not the wrapper method, decides what a tap does, so a new entry needs both a
     * listener here and a matching branch in handleMenuClick.
     */
    override fun initViews(savedInstanceState: Bundle?, mainView: View) {
        mainView.findViewById<ConstraintLayout>(R.id.cl_login)
            .setOnClickListener(this::onLoginClick)
        mainView.findViewById<CommItemView>(R.id.civ_high_praise)
            .setOnClickListener(this::onHighPraiseClick)
        mainView.findViewById<CommItemView>(R.id.civ_my_file)
            .setOnClickListener(this::onMyFileClick)
        mainView.findViewById<CommItemView>(R.id.civ_clean_cache)
            .setOnClickListener(this::onCleanCacheClick)
        mainView.findViewById<CommItemView>(R.id.civ_select_language)
            .setOnClickListener(this::onSelectLanguageClick)
        mainView.findViewById<CommItemView>(R.id.civ_about_us)
            .setOnClickListener(this::onAboutClick)
        mainView.findViewById<TextView>(R.id.tv_vip_show).setOnClickListener(this::onVipShowClick)
        mainView.findViewById<TextView>(R.id.tv_close).setOnClickListener(this::onCloseClick)
        mainView.findViewById<CommItemView>(R.id.civ_cancel_account)
            .setOnClickListener(this::onCancelAccountClick)
        mainView.findViewById<CommItemView>(R.id.civ_complaint_advice)
            .setOnClickListener(this::onComplaintClick)
        mainView.findViewById<ImageView>(R.id.iv_head_1)
            .setOnClickListener(this::onHeadClick)
        mainView.findViewById<CommItemView>(R.id.civ_to_settings)
            .setOnClickListener(this::onSettingsClick)
        mainView.findViewById<ConstraintLayout>(R.id.cl_to_google_vip)
            .setOnClickListener(this::onGoogleVipClick)
        mainView.findViewById<CommItemView>(R.id.civ_contact_us)
            .setOnClickListener(this::onContactUsClick)
        // The observer is bound to the view lifecycle, so it is removed when the view is
        // destroyed; updateUserInfoView still checks isAdded.
        // convertUserInfo must return non-null here, because the !! throws on null.
        PayCore.getInstance().getUserInfo()
            .observe(viewLifecycleOwner) { userInfo: com.bravotra.googlelib.entity.response.UserInfo ->
                val userInfoXf = UserManager.convertUserInfo(userInfo)
                UserManager.setUserInfo(userInfoXf!!)
                // Storing must come first, because updateUserInfoView reads only from UserManager
                // and never from the observed value.
                updateUserInfoView()
            }
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfoView() {
        // This is reached from the user-info observer as well as from onResume; without the isAdded
        // check, requireView below could throw once the fragment is gone.
        if (!isAdded) {
            return
        }
        val userInfo = UserManager.getUserInfo()
        val virtualIdView = requireView().findViewById<TextView>(R.id.virtual_id)
        virtualIdView.text = userInfo.uid.toString()
        // The lifetime check comes first, so a lifetime member sees the Lifelong label instead of
        // a date even if isVip is also true. When neither check passes, the row's right text is
        // left as it was.
        if (UserManager.isLifetimeVip()) {
            requireView().findViewById<CommItemView>(R.id.civ_vip_expire_time)
                .setItem_right(getString(R.string.Lifelong))
        } else if (UserManager.isVip()) {
            requireView().findViewById<CommItemView>(R.id.civ_vip_expire_time)
                .setItem_right(UserManager.getVipExpireDate())
        }
        // The name badge is shown exactly when isVip() is true, independent of the expiry branches
        // above.
        if (UserManager.isVip()) {
            requireView().findViewById<ImageView>(R.id.iv_my_name_vip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_my_name_vip).visibility = View.GONE
        }
    }

    /**
     * Acts only when ClickUtils.isIntervalElapsed() returns true. Otherwise the tap is dropped
     * before any logging or navigation.
     */
    private fun handleMenuClick(view: View) {
        if (!ClickUtils.isIntervalElapsed()) {
            return
        }
        when (view.id) {
            R.id.civ_high_praise -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "按钮", "给个好评"
                )
                val uri = Uri.parse(
                    "market://details?id=com.solnero.androidwatermark"
                )
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // startActivity throws ActivityNotFoundException when nothing handles the market:
                // scheme, and the catch turns that into a toast instead of a crash.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    // no app market installed
                    showToast(getString(R.string.no_app_market))
                    e.printStackTrace()
                }
            }
            R.id.civ_my_file -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "按钮", "我的文件"
                )
                val intent = Intent(requireContext(), MyFileActivity::class.java)
                startActivity(intent)
            }
            R.id.civ_clean_cache -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "按钮", "清除缓存"
                )
                val confirmDialog = ConfirmDialog()
                confirmDialog.showDialog(
                    requireContext(),
                    getString(R.string.clear_cache_title),
                    getString(R.string.cancel),
                    getString(R.string.ok),
                    object : ConfirmListener {
                        // Runs only for the right (OK) button. It clears the cache and then
                        // measures the size again, so the row shows the new total rather than the
                        // value from before clearing.
                        override fun onRight() {
                            CacheUtils.clearAppCache(context)
                            requireView().findViewById<CommItemView>(R.id.civ_clean_cache)
                                .setItem_right(CacheUtils.getTotalCacheSize(context))
                            showToast(getString(R.string.clear_succeed))
                        }

                        // Cancel leaves the cache and the row untouched.
                        override fun onLeft() {

                        }
                    })
            }
            R.id.civ_select_language -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "按钮", "语言选择"
                )
                val intent = Intent(requireContext(), SelectLanguageActivity::class.java)
                startActivity(intent)
            }
            R.id.civ_about_us -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "按钮", "关于我们"
                )
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }
            // These two entries open pages through PrivacyUtils and, unlike the rows above, log no
            // analytics event.
            R.id.civ_cancel_account -> PrivacyUtils.getInstance()
                .openPage(requireContext(), PrivacyUtils.Action.LOGIN_OUT)
            R.id.civ_complaint_advice -> PrivacyUtils.getInstance()
                .openPage(requireContext(), PrivacyUtils.Action.COMPLAINT)
            R.id.civ_contact_us -> showContactDialog()
            R.id.civ_to_settings ->
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            R.id.cl_to_google_vip -> {
                FirebaseAnalyticsUtils.getInstance().logClickEvent(
                    "我的", "banner", "激活高级版"
                )
                GoogleVipActivity.start(requireActivity(), hdCashierName = "我的-立即开通")
            }
        }
    }

    /**
     * 显示联系方式dialog
     */
    private fun showContactDialog() {
        // Each of the dialog's three entries receives this same dialog instance, so every entry
        // dismisses it after performing its own action.
        val baseDialog2 = BaseDialog2(requireContext(), R.style.AlphaDialog)
        val rootView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_contact_us, null)
        rootView.findViewById<TextView>(R.id.tvContact).setOnClickListener(View.OnClickListener {
            callQqService(
                baseDialog2
            )
        })
        rootView.findViewById<TextView>(R.id.tvHotLine).setOnClickListener(View.OnClickListener {
            dialHotline(
                baseDialog2
            )
        })
        rootView.findViewById<TextView>(R.id.tv_customer_service).setOnClickListener(View.OnClickListener {
            openCustomerService(
                baseDialog2
            )
        })
        baseDialog2.setContentView(rootView)
        baseDialog2.show()
        // Inflating with a null parent drops the root's layout params, so the width is set here
        // after show() and written back through window.attributes: 80% of the screen width, e.g.
        // 1080 px gives 864 px.
        val attributes = baseDialog2.window!!.attributes
        attributes.width = (requireContext().resources.displayMetrics.widthPixels * 0.8).toInt()
        baseDialog2.window!!.attributes = attributes
    }

    /**
     * Any failure to open the chat link, such as no app handling that URI scheme, is caught and
     * answered with a toast. The dialog is dismissed in both cases, because dismiss follows the
     * try/catch.
     */
    private fun callQqService(dialog: BaseDialog2) {
        try {
            val qq_number = "123456789"
            val qq = "http:://wpa.b.qq.com"
            val uri =
                Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=$qq_number&version=1&src_type=web&web_src=$qq")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(getString(R.string.pls_check_qq))
        }
        dialog.dismiss()
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and needs no call permission. A failure is only
     * logged, with no toast, and the dialog is dismissed either way.
     */
    private fun dialHotline(dialog: BaseDialog2) {
        try {
            val data = Uri.parse("tel:4001234567")
            val intent = Intent(Intent.ACTION_DIAL, data)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog.dismiss()
    }

    /**
     * Open customer service page
     */
    private fun openCustomerService(dialog: BaseDialog2) {
        // Dismisses straight after requesting the page, with no error handling of its own.
        PrivacyUtils.getInstance()
            .openPage(requireContext(), PrivacyUtils.Action.CUSTOMER_SERVICE)
        dialog.dismiss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each on…Click method below only forwards to handleMenuClick; they exist as method references
     * for initViews.
     */
    private fun onHeadClick(view: View) {
        handleMenuClick(view)
    }

    private fun onSettingsClick(view: View) {
        handleMenuClick(view)
    }

    private fun onGoogleVipClick(view: View) {
        handleMenuClick(view)
    }

    private fun onLoginClick(view: View) {
        handleMenuClick(view)
    }

    private fun onHighPraiseClick(view: View) {
        handleMenuClick(view)
    }

    private fun onMyFileClick(view: View) {
        handleMenuClick(view)
    }

    private fun onCleanCacheClick(view: View) {
        handleMenuClick(view)
    }

    private fun onSelectLanguageClick(view: View) {
        handleMenuClick(view)
    }

    private fun onAboutClick(view: View) {
        handleMenuClick(view)
    }

    private fun onVipShowClick(view: View) {
        handleMenuClick(view)
    }

    private fun onCloseClick(view: View) {
        handleMenuClick(view)
    }

    private fun onCancelAccountClick(view: View) {
        handleMenuClick(view)
    }

    private fun onComplaintClick(view: View) {
        handleMenuClick(view)
    }

    private fun onContactUsClick(view: View) {
        handleMenuClick(view)
    }

    /**
     * This fires only when a show/hide transaction changes visibility. So a view is logged each
     * time the tab becomes visible again, not when it is first created.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            FirebaseAnalyticsUtils.getInstance().logViewEvent("我的")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        mPermissionIdList: Array<String>,
        grantResults: IntArray
    ) {
        // The base class sees the result first; then PermissionHelper gets it together with the
        // host activity.
        super.onRequestPermissionsResult(requestCode, mPermissionIdList, grantResults)
        val requireActivity = requireActivity()
        PermissionHelper.handleRequestPermissionsResult(
            requireActivity,
            requestCode,
            mPermissionIdList,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        // The reset must run before the remaining-count row is filled, or the row would show the
        // stale count until the next resume.
        if (!isSessionValid()) {
            // If the last free time was 23:00 yesterday and the adjusted now is 08:00 today,
            // isSameDay is false and the count becomes 1.
            UserManager.setFreeNum(1)
        }
        requireView().findViewById<CommItemView>(R.id.civ_remaining_num)
            .setItem_right(UserManager.getFreeNum2().toString())
        updateUserInfoView()
    }

    private fun isSessionValid(): Boolean {
        // The stored offset shifts the device clock before comparing. For example, a difference of
        // 60000 ms moves now one minute later, which can push a time just before midnight into the
        // next day. The result is true only when DateUtil.isSameDay puts both times on the same
        // day.
        val currentTimeMillis = System.currentTimeMillis() + UserManager.getTimeDifference()
        // 得到上一次的时间
        val lastFreeTime2 = UserManager.getLastFreeTime2()
        return DateUtil.isSameDay(
            lastFreeTime2,
            currentTimeMillis
        )
    }
}
