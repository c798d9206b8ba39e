/*
 * Routes every log call through the currently selected LogLevel2, which decides which Android Log
 * priorities actually print. Each message overload wraps its string in a callback and forwards to
 * the lazy overload, so there is one code path per priority. LogPrinter supplies do-nothing
 * defaults, and each level overrides only the priorities it emits: Debug emits all five, Release
 * only warn and error, and LogNone nothing. The selected level is shared mutable state, starts as
 * Release and is replaced through setLogLevel.
 */
package com.oplus.gallery.olive_editor.utils

import android.util.Log
import functions.VoidCallback

object AppLog {
    /**
     * Starts as Release, so verbose, debug and info calls are dropped until
     * setLogLevel(LogLevel2.Debug) is called.
     */
    private var logLevel = LogLevel2.Release

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, msg: String?, throwable: Throwable? = null) =
        logLevel.verbose(tag, msg, throwable)

    /**
     * The lazy form invokes msgBlock only inside a level that prints, so building the string costs
     * nothing when that priority is suppressed; with no block given, the message is empty.
     */
    @JvmStatic
    @JvmOverloads
    fun verbose(
        tag: String?,
        throwable: Throwable? = null, msgBlock: VoidCallback<String?> = getEmptyMessage(),
    ) =
        logLevel.verbose(tag, throwable, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, throwable: Throwable? = null) =
        logLevel.debug(tag, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun debug(
        tag: String?,
        throwable: Throwable? = null, msgBlock: VoidCallback<String?> = getEmptyMessage(),
    ) =
        logLevel.debug(tag, throwable, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String?, throwable: Throwable? = null) =
        logLevel.info(tag, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun info(
        tag: String?,
        throwable: Throwable? = null, msgBlock: VoidCallback<String?> = getEmptyMessage(),
    ) =
        logLevel.info(tag, throwable, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, throwable: Throwable? = null) =
        logLevel.warn(tag, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun warn(
        tag: String?,
        throwable: Throwable? = null, msgBlock: VoidCallback<String?> = getEmptyMessage(),
    ) =
        logLevel.warn(tag, throwable, msgBlock)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, throwable: Throwable? = null) =
        logLevel.error(tag, msg, throwable)

    @JvmStatic
    @JvmOverloads
    fun error(
        tag: String?,
        throwable: Throwable? = null, msgBlock: VoidCallback<String?> = getEmptyMessage(),
    ) =
        logLevel.error(tag, throwable, msgBlock)

    /**
     * No level overrides elapsedTime, so this measures time even under LogNone; lastTime 1000 with
     * a current time of 1500 gives 500.
     */
    @JvmStatic
    fun elapsedSince(lastTime: Long): Long {
        return logLevel.elapsedTime(lastTime)
    }

    /**
     * Keeps only the message and the first stack frame, e.g. "boom Foo.bar(Foo.kt:10)"; getOrNull
     * yields "null" rather than throwing when the trace is empty, and no throwable gives "".
     */
    private fun formatThrowable(throwable: Throwable?): String {
        return if (throwable != null) "${throwable.message} ${throwable.stackTrace.getOrNull(0)}" else ""
    }

    fun setLogLevel(logEnum: LogLevel2) {
        logLevel = logEnum
    }

    /**
     * Every priority body defaults to empty, so any implementer that overrides nothing discards
     * all output.
     */
    interface LogPrinter {
        /**
         * Captures msg in a one-off callback so that the eager call shares the lazy overload's
         * filtering.
         */
        fun verbose(tag: String?, msg: String?, throwable: Throwable?) =
            verbose(tag, throwable, object : VoidCallback<String?> {
                override fun invoke(): String? {
                    return msg
                }
            })

        fun verbose(
            tag: String?,
            throwable: Throwable? = null,
            msgBlock: VoidCallback<String?> = getEmptyMessage(),
        ) {}

        fun debug(tag: String?, msg: String?, throwable: Throwable?) =
            debug(tag, throwable, object : VoidCallback<String?> {
                override fun invoke(): String? {
                    return msg
                }
            })

        fun debug(
            tag: String?,
            throwable: Throwable? = null,
            msgBlock: VoidCallback<String?> = getEmptyMessage(),
        ) {}

        fun info(tag: String?, msg: String?, throwable: Throwable?) =
            info(tag, throwable, object : VoidCallback<String?> {
                override fun invoke(): String? {
                    return msg
                }
            })

        fun info(
            tag: String?,
            throwable: Throwable? = null,
            msgBlock: VoidCallback<String?> = getEmptyMessage(),
        ) {}

        fun warn(tag: String?, msg: String?, throwable: Throwable?) =
            warn(tag, throwable, object : VoidCallback<String?> {
                override fun invoke(): String? {
                    return msg
                }
            })

        fun warn(
            tag: String?,
            throwable: Throwable? = null,
            msgBlock: VoidCallback<String?> = getEmptyMessage(),
        ) {}

        fun error(tag: String?, msg: String?, throwable: Throwable?) =
            error(tag, throwable, object : VoidCallback<String?> {
                override fun invoke(): String? {
                    return msg
                }
            })

        fun error(
            tag: String?,
            throwable: Throwable? = null,
            msgBlock: VoidCallback<String?> = getEmptyMessage(),
        ) {}

        /**
         * Assumes lastTime came from System.currentTimeMillis; another clock gives a meaningless
         * difference.
         */
        fun elapsedTime(lastTime: Long): Long {
            return System.currentTimeMillis() - lastTime
        }
    }

    /**
     * The constants are the only printers in use, and which priorities each overrides decides what
     * reaches logcat.
     */
    enum class LogLevel2 : LogPrinter {
        Debug {
            override fun verbose(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                // The text is appended with no separator, and a null message prints as "null"
                // because String?.plus converts it.
                Log.v(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }

            override fun debug(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.d(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }

            override fun info(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.i(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }

            override fun warn(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.w(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }

            override fun error(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.e(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }
        },

        /**
         * Omits verbose, debug and info, so those fall through to the empty LogPrinter defaults.
         */
        Release {
            override fun warn(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.w(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }

            override fun error(
                tag: String?,
                throwable: Throwable?,
                msgBlock: VoidCallback<String?>,
            ) {
                Log.e(tag, msgBlock.invoke() + AppLog.formatThrowable(throwable))
            }
        },

        /**
         * Overrides nothing, so every priority is silent.
         */
        LogNone
    }
}
