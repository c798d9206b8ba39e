package imageloader.transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition] that fades from a placeholder to an [ImageResult]'s drawable. */
class CrossfadeTransition @JvmOverloads constructor(
  private val target: TransitionTarget,
  private val result: ImageResult,
  val durationMillis: Int = 100,
  val preferExactIntrinsicSize: Boolean = false
) : Transition {

  init {
    // A zero or negative duration fails here at construction, not later when drawing.
    require(durationMillis > 0) { "durationMillis must be > 0." }
  }

  override fun transition() {
    // The placeholder is the start image and may be null. Errors always set fadeStart; a success
    // sets it only when result.isPlaceholderCached is false.
    val drawable = CrossfadeDrawable(
      start = target.placeholder,
      end = result.drawable,
      scale = result.request.scale,
      durationMillis = durationMillis,
      fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
      preferExactIntrinsicSize = preferExactIntrinsicSize
    )
    when (result) {
      is SuccessResult -> target.onSuccess(drawable)
      is ErrorResult -> target.onError(drawable)
    }
  }

  class Factory @JvmOverloads constructor(
    val durationMillis: Int = 100,
    val preferExactIntrinsicSize: Boolean = false
  ) : Transition.Factory {

    init {
      require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    /**
     * Only successes not served from the memory cache crossfade. Errors and memory-cache hits use
     * the default direct transition.
     */
    override fun create(target: TransitionTarget, result: ImageResult): Transition {
      // Skip if the result is not a success result.
      if (result !is SuccessResult) return Transition.Factory.defaultFactory.create(target, result)

      // Skip if the result comes from the memory cache.
      if (result.dataSource == DataSource.MEMORY_CACHE) {
        return Transition.Factory.defaultFactory.create(target, result)
      }

      // Otherwise crossfade into the new drawable.
      return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
    }

    /**
     * Equal only when both settings match, so equal factories create identical transitions.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is Factory &&
          durationMillis == other.durationMillis &&
          preferExactIntrinsicSize == other.preferExactIntrinsicSize
    }

    /**
     * Example: durationMillis 100 and preferExactIntrinsicSize true give 31 * 100 + 1231 = 4331.
     */
    override fun hashCode(): Int = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
  }
}
