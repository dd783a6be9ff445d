/*
 * Shows one stored text record full screen as a scrolling prompter. It loads the record by id and
 * applies its text, size, speed and colors, and the user can adjust these in matching portrait and
 * landscape settings panels. Pressing start runs a three-second countdown, after which a
 * main-looper Handler scrolls the ScrollView in steps until it reaches the bottom or the text is
 * tapped. The flag isScrolling is shared by the click handler, the countdown and the Handler, and
 * decides whether the next scroll step runs. Size, speed and color changes go into the in-memory
 * linesBean, which is written back to the database only in onDestroy.
 */
package com.zaltevio.inscriptionuimodule.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.adapter.ColorAdapter
import com.zaltevio.inscriptionuimodule.databinding.ActivityInscriptionDetailBinding
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.model.ColorBean
import com.zaltevio.inscriptionuimodule.model.LinesBean

/**
 * Acts as the click listener for the layout: initView passes this instance to the binding, so
 * every clickable view id is dispatched through onClick.
 */
class InscriptionDetailActivity :
    BaseActivity<BaseViewModel, ActivityInscriptionDetailBinding>(), View.OnClickListener{
    lateinit var linesDatabase: LinesDatabase
    lateinit var linesBeanDao: LinesBeanDao
    /**
     * Loaded once in initView and then changed in place by the seek bars, color lists and
     * rollback, so onDestroy saves all of these edits in one update.
     */
    lateinit var linesBean: LinesBean
    private val textColors = arrayListOf<ColorBean>()
    private val bgColors = arrayListOf<ColorBean>()
    lateinit var textColorAdapter: ColorAdapter
    lateinit var bgColorAdapter: ColorAdapter
    /**
     * These defaults feed the rollback action. defaultTextSize is a seek bar progress rather than
     * a dp size: progress 13 plus the offset of 12 gives 25, the text size rollback stores.
     */
    private val defaultSpeed = 3
    private val defaultTextSize = 13
    private val defaultTextColor = Color.WHITE
    private val defaultBgColor = Color.BLACK

    /**
     * Pixels scrolled per step. Steps are 50 ms apart, so the default 3 moves the text about 60 px
     * per second.
     */
    var scrollSpeed = 3
    private var isPortrait = true
    /**
     * All readers and writers of this flag run on the main thread (click callbacks, the
     * CountDownTimer and this Handler on the main looper), so it needs no synchronization.
     */
    var isScrolling = false // 控制滚动开关

    val SCROLL_MESSAGE = 0x01
    val RESET_MESSAGE = 0x02

    /**
     * Runs the scroll loop: each SCROLL_MESSAGE moves the view once and posts the next one 50 ms
     * later, so only one chain should be pending at a time.
     */
    val handler = object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                SCROLL_MESSAGE -> {
                    // When isScrolling has been cleared by a tap or a reset, the chain ends here:
                    // no further message is posted, and the settings icon comes back.
                    if (isScrolling) {
                        mBinding.scrollView.scrollBy(0, scrollSpeed) // 使用速度值滚动
                        // At the bottom the loop stops posting. RESET_MESSAGE then clears
                        // isScrolling, so a later start has to go through the countdown again.
                        if(mBinding.scrollView.isScrolledToBottom().not()) {
                            this.sendEmptyMessageDelayed(SCROLL_MESSAGE,50)
                        }else{
                            mBinding.ivSetting.visibility = View.VISIBLE
                            this.sendEmptyMessage(RESET_MESSAGE)
                        }
                    }else{
                        isScrolling = false
                        mBinding.ivSetting.visibility = View.VISIBLE
                    }
                }
                RESET_MESSAGE -> {
                    isScrolling = false
                }
            }
        }
    }

    /**
     * The first tick fires at once, and the last one comes before onFinish, so the label counts 3,
     * 2, 1. Adding 1000 before the integer division rounds up: with about 2,999 ms left, (2999 +
     * 1000) / 1000 = 3.
     */
    private val countDownTimer = object : CountDownTimer(3000, 1000) { // 3秒，每秒更新一次
        override fun onTick(millisUntilFinished: Long) {
            mBinding.tvCountDown.text = ((millisUntilFinished + 1000) / 1000).toString()
            // The four buttons stay disabled for the whole countdown. They are enabled again only
            // in onFinish.
            mBinding.ivTop.isEnabled = false
            mBinding.ivDelete.isEnabled = false
            mBinding.ivBottom.isEnabled = false
            mBinding.ivCopy.isEnabled = false
        }

        override fun onFinish() {
            mBinding.ivTop.isEnabled = true
            mBinding.ivDelete.isEnabled = true
            mBinding.ivBottom.isEnabled = true
            mBinding.ivCopy.isEnabled = true
            mBinding.tvCountDown.visibility = View.GONE
            isScrolling = true
            // Any SCROLL_MESSAGE still pending from an earlier run is removed before a new one is
            // sent. Without this, two chains would each scroll, and the text would move at double
            // speed.
            handler.removeMessages(SCROLL_MESSAGE)
            handler.sendEmptyMessage(SCROLL_MESSAGE)
        }
    }

    override fun createViewModel(): BaseViewModel? = null

    override fun getLayoutId(): Int? = R.layout.activity_inscription_detail


    override fun initView(savedInstanceState: Bundle?) {
        linesDatabase = LinesDatabase.getDatabase(this)
        linesBeanDao = linesDatabase.getLinesBeanDao()
        // Reads the record id from the "id" extra, with 0 when it is absent. The row must exist,
        // because the non-null assertion throws otherwise.
        linesBean = linesBeanDao.getById(intent.getIntExtra("id",0))!!
        mBinding.setClickListener(this)
        // The leading newline makes the text start one line below the top of the scroll area.
        mBinding.tvFirst.text = "\n"+linesBean.content
        mBinding.tvTextSize.text = linesBean.textSize.toString()
        mBinding.tvSpeed.text = linesBean.speed.toString()
        mBinding.tvTextSizeLand.text = linesBean.textSize.toString()
        mBinding.tvSpeedLand.text = linesBean.speed.toString()
        scrollSpeed = linesBean.speed
        mBinding.tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, linesBean.textSize.toFloat())
        mBinding.tvFirst.setTextColor(Color.parseColor(linesBean.textColor))
        mBinding.rootLayout.setBackgroundColor(Color.parseColor(linesBean.bgColor))
        // Seek bar positions are stored values minus an offset. Speed uses offset 1 and size uses
        // offset 12, so speed 3 gives progress 2 and size 25 gives progress 13. The listeners add
        // the same offsets back.
        mBinding.sbSpeed.progress = linesBean.speed - 1
        mBinding.sbSize.progress = linesBean.textSize - 12
        mBinding.sbSpeedLand.progress = linesBean.speed - 1
        mBinding.sbSizeLand.progress = linesBean.textSize - 12
        // This must run before bindEvent, because bindEvent attaches click listeners to the
        // adapters created here.
        setupColorLists()
        bindEvent()
    }

    private fun bindEvent() {
        // Portrait size bar. It updates the text, both the portrait and landscape labels, and the
        // record. It does not move the landscape bar's thumb.
        mBinding.sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mBinding.tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (progress + 12).toFloat())
                mBinding.tvTextSize.text = (progress + 12).toString()
                mBinding.tvTextSizeLand.text = (progress + 12).toString()
                linesBean.textSize = progress+12
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        // Speed takes effect on the next scroll step, because the Handler reads scrollSpeed on
        // each message. This also applies while scrolling is running.
        mBinding.sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                scrollSpeed = progress + 1
                mBinding.tvSpeed.text = (progress + 1).toString()
                mBinding.tvSpeedLand.text = (progress + 1).toString()
                linesBean.speed = progress + 1
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        // Landscape twin of the size bar above, using the same offset of 12.
        mBinding.sbSizeLand.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mBinding.tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (progress + 12).toFloat())
                mBinding.tvTextSize.text = (progress + 12).toString()
                mBinding.tvTextSizeLand.text = (progress + 12).toString()
                linesBean.textSize = progress+12
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        // Landscape twin of the speed bar above, using the same offset of 1.
        mBinding.sbSpeedLand.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                scrollSpeed = progress + 1
                mBinding.tvSpeed.text = (progress + 1).toString()
                mBinding.tvSpeedLand.text = (progress + 1).toString()
                linesBean.speed = progress + 1
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        // Selection is single-choice: every entry is cleared, the tapped one is marked, and the
        // whole list is redrawn. Both the portrait and landscape lists share this adapter, so both
        // show the mark.
        textColorAdapter.setOnItemClickListener { adapter, view, position ->
            mBinding.tvFirst.setTextColor(Color.parseColor(textColors[position].color)) // 将字符串转换为颜色值
            linesBean.textColor = textColors[position].color
            textColors.forEach {
                it.selected = false
            }
            textColors[position].selected = true
            textColorAdapter.notifyDataSetChanged()
        }

        // Same single-choice pattern for the background, which is applied to the root layout and
        // stored as its hex string.
        bgColorAdapter.setOnItemClickListener { adapter, view, position ->
            mBinding.rootLayout.setBackgroundColor(Color.parseColor(bgColors[position].color)) // 设置背景颜色
            linesBean.bgColor = bgColors[position].color // 设置背景颜色
            bgColors.forEach {
                it.selected = false
            }
            bgColors[position].selected = true
            bgColorAdapter.notifyDataSetChanged()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Every view routed here comes from the binding's click listener, so the view is assumed
        // to be non-null.
        when (v!!.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_start -> {
                // Only the countdown is started here. Scrolling itself begins in the timer's
                // onFinish.
                mBinding.tvCountDown.visibility = View.VISIBLE
                mBinding.ivSetting.visibility = View.GONE
                // Cancelling first means a second press restarts the count from 3 instead of
                // running two timers at once.
                countDownTimer.cancel()
                countDownTimer.start() // 开始倒计时
            }
            R.id.iv_setting -> {
                // Opens only the panel for the current orientation, as tracked by isPortrait.
                if (isPortrait){
                    mBinding.llSetting.visibility = View.VISIBLE
                }else{
                    mBinding.llSettingLand.visibility = View.VISIBLE
                }
            }
            R.id.iv_close,R.id.iv_close_land -> {
                mBinding.llSetting.visibility = View.GONE
                mBinding.llSettingLand.visibility = View.GONE
            }
            R.id.iv_flip -> {
                // Mirrors the text horizontally by rotating it 180 degrees around the Y axis. A
                // second press restores it.
                if(180f == mBinding.tvFirst.rotationY){
                    mBinding.tvFirst.rotationY = 0f
                }else {
                    mBinding.tvFirst.rotationY = 180f
                }
            }
            R.id.tv_content -> {
                // Only the flag is cleared here. The pending scroll message then ends the loop and
                // brings back the settings icon.
                if (isScrolling) { // 如果正在滚动，则点击停止
                    isScrolling = false
                }
            }
            R.id.iv_reset -> {
                // Returns to the top. If a scroll chain is still pending, the RESET_MESSAGE clears
                // isScrolling and the chain stops at its next message.
                mBinding.scrollView.scrollTo(0,0)
                mBinding.ivSetting.visibility = View.VISIBLE
                handler.sendEmptyMessage(RESET_MESSAGE)
            }
            R.id.iv_spin -> {
                // Requests the opposite orientation. isPortrait itself is updated in
                // onConfigurationChanged.
                requestedOrientation = if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            R.id.tv_rollback,R.id.tv_rollback_land -> {
                scrollSpeed = defaultSpeed
                mBinding.tvTextSize.text = (defaultTextSize + 12).toString()
                mBinding.tvSpeed.text = defaultSpeed.toString()
                // Setting each progress fires that bar's listener whenever the value changes, and
                // the listener also updates scrollSpeed, the text size and linesBean. The direct
                // assignments below set the same values again.
                mBinding.sbSpeed.progress = scrollSpeed - 1
                mBinding.sbSize.progress = defaultTextSize
                mBinding.tvTextSizeLand.text = (defaultTextSize + 12).toString()
                mBinding.tvSpeedLand.text = defaultSpeed.toString()
                mBinding.sbSpeedLand.progress = scrollSpeed - 1
                mBinding.sbSizeLand.progress = defaultTextSize
                mBinding.tvFirst.setTextColor(defaultTextColor)
                mBinding.rootLayout.setBackgroundColor(defaultBgColor)
                // These literals match the defaults above: #FFFFFF is Color.WHITE, size 25 is
                // progress 13, and #000000 is Color.BLACK. The first text color entry is #FFFFFF,
                // while no background entry is #000000.
                linesBean.textColor = "#FFFFFF"
                linesBean.textSize = 25
                linesBean.speed = 3
                linesBean.bgColor = "#000000"
                bgColorAdapter.clearSelection()
                textColorAdapter.selectFirst()
            }
        }
        // Sends an analytics event for every handled click, including the back button after
        // finish() has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Both lists offer the same seven colors. An entry is pre-marked only when its hex string
     * exactly matches the stored one, so a stored value that differs in case, or is not in the
     * list, leaves nothing marked.
     */
    private fun setupColorLists() {
        textColors.add(ColorBean("#FFFFFF", R.drawable.shape_bg_color1, false))
        textColors.add(ColorBean("#FFFF80", R.drawable.shape_bg_color2, false))
        textColors.add(ColorBean("#80FFFF", R.drawable.shape_bg_color3, false))
        textColors.add(ColorBean("#81D3F8", R.drawable.shape_bg_color4, false))
        textColors.add(ColorBean("#8080FF", R.drawable.shape_bg_color5, false))
        textColors.add(ColorBean("#B8741A", R.drawable.shape_bg_color6, false))
        textColors.add(ColorBean("#70B603", R.drawable.shape_bg_color7, false))

        bgColors.add(ColorBean("#FFFFFF", R.drawable.shape_bg_color1, false))
        bgColors.add(ColorBean("#FFFF80", R.drawable.shape_bg_color2, false))
        bgColors.add(ColorBean("#80FFFF", R.drawable.shape_bg_color3, false))
        bgColors.add(ColorBean("#81D3F8", R.drawable.shape_bg_color4, false))
        bgColors.add(ColorBean("#8080FF", R.drawable.shape_bg_color5, false))
        bgColors.add(ColorBean("#B8741A", R.drawable.shape_bg_color6, false))
        bgColors.add(ColorBean("#70B603", R.drawable.shape_bg_color7, false))

        textColors.forEach {
            if(it.color == linesBean.textColor){
                it.selected = true
            }
        }
        bgColors.forEach {
            if (it.color == linesBean.bgColor) {
                it.selected = true
            }
        }

        // Each RecyclerView needs its own LayoutManager, because RecyclerView rejects a manager
        // that is already attached to another view. Only the adapter is shared between the
        // portrait and landscape lists.
        val horizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val horizontalLayoutManager1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        textColorAdapter = ColorAdapter(R.layout.item_color, textColors)
        mBinding.rvTextColor.layoutManager = horizontalLayoutManager
        mBinding.rvTextColor.adapter = textColorAdapter

        mBinding.rvTextColorLand.layoutManager = horizontalLayoutManager1
        mBinding.rvTextColorLand.adapter = textColorAdapter

        val horizontalLayoutManager2 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val horizontalLayoutManager3 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        bgColorAdapter = ColorAdapter(R.layout.item_color, bgColors)
        mBinding.rvBgColor.layoutManager = horizontalLayoutManager2
        mBinding.rvBgColor.adapter = bgColorAdapter

        mBinding.rvBgColorLand.layoutManager = horizontalLayoutManager3
        mBinding.rvBgColorLand.adapter = bgColorAdapter
    }

    /**
     * Moves an open settings panel over to the layout for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 切换显示方式
        if (isPortrait) {
            if(mBinding.llSetting.visibility == View.VISIBLE){
                mBinding.llSettingLand.visibility = View.VISIBLE
                mBinding.llSetting.visibility = View.GONE
            }
        } else {
            if(mBinding.llSettingLand.visibility == View.VISIBLE){
                mBinding.llSetting.visibility = View.VISIBLE
                mBinding.llSettingLand.visibility = View.GONE
            }
        }
        // isPortrait is toggled on each call and is not read from newConfig.
        isPortrait = !isPortrait
    }

    override fun onDestroy() {
        // The record is saved before the timer and Handler are stopped. Clearing them keeps
        // delayed callbacks from reaching mBinding after the activity is destroyed.
        linesBeanDao.update(linesBean) // 更新数据库中的记录
        countDownTimer.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
