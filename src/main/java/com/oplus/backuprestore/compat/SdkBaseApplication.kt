package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication

class SdkBaseApplication : IApplication {

    companion object {
        /**
         * Set in onCreate; accessed before that, it throws.
         */
        lateinit var appContext: Context
    }

    override fun onCreate(context: Context) {
        appContext = context
    }
}
