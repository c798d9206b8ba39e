/*
 * Int callback that tells the entity provider the traced config's id, version and path, but only
 * when the trace state counts as existing or successful.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.bean.ConfigTrace
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isSuccess

internal class EntityProviderCallback(private val configTrace: ConfigTrace, private val thisApply: EntityProvider<out Any>) : (Int) -> Unit {
    /**
     * The Int argument is ignored; only the trace's current state decides.
     */
    override fun invoke(i: Int) {
        if (configTrace.state.isExist || configTrace.state.isSuccess)
            thisApply.onConfigChanged(configTrace.configId, configTrace.configVersion, configTrace.configPath)
    }
}
