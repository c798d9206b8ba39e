package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/** 反射实现：com.oplus.backuprestore.compat.utils.PlatformLevelUtils */
interface IPlatformLevelCompat : ReflectClassNameInstance {
    /**
     * PlatformLevelCompat returns this result unchanged and does not cache it.
     */
    fun isSupported(): Boolean
}
