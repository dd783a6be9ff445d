/*
 * Shows an edited video for preview and lets the user save it to the gallery, share it, or leave,
 * gating each action on storage permission and then on the user's entitlement. A click passes a
 * throttle and the permission flow, then either goes straight to saveOrShare (when the caller
 * passed haveChance) or through dispatchAction, which checks VIP, active and free-count state and
 * may ask the free-trial API once before saving or opening the VIP page. Saving copies the file on
 * the IO dispatcher, records it in the local database, updates the free-trial state, and then
 * opens the next screen on the main thread. The fields backType and nextTarget carry the user's
 * choice from a button into the back dialog and the post-save navigation.
 */
package com.solnero.androidwatermark

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.data.VideoEntity
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.download.FreeTrialApiClient
import com.solnero.androidwatermark.model.ApiEntity
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DateUtil
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.LogUtil2
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.view.video_view.VideoPlayerView
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.SensorsTrackerFactory
import com.solnero.sensors.bean.HdTaskResult
import java.io.File
import kotlinx.android.synthetic.main.activity_edit_video_succeed.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditVideoSucceedActivity : BaseActivity() {

    private val userRepository: FreeTrialApiClient by lazy {
        FreeTrialApiClient(this)
    }

    /**
     * Read from the "functionType" extra in initView; the cast to a non-null type fails if the
     * extra is missing, so every caller must supply it.
     */
    private lateinit var functionType: FunctionType
    private var videoPath: String = ""
    /**
     * Cached result code of the free-trial request: 0 means it has not been asked yet, 10000
     * allows the save or share, and any other value sends the user to the VIP page.
     */
    private var apiCode = 0
    /**
     * When true, the save and share buttons skip dispatchAction's entitlement checks entirely.
     */
    private var haveChance = false
    /**
     * Decides what the "don't save" button of the back dialog does; the next and cancel buttons
     * set it before opening the dialog.
     */
    private var backType = BackType.FINISH
    /**
     * Selects the screen after a successful save: 1 opens MainActivity, 2 opens
     * SaveSucceedActivity, and any other value (the back dialog sets 0) only finishes this
     * activity.
     */
    private var nextTarget = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_video_succeed
    }

    override fun isDarkStatusBar(): Boolean {
        return true;
    }

    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent(HomeViewModel.getCurrentName() + "预览页");
        // Sensors tracking is set up here if it is still missing, so the tracking calls later in
        // this class have a tracker to use.
        if (SensorsTrackerFactory.getSensorsTracker() == null) {
            MyApplication.getInstance().initSensors(applicationContext)
        }
        functionType = intent.getSerializableExtra("functionType") as FunctionType
        videoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("coverPath")
        haveChance = intent.getBooleanExtra("haveChance", false)
        video_player_view.setVideoPath(videoPath)
    }

    /**
     * Back never calls super, so the activity closes only through one of the dialog's buttons.
     */
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.show(
            this,
            getString(R.string.save_back_title),
            getString(R.string.do_not_save),
            getString(com.dalrivio.publik.R.string.save),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    when (backType) {
                        BackType.FINISH -> finish()
                        BackType.TO_MAIN -> startActivity(
                            Intent(
                                this@EditVideoSucceedActivity,
                                MainActivity::class.java
                            )
                        )
                    }
                }

                // Saving from the dialog always goes through dispatchAction, even when haveChance
                // is true; nextTarget 0 means no follow-up screen unless saveVideo changes it to
                // 2.
                override fun onRight() {
                    nextTarget = 0
                    dispatchAction(R.id.dynamic_video_wm_save_tv)
                }
            })
    }

    /**
     * Click handler for the layout's buttons; clicks that DeviceUtil.isIntervalElapsed rejects are
     * dropped, and without storage permission an explanation dialog is shown first, whose
     * confirmation starts the same request.
     */
    public fun onClickView(v: View) {

        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        if (!PermissionHelper.hasPermissions(
                this,
                PermissionExplainDialogGenerator.Permission.STORAGE.permissionType
            )
        ) {
            val dialog = PermissionExplainDialogGenerator.createStorageDialog(this) {
                onPermissionExplainConfirmed(v, it)
            }
            dialog.show(supportFragmentManager, "PermissionExplainDialog")
        } else {
            runWithStoragePermission(v)
        }

    }

    private fun onPermissionExplainConfirmed(v: View, dialog: View) {
        runWithStoragePermission(v)
    }

    /**
     * The callback must be registered before requestPermissions, because
     * onRequestPermissionsResult hands the result to PermissionHelper, which calls it back;
     * playback is paused before any action runs.
     */
    private fun runWithStoragePermission(v: View) {
        PermissionHelper.setCallback(object : PermissionHelper.PermissionCallback {
            override fun authorizationSuccess() {

                video_player_view.setPlaying(false)
                when (v.id) {
                    R.id.dynamic_video_wm_save_tv -> {
                        if (haveChance) {
                            saveOrShare(v.id)
                        } else {
                            dispatchAction(v.id)
                        }
                    }

                    R.id.dynamic_video_wm_share_tv -> {
                        if (haveChance) {
                            saveOrShare(v.id)
                        } else {
                            dispatchAction(v.id)
                        }
                    }

                    // The next and cancel buttons don't save directly; they set backType and reuse
                    // the back dialog, so "don't save" either opens MainActivity or finishes.
                    R.id.dynamic_video_wm_next_bt -> {
                        backType = BackType.TO_MAIN
                        onBackPressed()
                    }

                    R.id.dynamic_video_wm_cancel_bt -> {
                        backType = BackType.FINISH
                        onBackPressed()
                    }
                }
            }

            override fun authorizationFailure() {}
        })

        PermissionHelper.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionHelper so the callback set in runWithStoragePermission
        // fires.
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    fun openVipPage(id: Int) {
        GoogleVipActivity.start(
            this,
            hdCashierName = HomeViewModel.getCurrentName()
        );
    }

    /**
     * Checks entitlement in order: VIP users, the remove-video-watermark function and functions
     * with no interfaceType pass at once; then an active user or a positive free count passes; a
     * special channel goes straight to the VIP page; otherwise the cached apiCode decides.
     */
    private fun dispatchAction(whichId: Int) {

        if (UserManager.isVip() || functionType === FunctionType.REMOVE_VIDEO_WATERMARK
            || functionType.interfaceType == null
        ) {
            saveOrShare(whichId)
            return
        }

        if (UserManager.isActive() || UserManager.getFreeNum2() > 0) {
            saveOrShare(whichId)
        } else {
            if (DeviceUtil.isSpecialChannel(this)) {
                openVipPage(whichId)
                return
            }
            if (apiCode == 0) {
                // The request stores the returned code and calls dispatchAction again, so the
                // second pass takes the 10000 or VIP-page branch from the cached value instead of
                // requesting again.
                userRepository.requestFreeTrial(functionType, object : FreeTrialApiClient.FreeTrialListener {
                    override fun onResult(apiEntity: ApiEntity?) {

                        apiCode = apiEntity!!.code
                        dispatchAction(whichId)
                    }
                })
            } else if (apiCode == 10000) {
                saveOrShare(whichId)
            } else {
                openVipPage(whichId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        video_player_view.pause()
    }

    override fun onResume() {
        super.onResume()
        video_player_view.setPlaying(true)
    }

    /**
     * Any id other than the save button is treated as share.
     */
    private fun saveOrShare(whichId: Int) {
        if (whichId == R.id.dynamic_video_wm_save_tv) {
            lifecycleScope.launch { saveVideo() }
        } else {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // The read grant lets the app chosen in the chooser open the content URI that
                // FileProvider builds for the private video file.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val uri = FileProvider.getUriForFile(
                    this@EditVideoSucceedActivity,
                    "com.solnero.androidwatermark.fileProvider", File(videoPath)
                )
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "video/mp4"
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
            SensorsEvents.trackTask2(
                functionType.pageName + "-分享成功数量",
                -1f,
                HdTaskResult.Success
            )
        }
    }

    private suspend fun saveVideo() {
        withContext(Dispatchers.IO) {
            val saveDirPath = AppConfig2.getVideoDirPath()
            // The copy is named by the current time plus the source extension; for videoPath
            // "/a/clip.mp4" and time 12345 this gives saveDirPath + "12345.mp4".
            val dbPath: String =
                saveDirPath + System.currentTimeMillis() + videoPath.substring(
                    videoPath.lastIndexOf(".")
                )
            FileUtil.copyFile(videoPath, dbPath)
            LogUtil2.log("DevTag", "srcPath->$videoPath, dbPath->$dbPath")
            MediaUtil.exportVideo(this@EditVideoSucceedActivity, dbPath)
            val name =
                dbPath.substring(dbPath.lastIndexOf("/") + 1)
            val srcFile =
                File(dbPath)
            val entity = VideoEntity()
            entity.filePath = dbPath
            entity.fileName = name
            // Splitting "12345.mp4" on "." puts "mp4" at index 1, which becomes the file type.
            entity.fileType = name.split(".").toTypedArray()[1]
            entity.fileSize = srcFile.length()
            entity.lastModifiedTime = srcFile.lastModified()
            // Duration and video size come from the preview player; -1 is stored when it has no
            // media player.
            entity.taskType = video_player_view.mediaPlayer?.duration ?: -1
            entity.imageWidth = video_player_view.mediaPlayer?.videoWidth ?: -1
            entity.imageHeight = video_player_view.mediaPlayer?.videoHeight ?: -1
            entity.functionType = functionType
            val dao = AppDatabase.getInstance(this@EditVideoSucceedActivity).watermarkDao()
            dao.insert(entity)

            SensorsEvents.trackTask2(
                functionType.pageName + "-保存成功数量",
                -1f,
                HdTaskResult.Success
            )
            // 更新免费试用次数
            if (UserManager.isVip()) {
                nextTarget = 2
            }
            // An active user's active flag is used up by this save; otherwise, when isTrialExpired
            // is false, the free count goes to 0 and the last free time is set to the adjusted
            // current time; each of these branches, like the VIP check above, sends the user to
            // SaveSucceedActivity.
            if (UserManager.isActive()) {
                UserManager.setActive(false)
                nextTarget = 2
            } else {
                if (!isTrialExpired()) {
                    UserManager.setFreeNum(0)
                    UserManager.setLastFreeTime(System.currentTimeMillis() + UserManager.getTimeDifference())
                    nextTarget = 2
                }
            }
            // The toast and navigation must run on the main thread, since this block runs on the
            // IO dispatcher.
            MainScope().launch {
                showToastText(getString(R.string.save_success))
                when (nextTarget) {
                    1 -> {
                        startActivity(
                            Intent(
                                this@EditVideoSucceedActivity,
                                MainActivity::class.java
                            )
                        )
                    }
                    2 -> {
                        val intent = Intent(
                            this@EditVideoSucceedActivity,
                            SaveSucceedActivity::class.java
                        )
                        intent.putExtra("srcVideoPath", dbPath)
                        intent.putExtra("class", this@EditVideoSucceedActivity.javaClass);
                        // When MediaUtils reports the file is not in the album,
                        // SaveSucceedActivity receives a failure message to show.
                        if (!com.solnero.androidwatermark.util.MediaUtils.isSavedToAlbum(dbPath)) {
                            intent.putExtra("saveContext", getString(R.string.export_to_album_failure))
                        }
                        startActivity(intent)
                    }
                }
                finish()
            }
        }
    }

    /**
     * Returns true when the stored last free time and the current time, both shifted by the same
     * time difference, fall on the same day according to DateUtil.
     */
    private fun isTrialExpired(): Boolean {
        return DateUtil.isSameDay(
            UserManager.getLastFreeTime2(),
            System.currentTimeMillis() + UserManager.getTimeDifference()
        )
    }

}
