/*
 * Keeps one process-wide TrackExceptionState, created on the first registerExceptionCollector
 * call. Its init block passes c_2.a(context, 20246L).e a callback that filters throwables by stack
 * trace and reports the stored version.
 */
package com.heytap.nearx.tangramconfig.stat

import android.content.Context
import t1.b_2
import t1.c_2
import x1.f_2

class TrackExceptionState private constructor(val context: Context, val version: String) {
    companion object {
        @Volatile
        var instance: TrackExceptionState? = null

        fun registerExceptionCollector(context: Context, version: String) {
            if (instance == null) {
                synchronized(TrackExceptionState::class) {
                    // The second null check inside the lock stops two racing threads from both
                    // constructing; any later call's context and version are ignored.
                    if (instance == null) {
                        instance = TrackExceptionState(context, version)
                    }
                }
            }
        }
    }

    init {
        c_2.a(context, 20246L).e(object : b_2 {

            // Only collect exceptions whose stack passes through cloudconfig classes
            override fun filter(thread: Thread?, th: Throwable?): Boolean {

                // A null throwable or an empty stack trace yields false.
                return th?.stackTrace?.any { it.className.contains("cloudconfig") } ?: false
            }

            override fun getKvProperties(): f_2? {
                // No key-value properties are supplied.
                return null
            }

            override fun getModuleVersion(): String {
                return version
            }

        })
    }
}
