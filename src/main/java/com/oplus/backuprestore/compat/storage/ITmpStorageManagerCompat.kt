/*
 * Declares mounting and unmounting a temporary storage at a mount point for a user, plus a support
 * check.
 */
package com.oplus.backuprestore.compat.storage

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface ITmpStorageManagerCompat : ReflectClassNameInstance {
    fun mountTmpStor(mountPoint: String, userId: Int, flags: Int): Int

    fun unmountTmpStor(mountPoint: String, userId: Int): Boolean

    fun isSupported(): Boolean
}
