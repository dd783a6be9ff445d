/*
 * Runs the cutout editing screen: it checks the image from the intent, sends it to a remote
 * segmentation service on a background thread, and places the returned cutout as a movable sticker
 * over a background the user can choose. When portraitMode is true, the file is shrunk by byte
 * size and pixel size before uploadCutout posts it with signed parameters; otherwise
 * segmentPortraitImage receives the original image as Base64. Exporting renders the sticker view
 * on a worker thread while a Timer drives progressHandler to animate the shared progress field,
 * and the cancelled flag decides whether EditImageSucceedActivity opens. Backgrounds come from a
 * fixed adapter list or from an album pick returned through onActivityResult.
 */
package com.solnero.androidwatermark.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravotra.watermark.view.ExportProgressDialog
import com.solnero.androidwatermark.EditImageSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.BackgroundAdapter
import com.solnero.androidwatermark.adpter.ToolkitGroups
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.base.Preference
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.download.PictureApiClient
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.BitmapBase64Utils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.ImageUtils
import com.solnero.androidwatermark.util.MeasureSpecUtils
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.view.sticker.BitmapSticker
import com.solnero.androidwatermark.view.sticker.DeleteIcon
import com.solnero.androidwatermark.view.sticker.FlipIcon
import com.solnero.androidwatermark.view.sticker.StickerIcon
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.commonalitylibrary.LoadingDialogManager
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.bean.HdTaskResult
import com.lansosdk.videoeditor.LanSongFileUtil
import com.lannovo.uisdk.R as LannovoR
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.dalrivio.lite.R as DalrivioR

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_smart_cutout.*

import top.zibin.luban.OnCompressListener

class SmartCutoutActivity : BaseActivity() {
    /**
     * Built in initView with a base URL that depends on portraitMode, before startCutout runs;
     * processImage and uploadCutout dereference it with !!.
     */
    private var cutoutService: PictureApiClient? = null
    /**
     * Created once at the end of initView and reused for every export; progressHandler and the
     * export code dereference it with !!.
     */
    private var progressView: ExportProgressDialog? = null
    /**
     * Set to true by the dialog's cancel action and reset to false at each export start. It is
     * read on the main thread after the PNG is saved, so a cancelled export still writes the file
     * but does not open the result screen.
     */
    private var cancelled: Boolean = false
    /**
     * Assigned only by startProgressTimer, so progressHandler and the export completion may call
     * cancel only after an export has started the timer.
     */
    private lateinit var timer: Timer
    /**
     * Percent shown in the export dialog; it is written by progressHandler and by the export
     * completion, both on the main thread.
     */
    private var progress = 0

    /**
     * Passed to the album picker and matched in onActivityResult to recognise its result.
     */
    private val albumRequestCode = 100
    /**
     * Comes from the "imagePath" extra, or an empty string when that extra is absent; it is used
     * for the format check, the upload image_name and the Base64 request.
     */
    private var srcImagePath = ""
    /**
     * 3 × 1024 × 1024 = 3,145,728 bytes. Files at or above this size are compressed first, and a
     * compressed file still at or above it ends the activity.
     */
    private val maxFileSize = 3 * 1024 * 1024
    /**
     * initView sets this to false when the "from" extra is 0, which also selects wallpaperBaseUrl
     * and the segmentPortraitImage path.
     */
    private var portraitMode = true // true: 人像抠图，false：智能抠图

    /**
     * Persisted through Preference and true by default; dismissing the guide popup sets it to
     * false, so the popup appears after a cutout only until it has been dismissed once.
     */
    private var firstGuide by Preference("firstGuideSmartCutout", true)

    /**
     * Order matters: index 0 is the reset entry, which onItemClick maps to clearing the
     * background, and every other index is looked up by position for its backgroundId.
     */
    private val backgroundEntityList: ArrayList<BackgroundAdapter.Item> by lazy {
        val backgroundEntityList = ArrayList<BackgroundAdapter.Item>()
        backgroundEntityList.add(
            BackgroundAdapter.Item(
                R.mipmap.reset,
                getString(R.string.reset)
            )
        )
        backgroundEntityList.add(
            BackgroundAdapter.Item(
                R.mipmap.b1,
                getString(R.string.title1)
            )
        )
        backgroundEntityList.add(BackgroundAdapter.Item(R.mipmap.b2, getString(R.string.title2)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b3,
                getString(R.string.title3)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b4,
                getString(R.string.title4)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b5,
                getString(R.string.title5)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b6,
                getString(R.string.title6)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b7,
                getString(R.string.title7)))
        backgroundEntityList.add(
            BackgroundAdapter.Item(R.mipmap.b8,
                getString(R.string.title8)))
        backgroundEntityList
    }

