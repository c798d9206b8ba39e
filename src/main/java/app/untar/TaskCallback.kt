package app.untar

/**
 * Implementers need to override onComplete only when they use it.
 */
interface TaskCallback {
    // does nothing by default
    fun onComplete() {
    }
}
