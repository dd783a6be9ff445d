/*
 * Previews an edited image whose file path and FunctionType arrive as intent extras. The user can
 * save the image to the pictures directory or share it. Every tap goes through onClickView, then
 * requestWritePermission, and then PermissionGrantHandler. On success the handler either calls
 * saveOrShare directly or passes through handleAction, which checks the user's entitlements before
 * saving. imageSave copies the file on the IO dispatcher, refreshes the album, records an
 * ImageEntity and updates the usage counters. It then moves to the main thread, picks the next
 * screen from nextAction and finishes, and finish deletes the source image.
 */
package com.solnero.androidwatermark

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solnero.androidwatermark.base.ActivityStackManager
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.data.ImageEntity
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.model.ApiEntity
import com.solnero.androidwatermark.download.FreeTrialApiClient
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DateUtil
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.ImageUtils
import com.solnero.androidwatermark.util.LogUtil2
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.SensorsTrackerFactory
import com.solnero.sensors.bean.HdTaskResult
import java.io.File
import kotlinx.android.synthetic.main.activity_edit_image_result.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditImageSucceedActivity : BaseActivity() {


    /**
     * Decoded in initView only when the file exists; imageSave reads just its width and height for
     * the database record.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Result code of the free-trial request: 0 means not requested yet, 10000 lets the save go
     * ahead, and any other value opens the VIP page.
     */
    private var apiCode = 0
    private lateinit var functionType: FunctionType
    /**
     * When true, a granted permission goes straight to saveOrShare, skipping the entitlement
     * checks in handleAction.
     */
    private var savePending: Boolean = false

    private var imagePath: String = ""
    /**
     * Set by PermissionGrantHandler before it shows the back dialog; decides what the dialog's "do
     * not save" button does.
     */
    private var backType: BackType = BackType.FINISH
    /**
     * Read after a save: 1 opens MainActivity, 2 opens SaveSucceedActivity, and any other value
     * only finishes this screen.
     */
    private var nextAction = 1

    private val userRepository: FreeTrialApiClient by lazy { FreeTrialApiClient(this) }

    /**
     * 是否有效试用
     */
    private fun hasValidTrial(): Boolean {
        // True when the last free-use stamp and the current time, shifted by the stored time
        // difference, fall on the same day.
        val time = DateUtil.isSameDay(
            UserManager.getLastFreeTime2(),
            System.currentTimeMillis() + UserManager.getTimeDifference()
        )
        return time
    }

    /**
     * For sharing, the edited file itself is sent through a content URI; nothing is copied to the
     * gallery.
     */
    private fun saveOrShare(id: Int) {
        if (id == R.id.tv_save) {
            //保存
            lifecycleScope.launch {
                imageSave()
            }
        } else {
            //分享
            //直接分享不保存图片,直接拿编辑后的图片
            val intent = Intent(Intent.ACTION_SEND)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // getUriForFile throws IllegalArgumentException unless this authority matches a
            // declared FileProvider whose paths cover the file.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.solnero.androidwatermark.fileProvider", File(imagePath)))
            intent.type = "image/*"
            startActivity(Intent.createChooser(intent, getString(R.string.string_title_share)))
            SensorsEvents.trackTask2(functionType.pageName + "-" + "分享成功数量", -1f, HdTaskResult.Success)
        }
    }

    fun openVipPage(id: Int) {
        GoogleVipActivity.start(this, hdCashierName = HomeViewModel.getCurrentName())
    }

    /**
     * Deleting imagePath on every finish removes the temporary edited image; a saved copy survives
     * because imageSave writes it to a separate path first.
     */
    override fun finish() {
        FileUtil.deleteFile(imagePath)
        super.finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent(HomeViewModel.getCurrentName() + "预览页")
        // FLAG_SECURE blocks screenshots and blanks the preview in the recent-apps list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // 检查tracker是否初始化
        if (SensorsTrackerFactory.getSensorsTracker() == null) {
            MyApplication.getInstance().initSensors(applicationContext)   // 初始化神策
        }

        // The cast throws if the extra is missing or is not a FunctionType.
        functionType = intent.getSerializableExtra("functionType") as FunctionType
        // A missing extra yields an empty path, which takes the not-exist branch below.
        imagePath = intent.getStringExtra("imagePath").orEmpty()
        if (File(imagePath).exists()) {
            previewBitmap = BitmapFactory.decodeFile(imagePath)
        } else {

            showToastText(getString(R.string.image_not_exist))
        }

        // Glide loads from the path itself, so the preview does not depend on previewBitmap.
        Glide.with(this)
            .load(imagePath)
            .into(iv_container)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 返回
     */
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialog()
        // Left button leaves without saving according to backType; right button saves first.
        confirmDialog.show(
            this, getString(R.string.save_back_title),
            getString(R.string.do_not_save),
            getString(com.dalrivio.publik.R.string.save), object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    when (backType) {
                        BackType.FINISH -> finish()
                        BackType.TO_MAIN -> {
                            // This screen is not finished here, so it stays on the back stack
                            // under MainActivity.
                            startActivity(Intent(this@EditImageSucceedActivity, MainActivity::class.java))
                        }
                    }
                }

                override fun onRight() {
                    //保存后退出
                    nextAction = 0  //不跳转页面
                    handleAction(R.id.tv_save)
                }

            })
    }

    fun onClickView(view: View) {
        // Ignores taps that come too quickly after the previous one.
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        val isAuthorized = PermissionHelper.hasPermissions(this, PermissionExplainDialogGenerator.Permission.STORAGE.permissionType)
        if (!isAuthorized) {
            // The explanation dialog's confirm action continues with the same permission request;
            // when already granted, the request still runs so the callback fires.
            val permissionExplainDialog = PermissionExplainDialogGenerator.createStorageDialog(this) { requestWritePermission(view.id) }
            permissionExplainDialog.show(supportFragmentManager, "PermissionExplainDialog")
            return
        }
        requestWritePermission(view.id)
    }

    /**
     * Maps the tapped view id to an action once storage permission is granted; the save and share
     * ids both pass through the same gate.
     */
    class PermissionGrantHandler(private val action: Int, private val activity: EditImageSucceedActivity) : PermissionHelper.PermissionCallback {
        override fun authorizationSuccess() {
            when (action) {
                R.id.tv_save, R.id.tv_share -> {
                    if (activity.savePending) {
                        activity.saveOrShare(action)
                    } else {
                        activity.handleAction(action)
                    }
                }

                R.id.tv_editOther -> {
                    // Both navigation buttons reuse the back dialog, differing only in where "do
                    // not save" leads.
                    activity.backType = BackType.TO_MAIN
                    activity.onBackPressed()
                }

                R.id.tv_back -> {
                    activity.backType = BackType.FINISH
                    activity.onBackPressed()
                }
            }
        }

        /**
         * A denial is ignored, so the tap has no effect.
         */
        override fun authorizationFailure() {

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionHelper can invoke the callback registered in
        // requestWritePermission.
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun isDarkStatusBar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_image_result
    }

    /**
     * Checks run in order: VIP, one-time active pass, remaining free uses, then functions with no
     * interfaceType, which always save. Otherwise special channels go to the VIP page. For the
     * rest, the first pass with apiCode 0 requests a trial and re-enters this method. For example,
     * a returned code of 10000 then saves, and any other code opens the VIP page.
     */
    private fun handleAction(id: Int) {
        if (UserManager.isVip()) {
            saveOrShare(id)
        } else if (UserManager.isActive()) {
            saveOrShare(id)
        } else if (UserManager.getFreeNum2() > 0) {
            saveOrShare(id)
        } else {
            if (functionType.interfaceType == null) {
                saveOrShare(id)
            } else {
                if (DeviceUtil.isSpecialChannel(this)) {
                    openVipPage(id)
                } else if (apiCode == 0) {
                    userRepository.requestFreeTrial(functionType, object : FreeTrialApiClient.FreeTrialListener {

                        override fun onResult(apiEntity: ApiEntity?) {
                            // Storing the code before re-entering means the second pass takes the
                            // 10000 or VIP branch.
                            apiCode = apiEntity!!.code

                            handleAction(id)
                        }
                    })
                }
                else if (apiCode == 10000) {
                    saveOrShare(id)
                } else {
                    openVipPage(id)
                }
            }
        }
    }

    private fun requestWritePermission(id: Int) {
        // The callback must be registered before the request so the permission result reaches this
        // handler.
        PermissionHelper.setCallback(PermissionGrantHandler(id, this@EditImageSucceedActivity))
        PermissionHelper.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * 保存图片
     */
    private suspend fun imageSave() {
        // File copying, media scanning and the database insert all run off the main thread.
        withContext(Dispatchers.IO) {
            val savePath = AppConfig2.getPicturesDirPath()   // 保存路径
            val timeStamp = System.currentTimeMillis()   // 时间戳
            val fileSuffix =
                imagePath.substring(imagePath.lastIndexOf("."))     // 文件后缀: .png /.jpg
            val dstPath = savePath + timeStamp + fileSuffix     // 目标路径

            FileUtil.copyFile(imagePath, dstPath)    // 拷贝srcPath->dstPath
            LogUtil2.debug("DemoTag", "srcPath->$imagePath, dbPath->$dstPath")

            // 刷新相册
            ImageUtils.saveMediaToAlbum(this@EditImageSucceedActivity, dstPath)

            // 获取：文件名
            val imgName = dstPath.substring(dstPath.lastIndexOf("/") + 1)

            val file = File(dstPath)

            // 保存记录入数据库
            val entity = ImageEntity()
            entity.filePath = dstPath
            entity.fileName = imgName
            // A timestamp-based name such as "123.png" has exactly one dot, so index 1 is the
            // extension "png".
            entity.fileType = imgName.split(".")[1]
            entity.fileSize = file.length()
            entity.lastModifiedTime = file.lastModified()
            entity.imageWidth = previewBitmap!!.width
            entity.imageHeight = previewBitmap!!.height
            entity.functionType = functionType

            val localDao = AppDatabase.getInstance(this@EditImageSucceedActivity).localDao()
            localDao.insert(entity)

            // 保存成功-记录一次事件
            SensorsEvents.trackTask2(functionType.pageName + "-" + "保存成功数量", -1f, HdTaskResult.Success)
            SensorsEvents.trackTaskWithName("保存成功", functionType.pageName + "-" + "保存成功", -1f, HdTaskResult.Success)

            //如果是vip
            if (UserManager.isVip()) {
                // VIP users go to the success page without using any quota.
                nextAction = 2
            }
            //如果有一次性保存权限
            if (UserManager.isActive()) {
                // A one-time pass is consumed by this save. Otherwise the first save outside the
                // trial day resets the free count to 0 and starts a new trial day at the adjusted
                // current time.
                UserManager.setActive(false)
                nextAction = 2
            }//如果是有效试用，设置为有效试用
            else if (!hasValidTrial()) {
                //用户次数归0
                UserManager.setFreeNum(0)
                //设置有效试用
                UserManager.setLastFreeTime(System.currentTimeMillis() + UserManager.getTimeDifference())
                nextAction = 2
            }
            // Toasts and activity starts must run on the main thread, so the result handling
            // switches back here.
            MainScope().launch {
                showToastText(getString(R.string.save_success))
                if (nextAction == 1) {
                    startActivity(Intent(this@EditImageSucceedActivity, MainActivity::class.java))
                } else if (nextAction == 2) {
                    // Closes the feature page that produced this image so going back does not
                    // return to it.
                    if (functionType.aClass != null) {
                        //关闭之前的功能页
                        ActivityStackManager.getInstance().finishActivity(functionType.aClass!!)
                    }
                    // Passes the copied path, because the source image is deleted when this screen
                    // finishes.
                    startActivity(
                        Intent(this@EditImageSucceedActivity, SaveSucceedActivity::class.java)
                            .putExtra("srcImagePath", dstPath)
                            .putExtra("class", this@EditImageSucceedActivity.javaClass)

                    )
                }
                // Finishing deletes imagePath; the copy at dstPath and its database record remain.
                finish()
            }
        }
    }

}
