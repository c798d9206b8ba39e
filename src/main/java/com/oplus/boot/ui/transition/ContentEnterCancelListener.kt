/*
 * On cancel of the content enter animation, logs and sets the controller's isAnimationFinished to
 * true, so a cancelled enter counts as finished just like one that ends; the other callbacks do
 * nothing.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentEnterCancelListener(
    private val controller: TransitionAnimationController
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentEnterAnimation.doOnCancel"
        )
        controller.isAnimationFinished = true
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
