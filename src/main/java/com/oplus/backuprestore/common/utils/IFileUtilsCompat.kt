/*
 * Single-call contract that FileUtilsCompat forwards setPermissions to, returning the
 * implementation's Int result.
 */
package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IFileUtilsCompat : ReflectClassNameInstance {
    fun setPermissions(path: String, mode: Int, uid: Int, gid: Int): Int
}
