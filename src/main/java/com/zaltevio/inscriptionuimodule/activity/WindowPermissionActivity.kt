/*
 * Starts the floating tool, first sending the user through a permission page when
 * FloatWindowManager reports no permission. Launcher.launch either shows the notification and
 * starts the tool at once, or opens this activity in a new task with the tool type and line id.
 * Tapping open sets awaitingPermission and calls ensurePermission. When the activity resumes with
 * permission granted, it starts the tool and finishes. A close-system-dialogs receiver finishes
 * the page on Home, and every finish refreshes the notification.
 */
package com.zaltevio.inscriptionuimodule.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseActivity
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.databinding.ActivityWindowPermissionBinding
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.permission.FloatWindowManager
import com.zaltevio.inscriptionuimodule.permission.ToolsDispenseEnum
import com.zaltevio.inscriptionuimodule.suspension.FloatingControlService
import com.zaltevio.inscriptionuimodule.suspension.NotificationTool

class WindowPermissionActivity :
    BaseActivity<BaseViewModel, ActivityWindowPermissionBinding>(true, false) {
    /**
     * Set only by the open tap, so onResume starts the tool only after the user has gone through
     * the permission request.
     */
    private var awaitingPermission: Boolean = false
    private var toolType: ToolsDispenseEnum = ToolsDispenseEnum.FLOATING
    private var toolId:Int = 0

    override fun getLayoutId(): Int = R.layout.activity_window_permission

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.setActivity(this)

        // Paired with unregisterReceiver in onDestroy(), so the receiver lives as long as the page.
        registerReceiver(receiver
            , IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        )
        setFinishOnTouchOutside(true)
        // Requires a ToolsDispenseEnum under "param_tools", which launch always puts; the id below
        // falls back to 0 when absent.
        toolType = intent.getSerializableExtra("param_tools") as ToolsDispenseEnum
        toolId = intent.getIntExtra("id",0)
    }

    fun onClickView(view: View) {
        when(view.id) {
            R.id.tv_open -> {
                awaitingPermission = true
                FloatWindowManager.getInstance().ensurePermission(this)
            }
            R.id.iv_close -> finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: the user taps open, grants the permission and returns; both conditions are now
        // true, so the tool starts and the page closes.
        if (awaitingPermission && FloatWindowManager.getInstance().hasPermission(this)) {
            Launcher.startFloatingTool(this,toolType, toolId)
            finish()
        }
    }

    override fun createViewModel(): BaseViewModel? = null

    override fun finish() {
        // Every exit path (close button, outside touch, Home key, successful start) passes here,
        // so the notification is refreshed before closing.
        NotificationTool.getInstance().updateNotification(this)
        super.finish()
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * 按下 Home 键关闭系统对话框时结束页面
     */
    inner class InnerReceiver: BroadcastReceiver() {
        private val reasonKey = "reason"
        private val homeKeyValue = "homekey"
        private val recentAppsValue = "recentapps"
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason: String? = intent.getStringExtra(reasonKey)
                // A null reason stops here; "homekey" finishes the outer activity, while
                // "recentapps" and any other reason leave it open.
                if (reason == null) return
                when(reason) {
                    homeKeyValue -> finish()
                    recentAppsValue -> { }
                }
            }
        }
    }

    /**
     * Created with the activity so initView registers, and onDestroy unregisters, this same
     * instance.
     */
    private val receiver = InnerReceiver()

    companion object Launcher {
        /**
         * 启动
         */
        fun launch(context: Context, toolsDispenseEnum: ToolsDispenseEnum,toolId:Int) {
            if (FloatWindowManager.getInstance().hasPermission(context)) {
                NotificationTool.getInstance().show(context)
                startFloatingTool(context, toolsDispenseEnum,toolId)
            } else {
                val intent = Intent(context, WindowPermissionActivity::class.java)
                // NEW_TASK is needed because context may not be an Activity, for example a service
                // or application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("param_tools", toolsDispenseEnum)
                intent.putExtra("id", toolId)
                context.startActivity(intent)
            }
        }

        /**
         * 开启悬浮服务
         */
        fun startFloatingTool(context: Context, toolsDispenseEnum: ToolsDispenseEnum,toolId:Int) {
            // Only FLOATING starts anything; other enum values return without effect.
            when(toolsDispenseEnum) {
                ToolsDispenseEnum.FLOATING -> {
                    Log.e("已授权","已授权")
                    NotificationTool.getInstance().show(context)
                    // Looks up the saved line by toolId synchronously on the calling thread and
                    // passes its title and content to the service.
                    var bean = LinesDatabase.getDatabase(context).getLinesBeanDao().getById(toolId)!!
                    FloatingControlService.start(context, toolsDispenseEnum,bean.title,bean.content)
                }
                else -> { }
            }
        }
    }
}
