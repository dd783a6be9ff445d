/*
 * Shows an image taken from the intent's Uri, scaled to fit a frame with a drag layer of the same
 * size on top, and on confirm passes the regions picked on that layer to
 * VideoEditor.executePictureDeleteLogo on a background thread. initView loads the bitmap, then
 * defers layout until the frame has been measured; adjustLayout stores the fit factor in scale,
 * which getScaledCoordinates later receives. Progress is shown in a dialog, and the result is
 * posted back to the main thread, which either opens EditImageSucceedActivity or shows a toast.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solnero.androidwatermark.EditImageSucceedActivity
import com.solnero.androidwatermark.ProgressListener
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.util.BitmapLoader
import com.solnero.androidwatermark.util.ClickUtils
import com.solnero.androidwatermark.util.DialogHelper
import com.solnero.androidwatermark.util.LogUtils
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.VersionUtils
import com.solnero.androidwatermark.view.MyDragFrameLayout
import com.solnero.androidwatermark.view.TitleBarView
import com.lansosdk.videoeditor.VideoEditor
import com.lansosdk.videoeditor.onVideoEditorProgressListener

class RemoveImageWatermarkActivity : BaseActivity() {

    private lateinit var srcImageUri: Uri
    private var bitmap: Bitmap? = null
    /**
     * Stays 0 until adjustLayout runs inside the posted block, so a confirm tap before then passes
     * 0 to getScaledCoordinates.
     */
    private var scale = 0f
    /**
     * File path from the intent, or empty if the extra is absent; it is the editor's source path
     * only below Android Q.
     */
    private var imagePath = ""

    /**
     * Turns each editor progress callback into a "NN%" message on the dialog shown during
     * processing.
     */
    private class ProgressListener(private val dialog: DialogHelper) : onVideoEditorProgressListener {
        override fun onProgress(v: VideoEditor, progress: Int) {
            dialog.setMessage("$progress%")
        }
    }

    override fun getLayoutId() = R.layout.activity_doodle_edit_image

    override fun initView(savedInstanceState: Bundle?) {
        imagePath = intent.getStringExtra("imagePath") ?: ""
        // Throws if the launching intent has no "imageUri" extra.
        srcImageUri = intent.getParcelableExtra("imageUri")!!
        bitmap = BitmapLoader.loadBitmap(this, srcImageUri)

        // post defers this until after the pending layout pass, so adjustLayout reads the frame's
        // real width and height rather than 0.
        findViewById<FrameLayout>(R.id.frameLayout).post {
            adjustLayout()
            findViewById<ImageView>(R.id.iv_container).setImageBitmap(bitmap)
            findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).addDragScaleView()
        }

        findViewById<TitleBarView>(R.id.titleBarView).iv_left.setOnClickListener(this::onClickViewItem)
        findViewById<TitleBarView>(R.id.titleBarView).tv_right.setOnClickListener(this::onClickViewItem)
    }

    fun onClickViewItem(v: View) {
        // Ignores taps that come too soon after the previous one.
        if (!ClickUtils.isIntervalElapsed()) {
            return
        }
        when (v.id) {
            R.id.iv_left -> DialogHelper().showConfirmDialog(this, getString(R.string.edit_back_title), getString(R.string.sure),
                    getString(R.string.cancel), object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                }
            })
            R.id.tv_right -> {
                // The call below reads indices 0 to 3, so this result must hold at least four
                // regions.
                val coordinates = findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).getScaledCoordinates(scale)

                val editor = VideoEditor()
                val dialog = DialogHelper()
                dialog.attach(this)
                // The listener is set before the task starts, so every progress update can reach
                // the dialog.
                editor.setOnProgressListener(ProgressListener(dialog))

                TaskExecutor.getInstance().execute {
                    // On Q and later the image is decoded again from the Uri and saved, because
                    // the editor takes a file path; earlier versions use the path from the intent
                    // directly.
                    val srcPath = if (VersionUtils.isQ()) BitmapLoader.saveBitmap(this, BitmapLoader.loadBitmap(this, srcImageUri)) else imagePath
                    val resultPath = editor.executePictureDeleteLogo(srcPath,
                            coordinates[0].left, coordinates[0].top, coordinates[0].width, coordinates[0].height,
                            coordinates[1].left, coordinates[1].top, coordinates[1].width, coordinates[1].height,
                            coordinates[2].left, coordinates[2].top, coordinates[2].width, coordinates[2].height,
                            coordinates[3].left, coordinates[3].top, coordinates[3].width, coordinates[3].height)
                    // Dialog and activity calls must run on the main thread, not on the executor
                    // thread.
                    Handler(Looper.getMainLooper()).post {
                        dialog.dismiss()
                        // A null path from the editor is treated as failure and only shows a
                        // toast.
                        if (resultPath != null) {
                            val intent = Intent(this, EditImageSucceedActivity::class.java)
                            intent.putExtra("imagePath", resultPath)
                            intent.putExtra("functionType", FunctionType.REMOVE_IMAGE_WATERMARK)
                            LogUtils.log("DevTag", "origPath->$imagePath, activePath->$srcPath, resultPath->$resultPath")
                            startActivity(intent)
                        } else {
                            showToastText(getString(R.string.changer_image_toast))
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the bitmap's pixel memory once the activity is gone.
        bitmap?.recycle()
    }

    // Fits the image into the frame and gives the drag layer the same size.
    private fun adjustLayout() {
        val originalWidth = bitmap!!.width
        val originalHeight = bitmap!!.height
        val frameWidth = findViewById<FrameLayout>(R.id.frameLayout).width.toFloat()
        val frameHeight = findViewById<FrameLayout>(R.id.frameLayout).height.toFloat()

        // The smaller ratio keeps the aspect ratio and fits the whole image. For example, a
        // 2000x1000 bitmap in a 1080x1500 frame gives min(0.54, 1.5) = 0.54, so it is shown at
        // 1080x540.
        scale = Math.min(frameWidth / originalWidth, frameHeight / originalHeight)

        val finalWidth = (originalWidth * scale).toInt()
        val finalHeight = (originalHeight * scale).toInt()

        val ivLayoutParams = findViewById<ImageView>(R.id.iv_container).layoutParams as FrameLayout.LayoutParams
        ivLayoutParams.width = finalWidth
        ivLayoutParams.height = finalHeight
        ivLayoutParams.gravity = Gravity.CENTER
        findViewById<ImageView>(R.id.iv_container).layoutParams = ivLayoutParams

        // The drag layer gets the same size and centering as the image, so region positions on it
        // line up with the displayed pixels.
        val dragLayoutParams = findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).layoutParams as FrameLayout.LayoutParams
        dragLayoutParams.width = finalWidth
        dragLayoutParams.height = finalHeight
        dragLayoutParams.gravity = Gravity.CENTER
        findViewById<MyDragFrameLayout>(R.id.myDragFrameLayout).layoutParams = dragLayoutParams

    }

}
