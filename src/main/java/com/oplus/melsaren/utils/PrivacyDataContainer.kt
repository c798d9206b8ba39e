package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.AppLogger
import com.oplus.foundation.utils.DeviceInfoUtil
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.PrivacyDataFeature
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 隐私数据
 */
object PrivacyDataContainer {

    private const val TAG = "PrivacyDataContainer"

    // isSupportPrivacyData 的缓存结果
    private var cachedPrivacySupport: Boolean? = null

    @JvmStatic
    val pendingPackages = CopyOnWriteArraySet<String>()

    @JvmStatic
    val supportedPackages = CopyOnWriteArraySet<String>()

    @JvmStatic
    val excludedPackages = CopyOnWriteArraySet<String>()

    @JvmStatic
    val syncedPackages = CopyOnWriteArraySet<String>()

    @JvmStatic
    val failedPackages = CopyOnWriteArraySet<String>()

    @JvmStatic
    val packageDataTypes = ConcurrentHashMap<String, List<String>>()

    @JvmStatic
    val packageNames = ConcurrentHashMap<String, String>()

    @JvmStatic
    val packageLabels = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun isSupportPrivacyData(): Boolean {
        // The cached result lasts until reset() clears it.
        cachedPrivacySupport?.let { return it }
        val version: Version = DeviceInfoUtil.getVersion()
        val pairedVersion: Version = DeviceInfoUtil.getPairedVersion()
        // A missing feature is cached as false before the version checks run.
        if (!FeatureConfig.hasFeature(PrivacyDataFeature)) {
            cachedPrivacySupport = false
            return false
        }
        // Both sides must meet a minimum: the new phone needs version 19 or more and its peer 34
        // or more; the old phone the reverse.
        if (DeviceInfoUtil.isNewPhone() && version.versionCode >= 19 && pairedVersion.versionCode >= 34) {
            cachedPrivacySupport = true
        } else if (DeviceInfoUtil.isOldPhone() && version.versionCode >= 34 && pairedVersion.versionCode >= 19) {
            cachedPrivacySupport = true
        }
        AppLogger.i(TAG, "isSupportPrivacyData() = $cachedPrivacySupport")
        return cachedPrivacySupport ?: false
    }

    @JvmStatic
    fun reset() {
        AppLogger.i(TAG, "reset()")
        pendingPackages.clear()
        supportedPackages.clear()
        syncedPackages.clear()
        excludedPackages.clear()
        packageNames.clear()
        packageLabels.clear()
        failedPackages.clear()
        packageDataTypes.clear()
        // Clearing the cache makes the next isSupportPrivacyData() call re-read the versions and
        // pairing.
        cachedPrivacySupport = null
    }
}
