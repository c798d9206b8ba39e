/*
 * Decides once per instance whether the device counts as high level for animation, using either
 * the animation-level system property or the platform levels reported by OplusPlatformLevelUtils.
 * Which source is used depends on the Oplus OS version, and the answer is cached in
 * cachedHighLevel, which isAnimHighLevel returns. The animation level is read from its property
 * when the instance is built, so later changes to the property are not seen.
 */
package com.oplus.backuprestore.compat.utils

import android.content.Context
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IPlatformLevelCompat
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.util.OplusPlatformLevelUtils

/**
 * 根据平台等级与动效等级判断是否为高动效等级
 */
class PlatformLevelUtils : IPlatformLevelCompat {

    companion object {
        /** 当前类的Log TAG */
        const val TAG = "PlatformLevelUtils"

        /** 平台等级类型A */
        const val PLATFORM_LEVEL_TYPE_A: Int = 2

        /** 平台等级类型B */
        const val PLATFORM_LEVEL_TYPE_B: Int = 3

        /** 设备最高的等级 */
        const val ANIM_LEVEL_HIGH_MAX = 4

        /** 设备较高的等级 */
        const val ANIM_LEVEL_HIGH_MIN = 3

        /** 设备中等的等级, 该值与 [ANIM_LEVEL_HIGH_MIN] 相同 */
        const val ANIM_LEVEL_MID = 3

        /** 设备低等级的等级 */
        const val ANIM_LEVEL_LOW = 2

        /** 设备最低等级的等级 */
        const val ANIM_LEVEL_MIN = 1

        /** 动画属性键 */
        const val ANIM_LEVEL_PROPERTY = "persist.sys.oplus.anim_level"

        /** 等级未设置 */
        const val LEVEL_UNSET= -1

        /**
         * 计算是否高动效等级
         */
        fun computeHighLevel(utils: PlatformLevelUtils): Boolean {
            // This companion function is the entry point that the lazy cachedHighLevel calls with
            // its owning instance.
            return utils.computeHighLevelInternal()
        }
    }

    /** 应用上下文 */
    val context: Context = BaseApplication.instance

    /** 缓存的高端级别 */
    val cachedHighLevel: Boolean by lazy { computeHighLevel(this) }

    /** 动画级别 */
    val animLevel = SystemPropertiesCompat.getInstance().getInt(ANIM_LEVEL_PROPERTY, LEVEL_UNSET)

    override fun isAnimHighLevel(): Boolean {
        return cachedHighLevel
    }

    /**
     * 是否高动效等级
     * @return 是否高动画等级
     */
    fun isAnimLevelHigh(): Boolean {
        BackupLogger.d(TAG, "isAnimHighLevel animLevel $animLevel")
        // 1 and 2 return false, while LEVEL_UNSET, 3 and 4 return true; ANIM_LEVEL_MID and
        // ANIM_LEVEL_HIGH_MIN are both 3, so the earlier branch wins and the later one is never
        // reached for 3.
        when (animLevel) {
            ANIM_LEVEL_MIN,
            ANIM_LEVEL_LOW -> {
                return false
            }
            LEVEL_UNSET,
            ANIM_LEVEL_MID -> {
                return true
            }
            ANIM_LEVEL_HIGH_MIN,
            ANIM_LEVEL_HIGH_MAX -> {
                return true
            }
        }
        // Any value outside -1 to 4, for example 0 or 5, falls through the when and is also
        // treated as high.
        return true
    }

    /**
     * 按系统版本选择动效等级或平台等级作为判断依据
     */
    fun computeHighLevelInternal(): Boolean {
        // Version 34 or later uses only the animation level. Versions 31 to 33 use the platform
        // levels when both types report a value, and fall back to the animation level otherwise.
        // Below 31, only the platform levels count.
        return if (OSVersionCompat.getInstance().isOsAtLeast34()) {
            isAnimLevelHigh()
        } else {
            if (OSVersionCompat.getInstance().isOsAtLeast31()) {
                if (isPlatformLevelSupported()) {
                    return isLevelSupportedBasic()
                } else {
                    isAnimLevelHigh()
                }

            } else {
                return isLevelSupportedBasic()
            }
        }
    }

    /**
     * 检测当前的机型是否同时满足A类与B类平台等级要求
     * @return true 支持 non-true 不支持
     */
    fun isLevelSupportedBasic(): Boolean {
        // Both types must report level 3 or more: A at 3 and B at 4 gives true, while A at 2 gives
        // false without querying B.
        return judgeLevelByType(PLATFORM_LEVEL_TYPE_A, 3) && judgeLevelByType(PLATFORM_LEVEL_TYPE_B, 3)
    }

    /**
     * 平台等级是否支持
     * @return true 支持 non-true 不支持
     */
    fun isPlatformLevelSupported(): Boolean {
        return try {
            // A type counts as supported when its reported level is anything other than -1. Both
            // types must be supported, and any Throwable makes the result false.
            val isSupportPlatformLevel = OplusPlatformLevelUtils.getInstance(context).getPlatformLevel(PLATFORM_LEVEL_TYPE_A) != LEVEL_UNSET
            val isSupportPlatformLevelB = OplusPlatformLevelUtils.getInstance(context).getPlatformLevel(PLATFORM_LEVEL_TYPE_B) != LEVEL_UNSET
            BackupLogger.d(TAG, "isSupportPlatformLevel $isSupportPlatformLevel $isSupportPlatformLevelB")
             isSupportPlatformLevel && isSupportPlatformLevelB
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "judgeLevelByType failure ${e.message}")
            false
        }
    }

    /**
     * 根据类型判断版本级别
     * @param levelType 类型级别
     * @param minLevel 等级
     * @param defaultValue 出现异常时的返回值
     * @return true:可用 non-true:不可用
     */
    fun judgeLevelByType(levelType: Int, minLevel: Int, defaultValue: Boolean = false): Boolean {
        return try {
            // Below Android 13 the answer is false without any query, and defaultValue applies
            // only when the query throws.
            return if (SdkVersionUtils.isAndroid13OrLater()) {
                OplusPlatformLevelUtils.getInstance(context).getPlatformLevel(levelType) >= minLevel
            } else false
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "judgeLevelByType failure ${e.message}")
            defaultValue
        }
    }
}
