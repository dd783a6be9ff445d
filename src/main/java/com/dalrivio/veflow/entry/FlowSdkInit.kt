/*
 * Holds the SDK's global state and is its single entry point. `init` must run first: it stores the
 * application context, opens the database and the `DraftSource` built on it, and starts the path
 * and engine layers, and it only does this work on its first call. Most public methods check
 * `appKeyIsInvalid` before returning a contract or touching unfinished-draft state. Draft reads
 * and writes go through `draftSource`, and the writes run on the IO dispatcher. Export runs
 * directly, or is resumed by a local broadcast, and `onExitApp` releases the native and cache
 * resources.
 */
package com.dalrivio.veflow.entry

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.alvaza.AlvaZa
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.recorder.api.RecorderCore
import com.dalrivio.common.CommonInit
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.engine.EngineManager
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.bean.ProjectDraft
import com.dalrivio.veflow.db.AppDatabase
import com.dalrivio.veflow.db.entity.Draft
import com.dalrivio.veflow.helper.BackupDraftHelper
import com.dalrivio.veflow.helper.ExportHelper
import com.dalrivio.veflow.helper.MMkvHelper
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.source.DraftSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The object keeps a `Context` in a static field, but `init` stores the application context, so no
 * Activity is held.
 */
@SuppressLint("StaticFieldLeak")
object FlowSdkInit {
    /**
     * Set before any setup step, so a second `init` call returns at once, even if the first call
     * threw partway through.
     */
    private var isInitializer = false
    /**
     * This is `lateinit`, so reading it before `init` throws
     * `UninitializedPropertyAccessException`; the same holds for `dataBase` and `draftSource`.
     */
    lateinit var context: Context
    /**
     * `getAllDraft` filters drafts by `uuid`, so replacing this config changes which drafts are
     * listed.
     */
    var flowConfig: FlowConfig = FlowConfig.Builder().get()
    var APP_KEY = ""
    var APP_SECRET = ""

    lateinit var dataBase: AppDatabase
    lateinit var draftSource: DraftSource

    /**
     * @param licenseKey 授权码key
     */
    fun init(
        context: Context,
        appKey: String = "",
        appSecret: String = "",
        licenseKey: String = "",
        callBack: FlowSdkCustomizeCallBack? = null
    ) {
        if (isInitializer) return
        isInitializer = true
        this.context = context.applicationContext
        APP_KEY = appKey
        APP_SECRET = appSecret

        CommonInit.initialize(context)

        // The database is opened before `DraftSource`, which is constructed from it.
        dataBase = AppDatabase.getDatabase(this.context)
        draftSource = DraftSource(dataBase)

        // FlowPathUtils must be initialized first, because AlvaZa.initialize receives its
        // rootPath.
        FlowPathUtils.initialize(this.context)
        AlvaZa.initialize(
            this.context,
            FlowPathUtils.getRootPath(),
            appKey,
            appSecret,
            licenseKey,
            false,
            false
        )
        AlvaZa.setMediaPlaceHolderPath("asset://placeholder.png")
        SdkHelper.initCallBack(callBack)
    }

    /**
     * 返回 true 表示可用（CPU 架构支持、已初始化且 appKey 校验通过）
     */
    private fun appKeyIsInvalid(): Boolean {
        // Returns true only when all three checks pass: the CPU architecture is supported, `init`
        // has run, and `checkAppKey` succeeds. The first two failures also show a toast.
        if (!AlvaZa.isSupportCPUArch()) {
            ToastUtils.show(context, context.getString(R.string.flow_not_support_cup_arch))
            return false
        }
        if (!isInitializer) {
            ToastUtils.show(context, "Sdk not initialized!")
            return false
        }
        return AlvaZa.checkAppKey(context)
    }

    /**
     * 获取主页
     */
    fun getHomeContracts(): FlowHomeContracts? {
        // A contract is returned only when the check above gives true; otherwise the result is
        // null, and callers must handle that.
        if (appKeyIsInvalid()) return FlowHomeContracts()
        return null
    }

    /**
     * 退出app时调用，处理一些资源释放,缓存处理
     */
    fun onExitApp(context: Context) {
        // Releases the recorder and the core SDK first, then Glide's memory cache, the
        // registrations, the open downloads and the engine.
        RecorderCore.onDestory()
        AlvaZa.recycle(false) //销毁sdk

        Glide.get(context).clearMemory()
        RegisterManager.clear()
        DownloadManager.closeAll()
        EngineManager.release()
    }

