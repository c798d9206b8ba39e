/*
 * When the content return animation ends, logs, marks the controller's animation finished and then
 * always finishes the given activity, unlike the exit listeners, which check needFinish first; the
 * other callbacks are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import android.app.Activity
import app.utils.AppLog

class ContentReturnEndListener(
    private val controller: TransitionAnimationController,
    private val activity: Activity
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentReturnAnimation.doOnEnd"
        )
        controller.isAnimationFinished = true
        controller.runFinishActivity(activity)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
