/*
 * Declares the query for a display's initial density, which WindowManagerCompat forwards to a
 * proxy created by class name.
 */
package com.oplus.backuprestore.compat.view

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

interface IWindowManagerCompat : ReflectClassNameInstance {

    @Throws(LocalUnSupportedApiVersionException::class)
    fun getInitialDisplayDensity(displayId: Int): Int

}
