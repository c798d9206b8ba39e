/*
 * Plays one grow-then-shrink pulse on a StarView. A ValueAnimator runs 0 to 1 to 0 over two
 * seconds and sets the view's size and alpha from the same value. prepareAnimator must run first,
 * because start and stop do nothing while no animator exists. A running flag, set by the start and
 * end callbacks, keeps start from restarting a pulse that is in progress.
 */
package app.star

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import com.oplus.cameras.ui.StarView

class StarAnimator(val view: StarView, private val maxSize: Int) {

    companion object {
        private const val TAG = "Star"

        private const val DURATION_MS = 2000L
    }

    private var animator: ValueAnimator? = null
    private var listener: StarAnimatorListener? = null
    @Volatile
    private var running = false

    fun prepareAnimator(listener: StarAnimatorListener) {
        this.listener = listener
        // The animator is built only once; later calls just replace the listener, which the
        // callbacks read when they fire.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as? Float ?: return@addUpdateListener
                    view.layoutParams = view.layoutParams.apply {
                        // For example, maxSize 200 at value 0.5 gives a 100 by 100 view, and value
                        // 0 shrinks it to zero.
                        width = (maxSize * value).toInt()
                        height = width
                    }
                    view.alpha = value
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        running = true
                        this@StarAnimator.listener?.onStart()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        running = false
                        this@StarAnimator.listener?.onEnd()
                    }
                })

                interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
                duration = DURATION_MS
            }
        }
    }

    fun start(delay: Long) {
        animator?.apply {
            startDelay = delay
            // A paused pulse resumes where it stopped; otherwise start runs only when no pulse is
            // running, so repeated calls during a pulse are ignored.
            when {
                isPaused -> resume()
                !running -> start()
            }
        }
    }

    fun stop(release: Boolean) {
        animator?.takeIf { it.isStarted }?.apply {
            if (release) {
                // Listeners are removed before end(), so the listener gets no onEnd for this
                // teardown.
                removeAllUpdateListeners()
                removeAllListeners()
                end()
            } else {
                pause()
            }
        }
    }

    interface StarAnimatorListener {
        fun onStart()
        fun onEnd()
    }

}
