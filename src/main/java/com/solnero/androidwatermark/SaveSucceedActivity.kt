/*
 * Shows a saved result and offers further features. A non-empty video path is played in
 * video_player_view; otherwise the image path is loaded into image_view with Glide. A 3-column
 * grid from SaveSucceedAdapter lists the features. Results from the media picker arrive in
 * onActivityResult. Request codes in the HomeViewModel range are routed to the matching editor
 * with the first picked path and URI, and then this page and the activity named by the "class"
 * extra are finished. Any other request code goes to ActivityResultHandler. Back returns to
 * MainActivity.
 */
package com.solnero.androidwatermark

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solnero.androidwatermark.activity.AddImageWatermarkActivity
import com.solnero.androidwatermark.activity.VideoAddSubtitlesActivity
import com.solnero.androidwatermark.activity.RemoveImageWatermarkActivity
import com.solnero.androidwatermark.activity.RemoveVideoWatermarkActivity
import com.solnero.androidwatermark.activity.SmartCutoutActivity
import com.solnero.androidwatermark.activity.VideoCanvasActivity
import com.solnero.androidwatermark.adpter.GridSpacingItemDecoration
import com.solnero.androidwatermark.adpter.SaveSucceedAdapter
import com.solnero.androidwatermark.base.ActivityStackManager
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ImageUtils
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.viewmodel.HomeViewModel
import com.solnero.androidwatermark.dalrivio.ActivityResultHandler
import com.task.easyphoto.activity.ErasePenActivity
import com.alvaza.models.MediaType
import com.dalrivio.publik.SelectMediaActivity

import kotlinx.android.synthetic.main.activity_save_succeed.*

import java.io.File

/**
 * 保存成功页：展示保存结果，并可从此处进入其他功能
 */
