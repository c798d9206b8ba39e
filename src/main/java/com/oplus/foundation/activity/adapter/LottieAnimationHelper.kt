/*
 * Drives the status icon of a row through three states: a spinning wait image, an entry animation
 * that ends showing the failure image, and a Lottie success animation that ends on the success
 * image. playEntryAnim and playSuccessAnim first call resetView, which stops both the view
 * animation and Lottie playback and clears the image, so the view carries nothing over from an
 * earlier state. The listener classes set the starting and final image, alpha and scale.
 * playWaitAnim does not reset and uses one rotation shared by every view.
 */
package com.oplus.foundation.activity.adapter

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication

internal object LottieAnimationHelper {

    private const val TAG = "LottieAnimationHelper"

    private const val TRANSPARENT_ALPHA = 0f

    /**
     * onAnimationStart sets this scale and a zero alpha, so the failure image starts small and
     * invisible when the animator begins.
     */
    private const val SHRUNK_SCALE = 0.8f

    private const val FULL_SCALE = 1f

    private val context: Context by lazy {
        BackupRestoreApplication.getAppContext()
    }

    /**
     * Created once and shared by all views; the code sets each cycle to 2000 ms, at constant
     * speed, repeating from the start without end, overriding those values in the resource.
     */
    private val rotateAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.rotate_anim).apply {
            duration = 2000
            repeatCount = android.view.animation.Animation.INFINITE
            repeatMode = android.view.animation.Animation.RESTART
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Clears the view animation, stops Lottie playback and drops the image, so a later state never
     * shows the previous icon or motion.
     */
    private fun resetView(view: LottieAnimationView) {
        view.apply {
            clearAnimation()
            cancelAnimation()
            setImageDrawable(null)
        }
    }

    class FailureAnimListener(private val view: LottieAnimationView) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationCancel")
        }
        /**
         * An Animator also reports end after a cancel, so alpha and scale go back to 1 even when
         * the animation is interrupted.
         */
        override fun onAnimationEnd(animation: Animator) {
            view.apply {
                alpha = FULL_SCALE
                scaleX = FULL_SCALE
                scaleY = FULL_SCALE
            }
            BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationEnd")
        }
        override fun onAnimationStart(animation: Animator) {
            BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationStart")
            view.apply {
                alpha = TRANSPARENT_ALPHA
                scaleX = SHRUNK_SCALE
                scaleY = SHRUNK_SCALE
                visibility = View.VISIBLE
                setImageResource(R.drawable.failure_result)
            }
        }
    }

    fun playEntryAnim(view: LottieAnimationView?) {
        view?.let {
            resetView(view)
            // loadAnimator inflates a new animator on each call, so each call gets one fresh
            // FailureAnimListener and no listener from an earlier call.
            val typedAnimator = AnimatorInflater.loadAnimator(context, R.animator.zoom_in_fade_in)
            typedAnimator.apply {
                setTarget(view)
                addListener(FailureAnimListener(view))
            }.start()
        }
    }

    fun playWaitAnim(view: LottieAnimationView?) {
        view?.let {
            // If the view's current animation has finished, the same one is started again. With no
            // animation, or one still running, the wait image and the shared rotation are set up
            // and started.
            if (view.animation?.hasEnded() == true) {
                view.startAnimation(view.animation)
            } else {
                val animation = rotateAnimation
                view.apply {
                    setImageResource(R.drawable.wait)
                    visibility = View.VISIBLE
                    startAnimation(animation)
                }
            }
        }
    }

    class SuccessAnimListener(private val view: LottieAnimationView) : AnimatorListenerAdapter() {

        override fun onAnimationCancel(animation: Animator) {
            BackupLogger.d("DataViewHolder", "playSuccessAnim: onAnimationCancel")
        }

        override fun onAnimationEnd(animation: Animator) {
            // Leaves the success image in place once the Lottie animation finishes.
            view.setImageResource(R.drawable.success_result)
        }

    }

    fun playSuccessAnim(view: LottieAnimationView?) {
        view?.let {
            resetView(view)
            // The listener is registered before the animation source is set and playAnimation() is called.
            view.addAnimatorListener(SuccessAnimListener(view))
            view.apply {
                // Loads the animation from a raw resource; it plays only after the view is made
                // visible on the next line.
                setAnimation(R.raw.anim_success)
                visibility = View.VISIBLE
                playAnimation()
            }
            BackupLogger.d(TAG, "playSuccessAnim")
        }
    }

}
