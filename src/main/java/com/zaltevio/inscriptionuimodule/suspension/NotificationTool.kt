/*
 * Shows and maintains one ongoing notification with a custom layout whose three buttons send a
 * package-scoped broadcast back to this process. show registers the receiver, subscribes to the
 * FloatingCode event, builds the RemoteViews and posts them under id 103. dismiss undoes those
 * steps, and the isShowing flag stops it from running twice. Each FloatingCode event rebuilds the
 * views, the click bindings and the notification, then reposts them. startForegroundNotification
 * reuses the stored notification, so show must run first; the receiver tells buttons apart by the
 * ButtonId extra.
 */
package com.zaltevio.inscriptionuimodule.suspension

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.zaltevio.inscriptionuimodule.InscriptionUitl
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.activity.InscriptionMainActivity

/**
 * The private constructor forces callers through getInstance, which always returns the one
 * instance created in SingletonHolder.
 */
class NotificationTool private constructor() {
    companion object {
        private val instance = SingletonHolder.holder
        fun getInstance(): NotificationTool {
            return instance
        }
    }

    // 单例持有者
    private object SingletonHolder {
        val holder = NotificationTool()
    }

    private var notificationManager: NotificationManager? = null
    private var remoteViews: RemoteViews? = null
    private var notification: Notification? = null
    private val clickReceiver = ClickBroadcastReceiver() //通知按钮点击的监听接收器
    private var isShowing = false //通知显示后设为true
    /**
     * Subscribed in show and unsubscribed in dismiss; every value posted under the FloatingCode
     * key triggers refreshNotification.
     */
    private val floatingCodeEvent: Observable<Any> = LiveEventBus.get("FloatingCode")

    private fun buildNotification(context: Context = InscriptionUitl.applicationContext): Notification {

        // On API 26 and above the NotificationFloating channel must already exist.
        // setOnlyAlertOnce keeps reposts under the same id silent, and setOngoing stops the user
        // swiping it away.
        return NotificationCompat.Builder(context, "NotificationFloating")
            .setSmallIcon(R.mipmap.app_logo_round)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setCustomContentView(remoteViews)
            .setContentIntent(null)
            .build()
    }

    /**
     * 这里把RemoteViews单独拿出来弄了一个方法 当更新通知的时候也会调用该方法
     */
    private fun createRemoteViews(context: Context = InscriptionUitl.applicationContext): RemoteViews {
        // Returns a fresh RemoteViews on each call, so earlier click bindings and visibility
        // changes are not carried over.
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_tool_layout)

