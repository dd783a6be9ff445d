/*
 * Hosts the main screen: four tab fragments switched by a bottom RadioGroup, a media recovery
 * service, and a promotion float with a countdown. initView sets up the SDKs, builds or restores
 * the fragments, and wires the tabs and float. It then starts FloatCountdown and, for non-VIP
 * users, opens GoogleVipActivity as the launch cashier. onResume shows the float only for non-VIP
 * users whose not-pay count has reached 3; GoogleVipActivity raises that count and FloatCountdown
 * resets it. A "toSuccess" broadcast opens the success screen, and onDestroy releases the SDKs,
 * the receiver and the timer.
 */
package com.solnero.androidwatermark

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.fragment.CourseFragment
import com.solnero.androidwatermark.fragment.HomeFragment
import com.solnero.androidwatermark.fragment.MyFragment
import com.solnero.androidwatermark.fragment.ToolFragment
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.permission.privacy.PrivacyUtils
import com.solnero.androidwatermark.lannovo.LannovoGlideModule
import com.solnero.androidwatermark.service.RecoveryMediaIntentService
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.androidwatermark.dalrivio.ActivityResultHandler
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.SensorsTrackerFactory
import com.lansosdk.videoeditor.LanSoEditor
import com.lansosdk.videoeditor.LanSongFileUtil
import com.lannovo.api.SdkEntry
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.entry.FlowSdkInit

class MainActivity : BaseActivity() {

    /**
     * These are assigned in initFragments, which must run before the tab listener,
     * onActivityResult or the transactions touch them.
     */
    private lateinit var homeFragment: HomeFragment
    private lateinit var toolFragment: ToolFragment
    private lateinit var courseFragment: CourseFragment
    private lateinit var myFragment: MyFragment
    //广告位title
    private var placementTitle = ""

    //悬浮窗元素
    private lateinit var ivFloatClose: ImageView
    /**
     * This is the float container clicked to open the cashier. It and ivFloatClose must be
     * assigned in initView before updateFloatVisibility uses them.
     */
    private lateinit var ivFloat: ConstraintLayout
    /**
     * The timer is kept so onDestroy can cancel it; it stays null until initView starts it.
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * 更新悬浮窗状态
     */
    private fun updateFloatVisibility(isVisibility: Boolean) {
        // Both views change together, and GONE also removes their layout space.
        if (isVisibility) {
            ivFloat.visibility = View.VISIBLE
            ivFloatClose.visibility = View.VISIBLE
        } else {
            ivFloat.visibility = View.GONE
            ivFloatClose.visibility = View.GONE
        }
    }


    override fun getLayoutId(): Int {
        return  R.layout.activity_main
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        // After a restore, the FragmentManager has already re-created the fragments under these
        // tags, so they are looked up instead of built again. The cast throws if a tag is missing.
        if (savedInstanceState != null) {
            homeFragment = supportFragmentManager.findFragmentByTag("homeFragment") as HomeFragment
            toolFragment = supportFragmentManager.findFragmentByTag("toolFragment") as ToolFragment
            courseFragment = supportFragmentManager.findFragmentByTag("courseFragment") as CourseFragment
            myFragment = supportFragmentManager.findFragmentByTag("myFragment") as MyFragment
        } else {
            homeFragment = HomeFragment()
            toolFragment = ToolFragment()
            courseFragment = CourseFragment()
            myFragment = MyFragment()
        }
        // homeFragment serves as the check for all four: they are either all added under their
        // tags or all added here.
        if (!homeFragment.isAdded) {
            transaction.add(R.id.fragmentContainer, homeFragment, "homeFragment")
            transaction.add(R.id.fragmentContainer, toolFragment, "toolFragment")
            transaction.add(R.id.fragmentContainer, courseFragment, "courseFragment")
            transaction.add(R.id.fragmentContainer, myFragment, "myFragment")
        }
        FirebaseAnalyticsUtils.getInstance().logViewEvent("首页")
        // Home is shown and the other three are hidden. This commit may run after state is saved,
        // at the cost of being lost on restore.
        transaction.show(homeFragment).hide(courseFragment).hide(myFragment).hide(toolFragment).commitAllowingStateLoss()
        // This runs before initView sets the RadioGroup listener, so checking tabHome here starts
        // no second transaction.
        findViewById<RadioGroup>(R.id.rgBottom).check(R.id.tabHome)
    }

