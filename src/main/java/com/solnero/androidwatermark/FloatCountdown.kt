/*
 * Runs a one-second countdown for the promotion float, keeping the remaining milliseconds in
 * UserManager so the timer resumes across launches, and shows it as two-digit hours, minutes and
 * seconds.
 */
package com.solnero.androidwatermark

import android.os.CountDownTimer
import android.widget.TextView
import com.solnero.androidwatermark.settings.UserManager

//促销倒计时，剩余时间保存在UserManager中
class FloatCountdown(private val hourTextView: TextView, private val minuteTextView: TextView, private val secondTextView: TextView, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // Uses the stored value minus 1000 rather than millisUntilFinished, so storage stays the
        // source of truth. For example, 3723000 ms gives hours 1, minutes (3723-3600)/60 = 2 and
        // seconds 3.
        UserManager.setReCountdownTime2(UserManager.getReCountdownTime2() - 1000)
        val remainingTime:Long = UserManager.getReCountdownTime2()
        val hours = remainingTime / 1000 / 60 / 60
        val minutes = (remainingTime / 1000 - hours * 60 * 60) / 60
        val seconds = (remainingTime / 1000 - hours * 60 * 60 - minutes * 60)

        hourTextView.text = String.format("%02d", hours)
        minuteTextView.text = String.format("%02d", minutes)
        secondTextView.text = String.format("%02d", seconds)
    }

    override fun onFinish() {
        // On finish, the stored time is reset to a full day and the not-pay count to zero, which
        // hides MainActivity's float on its next onResume.
        UserManager.setReCountdownTime2(86400000L)
        UserManager.setNotPayCount2(0)
    }
}
