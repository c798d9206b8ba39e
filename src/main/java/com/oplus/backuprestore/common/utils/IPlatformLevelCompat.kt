package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/** 反射实现：com.oplus.backuprestore.compat.utils.PlatformLevelUtils */
interface IPlatformLevelCompat : ReflectClassNameInstance {
    /**
     * PlatformLevelCompat returns this result unchanged.
     */
    fun isAnimHighLevel(): Boolean

    /** Caller synonyms: all ask whether this is a high (animation) level platform. */
    fun isHighLevelPlatform(): Boolean = isAnimHighLevel()

    fun isHighPlatform(): Boolean = isAnimHighLevel()

    fun isHighOrEqualL(): Boolean = isAnimHighLevel()

    /** Whether the app was started for an OTA upgrade flow; the platform helper never is. */
    val isStartForOtaUpgrade: Boolean
        get() = false
}
