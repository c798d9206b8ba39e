package app.chain

import com.oplus.melsaren.rest.RestScreenManager
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide state for the transfer notification: whether the UI filter chain behind the
 * transfer screens has been initialized, and whether a tap on the notification has already
 * brought the main activity up, so repeated taps do not start it again.
 */
object RestNotificationHelper {

    /**
     * Both flags only ever turn true; nothing in this object resets them.
     */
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

    /** The UI filter of each running flow by flow type (1 backup, 2 restore), kept across screens. */
    private val uiFilters = ConcurrentHashMap<Int, DefaultFilter>()

    /**
     * Returns the UI filter already registered for [type], so a recreated screen reattaches to the
     * running flow and its progress handler; otherwise registers and returns [filter].
     */
    @JvmStatic
    fun registerFilter(type: Int, filter: DefaultFilter): DefaultFilter =
        uiFilters.putIfAbsent(type, filter) ?: filter

    /** Forgets the registered UI filters: a progress page created anew starts a new flow. */
    @JvmStatic
    fun clearFilter() {
        // Clears backup and restore filters at once.
        uiFilters.clear()
    }

    /**
     * A progress handler may stop only when its flow's UI filter is no longer in the chain; while
     * it is, the flow keeps running for the next screen of that flow.
     */
    @JvmStatic
    fun canCancelSelf(type: Int, chain: FilterChain): Boolean {
        // With no filter registered for the type, nothing keeps the handler running.
        val filter = uiFilters[type] ?: return true
        // Matched by name, so any filter in the chain with the same name counts as present.
        return !chain.hasFilter(filter.getFilterName())
    }

    /** The progress page of flow [type] went to the background (true) or came back (false). */
    @JvmStatic
    fun updateRestState(type: Int, isResting: Boolean) {
        // Rest state of a flow that never registered a filter is ignored.
        if (uiFilters.containsKey(type)) {
            RestScreenManager.getInstance().updateRestState(isResting)
        }
    }
}
