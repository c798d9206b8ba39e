package connection

/** The state of the current connection to the other phone; a restarted session starts from IDLE. */
object ConnectionState {
    const val IDLE = 0

    /**
     * Volatile so a reset on one thread is seen by readers on others.
     */
    @Volatile
    var state = IDLE

    fun reset() {
        state = IDLE
    }
}
