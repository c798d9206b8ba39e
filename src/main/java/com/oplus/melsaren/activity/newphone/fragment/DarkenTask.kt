/*
 * Timer task whose run, on the timer's thread, hands the fragment to the static darken job.
 */
package com.oplus.melsaren.activity.newphone.fragment

import java.util.TimerTask

class DarkenTask(val fragment: AbstractMelsaRenProgressFragment) : TimerTask() {
    override fun run() {
        AbstractMelsaRenProgressFragment.doDarkenJobStatic(fragment)
    }
}
