/*
 * Places a server-produced cutout of the chosen picture as a movable sticker over a selectable
 * background, then exports the framed result as a PNG. On start, initView reads the source path
 * and sets up the sticker icons. uploadPicture then sends the compressed image from a worker
 * thread, and the returned URL is decoded into a bitmap that becomes a sticker. The horizontal
 * background list can clear the background, set a bundled drawable, or open the media picker; a
 * picked image arrives in onActivityResult and is scaled on a worker thread before it becomes the
 * background. The title bar's right button renders the sticker view, crops it to the reproduction
 * frame, rescales and saves it, then opens the success screen with the file path.
 */
package com.solnero.androidwatermark

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.BackgroundAdapter
import com.solnero.androidwatermark.album.MediaSelectConfig
import com.solnero.androidwatermark.album.entity.MediaFile
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.base.LoadingDialog
import com.solnero.androidwatermark.base.Preference
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.repository.remote.PictureRepository
import com.solnero.androidwatermark.util.BitmapSaver
import com.solnero.androidwatermark.util.ClickUtils
import com.solnero.androidwatermark.util.DialogHelper
import com.solnero.androidwatermark.util.PictureUtil
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.TimeFormatter
import com.solnero.androidwatermark.util.UriPathResolver
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.androidwatermark.view.sticker.StickerBitmapItem
import com.solnero.androidwatermark.view.sticker.StickerDeleteEvent
import com.solnero.androidwatermark.view.sticker.StickerFlipEvent
import com.solnero.androidwatermark.view.sticker.StickerIcon
import com.solnero.androidwatermark.view.sticker.StickerView
import com.solnero.commonalitylibrary.dialog.LoadingHelper
import com.lansosdk.videoeditor.LanSongFileUtil
import java.io.File
import java.util.Arrays

class SmartCutoutActivity : BaseActivity() {
    private var srcImagePath = ""
    /**
     * Passed to the media picker in more() and compared in onActivityResult through
     * this.requestCode, since that method's parameter has the same name.
     */
    private val requestCode = 100
    /**
     * Backed by a stored preference keyed firstGuideSmartCutout that defaults to true; it is read
     * after a sticker is added to decide whether hideGuide runs.
     */
    private var firstGuide: Boolean by Preference("firstGuideSmartCutout", true)

    private val backgroundAdapter: BackgroundAdapter by lazy {
        val backgroundAdapter = BackgroundAdapter(backgroundEntityList, this)
        backgroundAdapter
    }

