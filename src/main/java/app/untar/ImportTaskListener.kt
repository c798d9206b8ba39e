package app.untar

/**
 * Historical data import result listener
 */
interface ImportTaskListener {
    /**
     * Called when data import completes
     */
    fun onImportFinished(stopped: Boolean)
}
