/*
 * Supplies a config update URL fixed at construction; attaching to a controller does nothing, so
 * the URL never changes.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost

class FixedAreaCodeHost(private val configUrl: String) : AreaHost {
    override fun onAttach(cloudConfig: TangramConfigCtrl) {
    }

    override fun getConfigUpdateUrl(): String {
        return configUrl
    }

}
