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
    fun getUsbVolumeNames(): List<String>?

    fun getUsbVolumePath(volumeIndex: Int): String?

    fun getUsbStorageDirectory(): File?

    /**
     * Get the usb mount point.
     *
     * @return The mount point of the OTG device.
     */
    fun getUsbMountPoint(): String?

    /**
     * Get the OTG device.
     *
     * @return The OTG root path.
     */
    fun getUsbRootDirectory(): File?

    /**
     * Check if the OTG has been mounted.
     *
     * @return True if the OTG file system has been mounted.
     */
    fun isUsbStorageMounted(): Boolean

}
