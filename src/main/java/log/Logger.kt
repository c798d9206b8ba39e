package log

import android.util.Log
import callback.LogConfigCallback

/**
 * Logger of the office export. Lines go to the callback given to [init] when the config allows
 * console output and their priority reaches the config's level; the config's tag prefixes each tag.
 */
object Logger {
    private const val DEFAULT_TAG = "Office"

    @Volatile
    private var config: LogConfig? = null
    private var callback: LogConfigCallback? = null

    @JvmStatic
    fun init(config: LogConfig, callback: LogConfigCallback) {
        // The callback is written before the volatile config, so a thread that reads the config
        // also sees this callback.
        this.callback = callback
        this.config = config
    }

    @JvmStatic
    fun isInitialized(): Boolean = config != null

    /**
     * Independent of the config: this asks the system whether the "Office" tag logs at DEBUG.
     */
    @JvmStatic
    fun isDebugMode(): Boolean = Log.isLoggable(DEFAULT_TAG, Log.DEBUG)

    @JvmStatic
    fun log(tag: String, msg: String) = print(Log.DEBUG, tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = print(Log.INFO, tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String, tr: Throwable?) =
        print(Log.ERROR, tag, if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr))

    private fun print(priority: Int, tag: String, msg: String) {
        // Before init, every line is dropped.
        val config = config ?: return
        if (!config.consoleOutput || priority < config.level) return
        // With config tag "Export" and tag "Parser", the callback gets "Export.Parser".
        callback?.print(priority, if (config.tag.isEmpty()) tag else config.tag + "." + tag, msg)
    }
}
