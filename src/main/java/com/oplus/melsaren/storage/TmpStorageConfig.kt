/*
 * Holds mutable temporary storage settings: an on/off flag, two size limits, a mount path and a
 * model block list, each taking its companion default when omitted.
 */
package com.oplus.melsaren.storage

data class TmpStorageConfig(
    var supportTmpStorage: Boolean = false,
    var tmpStorageRequestMaxSize: Int = DEFAULT_REQUEST_MAX_SIZE,
    var tmpStorageMountPoint: String = DEFAULT_MOUNT_POINT,
    var tmpAvailableMinSize: Int = DEFAULT_AVAILABLE_MIN_SIZE,
    var blackModelList: MutableList<String> = mutableListOf()
) {
    companion object {
        const val DEFAULT_REQUEST_MAX_SIZE = 2048
        const val DEFAULT_MOUNT_POINT = "/data/misc/tmpstor"
        const val DEFAULT_AVAILABLE_MIN_SIZE = 500
    }
}
