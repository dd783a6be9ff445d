/*
 * Edits the look of the subtitle held in the activity-scoped SubtitleViewModel: colors, opacity,
 * stroke, shadow, label background, bold/italic/underline, alignment, line spacing, letter
 * spacing, preset styles and fonts. Every control writes into currentSubtitle's
 * captionExtObject.captionItem and then calls refresh() to redraw it. restoreSelected() and
 * onClickMenu() run the other way, reading the item back into the buttons, bars and color strip.
 * Fonts not yet on disk are fetched through DownloadManager with this fragment as listener, and
 * mDownList links each download key to its list item so the callbacks can update it. init() must
 * run once the view exists, because almost every step calls requireView().
 */
package com.dalrivio.veflow.ui.fragment.subtitle

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownLoadHelper
import com.dalrivio.common.download.DownloadManager
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.TtfInfo
import com.dalrivio.veflow.bean.info.PresetStyle
import com.dalrivio.veflow.ui.adapter.PresetAdapter
import com.dalrivio.veflow.ui.adapter.TtfAdapter
import com.dalrivio.veflow.ui.fragment.BaseFlowFragment
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.viewmodel.SubtitleViewModel
import com.dalrivio.veflow.viewmodel.TtfViewModel
import com.dalrivio.veflow.widget.ColorDragView
import com.dalrivio.veflow.widget.SeekBarExt2View
import com.dalrivio.veflow.widget.SeekBarExtView
import java.io.File
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the DownloadListener for font downloads. Callbacks arrive with the key that
 * downloadCategory built from the item's id and url.
 */
