/*
 * Holds a versioned table of restore-time estimates for one model. The table maps string keys,
 * mostly the companion constants, to string values. Values stay raw strings, and getFloatValue or
 * getLongValue parses them on read, falling back to a caller-supplied default.
 * compareAndReturnNewer chooses between two rules by dateVersion. copy() duplicates the map, so
 * edits to the copy stay local.
 */
package com.oplus.melsaren.msg

import com.google.gson.annotations.Expose

import kotlin.jvm.JvmStatic

/**
 * dateVersion defaults to 0, so a rule built without one loses to any rule with a positive version
 * in compareAndReturnNewer.
 */
open class TimeRule constructor(@Expose var modelName: String?, @Expose var dateVersion: Int = 0) {
    @Expose
    var infoMap = mutableMapOf<String, String?>()

    /**
     * Ties keep the receiver. With this.dateVersion=5, an argument at 5 returns this, an argument
     * at 6 returns the argument, and null returns this.
     */
    fun compareAndReturnNewer(timeRule: TimeRule?): TimeRule {
        if (timeRule == null) {
            return this
        }
        return if (timeRule.dateVersion > this.dateVersion) {
            timeRule
        } else {
            this
        }
    }

    /**
     * Copies every key through putExtraInfo, including keys whose value is null, into a new map on
     * a new instance.
     */
    fun copy(): TimeRule {
        val copy = TimeRule(modelName, dateVersion)
        for (oldKey in infoMap.keys) {
            copy.putExtraInfo(oldKey, infoMap[oldKey])
        }
        return copy
    }

    /**
     * 获取配置项的String类型值
     */
    fun getString(key: String): String? {
        return infoMap[key]
    }

    /**
     * 添加单项配置
     */
    fun putExtraInfo(key: String, value: String?) {
        infoMap[key] = value
    }

    companion object {
        /**
         * These constants are the keys expected in infoMap. The unit noted beside each key is how
         * its stored string is meant to be read.
         */
        const val KEY_MAIN_DATA_DATA_RESTORE_UNIT_TIME = "mainDataDataRestoreUnitTime" // 主文件（/sdcard/Android/data/包名）的恢复单位时间（MB/ms)

        const val KEY_CLONE_ANDROID_DATA_RESTORE_UNIT_TIME = "cloneAndroidDataRestoreUnitTime" // 应用包外文件预估恢复单位时间(MB/ms)

        const val KEY_CLONE_DATA_DATA_RESTORE_UNIT_TIME = "cloneDataDataRestoreUnitTime" // 应用数据恢复预计单位时间(MB/ms)

        const val KEY_SMALL_APP_INSTALL_UNIT_TIME = "smallAppInstallUnitTime" // 小应用的恢复预计时间

        const val KEY_LARGE_APP_THRESHOLD = "largeAppThreshold" // 界定大应用和小应用的阈值(MB)

        const val KEY_LARGE_APP_INSTALL_UNIT_TIME = "largeAppInstallUnitTime" // 大应用的恢复预计时间

        const val KEY_FUSE_UNTAR_PACKET_UNIT_TIME = "fuseUntarPacketUnitTime" // 表示FUSE方案解压小包每单位时间

        const val KEY_COMMON_UNTAR_PACKET_UNIT_TIME = "commonUntarPacketUnitTime" // 表示普通方案解压小包每单位时间

        const val KEY_PER_UNTAR_PACKET_MAX_ESTIMATE_TIME = "perUntarPacketMaxEstimateTime" // 表示单个恢复包解包时间上限值(ms)

        const val KEY_PER_APP_MAX_INSTALL_TIME = "perAppMaxInstallTime" // 表示单个安装应用时间上限值(ms)

        const val KEY_MMS_RESTORE_PER_UNIT_TIME = "mmsRestorePerUnitTime" // 彩信预计单位恢复时间(ms)

        const val KEY_SMS_RESTORE_PER_UNIT_TIME = "smsRestorePerUnitTime" // 短信预计单位恢复时间(ms)

        const val KEY_CALENDAR_RESTORE_PER_UNIT_TIME = "calendarRestorePerUnitTime" // 日历预计单位恢复时间(ms)

        const val KEY_CALLRECORD_RESTORE_PER_UNIT_TIME = "callLogRestorePerUnitTime" // 通话记录预计单位恢复时间(ms)

        const val KEY_CONTACT_RESTORE_PER_UNIT_TIME = "contactRestorePerUnitTime" // 联系人预计单位恢复时间(ms)

        const val KEY_WALLET_RESTORE_PER_UNIT_TIME = "walletRestorePerUnitTime" // 钱包预计单位恢复时间(ms)

        const val KEY_ENCRYPTION_BOX_RESTORE_PER_UNIT_TIME = "encryptionBoxRestoreUnitTime" // 保管箱预计单位恢复时间(ms)

        const val IOS_NOTE_RESTORE_PER_UNIT_TIME = "iOSNoteRestorePerUnitTime" // ios备忘录预计单位恢复时间(ms)

        const val THIRD_NOTE_RESTORE_UNIT_TIME = "thirdNoteRestoreUnitTime" // 从第三方应用迁移备忘录,预计单位恢复时间(ms)

        /**
         * Returns the default in each of these cases: a null rule, an absent key, a null value, or
         * a value that fails to parse. For example, "1.5" gives 1.5f, while "abc" throws
         * NumberFormatException, which is caught, so the default is kept.
         */
        @JvmStatic
        fun getFloatValue(timeRule: TimeRule?, key: String, default: Float): Float {
            var floatValue = default
            if (timeRule == null) {
                return default
            }
            if (timeRule.infoMap.containsKey(key)) {
                try {
                    floatValue = timeRule.infoMap[key]?.toFloat() ?: default
                } catch (e: NumberFormatException) {
                }
            }
            return floatValue
        }

        /**
         * Follows the same fallback rules as getFloatValue, but parses with toLong. A decimal
         * string such as "1.5" fails to parse and yields the default rather than a truncated 1.
         */
        @JvmStatic
        fun getLongValue(timeRule: TimeRule?, key: String, default: Long): Long {
            var longValue = default
            if (timeRule == null) {
                return default
            }
            if (timeRule.infoMap.containsKey(key)) {
                try {
                    longValue = timeRule.infoMap[key]?.toLong() ?: default
                } catch (e: NumberFormatException) {
                }
            }
            return longValue
        }
    }

    override fun toString(): String {
        return "TimeRule(modelName=$modelName, dateVersion=$dateVersion, infoMap=$infoMap)"
    }
}
