/*
 * Declares setAction so that callers who omit timeout get GalratoServiceCompat.TIMEOUT_21000.
 */
package com.oplus.backuprestore.compat.hypnusservice

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IGalratoServiceCompat : ReflectClassNameInstance {

    fun setAction(
        action: Int,
        timeout: Int = GalratoServiceCompat.TIMEOUT_21000
    )

}
