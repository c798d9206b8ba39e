package connection

/** The connection service of a pairing with an iPhone; stop() ends it and clears the connection state. */
class ConnectionServiceManager private constructor() {
    fun stop() {
        ConnectionState.reset()
    }

    companion object {
        /**
         * Created on first use; lazy's default synchronized mode gives one instance across
         * threads.
         */
        private val sInstance by lazy { ConnectionServiceManager() }

        @JvmStatic
        fun getInstance(): ConnectionServiceManager = sInstance
    }
}
