/*
 * Holds guid, ouid and duid strings plus a nullable ouid status; toString quotes each id.
 */
package com.heytap.market.app_dist.base

data class StdIdWrapper(
    val guid: String, val ouid: String, val duid: String, val ouidStatus: Boolean?
) {
    override fun toString(): String =
        "StdIdWrapper(guid='$guid', ouid='$ouid', duid='$duid', ouidStatus=$ouidStatus)"
}
