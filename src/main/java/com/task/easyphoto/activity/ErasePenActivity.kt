/*
 * Loads the image file passed in the "resultFile" extra, scales it to fit the content area, and
 * lets the user paint over the regions to erase. When a stroke ends, the current image and the
 * painted mask are written as two files and handed to the view model. Its LiveData results then
 * arrive in order: entities, then image data, then a result with a cover URL. The bitmap at that
 * URL replaces the edited image and is saved locally. mySourceBitmap holds the current edit,
 * mOriginalBitmap the loaded image for reset and compare, and successUri the latest saved path,
 * which the complete button broadcasts.
 */
package com.task.easyphoto.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bravotra.baselib.activity.BaseMVVMActivity
import com.bravotra.baselib.util.BitmapUtils2
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.task.easyphoto.R
import com.task.easyphoto.databinding.ActivityErasePenEasyphotoBinding
import com.task.easyphoto.util.ShowDialog
import com.task.easyphoto.util.SpUtil
import com.task.easyphoto.view.ErasePenView
import com.task.easyphoto.view.onNotQuickClick
import com.task.easyphoto.viewmodel.ErasePenViewModel

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ErasePenActivity : BaseMVVMActivity<ActivityErasePenEasyphotoBinding, ErasePenViewModel>() {



    /**
     * Current edited bitmap, replaced after each server result, undo or redo. It is lateinit and
     * only set once Glide delivers the image, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mySourceBitmap: Bitmap


    /**
     * Loaded image scaled to the layout size, used by reset and by the press-to-compare overlay.
     */
    private lateinit var mOriginalBitmap: Bitmap
    /**
     * Lazy, so the dialog is only built on first use, after the activity exists. It is shown when
     * a stroke is sent and hidden by the result or error observers.
     */
    val loadingDialog: ProgressDialog by lazy { ProgressDialog(this, getString(R.string.will_complete)) }

    private var isSaved = false

    /**
     * Starts as the toString of the incoming File (its path) and is then replaced by each
     * successful saveBitmapToGallery call.
     */
    private lateinit var successUri: String

    /**
     * Measured size of rlContent before it is resized; both are read inside the posted runnable in
     * gitImageBitmap.
     */
    private var rlWidth = 0
    private var rlHeight = 0

    override fun getLayoutId(): Int? {
        return R.layout.activity_erase_pen_easyphoto
    }

    /**
     * successUri and the image load are set up before observe registers the LiveData observers.
     * The cast to File throws if the extra is missing or of another type.
     */
    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("消除笔编辑页")
        SpUtil.init(this,"sp_permission")
        // Companion flag shared by every instance; it is cleared on entering this screen.
        isVisibleToHome = false
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
        // thumbnail.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        mVDB.include.tvTitle.text = getString(R.string.erase_pen)
        mVDB.include.btnRight.visibility = View.VISIBLE
        mVDB.include.btnRight.text = getString(R.string.complete)

        successUri = intent.getSerializableExtra("resultFile").toString()
        gitImageBitmap(intent.getSerializableExtra("resultFile") as File)

        observe()
    }

    override fun onResume() {
        super.onResume()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun bindEvent() {
        mVDB.erasePenView.setManualCutoutCallback(object : ErasePenView.ManualCutoutCallback {
            override fun showBitmap(
                sourceBitmap: Bitmap,
                eventX: Int,
                eventY: Int,
                touchX: Int,
                touchY: Int
            ) {
                // The magnifier is refreshed with the pen view's current bitmap before being drawn
                // at the touch point.
                mVDB.ivDetail.setBaseInfo(mVDB.erasePenView.currentBitmap)
                mVDB.ivDetail.showBitmap(sourceBitmap, eventX, eventY, touchX, touchY)
            }

            // Runs when a stroke ends: the magnifier is hidden, the stroke layer is cleared, and
            // the image and mask are sent for processing.
            override fun disMissBitmap() {
                mVDB.ivDetail.disMiss()

                //将圆点擦除
                mVDB.eraseWhitePenView.up()
                // The pen view's own stroke layer is wiped to transparent and invalidated so the
                // visible red marks disappear; the mask kept in eraseWhitePenView is what gets
                // sent.
                mVDB.erasePenView.bitmap.eraseColor(Color.TRANSPARENT)
                mVDB.erasePenView.invalidate()
                // The same two file names are reused on every stroke. The image goes first and the
                // mask second in the list, and the erasePenEntitys observer only proceeds when it
                // holds exactly two entries.
                val imageFile =
                    BitmapUtils2.saveBitmap(mySourceBitmap, SAVE_PHOTO_PATH, "SampleCropImage.jpg")!!
                val maskFile = BitmapUtils2.saveBitmap(
                    mVDB.eraseWhitePenView.bitmap,
                    SAVE_PHOTO_PATH,
                    "SampleCropImage1.jpg"
                )!!


                val imageFiles = arrayListOf<File>()
                imageFiles.add(imageFile)
                imageFiles.add(maskFile)
                loadingDialog.setIsShow(true)
                mVM.erasePen(imageFiles, this@ErasePenActivity)
            }

            // Toggles both the enabled state and the icon, so a disabled button also looks
            // disabled.
            override fun canUndo(canUndo: Boolean) {
                mVDB.ivUndo.isEnabled = canUndo
                if (canUndo) {
                    Glide.with(this@ErasePenActivity).load(R.drawable.icon_can_back).into(mVDB.ivUndo)
                } else {
                    Glide.with(this@ErasePenActivity).load(R.drawable.icon_history_back).into(mVDB.ivUndo)
                }
            }

            override fun canRedo(canRedo: Boolean) {
                mVDB.ivRedo.isEnabled = canRedo

                if (canRedo) {
                    Glide.with(this@ErasePenActivity).load(R.drawable.icon_can_from).into(mVDB.ivRedo)
                } else {
                    Glide.with(this@ErasePenActivity).load(R.drawable.icon_history_from).into(mVDB.ivRedo)
                }
            }


            // Touch coordinates are forwarded so the mask view draws the same stroke as the pen
            // view.
            override fun move(eventX: Float, eventY: Float) {
                mVDB.eraseWhitePenView.move(eventX, eventY)
            }

            override fun down(eventX: Float, eventY: Float) {
                mVDB.eraseWhitePenView.down(eventX, eventY)
            }
        })

        // Same confirmation as onBackPressed, so both exits behave alike.
        mVDB.include.btnBack.onNotQuickClick {
            ShowDialog.abandonEdit(this, confirm = {
                finish()
            })

        }

        // Reset restores the original bitmap, clears the mask and points successUri back at the
        // input file. Only the undo and redo icons are swapped here; their isEnabled flags are
        // left as they were.
        mVDB.llReset.onNotQuickClick {
            ShowDialog.resetErase(this, confirm = {
                mVDB.eraseWhitePenView.resetBitmap()
                mySourceBitmap = mOriginalBitmap
                successUri = intent.getSerializableExtra("resultFile").toString()
                mVDB.erasePenView.setSourceBitmap(mOriginalBitmap, true)
                Glide.with(this).load(R.drawable.icon_history_back).into(mVDB.ivUndo)
                Glide.with(this).load(R.drawable.icon_history_from).into(mVDB.ivRedo)
            })
        }
        // Only broadcasts the "toSuccess" action with the latest saved path; the activity is not
        // finished here.
        mVDB.include.btnRight.onNotQuickClick {
            val intent = Intent()
            intent.action = "toSuccess"
            intent.putExtra("toSuccess", successUri)
            sendBroadcast(intent)
        }
        mVDB.ivRedo.onNotQuickClick {
            // The mask is cleared before stepping so stale strokes are not resent. The resulting
            // bitmap is written as a new PNG, so successUri points at a fresh file after every
            // redo.
            mVDB.eraseWhitePenView.resetBitmap()
            mVDB.erasePenView.redo()
            mySourceBitmap = mVDB.erasePenView.currentBitmap
            successUri =
                saveBitmapToGallery(SAVE_PHOTO_PATH, mySourceBitmap)

        }

        // Mirror of redo: the mask is cleared, the pen view steps back, and the result is saved to
        // a new file.
        mVDB.ivUndo.onNotQuickClick {
            mVDB.eraseWhitePenView.resetBitmap()
            mVDB.erasePenView.undo()
            mySourceBitmap = mVDB.erasePenView.currentBitmap
            successUri =
                saveBitmapToGallery(SAVE_PHOTO_PATH, mySourceBitmap)

        }

        mVDB.ivOrigin.onNotQuickClick {
            Toast.makeText(this, getString(R.string.click), Toast.LENGTH_SHORT).show()
        }

        mVDB.rgOperating.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_erase) {
                mVDB.erasePenView.isErase(true)
            } else if (checkedId == R.id.rb_move) {
                mVDB.erasePenView.isErase(false)
            }
        }

        // While pressed, the original image covers the edit; lifting the finger hides it again.
        // Returning true consumes the gesture so ACTION_UP is delivered to this listener.
        mVDB.llCompared.setOnTouchListener { v, event ->
            when (event.action) {

                //按下事件
                MotionEvent.ACTION_DOWN -> {
                    mVDB.ivOrigin.visibility = View.VISIBLE
                    mVDB.ivOrigin.setImageBitmap(mOriginalBitmap)
                }

                //抬起事件
                MotionEvent.ACTION_UP -> {
                    mVDB.ivOrigin.visibility = View.GONE
                }
            }
            true
        }
        mVDB.sbBrush.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The +1 keeps the minimum size at 1 when the bar is at 0; for example, progress
                // 19 gives a stroke width of 20 on both pen views and a magnifier radius of 20f.
                mVDB.tvSize.text = "${progress + 1}"
                mVDB.erasePenView.setStrokeWidth(progress + 1)
                mVDB.eraseWhitePenView.setStrokeWidth(progress + 1)
                mVDB.ivDetail.setRadius((progress + 1).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The brush-size preview drawn by the magnifier is hidden when the slider is released.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mVDB.ivDetail.disMisRadius()
            }
        })
    }


    /**
     * Renders the layout at its current size. A zero width or height, as before layout, makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    fun createBitmap(relativeLayout: RelativeLayout): Bitmap {
        val bitmap = Bitmap.createBitmap(
            relativeLayout.width,
            relativeLayout.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        relativeLayout.draw(canvas)
        return bitmap
    }

    /**
     * Recomputed on every access, creating filesDir/rec/picture in app-private storage if it is
     * missing.
     */
    val SAVE_PHOTO_PATH: String
        get() {
            val file = File("${filesDir.path}${File.separator}rec${File.separator}picture")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.path
        }

    /**
     * 将图片以PNG格式保存到指定目录，返回文件路径
     */
    fun saveBitmapToGallery(storePath: String, mBitmap: Bitmap): String {
        // The image is compressed to memory first, so encoding finishes before any file is opened.
        // PNG is lossless, so the quality value of 100 has no effect.
        val baos = ByteArrayOutputStream()
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val bytes = baos.toByteArray()


        val file = File(storePath)
        if (!file.exists()) {
            file.mkdir()
        }
        // Names follow img_<current millis>.png, so two saves within the same millisecond would
        // target the same file.
        val fileName =
            file.absolutePath + File.separator + "img_" + System.currentTimeMillis() + ".png"
        try {
            val fos = File(fileName)
            if (!fos.exists()) {
                fos.createNewFile()
            }
            FileOutputStream(fos).use { fout ->
                fout.write(bytes, 0, bytes.size)
                fout.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // A partly written file is removed and the previous successUri is handed back, so
            // callers keep a path that existed before.
            File(fileName).delete()
            return successUri
        } catch (e: IOException) {
            e.printStackTrace()
            File(fileName).delete()
            return successUri
        }
        // The new path is returned only when writing succeeded; otherwise the previous result path is kept.
        return fileName
    }



    override fun onBackPressed() {
        ShowDialog.abandonEdit(this, confirm = {
            finish()
        })
    }


    /**
     * Glide decodes the file off the main thread and calls onResourceReady on it.
     */
    private fun gitImageBitmap(file: File) {
        Glide.with(this)
            .asBitmap()
            .load(file)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    mOriginalBitmap = resource
                    // A mutable copy in the same config, so edits to mySourceBitmap never touch
                    // mOriginalBitmap.
                    mySourceBitmap = Bitmap.createBitmap(mOriginalBitmap)
                    mySourceBitmap = mySourceBitmap.copy(mOriginalBitmap.config, true)
                    mVDB.rbErase.isChecked = true
                    // Posting defers the work until after layout, when measuredWidth and
                    // measuredHeight hold real values.
                    mVDB.rlContent.post(Runnable() {

                        rlWidth = mVDB.rlContent.measuredWidth
                        rlHeight = mVDB.rlContent.measuredHeight

                        val f = mOriginalBitmap!!.width.toFloat() / mOriginalBitmap!!.height;//获取图片宽高比

                        // Compares image and container aspect ratios. For a 1080x1500 container
                        // (0.72) and a 4000x3000 image (f≈1.333), width wins and the size becomes
                        // 1080x810. For a 1080x1200 container (0.9) and a 3000x4000 image
                        // (f=0.75), height wins and the size becomes 810x1200.
                        if (f > rlWidth.toFloat() / rlHeight) {   //以RelativeLayout宽为基准
                            val layoutParams = mVDB.rlContent.layoutParams

                            layoutParams.width = rlWidth
                            layoutParams.height = (rlWidth / f).toInt()

                            mVDB.rlContent.layoutParams = layoutParams

                            // The four stacked views get identical centered params matching the
                            // scaled bitmaps, so touch positions, mask pixels and image pixels
                            // line up.
                            val layoutParams1 =
                                RelativeLayout.LayoutParams(rlWidth, (rlWidth / f).toInt())
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT)
                            mySourceBitmap = BitmapUtils2.scaleBitmap(mySourceBitmap, rlWidth, (rlWidth / f).toInt())
                            mOriginalBitmap = BitmapUtils2.scaleBitmap(mOriginalBitmap, rlWidth, (rlWidth / f).toInt())

                            mVDB.erasePenView.layoutParams = layoutParams1
                            mVDB.eraseWhitePenView.layoutParams = layoutParams1
                            mVDB.ivDetail.layoutParams = layoutParams1
                            mVDB.ivOrigin.layoutParams = layoutParams1


                        } else { //以RelativeLayout高为基准
                            val layoutParams = mVDB.rlContent.layoutParams

                            layoutParams.width = (rlHeight * f).toInt()
                            layoutParams.height = rlHeight

                            mVDB.rlContent.layoutParams = layoutParams
                            val layoutParams1 =
                                RelativeLayout.LayoutParams((rlHeight * f).toInt(), rlHeight)
                            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT)
                            mySourceBitmap = BitmapUtils2.scaleBitmap(mySourceBitmap, (rlHeight * f).toInt(), rlHeight)
                            mOriginalBitmap = BitmapUtils2.scaleBitmap(mySourceBitmap, (rlHeight * f).toInt(), rlHeight)

                            mVDB.eraseWhitePenView.layoutParams = layoutParams1
                            mVDB.erasePenView.layoutParams = layoutParams1
                            mVDB.ivDetail.layoutParams = layoutParams1
                            mVDB.ivOrigin.layoutParams = layoutParams1
                        }

                        // The views only receive a bitmap once it has been scaled to the final
                        // layout size.
                        mVDB.erasePenView.setSourceBitmap(mySourceBitmap)
                        mVDB.eraseWhitePenView.setSourceBitmap(mySourceBitmap)
                        mVDB.ivDetail.setBaseInfo(mySourceBitmap)
                        mVDB.ivDetail.setErase()
                        mVDB.ivOrigin.setImageBitmap(mOriginalBitmap)
                    })


                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

    }


    /**
     * Each observer triggers the next view-model step, so one stroke drives the whole chain
     * through to the result observer.
     */
    private fun observe() {

        mVM.erasePenEntitys.observe(this) {
            if (it.size == 2) {
                mVM.erasePenImageResult(it)
            }
        }

        mVM.imageDataResult.observe(this) {
            mVM.erasePenResultGraph(it)
        }

        mVM.erasePenResult.observe(this) {
            loadingDialog.setIsShow(false)
            // An empty cover URL shows the busy message; a null one is skipped silently by let.
            // The dialog is hidden first in both cases.
            if ("" == it.data.coverUrl) {
                loadingDialog.setIsShow(false)
                Toast.makeText(this, getString(R.string.service_is_busy), Toast.LENGTH_SHORT).show()
                return@observe
            }
            it.data.coverUrl?.let { uri ->
                Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // The downloaded result becomes the current edit and is written to
                            // disk at once, so completing after this broadcasts the processed
                            // image.
                            mySourceBitmap = resource
                            mVDB.erasePenView.setSourceBitmap(mySourceBitmap)
                            successUri =
                                saveBitmapToGallery(SAVE_PHOTO_PATH, mySourceBitmap)
                            // The dialog's progress animation is stopped and its progress set with
                            // the current value and 250.
                            loadingDialog.progressView.removeAnimator()
                            loadingDialog.progressView.setProgress(
                                loadingDialog.progressView.progress, 250
                            )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })

                // This runs right after the asynchronous download is requested, before
                // onResourceReady, so the mask is already empty when the new bitmap arrives.
                mVDB.eraseWhitePenView.resetBitmap()
            }


        }
        // Every error shows a toast and closes the screen after one second. The unknown-error text
        // is replaced by the network message. The delay runs in lifecycleScope, so it is cancelled
        // if the activity is destroyed first.
        mVM.errorMessage.observe(this, {
            when (it) {
                getString(R.string.unknown_error) -> {
                    Toast.makeText(this, getString(R.string.error_network), Toast.LENGTH_SHORT)
                        .show()
                    lifecycleScope.launch {
                        delay(1000L)
                        finish()
                    }
                }
                else -> {
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    loadingDialog.setIsShow(false)
                    lifecycleScope.launch {
                        delay(1000L)
                        finish()
                    }
                }
            }
        })
    }


    companion object {
        /**
         * Lives in the companion object, so the value is shared across instances for the whole
         * process.
         */
        var isVisibleToHome = false
    }


}
