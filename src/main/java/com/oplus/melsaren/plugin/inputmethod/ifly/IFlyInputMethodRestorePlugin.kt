/*
 * The restore side for iFlytek. After the base setup in onCreate, it sets mPkg to the package name
 * the compat layer reports, or to an empty string when none is reported.
 */
package com.oplus.melsaren.plugin.inputmethod.ifly

import android.content.Context
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backuprestore.compat.inputmethod.InputMethodBRCompat
import com.oplus.melsaren.plugin.inputmethod.InputMethodRestorePlugin

class IFlyInputMethodRestorePlugin : InputMethodRestorePlugin() {

    override fun onCreate(
        aContext: Context?,
        aPluginHandler: IPluginHandler?,
        aEngineConfig: BREngineConfig?
    ) {
        super.onCreate(aContext, aPluginHandler, aEngineConfig)
        mPkg = InputMethodBRCompat.getInstance().getIflytekPackage() ?: ""
    }
}
