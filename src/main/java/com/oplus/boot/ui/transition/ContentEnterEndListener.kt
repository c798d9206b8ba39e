/*
 * When the content enter animation ends, logs and sets the controller's isAnimationFinished to
 * true, undoing the false written by the start listener; repeat, cancel and start are ignored.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentEnterEndListener(
    private val controller: TransitionAnimationController
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentEnterAnimation.doOnEnd"
        )
        controller.isAnimationFinished = true
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