class StyleInfoFragment : BaseFlowFragment(), DownLoadHelper.DownloadListener {
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance other screens of
     * that activity see. Being lazy, it is first resolved when used, which must be after the
     * fragment is attached.
     */
    private val mSubtitleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SubtitleViewModel::class.java)
    }

    private val mTtfViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TtfViewModel::class.java)
    }

    /**
     * Both adapters are assigned only in initPreset and initTtf. The observers, download callbacks
     * and restoreSelected therefore depend on init() having created them first.
     */
    private lateinit var mPresetAdapter: PresetAdapter
    private lateinit var mTtfAdapter: TtfAdapter
    /**
     * Holds the downloads in flight, keyed by CommonUtils.getKey(id, url). downloadCategory adds
     * entries, and downloadCompleted and downloadFail remove them. A second download under the
     * same key replaces the earlier entry.
     */
    private val mDownList = LinkedHashMap<String, BaseDownload>()

    /**
     * Starts fetching a font item, but only while the fragment has a context and
     * DownloadManager.isCanDownload allows it. Otherwise the call returns without changing
     * anything.
     */
    private fun downloadCategory(info: CategoryInfo) {
        val context = context ?: return
        val url = info.url
        val key = CommonUtils.getKey(info.networkData.id, url)
        if (DownloadManager.isCanDownload(context, info, key)) {
            // The item is marked as downloading and the list is redrawn before the transfer
            // starts, so the row shows its state at once.
            info.downStatue = DownloadStatue.DOWN_ING
            mTtfAdapter.notifyDataSetChanged()
            // The item is registered under its key before start(), so that progress, completion or
            // failure callbacks for this key can find it.
            mDownList[key] = info
            val path = info.downPath
            // The download is created and started only when the item has a target path.
            if (path != null) {
                val baseDownload = DownloadManager.addDownload(key, url, path, this)
                baseDownload.start()
            }
        }
    }

    /**
     * Builds the preset row from the view model's preset list. A tapped preset whose local folder
     * is not yet ready (FlowPathUtils.isDownload false) is unpacked first. One that is ready is
     * applied straight away through setPreset.
     */
    private fun initPreset() {
        mPresetAdapter = PresetAdapter(mSubtitleViewModel.getPresetList())
        mPresetAdapter.setOnItemClickListener { _, _, position ->
            val item = mPresetAdapter.getItem(position)
            if (!FlowPathUtils.isDownload(item.localPath)) {
                // unpack the preset off the main thread, then apply it on the main thread
                lifecycleScope.launch(Dispatchers.IO) {
                    // Empties the target folder before unzipping, so the preset's files are
                    // written into a clean directory.
                    FileUtils.deleteAll(item.localPath)
                    FileUtils.unzip(context, item.file, item.localPath)
                    withContext(Dispatchers.Main) {
                        setPreset(item)
                    }
                }
            } else {
                setPreset(item)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvPreset).apply {
            // A GridLayoutManager with one span and horizontal orientation gives a single row that
            // scrolls sideways.
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = mPresetAdapter
        }
    }

    private fun initTtf() {
        // Backed by the font list in TtfViewModel. That list is filled by the ttfLiveData observer
        // in init.
        mTtfAdapter = TtfAdapter(mTtfViewModel.dataList)
        mTtfAdapter.setOnItemClickListener { _, _, position ->
            mTtfAdapter.lastChecked = position
            mTtfAdapter.getCurrent()?.apply {
                // Id "0", or a font whose file is already downloaded, is applied at once. Any
                // other font starts a download instead, and downloadCompleted applies it later
                // only if it is still the selected item.
                if (networkData.id == "0" || FlowPathUtils.isDownload(downPath)) {
                    //设置字体
                    setTtf(TtfInfo(networkData))
                } else {
                    downloadCategory(this)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvFont).apply {
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = mTtfAdapter
        }
    }

    /**
     * The three init* calls come first because the observers and restoreSelected use the adapters
     * and views they set up.
     */
    override fun init() {
        initView()
        initPreset()
        initTtf()

        // A non-null preset list is stored in the view model and the row is redrawn. A null value
        // is ignored.
        mSubtitleViewModel.presetLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                mSubtitleViewModel.setPresetList(it)
                mPresetAdapter.notifyDataSetChanged()
            }
        }

        // ttfLiveData carries a Result. On success the list is copied by toMutableList(), so
        // inserting the extra entry leaves the Result's own list untouched.
        mTtfViewModel.ttfLiveData.observe(viewLifecycleOwner) { result ->
            val dataList = result.getOrNull()?.toMutableList()
            if (dataList != null) {
                // A local entry is put at index 0 and already marked DOWN_SUCCESS, so it is always
                // first and is never offered for download.
                val query = CategoryInfo(NetworkData("默认字体"))
                query.downStatue = DownloadStatue.DOWN_SUCCESS
                dataList.add(0, query)
                mTtfViewModel.setDataList(dataList)
                mTtfAdapter.notifyDataSetChanged()
                // After the new list is in place, the font used by the current subtitle is marked
                // as checked and scrolled into view. Nothing is selected when there is no current
                // subtitle.
                mSubtitleViewModel.currentSubtitle.value?.let {
                    mTtfAdapter.setLastChecked(it.ttfInfo?.networkData?.id)
                    requireView().findViewById<RecyclerView>(R.id.rvFont)
                        .scrollToPosition(mTtfAdapter.lastChecked)
                }
            } else {
                // On failure the Result's toString() text is shown as the toast.
                onToast(result.toString())
            }
        }
        // Runs immediately with whatever the view models already hold. If the font list is empty,
        // restoreSelected requests it, and the observer above finishes restoring the selection
        // later.
        restoreSelected()
    }


    /**
     * First resets the panels to a baseline: the color strip and the clear button are shown, and
     * the slider, bold/italic, shadow and spacing panels are hidden. Then it shows what the chosen
     * tab needs and loads the subtitle's current value into it. An id matching no tab, such as -1
     * when nothing is checked, leaves just the baseline.
     */
    private fun onClickMenu(menu: Int) {
        requireView().findViewById<ImageView>(R.id.btnColorNone).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llColor).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llSeekBar).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llBoldItalic).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llShadow).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSpacing).visibility = View.GONE
        if (menu == R.id.menuText) {
            // The clear button is hidden on the text tab.
            requireView().findViewById<ImageView>(R.id.btnColorNone).visibility = View.GONE

            //恢复颜色
            val color = mSubtitleViewModel.currentSubtitle
                .value?.captionExtObject?.captionItem?.textColor ?: 0
            // setSelectColor highlights the stored color and returns the value used as the
            // horizontal scroll offset, which brings the highlighted swatch into view.
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(
                    requireView().findViewById<ColorDragView>(R.id.colorDrag).setSelectColor(
                        color
                    ), 0
                )

            requireView().findViewById<LinearLayout>(R.id.llSeekBar).visibility = View.VISIBLE
            val alpha = mSubtitleViewModel.currentSubtitle
                .value?.captionExtObject?.captionItem?.alpha ?: 1.0f
            // Opacity is shown as a percentage. For example, alpha 0.5 gives progress 50, and with
            // no subtitle the default of 1.0 gives 100.
            requireView().findViewById<SeekBarExtView>(R.id.seekBar)
                .setProgress((alpha * 100).toInt())

            // The slider is enabled only while flower is null. This also holds when there is no
            // current subtitle, since null == null.
            requireView().findViewById<SeekBarExtView>(R.id.seekBar).isEnabled =
                mSubtitleViewModel.currentSubtitle.value?.flower == null

        } else if (menu == R.id.menuStroke) {
            //恢复颜色
            val color =
                mSubtitleViewModel.currentSubtitle
                    .value?.captionExtObject?.captionItem?.outlineColor ?: 0
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(
                    requireView().findViewById<ColorDragView>(R.id.colorDrag).setSelectColor(
                        color
                    ), 0
                )
            requireView().findViewById<LinearLayout>(R.id.llSeekBar).visibility = View.VISIBLE
            val alpha =
                mSubtitleViewModel.currentSubtitle
                    .value?.captionExtObject?.captionItem?.outlineWidth ?: 0.0f
            // On the stroke tab the same slider shows outlineWidth × 100. For example, 0.2 shows
            // as 20, and 0 when unset.
            requireView().findViewById<SeekBarExtView>(R.id.seekBar)
                .setProgress((alpha * 100).toInt())

            requireView().findViewById<SeekBarExtView>(R.id.seekBar).isEnabled =
                (mSubtitleViewModel.currentSubtitle.value?.flower == null)

        } else if (menu == R.id.menuShadow) {
            requireView().findViewById<LinearLayout>(R.id.llShadow).visibility = View.VISIBLE
            //恢复颜色
            val color =
                mSubtitleViewModel.currentSubtitle
                    .value?.captionExtObject?.captionItem?.shadowColor ?: 0
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(
                    requireView().findViewById<ColorDragView>(R.id.colorDrag).setSelectColor(
                        color
                    ), 0
                )

        } else if (menu == R.id.menuLabel) {
            //恢复颜色
            val color =
                mSubtitleViewModel.currentSubtitle
                    .value?.captionExtObject?.captionItem?.backgroundColor ?: 0
            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(
                    requireView().findViewById<ColorDragView>(R.id.colorDrag).setSelectColor(
                        color
                    ), 0
                )

        } else if (menu == R.id.menuBoldItalic) {
            // The bold/italic and spacing tabs hide the color strip, because they have no color to
            // edit.
            requireView().findViewById<LinearLayout>(R.id.llBoldItalic).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llColor).visibility = View.GONE
        } else if (menu == R.id.menuSpacing) {
            requireView().findViewById<LinearLayout>(R.id.llColor).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llSpacing).visibility = View.VISIBLE
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.ivAlignLeft).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                // The left, center and right buttons pass 0, 1 and 2 respectively, with the same
                // value given for both arguments.
                captionExtObject.captionItem?.setAlignment(0, 0)
                refresh()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivAlignCenter).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                captionExtObject.captionItem?.setAlignment(1, 1)
                refresh()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivAlignRight).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                captionExtObject.captionItem?.setAlignment(2, 2)
                refresh()
            }
        }

        // Switching tabs rebuilds the panels for the new tab through onClickMenu.
        requireView().findViewById<RadioGroup>(R.id.rgMenu).setOnCheckedChangeListener { _, checkedId ->
            onClickMenu(checkedId)
        }
        //clear color
        requireView().findViewById<ImageView>(R.id.btnColorNone).setOnClickListener {
            // What "clear" means depends on the active tab. Text and label colors are set to 0,
            // while stroke and shadow are switched off rather than recolored.
            val checkedId = requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId
            if (checkedId == R.id.menuText) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.setTextColor(0)
                    refresh()
                }
            } else if (checkedId == R.id.menuStroke) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.setOutline(false)
                    refresh()
                }
            } else if (checkedId == R.id.menuShadow) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.setShadow(false)
                    refresh()
                }
            } else if (checkedId == R.id.menuLabel) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.setBackgroundColor(0)
                    refresh()
                }
            }
            // Index -1 removes the highlight from every swatch in the strip.
            requireView().findViewById<ColorDragView>(R.id.colorDrag).setSelectIndex(-1)
        }

        // The strip starts out showing the text color. apply returns the ColorDragView itself, so
        // setChangedListener is attached to that same view.
        requireView().findViewById<ColorDragView>(R.id.colorDrag).apply {
            setShowSelect(true)
            val textColor =
                mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.textColor
                    ?: 0

            requireView().findViewById<HorizontalScrollView>(R.id.hsvColor)
                .smoothScrollTo(setSelectColor(textColor), 0)

        }.setChangedListener { color, _ ->
            val checkedId = requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId
            // A picked color goes to whichever property the active tab edits. Tabs without a color
            // (bold/italic, spacing) fall through and change nothing.
            if (checkedId == R.id.menuText) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.textColor = color
                    refresh()
                }
            } else if (checkedId == R.id.menuStroke) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    // The outline is switched on before its color is set, so picking a stroke
                    // color also turns the stroke on.
                    captionExtObject.captionItem?.setOutline(true)
                    captionExtObject.captionItem?.outlineColor = color
                    refresh()
                }
            } else if (checkedId == R.id.menuShadow) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.let {
                        // Shadow is switched on, then rebuilt with the new color while its current
                        // radius, distance and angle are kept.
                        it.setShadow(true)
                        it.setShadow(
                            color,
                            it.shadowRadius,
                            it.shadowDistance,
                            it.shadowAngle
                        )
                    }
                    refresh()
                }
            } else if (checkedId == R.id.menuLabel) {
                mSubtitleViewModel.currentSubtitle.value?.apply {
                    captionExtObject.captionItem?.backgroundColor = color
                    refresh()
                }
            }

        }

        requireView().findViewById<TextView>(R.id.btnBold).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                // The old value is read, its opposite is stored, and the button is tinted from the
                // old value. For example, false becomes bold and gets flow_main, which matches the
                // tint restoreSelected uses for a bold item. The italic and underline buttons
                // below follow the same pattern.
                val bold = captionExtObject.captionItem?.isBold ?: false
                captionExtObject.captionItem?.setBold(!bold)
                requireView().findViewById<TextView>(R.id.btnBold)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (bold) R.color.text_color else R.color.flow_main
                        )
                    )
                refresh()
            }
        }
        requireView().findViewById<TextView>(R.id.btnItalic).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                val italic = captionExtObject.captionItem?.isItalic ?: false
                captionExtObject.captionItem?.setItalic(!italic)
                requireView().findViewById<TextView>(R.id.btnItalic)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (italic) R.color.text_color else R.color.flow_main
                        )
                    )
                refresh()
            }
        }
        requireView().findViewById<TextView>(R.id.btnUnderline).setOnClickListener {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                val underline = captionExtObject.captionItem?.isUnderline ?: false
                captionExtObject.captionItem?.setUnderline(!underline)
                requireView().findViewById<TextView>(R.id.btnUnderline)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (underline) R.color.text_color else R.color.flow_main
                        )
                    )
                refresh()
            }
        }

        requireView().findViewById<SeekBarExtView>(R.id.seekBar).apply {
            setHidePrompt()
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The percentage label updates on every change, including programmatic
                    // setProgress calls from onClickMenu. The subtitle is written only when
                    // fromUser is true.
                    requireView().findViewById<TextView>(R.id.tvBarValue).text =
                        String.format(Locale.CHINA, "%d%%", progress)
                    if (!fromUser)
                        return
                    // Progress maps to a 0–1 fraction. For example, 35 becomes 0.35.
                    val alpha = progress.toFloat() / 100
                    val checkedId =
                        requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId
                    if (checkedId == R.id.menuText) {
                        val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                        currentSubtitle.captionExtObject.captionItem?.alpha = alpha
                        refresh()
                    } else if (checkedId == R.id.menuStroke) {
                        val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                        currentSubtitle.captionExtObject.captionItem?.setOutline(true)
                        // Moving the stroke slider switches the outline on. The width is floored
                        // at 0.0001, so progress 0 still stores a positive width.
                        currentSubtitle.captionExtObject.captionItem?.outlineWidth =
                            max(0.0001f, alpha)
                        refresh()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

        }

        // Shadow opacity slider. Like the radius, distance and angle sliders below, it shows a
        // percentage, writes only on user moves, turns the shadow on, and changes one shadow value
        // divided by 100.
        requireView().findViewById<SeekBarExtView>(R.id.barAlpha).apply {
            setHidePrompt()
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.tvAlpha).text =
                        String.format(Locale.CHINA, "%d%%", progress)
                    if (!fromUser)
                        return
                    val alpha = progress.toFloat() / 100
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    currentSubtitle.captionExtObject.captionItem?.let {
                        it.setShadow(true)
                        it.setShadowAlpha(alpha)
                    }
                    refresh()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

        }

        requireView().findViewById<SeekBarExtView>(R.id.barRadius).apply {
            setHidePrompt()
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.tvRadius).text =
                        String.format(Locale.CHINA, "%d%%", progress)
                    if (!fromUser)
                        return
                    // Only the radius is replaced. Color, distance and angle are read back from
                    // the item, so the other shadow settings survive.
                    val radius = progress.toFloat() / 100
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    currentSubtitle.captionExtObject.captionItem?.let {
                        it.setShadow(true)
                        it.setShadow(
                            it.shadowColor,
                            radius,
                            it.shadowDistance,
                            it.shadowAngle
                        )
                    }
                    refresh()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

        }

        requireView().findViewById<SeekBarExtView>(R.id.barDistance).apply {
            setHidePrompt()
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.tvDistance).text =
                        String.format(Locale.CHINA, "%d%%", progress)
                    if (!fromUser)
                        return
                    // Only the distance is replaced. Color, radius and angle are kept as they are.
                    val distance = progress.toFloat() / 100
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    currentSubtitle.captionExtObject.captionItem?.let {
                        it.setShadow(true)
                        it.setShadow(
                            it.shadowColor,
                            it.shadowRadius,
                            distance,
                            it.shadowAngle
                        )
                    }
                    refresh()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

        }

        requireView().findViewById<SeekBarExtView>(R.id.barAngle).apply {
            setHidePrompt()
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.tvAngle).text =
                        String.format(Locale.CHINA, "%d%%", progress)
                    if (!fromUser)
                        return
                    // The angle is also stored as progress divided by 100 and labelled as a
                    // percentage. For example, progress 40 stores 0.4.
                    val angle = progress.toFloat() / 100
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    currentSubtitle.captionExtObject.captionItem?.let {
                        it.setShadow(true)
                        it.setShadow(
                            it.shadowColor,
                            it.shadowRadius,
                            it.shadowDistance,
                            angle
                        )
                    }
                    refresh()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
        // 设置 UI 最小值
        requireView().findViewById<SeekBarExt2View>(R.id.barLineSpacing).setLeftValue(0.1f)
        // Progress is split at 10 into two linear pieces. Above 10, the value is (p − 10) / 90: 55
        // gives 0.5 and a label of 50%, and 100 gives 1.0. At or below 10, it is (p − 10) / 10: 5
        // gives −0.5 and a label of −50%, and 0 gives −1.0.
        requireView().findViewById<SeekBarExt2View>(R.id.barLineSpacing).apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // ui 行距 10 的时候，参数是 0 ； ui 最大行距 100 的时候，参数是 1
                    val left = 10
                    val right = 100
                    val lineSpace: Float
                    // At exactly 10 the else branch yields 0, so both pieces meet at zero spacing.
                    if(progress > left) {
                        lineSpace = (progress - left).toFloat() / (right - left)
                        requireView().findViewById<TextView>(R.id.tvLineSpacing).text = String.format(Locale.CHINA, "%d%%", (right * lineSpace).toInt())
                    }else {
                        lineSpace = (progress - left).toFloat() / 10
                        requireView().findViewById<TextView>(R.id.tvLineSpacing).text = String.format(Locale.CHINA, "%d%%", (100 * lineSpace).toInt())
                    }
                    if (!fromUser)
                        return
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    // The value computed above is written only for user moves. Programmatic
                    // changes just refresh the label.
                    currentSubtitle.captionExtObject.captionItem?.lineSpacing = lineSpace
                    refresh()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
        requireView().findViewById<SeekBarExt2View>(R.id.barWordKerning).setLeftValue(0.1f)
        // Letter spacing uses the same two-piece mapping around progress 10 as line spacing. For
        // example, 100 gives 1.0, 10 gives 0 and 0 gives −1.0.
        requireView().findViewById<SeekBarExt2View>(R.id.barWordKerning).apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // ui 字间距 10 的时候，参数是 0 ； ui 最大字间距 100 的时候，参数是 1
                    val left = 10
                    val right = 100
                    val kerning: Float
                    if(progress > left) {
                        kerning = (progress - left).toFloat() / (right - left)
                        requireView().findViewById<TextView>(R.id.tvWordKerning).text = String.format(Locale.CHINA, "%d%%", (right * kerning).toInt())
                    }else {
                        kerning = (progress - left).toFloat() / 10
                        requireView().findViewById<TextView>(R.id.tvWordKerning).text = String.format(Locale.CHINA, "%d%%", (100 * kerning).toInt())
                    }
                    if (!fromUser)
                        return
                    val currentSubtitle = mSubtitleViewModel.currentSubtitle.value ?: return
                    currentSubtitle.captionExtObject.captionItem?.wordKerning = kerning
                    refresh()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }
    }


    /**
     * Redraws the current subtitle after its captionItem has changed. It does nothing when there
     * is no current subtitle.
     */
    private fun refresh() {
        mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.refresh(false, false)
    }

    /**
     * Syncs every control with the current subtitle. It is called from init and after a preset is
     * applied, and it asks for the preset and font lists when they are still empty.
     */
    private fun restoreSelected() {
        if (mSubtitleViewModel.getPresetList().size <= 0) {
            mSubtitleViewModel.refreshPreset()
        }

        // With an empty font list a reload is requested, and the selection is restored later by
        // the ttfLiveData observer. Otherwise it is restored right away.
        if (mTtfViewModel.dataList.size <= 0) {
            mTtfViewModel.refresh()
        } else {
            mSubtitleViewModel.currentSubtitle.value?.apply {
                mTtfAdapter.setLastChecked(ttfInfo?.networkData?.id)
                requireView().findViewById<RecyclerView>(R.id.rvFont)
                    .scrollToPosition(mTtfAdapter.lastChecked)
            }
        }


        val bold =
            mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isBold
                ?: false
        // Tint rule: flow_main when the style is on, text_color when it is off or there is no
        // subtitle.
        requireView().findViewById<TextView>(R.id.btnBold)
            .setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (bold) R.color.flow_main else R.color.text_color
                )
            )
        val italic =
            mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isItalic
                ?: false
        requireView().findViewById<TextView>(R.id.btnItalic)
            .setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (italic) R.color.flow_main else R.color.text_color
                )
            )
        val underline =
            mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.isUnderline
                ?: false
        requireView().findViewById<TextView>(R.id.btnUnderline)
            .setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (underline) R.color.flow_main else R.color.text_color
                )
            )

        val line = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.lineSpacing
            ?: 0.0f
        val word = mSubtitleViewModel.currentSubtitle.value?.captionExtObject?.captionItem?.wordKerning
            ?: 0.0f
        // This inverts the slider mapping. A non-negative value gives progress 10 + 90 × v, so 0.5
        // gives 55. A negative value gives 10 + 10 × v, so −0.5 gives 5. toInt truncates, so 0.333
        // gives 39.
        if (line >= 0) {
            requireView().findViewById<SeekBarExt2View>(R.id.barLineSpacing).setProgress((10 + (100 - 10) * line).toInt())
            // The label is set directly from the stored value, so it shows 100 × v even where
            // truncated progress would map back to a slightly different number.
            requireView().findViewById<TextView>(R.id.tvLineSpacing).text = String.format(Locale.CHINA, "%d%%", (100 * line).toInt())
        } else {
            requireView().findViewById<SeekBarExt2View>(R.id.barLineSpacing).setProgress((10 + 10 * line).toInt())
            requireView().findViewById<TextView>(R.id.tvLineSpacing).text = String.format(Locale.CHINA, "%d%%", (100 * line).toInt())
        }
        if (word >= 0) {
            requireView().findViewById<SeekBarExt2View>(R.id.barWordKerning).setProgress((10 + (100 - 10) * word).toInt())
            requireView().findViewById<TextView>(R.id.tvWordKerning).text = String.format(Locale.CHINA, "%d%%", (100 * word).toInt())
        } else {
            requireView().findViewById<SeekBarExt2View>(R.id.barWordKerning).setProgress((10 + 10 * word).toInt())
            requireView().findViewById<TextView>(R.id.tvWordKerning).text = String.format(Locale.CHINA, "%d%%", (100 * word).toInt())

        }
        // Re-applies the active tab so the color strip and the shared slider also reflect the
        // subtitle.
        val checkedId = requireView().findViewById<RadioGroup>(R.id.rgMenu).checkedRadioButtonId
        onClickMenu(checkedId)
    }

    /**
     * parsingConfig() runs first, before any of the preset's fields are read. If there is no
     * current subtitle, the subtitle is left unchanged.
     */
    fun setPreset(info: PresetStyle) {
        info.parsingConfig()
        mSubtitleViewModel.currentSubtitle.value?.apply {
            captionExtObject.captionItem?.textColor =
                info.textColor
            captionExtObject.captionItem?.setBold(info.isBold)
            captionExtObject.captionItem?.setItalic(info.isItalic)
            captionExtObject.captionItem?.setUnderline(info.isUnderline)
            captionExtObject.captionItem?.alpha = info.alpha
            captionExtObject.captionItem?.backgroundColor = info.label
            captionExtObject.captionItem?.setShadow(info.isShadow)
            // Shadow parameters are copied only when the preset enables a shadow. A preset without
            // one leaves the earlier shadow values stored, just switched off.
            if (info.isShadow) {
                captionExtObject.captionItem?.setShadow(
                    info.shadowColor,
                    info.shadowRadius,
                    info.shadowDistance,
                    info.shadowAngle
                )
            }
            captionExtObject.captionItem?.setOutline(info.isStroke)
            // Stroke width is copied only when the preset enables a stroke. Otherwise the old
            // width remains, with the outline off.
            if (info.isStroke) {
                captionExtObject.captionItem?.outlineWidth =
                    info.strokeValue
            }
            captionExtObject.captionItem?.lineSpacing = info.lineSpacing
            captionExtObject.captionItem?.wordKerning = info.wordKerning
            refresh()
            // After refresh(), the controls are re-synced so buttons, bars and the color strip
            // show the preset's values.
            restoreSelected()
        }
    }

    /**
     * A null info, or no current subtitle, changes nothing. Id "0" clears both ttfInfo and the
     * font file. Any other font is applied only when its localPath is already downloaded, and is
     * otherwise ignored.
     */
    fun setTtf(info: TtfInfo?) {
        mSubtitleViewModel.currentSubtitle.value?.apply {
            if (info != null) {
                if (info.networkData.id == "0") {
                    ttfInfo = null
                    captionExtObject.captionItem?.setFontFile(null)
                    refresh()
                } else {
                    if (FlowPathUtils.isDownload(info.localPath)) {
                        ttfInfo = info
                        captionExtObject.captionItem?.setFontFile(info.localPath)
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * An unknown key only triggers a list redraw. For a known item, its status becomes
     * DOWN_SUCCESS and the selected row is captured now, before the copy starts.
     */
    override fun downloadCompleted(key: String, filePath: String) {
        val info = mDownList[key]
        if (info == null) {
            mDownList.remove(key)
            mTtfAdapter.notifyDataSetChanged()
            return
        }
        info.downStatue = (DownloadStatue.DOWN_SUCCESS)
        val current = mTtfAdapter.getCurrent()
        // The map holds BaseDownload values. Only CategoryInfo entries get their file copied and
        // possibly applied.
        val done = info as? CategoryInfo
        if (done != null) {
            // copy the font off the main thread, then apply it if it is still the selected one
            lifecycleScope.launch(Dispatchers.IO) {
                val ttfInfo = TtfInfo(done.networkData)
                // With no localPath on the new TtfInfo, nothing is copied or applied.
                ttfInfo.localPath?.apply {
                    FileUtils.syncCopyFile(File(filePath), File(this), null)
                    withContext(Dispatchers.Main) {
                        // The font is applied only if the row captured when the download finished
                        // still builds the same key from its id and file. A selection made after
                        // that point is not seen here.
                        if (current != null && CommonUtils.getKey(
                                current.networkData.id,
                                current.networkData.file
                            ) == key
                        ) {
                            setTtf(ttfInfo)
                        }
                    }
                }
            }
        }
        // The entry is removed and the row redrawn straight away, while the file copy may still be
        // running on the IO dispatcher.
        mDownList.remove(key)
        mTtfAdapter.notifyDataSetChanged()
    }

    /**
     * Increments the item's fail count and marks it DOWN_FAIL. The key is removed and the list
     * redrawn even when no entry matched.
     */
    override fun downloadFail(key: String, msg: String) {
        val info = mDownList[key]
        if (info != null) {
            info.failNum = info.failNum + 1
            info.downStatue = (DownloadStatue.DOWN_FAIL)
        }
        mDownList.remove(key)
        mTtfAdapter.notifyDataSetChanged()
    }

    /**
     * Only stores the fraction. The list is not redrawn here, so the new value shows at the next
     * adapter notification.
     */
    override fun downloadProgress(key: String, progress: Float) {
        val info = mDownList[key]
        if (info == null)
            return
        info.downloadProgress = progress
    }

    /**
     * The layout that every requireView().findViewById call in this class looks up.
     */
    override fun getLayoutId() = R.layout.flow_fragment_subtitle_style

    /**
     * Empties both adapters' data and the download map. A download callback arriving later finds
     * no entry and takes the unknown-key path.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mTtfAdapter.data.clear()
        mPresetAdapter.data.clear()
        mDownList.clear()
    }

    companion object {

        /**
         * Creates a fragment with no arguments. Everything it shows comes from the activity-scoped
         * view models.
         */
        @JvmStatic
        fun newInstance() = StyleInfoFragment()

    }
}