class SaveSucceedActivity : BaseActivity() {
    /**
     * An empty string means the extra was absent. When both paths are given, the video path wins
     * in initView.
     */
    private var videoPath: String = ""
    private var imagePath: String = ""
    private var targetClass: Class<*>?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_save_succeed
    }

    override fun initView(savedInstanceState: Bundle?) {

        videoPath = intent.getStringExtra("srcVideoPath") ?: ""
        imagePath = intent.getStringExtra("srcImagePath") ?: ""
        imagePath = intent.getStringExtra("srcImagePath") ?: ""
        // May be null. It is used only after a picker result arrives.
        targetClass = intent.getSerializableExtra("class") as Class<*>?
        val saveContext = intent.getStringExtra("saveContext")?:""
        // The caption replaces the layout's default text only when the "saveContext" extra is
        // non-empty.
        if (saveContext.isNotEmpty()){
            textView24.text = saveContext
        }

        if (videoPath.isNotEmpty()) {
            video_player_view.setVideoPath(videoPath)
            video_player_view.visibility = View.VISIBLE
            image_view.visibility = View.GONE

            // Every callback from this listener is handled by releasePlayer, which pauses
            // playback.
            video_player_view.setOnVideoPlayerViewListener { releasePlayer() }
        } else {
            Glide.with(this)
                .load(imagePath)
                .into(image_view)

            video_player_view.visibility = View.GONE
            image_view.visibility = View.VISIBLE
        }

        tv_back.setOnClickListener { onBackClick(it) }

        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerSaveSucceed)
        mRecyclerView.adapter = SaveSucceedAdapter(this)
        // The layout manager and GridSpacingItemDecoration both use 3 columns, so change them
        // together.
        mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context,3)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(3, 20, false))
        // Turns off nested scrolling for the grid, so it does not coordinate scrolling with a
        // nested-scrolling parent.
        mRecyclerView.isNestedScrollingEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored entirely, including those that would otherwise be
        // forwarded to ActivityResultHandler.
        if (resultCode == Activity.RESULT_OK) {
            // Any exception while routing is caught, for example from a !! on a missing URI or an
            // undecodable bitmap. It shows select_file_toast, and because finish() is not reached,
            // this page stays open.
            try {
                // The range check expects removeVideoWatermarkId to be the lowest picker ID and
                // eraseBrushId the highest. A picker ID outside that range would be sent to
                // ActivityResultHandler instead.
                if (requestCode >= HomeViewModel.removeVideoWatermarkId && requestCode <= HomeViewModel.eraseBrushId) {
                    // The picker returns a list under "album_result", and only its first entry is
                    // used.
                    val result = data?.extras?.getStringArrayList("album_result")
                    // Holds the raw returned string by default. On Android 11 (R) and above it is
                    // replaced by a file path resolved from the URI. videoUri keeps the parsed Uri
                    // for the video editors.
                    var fileSelectB = result?.get(0)?.toString()
                    var videoUri = result?.get(0)?.let { Uri.parse(it) }
                    // On R and above, an empty result makes videoUri!! throw, and that is reported
                    // through the catch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        fileSelectB = UriUtils2.getPathFromUri(this, videoUri!!)
                    }
                    // Portrait and article cutout both open SmartCutoutActivity and differ only in
                    // "from": 1 for portrait, 0 for article.
                    if (requestCode == HomeViewModel.portraitCutoutId) {
                        val uriFromPath = UriUtils2.getUriFromPath(this,fileSelectB)
                        startActivity(Intent(this, SmartCutoutActivity::class.java)
                            .putExtra("imagePath",fileSelectB)
                            .putExtra("imageUri", uriFromPath)
                            .putExtra("from",1))
                    }else if (requestCode == HomeViewModel.articleCutoutId){
                        val uriFromPath = UriUtils2.getUriFromPath(this,fileSelectB)
                        startActivity(Intent(this, SmartCutoutActivity::class.java)
                            .putExtra("imagePath",fileSelectB)
                            .putExtra("imageUri", uriFromPath)
                            .putExtra("from",0))
                    } else if (requestCode == HomeViewModel.addWatermarkId) {
                        // The media kind comes from the static SelectMediaActivity.selectType. For
                        // a type that is neither video nor image, nothing starts, but this page is
                        // still finished below.
                        if (SelectMediaActivity.selectType == MediaType.MEDIA_VIDEO_TYPE) {              //视频
                            startActivity(Intent(this, VideoAddSubtitlesActivity::class.java)
                                .putExtra("videoPath",fileSelectB)
                                .putExtra("videoUri", videoUri))
                        } else if (SelectMediaActivity.selectType == MediaType.MEDIA_IMAGE_TYPE) {        //图片
                            val uriFromPath = UriUtils2.getUriFromPath(this,fileSelectB)
                            // A null bitmap throws at the !! below and lands in the catch, so the
                            // image editor does not open.
                            val bitmap = ImageUtils.decodeUriToBitmap(this,uriFromPath)
                            val width = bitmap!!.width
                            startActivity(Intent(this, AddImageWatermarkActivity::class.java)
                                .putExtra("imagePath",fileSelectB)
                                .putExtra("imageUri", uriFromPath))
                        }
                    } else if (requestCode == HomeViewModel.canvasAdjustId) {
                        startActivity(Intent(this, VideoCanvasActivity::class.java)
                            .putExtra("videoPath",fileSelectB)
                            .putExtra("videoUri", videoUri))
                    } else if (requestCode == HomeViewModel.eraseBrushId) {
                        // ErasePenActivity receives a File built from the path, so a null path
                        // throws here.
                        startActivity(Intent(this, ErasePenActivity::class.java).putExtra("resultFile", File(fileSelectB!!)))
                    }else if (requestCode == HomeViewModel.removePictureWatermarkId) {
                        val uriFromPath = UriUtils2.getUriFromPath(this, fileSelectB)
                        startActivity(Intent(this, RemoveImageWatermarkActivity::class.java)
                            .putExtra("imagePath",fileSelectB)
                            .putExtra("imageUri", uriFromPath))
                    }else if (requestCode == HomeViewModel.removeVideoWatermarkId) {
                        startActivity(Intent(this, RemoveVideoWatermarkActivity::class.java)
                            .putExtra("videoPath",fileSelectB)
                            .putExtra("videoUri", videoUri))
                    }
                    // Finishing after the editor starts means Back from the editor does not return
                    // to this page.
                    finish()
                    Log.e("SaveSucceedActivity","save_succeed_page_finish")
                    // The activity class passed in the "class" extra is closed through
                    // ActivityStackManager only when the extra was given.
                    targetClass?.let { ActivityStackManager.getInstance().finishActivity(it) }
                } else {
                    // Results with codes outside the picker range are handed on together with this
                    // activity.
                    ActivityResultHandler.getInstance().dispatchActivityResult(requestCode, resultCode, data, this)
                }
            } catch (e: Exception) {
                showToastText(getString(R.string.select_file_toast))
            }
        }
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * Back always opens MainActivity and closes this page instead of returning to the previous
     * screen.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the page leaves the foreground.
        video_player_view.pause()
    }

    private fun releasePlayer() {
        video_player_view.pause()
        UserManager.isVip()
    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to PermissionHelper after the base class handles them.
        PermissionHelper.handleRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
