/*
 * Identical in behaviour to NullAnimTransition: both capture hooks do nothing and createAnimator
 * always returns null, so a scene change using this transition switches views at once, unanimated.
 */
package selnezo.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

/**
 * [NullAnimTransition]的拷贝类。
 */
class NullAnimTransitionC : Transition() {

    override fun captureStartValues(transitionValues: TransitionValues?) {

    }

    override fun captureEndValues(transitionValues: TransitionValues?) {

    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // With no animator returned for any view pair, nothing is animated whatever duration or
        // interpolator is set.
        return null
    }

}
