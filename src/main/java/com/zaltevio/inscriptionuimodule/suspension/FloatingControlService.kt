/*
 * Runs the floating teleprompter as a foreground service driven by events. The companion start
 * method either posts an event to a running service or opens the home screen and starts the
 * service with a tool extra. Once started, the service observes the "FloatingCode" LiveEventBus
 * channel. handleEvent turns each event into a call that creates or shows the floating views.
 * Title and content live in companion statics, so the next board display uses whatever start or
 * the setters last stored. The views share one WindowManager, which is set in onStartCommand and
 * must exist before any of them is built.
 */
package com.zaltevio.inscriptionuimodule.suspension

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.zaltevio.inscriptionuimodule.permission.ToolsDispenseEnum
import com.zaltevio.inscriptionuimodule.suspension.floating.FloatBoard
import com.zaltevio.inscriptionuimodule.suspension.floating.FloatCountDown
import com.zaltevio.inscriptionuimodule.suspension.floating.FloatingButtonController
import com.zaltevio.inscriptionuimodule.suspension.floating.FloatingSettingMenu

class FloatingControlService : Service() {

    companion object ServiceLauncher {
        /**
         * These are shared by all callers and read by showBoard when it displays the board.
         */
        private var title:String?=null
        private var content:String?=null
        fun start(context: Context,toolsDispenseEnum:ToolsDispenseEnum,title: String?,content: String?) {
            setTitle(title)
            setContent(content)
            // If the service is already running, only FLOATING posts SHOW_FLOATING. Other tools do
            // nothing, though the new title and content are still stored.
            if (ScreenSizeHelper.isServiceRunning(context,"com.zaltevio.inscriptionuimodule.suspension.FloatingControlService")){
                when(toolsDispenseEnum){
                    ToolsDispenseEnum.FLOATING->{
                        com.jeremyliao.liveeventbus.LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_FLOATING)
                    }
                    else->{}
                }

            }else{
                //使首页显示在屏幕上
                Intent().apply {
                    // Opening the home screen moves the app's own activity aside so the floating
                    // views appear over the launcher.
                    action=Intent.ACTION_MAIN
                    addCategory(Intent.CATEGORY_HOME)
                    flags= Intent.FLAG_ACTIVITY_NEW_TASK
                }.also { ContextCompat.startActivity(context, it, null) }

                Intent(context, FloatingControlService::class.java).apply {
                    putExtra("param_tools",toolsDispenseEnum)
                }.also {
                    // On Android 8 and above a background start must use startForegroundService,
                    // and the service must then call startForeground in time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(it)
                    } else {
                        context.startService(it)
                    }
                }
            }
        }



        fun stop(context: Context) {
            Intent(context, FloatingControlService::class.java).let {
                context.stopService(it)
            }
        }

        fun setTitle(title:String?){
            ServiceLauncher.title=title
        }

        fun setContent(content:String?){
            ServiceLauncher.content=content
        }

        /**
         * Maps each event to a view action. CLOSE_FLOATING and HIDE_FLOATING both hide the button
         * container. Any other value is ignored.
         */
        private fun handleEvent(service: FloatingControlService, it: Any) {
            when (it) {
                LiveDataBusEntity.SHOW_FLOATING -> {
                    service.showBoard()
                }
                LiveDataBusEntity.CLOSE_FLOATING -> {
                    service.floatButton?.setContainerVisibility(View.GONE)
                }
                LiveDataBusEntity.HIDE_FLOATING->{
                    service.floatButton?.setContainerVisibility(View.GONE)
                }
                LiveDataBusEntity.SHOW_FLOATING_BUTTON -> {
                    Log.e("悬浮窗","展示悬浮按钮")
                    service.showButton()
                }
                LiveDataBusEntity.SHOW_FLOATING_SETTINGS->{
                    service.showSettings()
                }
                LiveDataBusEntity.SHOW_COUNT_DOWN->{
                    service.showCountDown()
                }
                LiveDataBusEntity.START_SCROLL->{
                    service.startScroll()
                }
                else -> {}
            }
        }
    }

    private var countDown: FloatCountDown?=null
    private var floatButton: FloatingButtonController? = null
    private var board: FloatBoard? = null
    private var settings: FloatingSettingMenu?=null
    private var windowManager: WindowManager? = null


    /**
     * Creates and adds the board once, then reuses it. Each call pushes the current title and
     * content and hides the button, so board and button are not shown together.
     */
    private fun showBoard() {
        if(board==null){
            board = FloatBoard(this, windowManager!!).also { it.show() }
            board!!.updateVisibilityAndText(View.VISIBLE, title, content)
        }else{
            board!!.updateVisibilityAndText(View.VISIBLE, title, content)
        }
        floatButton?.setContainerVisibility(View.GONE)
    }

    /**
     * Reuses the button if it exists, otherwise builds one and adds it to the window. It then
     * hides the board with null text.
     */
    private fun showButton(){
        floatButton?.run {
            setContainerVisibility(View.VISIBLE)
        } ?: FloatingButtonController(this@FloatingControlService, windowManager!!).also {
            floatButton = it
            it.addToWindow()
        }
        board!!.updateVisibilityAndText(View.GONE,null,null)
    }

    /**
     * Builds and shows a new countdown on each call, replacing the stored reference.
     */
    private fun showCountDown(){
        countDown=FloatCountDown(this@FloatingControlService, windowManager!!).also { it.show() }
    }

    /**
     * The menu is created once and afterwards only made visible again. Its color listener is bound
     * to the current board on every call.
     */
    private fun showSettings(){
        if(settings==null){
            settings= FloatingSettingMenu(this@FloatingControlService, windowManager!!).also { it.show() }
        }else{
            settings!!.setMenuVisibility(View.VISIBLE)
        }
        settings?.bindColorListener(board)
    }

    /**
     * Scrolling starts only when a board exists and is visible.
     */
    private fun startScroll(){
        board?.run {
            if (isVisible()) startScroll()
        }
    }

    inner class LocalBinder : Binder()

    private val eventBus = com.jeremyliao.liveeventbus.LiveEventBus.get<Any>("FloatingCode")

    /**
     * Removes each floating view, stops listening to the bus and dismisses the foreground
     * notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        floatButton?.removeFromWindow()
        board?.removeBoard()
        settings?.dismiss()
        eventBus.removeObserver(observer)
        NotificationTool.getInstance().dismiss(this)
    }

    /**
     * Passes every bus event to handleEvent for this service.
     */
    private val observer = Observer<Any> {
        handleEvent(this, it)
    }

    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId)
        // The order matters. The notification comes first to satisfy the foreground start. The
        // WindowManager is set before any view needs it, and the observer is registered before
        // SHOW_FLOATING is posted so that event reaches it.
        NotificationTool.getInstance().startForegroundNotification(this)
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        eventBus.observeForever(observer)
        IntentFilter().addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        val tool = intent?.getSerializableExtra("param_tools") as ToolsDispenseEnum
        when(tool){
            ToolsDispenseEnum.FLOATING->{
                com.jeremyliao.liveeventbus.LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.SHOW_FLOATING)
            }
            else->{}
        }
        // The system will not recreate the service after killing it unless new start intents are
        // pending.
        return START_NOT_STICKY
    }
}
