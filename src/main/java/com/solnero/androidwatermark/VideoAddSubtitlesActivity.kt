/*
 * Lets the user place text subtitles over a video and burn them into a new file. Each subtitle
 * gets its own full-size StickerView on the VideoContainer and is registered as a module with
 * SubtitleThumbnailProgress, which holds its start and end times and tracks which one is selected.
 * Playback, the thumbnail strip and the time labels drive one another through listeners, and the
 * play CheckBox locks or unlocks every sticker view. On save, each sticker view is drawn to a
 * bitmap and cropped to the video's TextureView. Each crop becomes a timed bitmap layer on
 * VideoOneDo2, and the finished path is passed to EditVideoSucceedActivity. The videoPath field is
 * shared state: it must be set in initView before initThumbnailListeners hands it to the strip.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.Layout
import android.view.TextureView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.utils.ClickUtils
import com.solnero.androidwatermark.utils.DialogHelper
import com.solnero.androidwatermark.utils.FileUtils
import com.solnero.androidwatermark.utils.TimeFormatter
import com.solnero.androidwatermark.utils.VersionUtils
import com.solnero.androidwatermark.utils.WatermarkDialogHelper
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.controller.SubtitleThumbnailProgress
import com.solnero.androidwatermark.view.controller.ThumbnailProgress.ThumbnailProgressListener
import com.solnero.androidwatermark.view.sticker.DeleteIconEvent
import com.solnero.androidwatermark.view.sticker.Sticker
import com.solnero.androidwatermark.view.sticker.StickerDeleteEvent
import com.solnero.androidwatermark.view.sticker.StickerIcon
import com.solnero.androidwatermark.view.sticker.StickerRotateEvent
import com.solnero.androidwatermark.view.sticker.StickerView
import com.solnero.androidwatermark.view.sticker.StickerZoomEvent
import com.solnero.androidwatermark.view.sticker.TextSticker
import com.solnero.androidwatermark.view.video_view.VideoContainer
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.videoeditor.VideoOneDo2

/**
 * 视频添加字幕页面
 *
 */
class VideoAddSubtitlesActivity : BaseActivity() {
    /**
     * Filled from the "videoPath" intent extra in initView, or empty if the extra is absent; it is
     * used for playback, for the thumbnail strip and as the export source.
     */
    private var videoPath = ""

