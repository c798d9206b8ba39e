package app.chain

/**
 * Process-wide state for the transfer notification: whether the UI filter chain behind the
 * transfer screens has been initialized, and whether a tap on the notification has already
 * brought the main activity up, so repeated taps do not start it again.
 */
object RestNotificationHelper {

    @Volatile
    private var initialized = false

    @Volatile
    private var mainActivityStarted = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize() {
        initialized = true
    }

    @JvmStatic
    fun isMainActivityStarted(): Boolean = mainActivityStarted

    @JvmStatic
    fun prepareMainActivityStart() {
        mainActivityStarted = true
    }
}
