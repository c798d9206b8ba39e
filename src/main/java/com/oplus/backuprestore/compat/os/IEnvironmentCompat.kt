/*
 * Declares the per-user external storage lookup, which may return null.
 */
package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

interface IEnvironmentCompat : ReflectClassNameInstance {
    fun getExternalStorageDirectory(userId: Int): File ?
}
