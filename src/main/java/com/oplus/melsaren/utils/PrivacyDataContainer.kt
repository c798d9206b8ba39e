/*
 * Holds process-wide state about privacy data and privacy apps for a transfer, in concurrent sets
 * and maps that any thread can read and change. The getters return the live collections, not
 * copies, so callers edit this shared state directly. isSupportPrivacyData decides from the
 * feature flag, the phone's role and both transfer versions, and caches its answer. reset clears
 * every collection and the cache together.
 */
package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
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

    /** Apps hidden by the user on this phone (old phone side). */
    private val hiddenApps = CopyOnWriteArraySet<String>()

    /** Apps locked by the user on this phone (old phone side). */
    private val lockedApps = CopyOnWriteArraySet<String>()

    /** Privacy apps (hidden or locked) chosen for the transfer. */
    private val privacyApps = CopyOnWriteArraySet<String>()

    /** Other protected apps of this phone, package to label. */
    private val appMap = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun getHiddenApps(): MutableSet<String> = hiddenApps

    @JvmStatic
    fun getLockedApps(): MutableSet<String> = lockedApps

    @JvmStatic
    fun getPrivacyApps(): MutableSet<String> = privacyApps

    @JvmStatic
    fun getAppMap(): MutableMap<String, String> = appMap

    /** Privacy apps go with the privacy data: both phones must support it. */
    @JvmStatic
    fun isSupportPrivacyApp(): Boolean = isSupportPrivacyData()

    @JvmStatic
    fun isSupportPrivacyData(): Boolean {
        // Both versions are fetched before the feature check, even when the feature is off.
        cachedPrivacySupport?.let { return it }
        val version: Version = VersionUtils.getLocalVersion()
        val pairedVersion: Version = VersionUtils.getPairedVersion()
        if (!FeatureConfig.hasFeature(PrivacyDataFeature)) {
            cachedPrivacySupport = false
            return false
        }
        // A new phone needs a local transferVersion of at least 19 and a paired one of at least
        // 34, and an old phone mirrors this. For example, a new phone at 19 paired with 33 gets
        // false, and that answer is not cached.
        if (VersionUtils.isPhoneTypeNew() && version.transferVersion >= 19 && pairedVersion.transferVersion >= 34) {
            cachedPrivacySupport = true
        } else if (VersionUtils.isPhoneTypeOld() && version.transferVersion >= 34 && pairedVersion.transferVersion >= 19) {
            cachedPrivacySupport = true
        }
        BackupLogger.i(TAG, "isSupportPrivacyData() = $cachedPrivacySupport")
        return cachedPrivacySupport ?: false
    }

    @JvmStatic
    fun reset() {
        // Clears the cache as well, so the next support check reads the versions and the feature
        // flag again.
        BackupLogger.i(TAG, "reset()")
        hiddenApps.clear()
        lockedApps.clear()
        privacyApps.clear()
        appMap.clear()
        pendingPackages.clear()
        supportedPackages.clear()
        syncedPackages.clear()
        excludedPackages.clear()
        packageNames.clear()
        packageLabels.clear()
        failedPackages.clear()
        packageDataTypes.clear()
        cachedPrivacySupport = null
    }
}
