/*
 * Mutable holder for AOD support and version, defaulting to false and "1".
 */
package com.oplus.melsaren.utils

data class AodConfigs(
    var supportAod: Boolean = false,
    var aodCurrentVersion: String = "1"
) {
    override fun toString(): String {
        return "AODConfigs(supportAOD=$supportAod, aodCurrentVersion=$aodCurrentVersion)"
    }
}
