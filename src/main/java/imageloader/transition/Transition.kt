package imageloader.transition

import androidx.annotation.MainThread
import coil.request.ImageResult

/**
 * A visual transition to apply between a [TransitionTarget] and an [ImageResult].
 */
interface Transition {

    /**
     * Perform the transition.
     */
    @MainThread
    fun transition()

    /** A factory for created [Transition] instances. */
    interface Factory {

        /**
         * Create a new [Transition] for [target] and [result].
         *
         * @param target The [TransitionTarget] that's going to be updated with [result].
         * @param result The [ImageResult] that's being emitted.
         * @return The transition to run.
         */
        fun create(target: TransitionTarget, result: ImageResult): Transition

        // Shared default used when a crossfade is skipped. DirectFactory instances all compare
        // equal by type, so this value equals any other DirectFactory.
        companion object {
            /**
             * The default factory, which creates [DirectTransition]s.
             * [CrossfadeTransition.Factory] falls back to it.
             */
            @JvmField
            val defaultFactory: Factory = DirectTransition.DirectFactory()
        }
    }
}
