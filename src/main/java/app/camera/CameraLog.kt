/*
 * Thin wrapper over android.util.Log that prefixes every message with a shared, reassignable tag.
 * Each level has a plain form, a tagged form and a print form that takes an optional throwable.
 * The first two forward to the third, which builds the tag through buildTag. Only debug output is
 * gated, by debuggable, while the other levels always reach Log.
 */
package app.camera

import android.util.Log

object CameraLog {
    const val DEFAULT_TAG = "Q.CameraS"
    /**
     * Reassigning this changes the tag of all later messages at every level.
     */
    var logTag = DEFAULT_TAG

    /**
     * Defaults to false, so debug, debugTagged and printDebug emit nothing until it is set to
     * true.
     */
    var debuggable: Boolean = false

    fun debug(content: String) {
        printDebug(content = content)
    }

    fun debugTagged(tag: String?, content: String) {
        printDebug(tag, content)
    }

    fun printDebug(tag: String? = null, content: String, throwable: Throwable? = null) {
        if (!debuggable) return
        val msgTag = buildTag(tag)
        // Passing the throwable lets Log append its stack trace to the message.
        if (throwable != null) {
            Log.d(msgTag, content, throwable)
        } else {
            Log.d(msgTag, content)
        }
    }

    fun error(content: String) {
        printError(content = content)
    }

    fun errorTagged(tag: String?, content: String) {
        printError(tag, content)
    }

    fun printError(tag: String? = null, content: String, throwable: Throwable? = null) {
        val msgTag = buildTag(tag)
        if (throwable != null) {
            Log.e(msgTag, content, throwable)
        } else {
            Log.e(msgTag, content)
        }
    }

    fun buildTag(tag: String? = null): String {
        // A null tag yields logTag alone; with logTag "X", tag "net" gives "X-net".
        return tag?.let { "$logTag-$tag" } ?: logTag
    }

    fun info(content: String) {
        printInfo(content = content)
    }

    fun infoTagged(tag: String?, content: String) {
        printInfo(tag, content)
    }

    fun printInfo(tag: String? = null, content: String, throwable: Throwable? = null) {
        val msgTag = buildTag(tag)
        if (throwable != null) {
            Log.i(msgTag, content, throwable)
        } else {
            Log.i(msgTag, content)
        }
    }

    fun verbose(content: String) {
        printVerbose(content = content)
    }

    fun verboseTagged(tag: String?, content: String) {
        printVerbose(tag, content)
    }

    fun printVerbose(tag: String? = null, content: String, throwable: Throwable? = null) {
        val msgTag = buildTag(tag)
        if (throwable != null) {
            Log.v(msgTag, content, throwable)
        } else {
            Log.v(msgTag, content)
        }
    }

    fun warn(content: String) {
        printWarn(content = content)
    }

    fun warnTagged(tag: String?, content: String) {
        printWarn(tag, content)
    }

    fun printWarn(tag: String? = null, content: String, throwable: Throwable? = null) {
        val msgTag = buildTag(tag)
        if (throwable != null) {
            Log.w(msgTag, content, throwable)
        } else {
            Log.w(msgTag, content)
        }
    }
}
