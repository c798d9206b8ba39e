/*
 * Plays three status animations on a Lottie view: a looping rotation while waiting, an inflated
 * property animator that brings in a failure image, and a Lottie composition that settles on a
 * static success image. The application context and the rotation Animation are built lazily on
 * first use and then shared by every later call. The failure and success paths call resetView
 * first, so any earlier view animation, Lottie playback or drawable is cleared before the new
 * state starts. The wait path may instead reuse the Animation the view already holds.
 */
package ui.animation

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

object LottieAnimHelper {
    private const val TAG = "LottieAnimationHelper"
    private const val ZERO_ALPHA: Float = 0f
    private const val SCALE_SMALL: Float = 0.8f
    private const val FULL_VALUE: Float = 1f
    /**
     * Read from the application only on first access and kept for all later calls.
     */
    private val appContextLazy: Context by lazy {
        getAppContext()
    }

    private fun getAppContext(): Context {
        return BackupRestoreApplication.getAppContext()
    }

    private val rotateAnim: Animation by lazy {
        createRotateAnim()
    }

    /**
     * Loads the rotate resource, then sets its timing in code: 2000 ms per turn, repeatCount -1
     * for endless repeats, and a restart from the beginning each cycle. One instance is built and
     * shared by every view that plays the wait animation.
     */
    private fun createRotateAnim(): Animation {
        val animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim)
        animation.apply {
            duration = 2000L
            repeatCount = -1
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator() //匀速
        }
        return animation
    }

    /**
     * Stops both kinds of animation a LottieAnimationView can run, the View Animation and the
     * Lottie playback, then drops the drawable so the view is blank for the next state.
     */
    fun LottieAnimationView.resetView() {
        this.clearAnimation()
        this.cancelAnimation()
        this.setImageDrawable(null)
    }

    private fun getContext(): Context {
        return appContextLazy
    }

    private fun getRotateAnimation(): Animation {
        return rotateAnim
    }

    fun playFailureAnim(view: LottieAnimationView?) {
        if (view == null) {
            return
        }
        view.resetView()
        // A fresh animator is inflated for each call and bound to this view; the start and end
        // hooks below fix the view's values around it.
        val animator: Animator = AnimatorInflater.loadAnimator(getContext(), R.animator.zoom_in_fade_in)
        animator.setTarget(view)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationStart")
                // Sets the view transparent at 80% size before it becomes visible, so the failure
                // image enters from that starting state.
                view.alpha = ZERO_ALPHA
                view.scaleX = SCALE_SMALL
                view.scaleY = SCALE_SMALL
                view.visibility = View.VISIBLE
                //更改为大的失败图片
                view.setImageResource(R.drawable.failure_result)
            }

            // Forces full opacity and scale at the end, whatever values the animator last wrote.
            override fun onAnimationEnd(animation: Animator) {
                view.alpha = FULL_VALUE
                view.scaleX = FULL_VALUE
                view.scaleY = FULL_VALUE
                BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationEnd")
            }

            override fun onAnimationCancel(animation: Animator) {
                BackupLogger.d("DataViewHolder", "playFailureAnim: onAnimationCancel")
            }
        })
        animator.start()
    }

    fun playWaitAnim(view: LottieAnimationView?) {
        if (view == null) {
            return
        }
        // If the view already carries an Animation that has finished, that Animation is restarted
        // and the image is left as it is. If there is none, or it is still running, the code falls
        // through to the shared rotation with the wait image.
        var animation: Animation? = view.getAnimation()
        animation?.takeIf { it.hasEnded() }
            ?.apply {
                view.startAnimation(this)
                return
            }
        animation = getRotateAnimation()
        view.setImageResource(R.drawable.wait)
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }

    fun playSuccessAnim(view: LottieAnimationView?) {
        if (view == null) {
            return
        }
        //重置view和绑定
        view.resetView()
        // A new listener is attached on each call. When the Lottie playback ends, it swaps the
        // composition for the static success image so the final state stays on screen.
        val listener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                BackupLogger.d("DataViewHolder", "playSuccessAnim: onAnimationCancel")
            }

            override fun onAnimationEnd(animation: Animator) {
                // 动画播放结束后，切换为动画播放结束的最后一帧
                view.setImageResource(R.drawable.success_result)
            }
        }
        view.addAnimatorListener(listener)
        // Loads the raw composition before the view is made visible and playback starts.
        view.setAnimation(R.raw.anim_success)
        view.visibility = View.VISIBLE
        view.playAnimation()
        BackupLogger.d(TAG, "playSuccessAnim")
    }
}