    private fun registerToSuccessReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("toSuccess")
        // Because the receiver is not exported, only broadcasts from within this app reach it.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    private fun createCountdownTimer(): CountDownTimer {
        val hourTextView = findViewById<TextView>(R.id.tv_float_hour)
        val minuteTextView = findViewById<TextView>(R.id.tv_float_minute)
        val secondTextView = findViewById<TextView>(R.id.tv_float_second)
        // The timer starts from the stored remaining time. Since each tick lowers that stored
        // value, the countdown continues from where it stopped last time.
        return FloatCountdown(hourTextView, minuteTextView, secondTextView, UserManager.getReCountdownTime2())
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The account tracker is created only when none exists yet.
        if (SensorsTrackerFactory.getSensorsTracker() == null) {
            MyApplication.getInstance().instanceAccountTracker(applicationContext)
        }
        LanSoEditor.initSDK(applicationContext, "hd_LanSongSDK_android2_nk.key")
        LanSoEditor.setTempFileDir(AppConfig2.cacheDirPath + "lansongBox")
        initFragments(savedInstanceState)
        val intent = Intent(this, RecoveryMediaIntentService::class.java)
        // From API 26 a background-started service must use startForegroundService and then call
        // startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        registerToSuccessReceiver()
        // Each tab shows one fragment and hides the other three, and sets placementTitle, which
        // the float click passes to the cashier.
        findViewById<RadioGroup>(R.id.rgBottom).setOnCheckedChangeListener { radioGroup, checkId ->
            val transaction = supportFragmentManager.beginTransaction()
            when (checkId) {
                R.id.tabHome -> {
                    placementTitle = "首页促销悬浮窗"
                    transaction.show(homeFragment).hide(courseFragment).hide(myFragment).hide(toolFragment)
                }

                R.id.tabTool -> {
                    placementTitle = "工具箱促销悬浮窗"
                    transaction.show(toolFragment).hide(courseFragment).hide(myFragment).hide(homeFragment)
                }

                // This branch leaves placementTitle unchanged, so the float keeps the title from
                // the tab shown before.
                R.id.tabCourse -> {

                    transaction.show(courseFragment).hide(homeFragment).hide(myFragment).hide(toolFragment)
                }

                R.id.tabMine -> {
                    placementTitle = "我的页面促销悬浮窗"
                    transaction.show(myFragment).hide(courseFragment).hide(homeFragment).hide(toolFragment)
                }

                else -> {
                }
            }
            transaction.commitAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup,checkId)
        }

        ivFloatClose = findViewById(R.id.iv_float_close)
        ivFloat = findViewById(R.id.cl_float_bottom)
        // The float opens the cashier with isLaunchVip false, so GoogleVipActivity may raise the
        // not-pay count.
        ivFloat.setOnClickListener {
                GoogleVipActivity.start(this, false, placementTitle)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Closing hides the float only until the next onResume checks the conditions again.
        ivFloatClose.setOnClickListener {
            updateFloatVisibility(false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // start() returns the same timer, which is stored for cancelling.
        countdownTimer = createCountdownTimer().start()
        if (!UserManager.isVip()) {
            // This passes isLaunchVip true, so GoogleVipActivity skips the not-pay counting for
            // this automatic opening.
            GoogleVipActivity.start(this, true, "启动收银台")
        }
    }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes in the inclusive range between the two HomeViewModel constants go to
        // homeFragment; all others go to ActivityResultHandler.
        if (requestCode >= HomeViewModel.REMOVE_VIDEO_WATERMARK_ID && requestCode <= HomeViewModel.ERASE_BRUSH_ID) {
            homeFragment.onActivityResult(requestCode, resultCode, data)
        } else {
            ActivityResultHandler.getInstance().dispatchActivityResult(requestCode,resultCode,data,this)
        }
    }

    /**
     * This is a property, so it exists at construction, before initView registers it.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            when (intent.action) {
                "toSuccess" -> {
                    val intent_to_success = Intent(this@MainActivity, EditImageSucceedActivity::class.java)
                    // If the "toSuccess" extra is missing, toString() on null passes the text
                    // "null" as the path.
                    intent_to_success.putExtra("imagePath", intent.getStringExtra("toSuccess").toString())
                    intent_to_success.putExtra("functionType", FunctionType.ERASE_PEN)
                    startActivity(intent_to_success)
                }
            }
        }
    }

    /**
     * Tears down what initView set up: the editor SDK and its temp files, the other SDK exits, the
     * receiver and the timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        LanSoEditor.unInitSDK()
        LanSongFileUtil.deleteDefaultDir()
        log(LannovoGlideModule.getCacheSize(this), "onDestroy")
        SdkEntry.onExitApp(this)
        FlowSdkInit.onExitApp(this)
        // This pairs with registerToSuccessReceiver in initView.
        unregisterReceiver(receiver)
        // Cancelling stops the ticks, so the stored remaining time stops decreasing while the
        // activity is gone.
        countdownTimer?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to showExitHint, whose result is returned as the handled flag; any other key
        // uses the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrivacyUtils.getInstance().showExitHint(this)
        } else super.onKeyDown(keyCode, event)
    }

    override fun  onNewIntent(intent:Intent){
        super.onNewIntent(intent);

        // When the intent carries language_switch, recreate() rebuilds the activity and its
        // fragments.
        if(intent.getBooleanExtra("language_switch",false)) {
            recreate()

        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The base class handles the result first, then PermissionHelper receives the same
        // arguments.
        PermissionHelper.handleRequestPermissionsResult(this,requestCode,permissions,grantResults)
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume. For example, a non-VIP user with a count of 3 sees the
        // float, while a VIP user, or a count of 0 after the countdown finishes, does not.
        if (!UserManager.isVip() && UserManager.getNotPayCount2() >= 3) {
            updateFloatVisibility(true)
        } else {
            updateFloatVisibility(false)
        }
    }
}
