/*
 * Lets the user change a video's canvas ratio and background, then export the result. A
 * VirtualVideoView plays the source that onLoad builds. The ratio panel resizes the
 * rl_vedio_canvas frame in the preview, and the background panel paints that frame with a color or
 * a picked photo. Export gives videoPath to a DrawPadVideoExecute sized canvasWidth by
 * canvasHeight and, on a TaskExecutor thread, adds a color or photo bitmap layer under the video.
 * The export dialog, the progress listener and the error listener share exportCancelled, which
 * stops drawing and keeps EditVideoSucceedActivity from opening.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import com.bravotra.watermark.view.ExportProgressDialog
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.ToolkitGroups
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.LogUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.UriUtils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.dalrivio.MediaPickerLauncher
import com.solnero.androidwatermark.dalrivio.SdkConfigHelper
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.lansosdk.box.VideoLayer
import com.lansosdk.videoeditor.DrawPadVideoExecute
import com.lansosdk.videoeditor.LanSongFileUtil
import com.alvaza.PlayerControl
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidStateException
import com.alvaza.models.MediaObject
import com.dalrivio.publik.utils.DateTimeUtils
import com.dalrivio.publik.utils.Utils
import kotlinx.android.synthetic.main.ac_video_canvas.*

class VideoCanvasActivity : BaseActivity() {

    // Measured size of the video_container view, captured in onPlayerPrepared; the ratio handler
    // scales the new canvas so it covers at least this area.
    private var videoContainerWidth = 0
    private var videoContainerHeight = 0

    // Size of rl_vedio_canvas captured in onPlayerPrepared before its layout params are set to the
    // video's pixel size; it caps how large the resized preview frame may grow.
    private var canvasViewWidth = 0
    private var canvasViewHeight = 0
    // Set from the draw pad only after startDrawPad succeeds.
    private var mainVideoLayer: VideoLayer? = null

    /**
     * lansongSDK 实例对象
     */
    private var drawPadExecute: DrawPadVideoExecute? = null


    // Layout height of rl_vedio_canvas, recorded the first time the ratio panel opens; 0 means it
    // has not been recorded yet.
    private var originalCanvasHeight = 0



    // Created in initView; the export code and the draw pad listeners use it with !!, so it must
    // exist before any export starts.
    private var progressDialog: ExportProgressDialog? = null

    /**
     * 取消导出
     */
    private var exportCancelled = false

    /**
     * 底板图片
     */
    private var canvasBitmap: Bitmap? = null

    // Request code passed to the album picker; onActivityResult branches on resultCode only, not
    // on this value.
    private val albumRequestCode = 100

    // Output size of the draw pad; onLoad and the ratio buttons overwrite these defaults.
    private var canvasWidth = 540
    private var canvasHeight = 960
    // Created once when the activity is constructed, so every export from this screen writes to
    // the same file.
    private val outputPath = LanSongFileUtil.createMp4FileInBox()

    private var videoPath: String = ""

    private val bitmaps = ArrayList<Bitmap>()


    private var autoRepeat = true


    override fun getLayoutId(): Int {
        return R.layout.ac_video_canvas
    }

    // The playback listener is attached before onLoad builds the scene, so it is in place when the
    // player reports it is prepared.
    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("调整画布编辑页")

        // A missing extra becomes an empty path, which is still passed to MediaObject and the
        // progress bar.
        videoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")

        val containerView = findViewById<VirtualVideoView>(R.id.video_container)
        containerView.setAutoRepeat(autoRepeat)
        containerView.setOnPlaybackListener(playerListener)
        onLoad()
        iv_video_play_canvas.setOnClickListener {
            // Taps that arrive before DeviceUtil's interval has elapsed are dropped, so a double
            // tap does not start playback and then pause it at once.
            if (!DeviceUtil.instance.isIntervalElapsed()) {
                return@setOnClickListener
            }
            if (video_container.isPlaying) {
                pauseVideo()
            } else {
                playVideo()
            }
        }
        colorSelectorView.setColourless(true)
        colorSelectorView.setTransparentSelected(true)
        setupProgressBar()
        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener {
            onCanvasClick(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onCanvasClick(it)
        }

        // The cancel button only hides the dialog and sets exportCancelled. The progress listener
        // then finds the dialog hidden and stops the draw pad, and the completion listener skips
        // the result screen.
        progressDialog = ExportProgressDialog(this)
        progressDialog!!.setOnCancelExportListener {
            SensorsEvents.trackClickEvent(
                "取消导出", "取消", "画布调整"
            )
            exportCancelled = true
            progressDialog!!.setShowing(false)
        }
    }



    // Handles the album picker result. Any RESULT_OK counts as a picked image, and only the first
    // entry of album_result is used. On Android 11 and later the string is parsed as a Uri and
    // resolved to a file path through UriUtils; on older versions it is used as a path directly.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                val listStr = data?.extras?.getStringArrayList("album_result")
                var imgUrl = listStr?.get(0)?.toString()
                val uri = listStr?.get(0)?.let { Uri.parse(it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    imgUrl = UriUtils.getPathFromUri(this, uri!!)
                }
                // Only a path that MediaUtil accepts as an image becomes canvasBitmap. That bitmap
                // is both the preview background and the layer the photo export adds.
                if (MediaUtil.instance.isValidImage(imgUrl)) {
                    canvasBitmap = BitmapFactory.decodeFile(imgUrl!!)
                    rl_vedio_canvas.background = BitmapDrawable(resources, canvasBitmap)
                }
            }
        }
    }




    // Back asks for confirmation; the left button finishes the activity and the right one does
    // nothing here.
    override fun onBackPressed() {
        ConfirmDialog().showDialog(this,
            getString(R.string.edit_back_title),
            getString(com.dalrivio.lite.R.string.sure),
            getString(com.dalrivio.lite.R.string.cancel),
            object : ConfirmDialog.OnDialogClickListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                }
            })
    }


    // Shared click handler for the title bar and the ratio and background buttons; it applies the
    // same tap interval as the play button.
    fun onCanvasClick(view: View) {
        if (!DeviceUtil.instance.isIntervalElapsed()) {
            return
        }
        when (view.id) {
            R.id.iv_left -> {//返回
                onBackPressed()
            }

            // Starts an export. The dialog is reset to 0 of 100 and exportCancelled is cleared
            // before a new DrawPadVideoExecute is created for videoPath and outputPath.
            com.lannovo.uisdk.R.id.tv_right -> {//导出视频
                SensorsEvents.trackViewEvent(
                    "导出进度条",
                    "导出进度条",
                    "画布调整"
                )
                pauseVideo()//导出时，先暂停播放
                //视频导出
                progressDialog!!.setShowing(true)
                exportCancelled = false
                progressDialog!!.updateProgress(0, 100)
                progressDialog!!.setMaxProgress(100)
                progressDialog!!.setMessageText(getString(R.string.viedo_output_size))
                drawPadExecute = DrawPadVideoExecute(application, videoPath, outputPath)
                drawPadExecute!!.apply {
                    setDrawPadSize(
                        canvasWidth, canvasHeight
                    )//设置显示绘制板的宽高,DrawPad绘制的背景尺寸
                    setDrawPadCompletedListener { lsVideoEditor ->
                        //导出完成
                        progressDialog!!.setShowing(false)
                        progressDialog!!.updateProgress(0, 100)
                        // If the export was cancelled or failed, the flag is cleared for the next
                        // run and the result screen is not opened.
                        if (exportCancelled) {
                            exportCancelled = false
                            return@setDrawPadCompletedListener
                        }
                        startActivity(
                            Intent(
                                this@VideoCanvasActivity, EditVideoSucceedActivity::class.java
                            ).apply {
                                putExtra("functionType", FunctionType.CANVAS_EDIT)
                                putExtra("videoPath", this@VideoCanvasActivity.outputPath)
                            })
                    }
                    setDrawPadProgressListener { editor, currentTimeUs -> //导出的进度回调
                        if (progressDialog!!.isShowing()) {
                            progressDialog!!.updateProgress(
                                drawPadExecute!!.convertToPercent(currentTimeUs), 100
                            )
                        } else {
                            // A hidden dialog means the user cancelled, so drawing stops at the
                            // next progress callback.
                            drawPadExecute!!.stopDrawPad()
                        }
                    }
                    // Any error is handled like a cancel: the dialog closes, the flag is set
                    // and drawing stops.
                    setDrawPadErrorListener { editor, what ->
                        progressDialog!!.setShowing(false)
                        progressDialog!!.updateProgress(0, 100)
                        exportCancelled = true
                        drawPadExecute!!.stopDrawPad()
                    }
                }
                // Recording is paused before the pad starts so the background layer can be added
                // and moved before frames are recorded; resumeRecord runs once the layers are set.
                drawPadExecute!!.pauseRecord()
                // startDrawPad and the layer setup run off the main thread. When startDrawPad
                // returns false, no layer is added and recording stays paused.
                TaskExecutor.getInstance().execute {
                    if (drawPadExecute!!.startDrawPad()) {
                        mainVideoLayer = drawPadExecute!!.getMainVideoLayer()
                        // The background layer depends on which rg_canvas button is checked when
                        // the export starts; if neither matches, only the video is drawn.
                        when (rg_canvas.checkedRadioButtonId) {
                            com.dalrivio.lite.R.id.rb_photo -> {
                                // With no picked photo, canvasBitmap is null and no layer is
                                // added.
                                canvasBitmap?.let {
                                    val selectLayer = drawPadExecute!!.addBitmapLayer(it)
                                    // Position 0 moves the bitmap to the front of the layer order,
                                    // under the main video, and setScaledValue stretches it to the
                                    // full pad size.
                                    drawPadExecute!!.changeLayerPosition(selectLayer, 0)
                                    selectLayer.setScaledValue(
                                        selectLayer.padWidth,
                                        selectLayer.padHeight
                                    )
                                }
                            }
                            R.id.rb_theme -> {
                                // A solid bitmap of the current canvas size is filled with the
                                // selector's color at export time; it replaces any photo held in
                                // canvasBitmap.
                                canvasBitmap = Bitmap.createBitmap(
                                    canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888
                                )
                                canvasBitmap?.eraseColor(colorSelectorView.getSelectColor())
                                canvasBitmap?.let {
                                    val selectLayer = drawPadExecute!!.addBitmapLayer(it)
                                    drawPadExecute!!.changeLayerPosition(selectLayer, 0)
                                    selectLayer.setScaledValue(
                                        selectLayer.padWidth,
                                        selectLayer.padHeight
                                    )
                                }
                            }
                        }
                        drawPadExecute!!.resumeRecord()
                    }
                }
            }

            // Opens the ratio panel. The ratio, background and scroll controls stay disabled until
            // tv_close or iv_ok closes the panel.
            R.id.tv_proportion -> {//变比例
                if (originalCanvasHeight == 0){
                    originalCanvasHeight = rl_vedio_canvas.layoutParams.width
                    originalCanvasHeight = rl_vedio_canvas.layoutParams.height
                }
                tv_proportion.isEnabled = false
                tv_canvas.isEnabled = false
                myProgressHorizontalScrollView.setEnabled(false)

                // The checked ratio is saved so tv_close can restore it. Checking it again fires
                // the change listener, which recomputes the canvas for that ratio.
                val cuRrentProportion = rg_proportion.checkedRadioButtonId
                rl_proportion.visibility = View.VISIBLE
                rl_proportion.animation = AnimationUtils.loadAnimation(
                    this@VideoCanvasActivity, com.lannovo.uisdk.R.anim.slide_in_top
                )
                titleBarView.setHide()

                // The close and confirm listeners are set again each time the panel opens, so
                // tv_close uses the ratio saved at that opening.
                tv_close.setOnClickListener {
                    rl_proportion.visibility = View.GONE
                    rl_proportion.animation = AnimationUtils.loadAnimation(
                        this@VideoCanvasActivity, com.dalrivio.lite.R.anim.ve_invert_slide_out_top
                    )
                    rg_proportion.check(cuRrentProportion)
                    titleBarView.setShow()
                    tv_proportion.isEnabled = true
                    tv_canvas.isEnabled = true
                    myProgressHorizontalScrollView.setEnabled(true)
                }

                // Confirm keeps the canvas size that the change listener has already applied.
                iv_ok.setOnClickListener {
                    rl_proportion.visibility = View.GONE
                    rl_proportion.animation = AnimationUtils.loadAnimation(
                        this@VideoCanvasActivity, com.dalrivio.lite.R.anim.ve_invert_slide_out_top
                    )
                    titleBarView.setShow()
                    tv_proportion.isEnabled = true
                    tv_canvas.isEnabled = true
                    myProgressHorizontalScrollView.setEnabled(true)
                }
                // Each ratio keeps one video side and derives the other with integer division,
                // which truncates before multiplying. A 1920-wide video gives 1920 / 16 * 9 = 1080
                // for 16:9, while a 1000-wide one gives 62 * 9 = 558 rather than 562.
                rg_proportion.setOnCheckedChangeListener { _, radioId ->
                    when (radioId) {
                        R.id.rb_proportion_16_9 -> {
                            canvasWidth = (video_container.videoWidth)
                            canvasHeight = (video_container.videoWidth / 16 * 9)
                        }

                        R.id.rb_proportion_9_16 -> {
                            canvasHeight = (video_container.videoHeight)
                            canvasWidth = (video_container.videoHeight / 16 * 9)
                        }

                        R.id.rb_proportion_4_3 -> {
                            canvasWidth = (video_container.videoWidth)
                            canvasHeight = (video_container.videoWidth / 4 * 3)
                        }

                        R.id.rb_proportion_3_4 -> {
                            canvasHeight = (video_container.videoHeight)
                            canvasWidth = (video_container.videoHeight / 4 * 3)
                        }

                        // Square uses the shorter side, e.g. 1920 x 1080 gives 1080 x 1080.
                        R.id.rb_proportion_1_1 -> {
                            val size =
                                video_container.videoWidth.coerceAtMost(video_container.videoHeight)
                            canvasWidth = (size)
                            canvasHeight = (size)
                        }

                        R.id.rb_original -> {
                            LogUtil.d(javaClass.simpleName, "action:" + "original")
                            canvasWidth = (video_container.videoWidth)
                            canvasHeight = (video_container.videoHeight)
                        }
                    }
                    //构造rlVideoCanvas
                    var rlVideoCanvas = rl_vedio_canvas.layoutParams

                    //计算视频放到底板上的缩放系数
                    val percent = (videoContainerWidth.toFloat() / canvasWidth)
                        .coerceAtLeast(videoContainerHeight.toFloat() / canvasHeight)
                    //计算视频放到底板上的宽高
                    var containerWidth = canvasWidth * percent
                    var containerHeight = canvasHeight * percent
                    // percent scales the canvas so it covers at least the video view, and
                    // assistantPercent shrinks it only if it would overflow the measured frame
                    // space. Example: view 1080 x 608, frame space 1080 x 900, square canvas 1080
                    // x 1080. Then percent = max(1.0, 0.563) = 1.0, assistantPercent = min(1.0,
                    // 0.833) = 0.833, and the frame becomes 900 x 900.
                    val assistantPercent = (canvasViewWidth / containerWidth)
                        .coerceAtMost(canvasViewHeight / containerHeight)
                    if (assistantPercent < 1f) {
                        containerWidth *= assistantPercent
                        containerHeight *= assistantPercent
                    }
                    // Float sizes are truncated to whole pixels.
                    rlVideoCanvas.width = containerWidth.toInt()
                    rlVideoCanvas.height = containerHeight.toInt()
                    rl_vedio_canvas.layoutParams = rlVideoCanvas
                    LogUtil.d(javaClass.simpleName,
                        "$percent, ${rlVideoCanvas.width}, ${rlVideoCanvas.height}")
                    // Passes the video's own dimensions, not the new canvas size, so the preview
                    // keeps the video's shape inside the resized frame.
                    updatePreviewFrameAspect(
                        video_container.videoWidth, video_container.videoHeight
                    )
                }
            }

            // Opens the background panel. The current background color is saved so tv_canvas_close
            // can put it back. If the background is a photo rather than a ColorDrawable,
            // currentColor stays 0 and closing sets a transparent background.
            R.id.tv_canvas -> {//变底板
                var currentColor = 0
                val currentBackground: Drawable = rl_vedio_canvas.background
                if (currentBackground is ColorDrawable) {
                    currentColor = currentBackground.color
                }
                tv_proportion.isEnabled = false
                tv_canvas.isEnabled = false

                // Selector color at opening; closing restores it so the selector matches the
                // restored background.
                val currentColor1 = colorSelectorView.getSelectColor()

                rl_canvas.visibility = View.VISIBLE
                rl_canvas.animation = AnimationUtils.loadAnimation(
                    this@VideoCanvasActivity, com.lannovo.uisdk.R.anim.slide_in_top
                )
                titleBarView.setHide()
                tv_canvas_close.setOnClickListener {
                    // 恢复原始颜色
                    colorSelectorView.setSelectColor(currentColor1)
                    rl_canvas.visibility = View.GONE
                    rl_canvas.animation = AnimationUtils.loadAnimation(
                        this@VideoCanvasActivity, com.dalrivio.lite.R.anim.ve_invert_slide_out_top
                    )
                    titleBarView.setShow()
                    tv_proportion.isEnabled = true
                    tv_canvas.isEnabled = true
                    // 设置原始颜色
                    rl_vedio_canvas.setBackgroundColor(currentColor)
                }

                iv_canvas_ok.setOnClickListener {
                    rl_canvas.visibility = View.GONE
                    rl_canvas.animation = AnimationUtils.loadAnimation(
                        this@VideoCanvasActivity, com.dalrivio.lite.R.anim.ve_invert_slide_out_top
                    )
                    titleBarView.setShow()
                    tv_proportion.isEnabled = true
                    tv_canvas.isEnabled = true
                }
                // Picking a color changes only the preview background; the export reads the
                // selector's color again when it builds its bitmap.
                colorSelectorView.setOnSelectListener {
                    //设置颜色
                    rl_vedio_canvas.setBackgroundColor(it)

                }

                // The label shows the seek bar value as a percentage, and that value drives only
                // this text.
                tv_transparency.text = String.format(
                    "%s%d%s",
                    getString(R.string.video_transparency),
                    seek_setting.progress,
                    "%"
                )
                seek_setting.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        tv_transparency.text = String.format(
                            "%s%d%s", getString(R.string.video_transparency), seekBar!!.progress, "%"
                        )
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                })

                // Choosing photo hides the color and blur controls, then asks for storage
                // permission and initializes the picker SDK before it opens the album. The result
                // arrives in onActivityResult.
                rb_photo.setOnClickListener {
                    colorSelectorView.visibility = View.INVISIBLE
                    ll_blur.visibility = View.INVISIBLE
                    //选择相册
                    ToolkitGroups.requestStoragePermissionWithExplain(this) {
                        SdkConfigHelper.initSdk {
                            MediaPickerLauncher.openAlbumFromActivity(this, albumRequestCode, 2)
                        }
                    }
                }
                // Every change first hides both controls, then shows the color selector only for
                // rb_theme.
                rg_canvas.setOnCheckedChangeListener { _, checkedId ->
                    colorSelectorView.visibility = View.INVISIBLE
                    ll_blur.visibility = View.INVISIBLE
                    when (checkedId) {

                        R.id.rb_theme -> {
                            colorSelectorView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    // Releases the held bitmaps, stops any export and shuts down the player.
    override fun onDestroy() {
        super.onDestroy()
        for (bitmap in bitmaps) {
            bitmap.recycle()
        }
        // Any running export is stopped before canvasBitmap is recycled after super.onDestroy.
        exportCancelled = true
        drawPadExecute?.stopDrawPad()
        canvasBitmap?.recycle()

        // The player is stopped and reset only when the view reference is present.
        if (video_container != null) {
            video_container.stop()
            video_container.reset()
        }


    }

    // Gives the scroll bar the same videoPath and seeks the player when the user scrolls; the
    // player moves the bar in return through onGetCurrentPosition.
    private fun setupProgressBar() {
        val progressBar = findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)
        progressBar.setVideoPath(videoPath)
        progressBar.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(i: Int) {
                val videoView = findViewById<VirtualVideoView>(R.id.video_container)
                // i is in milliseconds and seekTo takes seconds, e.g. 2500 seeks to 2.5.
                videoView.seekTo(i / 1000f)
                tv_alteration_time.text = MediaUtil.instance.formatDuration(i.toLong())
            }

            override fun onThumbnailsLoaded() {

            }
        })
    }

    // Player callbacks for the preview; lastPos holds the previous position in seconds and is -1
    // after prepare or after playback jumps back.
    private val playerListener = object : PlayerControl.PlayerListener {
        private var lastPos: Float = 0f

        override fun onPlayerPrepared() {//播放器初始化完成
            lastPos = -1.0f
            LogUtil.i("AmityCanvas_remove", "-viewWidth-${rl_vedio_canvas.width}-viewHeight-${rl_vedio_canvas.height}")
            LogUtil.i("AmityCanvas_remove", "-3viewWidth-${video_container.width}-3viewHeight-${video_container.height}")
            // These sizes are read before rl_vedio_canvas is set to the video's pixel size, so the
            // ratio handler works within the space the frame had when it was laid out.
            canvasViewWidth = rl_vedio_canvas.width
            canvasViewHeight = rl_vedio_canvas.height
            videoContainerWidth = video_container.width
            videoContainerHeight = video_container.height
            val videoCanvasParams = rl_vedio_canvas.layoutParams
            videoCanvasParams.width = video_container.videoWidth
            videoCanvasParams.height = video_container.videoHeight
            rl_vedio_canvas.layoutParams = videoCanvasParams
            // Duration is converted from seconds to milliseconds, and the last two characters of
            // the formatted text are dropped before display.
            val durationTime = Utils.s2ms(video_container.duration).toLong()
            var time = DateTimeUtils.stringForMillisecondTime(durationTime, true, true)
            tv_fixation_time_canvas.text = time.substring(0, time.length - 2)
            updatePreviewFrameAspect(video_container.videoWidth, video_container.videoHeight)
            // Playback starts on its own once the player is prepared.
            playVideo()
        }

        override fun onPlayerCompletion() {//播放结束回调

        }

        // A playback error shows a toast and opens the back confirmation dialog.
        override fun onPlayerError(what: Int, extra: Int): Boolean {
            showToastResId(com.dalrivio.lite.R.string.ve_play_fail)
            onBackPressed()
            return false
        }

        override fun onGetCurrentPosition(position: Float) {//进度回调，播放过程中
            val progressBar = findViewById<MyProgressHorizontalScrollView>(R.id.myProgressHorizontalScrollView)

            // Position is in seconds; multiplying by 1000 gives milliseconds, e.g. 3.25 becomes
            // 3250 for both the bar and the time label.
            val newPosition = position * 1000
            progressBar.setProgress(newPosition.toInt()) // 更新进度条
            findViewById<TextView>(R.id.tv_alteration_time).text = MediaUtil.instance.formatDuration(newPosition.toLong()) // 更新时间显示

            // A position smaller than the last one means playback went back, as when autoRepeat
            // loops to the start.
            if (position < lastPos) {
                // 播放进度被重置
                lastPos = -1.0f
            } else {
                lastPos = position
            }
        }
    }

    private fun onLoad() {
        val scene = VirtualVideo.createScene()
        val fgThumb = MediaObject(this@VideoCanvasActivity, videoPath)
        // canvasWidth and canvasHeight take the source media's size, so an export without a ratio
        // change keeps the source dimensions.
        canvasWidth = fgThumb.width
        canvasHeight = fgThumb.height
        fgThumb.width
        fgThumb.height
        scene.addMedia(fgThumb)
        val virtualVideo = VirtualVideo()
        val previewFrameLayout = findViewById<VirtualVideoView>(R.id.video_container)
        previewFrameLayout.setPreviewAspectRatio(0f)
        try {
            virtualVideo.addScene(scene)
            virtualVideo.build(previewFrameLayout)
        } catch (e: InvalidStateException) {
            e.printStackTrace()
        }
    }

    // The icon changes and pause is called only while playback is running.
    private fun pauseVideo() {
        if (video_container.isPlaying) {
            iv_video_play_canvas.setImageResource(R.mipmap.ve_play)
            video_container.pause()
        }
    }

    // Starts playback unconditionally and shows the pause icon.
    private fun playVideo() {
        iv_video_play_canvas.setImageResource(R.mipmap.video_zt_pause)
        video_container.start()
    }

    // Width over height, e.g. 1920 x 1080 gives about 1.78.
    protected fun updatePreviewFrameAspect(videoWidth: Int, videoHeight: Int) {
        rlPreview_Canvas.setAspectRatio(videoWidth.toFloat() / videoHeight.toFloat())
    }


    override fun isDarkStatusBar(): Boolean {
        return true
    }

    // Only the icon is reset here, to the play glyph, whenever the screen is paused.
    override fun onPause() {
        super.onPause()
        iv_video_play_canvas.setImageResource(R.mipmap.ve_play)
    }


}
