/*
 * On cancel of the content exit animation, logs, marks the controller's animation finished and,
 * only if needFinish is set, finishes the given activity through the controller; the other
 * callbacks do nothing.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import android.app.Activity
import app.utils.AppLog

class ContentExitCancelListener(
    private val controller: TransitionAnimationController,
    private val activity: Activity
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentExitAnimation.doOnCancel"
        )
        // Set before finishing, so the flag already reads finished when runFinishActivity runs.
        controller.isAnimationFinished = true
        if (controller.needFinish) {
            AppLog.logDebug(
                controller.getLogTag(),
                "initContentExitAnimation.doOnCancel, finish after transition"
            )
            controller.runFinishActivity(activity)
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
