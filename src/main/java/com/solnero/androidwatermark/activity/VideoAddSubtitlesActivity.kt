/*
 * Lets the user lay text subtitles over a video and burn them into a new file. Each subtitle is
 * its own full-size StickerView holding one TextSticker; it sits on top of video_container and is
 * registered as a module in subtitleThumbnailProgress, which keeps the module's start and end
 * times. The player and the thumbnail strip drive each other: playback progress moves the strip,
 * and dragging the strip seeks the player. Checking play locks the strip and every sticker view,
 * and unchecking unlocks them. On confirm, each module's view is drawn to a bitmap, cropped to the
 * video area and added as a timed layer to VideoOneDo2, which writes the result and opens the
 * success screen.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.util.VersionUtils
import com.solnero.androidwatermark.util.WatermarkDialogs
import com.solnero.androidwatermark.view.controller.SubtitleThumbnailProgress
import com.solnero.androidwatermark.view.controller.ThumbnailProgress
import com.solnero.androidwatermark.view.sticker.DeleteIcon
import com.solnero.androidwatermark.view.sticker.DeleteIconEvent
import com.solnero.androidwatermark.view.sticker.Sticker
import com.solnero.androidwatermark.view.sticker.StickerIcon
import com.solnero.androidwatermark.view.sticker.StickerView
import com.solnero.androidwatermark.view.sticker.TextSticker
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.VideoOneDo2
import com.dalrivio.lite.R
import kotlinx.android.synthetic.main.activity_video_add_subtitles.*

class VideoAddSubtitlesActivity : BaseActivity() {
    // Set once in initView and then read for playback, thumbnail loading and export.
    private var srcVideoPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_video_add_subtitles
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Play stays disabled until the first seekTo callback enables it, so playback cannot be
        // toggled before the player has reported a position.
        cb_video_play.isEnabled=false
        val videoUri= intent.getParcelableExtra<Uri>("videoUri")
        // The "videoPath" extra wins; otherwise the string form of the "videoUri" extra is used,
        // and an empty string if neither extra is present.
        srcVideoPath= intent.getStringExtra("videoPath") ?: videoUri?.toString().orEmpty()
        video_container.setVideoPlayerListener(object :VideoPlaybackListener{
            override fun start() {
                // The player only receives the path from this callback, so srcVideoPath has to be
                // assigned before the listener is registered, as it is above.
                video_container.setVideoPath(srcVideoPath)
            }

            override fun onProgress(currentTimeMs: Int) {
                 // Playback progress moves the strip and the running time label; tv_fixation_time
                 // changes only on seeks.
                 subtitleThumbnailProgress.setProgress(currentTimeMs)
                 tv_alteration_time.text= MediaUtil.formatDuration(currentTimeMs)
            }

            override fun pause() {
            }

            // Every seek re-enables play and resumes playback only while play is checked.
            override fun seekTo(currentTimeMs: Int) {
                cb_video_play.isEnabled=true
                tv_fixation_time.text= MediaUtil.formatDuration(currentTimeMs)
                if (cb_video_play.isChecked) {
                    video_container.start()
                }
            }
        })
        // Locking the strip and every module's view while playing makes onStickerSelected skip the
        // edit dialog, so subtitles cannot be edited mid-playback.
        cb_video_play.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                video_container.start()
                subtitleThumbnailProgress.locked=true
                for (m in subtitleThumbnailProgress.modules){
                    m.sticker.setLocked(true)
                }
            }else{
                video_container.pause()
                subtitleThumbnailProgress.locked=false
                for (m in subtitleThumbnailProgress.modules){
                    m.sticker.setLocked(false)
                }
            }
        }

        // Runs after srcVideoPath is set, because thumbnails are loaded from that path.
        setupSubtitleProgress()

        titleBarView.iv_help.visibility= View.GONE
        titleBarView.iv_left.setOnClickListener {
            onClickViewItem(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onClickViewItem(it)
        }
    }

    // Wires the strip in both directions. Strip drags seek the player, and selection changes show
    // or hide the edit and delete buttons.
    private fun setupSubtitleProgress() {
        subtitleThumbnailProgress.loadThumbnails(srcVideoPath,1500)
        subtitleThumbnailProgress.setOnThumbnailProgressListener(object : ThumbnailProgress.ThumbnailListener {
            override fun onThumbnailsLoaded() {
            }

            override fun onProgressChanged(currentTimeMs: Int) {
                // The alteration label is updated here directly as well as from player progress.
                video_container.seekTo(currentTimeMs)
                tv_alteration_time.text = MediaUtil.formatDuration(currentTimeMs)
            }
        })
        subtitleThumbnailProgress.setOnSubtitleThumbnailProgressListener(object : SubtitleThumbnailProgress.SubtitleListener {
            override fun onSelectionChanged(isSelection: Boolean) {
                // The edit and delete buttons appear only while a module is selected, since their
                // handlers read getSelectModule().
                if (isSelection) {
                    tv_edit_subtitle.visibility = View.VISIBLE
                    tv_delete_subtitle.visibility = View.VISIBLE
                } else {
                    tv_edit_subtitle.visibility = View.GONE
                    tv_delete_subtitle.visibility = View.GONE
                }
            }
        })
    }

    // Configures one subtitle's StickerView with icons, unlocked and constrained state, and a
    // listener. The listener captures this stickerView, so every subtitle view gets its own
    // listener.
    private fun setupStickerView(stickerView: StickerView) {
        // 初始化贴图图标
        val deleteIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.sticker_icon_delete),
            0
        ).apply { iconEvent = DeleteIconEvent() }

        val flipIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.sticker_icon_flip),
            3
        ).apply { iconEvent = DeleteIcon() }

        val rotateIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.sticker_icon_scale),
            1
        ).apply { iconEvent = DeleteIcon() }

        val scaleIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.sticker_icon_scale),
            2
        ).apply { iconEvent = DeleteIcon() }

        val icons = listOf(deleteIcon, flipIcon, rotateIcon,scaleIcon)
        stickerView.setIcons(icons)
        stickerView.setLocked(false)
        stickerView.setConstrained(true)
        stickerView.onStickerOperationListener = object : StickerView.StickerListener {
            override fun onStickerSelected(sticker: Sticker) {
                // Selection is pinned with setSelectedLocked(true, sticker) while the dialog is
                // open; both dialog outcomes release it with (false, null).
                if (!stickerView.isLocked) {
                    stickerView.setSelectedLocked(true, sticker)
                    if (sticker is TextSticker) {
                        val text_sticker = sticker as TextSticker
                        // 编辑文字
                        WatermarkDialogs.showWatermarkTextDialog(
                            this@VideoAddSubtitlesActivity,
                            text_sticker.getWatermarkData() as? WatermarkDialogs.WatermarkDialogData,
                            false,
                            object : WatermarkDialogs.OnWatermarkDialogListener {
                                override fun onConfirm(watermarkDialogData: WatermarkDialogs.WatermarkDialogData) {
                                    // A null background or shadow colour becomes 0. rebuild() runs
                                    // after all style setters so that the refresh draws the new
                                    // text.
                                    text_sticker.setBackgroundColor(watermarkDialogData.backgroundColor?:0)
                                    text_sticker.setText(watermarkDialogData.text)
                                    text_sticker.setTextColor(watermarkDialogData.textColor)
                                    text_sticker.setShadow(1.0f, 5.0f, 5.0f, watermarkDialogData.shadowColor?:0)
                                    text_sticker.rebuild()
                                    // Stored on the sticker so the next edit dialog opens
                                    // prefilled with these values.
                                    text_sticker.setWatermarkData(watermarkDialogData)
                                    stickerView.refreshSticker(text_sticker)
                                    stickerView.invalidate()
                                    stickerView.setSelectedLocked(false, null)
                                }

                                override fun close() {
                                    stickerView.setSelectedLocked(false, null)
                                }
                            })
                    }
                }
            }

            override fun onStickerDeleted(sticker: Sticker) {
                // Deleting the sticker removes the whole view and its module. The module is found
                // by comparing its sticker view with this one, and null is passed on if none
                // matches.
                video_container.removeView(stickerView)
                subtitleThumbnailProgress.removeModule(subtitleThumbnailProgress.modules.firstOrNull { it.sticker == stickerView })
            }

            override fun onStickerAdded(sticker: Sticker) {
            }

            override fun onStickerDragEnded(sticker: Sticker) {
            }

            override fun onStickerDragStarted(sticker: Sticker) {
            }

            override fun onStickerZoomed(sticker: Sticker) {
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
            }

            override fun onStickerClicked(sticker: Sticker) {
                // A tap selects this view's module in the strip.
                subtitleThumbnailProgress.setOnClickModule(stickerView)
            }
        }
    }

    // Back always asks for confirmation. Only the left button finishes the activity, and the right
    // one does nothing further.
    override fun onBackPressed() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.showConfirmDialog(this,
            getString(R.string.edit_back_title),
            getString(R.string.sure),
            getString(R.string.cancel),
            object : ConfirmDialog.ConfirmListener{
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                }
            })
    }

    // Shared handler for the title bar and the subtitle buttons. It returns early when
    // DeviceUtil.isIntervalElapsed() is false, which throttles rapid taps.
    fun onClickViewItem(v: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }

        // Unchecking pauses the video and unlocks the stickers through the checked listener, if
        // play was checked.
        cb_video_play.isChecked=false

        when (v.id) {
            R.id.iv_left -> {
                onBackPressed()
            }

            // This id comes from the com.lannovo.uisdk R class, not the app's own.
            com.lannovo.uisdk.R.id.tv_right -> {
                // When VersionUtils.isAndroidQ() is true, the source is copied with
                // MediaUtils.copyToLocalFile and that copy is fed to VideoOneDo2.
                val srcPath=  if(VersionUtils.isAndroidQ()) MediaUtils.copyToLocalFile(this,srcVideoPath) else srcVideoPath
                val vod = VideoOneDo2(this, srcPath)
                // The bitmaps are kept here until the completion callback recycles them.
                val listBitmap = ArrayList<Bitmap>()
                for (m in subtitleThumbnailProgress.modules){
                    // Each view is locked only while it is drawn and is unlocked right after.
                    m.sticker.setLocked(true)
                    // The view fills video_container, so the bitmap covers the whole container.
                    // The crop keeps only the textureView rectangle, which must lie inside it. For
                    // example, on a 1080x1920 view with the texture at top 420 and 1080x1080 in
                    // size, the crop is (0, 420, 1080, 1080).
                    val viewBitmap: Bitmap =Bitmap.createBitmap(m.sticker.width, m.sticker.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(viewBitmap)
                    m.sticker.draw(canvas)
                    val croppedBitmap =
                        Bitmap.createBitmap(viewBitmap, video_container.textureView.left, video_container.textureView.top, video_container.textureView.width, video_container.textureView.height)
                    listBitmap.add(croppedBitmap)
                    // Module times are multiplied by 1000, so a module spanning 1500 to 4000
                    // passes 1,500,000 and 4,000,000.
                    val layer = vod.addBitmapLayer(croppedBitmap, m.start.toLong() * 1000L, m.end.toLong() * 1000L)
                    // Applied only when addBitmapLayer returned a layer.
                    layer?.setScaledToPadSize()
                    m.sticker.setLocked(false)
                }

                val dialogUtil=ConfirmDialog()
                // The loading dialog shows the percent from the progress callback and is dismissed
                // on either error or completion.
                dialogUtil.showLoadingDialog(this)
                vod.setOnVideoOneDoErrorListener {
                    dialogUtil.dismiss()
                }
                vod.setOnVideoOneDoProgressListener { vOne, percent ->
                    dialogUtil.setProgressText("${percent}%")
                }
                vod.setOnVideoOneDoCompletedListener {
                    dialogUtil.dismiss()
                    val intent=Intent(this,EditVideoSucceedActivity::class.java)
                    intent.putExtra("functionType",FunctionType.ADD_VIDEO_WATERMARK)
                    // The output path from VideoOneDo2 is handed to the success screen under
                    // "videoPath".
                    intent.putExtra("videoPath",it)
                    startActivity(intent)
                    for (bitmap in listBitmap){
                        bitmap.recycle()
                    }
                }
                vod.start()
            }

            R.id.iv_add_error -> {
                // An empty addError means another subtitle may be added; otherwise that text is
                // shown as a toast and nothing is created.
                if(subtitleThumbnailProgress.addError.isEmpty()){
                    // Each subtitle gets a fresh view matching the container's size, which the
                    // export crop depends on.
                    val stickerView = StickerView(this).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                    setupStickerView(stickerView)
                    WatermarkDialogs.showWatermarkTextDialog(this@VideoAddSubtitlesActivity,
                        null,
                        false,
                        object : WatermarkDialogs.OnWatermarkDialogListener {
                            override fun onConfirm(watermarkDialogData: WatermarkDialogs.WatermarkDialogData) {
                                val textSticker = TextSticker(this@VideoAddSubtitlesActivity)
                                textSticker.setBackgroundColor(watermarkDialogData.backgroundColor?:0)
                                textSticker.setText(watermarkDialogData.text)
                                textSticker.setTextColor(watermarkDialogData.textColor)
                                textSticker.setShadow(1.0f, 5.0f, 5.0f, watermarkDialogData.shadowColor?:0)
                                textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER)
                                textSticker.rebuild()
                                textSticker.setWatermarkData(watermarkDialogData)
                                // The view joins the strip and the container only on confirm. If
                                // the dialog is closed, the new view is simply dropped.
                                stickerView.addSticker(textSticker)
                                stickerView.setSelectedLocked(false, null)
                                // The module is labelled with the sticker's text.
                                subtitleThumbnailProgress.addModule(textSticker.getText(), stickerView)
                                video_container.addView(stickerView)
                            }

                            override fun close() {
                                stickerView.setSelectedLocked(false, null)
                            }
                        })
                }else{
                    showToastText(subtitleThumbnailProgress.addError)
                }
            }

            R.id.tv_delete_subtitle -> {
                // This depends on a module being selected, which is the only time this button is
                // visible.
                video_container.removeView(subtitleThumbnailProgress.getSelectModule().sticker)
                subtitleThumbnailProgress.removeModule(subtitleThumbnailProgress.getSelectModule())
            }

            R.id.tv_edit_subtitle -> {
                val sv_sticker = subtitleThumbnailProgress.getSelectModule().sticker
                // Each subtitle view holds the single TextSticker added on confirm above, so its
                // top sticker is taken as that text sticker.
                val text_sticker = sv_sticker.topSticker as  TextSticker
                WatermarkDialogs.showWatermarkTextDialog(this@VideoAddSubtitlesActivity,
                    text_sticker.getWatermarkData() as? WatermarkDialogs.WatermarkDialogData,
                    false,
                    object : WatermarkDialogs.OnWatermarkDialogListener {
                        override fun onConfirm(watermarkDialogData: WatermarkDialogs.WatermarkDialogData) {
                            text_sticker.setBackgroundColor(watermarkDialogData.backgroundColor?:0)
                            text_sticker.setText(watermarkDialogData.text)
                            text_sticker.setTextColor(watermarkDialogData.textColor)
                            text_sticker.setShadow(1.0f, 5.0f, 5.0f, watermarkDialogData.shadowColor?:0)
                            text_sticker.rebuild()
                            text_sticker.setWatermarkData(watermarkDialogData)
                            sv_sticker.refreshSticker(text_sticker)
                            sv_sticker.invalidate()
                            sv_sticker.setSelectedLocked(false, null)
                        }

                        override fun close() {
                            sv_sticker.setSelectedLocked(false, null)
                        }
                    })
            }
        }
    }

    // Unchecking play on pause stops the video and unlocks the stickers before the activity leaves
    // the foreground.
    override fun onPause() {
        super.onPause()
        cb_video_play.isChecked=false
    }
}
