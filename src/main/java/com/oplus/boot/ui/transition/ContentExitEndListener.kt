/*
 * When the content exit animation ends, logs, marks the controller's animation finished and, only
 * if needFinish is set, finishes the given activity through the controller; the other callbacks
 * are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import android.app.Activity
import app.utils.AppLog

class ContentExitEndListener(
    private val controller: TransitionAnimationController,
    private val activity: Activity
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentExitAnimation.doOnEnd"
        )
        controller.isAnimationFinished = true
        // With needFinish false the activity stays open and only the flag changes.
        if (controller.needFinish) {
            AppLog.logDebug(
                controller.getLogTag(),
                "initContentExitAnimation.doOnEnd, finish after transition"
            )
            controller.runFinishActivity(activity)
        }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }
}
