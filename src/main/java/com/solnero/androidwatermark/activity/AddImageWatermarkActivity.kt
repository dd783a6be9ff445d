/*
 * Lets the user place text and image stickers over a picture, optionally cover it with a
 * full-screen text watermark, and export the result as a PNG at the picture's own resolution.
 * After first layout, adjustLayoutSize fits the picture, the overlay ImageView and the StickerView
 * into one box that keeps the picture's aspect ratio, and records the shrink factor in scale. The
 * title bar's right button starts a timer-driven progress bar on the main thread and runs
 * exportWatermarkedImage on a TaskExecutor thread. That method captures the StickerView, crops and
 * rescales the capture, saves it, and posts onExportFinished back to the main thread. The progress
 * counter, timer and cancelled flag are shared between these paths.
 */
package com.solnero.androidwatermark.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Layout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat

import com.bravotra.watermark.view.ExportProgressDialog
import com.solnero.androidwatermark.EditImageSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.ToolkitGroups
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.base.Preference
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.ConfirmDialog.ConfirmListener
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.MeasureSpecUtils
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.util.WatermarkDialogs
import com.solnero.androidwatermark.util.WatermarkDialogs.OnWatermarkDialogListener
import com.solnero.androidwatermark.util.WatermarkDialogs.WatermarkDialogData
import com.solnero.androidwatermark.util.WatermarkUtil
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.sticker.BitmapSticker
import com.solnero.androidwatermark.view.sticker.DeleteIcon
import com.solnero.androidwatermark.view.sticker.DeleteIconEvent
import com.solnero.androidwatermark.view.sticker.Sticker
import com.solnero.androidwatermark.view.sticker.StickerIcon
import com.solnero.androidwatermark.view.sticker.StickerView
import com.solnero.androidwatermark.view.sticker.TextSticker
import com.solnero.commonalitylibrary.LoadingDialogManager
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.solnero.sensors.bean.HdTaskResult
import com.lansosdk.videoeditor.LanSongFileUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.FutureTask

class AddImageWatermarkActivity : BaseActivity() {
    /**
     * Set to this in initView and only used to cast back to the activity when asking for storage
     * permission.
     */
    private lateinit var mcontxt: Context
    /**
     * Must name a decodable image, because the sourceBitmap!! reads in adjustLayoutSize and
     * exportWatermarkedImage depend on the bitmap decoded from it.
     */
    private var imagePath: String = ""
    /**
     * Decoded at full resolution in initView and recycled in onDestroy. Its width and height set
     * both the preview box and the export size.
     */
    private var sourceBitmap: Bitmap? = null
    private var scale = 0f // 图片尺寸/贴纸视图尺寸 的缩放比例
    /**
     * Passed to the album picker and matched again in onActivityResult.
     */
    private val albumRequestCode = 100
    override fun isDarkStatusBar() = true

    override fun getLayoutId(): Int {
        return R.layout.activity_add_image_watermark
    }

