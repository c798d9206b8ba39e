/*
 * Routes SDK log calls either to an installed IAcLogImpl or to android.util.Log, and prefixes
 * every tag. Each logging method builds the tag "AC_SDK_<module>_<tag>", checks logImpl, and falls
 * back to the platform Log when none is set. Most levels are gated by getDebugSwitch, which
 * combines AccountUrlProvider.isDebug, a local switch and two system properties. s is gated only
 * by AccountUrlProvider.isDebug, and i_ignore has no gate. Messages logged before init and
 * setLogImpl run use the module "AMS" and the platform Log.
 */
package com.platform.usercenter.common.util

import androidx.annotation.Keep
import com.platform.usercenter.ac.env.AccountUrlProvider
import kotlin.jvm.JvmStatic

@Keep
object AcLogUtil {

    private const val PREFIX: String = "AC_SDK"

    /**
     * Default module name used in tags until init replaces it.
     */
    private var module: String = "AMS"

    private var debugSwitch: Boolean = false

    /**
     * Stays null until setLogImpl runs, and while it is null output goes to android.util.Log.
     */
    private var logImpl: IAcLogImpl? = null

    @JvmStatic
    fun setLogImpl(logImpl: IAcLogImpl) {
        this.logImpl = logImpl
    }

    @JvmStatic
    fun switchDebug(debugSwitch: Boolean) {
        this.debugSwitch = debugSwitch
    }

    @JvmStatic
    fun init(module: String) {
        this.module = module
    }

    private const val PERSIST_SYS_ASSERT_PANIC = "persist.sys.assert.panic"
    private const val PERSIST_SYS_ASSERT_ENABLE = "persist.sys.assert.enable"

    @JvmStatic
    fun getDebugSwitch(): Boolean {
        // Any one of the three sources enables logging, so switchDebug(false) cannot silence
        // output while isDebug or a system property is on; short-circuiting means the properties
        // are read only when the first two are false.
        return AccountUrlProvider.isDebug() || debugSwitch || isOpenSysLog()
    }

    private fun isOpenSysLog(): Boolean {
        val panic: String =
            SystemPropertyUtils.getSystemProperty(PERSIST_SYS_ASSERT_PANIC, "false")
        val enable: String =
            SystemPropertyUtils.getSystemProperty(PERSIST_SYS_ASSERT_ENABLE, "false")
        // The comparison ignores case, so "TRUE" enables logging, but any other value such as "1"
        // does not.
        return "true".equals(panic, true) || "true".equals(enable, true)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (getDebugSwitch()) {
            val wrapTag = getTag(tag)
            // A local copy is needed because Kotlin cannot smart-cast a mutable property after the
            // null check.
            val impl = logImpl
            if (impl != null) {
                impl.d(wrapTag, msg)
            } else {
                android.util.Log.d(wrapTag, msg)
            }
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (getDebugSwitch()) {
            val wrapTag = getTag(tag)
            val impl = logImpl
            if (impl != null) {
                impl.i(wrapTag, msg)
            } else {
                android.util.Log.i(wrapTag, msg)
            }
        }
    }

    @JvmStatic
    fun s(tag: String, msg: String) {
        // Only AccountUrlProvider.isDebug gates this level, so switchDebug and the system
        // properties cannot enable it; it writes at info level.
        if (AccountUrlProvider.isDebug()) {
            val wrapTag = getTag(tag)
            val impl = logImpl
            if (impl != null) {
                impl.i(wrapTag, msg)
            } else {
                android.util.Log.i(wrapTag, msg)
            }
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (getDebugSwitch()) {
            val wrapTag = getTag(tag)
            val impl = logImpl
            if (impl != null) {
                impl.w(wrapTag, msg)
            } else {
                android.util.Log.w(wrapTag, msg)
            }
        }
    }

    @JvmStatic
    fun i_ignore(tag: String, msg: String) {
        // No switch is checked, so this logs in every build and state.
        val wrapTag = getTag(tag)
        val impl = logImpl
        if (impl != null) {
            impl.i(wrapTag, msg)
        } else {
            android.util.Log.i(wrapTag, msg)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (getDebugSwitch()) {
            val wrapTag = getTag(tag)
            val impl = logImpl
            if (impl != null) {
                impl.e(wrapTag, msg)
            } else {
                android.util.Log.e(wrapTag, msg)
            }
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String, t: Throwable) {
        if (getDebugSwitch()) {
            val wrapTag = getTag(tag)
            val impl = logImpl
            // The stack trace is folded into the message because the IAcLogImpl calls here take
            // only a tag and a message.
            val new_msg = msg + "\n" + android.util.Log.getStackTraceString(t)
            if (impl != null) {
                impl.e(wrapTag, new_msg)
            } else {
                android.util.Log.e(wrapTag, new_msg)
            }
        }
    }

    private fun getTag(tag: String): String {
        // After init("Login"), a tag of "Net" becomes "AC_SDK_Login_Net".
        return "${PREFIX}_${module}_${tag}"
    }
}
