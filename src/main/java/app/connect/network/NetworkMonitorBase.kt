/*
 * Abstract monitor with start and stop. The copy-on-write listener list tolerates changes during
 * iteration, and addListener skips a listener already present.
 */
package app.connect.network

import java.util.concurrent.CopyOnWriteArrayList

abstract class NetworkMonitorBase {
    val listeners = CopyOnWriteArrayList<NetworkListener>()
    var isRunning = false

    fun addListener(listener: NetworkListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NetworkListener) {
        listeners.remove(listener)
    }

    abstract fun start()

    abstract fun stop()
}
