/*
 * Lets the user mark rectangles over an image and sends them to a server that removes the marked
 * watermark. initView decodes the image from "imagePath" and posts a layout pass that fits the
 * image into frameLayout, records the fit ratio in scale and lays a same-sized drag layer on top.
 * The title bar's right button shows a blocking loading dialog and runs removeWatermark on a
 * TaskExecutor thread. That method sends a snapshot of the shown image plus the scaled rectangles,
 * and on success saves the returned picture and opens EditImageSucceedActivity. Leaving by back or
 * the left button needs confirmation.
 */
package com.solnero.androidwatermark.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.solnero.androidwatermark.EditImageSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.ActivityStackManager
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.base.BaseDialog2
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.download.PictureApiClient
import com.solnero.androidwatermark.model.Coordinates
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.util.BitmapBase64Utils
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.view.MyDragFrameLayout
import com.solnero.androidwatermark.view.TitleBarView
import com.lansosdk.videoeditor.LanSongFileUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_ai_remove_image_watermark.*

/**
 * Ai去除图片水印
 */
class AiRemoveImageWatermarkActivity : BaseActivity() {

    // Lazy, so the client is first built when removeWatermark runs.
    private val pictureRepository: PictureApiClient by lazy {
        PictureApiClient(this, AppConfig2.getApiBaseUrl())
    }
    private var imagePath = ""
    private var originalBitmap: Bitmap? = null
    // Display-to-original ratio set by updateImageLayout; it stays 0 until that runs and is handed
    // to getCoordinates.
    private var scale = 0f

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_remove_image_watermark
    }

    override fun initView(savedInstanceState: Bundle?) {
        imagePath = intent.getStringExtra("imagePath") ?: ""
        // The !! makes a missing "imageUri" extra throw here.
        val imageUri: Uri = intent.getParcelableExtra("imageUri")!!

        originalBitmap = BitmapFactory.decodeFile(imagePath)
        // Posted so it runs after layout, when frameLayout has a real width and height for the fit
        // calculation.
        frameLayout.post {
            refreshImageView()
        }

        titleBarView.iv_help.visibility = View.GONE
        titleBarView.iv_left.setOnClickListener {
            onLeftClick(it)
        }
        titleBarView.tv_right.setOnClickListener {
            onRightClick(it)
        }
    }

    // Back only finishes after "sure" (onLeft); onRight does nothing, so the user stays on the
    // screen.
    override fun onBackPressed() {
        var confirmDialog = ConfirmDialog()
        confirmDialog.showDialog(
            this,
            getString(R.string.edit_back_title),
            getString(com.dalrivio.lite.R.string.sure),
            getString(com.dalrivio.lite.R.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                }
            }
        )
    }

    // Runs on the TaskExecutor thread; the rectangles come from the drag layer, converted with the
    // current scale.
    private fun removeWatermark(activity: AiRemoveImageWatermarkActivity, loadingDialog: BaseDialog2) {
        val coordinates: List<Coordinates> =
            activity.myDragFrameLayout.getCoordinates(activity.scale)

        // The snapshot is the same size as the view.
        val bitmap = Bitmap.createBitmap(
            iv_container.width, iv_container.height,
            Bitmap.Config.ARGB_8888
        )
        // Drawing the view captures the image at its displayed size, e.g. 900x1800, not the
        // decoded bitmap's own size.
        val canvas = Canvas(bitmap)
        iv_container.draw(canvas)

        // The snapshot travels as Base64 alongside the rectangles; either callback outcome
        // dismisses the loading dialog.
        pictureRepository.processRectangleImage(
            BitmapBase64Utils.encodeBitmapToBase64(bitmap),coordinates,
            object : PictureApiClient.PictureCallback {
                override fun onSuccess(pictureUrl: String) {
                    /**
                     *  上传图片返回结果
                     */
                    BitmapBase64Utils().loadBitmapAsync(pictureUrl) {
                        // The result gets a new PNG path, and the bitmap is recycled after saving
                        // because only the file path is passed on.
                        var imagePath = LanSongFileUtil.createFileInBox("png")
                        FileUtil.saveBitmap(
                            it,
                            imagePath
                        )
                        it.recycle()
                        val intent = Intent(this@AiRemoveImageWatermarkActivity, EditImageSucceedActivity::class.java)
                        intent.putExtra("imagePath", imagePath)
                        intent.putExtra("functionType", FunctionType.AI_REMOVE_IMAGE_WATERMARK)
                        startActivity(intent)
                        // The dialog closes only after the next screen has been started.
                        loadingDialog.dismiss()
                    }
                }

                // On failure the dialog closes and the user stays on this screen to try again.
                override fun onFailure() {
                    loadingDialog.dismiss()
                }
            },
        )
    }

    // Example: a 1000x2000 image in a 1080x1800 frame gives ratios 1.08 and 0.9, so scale is 0.9
    // and the image shows at 900x1800.
    private fun updateImageLayout() {
        val originalWidth = originalBitmap!!.width
        val originalHeight = originalBitmap!!.height
        // 获取外层容器的最大可用宽度和高度
        val maxWidth = frameLayout.width.toFloat()
        val maxHeight = frameLayout.height.toFloat()

        // 计算缩放比例
        val widthRatio = maxWidth / originalWidth
        val heightRatio = maxHeight / originalHeight
        // Taking the smaller ratio keeps the whole image inside the frame.
        scale = minOf(widthRatio, heightRatio)

        // 计算实际显示的宽度和高度
        val displayWidth = (originalWidth * scale).toInt()
        val displayHeight = (originalHeight * scale).toInt()

        // 更新 iv_container 的布局参数
        var params = iv_container.layoutParams as FrameLayout.LayoutParams
        params.width = displayWidth
        params.height = displayHeight
        params.gravity = Gravity.CENTER
        iv_container.layoutParams = params

        // 设置 myDragFrameLayout 的尺寸为 iv_container 显示图片的尺寸
        var params2 = myDragFrameLayout.layoutParams as FrameLayout.LayoutParams
        params2.width = displayWidth
        params2.height = displayHeight
        params2.gravity = Gravity.CENTER
        myDragFrameLayout.layoutParams = params2
    }

    /**
     * 刷新图片展示
     */
    private fun refreshImageView() {
        // The layout is sized first, so the drag view is added to a layer that already matches the
        // image.
        updateImageLayout()
        iv_container.setImageBitmap(originalBitmap)
        myDragFrameLayout.addDragScaleView()
    }

    // Both title buttons go through onClickViewItem and then report the click to analytics.
    @SensorsDataInstrumented
    private fun onLeftClick(view: View) {
        onClickViewItem(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRightClick(view: View) {
        onClickViewItem(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun onClickViewItem(view: View) {
        // Taps that come before DeviceUtil's interval has passed are ignored.
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }

        when (view.id) {
            R.id.iv_left -> {
                var confirmDialog = ConfirmDialog()
                confirmDialog.showDialog(
                    this,
                    getString(R.string.edit_back_title),
                    getString(com.dalrivio.lite.R.string.sure),
                    getString(com.dalrivio.lite.R.string.cancel),
                    object : ConfirmDialog.ConfirmListener {
                        override fun onLeft() {
                            finish()
                        }

                        override fun onRight() {
                        }
                    }
                )
            }

            // This branch is matched by the id from com.lannovo.uisdk.R.
            com.lannovo.uisdk.R.id.tv_right -> {

                // 显示加载对话框
                val context = ActivityStackManager.getInstance().getCurrentActivity()!!
                // The dialog is built on the activity on top of the stack; it cannot be cancelled,
                // so it stays until a callback in removeWatermark dismisses it.
                val loadingDialog = BaseDialog2(context, R.style.LoadDialog)
                loadingDialog.setContentView(R.layout.dialog_loading)
                loadingDialog.setCancelable(false)
                loadingDialog.show()

                // The request runs off the main thread.
                TaskExecutor.getInstance().execute {
                    removeWatermark(this, loadingDialog)
                }
            }
        }
    }

    override fun isDarkStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The decoded bitmap is freed once the screen is destroyed.
        originalBitmap?.recycle()
    }
}
