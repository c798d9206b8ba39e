package app.acquire

import android.content.Intent

/**
 * Holds the state of one acquire request from another app: who asked (the intent to answer), the
 * titles shown to the user, and the result so far (-1 while no request is held, 0 while one waits
 * for the user's answer).
 */
object AcquireManager {

    /**
     * Each field is volatile so a write on one thread is seen by readers on others without a lock.
     */
    @Volatile
    private var acquireResult = AcquireConstants.CODE_UNKNOWN

    @Volatile
    private var deviceTitle = ""

    @Volatile
    private var appTitle = ""

    @Volatile
    private var callerIntent: Intent? = null

    @JvmStatic
    fun getAcquireResult(): Int = acquireResult

    @JvmStatic
    fun setAcquireResult(result: Int) {
        acquireResult = result
    }

    @JvmStatic
    fun getDeviceTitle(): String = deviceTitle

    /**
     * Starts a new request: stores its titles and the intent that answers the caller, and clears
     * the result of any earlier request.
     */
    @JvmStatic
    fun setAcquireInfo(deviceTitle: String, appTitle: String, intent: Intent?) {
        this.deviceTitle = deviceTitle
        this.appTitle = appTitle
        callerIntent = intent
        // Written last: a reader that sees this result also sees the titles and intent written
        // above.
        acquireResult = AcquireConstants.CODE_SUCCESS
    }

    /**
     * The intent that carries the result back to the caller, or null when no request is held.
     */
    @JvmStatic
    fun getACQ(): Intent? = callerIntent

    @JvmStatic
    fun clearCache() {
        // The result is left as is, so the last answer stays readable after clearing.
        callerIntent = null
        deviceTitle = ""
        appTitle = ""
    }
}
