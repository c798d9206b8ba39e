/*
 * Shows the result's drawable on the target without animation, sending successes to onSuccess and
 * errors to onError.
 */
package imageloader.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition] that displays the drawable directly. */
class DirectTransition(
  private val target: TransitionTarget,
  private val result: ImageResult
) : Transition {

  override fun transition() {
    when (result) {
      is SuccessResult -> target.onSuccess(result.drawable)
      is ErrorResult -> target.onError(result.drawable)
    }
  }

  class DirectFactory : Transition.Factory {
    override fun create(target: TransitionTarget, result: ImageResult): Transition =
      DirectTransition(target, result)

    /**
     * Every DirectFactory equals every other, matching the class-based hashCode, since instances
     * hold no state.
     */
    override fun equals(other: Any?) = other is DirectFactory

    override fun hashCode() = DirectFactory::class.java.hashCode()
  }
}
