/*
 * Holds one model string mapped from config field index 1, empty by default.
 */
package com.oplus.melsaren.nearx

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

class MelsaRenThirdSupport5g160mModelEntity {
    @FieldIndex(index = 1)
    var model: String? = ""
}
