/*
 * On cancel of the content return animation, logs, marks the controller's animation finished and
 * then always finishes the given activity, unlike the exit listeners, which check needFinish
 * first; the other callbacks are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import android.app.Activity
import app.utils.AppLog

class ContentReturnCancelListener(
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
            "initContentReturnAnimation.doOnCancel"
        )
        controller.isAnimationFinished = true
        controller.runFinishActivity(activity)
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
