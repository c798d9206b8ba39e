package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.LogUtils2
import com.oplus.backuprestore.compat.utils.CompatUtils
import sdk.SdkInitializer

/**
 * FileName: SdkCompatO2OSApplication
 * Description: SdkCompatO2OSApplication init
 */
class SdkCompatO2OSApplication : IApplication {

    companion object {
        const val TAG = "SdkCompatO2OSApplication"
        lateinit var appContext: Context
    }

    override fun onCreate(context: Context) {
        // Assigned before the SDK init so code run from the initializers can already read
        // appContext.
        appContext = context
        LogUtils2.d(TAG, "onCreate:$context")
        // SdkInitializer runs before CompatUtils; keep this order if CompatUtils relies on it.
        SdkInitializer.init(context)
        CompatUtils.init(appContext)
    }
}
