/*
 * Builds a photo collage from the image paths passed in the intent, lets the user change its
 * layout, piece style, background colour and photos, and exports the result as a PNG. initView
 * decodes and shrinks the photos into the working list bitmaps, builds a starting PuzzleLayout and
 * gives both to the SquarePuzzleView. Each bottom-bar action opens a popup made by
 * buildPopupWindow. Its close button goes back to the committed state (savedLayout, currentPhotos,
 * piece style, backgroundColor), and its confirm button commits what was previewed. Adding or
 * replacing a photo passes a storage-permission check and the photo picker in the ViewPager, then
 * reaches onAdd, which decodes off the main thread and writes into bitmaps on it. Saving captures
 * the content view on the UI thread and writes it on TaskExecutor while a timer moves a progress
 * dialog forward, then opens the result screen unless the user cancelled.
 */
package com.solnero.androidwatermark.activity.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bravotra.watermark.view.ExportProgressDialog
import com.solnero.androidwatermark.EditImageSucceedActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.adpter.PuzzleSelectAdapter
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.model.ColorEntity
import com.solnero.androidwatermark.model.PuzzleLayoutItemEntity
import com.solnero.androidwatermark.permission.PermissionExplainDialogGenerator
import com.solnero.androidwatermark.permission.PermissionHelper
import com.solnero.androidwatermark.util.DeviceUtil
import com.solnero.androidwatermark.util.PuzzleLayoutFactory
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.androidwatermark.util.TaskExecutor
import com.solnero.androidwatermark.util.UriUtils2
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.FileUtil
import com.solnero.androidwatermark.view.ColorPicker
import com.solnero.androidwatermark.view.TitleBarView
import com.solnero.firebaselib.FirebaseAnalyticsUtils
import com.lansosdk.videoeditor.LanSongFileUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zaltevio.easyphoto.ui.adapter.PuzzleColorAdapter
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.dalrivio.publik.adapter.MediaListAdapter
import com.dalrivio.publik.fragment.IStateCallBack
import com.dalrivio.publik.fragment.PhotoSelectFragment
import com.dalrivio.publik.model.ImageItem
import com.dalrivio.publik.utils.BitmapUtil
import com.dalrivio.publik.utils.RUtils
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.SquarePuzzleView
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the photo picker's selector, state and adapter callbacks so the PhotoSelectFragment
 * shown in the pager can call back into this activity. The overrides near the end of the class are
 * those callbacks, and onAdd is the one that changes the collage.
 */
