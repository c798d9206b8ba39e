/*
 * Makes the given view VISIBLE when the animation it listens to starts; showCard attaches it so
 * hidden cards appear only when their delayed entrance begins.
 */
package com.oplus.melsaren.activity.adapter

import android.animation.Animator
import android.view.View

class ShowViewListener(private val view: View?) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
        view?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
