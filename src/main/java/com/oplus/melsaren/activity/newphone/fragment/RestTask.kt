/*
 * Timer task whose run, on the timer's thread, hands the fragment to the static rest job.
 */
package com.oplus.melsaren.activity.newphone.fragment

import java.util.TimerTask

class RestTask(val fragment: AbstractMelsaRenProgressFragment) : TimerTask() {
    override fun run() {
        AbstractMelsaRenProgressFragment.doRestJobStatic(fragment)
    }
}
