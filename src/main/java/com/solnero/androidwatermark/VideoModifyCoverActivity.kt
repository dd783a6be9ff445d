/*
 * Lets the user choose a cover for a video passed in by path, either a photo from the album or the
 * frame at the current playback position, and exports a copy with that cover. The player's
 * progress moves the scrollable frame strip, and scrolling the strip seeks the player. A chosen
 * photo is held in coverBitmap and shown through ll_photo and image_cover. At export time, whether
 * ll_photo is visible decides which cover source is used. Export runs through VideoOneDo2 with one
 * progress dialog that the error, progress and completion listeners share, and success opens
 * EditVideoSucceedActivity with the new file's path.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.solnero.androidwatermark.album.MediaSelectConfig
import com.solnero.androidwatermark.album.entity.MediaFile
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.utils.BitmapLoader
import com.solnero.androidwatermark.utils.ClickUtils
import com.solnero.androidwatermark.utils.DialogHelper
import com.solnero.androidwatermark.utils.FileUtils
import com.solnero.androidwatermark.utils.TimeFormatter
import com.solnero.androidwatermark.utils.UriPathResolver
import com.solnero.androidwatermark.utils.VersionUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlayerListener
import com.lansosdk.box.OnLanSongSDKCompletedListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.video_modify_cover_activity.*

class VideoModifyCoverActivity : BaseActivity() {
    // Becomes an empty string when the "videoPath" extra is absent; the player, the frame strip
    // and the export all read it.
    private var videoPath = ""
    // Holds either the picked photo or the extracted frame, and is recycled in onDestroy.
    private var coverBitmap: Bitmap? = null
    // Tags the album request so that onActivityResult only loads a bitmap for results carrying
    // this code.
    private val requestCode: Int = 100
    override fun getLayoutId(): Int {
        return R.layout.video_modify_cover_activity
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Play stays disabled until onDurationReady shows that the player has loaded the video.
        cb_video_play.isEnabled = false
        videoPath = intent.getStringExtra("videoPath") ?: ""
        intent.getStringExtra("videoUri")
        video_container.setVideoPlayerListener(object : VideoPlayerListener {
            // The path is given to the player only once it reports ready, so loading never starts
            // against an unprepared player.
            override fun onPlayerReady() {
                video_container.setVideoPath(videoPath)
            }

            override fun onDurationReady(duration: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = TimeFormatter.format(duration)
                video_container.seekTo(0)
                // Sizes image_cover to the video's dimensions and centres it, so a picked photo
                // covers the same area as the video frame.
                val layoutParams = image_cover.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = video_container.videoWidth
                layoutParams.height = video_container.videoHeight
                layoutParams.gravity = Gravity.CENTER
                image_cover.layoutParams = layoutParams
            }

            override fun onProgressChanged(progress: Int) {
                // Keeps the frame strip and the time label in step with playback.
                myProgressHorizontalScrollView.setProgress(progress)
                tv_alteration_time.text = TimeFormatter.format(progress)
            }

            override fun onPlaybackComplete() {
            }

        })
        tv_cancel_the_photos.setOnClickListener {
            // Hiding ll_photo leaves coverBitmap in place, but the export then takes the current
            // frame because it checks ll_photo's visibility.
            ll_photo.visibility = View.GONE
            image_cover.visibility = View.GONE
        }
        tv_to_choose.setOnClickListener {
            openMediaSelector()
        }
        val select_photo_text = getString(R.string.photo_album_to_choose)
        val photo_text = SpannableStringBuilder()
        photo_text.append(select_photo_text)
        val selectPhotoClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openMediaSelector()
            }
        }
        // The clickable span covers the last six characters of the string, and the colour span
        // below covers the last four.
        photo_text.setSpan(selectPhotoClickableSpan, select_photo_text.length - 6, select_photo_text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_select_photo.text = photo_text
        val selectPhotoColorSpan = ForegroundColorSpan(Color.parseColor("#2696FF"))
        photo_text.setSpan(selectPhotoColorSpan, select_photo_text.length - 4, select_photo_text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        tv_select_photo.movementMethod = LinkMovementMethod.getInstance()
        tv_select_photo.text = photo_text
        initProgressScroll()
        titleBarView.tv_right.setOnClickListener {
            onClickViewItem(it)
        }
        titleBarView.iv_left.setOnClickListener {
            onBackPressed()
        }
    }

    //选择媒体
    private fun openMediaSelector() {
        cb_video_play.isChecked = false
        val config = MediaSelectConfig.from(this)
        config.selectType(MediaSelectConfig.SelectType.IMAGE)
        config.forResult(requestCode)
        overridePendingTransition(R.anim.activity_open, R.anim.activity_none)
    }

    private fun initProgressScroll() {
        myProgressHorizontalScrollView.setVideoPath(videoPath)
        // Scrolling the strip seeks the player and updates the label, the reverse of the link in
        // onProgressChanged.
        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            override fun onScrollTo(progress: Int) {
                video_container.seekTo(progress)
                tv_alteration_time.text = TimeFormatter.format(progress)
            }

            override fun onScrollFinished() {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the current cover state stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val mediaFile: MediaFile = data!!.getParcelableExtra("extra_result_media_file")
                val uri = mediaFile.uri
                // From API 19 the URI is resolved through UriPathResolver; earlier versions read
                // the URI's path directly.
                val filePath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    UriPathResolver.resolvePath(this, uri)
                } else {
                    uri?.path
                }
                when (requestCode) {
                    // The parameter shadows the field, so this.requestCode is needed to compare
                    // against the code passed to forResult.
                    this.requestCode -> {
                        coverBitmap = BitmapLoader.load(this, uri)
                        val bitmapWidth: Int = coverBitmap!!.width
                        val bitmapHeight: Int = coverBitmap!!.height
                        image_cover.setImageBitmap(coverBitmap)
                        image_cover.visibility = View.VISIBLE
                        ll_photo.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // Any failure here, including missing result data, shows a toast and releases the
                // held bitmap unless the image view shows it.
                if (image_cover.visibility != View.VISIBLE) coverBitmap?.recycle()
                val format_image_failed = getString(R.string.select_file_toast)
                showToast(format_image_failed)
            }

        }
    }

    override fun onBackPressed() {
        // A first back press with the photo panel open only closes the panel; later presses ask
        // for confirmation before finishing.
        if (ll_photo.visibility == View.VISIBLE) {
            ll_photo.visibility = View.GONE
            image_cover.visibility = View.GONE
            return
        }
        val dialogHelper = DialogHelper()
        val save_exit = getString(R.string.edit_back_title)
        val exit_editing = getString(R.string.sure)
        val cancel_exit = getString(R.string.cancel)
        dialogHelper.show(this, save_exit, exit_editing, cancel_exit, object : DialogHelper.ConfirmListener {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel() {
            }

        })
    }

    fun onClickViewItem(v: View) {
        // ClickUtils.check can reject the click, and then nothing else runs.
        if (!ClickUtils.check()) return
        cb_video_play.isChecked = false
        when (v.id) {
            R.id.back_btn -> {
                onBackPressed()
            }
            R.id.btn_next, titleBarView.tv_right.id -> {
                // On Android Q or later the video is copied to the cache first, and both the frame
                // grab and the editor read that copy.
                val copyVideoPath = if (VersionUtils.isAndroidQOrLater()) {
                    FileUtils.copyToCache(this, videoPath)
                } else {
                    videoPath
                }
                val vod = VideoOneDo2(this, copyVideoPath)
                // A visible photo panel means the picked photo becomes the cover; otherwise the
                // frame at the player's current position is used.
                if (ll_photo.visibility == View.VISIBLE) {
                    vod.setCoverLayer(coverBitmap, 0, 100000)
                } else {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    mediaMetadataRetriever.setDataSource(copyVideoPath)
                    val frameAtTime = try {
                        // getFrameAtTime takes microseconds, so the position is treated as
                        // milliseconds and multiplied by 1000, e.g. 2500 gives 2,500,000.
                        mediaMetadataRetriever.getFrameAtTime(video_container.currentPosition * 1000L)
                    } finally {
                        // The retriever is released even if the frame grab throws.
                        mediaMetadataRetriever.release()
                    }
                    coverBitmap = frameAtTime
                    vod.setCoverLayer(coverBitmap, 0, 100000)
                }
                // This one dialog is dismissed by the error listener, updated by the progress
                // listener and dismissed again on completion.
                val progresserDialog = DialogHelper()
                progresserDialog.showProgress(this)
                vod.setOnVideoOneDoErrorListener(ErrorListener(progresserDialog))
                vod.setOnVideoOneDoProgressListener(ProgressListener(progresserDialog))
                vod.setOnVideoOneDoCompletedListener(object : OnLanSongSDKCompletedListener {
                    override fun onLanSongSDKCompleted(dstPath: String?) {
                        progresserDialog.dismiss()
                        // A null destination is treated as a failed export: a toast is shown and
                        // the app stays on this screen.
                        if (dstPath == null) {
                            val export_failed = getString(R.string.changer_video_toast)
                            showToast(export_failed)
                            return
                        }
                        val intent = Intent(this@VideoModifyCoverActivity, EditVideoSucceedActivity::class.java)
                        intent.putExtra("functionType", FunctionType.MODIFY_COVER)
                        intent.putExtra("videoPath", dstPath)
                        startActivity(intent)
                    }
                })
                // The export starts only after all three listeners are attached, so no callback is
                // missed.
                vod.start()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees whichever cover bitmap is held when the screen is destroyed.
        coverBitmap?.recycle()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the toggle whenever the screen loses focus keeps it from staying checked in the
        // background.
        cb_video_play.isChecked = false
    }

}
