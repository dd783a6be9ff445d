/*
 * Lets the user pick a video cover, either the frame at the current playback position or an image
 * from the album, and then writes that cover into the video. The video path comes from the intent
 * and feeds three consumers: the player, the thumbnail strip and, on save, VideoOneDo2. Scrolling
 * the strip seeks the player and records seekPosition, which onResume restores after reloading. A
 * picked image lands in coverBitmap and shows ll_photo, and that visibility decides which cover
 * source the save uses. The completion listener saves coverBitmap as a cache file and opens the
 * success screen.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.welbetec.glalbum.MediaSelectConfig
import com.welbetec.glalbum.entity.MediaFile
import com.solnero.androidwatermark.EditVideoSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.AndroidVersion
import com.solnero.androidwatermark.util.ContentUriUtils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.ImageUtils
import com.solnero.androidwatermark.util.MediaUtil
import com.solnero.androidwatermark.util.MediaUtils
import com.solnero.androidwatermark.view.MyProgressHorizontalScrollView
import com.solnero.androidwatermark.view.video_view.VideoPlaybackListener
import com.lansosdk.videoeditor.VideoOneDo2
import kotlinx.android.synthetic.main.activity_video_modify_cover.*

import java.io.File

class VideoModifyCoverActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_modify_cover
    }




    /**
     * Holds either the decoded album image or the frame read at save time. The completion listener
     * saves it to cache, and onDestroy recycles it.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Sent to the picker and checked again in onActivityResult before the image is decoded.
     */
    private val photoRequestCode = 100
    /**
     * Last position reported by the thumbnail strip, in the units passed to
     * video_container.seekTo. onResume seeks back to it after reloading the player.
     */
    private var seekPosition = 0


    private var videoPath:String =""


    override fun initView(savedInstanceState: Bundle?) {

        // The play toggle stays disabled until the player's seekTo callback reports the duration.
        cb_video_play.isEnabled = false

        val videoUri = intent.getParcelableExtra<Uri>("videoUri")
        // The "videoPath" string extra wins. Otherwise the string form of the "videoUri" extra is
        // used, and failing both the path is empty.
        videoPath = intent.getStringExtra("videoPath")?:videoUri?.toString()?:""




        video_container.setVideoPlayerListener(object : VideoPlaybackListener {
            override fun onProgress(position: Int) {
                myProgressHorizontalScrollView.setProgress(position)
                tv_alteration_time.text = MediaUtil.formatDuration(position)
            }

            // Receives the duration once it is known. It enables playback, shows the total time
            // and rewinds to 0. It then sizes image_cover to the player's scaled dimensions,
            // centered, so the picked image covers exactly the displayed video area.
            override fun seekTo(duration: Int) {
                cb_video_play.isEnabled = true
                tv_fixation_time.text = MediaUtil.formatDuration(duration)
                video_container.seekTo(0)

                val layoutParams = image_cover.layoutParams as FrameLayout.LayoutParams
                layoutParams.width = video_container.scaledWidth
                layoutParams.height = video_container.scaledHeight
                layoutParams.gravity = Gravity.CENTER
                image_cover.layoutParams = layoutParams
            }

            // Loads the video into the player again from the same path.
            override fun start() {
                video_container.setVideoPath(videoPath)
            }

            override fun pause() {
            }

        })


        // Hiding ll_photo also changes what the save does: it then extracts a video frame instead
        // of using the picked image.
        tv_cancel_the_photos.setOnClickListener {
            ll_photo.visibility = View.GONE
            image_cover.visibility = View.GONE
        }


        tv_to_choose.setOnClickListener {
            openImagePicker()
        }


        val selectPhoto = getString(R.string.photo_album_to_choose)

        val spannableString = SpannableStringBuilder()
        spannableString.append(selectPhoto)
        val clickableSpan = object : ClickableSpan() {
            public override fun onClick(view: View) {
                openImagePicker()
            }
        }

        // The clickable range is the last six characters. For a 10-character string that is
        // offsets 4 to 10.
        spannableString.setSpan(clickableSpan, selectPhoto.length - 6, selectPhoto.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)



        tv_select_photo.text = spannableString

        // Colors only the last four characters, offsets 6 to 10 for a 10-character string.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#2696FF")) , selectPhoto.length -4, selectPhoto.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        // LinkMovementMethod is what lets the ClickableSpan receive taps. The text is set again
        // afterwards so it carries both spans.
        tv_select_photo.movementMethod = LinkMovementMethod.getInstance()
        tv_select_photo.text = spannableString

        initProgressBar()
        titleBarView.tv_right.setOnClickListener { onClickViewItem(it) }
        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener {
            onBackPressed()
        }
    }

    private fun openImagePicker() {
        // Unchecks the play toggle before leaving for the picker.
        cb_video_play.isChecked = false

        val selectConfig = MediaSelectConfig.from(this)
        selectConfig.setSelectType(MediaSelectConfig.SelectType.IMAGE)
        selectConfig.forResult(photoRequestCode)
        overridePendingTransition(R.anim.anim_no_anim, R.anim.anim_hold_on)
    }

    /**
     * 初始化进度条
     */
    private fun initProgressBar() {
        // The strip builds its thumbnails from the same path the player uses.
        myProgressHorizontalScrollView.setVideoPath(videoPath)

        myProgressHorizontalScrollView.setOnScrollToListener(object : MyProgressHorizontalScrollView.OnScrollToListener {
            // Each scroll stores the position, seeks the player there and updates the current-time
            // label.
            override fun onScrollTo(position: Int) {
                this@VideoModifyCoverActivity.seekPosition = position
                video_container.seekTo(position)
                this@VideoModifyCoverActivity.tv_alteration_time.text = MediaUtil.formatDuration(position)
            }

            override fun onThumbnailsLoaded() {

            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored. Any exception, such as null data, a failed cast or a failed
        // decode, shows a toast and recycles the current bitmap unless the image view shows it.
        if (RESULT_OK == resultCode) {
            try {
                // Expects a MediaFile under "extra_result_media_file". Null data or a different
                // type throws into the catch below.
                val result = data!!.getParcelableExtra<Parcelable>("extra_result_media_file") as MediaFile
                val mediaUri = result.uri
                val imagePath: String
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat and later, read permission for the picked Uri is granted before
                    // decoding.
                    ContentUriUtils.grantUriPermission(this@VideoModifyCoverActivity, mediaUri)
                } else {
                    if (null != mediaUri) {
                        imagePath = mediaUri.path
                    }
                }
                // Only the photo request code decodes and shows the image. Showing ll_photo marks
                // the picked image as the cover for the save.
                if (requestCode == photoRequestCode) {
                    coverBitmap = ImageUtils.decodeUriToBitmap(this, mediaUri)
                    val coverWidth = coverBitmap!!.width
                    val coverHeight = coverBitmap!!.height
                    image_cover.setImageBitmap(coverBitmap)
                    image_cover.visibility = View.VISIBLE
                    ll_photo.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                if (null != coverBitmap && View.VISIBLE != image_cover.visibility) {
                    coverBitmap!!.recycle()
                }
                showToastText(getString(R.string.select_file_toast))
            }

        }
    }

    /**
     * Back first closes an open photo overlay. Otherwise it asks for confirmation: the left button
     * finishes the activity, and the right one only closes the dialog.
     */
    override fun onBackPressed() {
        if (View.VISIBLE == ll_photo.visibility) {
            ll_photo.visibility = View.GONE
            image_cover.visibility = View.GONE
        } else {
            val confirmDialog = ConfirmDialog()
            val alterGiveUp = getString(R.string.edit_back_title)
            val confirm = getString(R.string.sure)
            val cancel = getString(R.string.cancel)
            confirmDialog.showConfirm(this, alterGiveUp, confirm, cancel,object : ConfirmDialog.ConfirmListener {
                override fun onRight() {

                }

                override fun onLeft() {
                    finish()
                }
            })

        }
    }


    /**
     * Returns without doing anything when DeviceUtil.isIntervalElapsed() is false. Any handled
     * click first stops playback.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        cb_video_play.isChecked = false
        when (view.id) {
            R.id.iv_left -> {
                onBackPressed()
            }
            R.id.tv_right -> {


                var newVideoPath = videoPath


                // When AndroidVersion.isAndroidQ() is true, the path is replaced by
                // MediaUtils.copyToLocalFile's result. That replaced path feeds both VideoOneDo2
                // and the frame retriever.
                if (AndroidVersion.isAndroidQ()) {
                    newVideoPath = MediaUtils.copyToLocalFile(this, videoPath)
                }

                val videoOneDo2 = VideoOneDo2(this, newVideoPath)
                if (View.VISIBLE == ll_photo.visibility) {
                    videoOneDo2.setCoverLayer(coverBitmap, 0, (100 * 1000).toLong())
                } else {

                    // Without a picked image, the cover is the frame at the player's current
                    // position. The milliseconds are multiplied by 1000 into the microseconds
                    // getFrameAtTime takes, so 2500 ms becomes 2,500,000 µs. The finally block
                    // releases the retriever even if setDataSource throws.
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                    mediaMetadataRetriever.setDataSource(newVideoPath)
                    coverBitmap = mediaMetadataRetriever.getFrameAtTime(video_container.currentPosition * 1000L)
                    } finally {
                        mediaMetadataRetriever.release()
                    }
                    videoOneDo2.setCoverLayer(coverBitmap, 0, (100 * 1000).toLong())
                }

                //提示框
                val confirmDialog = ConfirmDialog()
                confirmDialog.showProgress(this@VideoModifyCoverActivity)


                // On error the progress dialog is dismissed and nothing else happens.
                videoOneDo2.setOnVideoOneDoErrorListener {
                confirmDialog.dismiss()
                }

                // Shows the reported percentage, for example "42%".
                videoOneDo2.setOnVideoOneDoProgressListener { _, percent -> confirmDialog.setProgressText("$percent%") }
                // A null output shows a toast and stops. Otherwise the cover is saved under the
                // cache directory, named by DeviceUtil.fileMd5 of the output file with
                // "_cover.jpg" appended. The success screen then opens with MODIFY_COVER and the
                // output path.
                videoOneDo2.setOnVideoOneDoCompletedListener { dstVideo ->
                    confirmDialog.dismiss()
                    if (null == dstVideo) {
                        showToastText(getString(R.string.changer_video_toast))
                        return@setOnVideoOneDoCompletedListener
                    }
                    ImageUtils.saveBitmapToFile( AppConfig2.cacheDirPath+ DeviceUtil.fileMd5(File(dstVideo), 16) + "_cover.jpg", coverBitmap)
                    val intent = Intent(this@VideoModifyCoverActivity, EditVideoSucceedActivity::class.java)
                    intent.putExtra("functionType", FunctionType.MODIFY_COVER)

                    intent.putExtra("videoPath", dstVideo)
                    startActivity(intent)
                }
                // Runs only after all three listeners are registered, so progress, error and
                // completion each have a handler.
                videoOneDo2.start()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy. The bitmap must not be used afterwards.
        coverBitmap?.recycle()

    }

    override fun onPause() {
        super.onPause()

        // Stops playback whenever the activity leaves the foreground.
        cb_video_play.isChecked = false
    }


    override fun onResume() {
        super.onResume()
        // Releases the player and loads the path again on every resume. The seek back to
        // seekPosition is posted 500 ms later instead of running immediately after the reload
        // starts.
        video_container.release()
        video_container.setVideoPath(videoPath)
        video_container.postDelayed({
            video_container.seekTo(seekPosition)
        }, 500)

    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }
}
