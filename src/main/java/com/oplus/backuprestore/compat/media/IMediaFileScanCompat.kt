/*
 * Declares media scan requests: by data type, by a nullable path with a type, or for one file.
 */
package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IMediaFileScanCompat : ReflectClassNameInstance {
    fun scanByType(type: Int)

    fun scanPathWithType(path: String?, type: Int)

    fun scanFile(path: String)
}
