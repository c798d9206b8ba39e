/*
 * When the content return animation starts, logs and clears the controller's isAnimationFinished,
 * which the return end or cancel listener sets back to true before finishing the activity; other
 * callbacks are empty.
 */
package com.oplus.boot.ui.transition

import android.animation.Animator
import app.utils.AppLog

class ContentReturnStartListener(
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
            "initContentReturnAnimation.doOnStart"
        )
        controller.isAnimationFinished = false
    }
}
