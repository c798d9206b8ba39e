/*
 * Counts down COUNTDOWN_SECONDS seconds in one-second ticks, showing the remaining seconds on the
 * button label, then enables the button and restores the plain label.
 */
package com.oplus.melsaren.activity

import android.os.CountDownTimer
import android.widget.Button
import com.oplus.backuprestore.R

class ButtonCountDown(
    private val button: Button,
    private val activity: NecessaryTipsActivity,
) : CountDownTimer(NecessaryTipsActivity.COUNTDOWN_SECONDS * 1000, 1000) {

    override fun onFinish() {
        button.isEnabled = true
        button.text = activity.getString(R.string.third_alert_button)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Adds 1 so the label never shows 0: with 4600 ms left, 4 + 1 = 5.
        val seconds = (millisUntilFinished / 1000) + 1
        button.text = activity.getString(R.string.third_alert_button) + " ($seconds)"
    }
}
