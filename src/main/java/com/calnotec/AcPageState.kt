/*
 * Supplies the account service with foreground state read from the process-wide monitor and a
 * show-page flag fixed at construction.
 */
package com.calnotec

import app.lifecycle.ProcessForegroundMonitor
import com.heytap.usercenter.accountsdk.ServiceInfo2

class AcPageState(@JvmField val showAcPage: Boolean) : ServiceInfo2 {

    override fun isForeground(): Boolean = ProcessForegroundMonitor.getInstance().isForeground

    override fun isShowAcPage(): Boolean = showAcPage
}
