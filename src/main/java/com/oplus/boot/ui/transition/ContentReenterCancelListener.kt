/*
 * On cancel of the content reenter animation, logs and sets the controller's isAnimationFinished
 * to true, so a cancelled reenter counts as finished like one that ends; the other callbacks do
 * nothing.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentReenterCancelListener(
    private val controller: TransitionAnimationController
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentReenterAnimation.doOnCancel"
        )
        controller.isAnimationFinished = true
    }

    override fun onAnimationStart(animation: Animator) {

    }
}
