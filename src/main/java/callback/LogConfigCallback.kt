package callback

import android.util.Log

/**
 * Where [log.Logger] sends the lines it keeps: the console (logcat).
 */
open class LogConfigCallback {
    /**
     * A subclass overrides this to send the lines elsewhere. priority takes the android.util.Log
     * levels.
     */
    open fun print(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }
}
