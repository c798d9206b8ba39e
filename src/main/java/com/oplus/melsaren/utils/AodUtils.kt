/*
 * Decides whether this device can take AOD data by combining the rest setting from
 * MelsaRenFeatureConfig with the presence of AodFeature in FeatureConfig. getAodFeatureValue reads
 * the self and dual entries of that feature and reports the lower one. It falls back to 0 when
 * only the rest setting allows AOD, and to NOT_SUPPORTED otherwise. A volatile enabled flag is
 * kept separately, and the support checks never read it.
 */
package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.feature.AodFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig

object AodUtils {
    /**
     * 本机配置类型
     */
    const val TYPE_SELF = 0

    /**
     * 双端配置类型
     */
    const val TYPE_DUAL = 1

    /**
     * 当前不支持
     */
    const val NOT_SUPPORTED = -1

    const val TAG = "AODUtils"

    @JvmField
    @Volatile
    var enabled = true

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            this.enabled = enabled
        }
    }

    @JvmStatic
    fun isSupportRest(): Boolean {
        return MelsaRenFeatureConfig.getSupportRest(BackupRestoreApplication.getAppContext())
    }

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun isSupportAod(): Boolean {
        // Both checks always run and are logged together, even when the first is already true.
        val restSupport = isSupportRest()
        val restDualSupport = hasAodFeature()
        BackupLogger.d(
            TAG, "isSupportAOD restSelfSupport $restSupport " +
                    "restDualSupport $restDualSupport"
        )
        return restSupport || restDualSupport
    }

    /**
     * 设备是否存在卡组件功能标识
     */
    @JvmStatic
    fun hasAodFeature(): Boolean {
        return FeatureConfig.hasFeature(AodFeature)
    }

    /**
     * 获取配置文件中的值,-1表示当前不支持
     */
    @JvmStatic
    fun getAodFeatureValue(): Int {
        val oldFeature = FeatureConfig.getFeature(TYPE_SELF, AodFeature.javaClass.simpleName)
        val selfValue = oldFeature?.value?.toInt()
        val dualFeature = FeatureConfig.getFeature(TYPE_DUAL, AodFeature.javaClass.simpleName)
        val dualValue = dualFeature?.value?.toInt()
        // Both entries must exist, so self 3 and dual 2 gives 2. If either entry is missing, the
        // rest setting alone picks 0 or -1.
        return if (selfValue != null && dualValue != null) {
            Math.min(selfValue, dualValue)
        } else if (isSupportRest()) {
            0
        } else {
            return NOT_SUPPORTED
        }
    }
}