    fun clearCache() {
        FlowPathUtils.clearCache()
    }

    fun getCacheSize(): Float {
        return FlowPathUtils.getCacheSize()
    }

    /**
     * 读取草稿ID
     */
    fun getDraftIdContracts(): FlowIDContracts? {
        if (appKeyIsInvalid()) return FlowIDContracts()
        return null
    }

    /**
     * 读取草稿路径
     */
    fun getDraftPathContracts(): FlowPathContracts? {
        if (appKeyIsInvalid()) return FlowPathContracts()
        return null
    }

    /**
     * 获取草稿
     */
    fun getAllDraft(): LiveData<MutableList<Draft>> {
        return draftSource.getAllDraft(flowConfig.uuid) as LiveData<MutableList<Draft>>
    }

    /**
     * 插入草稿
     */
    suspend fun insertDraft(info: Draft) = withContext(Dispatchers.IO) {
        draftSource.insertDraft(info)
    }

    /**
     * 更新草稿
     */
    suspend fun updateDraft(info: Draft) = withContext(Dispatchers.IO) {
        draftSource.updateDraft(info)
    }

    /**
     * 删除草稿
     */
    suspend fun deleteDraft(info: Draft) = withContext(Dispatchers.IO) {
        draftSource.deleteDraft(info)
        // Files are deleted only after the database row is removed. If the row deletion throws,
        // the files stay on disk.
        FileUtils.deleteAll(info.localpath)
    }

    /**
     * 获取未完成草稿
     */
    fun undoneDraft(): Long {
        // Returns -1 when the check fails, otherwise the stored unfinished draft id.
        return if (appKeyIsInvalid()) MMkvHelper.undoneDraft() else -1
    }

    /**
     * 取消未完成草稿
     */
    fun cancelUndoneDraft() {
        if (appKeyIsInvalid()) {
            MMkvHelper.endDraft()
        }
    }

    /**
     * 草稿备份
     */
    suspend fun backupDraft(
        info: Draft,
        successCallback: (path: String, title: String) -> Unit,
        failedCallback: (message: String) -> Unit
    ) {
        BackupDraftHelper.backupDraft(info, successCallback, failedCallback)
    }

    /**
     * 草稿解析
     * @param title 标题
     * @param updateTime 更新时间，参与路径生成
     */
    suspend fun draftParsing(
        title: String,
        updateTime: Long,
        zipPath: String,
        ubid: String,
        successCallback: (draftId: Long) -> Unit,
        failedCallback: (message: String) -> Unit
    ) {
        // The target folder is derived from the title and update time. A null path reports failure
        // without calling the parsing helper.
        val path = FlowPathUtils.getTemplatePath(title, updateTime)
        if (null == path) {
            failedCallback("error unknown ")
        } else
            BackupDraftHelper.draftParsing(
                zipPath, path, ubid, successCallback, failedCallback
            )

    }

    /**
     * 导出草稿
     */
    suspend fun exportDraft(
        activity: Activity,
        info: Draft,
        watermark: Boolean = true,
        callBack: FlowSdkExportCallBack? = null
    ) {
        val projectDraft = ProjectDraft(info)
        // The draft JSON is recovered and its registrations restored before `ExportHelper` reads
        // the project.
        projectDraft.recoverDraftJson()
        projectDraft.restoreRegistered()
        val config = ExportConfig()
        config.watermark = watermark
        // An exception from building the helper or from `onExport` is passed to `onFail` as
        // `e.toString()`. With a null callback, the result is dropped silently.
        try {
            val exportHelper = ExportHelper(activity, config, projectDraft)
            val path = exportHelper.onExport()
            callBack?.onSuccess(path)
        } catch (e: Exception) {
            callBack?.onFail(e.toString())
        }
    }

    /**
     * 发送广播，接续导出
     */
    fun onContinueExport(context: Context, withWatermark: Boolean = true, side: Int = 0) {
        // The action and extra keys must match the receiver's strings exactly; `side` defaults to
        // 0.
        val intent = Intent("action_export")
        intent.putExtra("param_export_watermark", withWatermark)
        intent.putExtra("param_export_min_side", side)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Read from the SDK each time it is accessed, not cached.
     */
    val version: String
        get() = AlvaZa.getVersionCode().toString()
}
