/*
 * When the content exit animation starts, logs and clears the controller's isAnimationFinished,
 * which the exit end or cancel listener later sets back to true; the other callbacks are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentExitStartListener(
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
            "initContentExitAnimation.doOnStart"
        )
        controller.isAnimationFinished = false
    }
}
