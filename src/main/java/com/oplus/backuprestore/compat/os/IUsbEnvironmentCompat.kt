package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

/**
 * Most results are nullable, so callers must handle a missing volume, path or directory.
 */
interface IUsbEnvironmentCompat : ReflectClassNameInstance {
    /**
     * @return The list of volume names.
     */
    fun getOtgPath(): List<String>?

    fun getExternalPathForId(userId: Int): String?

    fun getInternalSdDirectory(): File?

    /**
     * Get the usb mount point.
     *
     * @return The mount point of the OTG device.
     */
    fun getExternalPath(): String?

    /**
     * Get the OTG device.
     *
     * @return The OTG root path.
     */
    fun getExternalSdDirectory(): File?

    /**
     * Check if the OTG has been mounted.
     *
     * @return True if the OTG file system has been mounted.
     */
    fun isExternalSdRemoved(): Boolean

}