class OneKeyPuzzleActivity : BaseActivity(), PhotoSelectFragment.IMediaSelector,
    IStateCallBack, MediaListAdapter.IAdapterListener{

    /**
     * Assigned in showLayoutPopup. The layout adapter is attached only to this RecyclerView, so
     * its item listener, which posts to rvContent, runs after the assignment.
     */
    private lateinit var rvContent: RecyclerView
    /**
     * One adapter reused every time the layout popup opens. showLayoutPopup attaches it again and
     * refills it through setData.
     */
    private var layoutAdapter = PuzzleSelectAdapter(R.layout.item_puzzle_filter_rv)
    /**
     * Resolved on first access, which must come after the activity layout is inflated. Much of the
     * class looks the same view up again by id instead of using this property.
     */
    private val puzzleView: SquarePuzzleView by lazy { findViewById<SquarePuzzleView>(R.id.puzzle_view) }

    // 当前拼图中的图片
    private val bitmaps: ArrayList<Bitmap> = ArrayList()
    /**
     * Read from the "theme_id" extra and used only for the starting layout. Later layouts get
     * their format from the chosen list item, or 0 from the edit actions.
     */
    private var themeId: Int = 0

    // 添加图片时使用的占位图
    private lateinit var tempBitmap: Bitmap
    /**
     * -1 means no piece has been reported yet. Set by onPieceSelected and used as an index into
     * bitmaps by the delete action and by onAdd.
     */
    private var selectedPieceIndex: Int = -1
    /**
     * Capture of the content view, taken on the UI thread in onClickViewItem, then written and
     * recycled by saveEditedImage on the executor.
     */
    private var editedBitmap: Bitmap? = null

    private var isAdjusting = false
    /**
     * True from showEditPopup until that popup's close or confirm. While true, the save button
     * only shows a toast. Replace and add dismiss the popup without clearing it, so saving stays
     * blocked while the album panel is open.
     */
    private var isEditing = false

    /**
     * Filled by the colorAdapter lazy block. The isselect flags mark the highlighted swatch and
     * are cleared whenever a colour not in the list is chosen.
     */
    private var colorEntities = ArrayList<ColorEntity>()
    /**
     * Rebuilt on each showLayoutPopup from the layouts for the current photo count. The index the
     * layout listener receives points into this list.
     */
    private var layoutEntities = ArrayList<PuzzleLayoutItemEntity>()

    /**
     * Set to this in initView before loadPhotos, which needs it to resolve content URIs.
     */
    private lateinit var context: Context
    private var progressDialog: ExportProgressDialog? = null
    /**
     * Set only by the progress dialog's cancel button. openResultPage checks it so a cancelled
     * export does not open the result screen, although the file has already been written by then.
     */
    private var isExportDone = false

    /**
     * A new Timer is made for each save. It is cancelled by the handler, by finishProgress or by
     * onDestroy.
     */
    private var progressTimer: Timer? = null
    private val progressMessage = 100
    /**
     * Value shown on the next tick. It is reset to 0 before each save and when the dialog is found
     * hidden, and set to 100 by finishProgress.
     */
    private var progress = 0
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * activity, which is the main thread. That lets the timer thread drive the dialog. Each tick
     * shows the current value and then moves it on: 10 per tick below 80 and 1 per tick from 80.
     * The dialog shows 0, 10, …, 80, 81, …, 99 over 28 ticks, about 2.7 s at 100 ms, and the timer
     * is cancelled at 99.
     */
    private val progressHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // progressMessage (100) is the "what" value of every tick. The handler only uses it as
            // a tag.
            if (msg.what == progressMessage) {
                // Ticks only start on the save path, which runs after initView has created the
                // dialog, so the !! here expects it to exist.
                val progressDialog = progressDialog
                if (progressDialog!!.isShowing) {
                    progressDialog.updateProgress(progress, 100)
                    if (progress >= 99) {
                        progressTimer!!.cancel()
                    }
                    if (progress >= 80) {
                        progress += 1
                    } else {
                        progress += 10
                    }
                } else {
                    // The dialog is hidden, for example after cancel. Stop ticking and rewind so
                    // the next save starts from 0.
                    progressTimer!!.cancel()
                    progress = 0
                }
            }
        }
    }

    /**
     * Layout shown in the view right now, including unconfirmed previews from the layout popup and
     * the edit actions.
     */
    private var currentLayout: PuzzleLayout? = null
    /**
     * Last committed layout. The close buttons of the edit, layout and album panels restore it,
     * and the confirm buttons of the edit and layout popups replace it.
     */
    private var savedLayout: PuzzleLayout? = null
    /**
     * Committed piece style. The padding starts at 5 to match setupPuzzleView. The margin is also
     * turned into the view's scale, as 1 - margin/200.
     */
    private var piecePadding = 5f
    private var pieceMargin = 0
    private var pieceRadian = 0f

    /**
     * Working copy while the style popup is open. Copied from the committed values when it opens
     * and copied back on its confirm.
     */
    private var tempPiecePadding = 0f
    private var tempPieceMargin = 0
    private var tempPieceRadian = 0f

    /**
     * Assigned each time showEditPopup runs. The album panel's confirm and close buttons show it
     * again, so they rely on the edit popup having been opened before.
     */
    private lateinit var puzzleEditWindow: PopupWindow
    /**
     * Committed photo list. It starts with the same decoded bitmaps as bitmaps. The edit popup's
     * confirm copies bitmaps into it, and the close buttons copy it back.
     */
    private var currentPhotos = ArrayList<Bitmap>()
    private lateinit var photoSelectFragment: PhotoSelectFragment
    private var pagerAdapter: PuzzlePageAdapter? = null

    /**
     * Committed colour, restored by the colour popup's close. selectedColor holds the preview
     * until confirm. Both use the "#aarrggbb" form that Color.parseColor reads.
     */
    private var backgroundColor: String = "#ffffffff"
    private var selectedColor = "#ffffffff"

    /**
     * Number of cells filled by the last refresh. It is recomputed from the layout's areaCount on
     * every refresh.
     */
    private var photoCount = 0
    // 拼接模式
    private var layoutType = 0
    // 拼接图片数量
    private var mediaCount = 0
    // 拼接图片路径
    private lateinit var mediaPaths: ArrayList<String>

    /**
     * Built on first access, which happens in bindEvent during initView. The swatch string is
     * therefore split and added to colorEntities only once, and later uses share this adapter and
     * list.
     */
    private val colorAdapter by lazy {

        // 22 colours in #aarrggbb form. Each becomes one ColorEntity, in this order, and a tapped
        // entry's string is passed to Color.parseColor.
        val colors =
            "#ffffffff,#ff000000,#ffd1d1d1,#ff5d5d5d,#fffa0000,#ffffa8a2,#ffff6c00,#ffffb47c,#ffffb100,#ffffd471,#ff0ad477,#ff85ebb8,#ff0be4f5,#ff036ae2,#ff1abeff,#ff6f4efe,#ffac7cff,#fff689ff,#ff9f00d9,#ffed3172,#ffff6fa6,#fffeafc4"
        colors.split(",").forEach {
            colorEntities.add(
                ColorEntity(
                    it
                )
            )
        }
        PuzzleColorAdapter(R.layout.item_puzzle_color_rv, colorEntities)
    }

    /**
     * Order matters here. context and the intent extras come first because loadPhotos reads them.
     * The layout is built before the view is filled, the fill is posted until the view is
     * attached, and the progress dialog exists before any save click can reach onClickViewItem.
     */
    override fun initView(savedInstanceState: Bundle?) {
        FirebaseAnalyticsUtils.getInstance().logViewEvent("一键拼图编辑页")
        // Marks the window as secure, which keeps its contents out of screenshots and non-secure
        // displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        context = this


        findViewById<TitleBarView>(R.id.titleBarView).iv_help.visibility = View.GONE
        findViewById<TitleBarView>(R.id.titleBarView).tv_right.background =
            resources.getDrawable(R.drawable.title_save)
        // Both title-bar buttons go through onClickViewItem, which tells them apart by view id.
        // The click is tracked after it is handled.
        findViewById<TitleBarView>(R.id.titleBarView).iv_left.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<TitleBarView>(R.id.titleBarView).tv_right.setOnClickListener {
            onClickViewItem(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Decoded once and shared as the placeholder for every add action. onAdd swaps it out, the
        // edit confirm removes what is left, and onDestroy recycles it.
        tempBitmap = BitmapFactory.decodeResource(resources, R.raw.puzzle_temp)
        layoutType =
            intent.getIntExtra("type", 0)
        // With !!, a missing "puzzle_paths" extra fails at start with a NullPointerException.
        mediaPaths = intent.getStringArrayListExtra("puzzle_paths")!!
        mediaCount = mediaPaths.size

        themeId = intent.getIntExtra("theme_id", 0)
        loadPhotos()

        // Sized by the number of paths, not by how many files decoded. If the layout then has more
        // cells than decoded photos, refreshPuzzleBitmaps fills the extra cells by cycling through
        // the photos.
        currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
            layoutType, mediaCount,
            themeId
        )
        // savedLayout starts as the same object, so the first close of any panel restores this
        // starting layout.
        savedLayout = currentLayout
        puzzleView.setPuzzleLayout(currentLayout)

        setupPuzzleView()


        // Posted so the pieces are added once the view is attached, after initView has returned,
        // instead of straight away.
        puzzleView.post {
            refreshPuzzleBitmaps()
        }

        bindEvent()

        // 查看是否有访问文件的权限
        checkStoragePermission(context as OneKeyPuzzleActivity) { loadFragments() }

        // The dialog's cancel button goes to onExportCompleted, which hides the dialog and stops
        // openResultPage from navigating.
        progressDialog = ExportProgressDialog(this)
        progressDialog!!.setOnCancelClickListener { onExportCompleted() }
    }

    /**
     * Draws no lines inside or outside the pieces. Padding 5 matches the starting piecePadding, so
     * the style popup opens with its slider at 5.
     */
    private fun setupPuzzleView() {
        puzzleView.setTouchEnable(true)
        puzzleView.setNeedDrawLine(false)
        puzzleView.setNeedDrawOuterLine(false)
        puzzleView.setLineSize(6)
        puzzleView.setLineColor(Color.parseColor("#fff14a4a"))
        puzzleView.setSelectedLineColor(Color.parseColor("#0084ff"))
        puzzleView.setHandleBarColor(Color.parseColor("#0084ff"))
        puzzleView.setAnimateDuration(300)
        puzzleView.setPiecePadding(5f)
    }

    /**
     * Decodes each path into both bitmaps and currentPhotos, shrinking each one so its long side
     * is at most 1000 px. Files that fail to decode are skipped, so bitmaps can end up shorter
     * than mediaCount. A URI string that cannot be resolved to a path throws at the !!. Only
     * bitmaps is cleared first.
     */
    fun loadPhotos() {
        bitmaps.clear()
        for (i in 0 until mediaCount) {
            var imgPath = mediaPaths[i]
            if (RUtils.isUri(imgPath)) {
                imgPath = UriUtils2.getPathForUri(context, Uri.parse(imgPath))!!
            }
            var bitmap = BitmapFactory.decodeFile(imgPath)
            if (bitmap != null) {
                // 长边超过1000时按比例缩小
                if (bitmap.width >= 1000 || bitmap.height >= 1000) {
                    // Keeps the aspect ratio. 3000×2000 gives ratio 1.5 and becomes 1000×666.
                    // 1500×3000 gives 0.5 and becomes 500×1000. A side of exactly 1000 also enters
                    // this branch: 1000×800 stays 1000×800.
                    val ratio = bitmap.width.toFloat() / bitmap.height
                    var width = 1000
                    val height: Int
                    if (ratio < 1.0f) {
                        width = (1000 * ratio).toInt()
                        height = 1000
                    } else {
                        height = (1000 / ratio).toInt()
                    }
                    bitmap = BitmapUtil.zoomImg(bitmap, width, height)
                }
                bitmaps.add(bitmap)
                currentPhotos.add(bitmap)
            }
        }
    }

    /**
     * Adds pieces for the current bitmaps to the view, under whatever layout the caller has just
     * set. photoCount is the smaller of bitmaps.size and areaCount: 6 photos in 4 cells give 4,
     * and 2 photos in 4 cells give 2.
     */
    private fun refreshPuzzleBitmaps() {
        photoCount =
            if (bitmaps.size > currentLayout!!.areaCount) {
            currentLayout!!.areaCount
        } else {
            bitmaps.size
        }

        // With no bitmaps, photoCount is 0 and the loop does not run, so the modulo inside never
        // divides by zero.
        for (i in 0 until photoCount) {
            // The loop body only acts while bitmaps.size equals photoCount. With fewer photos than
            // cells, the first pass fills every cell and ends the loop.
            if (bitmaps.size == photoCount) {
                // 图片数量少于格子数时，用已有图片循环填满
                if (bitmaps.size < currentLayout!!.areaCount) {
                    // The photo list stays as it is. For example, 2 photos in 4 cells give the
                    // pieces photo0, photo1, photo0, photo1 through index % photoCount.
                    for (index in 0 until currentLayout!!.areaCount) {
                        findViewById<SquarePuzzleView>(R.id.puzzle_view).addPiece(bitmaps[index % photoCount])
                    }
                    break
                }
                findViewById<SquarePuzzleView>(R.id.puzzle_view).addPieces(bitmaps)
            }
        }
    }

    /**
     * Used after a revert, which has just copied currentPhotos into bitmaps. Comparing
     * bitmaps.size while reading currentPhotos therefore sees the same count. Unlike
     * refreshPuzzleBitmaps, photoCount here is the full cell count.
     */
    private fun refreshCurrentPhotos() {
        photoCount = currentLayout!!.areaCount
        if (bitmaps.size < photoCount) {
            // Repeats the confirmed photos over the cells without adding to currentPhotos, which
            // must not be empty. For example, 3 photos in 4 cells give photo0, photo1, photo2,
            // photo0.
            for (index in 0 until currentLayout!!.areaCount) {
                findViewById<SquarePuzzleView>(R.id.puzzle_view).addPiece(currentPhotos[index % currentPhotos.size])
            }
            return
        }
        findViewById<SquarePuzzleView>(R.id.puzzle_view).addPieces(currentPhotos)
    }


    /**
     * Wires the fixed listeners once during initView. The popups attach their own listeners each
     * time they are shown. Each click handler first calls DeviceUtil.isIntervalElapsed and, when
     * it returns false, only records the click for tracking.
     */
    fun bindEvent() {
        // Confirm on the album panel. It keeps the photos picked into bitmaps, hides the panel,
        // centres the puzzle and shows the edit popup again, so that popup's confirm or close
        // decides whether they are committed.
        findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.GONE
                // A bias of 0.5 centres the puzzle between the parent top and the bottom panel.
                // Replace and add use 0 to pin it to the top while the album is visible.
                applyContentBias(0.5f)
                puzzleEditWindow.showAtLocation(
                    findViewById<LinearLayout>(R.id.ll_album_bottom),
                    Gravity.BOTTOM,
                    0,
                    0
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        // Close on the album panel. It throws away the picked photos by resetting the view,
        // copying currentPhotos back into bitmaps and putting back savedLayout. Then it returns to
        // the edit popup.
        findViewById<ImageView>(R.id.iv_puzzle_close).setOnClickListener(object :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.GONE
                applyContentBias(0.5f)

                // Reset before the layout is set again, so the pieces added by the posted refresh
                // start from an empty view.
                findViewById<SquarePuzzleView>(R.id.puzzle_view).reset()
                bitmaps.clear()
                bitmaps.addAll(currentPhotos)
                currentLayout = savedLayout
                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                    savedLayout
                )
                // Posted, like the starting fill in initView, so the pieces are added on a later
                // pass of the UI queue instead of directly after reset.
                findViewById<SquarePuzzleView>(R.id.puzzle_view).post {
                    refreshCurrentPhotos()
                }
                puzzleEditWindow.showAtLocation(
                    findViewById<LinearLayout>(R.id.ll_album_bottom),
                    Gravity.BOTTOM,
                    0,
                    0
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        findViewById<LinearLayout>(R.id.ll_layout).setOnClickListener(object :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Offers layouts for the current working photo count, placeholders included.
                showLayoutPopup(bitmaps.size)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        findViewById<LinearLayout>(R.id.ll_frame).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                showPieceStylePopup()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener( object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                showEditPopup()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        findViewById<LinearLayout>(R.id.ll_change_background).setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    if (!DeviceUtil.isIntervalElapsed()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    showColorPopup()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
        )

        // When the user lifts a finger on the picker, the picked pixel colour becomes the preview
        // background and selectedColor. It is committed only by the colour popup's confirm.
        findViewById<ColorPicker>(R.id.color_picker).setOnActionUpListener {
            findViewById<ColorPicker>(R.id.color_picker).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.fl_content).setBackgroundColor(
                findViewById<ColorPicker>(R.id.color_picker).color
            )
            // Writes the ARGB int as eight hex digits, so 0xFF112233 becomes "#ff112233", the same
            // form the swatches use.
            this@OneKeyPuzzleActivity.selectedColor =
                String.format("#%08x", findViewById<ColorPicker>(R.id.color_picker).color)
            // A picked colour need not be one of the swatches, so every highlight is cleared.
            colorEntities.forEach { color ->
                color.isselect = false
            }
            colorAdapter.notifyDataSetChanged()
        }

        // Previews a layout from the popup list. Only the tapped item is marked, the list is
        // refreshed on the next UI pass, and the view is rebuilt with the same photos. savedLayout
        // is left alone until the popup's confirm.
        layoutAdapter.setListener { layout, format, index ->
            isAdjusting = false

            layoutEntities.forEach {
                it.setSelect(false)
            }
            layoutEntities[index].setSelect(true)
            rvContent.post {
                notifyLayoutItems()
            }
            // Slant layouts map to type 0 and all others to 1, so the factory can build the same
            // kind of layout for the current count.
            layoutType = if (layout is SlantPuzzleLayout) {
                0
            } else {
                1
            }
            // Built from the working photo count and the tapped item's format.
            currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
                layoutType,
                bitmaps.size, format
            )
            findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(currentLayout)
            refreshPuzzleBitmaps()

        }


        // Previews a swatch: marks only that entry, paints the content background and stores it in
        // selectedColor. backgroundColor changes only on the colour popup's confirm.
        colorAdapter.setOnItemClickListener { _, _, position ->
            isAdjusting = false

            colorEntities.forEach {
                it.isselect = false
            }
            colorEntities[position].isselect = true
            findViewById<RelativeLayout>(R.id.fl_content)
                .setBackgroundColor(Color.parseColor(colorEntities[position].color))
            this@OneKeyPuzzleActivity.selectedColor = colorEntities[position].color
            colorAdapter.notifyDataSetChanged()
        }

        // Records which piece the user tapped. Delete and onAdd read it later.
        findViewById<SquarePuzzleView>(R.id.puzzle_view).setOnPieceSelectedListener { _, pieceIndex ->
            onPieceSelected(pieceIndex)
        }

    }

    /**
     * Draws the view and its children, background included, into a new ARGB_8888 bitmap of the
     * same size. The view must already have been laid out, because a zero width or height makes
     * Bitmap.createBitmap throw. At 4 bytes per pixel, a 1080×1080 view takes 4,665,600 bytes.
     */
    fun createBitmap(relativeLayout: RelativeLayout): Bitmap {
        // 创建一个和RelativeLayout大小相同的Bitmap
        val bitmap =
            Bitmap.createBitmap(relativeLayout.width, relativeLayout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        relativeLayout.draw(canvas)  // 绘制RelativeLayout内容到Bitmap
        return bitmap
    }

    /**
     * The back arrow goes to onBackPressed and its confirm dialog. The save button starts an
     * export unless the edit popup is open. Any other id does nothing.
     */
    fun onClickViewItem(view: View) {
        if (!DeviceUtil.isIntervalElapsed()) {
            return
        }
        val id = view.id
        if (id != R.id.iv_left) {
            if (id == R.id.tv_right) {
                if (isEditing) {
                    showToastText(getString(R.string.edit_success_to_export))
                    return
                }

                SensorsEvents.trackClickEvent("保存", "一键拼图", "一键拼图")
                // Both line flags are turned off again right before the capture, so no frame lines
                // end up in the exported image.
                puzzleView.setNeedDrawLine(false)    // 不绘制线框
                puzzleView.setNeedDrawOuterLine(false) // 不绘制外部线框
                // The capture runs here on the UI thread, where views are drawn. Only the file
                // write is handed to the executor.
                editedBitmap = createBitmap(findViewById<RelativeLayout>(R.id.fl_content))  // 获取绘制的Bitmap

                // The progress state is reset before the timer starts, so the first tick shows 0.
                progress = 0
                progressDialog!!.setShowing(true)
                isExportDone = false
                progressDialog!!.updateProgress(0, 100)
                progressDialog!!.setMax(100)
                progressDialog!!.setMessage(getString(R.string.one_key_generating))
                startProgressTimer()
                // The write runs on the executor. saveEditedImage reads editedBitmap, so it must
                // be set before this call, as it is above.
                TaskExecutor.getInstance().execute { saveEditedImage() }
            }
        } else {
            onBackPressed()
        }
    }

    /**
     * Ticks every 100 ms, starting now, on the Timer's own background thread. A tick only posts a
     * message, so the dialog is touched only on the main thread. Each save replaces the field with
     * a new Timer.
     */
    fun startProgressTimer() {
        progressTimer = Timer()
        progressTimer!!.schedule(object : TimerTask() {
            override fun run() {
                progressHandler.sendEmptyMessage(progressMessage)
            }
        }, 0, 100)
    }

    /**
     * Runs on TaskExecutor. The output path comes from createFileInBox with the "png" extension.
     * editedBitmap is recycled right after it is written, so nothing may draw or read it
     * afterwards; the next save captures a new one.
     */
    private fun saveEditedImage() {
        val outPath = LanSongFileUtil.createFileInBox("png")
        FileUtil.saveBitmap(editedBitmap!!, outPath)
        editedBitmap!!.recycle()
        // 生成成功后进入结果页面
        Handler(Looper.getMainLooper()).post { openResultPage(outPath) }
    }

    /**
     * Called on the main thread, where runOnUiThread runs finishProgress at once, before the
     * cancel check. If isExportDone is set, the user pressed cancel and the result screen is
     * skipped. The file has been written either way.
     */
    private fun openResultPage(outPath: String) {
        runOnUiThread {
            finishProgress()
        }
        if (!isExportDone) {
            progressDialog!!.setShowing(false)
            val intent = Intent(this, EditImageSucceedActivity::class.java)
            intent.putExtra("imagePath", outPath)
            // The result screen gets the written path and the function type under these two extra
            // keys.
            intent.putExtra("functionType", FunctionType.ONKEY_PUZZLE)
            startActivity(intent)
        }
    }

    /**
     * Jumps to 100 however far the timer got, and stops any further ticks. It touches the dialog,
     * so it must run on the main thread.
     */
    private fun finishProgress() {
        progress = 100
        progressTimer!!.cancel()
        progressDialog!!.updateProgress(100, 100)
    }

    private fun onPieceSelected(pieceIndex: Int) {
        selectedPieceIndex = pieceIndex
    }

    /**
     * Gives the adapter the updated selection flags together with the current bitmaps, after the
     * item listener has changed which entry is selected.
     */
    private fun notifyLayoutItems() {
        layoutAdapter.setData(layoutEntities, bitmaps)
    }

    /**
     * Replaces the content's layout params with fresh ones. The content keeps its current pixel
     * size, is centred horizontally in the parent, and sits between the parent top and the top of
     * the album panel at the given vertical bias. Any other constraint or margin from the XML is
     * not carried over.
     */
    private fun applyContentBias(bias: Float) {
        val params = ConstraintLayout.LayoutParams(
            findViewById<RelativeLayout>(R.id.rv_puzzle_content).width,
            findViewById<RelativeLayout>(R.id.rv_puzzle_content).height
        )
        params.verticalBias = bias
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.bottomToTop = R.id.ll_album_bottom
        findViewById<RelativeLayout>(R.id.rv_puzzle_content).layoutParams = params
    }

    /**
     * Wired to the progress dialog's cancel button. It hides the dialog, and the flag it sets
     * stops openResultPage from opening the result screen.
     */
    private fun onExportCompleted() {
        isExportDone = true
        progressDialog!!.setShowing(false)
    }

    /**
     * Opens the piece-style popup. One slider edits padding, margin or corner radian, depending on
     * the checked radio button, and changes the view live. Confirm commits the working values, and
     * close puts the committed ones back on the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showPieceStylePopup() {

        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_frame_edit, null)
        val puzzleChangeWindow = buildPopupWindow(
            popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
            object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return false
                }
            })
        val seekbar = popupView.findViewById<SeekBar>(R.id.seekbar_frame)
        val tv_size = popupView.findViewById<TextView>(R.id.tv_size)
        val rg_style = popupView.findViewById<RadioGroup>(R.id.puzzle_style_rg)
        val frame: RadioButton = popupView.findViewById(R.id.frame)
        val rb_weight: RadioButton = popupView.findViewById(R.id.rb_weight)
        val rb_rotation: RadioButton = popupView.findViewById(R.id.rb_rotation)
        // The slider starts from the view's padding, whichever mode is checked in the inflated
        // layout.
        seekbar.progress = findViewById<SquarePuzzleView>(R.id.puzzle_view).piecePadding.toInt()
        tv_size.text = seekbar.progress.toString()
        // Copied here so a confirm made without touching the slider leaves every committed value
        // unchanged.
        tempPiecePadding = piecePadding
        tempPieceMargin = pieceMargin
        tempPieceRadian = pieceRadian

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                isAdjusting = false
                tv_size.text = progress.toString()
                // Only the checked mode takes the new value. For example, moving the slider in
                // padding mode leaves the margin and radian as they were.
                if (frame.isChecked) {
                    tempPiecePadding = progress.toFloat()
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).setPiecePadding(tempPiecePadding)
                } else if (rb_weight.isChecked) {
                    tempPieceMargin = progress
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).setPieceMargin(true, tempPieceMargin)
                    // The margin also shrinks the whole view. A value of 40 gives a scale of 1 -
                    // 40/200 = 0.8 on both axes, and 0 keeps full size.
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).scaleX =
                        1 - progress.toFloat() / 200
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).scaleY =
                        1 - progress.toFloat() / 200
                } else if (rb_rotation.isChecked) {
                    tempPieceRadian = progress.toFloat()
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).setPieceRadian(tempPieceRadian)
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Switching mode moves the slider to the view's current value for that mode. If that
        // changes the slider's value, onProgressChanged fires and applies it again to the newly
        // checked mode.
        rg_style.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            @SensorsDataInstrumented
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.frame -> seekbar.progress =
                        findViewById<SquarePuzzleView>(R.id.puzzle_view).piecePadding.toInt()

                    R.id.rb_weight -> seekbar.progress =
                        ((1 - findViewById<SquarePuzzleView>(R.id.puzzle_view).scaleX) * 200).toInt()

                    R.id.rb_rotation -> seekbar.progress =
                        findViewById<SquarePuzzleView>(R.id.puzzle_view).pieceRadian.toInt()
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        })
        popupView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Restores the committed padding, margin (with its scale) and radian on the view,
                // then closes without copying the working values back.
                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPiecePadding(piecePadding)
                findViewById<SquarePuzzleView>(R.id.puzzle_view)
                    .setPieceMargin(true, pieceMargin)
                findViewById<SquarePuzzleView>(R.id.puzzle_view).scaleX =
                    1 - pieceMargin.toFloat() / 200
                findViewById<SquarePuzzleView>(R.id.puzzle_view).scaleY =
                    1 - pieceMargin.toFloat() / 200
                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPieceRadian(pieceRadian)
                puzzleChangeWindow.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        popupView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Commits the working values. The view already shows them, so nothing is redrawn.
                piecePadding = tempPiecePadding
                pieceMargin = tempPieceMargin
                pieceRadian = tempPieceRadian
                puzzleChangeWindow.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * Opens the photo-edit popup with delete, replace and add. While it is open, isEditing blocks
     * saving. Close undoes every change made since the popup opened, if there was any, and confirm
     * commits bitmaps and the layout as they are now.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showEditPopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_edit, null)
        val ll_release =
            popupView.findViewById<LinearLayout>(R.id.ll_delete)
        val ll_replace =
            popupView.findViewById<LinearLayout>(R.id.ll_replace)
        val ll_add = popupView.findViewById<LinearLayout>(R.id.ll_add)
        puzzleEditWindow = buildPopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
            object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    return false
                }
            })
        isEditing = true // 设置为编辑状态
        // A one-element array shared by this popup's listeners. Each call to showEditPopup starts
        // a new flag at false.
        val isChange = booleanArrayOf(false)
        popupView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Any delete, replace or add since opening sets the flag, and then the working
                // state goes back to the committed photos and layout, as the album close does.
                if (isChange[0]) {
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).reset()
                    bitmaps.clear()
                    bitmaps.addAll(currentPhotos)
                    currentLayout = savedLayout
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                        savedLayout
                    )
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).post {
                        refreshCurrentPhotos()
                    }
                }
                puzzleEditWindow.dismiss()
                isEditing = false
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        popupView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Cleared here because the same window is shown again from the album panel, and a
                // later close should only undo changes made after this confirm.
                isChange[0] = false
                // 去掉未被替换的占位图
                if (bitmaps.contains(tempBitmap)) {
                    // Removes a placeholder that never got a photo and rebuilds a type-1, format-0
                    // layout sized for the photos left.
                    bitmaps.remove(tempBitmap)
                    currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
                        1,
                        bitmaps.size, 0
                    )
                    findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                        currentLayout
                    )
                    refreshPuzzleBitmaps()
                }
                // Commits the working list and layout, so later close buttons return to this
                // state.
                currentPhotos.clear()
                currentPhotos.addAll(bitmaps)
                savedLayout = currentLayout
                puzzleEditWindow.dismiss()
                isEditing = false
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        // Deletes the selected piece's bitmap. At least 3 bitmaps are needed, so at least 2 are
        // left: with 3, one can be removed, and with 2, a toast is shown. It also needs a piece to
        // be selected in the view and a recorded index.
        ll_release.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (DeviceUtil.isIntervalElapsed()) {
                    isChange[0] = true
                    if (bitmaps.size > 2) {
                        if (findViewById<SquarePuzzleView>(R.id.puzzle_view).hasPieceSelected()) {
                            if (selectedPieceIndex != -1) {
                                // selectedPieceIndex is used directly as a position in bitmaps.
                                // After removal, the layout is rebuilt for one fewer photo.
                                bitmaps.removeAt(selectedPieceIndex)
                                currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
                                    1,
                                    bitmaps.size, 0
                                )
                                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                                    currentLayout
                                )
                                refreshPuzzleBitmaps()
                            }
                        } else {
                            showToastText(getString(R.string.select_remove_photo))
                        }
                    } else {
                        showToastText(getString(R.string.mini_need_photo))
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Replace only opens the album. The photo picked there is written over the selected piece
        // in onAdd.
        ll_replace.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (DeviceUtil.isIntervalElapsed()) {
                    isChange[0] = true

                    // The change flag is set before the permission check. If permission is then
                    // refused, a close still goes back to the committed state.
                    checkStoragePermission(context as OneKeyPuzzleActivity) {
                        puzzleEditWindow.dismiss()
                        findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.VISIBLE
                        applyContentBias(0f)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Add puts the shared placeholder in first and builds a layout with one more cell, so the
        // new cell is visible before a photo is picked. onAdd then puts the photo in its place.
        ll_add.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (DeviceUtil.isIntervalElapsed()) {
                    isChange[0] = true

                    checkStoragePermission(context as OneKeyPuzzleActivity) {
                        // 先放入占位图，选中相册图片后再替换
                        bitmaps.add(tempBitmap)
                        currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
                            1,
                            bitmaps.size, 0
                        )
                        findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                            currentLayout
                        )
                        refreshPuzzleBitmaps()
                        puzzleEditWindow.dismiss()
                        findViewById<LinearLayout>(R.id.ll_album_bottom).visibility = View.VISIBLE
                        applyContentBias(0f)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })


    }

    /**
     * Creates the popup and shows it at the bottom straight away, so callers get a window that is
     * already visible. Every caller passes focusable false and a touch interceptor that returns
     * false, which leaves touch handling to the popup's own views.
     */
    private fun buildPopupWindow(
        contentView: View,
        width: Int,
        height: Int,
        focusable: Boolean,
        icon: View.OnTouchListener
    ): PopupWindow {
        val popupWindow = PopupWindow(contentView, width, height, focusable)
        popupWindow.isTouchable = true
        // An interceptor that returns false does not consume the event, so touches are delivered
        // as usual.
        popupWindow.setTouchInterceptor(icon)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        return popupWindow

    }

    /**
     * Attaches the photo-picker pager. It can run more than once, from initView's permission
     * action and again from requestStoragePermission's success callback. Each run makes a new
     * adapter, which reuses the fragment the manager already holds.
     */
    private fun loadFragments() {
        pagerAdapter = PuzzlePageAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.puzzlePhotoViewPager).adapter = pagerAdapter
    }

    /**
     * Single-page adapter for the photo picker. Creating it also sets the outer
     * photoSelectFragment.
     */
    inner class PuzzlePageAdapter (fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments: ArrayList<Fragment> = ArrayList()

        init {
            // If the fragment manager already holds fragments, for example after a rerun or
            // recreation, the first one is reused and must be a PhotoSelectFragment, or the cast
            // throws ClassCastException.
            photoSelectFragment = if (fm.fragments != null && fm.fragments.size > 0) {
                fm.fragments[0] as PhotoSelectFragment
            } else {
                PhotoSelectFragment()
            }
            fragments.add(photoSelectFragment)
        }

        override fun getItem(paramInt: Int): Fragment {
            return fragments[paramInt]
        }

        /**
         * Fixed at one page, matching the single fragment added in init.
         */
        override fun getCount(): Int {
            return 1
        }

    }

    /**
     * Opens the background popup with the swatch list and a button for the pixel colour picker.
     * Close paints the committed backgroundColor again, and confirm commits the last previewed
     * selectedColor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showColorPopup() {
        // Clears every highlight before the adapter is attached below, so the list opens with
        // nothing marked.
        colorEntities.forEach {
            it.isselect = false
        }

        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_background_edit, null)
        val popupWindow = buildPopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
            object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    return false
                }
            })
        val mRvColor = popupView.findViewById<RecyclerView>(R.id.rv_color)
        popupView.findViewById<ImageView>(R.id.iv_color_picker).setOnClickListener(
                object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        if (!DeviceUtil.isIntervalElapsed()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        isAdjusting = false

                        // The picker gets a bitmap capture of the current content and the view it
                        // samples from, then is shown above it.
                        findViewById<ColorPicker>(R.id.color_picker).setTempBitmap(
                            createBitmap(findViewById<RelativeLayout>(R.id.fl_content))
                        )
                        findViewById<ColorPicker>(R.id.color_picker).setPickView((
                                findViewById<RelativeLayout>(R.id.fl_content)))
                        findViewById<ColorPicker>(R.id.color_picker).visibility = View.VISIBLE
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })

        popupView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick (v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Undoes the preview by painting the committed colour. selectedColor is left as it
                // is.
                findViewById<RelativeLayout>(R.id.fl_content)
                    .setBackgroundColor(Color.parseColor(this@OneKeyPuzzleActivity.backgroundColor))
                popupWindow.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        popupView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(
                object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        if (!DeviceUtil.isIntervalElapsed()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        backgroundColor = selectedColor
                        popupWindow.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
        mRvColor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRvColor.adapter = colorAdapter

    }

    /**
     * Opens the layout popup for the given photo count. Tapping an item previews it through the
     * layout listener, close restores savedLayout and refills the view, and confirm makes the
     * view's current layout the saved one.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showLayoutPopup(size: Int) {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null)
        val popupWindow = buildPopupWindow(
            popupView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
            object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    return false
                }
            })
        // Stored in the field because the layout listener posts its refresh to this list.
        rvContent = popupView.findViewById<RecyclerView>(R.id.rv_content)
        popupView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                currentLayout = savedLayout
                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(
                    savedLayout
                )
                refreshPuzzleBitmaps()
                popupWindow.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        popupView.findViewById<ImageView>(R.id.iv_confirm).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if (!DeviceUtil.isIntervalElapsed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Reads the layout back from the view, which is the one the last tapped item set.
                savedLayout = findViewById<SquarePuzzleView>(R.id.puzzle_view).puzzleLayout
                popupWindow.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvContent.adapter = layoutAdapter
        layoutEntities.clear()
        // The cast expects getAllLayouts to return an ArrayList. Any other List type throws
        // ClassCastException here.
        val layouts = PuzzleLayoutFactory.getAllLayouts(
            size
        ) as ArrayList<PuzzleLayout>
        for (layout in layouts) {
            val layoutItemEntity = PuzzleLayoutItemEntity(layout, false)
            layoutEntities.add(layoutItemEntity)
        }
        // Posted so the adapter gets its data once the list has been attached in the shown popup.
        rvContent.post { notifyLayoutAdapter() }
    }

    private fun notifyLayoutAdapter() {
        layoutAdapter.setData(layoutEntities, bitmaps)
    }

    /**
     * Replaces the default back action with a confirm dialog. onLeft finishes the activity and
     * onRight keeps the user on the page. super is not called, so back does nothing else here.
     */
    override fun onBackPressed() {
        val dialog = ConfirmDialog()
        dialog.show(
            this,
            getString(R.string.edit_back_title),
            getString(R.string.sure),
            getString(R.string.cancel),
            object : ConfirmDialog.ConfirmListener {
                override fun onLeft() {
                    finish()
                }

                override fun onRight() {
                }
            })

    }

    /**
     * Cleans up the placeholder bitmap and the progress timer, so no more ticks post to the
     * handler after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // tempBitmap is lateinit. The check avoids UninitializedPropertyAccessException if the
        // activity is destroyed before initView assigned it.
        if (::tempBitmap.isInitialized) {
            tempBitmap.recycle()
        }
        if (progressTimer != null) {
            progressTimer!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun useImmersionBar(): Boolean {
        return true
    }

    override fun onRefreshCount() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_one_key_puzzle
    }

    override fun getNum(): Int {
        return 1
    }

    override fun isAppend(): Boolean {
        return true
    }

    override fun isReplaceLayer(): Boolean {
        return true
    }

    override fun isHideText(): Boolean {
        return true
    }

    override fun isShowAddBtn(): Boolean {
        return false
    }

    override fun onEdit(position: Int) {
    }

    override fun onImport() {
    }

    /**
     * Returns 2 when a MediaObject cannot be built from the item's path and 0 otherwise. The
     * caller reads the code, and this method changes no state.
     */
    override fun addMediaItem(item: ImageItem): Int {
        val dataPath = item.image.dataPath
        val mediaObject = aeMediaLimitCheck(dataPath, true)
        if (mediaObject == null) {
            return 2
        }
        return 0
    }

    /**
     * Brings a picked photo into the collage. Decoding and shrinking run on Dispatchers.IO. The
     * coroutine belongs to lifecycleScope, so it is cancelled once the activity is destroyed.
     */
    override fun onAdd(item: ImageItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            // A file that fails to decode ends the coroutine with no change and no message to the
            // user.
            var bitmap = BitmapFactory.decodeFile(item.image.dataPath) ?: return@launch
            // 长边超过1000时按比例缩小，与 loadPhotos 一致
            if (bitmap.width >= 1000 || bitmap.height >= 1000) {
                val ratio = bitmap.width.toFloat() / bitmap.height
                bitmap = if (ratio < 1.0f) BitmapUtil.zoomImg(bitmap, (1000 * ratio).toInt(), 1000)
                else BitmapUtil.zoomImg(bitmap, 1000, (1000 / ratio).toInt())
            }
            // bitmaps and the view are changed only on the main thread, like every other writer of
            // the list.
            withContext(Dispatchers.Main) {
                // 优先替换占位图，其次替换选中的图片
                val placeholderIndex = bitmaps.indexOf(tempBitmap)
                // Examples: [A, B, placeholder] becomes [A, B, new]. With no placeholder and piece
                // 1 selected, [A, B] becomes [A, new]. With selectedPieceIndex -1 or out of range,
                // the photo is appended, giving [A, B, new].
                if (placeholderIndex != -1) {
                    bitmaps[placeholderIndex] = bitmap
                } else if (selectedPieceIndex in bitmaps.indices) {
                    bitmaps[selectedPieceIndex] = bitmap
                } else {
                    bitmaps.add(bitmap)
                }
                // Rebuilt as type 1 with format 0 whatever layout was chosen before, because the
                // count may have grown. Nothing is committed until the edit popup's confirm.
                currentLayout = PuzzleLayoutFactory.createPuzzleLayout(
                    1,
                    bitmaps.size, 0
                )
                findViewById<SquarePuzzleView>(R.id.puzzle_view).setPuzzleLayout(currentLayout)
                refreshPuzzleBitmaps()
            }
        }
    }

    /**
     * Returns the MediaObject when its constructor accepts the path, and null when it throws
     * InvalidArgumentException. Any other exception propagates to the caller.
     */
    private fun aeMediaLimitCheck(path: String, tips: Boolean): MediaObject? {
        try {
            return MediaObject(this, path)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Static-style accessors that read and write one instance's private fields and call its
     * private methods, for code outside the class. They touch the same state as the instance
     * methods, so calls that change bitmaps, the layout or the view belong on the main thread.
     */
    companion object {
        fun getMcontxt(a: OneKeyPuzzleActivity): Context = a.context
        fun getBitmaps(a: OneKeyPuzzleActivity) = a.bitmaps
        fun getSelectedPieceIndex(a: OneKeyPuzzleActivity) = a.selectedPieceIndex
        fun setAdjusting(a: OneKeyPuzzleActivity, adjusting: Boolean) { a.isAdjusting = adjusting }
        /**
         * Reading this before showEditPopup has run throws UninitializedPropertyAccessException,
         * because the field is lateinit.
         */
        fun getPuzzleEditWindow(a: OneKeyPuzzleActivity) = a.puzzleEditWindow
        fun applyContentBiasStatic(a: OneKeyPuzzleActivity, bias: Float) = a.applyContentBias(bias)
        fun getTempBitmap(a: OneKeyPuzzleActivity) = a.tempBitmap
        fun setCurrentLayout(a: OneKeyPuzzleActivity, layout: PuzzleLayout?) { a.currentLayout = layout }
        fun getCurrentLayout(a: OneKeyPuzzleActivity) = a.currentLayout
        fun refreshPuzzleBitmapsStatic(a: OneKeyPuzzleActivity) = a.refreshPuzzleBitmaps()
    }

    /**
     * Runs the action only after storage permission is granted, through requestStoragePermission.
     * Without permission, an explanation dialog is shown first and the request is made from its
     * callback.
     */
    fun checkStoragePermission(
        context: OneKeyPuzzleActivity,
        action: () -> Unit
    ) {
        val hasPermission = PermissionHelper
            .hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!hasPermission) {
            // 先展示权限说明弹窗，确认后再申请
            PermissionExplainDialogGenerator.createDialogForPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                ""
            )
            { _ ->
                requestStoragePermission(context, action)
            }.show(supportFragmentManager, "PermissionExplainDialog")
        } else {
            // Even when permission is already held, the action runs only through
            // PermissionHelper's success callback, never directly from here.
            requestStoragePermission(context, action)
        }
    }

    /**
     * Sets the helper's callback before requesting. On success, the picker pager is attached
     * first, so the album panel that many actions reveal has content, and then the action runs.
     */
    fun requestStoragePermission(
        activity: OneKeyPuzzleActivity,
        action: () -> Unit
    ) {
        PermissionHelper
            .setCallback(object : PermissionHelper.PermissionCallback {
                override fun authorizationSuccess() {
                    loadFragments()
                    action()
                }

                // On refusal, nothing runs. For example, a replace leaves the edit popup open and
                // the album panel hidden.
                override fun authorizationFailure() {
                }
            })
        PermissionHelper
            .requestPermissions(
                activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
    }
}
