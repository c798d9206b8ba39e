package com.oplus.backuprestore.common.utils

import android.content.pm.PackageManager
import android.os.Build
import com.oplus.foundation.BackupRestoreApplication
import java.io.File

/**
 * What the platform this runs on offers: SDK level checks and the device features the transfer
 * depends on. [initialize] reads the features once.
 */
object PlatformUtils {
    private const val FEATURE_SMART_WLAN = "oplus.software.wlan.smart"
    private const val FEATURE_GALRATO = "oplus.software.galrato"
    private const val DALVIK_CACHE_DIR = "/data/dalvik-cache"

    /**
     * Set only inside the synchronized initialize, so the features are read at most once per
     * process.
     */
    @Volatile
    private var initialized = false
    private var smartWlanSupported = false
    private var galratoSupported = false

    @JvmStatic
    @Synchronized
    fun initialize() {
        if (initialized) {
            return
        }
        // Without an app context both features read false, and initialized is still set, so they
        // are not read again.
        val pm: PackageManager? = BackupRestoreApplication.getAppContext()?.packageManager
        smartWlanSupported = pm?.hasSystemFeature(FEATURE_SMART_WLAN) == true
        galratoSupported = pm?.hasSystemFeature(FEATURE_GALRATO) == true
        initialized = true
    }

    @JvmStatic
    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** Android 15 and later: the platform of the newest Wi-Fi connector. */
    @JvmStatic
    fun isNewPlatform(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    @JvmStatic
    fun supportsNetworkCapabilities(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isJobSchedulerSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * This checks the file system on every call; the result is not cached.
     */
    @JvmStatic
    fun supportsDalvikCache(): Boolean = File(DALVIK_CACHE_DIR).isDirectory

    @JvmStatic
    fun isSmartWlanUnsupported(): Boolean {
        // The first query triggers the one-time feature read.
        initialize()
        return !smartWlanSupported
    }

    @JvmStatic
    fun isGalratoDisabled(): Boolean {
        initialize()
        return !galratoSupported
    }
}
