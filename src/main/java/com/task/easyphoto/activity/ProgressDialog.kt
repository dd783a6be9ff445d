/*
 * Builds a non-cancelable dialog holding a message above a horizontal ProgressView.
 * setIsShow(true) resets the bar to 0 at once, animates it toward 90 over 20 seconds and then
 * shows the dialog. setIsShow(false) cancels the animation and dismisses the dialog.
 */
package com.task.easyphoto.activity

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Progress dialog of the erase pen: a message and a bar that creeps forward while the server works. */
class ProgressDialog(context: Context, message: String) : Dialog(context) {
    val progressView = ProgressView(context)

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { text = message })
            addView(progressView)
        })
        setCancelable(false)
    }

    fun setIsShow(show: Boolean) {
        if (show) {
            progressView.setProgress(0, 0)
            // The bar stops at 90, not 100, and stays there until the dialog is dismissed if the
            // work takes longer than 20 s.
            progressView.setProgress(90, 20000)
            show()
        } else {
            progressView.removeAnimator()
            dismiss()
        }
    }

    class ProgressView(context: Context) : ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {
        private var animator: ValueAnimator? = null

        /** Animates to [value] over [durationMs] (0 = at once). */
        fun setProgress(value: Int, durationMs: Int) {
            // Cancelling first leaves a single animator driving the bar; an older animator would
            // otherwise keep overwriting the progress.
            removeAnimator()
            if (durationMs <= 0) { progress = value; return }
            // The animation starts from the current progress, so going from 40 to 90 over 20000 ms
            // covers 50 steps.
            animator = ValueAnimator.ofInt(progress, value).setDuration(durationMs.toLong()).apply {
                addUpdateListener { progress = it.animatedValue as Int }
                start()
            }
        }

        fun removeAnimator() {
            animator?.cancel()
            animator = null
        }
    }
}
