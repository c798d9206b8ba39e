package connection

/** Keeps the connection service of a pairing with an iPhone; stop() ends it and clears the state. */
class ConnectionServiceManager private constructor() {
    @Volatile
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
        ConnectionState.reset()
    }

    companion object {
        private val sInstance by lazy { ConnectionServiceManager() }

        @JvmStatic
        fun getInstance(): ConnectionServiceManager = sInstance
    }
}
