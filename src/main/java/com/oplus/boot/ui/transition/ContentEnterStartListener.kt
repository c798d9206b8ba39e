/*
 * When the content enter animation starts, logs and clears the controller's isAnimationFinished,
 * which the enter end or cancel listener later sets back to true; the other callbacks are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentEnterStartListener(
    private val controller: TransitionAnimationController
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        AppLog.logDebug(
            controller.getLogTag(),
            "initContentEnterAnimation.doOnStart"
        )
        controller.isAnimationFinished = false
    }
}