    /**
     * 返回
     *
     */
    override fun onBackPressed() {
        // Back is intercepted: the activity only finishes when the user confirms the dialog, and
        // cancelling leaves the screen open with every subtitle kept.
        DialogHelper().show(
            this,
            getString(R.string.edit_back_title),
            getString(R.string.sure),
            getString(R.string.cancel),
            object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {}
            })
    }

    /**
     * 控件点击事件
     *
     * @param view 控件
     */
    fun onClickViewItem(view: View) {
        // Returns early when ClickUtils.ClickGuard.isAllowed() is false, so no branch below runs
        // for that click.
        if (!ClickUtils.ClickGuard.isAllowed()) {
            return
        }
        val cbVideoPlay: CheckBox = findViewById(R.id.cb_video_play)
        // If the box was checked, unchecking it fires its change listener from initView first.
        // That pauses the video, clears playbackEnabled and unlocks every sticker view before the
        // chosen action runs.
        cbVideoPlay.isChecked = false
        when (view.id) {
            // 添加字幕
            2131296730 -> {

                val subtitleThumbnailProgress: SubtitleThumbnailProgress = findViewById(R.id.subtitleThumbnailProgress);
                // isCanAdd is empty when a new subtitle may be added; any other value is shown to
                // the user as the reason instead.
                if (subtitleThumbnailProgress.isCanAdd.isEmpty()) {
                    // 创建 StickerView
                    val stickerView = StickerView(this).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                    // 添加 icons
                    addStickerIcons(stickerView)

                    // The StickerView is built before the dialog opens. It is only attached to the
                    // container and registered with the strip when the user confirms, so closing
                    // the dialog leaves it unattached.
                    WatermarkDialogHelper.show(this, null, false, object : WatermarkDialogHelper.WatermarkDialogListener {
                        override fun onWatermarkConfirmed(data: WatermarkDialogHelper.WatermarkDialogData) {
                            // 创建 TextSticker
                            val textSticker = TextSticker(this@VideoAddSubtitlesActivity).apply {
                                text = data.text
                                textColor = data.textColor
                                setFontPath(data.fontPath)
                                // The outline uses the same fixed values as both edit paths; only
                                // the dialog's rotation varies.
                                setOutline(1f, 5f, 5f, data.rotation)
                                setAlignment(Layout.Alignment.ALIGN_CENTER)
                                updateLayout()
                            }

                            // The sticker is added to its view, and the view becomes a strip
                            // module labelled with the text. This lets the edit, delete and save
                            // branches reach it later through getSelectModule and
                            // rectSubtitleList.
                            stickerView.addSticker(textSticker)
                            stickerView.setSelectedLocked(false,null)
                            val subtitleThumbnailProgress: SubtitleThumbnailProgress = findViewById(R.id.subtitleThumbnailProgress)
                            subtitleThumbnailProgress.addModule(textSticker.text,stickerView)

                            val videoContainer: VideoContainer = findViewById<VideoContainer>(R.id.video_container)
                            videoContainer.addView(stickerView)

                        }

                        override fun close() {
                            stickerView.setSelectedLocked(false,null)
                        }
                    })
                } else {
                    showMessage(subtitleThumbnailProgress.isCanAdd)
                }

            }


            // 编辑字幕
            2131296756 -> {
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                // Acts on the module the strip has selected. The edit and delete buttons are only
                // visible while the strip's visibility listener reports true (see
                // initThumbnailListeners).
                val selectModule=subtitleThumbnailProgress.getSelectModule()
                val stickerView=selectModule.getStickerView()
                // Each view created in the add branch receives one TextSticker, which is why the
                // top sticker is cast to that type.
                val topSticker=stickerView.getTopSticker() as TextSticker
                val data = WatermarkDialogHelper.WatermarkDialogData(
                    text = topSticker.text?:"",
                    textColor = topSticker.getTextColor(),
                    fontPath = topSticker.getFontPath(),
                    fontSize = topSticker.getFontSize()
                )
                // Confirming is handled by WatermarkDialogCallback, which applies the same updates
                // as the onStickerEdit path in addStickerIcons.
                WatermarkDialogHelper.show(this,data,false,WatermarkDialogCallback(topSticker,stickerView))
            }

            // 删除字幕
            2131296752 -> {
                val videoContainer: VideoContainer =
                    findViewById<VideoContainer>(R.id.video_container)
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                val selectModule =
                    subtitleThumbnailProgress.getSelectModule()
                // The sticker view is detached from the container and then the same module is
                // removed from the strip, so the overlay and the timeline stay in step.
                videoContainer.removeView(selectModule.getStickerView())
                val subtitleThumbnailProgress1: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                subtitleThumbnailProgress1.removeModule(subtitleThumbnailProgress1.getSelectModule())
            }

            // 返回
            2131296455 -> onBackPressed()
            // 保存
            2131296789 -> {
                // 创建视频处理器
                // 根据Android版本获取可访问的路径
                val videoPath = if (VersionUtils.isAndroidQOrLater()) {
                    // On Android Q and later the source is copied into app-private storage and the
                    // copy is processed; earlier versions use the stored path directly. This local
                    // shadows the field.
                    FileUtils.copyToPrivate(this, this.videoPath)
                } else {
                    this.videoPath
                }

                val videoOneDo : VideoOneDo2= VideoOneDo2(this, videoPath)
                // The cropped bitmaps are kept here until the export completes, because the bitmap
                // layers were created from them.
                val bitMapList=ArrayList<Bitmap>()
                // 获取水印数据
                val rectList =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress).rectSubtitleList

                for (rectSubtitle in rectList) {
                    // Each sticker view is locked while it is drawn to its bitmap and unlocked
                    // again after its layer has been added.
                    rectSubtitle.getStickerView().setLocked(true)
                    // The bitmap is the full size of the sticker view, which matches the video
                    // container because of its MATCH_PARENT layout params.
                    val watermarkBitmap = Bitmap.createBitmap(
                        rectSubtitle.getStickerView().width,
                        rectSubtitle.getStickerView().height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(watermarkBitmap)
                    rectSubtitle.getStickerView().draw(canvas)

                    val textureView: TextureView =
                        findViewById<VideoContainer>(R.id.video_container).mTextureView
                    val x: Int = textureView.left
                    val y: Int = textureView.top

                    // Crops to the texture view's bounds inside the container, so the layer lines
                    // up with the video frame. For example, a 1080x1920 container with a 1080x608
                    // texture at top 656 yields a 1080x608 bitmap taken from y=656.
                    val realWatermarkBitmap = Bitmap.createBitmap(
                        watermarkBitmap,
                        x,
                        y,
                        textureView.width,
                        textureView.height
                    )
                    bitMapList.add(realWatermarkBitmap)

                    // Times are converted to Long before being multiplied by 1000, so the product
                    // cannot overflow Int. A module from 2000 to 5000 becomes a layer from 2000000
                    // to 5000000.
                    val layer= videoOneDo.addBitmapLayer(
                        realWatermarkBitmap,
                        rectSubtitle.startTime.toLong() * 1000,
                        rectSubtitle.endTime.toLong() * 1000
                    )

                    // If addBitmapLayer returns null, the scaling call is skipped.
                    layer?.setScaledToPadSize();

                    rectSubtitle.getStickerView().setLocked(false)
                }
                // 显示进度对话框
                var dialogHelper = DialogHelper()
                // The progress dialog is shown before start(), so the listeners below always have
                // a dialog to update or dismiss.
                dialogHelper.showProgress(this@VideoAddSubtitlesActivity)
                // On error only the dialog is dismissed; no message is shown and the screen stays
                // open.
                videoOneDo.setOnVideoOneDoErrorListener { what ->
                    dialogHelper.dismiss()
                }
                // The label shows the reported percent with a % sign, e.g. 42 becomes "42%".
                videoOneDo.setOnVideoOneDoProgressListener { currentTimeMs, percent -> dialogHelper.updateProgress("$percent%") }
                videoOneDo.setOnVideoOneDoCompletedListener { destPath ->
                    dialogHelper.dismiss()
                    val intent = Intent(
                        this@VideoAddSubtitlesActivity,
                        EditVideoSucceedActivity::class.java
                    )
                    // The result screen receives FunctionType.ADD_VIDEO_WATERMARK together with
                    // the output path that the completion callback reports.
                    intent.putExtra("functionType", FunctionType.ADD_VIDEO_WATERMARK)
                    intent.putExtra("videoPath", destPath)
                    startActivity(intent)
                    //回收bitmap
                    for (bitmap in bitMapList){
                        // Recycling runs only after the export has completed, once the layers
                        // built from these bitmaps are no longer being processed.
                        bitmap.recycle()
                    }
                }
                videoOneDo.start()




            }


        }
    }

    override fun getLayoutId(): Int {
        return 2131492916
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The play box stays disabled until onVideoCompleted enables it.
        findViewById<CheckBox>(R.id.cb_video_play).isEnabled=false
        val videoUri=intent.getStringExtra("videoUri")
        videoPath=intent.getStringExtra("videoPath") ?: ""
        val videoContainer: VideoContainer =
            findViewById<VideoContainer>(R.id.video_container)
        videoContainer.setVideoPlayerListener(object : VideoPlayerListener{
            override fun onVideoPrepared() {
                val videoContainer: VideoContainer =
                    findViewById<VideoContainer>(R.id.video_container)
                // Loads videoPath into the container when the container reports that it is
                // prepared.
                videoContainer.setVideoPath(videoPath)
            }

            // Playback progress moves the strip's cursor and updates the current-time label in
            // step.
            override fun onVideoProgress(progress: Int) {
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                subtitleThumbnailProgress.setProgress(progress)

                val tvCutAlterationTime: TextView =
                    findViewById<TextView>(R.id.tv_alteration_time)
                tvCutAlterationTime.setText(TimeFormatter.format(progress))
            }

            override fun onVideoStopped() {

            }

            // When this fires, the play box becomes usable, the fixed-time label shows the
            // reported progress, and playback starts.
            override fun onVideoCompleted(progress: Int) {
                val checkBox: CheckBox =
                    findViewById<CheckBox>(R.id.cb_video_play)
                checkBox.setEnabled(true)
                val tvCutFixationTime: TextView =
                    findViewById<TextView>(R.id.tv_fixation_time)
                tvCutFixationTime.setText(TimeFormatter.format(progress))

                val videoContainer: VideoContainer =
                    findViewById<VideoContainer>(R.id.video_container)
                videoContainer.play()
            }
        })

        val cbVideoPlay: CheckBox = findViewById<CheckBox>(R.id.cb_video_play)
        // Checking starts playback and locks every sticker view, so onStickerEdit refuses edits
        // while playing. Unchecking pauses playback and unlocks them.
        cbVideoPlay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val videoContainer: VideoContainer =
                    findViewById<VideoContainer>(R.id.video_container)
                videoContainer.play()
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                subtitleThumbnailProgress.playbackEnabled = true

                val subtitleThumbnailProgress1: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                for (module in subtitleThumbnailProgress1.rectSubtitleList) {
                    module.getStickerView().setLocked(true)
                }
            } else {
                val videoContainer = findViewById<VideoContainer>(R.id.video_container)
                videoContainer.pause()
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                subtitleThumbnailProgress.playbackEnabled = false

                val subtitleThumbnailProgress1: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)
                for (module in subtitleThumbnailProgress1.rectSubtitleList) {
                    module.getStickerView().setLocked(false)
                }
            }
        }



        // Initialize thumbnail listeners
        initThumbnailListeners()

        // 标题栏左右按钮共用点击事件
        val titleBarView: TitleBarView = findViewById(R.id.titleBarView)
        // Both title-bar buttons go through onClickViewItem, so their view ids must match the back
        // and save branches there, and the click guard and pause apply to them too.
        titleBarView.iv_left.setOnClickListener { onClickViewItem(it) }
        val titleBarView1: TitleBarView = findViewById(R.id.titleBarView)
        titleBarView1.tv_right.setOnClickListener { onClickViewItem(it) }
    }


    /**
     * Init thumbnail listeners
     */
    private fun initThumbnailListeners()  {
        // 设置进度监听
        val subtitleThumbnailProgress: SubtitleThumbnailProgress = findViewById(R.id.subtitleThumbnailProgress)
        // This must run after initView has set videoPath, since the strip is given the path here.
        subtitleThumbnailProgress.setData(videoPath,1500)
        subtitleThumbnailProgress.setOnThumbnailProgressListener(object : ThumbnailProgressListener {
            // Dragging the strip seeks the video and updates the current-time label to match;
            // onProgressEnd does nothing.
            override fun onProgressChanged(progress: Int) {
                val videoContainer: VideoContainer = findViewById(R.id.video_container)
                videoContainer.seekTo(progress)

                val tvCutAlterationTime: TextView = findViewById(R.id.tv_alteration_time)
                tvCutAlterationTime.text = TimeFormatter.format(progress)
            }

            override fun onProgressEnd() {
                return
            }
        })

        val subtitleThumbnailProgress1: SubtitleThumbnailProgress = findViewById(R.id.subtitleThumbnailProgress)
        subtitleThumbnailProgress1.setOnSubtitleThumbnailProgressListener(object : SubtitleThumbnailProgress.SubtitleVisibilityListener {
            override fun onVisibilityChanged(isVisibility: Boolean) {
                // The edit and delete buttons are shown only while the strip reports true, which
                // limits when those onClickViewItem branches can be tapped.
                if (isVisibility) {
                    val tvEditSubtitle: TextView = findViewById(R.id.tv_edit_subtitle)
                    tvEditSubtitle.visibility = View.VISIBLE
                    val tvDeleteSubtitle: TextView = findViewById(R.id.tv_delete_subtitle)
                    tvDeleteSubtitle.visibility = View.VISIBLE
                } else {
                    val tvEditSubtitle: TextView = findViewById(R.id.tv_edit_subtitle)
                    tvEditSubtitle.visibility = View.GONE
                    val tvDeleteSubtitle: TextView = findViewById(R.id.tv_delete_subtitle)
                    tvDeleteSubtitle.visibility = View.GONE
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()
        val cbVideoPlay = findViewById<CheckBox>(R.id.cb_video_play)
        // Unchecking the box fires its listener, which pauses the video and unlocks the stickers
        // whenever the activity leaves the foreground.
        cbVideoPlay.isChecked = false
    }

    /**
     * Sets up a fresh StickerView with four icons, each built from a drawable, a position number
     * and an event. It also turns on resizing and installs the action listener that links the view
     * back to the container and the strip.
     */
    private fun addStickerIcons(stickerView: StickerView) {
        // 创建 StickerIcons
        val deleteIcon = StickerIcon(
            ContextCompat.getDrawable(this, 2131230842),
            0
        ).apply { setEvent(DeleteIconEvent()) }

        val deleteIcon1 = StickerIcon(
            ContextCompat.getDrawable(this, 2131230839),
            3
        ).apply {
            setEvent(StickerDeleteEvent())
        }

        val zoomIcon = StickerIcon(
            ContextCompat.getDrawable(this, 2131230841),
            1
        ).apply {
            setEvent(StickerZoomEvent())
        }

        val rotateIcon = StickerIcon(
            ContextCompat.getDrawable(this, 2131230841),
            2
        ).apply {
            setEvent(StickerRotateEvent())
        }

        // 设置 icons
        stickerView.setIcons(listOf(deleteIcon, deleteIcon1, zoomIcon,rotateIcon))
        // The view starts unlocked, so onStickerEdit accepts edits straight away.
        stickerView.setLocked(false)

        // 设置可调整大小
        stickerView.setResizable(true)

        // 设置监听器
        stickerView.setOnStickerListener(object : StickerView.StickerActionListener {
            // Deleting through a sticker icon detaches this whole view from the container and
            // drops the first strip module whose view matches it.
            override fun onStickerDeleted(sticker: Sticker) {

                val videoContainer: VideoContainer = findViewById<VideoContainer>(R.id.video_container)

                videoContainer.removeView(stickerView)

                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress)

                subtitleThumbnailProgress.removeModule(
                    findViewById<SubtitleThumbnailProgress>(R.id.subtitleThumbnailProgress).rectSubtitleList
                        .firstOrNull { it.getStickerView() == stickerView })
            }

            override fun onStickerEdit(sticker: Sticker) {
                // Edits are refused while the view is locked, which happens during playback and
                // while the view is being drawn on save.
                if (stickerView.isLocked()) {
                    return
                }
                // While the dialog is open, the view stays selected-locked on this sticker; both
                // confirm and close reset it to unlocked with no sticker.
                stickerView.setSelectedLocked(true,sticker)
                // Non-text stickers skip the dialog entirely.
                if (sticker is TextSticker) {
                    val data = WatermarkDialogHelper.WatermarkDialogData(
                        text = sticker.text?:"",
                        textColor = sticker.textColor,
                        fontPath = sticker.fontPath,
                        fontSize = sticker.fontSize
                    )
                    WatermarkDialogHelper.show(this@VideoAddSubtitlesActivity, data, false,object : WatermarkDialogHelper.WatermarkDialogListener {
                        override fun onWatermarkConfirmed(data: WatermarkDialogHelper.WatermarkDialogData) {
                            sticker.text=data.text
                            sticker.textColor=data.textColor
                            sticker.fontPath=data.fontPath
                            sticker.setOutline(1f,5f,5f,data.rotation)
                            sticker.updateLayout()

                            // updateSticker followed by invalidate makes the view redraw with the
                            // new layout.
                            stickerView.updateSticker(sticker)
                            stickerView.invalidate()
                            stickerView.setSelectedLocked(false,null)

                        }

                        override fun close() {
                            stickerView.setSelectedLocked(false,null)
                        }
                    })
                }

            }

            override fun onStickerSelected(sticker: Sticker) {
                val subtitleThumbnailProgress: SubtitleThumbnailProgress =
                    findViewById(R.id.subtitleThumbnailProgress)
                // Selecting a sticker on the overlay selects the module that owns this view on the
                // strip, so the strip's selection follows taps on the video.
                subtitleThumbnailProgress.setOnClickModule(stickerView)
            }

            override fun onStickerZoomed(sticker: Sticker) {

            }
            override fun onStickerDrawn(sticker: Sticker) {
            }
            override fun onStickerFlipped(sticker: Sticker) {
            }
            override fun onStickerMoved(sticker: Sticker) {
            }

            override fun onStickerRotated(sticker: Sticker) {

            }
        })
    }
    /**
     * A nested class rather than an inner one, so it holds only the sticker and view it is given.
     * On confirm it updates the text, colour, font and outline, lays the sticker out again and
     * redraws it. Both confirm and close clear the selected lock.
     */
    class WatermarkDialogCallback(private val textSticker: TextSticker,
                                  private val stickerView: StickerView
    ) : WatermarkDialogHelper.WatermarkDialogListener{
        override fun onWatermarkConfirmed(data: WatermarkDialogHelper.WatermarkDialogData) {
            textSticker.text=data.text
            textSticker.textColor=data.textColor
            textSticker.fontPath=data.fontPath
            textSticker.setOutline(1f,5f,5f,data.rotation)
            textSticker.updateLayout()

            // The view must be told about the changed sticker and invalidated; otherwise it keeps
            // drawing the old layout.
            stickerView.updateSticker(textSticker)
            stickerView.invalidate()
            stickerView.setSelectedLocked(false,null)
        }

        override fun close() {
            stickerView.setSelectedLocked(false,null)
        }

    }

}
