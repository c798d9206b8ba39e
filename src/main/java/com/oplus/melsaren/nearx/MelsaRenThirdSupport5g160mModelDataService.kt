/*
 * Declares a config service, keyed by configCode, whose getData yields an observable list of model
 * entities, or null.
 */
package com.oplus.melsaren.nearx

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable

@Config(configCode = "phone_clone_third_support_5g160m_model")
interface MelsaRenThirdSupport5g160mModelDataService {
    fun getData(): Observable<List<MelsaRenThirdSupport5g160mModelEntity>>?
}