    private val backgroundAdapter: BackgroundAdapter by lazy {
        BackgroundAdapter(backgroundEntityList, this)
    }

    /**
     * The loading dialog cannot be cancelled, so it stays up until a segmentation callback
     * dismisses it. The portrait compression-error path finishes the activity instead of
     * dismissing it.
     */
    private fun startCutout() {
        val dialog = BaseDialog2(this, R.style.dialog_style_loading).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            show()
        }

        // Compression and size probing run off the main thread; the UI is touched only through
        // runOnUiThread or the async callbacks.
        TaskExecutor.getInstance().execute { processImage(this, dialog) }
    }

    /**
     * Portrait trace: a 5 MB file is Luban-compressed; if the result is 2 MB and 1500×1200, it is
     * uploaded as is, and if it is 3000×2000, it is recompressed to a new file first. A 1 MB,
     * 1800×1800 original skips compression and is uploaded directly. The activity argument is the
     * same instance as this.
     */
    private fun processImage(activity: SmartCutoutActivity, dialog: BaseDialog2) {
        if (activity.portraitMode) {
            val srcFile = File(activity.srcImagePath)
            // The comparison is >=, so a file of exactly 3,145,728 bytes also goes through Luban.
            if (FileUtil.getFileSize(srcFile) >= activity.maxFileSize) {
                ImageUtils.compressWithLuban(activity,
                    srcFile,
                    AppConfig2.picturesDirPath,
                    object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File?) {
                        // The compressed file is assumed non-null here; if compression leaves it
                        // at or above the limit, the user sees the size toast and the screen
                        // closes.
                        if (FileUtil.getFileSize(file!!) >= activity.maxFileSize) {
                            activity.runOnUiThread {
                                activity.showToastText(activity.getString(R.string.image_less_than_3m))
                                activity.finish()
                            }
                            return
                        }

                        val compressedPath = file.absolutePath
                        if (activity.isSmallImage(compressedPath)) {
                            activity.uploadCutout(dialog, file, false)
                        } else {
                            // A millisecond timestamp names a new file under picturesDirPath, and
                            // 2000 is passed to compressImageFile, the same figure that
                            // isSmallImage tests against.
                            val newCompressedPath =
                                AppConfig2.picturesDirPath + System.currentTimeMillis() + "_portrait.jpg"
                            ImageUtils.compressImageFile(file.absolutePath,
                                newCompressedPath,
                                2000)
                            activity.uploadCutout(dialog, File(newCompressedPath), false)
                        }
                    }

                    // Compression failure gives the same toast and exit as an oversized result.
                    override fun onError(e: Throwable?) {
                        activity.runOnUiThread {
                            activity.showToastText(activity.getString(R.string.image_less_than_3m))
                            activity.finish()
                        }
                    }
                })
            } else {
                val path = srcFile.absolutePath
                if (activity.isSmallImage(path)) {
                    activity.uploadCutout(dialog, srcFile, true)
                } else {
                    val newCompressedPath = AppConfig2.picturesDirPath + System.currentTimeMillis() + "_portrait.jpg"
                    ImageUtils.compressImageFile(srcFile.absolutePath,
                        newCompressedPath,
                        2000)
                    activity.uploadCutout(dialog, File(newCompressedPath), false)
                }
            }
        } else {
            // This branch sends the original file as Base64 with no size or format checks;
            // initView applies the format check only when portraitMode is true.
            cutoutService!!.segmentPortraitImage(BitmapBase64Utils.encodePathToBase64(srcImagePath), object : PictureApiClient.PictureCallback {
                override fun onSuccess(pictureUrl: String) {
                    // The bitmap arrives asynchronously; only then is the sticker added, the
                    // dialog dismissed and the first-run guide shown, because showGuidePopup
                    // measures the top sticker.
                    BitmapBase64Utils().loadBitmapAsync(pictureUrl) { bitmap ->
                        stickerView.addSticker(BitmapSticker(activity, bitmap))
                        dialog.dismiss()
                        if (activity.firstGuide) {
                            activity.showGuidePopup()
                        }
                    }
                }

                // On failure the screen closes after the toast rather than offering a reselect.
                override fun onFailure() {
                    dialog.dismiss()
                    Toast.makeText(activity, activity.getString(R.string.cutout_failed), Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
            })
        }
    }

    /**
     * image_name always uses the original file's name, even when a compressed copy is uploaded.
     * The parameters are signed by UserManager.buildSignedParams before the upload. On failure a
     * path picker is shown whose ReselectListener finishes this activity.
     */
    fun uploadCutout(dialog: BaseDialog2, file: File, c: Boolean) {
        val paramMap: MutableMap<String, Any> = HashMap()
        val imgName = File(srcImagePath).name
        paramMap["image_name"] = imgName
        paramMap["segment_type"] = "body"
        cutoutService!!.uploadPortraitImage(UserManager.buildSignedParams(paramMap), file,
            object : PictureApiClient.PictureCallback {
                override fun onSuccess(pictureUrl: String) {
                    BitmapBase64Utils().loadBitmapAsync(pictureUrl) { bitmap ->
                        stickerView.addSticker(BitmapSticker(this@SmartCutoutActivity, bitmap))
                        dialog.dismiss()
                        if (firstGuide) {
                            showGuidePopup()
                        }
                    }
                }

                override fun onFailure() {
                    dialog.dismiss()
                    val confirmDialog = ConfirmDialog()
                    confirmDialog.showPathPicker(this@SmartCutoutActivity, ReselectListener(this@SmartCutoutActivity))
                }
            })
    }

    /**
     * The icon list fills four slots: the first two are null, the third holds the delete icon and
     * the fourth the flip icon.
     */
    private fun setupStickers() {
        val deleteIcon = StickerIcon(ContextCompat.getDrawable(this,
            R.mipmap.icon_cancel),
            3).apply {
            iconEvent = DeleteIcon()
        }

        val flipIcon =
            StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_flip),
                2).apply {
                iconEvent = FlipIcon()
            }

        stickerView.setIcons(listOf<StickerIcon?>(null, null, deleteIcon, flipIcon))
        stickerView.setLocked(false)
        stickerView.setConstrained(true)
    }

    /**
     * Message code the timer posts; progressHandler ignores any other what value.
     */
    private val progressMessage = 100

    // Advances the export progress while the dialog is showing; slows down past 80%.
    private val progressHandler = object : Handler() {
        // Trace from 0: each tick shows the value, then adds 10 up to 80 and 4 after that, so it
        // shows 0, 10 … 80, 84 … 100. It cancels the timer once 100 is shown, about 14 ticks or
        // 1.3 s in. If the dialog has been closed, it stops the timer and resets to 0 instead.
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMessage) {
                if (progressView!!.isShowing) {
                    progressView!!.updateProgress(progress, 100)
                    if (progress >= 99) {
                        timer.cancel()
                    }
                    progress += if (progress >= 80) 4 else 10
                } else {
                    timer.cancel()
                    progress = 0
                }
            }
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so it only posts a message, and progressHandler
     * updates the dialog on the thread the handler was created on. The task fires at once and then
     * every 100 ms. Each call replaces the timer field without cancelling the previous Timer.
     */
    fun startProgressTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                progressHandler.sendEmptyMessage(progressMessage)
            }
        }, 0, 100)
    }

    override fun getLayoutId() = R.layout.activity_smart_cutout

    /**
     * Order matters: portraitMode must be settled before cutoutService picks its base URL, and
     * cutoutService and the sticker icons must exist before startCutout triggers callbacks that
     * add stickers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // "from" defaults to 1, so only an explicit 0 selects the non-portrait mode and its title.
        if (intent.getIntExtra("from", 1) == 0) {
            FirebaseAnalyticsUtils.getInstance().logViewEvent("人像抠图编辑页")
            titleBarView.tv_title.text = getString(R.string.home_object_cutout)
            portraitMode = false
        } else {
            FirebaseAnalyticsUtils.getInstance().logViewEvent("物品抠图编辑页")
        }
        cutoutService =
            PictureApiClient(
                this,
                if (portraitMode) AppConfig2.convertBaseUrl else AppConfig2.wallpaperBaseUrl
            )

        srcImagePath = intent.getStringExtra("imagePath") ?: ""
        // The !! makes a missing "imageUri" extra throw while the screen is being set up.
        val srcImageUri = intent.getParcelableExtra<Uri>("imageUri")!!
        // An unsupported extension ends the screen before any network call or sticker setup.
        if (portraitMode && !isSupportedImageFormat()) {
            showToastText(getString(R.string.pls_choose_correct_format))
            finish()
            return
        }
        setupStickers()
        startCutout()

        titleBarView.iv_help.visibility = View.GONE
        // Both title-bar buttons go through onClickViewItem and also report the click to
        // SensorsData.
        titleBarView.iv_left.setOnClickListener(View.OnClickListener { v ->
            onClickViewItem(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        titleBarView.tv_right.setOnClickListener(View.OnClickListener { v ->
            onClickViewItem(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        smart_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        smart_recycler_view.adapter = backgroundAdapter
        backgroundAdapter.setListener(object : BackgroundAdapter.ItemListener {
            override fun onClickPhoto() {
                // The album opens only after the storage permission and the SDK initialisation
                // succeed, and the pick comes back through onActivityResult with albumRequestCode.
                ToolkitGroups.requestStoragePermissionWithExplain(this@SmartCutoutActivity) {
                    SdkConfigHelper.initSdk {
                        MediaPickerLauncher.openAlbumFromActivity(
                            this@SmartCutoutActivity, albumRequestCode,
                            2
                        )
                    }
                }
            }

            override fun onItemClick(position: Int) {
                if (position == 0) {
                    stickerView.setBackground(null)
                } else {
                    stickerView.setBackground(ContextCompat.getDrawable(this@SmartCutoutActivity,
                        backgroundEntityList[position].backgroundId))
                }
            }
        })

        // Cancelling only sets flags; the export thread keeps running and still saves its file.
        progressView = ExportProgressDialog(this)
        progressView!!.setOnCancelAction {
            cancelled = true
            progressView!!.setRunning(false)
        }
    }

    /**
     * Reads the first entry of "album_result". On API 30 (R) and later, that entry is parsed as a
     * Uri and resolved to a file path through UriUtils2; below that, the string is used as the
     * path. A missing or empty list makes paths[0] or the later !! throw, and the catch turns that
     * into the same toast as a missing file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == albumRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                val extras = data?.extras
                var backgroundImagePath: String? = null
                var backgroundImageUri: Uri? = null
                val paths = if (data != null && extras != null) {
                    extras.getStringArrayList("album_result")
                } else {
                    null
                }
                if (paths != null && paths[0] != null) {
                    backgroundImagePath = paths[0].toString()
                }
                if (paths?.get(0) != null) {
                    backgroundImageUri = paths[0]?.toUri()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    backgroundImagePath = UriUtils2.getRealPathFromUri(this, backgroundImageUri!!)
                }
                // Decoding runs on a worker thread, and the background is set back on the main
                // looper, where the loading indicator is also dismissed.
                if (File(backgroundImagePath!!).exists()) {
                    LoadingDialogManager.showLoading(this)
                    TaskExecutor.getInstance().execute {
                        val backgroundBitmap = BitmapFactory.decodeFile(backgroundImagePath!!)
                        Handler(Looper.getMainLooper()).post {
                            stickerView.setBackground(BitmapDrawable(resources, backgroundBitmap))
                            LoadingDialogManager.dismissLoading()
                        }
                    }
                } else {
                    showToastText(getString(R.string.select_file_toast))
                }
            } catch (e: Exception) {
                showToastText(getString(R.string.select_file_toast))
            }
        }
    }

    override fun onBackPressed() {
        showBackConfirm()
    }

    /**
     * Returns early unless DeviceUtil.isIntervalElapsed() is true, so taps inside its interval are
     * ignored.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        when (view.id) {
            LannovoR.id.tv_right -> {
                if (portraitMode) {
                    SensorsEvents.trackTaskWithName("编辑页完成", "人像抠图-完成", -1.0f, HdTaskResult.Success)
                } else {
                    SensorsEvents.trackTaskWithName("编辑页完成", "物品抠图-完成", -1.0f, HdTaskResult.Success)
                }
                // The progress state is reset before startProgressTimer so the first tick shows 0
                // and the handler sees the dialog running.
                progress = 0
                progressView!!.setRunning(true)
                cancelled = false
                progressView!!.updateProgress(0, 100)
                progressView!!.setProgressMax(100)
                progressView!!.setMessage(getString(R.string.cutout_exporting))
                startProgressTimer()
                TaskExecutor.getInstance().execute {
                    // Example: with stickerView at 1080×1400 and iv_reproduction 1080×1080 at
                    // (0,160), the crop is 1080×1080. scaleW is 1.0 and scaleH is about 1.296, so
                    // the saved PNG is 1080×1400. The two axes are scaled independently.
                    val tmpBitmap = stickerView.createBitmap()
                    val finalBitmap = Bitmap.createBitmap(
                        tmpBitmap,
                        iv_reproduction.getX().toInt(),
                        iv_reproduction.getY().toInt(),
                        iv_reproduction.getWidth(),
                        iv_reproduction.getHeight(),
                    )
                    val viewSizeW = stickerView.getWidth()
                    val viewSizeH = stickerView.getHeight()
                    val scaleW: Float = viewSizeW.toFloat() / finalBitmap.getWidth()
                    val scaleH: Float = viewSizeH.toFloat() / finalBitmap.getHeight()
                    val matrix = Matrix()
                    matrix.postScale(scaleW, scaleH)
                    val scaledBitmap = Bitmap.createBitmap(
                        finalBitmap,
                        0,
                        0,
                        finalBitmap.width,
                        finalBitmap.height,
                        matrix,
                        true
                    )
                    val savePathName = LanSongFileUtil.createFileInBox("png")
                    FileUtil.saveBitmap(scaledBitmap, savePathName)

                    // All three bitmaps are recycled once the PNG is on disk; only savePathName is
                    // used after this.
                    tmpBitmap.recycle()
                    finalBitmap.recycle()
                    scaledBitmap.recycle()

                    // Posting to the main looper makes the runOnUiThread block run immediately, so
                    // the dialog shows 100 before the cancelled check.
                    Handler(Looper.getMainLooper()).post {
                        runOnUiThread {
                            progress = 100
                            timer.cancel()
                            progressView!!.updateProgress(100, 100)
                        }
                        // A cancelled export leaves the saved file in place but opens nothing.
                        if (!cancelled) {
                            progressView!!.setRunning(false)
                            val intent = Intent(this, EditImageSucceedActivity::class.java)
                            intent.putExtra("imagePath", savePathName)
                            if (portraitMode) {
                                intent.putExtra("functionType", FunctionType.Portrait_Cutout)
                            } else {
                                intent.putExtra("functionType", FunctionType.Smart_Cutout)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }

            R.id.iv_left -> {
                showBackConfirm()
            }
        }
    }

    /**
     * Releases the sticker view's resources when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stickerView.release()
    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }

    /**
     * The left button finishes the activity; the right button only closes the dialog.
     */
    private fun showBackConfirm() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.show(this,
            getString(R.string.edit_back_title),
            getString(DalrivioR.string.sure),
            getString(DalrivioR.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {}
            })
    }

    /**
     * Example: with stickerView 1080 wide, sticker points 0 and 2 at 200 and 800, and an arrow 60
     * wide, x = (1080 − 600) / 2 − 30 = 210 and the popup is 660 wide. If point 5 is 900 and the
     * view is 1400 high, y = −450, which lifts the popup from below the view up to the sticker.
     * The arrow bitmap is decoded only for its width, then recycled.
     */
    private fun showGuidePopup() {
        val arrow = BitmapFactory.decodeResource(resources, R.mipmap.guide_arrow)
        val bounds = stickerView.getStickerPoints(stickerView.topSticker)
        val x = (stickerView.width - (bounds[2] - bounds[0])) / 2 - arrow.width / 2
        val y = bounds[5] - stickerView.height + 50
        val view = LayoutInflater.from(this).inflate(R.layout.popup_guide_cutout, null)
        val rectWidth = bounds[2] - bounds[0] + arrow.width
        arrow.recycle()
        PopupWindow(view, rectWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            contentView.measure(MeasureSpecUtils.toMeasureSpec(width),
                MeasureSpecUtils.toMeasureSpec(height))
            isOutsideTouchable = true
            isFocusable = true
            setOnDismissListener {
                firstGuide = false
            }
            PopupWindowCompat.showAsDropDown(this, stickerView, x.toInt(), y.toInt(), Gravity.START)
        }
    }

    /**
     * The suffix from the last dot is compared case-sensitively, so "a.JPG" and a path without a
     * dot both return false.
     */
    fun isSupportedImageFormat(): Boolean {
        val lastPointIndex = srcImagePath.lastIndexOf(".")
        if (lastPointIndex < 0) {
            return false
        }
        val fileFormat = srcImagePath.substring(lastPointIndex)
        return when (fileFormat) {
            ".jpg", ".jpeg", ".png", ".bmp", ".webp" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The first size entry must be below 2000 and the second at most 2000. For example, 2000×1500
     * gives false and 1999×2000 gives true.
     */
    fun isSmallImage(strPath: String): Boolean {
        val imageSize = ImageUtils.getImageSize(strPath)
        return (imageSize[0] < 2000 && imageSize[1] <= 2000)
    }
}
