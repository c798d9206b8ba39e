/*
 * Saves the onCreate context for getAppContext, which throws until onCreate has run because the
 * field is lateinit.
 */
package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication

class SdkBaseApplication : IApplication {

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }

    override fun onCreate(context: Context) {
        appContext = context
    }
}
