/*
 * Color-adjustment panel in which one seek bar edits one field of the short video's toning info at
 * a time. The field is picked by the checked radio button in whichever of three scroll views
 * (light effect, hue, detail) is visible. switchMenu reads the stored field into the bar position
 * and the label, and setValue maps the bar fraction back into that field's range, writes it and
 * asks the shared view model to refresh the effect. Each drag or reset takes an undo snapshot
 * before values change and passes it to onModifyDraft afterwards.
 */
package com.dalrivio.veflow.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.data.ToningInfo
import com.dalrivio.veflow.bean.info.ToningUndo
import com.dalrivio.veflow.bean.type.ProjectDraftEffect
import com.dalrivio.veflow.listener.menu.OnMenuListener
import com.dalrivio.veflow.viewmodel.FlowViewModel
import com.dalrivio.veflow.widget.ReboundHorScrollView
import com.dalrivio.veflow.widget.SeekBarToningView

/**
 * @Description: 调色
 */
class ToningFragment : BaseFlowFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ToningFragment {
            return ToningFragment()
        }
    }

    /**
     * Scoped to the hosting activity, so this fragment edits the same short video and draft as any
     * other fragment that asks the same activity for FlowViewModel.
     */
    private val mFlowViewModel: FlowViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FlowViewModel::class.java)
    }

    /**
     * Stays null until setListener is called; play and back reach the editor only through it, by
     * safe calls, so without it those actions do nothing beyond saving the draft.
     */
    private var mListener: OnMenuListener? = null

    /**
     * Uses requireView throughout, so it must run only after the view exists; init calls it first.
     */
    private fun initView() {

        requireView().findViewById<View>(R.id.btnSure).setOnClickListener {
            onBackPressed()
        }
        // Toggles the menu panel: when it is hidden the arrow shows up, and when it is shown the
        // arrow shows down.
        requireView().findViewById<View>(R.id.btnShrink).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.llMenu).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.btnShrink).setImageResource(R.drawable.flow_ic_arrow_up)
            } else {
                requireView().findViewById<ImageView>(R.id.btnShrink)
                        .setImageResource(R.drawable.flow_ic_arrow_down)
                requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
            }
        }
        // Decides from the listener's editorView state whether to pause or start; the icon itself
        // is updated by the mPlayStatue observer in init, not here.
        requireView().findViewById<View>(R.id.btnPlay).setOnClickListener {
            mListener?.apply {
                if (editorView.isPlaying) {
                    onVideoPause()
                } else {
                    onVideoStart()
                }
            }
        }
        requireView().findViewById<View>(R.id.btnReset).setOnClickListener { onReset() }
        // All three groups only call switchMenu, so checking an item loads its stored value into
        // the bar and writes nothing until the user drags.
        requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).setOnCheckedChangeListener { _, checkedId ->
            switchMenu(checkedId)
        }
        requireView().findViewById<RadioGroup>(R.id.rgMenuHue).setOnCheckedChangeListener { _, checkedId ->
            switchMenu(checkedId)
        }
        requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).setOnCheckedChangeListener { _, checkedId ->
            switchMenu(checkedId)
        }

        // One listener object holds the undo across a single drag: it is captured at touch start
        // and committed at touch stop, so the drag becomes one undo step.
        requireView().findViewById<SeekBarToningView>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var toningUndo: ToningUndo? = null
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // switchMenu sets progress in code, which also fires this callback; the guard
                // keeps such loads from writing a truncated value back into the toning info.
                if (fromUser) {
                    // Normalizes to 0..1, e.g. progress 75 with max 100 gives 0.75, which setValue
                    // then maps into the active field's range.
                    val p = progress * 1F / seekBar.max
                    setValue(p)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                val name = "${getString(R.string.flow_undo_adjust)} ${getString(R.string.flow_menu_toning)}"
                // May be null when mIsModify is set, in which case onModifyDraft receives null at
                // touch stop.
                toningUndo = saveUndo(name)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mFlowViewModel.onModifyDraft(toningUndo)
            }

        })

        // setValue and onReset work out the active group from which scroll view is visible, so
        // these visibility changes are what make the tab switch take effect for editing.
        requireView().findViewById<TextView>(R.id.btnLightEffect).setOnClickListener {

            requireView().findViewById<TextView>(R.id.btnLightEffect).isSelected = true
            requireView().findViewById<TextView>(R.id.btnHue).isSelected = false
            requireView().findViewById<TextView>(R.id.btnDetail).isSelected = false

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.VISIBLE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.GONE

            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId)
        }
        requireView().findViewById<TextView>(R.id.btnHue).setOnClickListener {

            requireView().findViewById<TextView>(R.id.btnLightEffect).isSelected = false
            requireView().findViewById<TextView>(R.id.btnHue).isSelected = true
            requireView().findViewById<TextView>(R.id.btnDetail).isSelected = false

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.VISIBLE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.GONE

            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId)
        }
        requireView().findViewById<TextView>(R.id.btnDetail).setOnClickListener {

            requireView().findViewById<TextView>(R.id.btnLightEffect).isSelected = false
            requireView().findViewById<TextView>(R.id.btnHue).isSelected = false
            requireView().findViewById<TextView>(R.id.btnDetail).isSelected = true

            requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility = View.GONE
            requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility = View.VISIBLE

            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId)
        }

        // Only the tab's selected state is set here; which scroll view starts visible is left as
        // it is.
        requireView().findViewById<TextView>(R.id.btnLightEffect).isSelected = true
    }

    /**
     * Order matters: the snapshot is taken before the info is replaced with a fresh ToningInfo,
     * the bar is then reloaded from the new values, and the undo is committed last.
     */
    private fun onReset() {
        val undo = saveUndo("${getString(R.string.flow_undo_reset)} ${getString(R.string.flow_menu_toning)}")
        mFlowViewModel.getShortVideo().toningInfo = ToningInfo()
        mFlowViewModel.onRefresh(
                ProjectDraftEffect
        )
        // Groups are checked in the order light effect, detail, hue, and only the first visible
        // one is reloaded, the same order setValue uses.
        if (requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId)
        } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId)
        } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility == View.VISIBLE) {
            switchMenu(requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId)
        }
        mFlowViewModel.onModifyDraft(undo)
    }

    /**
     * Stores the onCopy() result of the current info under the given name, or null when mIsModify
     * is true; if the video has no toning info yet, the undo holds null info.
     */
    private fun saveUndo(name: String): ToningUndo? {
        var undo: ToningUndo? = null
        if (!mIsModify) {
            undo = ToningUndo(name, mFlowViewModel.getShortVideo().toningInfo?.onCopy())
        }
        return undo
    }

    private fun setValue(value: Float) {
        // Creates the toning info on first use so that the first drag has an object to write into;
        // switchMenu does the same.
        var toningInfo = mFlowViewModel.getShortVideo().toningInfo
        if (toningInfo == null) {
            mFlowViewModel.getShortVideo().toningInfo = ToningInfo()
            toningInfo = mFlowViewModel.getShortVideo().toningInfo
        }

        toningInfo?.apply {
            val p: Float
            // Picks the active item id from the visible group's checked button, falling back to
            // the light effect group when no scroll view is visible.
            when (if (requireView().findViewById<ReboundHorScrollView>(R.id.hsLightEffect).visibility == View.VISIBLE) {
                requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId
            } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsDetail).visibility == View.VISIBLE) {
                requireView().findViewById<RadioGroup>(R.id.rgMenuDetail).checkedRadioButtonId
            } else if (requireView().findViewById<ReboundHorScrollView>(R.id.hsHue).visibility == View.VISIBLE) {
                requireView().findViewById<RadioGroup>(R.id.rgMenuHue).checkedRadioButtonId
            } else {
                requireView().findViewById<RadioGroup>(R.id.rgMenuLightEffect).checkedRadioButtonId
            }) {
                // Centered fields use 2v-1 to span -1..1 with the bar's middle at 0; contrast
                // spans 0..4, saturation 0..2, and the rest take v directly as 0..1.
                R.id.btnBrightness -> {
                    // Example: value 0.75 gives brightness 0.5, and value 0.5 gives 0.
                    brightnessValue = 2 * value - 1f
                    p = brightnessValue
                }
                R.id.btnContrast -> {
                    // Example: value 0.25 gives contrast 1.0, which is a quarter of the way along
                    // the bar.
                    contrastValue = 4 * value
                    p = contrastValue
                }
                R.id.btnSaturation -> {
                    saturationValue = 2 * value
                    p = saturationValue
                }
                R.id.btnSharpen -> {
                    sharpenValue = value
                    p = sharpenValue
                }
                R.id.btnTemperature -> {
                    temperatureValue = 2 * value - 1f
                    p = temperatureValue
                }
                R.id.btnTint -> {
                    tintValue = 2 * value - 1f
                    p = tintValue
                }
                R.id.btnVignette -> {
                    vignetteValue = 2 * value - 1f
                    vignetteId = 65553
                    p = vignetteValue
                }
                R.id.btnHightlight -> {
                    hightlightValue = value
                    p = hightlightValue
                }
                R.id.btnShadow -> {
                    shadowValue = value
                    p = shadowValue
                }
                R.id.btnGraininess -> {
                    graininessValue = value
                    p = graininessValue
                }
                R.id.btnLightSensation -> {
                    lightSensationValue = 2 * value - 1f
                    p = lightSensationValue
                }
                R.id.btnFade -> {
                    fadeValue = value
                    p = fadeValue
                }
                else -> p = 0F
            }

            // Shows the mapped field value, not the bar fraction; for example, brightness at bar
            // 0.25 shows -0.50. String.format uses the default locale, so the decimal separator
            // can vary.
            requireView().findViewById<TextView>(R.id.tvProgress).text = "%.2f".format(p)

            // Runs on every progress change while dragging, so the preview follows the bar
            // continuously.
            mFlowViewModel.onRefresh(
                    ProjectDraftEffect
            )
        }
    }

    /**
     * Inverse of setValue: it turns the stored field back into a bar position and label and
     * changes no field except by creating the info when it is missing. An unknown id leaves the
     * bar untouched and shows 0.00.
     */
    private fun switchMenu(value: Int) {
        var toningInfo = mFlowViewModel.getShortVideo().toningInfo
        if (toningInfo == null) {
            mFlowViewModel.getShortVideo().toningInfo = ToningInfo()
            toningInfo = mFlowViewModel.getShortVideo().toningInfo
        }
        toningInfo?.apply {
            val p: Float
            when (value) {
                R.id.btnBrightness -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        // With a max of 100, each default matches the neutral field value: 50 for
                        // -1..1 fields (value 0), 25 for contrast (value 1.0), and 0 for 0..1
                        // fields.
                        setDefaultValue(50)
                        // Example: brightness -0.2 with max 100 gives 100 × 0.8 / 2 = 40; toInt
                        // truncates, so a read-back position can lose a fraction of a step.
                        progress = (max * (1f + brightnessValue) / 2f).toInt()
                    }
                    p = brightnessValue
                }
                R.id.btnContrast -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(25)
                        // Example: contrast 1.0 with max 100 gives 25, the inverse of setValue's 4
                        // × value.
                        progress = (max * contrastValue / 4f).toInt()
                    }
                    p = contrastValue
                }
                R.id.btnSaturation -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(50)
                        progress = (max * saturationValue / 2f).toInt()
                    }
                    p = saturationValue
                }
                R.id.btnSharpen -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(0)
                        progress = (max * sharpenValue).toInt()
                    }
                    p = sharpenValue
                }
                R.id.btnTemperature -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(50)
                        progress = (max * (1f + temperatureValue) / 2f).toInt()
                    }
                    p = temperatureValue
                }
                R.id.btnTint -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(50)
                        progress = (max * (1f + tintValue) / 2f).toInt()
                    }
                    p = tintValue
                }
                R.id.btnVignette -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(50)
                        progress = (max * (1f + vignetteValue) / 2f).toInt()
                    }
                    p = vignetteValue
                }
                R.id.btnHightlight -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(0)
                        progress = (max * (hightlightValue)).toInt()
                    }
                    p = hightlightValue
                }
                R.id.btnShadow -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(0)
                        progress = (max * (shadowValue)).toInt()
                    }
                    p = shadowValue
                }
                R.id.btnGraininess -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(0)
                        progress = (max * (graininessValue)).toInt()
                    }
                    p = graininessValue
                }
                R.id.btnLightSensation -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(50)
                        progress = (max * (1f + lightSensationValue) / 2f).toInt()
                    }
                    p = lightSensationValue
                }
                R.id.btnFade -> {
                    requireView().findViewById<SeekBarToningView>(R.id.seekBar).apply {
                        setDefaultValue(0)
                        progress = (max * (fadeValue)).toInt()
                    }
                    p = fadeValue
                }
                else -> p = 0F
            }

            // Same two-decimal label as setValue, so switching items shows the stored value
            // straight away.
            requireView().findViewById<TextView>(R.id.tvProgress).text = "%.2f".format(p)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.flow_fragment_toning
    }

    /**
     * Wiring comes first so that checking brightness below goes through the group listener;
     * switchMenu is then called directly as well, because the listener does not fire if the button
     * was already checked.
     */
    override fun init() {
        initView()
        val value = R.id.btnBrightness
        requireView().findViewById<RadioButton>(value).isChecked = true
        switchMenu(value)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and requireView
        // is not reached without a view.
        mFlowViewModel.mPlayStatue.observe(viewLifecycleOwner, {
            requireView().findViewById<ImageView>(R.id.btnPlay).setImageResource(if (it) R.drawable.flow_ic_pause else R.drawable.flow_ic_play)
        })
    }

    /**
     * The confirm button also routes here, so leaving the panel by either path saves the draft
     * before the listener's onCancel.
     */
    override fun onBackPressed(): Int {
        mFlowViewModel.saveDraft()
        mListener?.onCancel()
        return 0
    }

    /**
     * Must be set for play/pause and closing to reach the editor.
     */
    fun setListener(listener: OnMenuListener) {
        mListener = listener
    }
}