    /**
     * Decodes the source picture and sets up the sticker icons before any sizing happens. The
     * sizing is posted to the StickerView so it runs once that view is attached and has a width
     * and height to divide by.
     */
    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("添加水印编辑页")
        mcontxt = this
        imagePath = intent.getStringExtra("imagePath") ?: ""
        val sourceUri = intent.getParcelableExtra<Uri>("imageUri")!!
        sourceBitmap = BitmapFactory.decodeFile(imagePath)
        initStickers()
        findViewById<StickerView>(R.id.stickerView).post(Runnable {
            adjustLayoutSize()
            findViewById<ImageView>(R.id.iv_reproduction).setImageBitmap(sourceBitmap)
        })
        // Both title bar buttons route through onClickViewItem, and the help icon is hidden.
        val titleBarView = findViewById<TitleBarView>(R.id.titleBarView)
        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(
                it
            )
        }
        // Checking the box opens the text dialog with empty text and a fixed grey colour. Confirm
        // builds a watermark bitmap sized to the overlay ImageView and shows it. Dismissing
        // without confirming unchecks the box, which re-enters this listener with false and hides
        // the overlay.
        findViewById<CheckBox>(R.id.cb_full_screen_watermark)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    WatermarkDialogs.showWatermarkTextDialog(
                        this,
                        WatermarkDialogs.WatermarkDialogData(
                            "",
                            Color.parseColor("#717176"),
                            null,
                            null
                        ),
                        true,
                        object : OnWatermarkDialogListener {
                            override fun onConfirm(data: WatermarkDialogs.WatermarkDialogData) {
                                watermarkBitmap = WatermarkUtil.createFullScreenWatermark(
                                    this@AddImageWatermarkActivity,
                                    findViewById<ImageView>(R.id.iv_full_screen_watermark)
                                        .width,
                                    findViewById<ImageView>(R.id.iv_full_screen_watermark)
                                        .height,
                                    data
                                )
                                findViewById<ImageView>(R.id.iv_full_screen_watermark).visibility =
                                    View.VISIBLE
                                findViewById<ImageView>(R.id.iv_full_screen_watermark)
                                    .setImageBitmap(watermarkBitmap)
                                // The tag is read back in onClickViewItem to pre-fill the dialog
                                // when the overlay is tapped.
                                findViewById<ImageView>(R.id.iv_full_screen_watermark).tag = data
                            }

                            override fun close() {
                                findViewById<CheckBox>(R.id.cb_full_screen_watermark).setChecked(
                                    false
                                )
                            }
                        })
                } else {
                    // INVISIBLE, not GONE, keeps the overlay's laid-out width and height, which
                    // createFullScreenWatermark reads on the next check.
                    findViewById<ImageView>(R.id.iv_full_screen_watermark).visibility =
                        View.INVISIBLE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
            })
        // Posted so the checkbox has its measured size when showGuidePopup computes offsets from
        // it.
        findViewById<CheckBox>(R.id.cb_full_screen_watermark).post(Runnable {
            if (firstGuide) {
                showGuidePopup()
            }
        })
        // Cancel only hides the dialog and sets cancelled. The export thread keeps running, and
        // onExportFinished checks the flag to skip opening the result screen.
        progressDialog = ExportProgressDialog(this)
        progressDialog!!.setOnCancel(Runnable {
            cancelled = true
            progressDialog!!.setShown(false)
        })
    }

    /**
     * Handles the album pick by taking the first entry of the "album_result" string list. From
     * Android 11 (R) that entry is parsed as a URI and resolved to a path through UriUtils2; on
     * older versions it is used as a path directly. A null or empty list, a null path or any
     * thrown exception all end in the same toast as a missing file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == albumRequestCode) && resultCode == RESULT_OK) {
            var uri: Uri? = null
            try {
                val list = data?.extras?.getStringArrayList("album_result")
                var filePath: String? = list?.get(0)?.toString()
                if (list != null) {
                    uri = list[0]?.let { Uri.parse(it) }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    filePath = UriUtils2.getFilePathFromUri(this@AddImageWatermarkActivity, uri!!)
                }
                if (File(filePath!!).exists()) {
                    LoadingDialogManager.showLoading(this@AddImageWatermarkActivity)
                    // Copied into a val so the background lambda captures a non-null String.
                    val finalFilePath: String = filePath
                    TaskExecutor.getInstance()
                        .execute(Runnable { loadStickerBitmap(finalFilePath) })
                } else {
                    showToastText(getString(R.string.select_file_toast))
                }
            } catch (e: Exception) {
                showToastText(getString(R.string.select_file_toast))
            }
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog. Only the left button finishes
     * the activity; onRight does nothing here.
     */
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.showConfirmDialog(
            this, getString(R.string.edit_back_title),
            getString(com.dalrivio.lite.R.string.sure),
            getString(com.dalrivio.lite.R.string.cancel),
            object : ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {}
            })
    }

    /**
     * Single click dispatcher for this screen. It returns without acting whenever
     * DeviceUtil.isIntervalElapsed() reports false.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }

        val viewId = view.id
        // Tapping the visible overlay reopens the text dialog pre-filled from the tag set on
        // confirm; a tag that is not WatermarkDialogData passes null. Closing from here leaves the
        // checkbox unchanged.
        if (viewId == R.id.iv_full_screen_watermark) {
            if (findViewById<ImageView>(R.id.iv_full_screen_watermark).visibility == View.VISIBLE) {
                WatermarkDialogs.showWatermarkTextDialog(
                    this,
                    findViewById<ImageView>(R.id.iv_full_screen_watermark).tag as? WatermarkDialogData,
                    true,
                    object : OnWatermarkDialogListener {
                        override fun onConfirm(data: WatermarkDialogs.WatermarkDialogData) {
                            watermarkBitmap = WatermarkUtil.createFullScreenWatermark(
                                this@AddImageWatermarkActivity,
                                findViewById<ImageView>(R.id.iv_full_screen_watermark).width,
                                findViewById<ImageView>(R.id.iv_full_screen_watermark).height,
                                data
                            )
                            findViewById<ImageView>(R.id.iv_full_screen_watermark)
                                .setImageBitmap(watermarkBitmap)
                            findViewById<ImageView>(R.id.iv_full_screen_watermark).tag = data
                        }

                        override fun close() {}
                    })
            }
        } else if (viewId == R.id.iv_back) {
            onBackPressed()
        } else if (viewId == R.id.tv_right) {
            // Export needs at least one sticker or the full-screen checkbox on.
            if (findViewById<StickerView>(R.id.stickerView).stickerCount == 0 && !(findViewById<CheckBox>(
                    R.id.cb_full_screen_watermark
                ).isChecked)
            ) {
                showToastText(getString(R.string.please_add_watermark))
                return
            }
            SensorsEvents.trackTaskWithName(
                "编辑页完成",
                "图片加水印-完成",
                -1f,
                HdTaskResult.Success
            )
            // progress and cancelled are reset before the timer starts, so values from a previous
            // export do not carry into this one.
            progress = 0
            progressDialog!!.setShown(true)
            cancelled = false
            progressDialog!!.setProgress(0, 100)
            progressDialog!!.setMax(100)
            progressDialog!!.setMessage(getString(R.string.exporting))
            startProgressTimer()
            TaskExecutor.getInstance().execute(Runnable { exportWatermarkedImage() })
        } else if (viewId == R.id.tv_add_text) {
            // Adds a new text sticker. A missing background or shadow colour becomes 0, which as
            // an ARGB int is fully transparent. setWatermarkData keeps the dialog data on the
            // sticker, and onStickerClicked reads it back to pre-fill later edits.
            WatermarkDialogs.showWatermarkTextDialog(this, null, false, object : OnWatermarkDialogListener {
                override fun onConfirm(data: WatermarkDialogs.WatermarkDialogData) {
                    val textSticker = TextSticker(this@AddImageWatermarkActivity)
                    textSticker.setBackgroundColor((if (data.backgroundColor != null) data.backgroundColor!!.toInt() else 0))
                    textSticker.setText(data.text)
                    textSticker.setTextColor(data.textColor)
                    textSticker.setShadow(
                        1f, 5f, 5f,
                        (if (data.shadowColor != null) data.shadowColor!!.toInt() else 0)
                    )
                    textSticker.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    textSticker.rebuild()
                    textSticker.setWatermarkData(data)
                    findViewById<StickerView>(R.id.stickerView).addSticker(textSticker)
                    // Confirm and close both call setSelectedLocked(false, null), the same reset
                    // every sticker panel and dialog uses when it finishes.
                    findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
                }

                override fun close() {
                    findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
                }
            })
        } else if (viewId == R.id.tv_add_image) {
            // Once storage permission is granted, the picker setup runs and the album opens with
            // albumRequestCode. The chosen file comes back through onActivityResult.
            ToolkitGroups.requestStoragePermissionWithExplain(mcontxt as AddImageWatermarkActivity) {
                SdkConfigHelper.initSdk { MediaPickerLauncher.openAlbumFromActivity(this@AddImageWatermarkActivity, albumRequestCode, 2) }
            }
        } else if (viewId == R.id.tv_add_screen) {
            WatermarkDialogs.showDrawingDialog(this, findViewById<StickerView>(R.id.stickerView))
        }
    }

    /**
     * Frees the decoded source, the latest full-screen watermark bitmap and the StickerView's
     * resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        sourceBitmap?.recycle()
        watermarkBitmap?.recycle()
        findViewById<StickerView>(R.id.stickerView).release()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Displayed export progress, 0 to 100. It is advanced only by progressHandler on the main
     * thread and forced to 100 by finishProgress.
     */
    private var progress = 0
    private lateinit var timer: Timer
    /**
     * A new Timer is created for each export. Its thread fires immediately and then every 100 ms,
     * but it only posts a message, so progress is read and changed on the main thread.
     */
    fun startProgressTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                progressHandler.sendEmptyMessage(progressMessage)
            }
        }, 0, 100)
    }

    private val progressMessage = 100

    /**
     * Created during activity construction, so it handles messages on the main looper. On each
     * tick it shows the current value, then adds 10 below 80 and 1 from 80 on. That shows 0, 10,
     * …, 80 over the first nine ticks, then 81 to 99 one per tick. 99 is shown on the 28th tick
     * (about 2.7 s), where the timer is cancelled. If the dialog has been hidden, the timer stops
     * and progress returns to 0.
     */
    private val progressHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == progressMessage) {
                if (progressDialog!!.isShowing()) {
                    progressDialog!!.setProgress(progress, 100)
                    if (progress >= 99) {
                        timer.cancel()
                    }
                    progress = if (progress >= 80) {
                        progress + 1
                    } else {
                        progress + 10
                    }
                } else {
                    timer.cancel()
                    progress = 0
                }
            }
        }
    }
    /**
     * Created in initView; every !! on it below relies on that.
     */
    private var progressDialog: ExportProgressDialog? = null
    /**
     * Set by the dialog's cancel action, and cleared when an export starts and in
     * onExportFinished.
     */
    private var cancelled = false
    /**
     * Latest full-screen watermark shown in the overlay. It is replaced on each confirm and
     * recycled in onDestroy.
     */
    private var watermarkBitmap: Bitmap? = null

    /**
     * Opens the bottom opacity panel for an image sticker and hides the title bar. The seek bar
     * works in percent while sticker alpha runs from 0 to 255, so 2.55 converts both ways. For
     * example, alpha 200 shows as 78 (200 / 2.55 = 78.4, truncated), and 78 maps back to 198.
     */
    private fun showTransparencyPanel(sticker: BitmapSticker) {
        findViewById<LinearLayout>(R.id.ll_transparent).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.ll_transparent).animation =
            AnimationUtils.loadAnimation(this, R.anim.bottom_in)
        findViewById<TitleBarView>(R.id.titleBarView).setHide()
        // This listener only reports the click, but it makes the panel clickable, so taps on it
        // are consumed instead of reaching the views behind it.
        findViewById<LinearLayout>(R.id.ll_transparent).setOnClickListener(View.OnClickListener { v ->
            SensorsDataAutoTrackHelper.trackViewOnClick(
                v
            )
        })

        val oldAlpha: Int = sticker.getAlpha()
        // Progress is set before the new listener is attached, so opening the panel does not write
        // a truncated alpha back to the sticker.
        findViewById<SeekBar>(R.id.seek_setting).progress =
            (oldAlpha / 2.55).toInt()
        findViewById<TextView>(R.id.tv_transparency).text = String.format(
            "%s%d%s",
            getString(R.string.transparency),
            (findViewById<SeekBar>(R.id.seek_setting)).progress,
            "%"
        )
        // Close puts back the alpha captured when the panel opened, which discards any slider
        // changes. OK keeps the slider's value. Both detach the seek bar listener; otherwise the
        // progress reset on the next opening would change this sticker's alpha.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v ->
            sticker.setAlpha(oldAlpha) //恢复透明度
            findViewById<StickerView>(R.id.stickerView).refreshSticker(sticker)
            findViewById<LinearLayout>(R.id.ll_transparent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_transparent).animation =
                AnimationUtils.loadAnimation(this, R.anim.bottom_out)
            findViewById<TitleBarView>(R.id.titleBarView).setShow()
            findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
            findViewById<SeekBar>(R.id.seek_setting).setOnSeekBarChangeListener(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener { v ->
            findViewById<LinearLayout>(R.id.ll_transparent).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.ll_transparent).animation =
                AnimationUtils.loadAnimation(this, R.anim.bottom_out)
            findViewById<TitleBarView>(R.id.titleBarView).setShow()
            findViewById<StickerView>(R.id.stickerView).setSelectedLocked(false, null)
            findViewById<SeekBar>(R.id.seek_setting).setOnSeekBarChangeListener(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Fires on every change, programmatic ones included, updating the label and the sticker's
        // alpha live.
        findViewById<SeekBar>(R.id.seek_setting)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    findViewById<TextView>(R.id.tv_transparency).text = String.format(
                        "%s%d%s",
                        getString(R.string.transparency),
                        seekBar!!.progress,
                        "%"
                    )
                    sticker.setAlpha((seekBar.progress * 2.55).toInt()) //调整透明度
                    findViewById<StickerView>(R.id.stickerView).refreshSticker(sticker)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                @SensorsDataInstrumented
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
                }
            })
    }

    /**
     * Backed by the Preference delegate under "firstGuideAddImage", defaulting to true. initView
     * shows the guide only while it is true, and dismissing the popup sets it to false.
     */
    private var firstGuide by Preference<Boolean>("firstGuideAddImage", true)

    /**
     * The content is measured first because a WRAP_CONTENT popup has no size before it is shown,
     * and the offsets need that size. Measured from below the anchor, offsetX moves the popup left
     * by (popup width − checkbox width) so the right edges line up. offsetY lifts it by popup
     * height + checkbox height so it sits just above the box. For example, a 300×120 popup over a
     * 100×40 checkbox gives (−200, −160).
     */
    private fun showGuidePopup() {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.popup_guide_full_screen_image, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.getContentView().measure(
            MeasureSpecUtils.toMeasureSpec(popupWindow.getWidth()),
            MeasureSpecUtils.toMeasureSpec(popupWindow.getHeight())
        )
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setOnDismissListener { firstGuide = false }
        val offsetX =
            -(popupWindow.getContentView().measuredWidth - findViewById<CheckBox>(R.id.cb_full_screen_watermark).width)
        val offsetY =
            -(popupWindow.getContentView().measuredHeight + findViewById<CheckBox>(R.id.cb_full_screen_watermark).height)
        PopupWindowCompat.showAsDropDown(
            popupWindow,
            findViewById<CheckBox>(R.id.cb_full_screen_watermark),
            offsetX,
            offsetY,
            Gravity.START
        )
    }

    /**
     * Fits the picture inside the StickerView's current size while keeping its aspect ratio; the
     * larger ratio wins so both sides fit. For example, a 4000×3000 picture in a 1000×1000 view
     * gives scaleW 4 and scaleH 3, so scale is 4 and the box is 1000×750. The picture and the
     * overlay receive the same centred params instance, and the StickerView gets the same width
     * and height.
     */
    private fun adjustLayoutSize() {
        val videoWidth = sourceBitmap!!.width
        val videoHeight = sourceBitmap!!.height
        val scaleW = videoWidth / findViewById<StickerView>(R.id.stickerView).width.toFloat()
        val scaleH = videoHeight / findViewById<StickerView>(R.id.stickerView).height.toFloat()
        scale = Math.max(scaleW, scaleH)
        val width = (videoWidth / scale).toInt()
        val height = (videoHeight / scale).toInt()
        val params = findViewById<ImageView>(R.id.iv_reproduction).layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = height
        params.gravity = Gravity.CENTER
        findViewById<ImageView>(R.id.iv_reproduction).layoutParams = params
        findViewById<ImageView>(R.id.iv_full_screen_watermark).layoutParams = params
        val layoutParams = findViewById<StickerView>(R.id.stickerView).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        findViewById<StickerView>(R.id.stickerView).layoutParams = layoutParams
    }

    /**
     * Builds four icons, each from a drawable and a position index as passed to StickerIcon. Index
     * 0 gets DeleteIconEvent, while indexes 3, 1 and 2 all get DeleteIcon, whatever their variable
     * names.
     */
    private fun initStickers() {
        val deleteIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), 0)
        deleteIcon.iconEvent = (DeleteIconEvent())
        val flipIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.be_stroked), 3
        )
        flipIcon.iconEvent= DeleteIcon()
        val rotateIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_clear_black_24dp),
            1
        )
        rotateIcon.iconEvent=(DeleteIcon())
        val zoomIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_clear_black_24dp),
            2
        )
        zoomIcon.iconEvent=(DeleteIcon())
        findViewById<StickerView>(R.id.stickerView).icons =
            listOf(deleteIcon, flipIcon, rotateIcon, zoomIcon) //设置贴图集合视图中按钮的图标，这里放到四个角上
        findViewById<StickerView>(R.id.stickerView).setLocked(false) //设置为非锁死模式
        findViewById<StickerView>(R.id.stickerView).setConstrained(true) //设置边界限制

        findViewById<StickerView>(R.id.stickerView).onStickerOperationListener =
            object : StickerView.StickerListener {
                // Ignored while the whole view is locked. Otherwise the clicked sticker is held
                // selected until its panel or dialog ends with setSelectedLocked(false, null).
                // Image stickers open the opacity panel. Text stickers reopen the text dialog with
                // their stored data, and StickerWatermarkListener applies the result.
                override fun onStickerClicked(sticker: Sticker) {
                    if (!findViewById<StickerView>(R.id.stickerView).isLocked) {
                        findViewById<StickerView>(R.id.stickerView).setSelectedLocked(true, sticker)
                        if (sticker is BitmapSticker) {
                            showTransparencyPanel(sticker)
                        } else if (sticker is TextSticker) {
                            val data = sticker.getWatermarkData()
                            WatermarkDialogs.showWatermarkTextDialog(
                                this@AddImageWatermarkActivity, data as? WatermarkDialogData, false,
                                StickerWatermarkListener(sticker, this@AddImageWatermarkActivity))
                        }
                    }
                }

                override fun onStickerAdded(sticker: Sticker) {
                }

                override fun onStickerDeleted(sticker: Sticker) {
                }

                override fun onStickerDragStarted(sticker: Sticker) {
                }

                override fun onStickerDragEnded(sticker: Sticker) {
                }

                override fun onStickerZoomed(sticker: Sticker) {
                }

                override fun onStickerDoubleTapped(sticker: Sticker) {
                }

                override fun onStickerFlipped(sticker: Sticker) {
                }
            }
    }


    /**
     * Runs on a TaskExecutor thread. createBitmap works on a view, so it is wrapped in a
     * FutureTask run on the UI thread, and get() blocks here until the capture is ready. The
     * capture is cropped to iv_reproduction's bounds, then scaled per axis by source size over
     * crop size. A 1000×750 crop of a 4000×3000 picture is scaled by 4 on each axis.
     */
    private fun exportWatermarkedImage() {
        val componentBitmap = FutureTask { findViewById<StickerView>(R.id.stickerView).createBitmap() }
            .also { runOnUiThread(it) }.get()
        val svContainer = findViewById<ImageView>(R.id.iv_reproduction)
        // x and y are the ImageView's offset inside its parent, so the crop assumes the captured
        // bitmap shares that origin.
        val componentBitmap1: Bitmap = Bitmap.createBitmap(
            componentBitmap,
            svContainer.x.toInt(),
            svContainer.y.toInt(),
            svContainer.width,
            svContainer.height
        )
        val videoWidth = sourceBitmap!!.width
        val videoHeight = sourceBitmap!!.height
        val needScaleW = videoWidth.toFloat() / componentBitmap1.width
        val needScaleH = videoHeight.toFloat() / componentBitmap1.height
        val mtx = Matrix()
        mtx.postScale(needScaleW, needScaleH)
        val newBitmap = Bitmap.createBitmap(
            componentBitmap1,
            0,
            0,
            componentBitmap1.width,
            componentBitmap1.height,
            mtx,
            true
        )
        // The full-size result is written as PNG before the three intermediate bitmaps are
        // recycled, and the saved path is then posted to the main thread.
        val savePath = LanSongFileUtil.createFileInBox("png")
        FileUtil.saveBitmap(newBitmap, savePath)
        componentBitmap.recycle()
        componentBitmap1.recycle()
        newBitmap.recycle()
        Handler(Looper.getMainLooper()).post(Runnable { onExportFinished(savePath) })
    }


    /**
     * Runs on the main thread. It jumps the bar to 100 and stops the timer, then opens the result
     * screen with the saved path unless cancel was pressed meanwhile; the saved file is kept
     * either way. Finally it hides and resets the dialog and clears cancelled for the next export.
     */
    private fun onExportFinished(savePath: String) {
        runOnUiThread { finishProgress() }
        if (!cancelled) {
            val editSucceedIntent =
                Intent(this, EditImageSucceedActivity::class.java)
            editSucceedIntent.putExtra(
                "imagePath",
                savePath
            )
            editSucceedIntent.putExtra("functionType", FunctionType.ADD_IMAGE_WATERMARK)
            startActivity(editSucceedIntent)
        }
        progressDialog!!.setShown(false)
        progressDialog!!.setProgress(0, 100)
        cancelled = false
    }

    /**
     * timer is lateinit, so this depends on startProgressTimer having run, which the export button
     * does before starting the export.
     */
    private fun finishProgress() {
        progress = 100
        timer.cancel()
        progressDialog!!.setProgress(100, 100)
    }

    /**
     * Decodes the picked file at full size on the worker thread and hands the result to the main
     * thread. A null result from an undecodable file dismisses the loading dialog and shows the
     * file toast.
     */
    private fun loadStickerBitmap(path: String) {
        val bitmap = BitmapFactory.decodeFile(path)
        Handler(Looper.getMainLooper()).post(Runnable {
            if (bitmap != null) {
                onStickerBitmapLoaded(bitmap)
            } else {
                LoadingDialogManager.dismissLoading()
                showToastText(getString(R.string.select_file_toast))
            }
        })
    }

    /**
     * Adds the bitmap as a new sticker, then dismisses the loading dialog shown in
     * onActivityResult.
     */
    private fun onStickerBitmapLoaded(bitmap: Bitmap) {
        val bitmapSticker = BitmapSticker(this, bitmap)
        findViewById<StickerView>(R.id.stickerView).addSticker(bitmapSticker)
        LoadingDialogManager.dismissLoading()
    }
}