    /**
     * Index 0 is the reset entry, which select() treats as clearing the background; indices 1 to 8
     * hold bundled drawables that select() looks up by position. The adapter gets this same list,
     * so the order here is the order shown on screen.
     */
    private val backgroundEntityList: ArrayList<BackgroundAdapter.BackgroundItem> by lazy {
        val arrayList = ArrayList<BackgroundAdapter.BackgroundItem>()
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.reset,resources?.getString(R.string.reset)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b1,resources?.getString(R.string.title1)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b2,resources?.getString(R.string.title2)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b3,resources?.getString(R.string.title3)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b4,resources?.getString(R.string.title4)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b5,resources?.getString(R.string.title5)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b6,resources?.getString(R.string.title6)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b7,resources?.getString(R.string.title7)))
        arrayList.add(BackgroundAdapter.BackgroundItem(R.mipmap.b8,resources?.getString(R.string.title8)))
        arrayList
    }

    private val pictureRepository: PictureRepository by lazy {
        val pictureRepository = PictureRepository(this)
        pictureRepository
    }

    /**
     * Shows a loading dialog, then on a TaskExecutor thread compresses the image at srcImagePath
     * to Base64 and uploads it. On success the returned URL is decoded into a bitmap, added to the
     * sticker view, and the dialog is closed. On failure only the dialog is closed, so the sticker
     * view stays empty.
     */
    private fun uploadPicture(){
        val loadingDialog = LoadingDialog(this, R.style.dialog_style_loading)
        loadingDialog.setContentView(R.layout.dialog_loading)
        // Back presses cannot close the dialog, so it stays up until one of the callbacks below
        // dismisses it.
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        TaskExecutor.getInstance().execute(Runnable {
            pictureRepository.uploadPicture(PictureUtil.bitMapToCompressBase64(srcImagePath),object :
                PictureRepository.PictureCallback {
                override fun success(pictureUrl: String) {
                    PictureUtil().decodeUrlToBitmap(pictureUrl,object :
                        PictureUtil.BitmapCallback {
                        override fun callback(bitmap: Bitmap) {
                            findViewById<StickerView>(R.id.stickerView).addSticker(StickerBitmapItem(this@SmartCutoutActivity,bitmap))
                            loadingDialog.dismiss()
                            if (firstGuide) hideGuide()
                        }
                    })
                }

                override fun fail() {
                    loadingDialog.dismiss()
                }
            })
        })
    }

    private fun hideGuide(){
    }

    /**
     * Gives the sticker view a four-slot icon list: the first two slots are null, and slots three
     * and four hold the delete and flip icons. initView calls this before uploadPicture, so the
     * icons are set before the first sticker arrives.
     */
    private fun initStickers(){
        val deleteIcon = StickerIcon(ContextCompat.getDrawable(this, R.mipmap.icon_cancel),3)
        deleteIcon.iconEvent = StickerDeleteEvent()
        val flipIcon = StickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_flip), 2)
        flipIcon.iconEvent = StickerFlipEvent()
        findViewById<StickerView>(R.id.stickerView).icons = Arrays.asList(null, null, deleteIcon,flipIcon)
        findViewById<StickerView>(R.id.stickerView).isConstrained = false
        findViewById<StickerView>(R.id.stickerView).isLocked = true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_smart_cutout
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing imagePath extra becomes an empty string, and uploadPicture compresses whatever
        // path is stored here.
        srcImagePath = intent.getStringExtra("imagePath") ?: ""
        // The !! makes a missing imageUri extra throw here, before the upload starts.
        val imageUri = intent.getParcelableExtra<Uri>("imageUri")!!

        initStickers()
        uploadPicture()

        //titleBarView
        findViewById<TitleBarView>(R.id.titleBarView).iv_left.setOnClickListener { v -> onClickViewItem(v)  }
        // Both title bar controls go to onClickViewItem, which branches on the view id.
        findViewById<TitleBarView>(R.id.titleBarView).tv_right.setOnClickListener { v -> onClickViewItem(v)  }

        //horizontal RecyclerView
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.smart_recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.smart_recycler_view).adapter = backgroundAdapter

        backgroundAdapter.setOnBackgroundSelectListener(object : BackgroundAdapter.OnBackgroundSelectListener{
            override fun select(position: Int) {
                // Position 0 is the reset entry and removes the background. Any other position
                // indexes the list directly; for example, position 3 reads backgroundEntityList[3]
                // and sets the b3 drawable.
                if(position == 0){
                    findViewById<StickerView>(R.id.stickerView).background = null
                }else{
                    val backgroundItem = backgroundEntityList[position]
                    val id = backgroundItem.backgroundId
                    findViewById<StickerView>(R.id.stickerView).
                    background = ContextCompat.getDrawable(this@SmartCutoutActivity, id)
                }
            }

            // Opens the picker limited to images, using this activity's requestCode; the chosen
            // file comes back through onActivityResult.
            override fun more() {
                val mediaSelectConfig = MediaSelectConfig.getInstance(this@SmartCutoutActivity)
                mediaSelectConfig.imageOrVideo(MediaSelectConfig.SelectType.IMAGE)
                mediaSelectConfig.forResult(requestCode)
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out)
            }
        })
    }

    /**
     * Acts only on results from this activity's picker request that return RESULT_OK. The
     * MediaFile extra is turned into a file path: the raw URI path below KitKat, UriPathResolver
     * otherwise. If the file does not exist, the select_file_toast message is shown and the method
     * returns. Any exception in these steps, such as a null intent or a failed cast, shows the
     * same toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            try {
                val fileUri: Uri?
                val file = data!!.getParcelableExtra<Parcelable>("extra_result_media_file") as MediaFile
                val filePath: String?
                fileUri = file.uri
                filePath = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    fileUri?.path
                } else {
                    UriPathResolver.getPath(this, fileUri)
                }
                if (File(filePath).exists() == false){
                    val msg = getString(R.string.select_file_toast)
                    showToast(msg)
                    return
                }
                // The image is downscaled off the main thread. Setting the background and closing
                // the loading indicator are posted back to the main looper, because views are
                // updated there.
                LoadingHelper.show(this)
                TaskExecutor.getInstance().execute(Runnable {
                    val bitmap = TimeFormatter.zoomImgByQuality(filePath!!)
                    Handler(Looper.getMainLooper()).post(Runnable {
                        findViewById<StickerView>(R.id.stickerView).background = BitmapDrawable(resources, bitmap)
                        LoadingHelper.dismiss()
                    })
                })
            } catch (e: Exception) {
                val msg = getString(R.string.select_file_toast)
                showToast(msg)
            }
        }
    }

    /**
     * ClickUtils.isValidClick can drop a tap before any action runs. The left icon goes back; the
     * right text starts the export.
     */
    fun onClickViewItem(view: View) {
        if (!ClickUtils.isValidClick()) return
        when (view.id) {
            R.id.iv_left -> onBackPressed()
            R.id.tv_right -> {
                val helper = DialogHelper()
                helper.show(this)
                TaskExecutor.getInstance().execute(Runnable {
                    // The whole sticker view is rendered, then cut to iv_reproduction's rectangle,
                    // using its x and y as the crop origin and its width and height as the size.
                    // The export therefore holds only what lies under that frame.
                    val originBitmap = findViewById<StickerView>(R.id.stickerView).createBitmap()
                    val bitmap = Bitmap.createBitmap(originBitmap, findViewById<ImageView>(R.id.iv_reproduction).getX().toInt(), findViewById<ImageView>(R.id.iv_reproduction).getY().toInt(), findViewById<ImageView>(R.id.iv_reproduction).getWidth(), findViewById<ImageView>(R.id.iv_reproduction).getHeight())
                    val scaleX: Float
                    val scaleY: Float
                    // The crop is scaled back to the sticker view's size. For example, a 540x540
                    // crop from a 1080x1080 view gives scaleX = scaleY = 2 and a 1080x1080 output.
                    scaleX = findViewById<StickerView>(R.id.stickerView).getWidth().toFloat() / bitmap.getWidth()
                    scaleY = findViewById<StickerView>(R.id.stickerView).getHeight().toFloat() / bitmap.getHeight()
                    val matrix = Matrix()
                    matrix.postScale(scaleX,scaleY)
                    val canvasBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.width,bitmap.height,matrix,true)
                    // The result is written as a PNG to a new file from LanSongFileUtil. All three
                    // bitmaps are recycled after saving, so none of them can be drawn afterward.
                    val path = LanSongFileUtil.createFileInBox("png")
                    BitmapSaver.saveBitmap(canvasBitmap,path)
                    originBitmap.recycle()
                    bitmap.recycle()
                    canvasBitmap.recycle()
                    // Back on the main thread, the saved path and FunctionType.Smart_Cutout are
                    // passed to EditImageSucceedActivity.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        helper.dismiss()
                        val intent = Intent(this, EditImageSucceedActivity::class.java)
                        intent.putExtra("imagePath",path)
                        intent.putExtra("functionType", FunctionType.Smart_Cutout)
                        startActivity(intent)
                    })
                })
            }
        }
    }

    /**
     * Releases the sticker view after the base class teardown has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<StickerView>(R.id.stickerView).release()
    }
}
