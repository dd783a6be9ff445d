/*
 * Shows a full-screen overlay counting down from 3 and, at 0, posts START_SCROLL on the
 * "FloatingCode" LiveEventBus channel and removes itself. show adds the view and starts a
 * coroutine that waits a second per step and runs tickTask on the main thread, which decrements
 * the shared remainingSeconds and updates the text.
 */
package com.zaltevio.inscriptionuimodule.suspension.floating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.suspension.LiveDataBusEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FloatCountDown(context: Context, windowManager: WindowManager) :
    FloatWindowBase(context, windowManager) {

    private val floatView: View = LayoutInflater.from(context)
        .inflate(R.layout.floating_count_down, null)

    private val layoutParams: WindowManager.LayoutParams = createLayoutParams()

    private var remainingSeconds = 3

    private var countDownText: TextView? = null

    private var countDownJob: Job? = null

    override fun show() {
        // Overrides the WRAP_CONTENT size from createLayoutParams so the overlay covers the whole
        // screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        windowManager.addView(floatView, layoutParams)
        countDownText = floatView.findViewById(R.id.tv_count_down)
        countDownText?.text = "${remainingSeconds}"


        // Starting at 3, the loop shows 2, 1 and 0 about a second apart and exits once tickTask
        // brings the count to 0.
        countDownJob = GlobalScope.launch {
            while (remainingSeconds > 0) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    tickTask.run()
                }
            }

            //发起滚动消息
            LiveEventBus.get<Any>("FloatingCode").post(LiveDataBusEntity.START_SCROLL)

            withContext(Dispatchers.Main) {
                dismiss()
            }
        }

    }

    fun dismiss() {
        // Cancelling first keeps a pending tick from updating the view after an early dismiss.
        countDownJob?.cancel()
        windowManager.removeViewImmediate(floatView)
    }

    val tickTask = Runnable {
        remainingSeconds--
        countDownText?.text = "${remainingSeconds}"
    }
}
