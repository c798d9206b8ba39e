/*
 * A Transition that records no view values and never builds an animator, so a scene change that
 * uses it takes effect at once with nothing animated.
 */
package selnezo.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

/**
 * 空转场动画, [captureStartValues]、[captureEndValues]、[createAnimator]方法全部重载实现空，且返回值为null。
 * 所以使用[android.transition.Transition.setInterpolator]设置的动画插值器无效。
 */
class NullAnimTransition : Transition() {

    override fun captureStartValues(transitionValues: TransitionValues?) {

    }

    override fun captureEndValues(transitionValues: TransitionValues?) {

    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Returning null for every view pair is what leaves the change unanimated.
        return null
    }
}
