/*
 * Declares one call that takes an old file path and returns its converted form.
 */
package com.oplus.backuprestore.compat.pathconvert

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Description : 路径转换接口.
 *
 **/
interface IPathConvertCompat : ReflectClassNameInstance {
    fun convertPath(oldPath: String): String
}