        return remoteViews

    }

    /**
     * 为通知中的各个按钮绑定发送点击广播的PendingIntent
     */
    private fun bindButtonClicks(context: Context = InscriptionUitl.applicationContext) {
        // Each button gets its own request code (101, 102, 111) so the three broadcast
        // PendingIntents stay distinct, since Intent equality ignores extras and the ButtonId
        // alone would not separate them.
        remoteViews?.let {
            // setPackage limits delivery to this app, which matches the not-exported receiver
            // registered in show.
            val intent1 = Intent("com.zaltevio.inscriptionuimodule.intent.action.ButtonClick")
                .setPackage(context.packageName)
                .putExtra("ButtonId", R.id.notify_image_app)
            val pendingIntent1 =
                PendingIntent.getBroadcast(context, 101, intent1, PendingIntent.FLAG_IMMUTABLE)
            it.setOnClickPendingIntent(R.id.notify_image_app, pendingIntent1)
        }

        remoteViews?.let {
            val intent2 = Intent("com.zaltevio.inscriptionuimodule.intent.action.ButtonClick")
                .setPackage(context.packageName)
                .putExtra("ButtonId", R.id.notify_begin)
            val pendingIntent2 =
                PendingIntent.getBroadcast(context, 102, intent2, PendingIntent.FLAG_IMMUTABLE)
            it.setOnClickPendingIntent(R.id.notify_begin, pendingIntent2)
        }
        remoteViews?.let {
            val intent3 = Intent("com.zaltevio.inscriptionuimodule.intent.action.ButtonClick")
                .setPackage(context.packageName)
                .putExtra("ButtonId", R.id.tv_close)
            val pendingIntent3 =
                PendingIntent.getBroadcast(context, 111, intent3, PendingIntent.FLAG_IMMUTABLE)
            it.setOnClickPendingIntent(R.id.tv_close, pendingIntent3)
        }

    }

    /**
     * Kept as one field so that dismiss can remove the same instance that show added.
     */
    private val observer: Observer<Any> = Observer {
        refreshNotification(it)
    }

    /**
     * The event payload is not read. Any event rebuilds everything and reposts under id 103, which
     * replaces the shown notification. Nothing is posted until show has set notificationManager.
     */
    private fun refreshNotification(it: Any?) {
        remoteViews = createRemoteViews()
        bindButtonClicks()
        notification = buildNotification()
        remoteViews?.setViewVisibility(R.id.notify_begin, View.VISIBLE)


        notificationManager?.apply {
            notify(103, notification)
        }
    }


    /**
     * 点击通知按钮的BroadcastReceiver
     */
    inner class ClickBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action.equals("com.zaltevio.inscriptionuimodule.intent.action.ButtonClick")) {
                // A default of 0 matches no branch, so a missing extra does nothing.
                val buttonId = intent.getIntExtra("ButtonId", 0)
                when (buttonId) {
                    R.id.notify_image_app -> {
                        PendingIntent.getActivity(
                            context,
                            0,
                            Intent(
                                context,
                                InscriptionMainActivity::class.java
                            ),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                            .send()
                    }

                    R.id.notify_begin -> {
                        PendingIntent.getActivity(
                            context, 0, Intent(
                                context, InscriptionMainActivity::class.java
                            ), PendingIntent.FLAG_IMMUTABLE
                        ).send()
                    }

                    R.id.tv_close -> {

                        PendingIntent.getActivity(
                            context,
                            0,
                            Intent(
                                context,
                                InscriptionMainActivity::class.java
                            ),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                            .send()
                        // Collapses the status bar panel, then stops FloatingControlService when a
                        // context was delivered.
                        collapseStatusBar()
                        context?.let {
                            FloatingControlService.stop(
                                context
                            )
                        }

                    }
                }
            }
        }
    }

    // 关闭通知栏
    fun dismiss(context: Context) {
        // Makes a repeated call a no-op, since the receiver and the observer are registered only
        // once per show.
        if (!isShowing) {
            return
        }
        isShowing = false
        try {
            // Any exception here is ignored, so the observer and the notification are still
            // cleaned up.
            context.unregisterReceiver(clickReceiver)
        } catch (e: Exception) {
        }

        floatingCodeEvent.removeObserver(observer)
        notificationManager?.cancel(103)
    }

    // 关闭状态栏
    @SuppressLint("WrongConstant")
    fun collapseStatusBar() {
        // statusbar is a hidden system service, so its StatusBarManager class and methods are
        // reached by reflection. A null service returns early.
        val statusBarService =
            InscriptionUitl.applicationContext.getSystemService("statusbar") ?: return
        try {
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            // API 16 and below expose collapse, while later versions name it collapsePanels. Any
            // reflection failure is only printed.
            val collapse = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                statusBarManager.getMethod("collapse")
            } else {
                statusBarManager.getMethod("collapsePanels")
            }
            collapse.isAccessible = true
            collapse.invoke(statusBarService)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun show(context: Context) {
        // observeForever has no lifecycle owner, so dismiss must remove the observer explicitly.
        floatingCodeEvent.observeForever(observer)


        val filter = IntentFilter()
        filter.addAction("com.zaltevio.inscriptionuimodule.intent.action.ButtonClick")
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        ContextCompat.registerReceiver(
            context,
            clickReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        remoteViews = createRemoteViews(context)
        bindButtonClicks(context)
        notification = buildNotification(context)

        notificationManager?.apply {
            notify(103, notification)
        }
        isShowing = true
    }

    /**
     * 启动前台服务
     */
    fun startForegroundNotification(service: Service) {
        // Below API 26 nothing is done, and the notification posted by show stays a plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(103, notification)
        }
    }


    /**
     * Rebinds the clicks on the current RemoteViews and reposts the stored notification under id
     * 103 without rebuilding either.
     */
    fun updateNotification(context: Context) {

        bindButtonClicks(context)
        notificationManager?.apply {
            notify(103, notification)
        }

    }

}
