/*
 * Builds the export dialog, whose inflated layout lets the user pick video or GIF output, a size
 * step and a second slider step, then hands the choice to an OnClickExportListener. Builder
 * inflates and wires the layout once in its initializer; the listener attached later through
 * setListener is read only when a button is clicked. The Export button turns the current radio
 * choice and slider positions into an ExportConfig, and create() wraps the prepared view in a
 * full-screen, transparent, cancelable dialog.
 */
package com.dalrivio.veflow.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.common.utils.ToastUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.bean.ExportType

class DialogExport private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Property initializers and init run in declaration order, so mView and the null defaults of
     * rgMenu, sizeView and durationView are set before initView assigns them; a field declared
     * below init would reset its value afterwards.
     */
    class Builder(private val mContext: Context) {

        @SuppressLint("InflateParams")
        private val mView: View = LayoutInflater.from(mContext).inflate(R.layout.flow_dialog_export, null)

        private var mListener: OnClickExportListener? = null

        private var rgMenu: RadioGroup? = null
        private var sizeView: SeekBarListView? = null
        private var durationView: SeekBarListView? = null
        private var isToast = false

        init {
            initView()
        }

        private fun initView() {
            // Only notifies the listener; nothing here dismisses the dialog.
            mView.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
                mListener?.onCancel()
            }
            mView.findViewById<Button>(R.id.btnSure).setOnClickListener {
                // Values are read at click time, so the views assigned further down are already in
                // place.
                mListener?.onClickExport(
                    ExportConfig(
                        if (rgMenu?.checkedRadioButtonId == R.id.btnVideo) ExportType.VIDEO else ExportType.GIF,
                        when(sizeView?.index ?: 1){
                            // A missing slider falls back to index 1, and an unexpected index also
                            // gives 720.
                            0-> 480
                            1-> 720
                            2-> 1080
                            3-> 2160
                            else-> 720
                        },
                        (durationView?.progress ?: (1f / 6)).let {
                            // Below the first sixth the value runs from 5 at progress 0 to 20 at
                            // progress 1/6; above it, it is linear, so 2/6 gives 40 and 1 gives
                            // 120.
                            if (it <= 1f / 6) 5 + 90 * it
                            else 120 * it
                        }
                    )
                )
            }
            rgMenu = mView.findViewById(R.id.rgMenu)
            mView.findViewById<RadioButton>(R.id.btnGif).setOnClickListener {
                // isToast limits the music warning to one showing per builder.
                if (!isToast && mListener?.isMusic() == true) {
                    isToast = true
                    ToastUtils.show(mContext, mContext.getString(R.string.flow_export_music))
                }
            }

            val sizes = arrayListOf("480P", "720P", "1080P", "2K/4K")
            sizeView = mView.findViewById(R.id.sbSize)
            sizeView?.apply {
                // Index 1 matches the 720 fallback used by the Export button.
                setData(sizes, 1)
                setHideProgress()
                setSeparation(10)
                setLineHeight(20)
                setTextSize(CommonUtils.dip2px(10f))
            }
            val fps = arrayListOf("5", "20", "40", "60", "80", "100", "120")
            durationView = mView.findViewById(R.id.sbDuration)
            durationView?.apply {
                // The seven labels sit at sixth steps, matching the formula used on export.
                setData(fps, 1)
                setHideProgress()
                setSeparation(10)
                setLineHeight(20)
                setTextSize(CommonUtils.dip2px(10f))
                setCorrect(false)
            }

        }

        fun setListener(listener: OnClickExportListener): Builder {
            this.mListener = listener
            return this
        }

        fun create(): DialogExport {
            // Every dialog created reuses this builder's single inflated view.
            val dialog = DialogExport(mContext, R.style.flow_dialog_style)
            dialog.setContentView(mView)
            dialog.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setGravity(Gravity.CENTER_VERTICAL)
                setWindowAnimations(R.style.flow_dialog_anim)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }
    }

    interface OnClickExportListener {
        fun isMusic(): Boolean
        fun onCancel()
        fun onClickExport(info: ExportConfig)
    }
}
