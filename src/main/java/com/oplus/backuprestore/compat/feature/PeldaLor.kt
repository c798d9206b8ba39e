/*
 * Gives the app one shared object for device capability queries. On the first getInstance call,
 * SingletonHolder builds PeldaLorProxy by class name through reflection and wraps it. Every
 * interface query is then forwarded to that proxy. Resolution switching is not part of the
 * interface, so it is worked out here from the default display's modes and cached for the life of
 * the instance.
 */
package com.oplus.backuprestore.compat.feature

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * Facade over an IPeldaLor that forwards each query to the proxy, except resolution
 * switching, which it answers itself from the display modes.
 */
class PeldaLor(private val proxy: IPeldaLor) : IPeldaLor {
    companion object {
        private const val TAG = "PeldaLor"

        @JvmStatic
        fun getInstance(): PeldaLor {
            return SingletonHolder.getInstance()
        }

        @JvmStatic
        private fun checkResolutionSwitchSupported(compat: PeldaLor): Boolean {
            return compat.queryResolutionSwitch()
        }
    }

    /**
     * Captured at construction; queryResolutionSwitch uses this context to reach the display
     * service.
     */
    val context: Context = BaseApplication.instance

    /**
     * The JVM initialises this object on its first access, which is the first getInstance call, so
     * the proxy is created lazily and only once.
     */
    private object SingletonHolder {
        private val PROXY: com.oplus.backuprestore.compat.feature.IPeldaLor
        private val INSTANCE: com.oplus.backuprestore.compat.feature.PeldaLor

        fun getInstance(): PeldaLor {
            return INSTANCE
        }

        fun getProxy(): com.oplus.backuprestore.compat.feature.IPeldaLor {
            return PROXY
        }

        init {
            val proxyName = "com.oplus.backuprestore.compat.feature.PeldaLorProxy"
            // The cast fails at startup if the named class does not implement IPeldaLor.
            PROXY = ReflectClassNameInstance.createInstance(proxyName) as com.oplus.backuprestore.compat.feature.IPeldaLor
            // PROXY is assigned on the line before because getProxy reads it here; swapping the
            // two assignments would pass an unset value to the constructor.
            INSTANCE = com.oplus.backuprestore.compat.feature.PeldaLor(
                com.oplus.backuprestore.compat.feature.PeldaLor.SingletonHolder.getProxy()
            )
        }
    }

    override fun supportsLegacyBackup(): Boolean {
        return proxy.supportsLegacyBackup()
    }

    override fun supports160M(): Boolean {
        return proxy.supports160M()
    }

    override fun isSpecificAppDataCloneDisabled(): Boolean {
        return proxy.isSpecificAppDataCloneDisabled()
    }

    /** The RUS list of packages whose app data may (temporarily) not be cloned is honoured. */
    fun isNotAllowCloneAppDataTempSupported(): Boolean = isSpecificAppDataCloneDisabled()

    override fun supportsEncodeDecode(): Boolean {
        return proxy.supportsEncodeDecode()
    }

    override fun supportsPreloadApp(): Boolean {
        return proxy.supportsPreloadApp()
    }

    override fun hasFeature(featureName: String): Boolean {
        return proxy.hasFeature(featureName)
    }

    override fun isSupportDeviceRestore(): Boolean {
        return proxy.isSupportDeviceRestore()
    }

    override fun supportsCloneMode(): Boolean {
        return proxy.supportsCloneMode()
    }

    /**
     * Evaluated on the first read and then kept for this instance, so later changes to the display
     * modes are not seen. Kotlin's default lazy mode makes that first evaluation thread-safe.
     */
    private val resolutionSwitchSupportedLazy: Boolean by lazy {
        checkResolutionSwitchSupported(this)
    }

    @Suppress("unused")
    fun getResolutionSwitchSupported(): Boolean {
        return resolutionSwitchSupportedLazy
    }

    /**
     * Returns the same cached answer as getResolutionSwitchSupported.
     */
    @Suppress("unused")
    fun isResolutionSwitchSupported(): Boolean {
        return getResolutionSwitchSupported()
    }

    override fun isFuseSupported(): Boolean {
        return proxy.isFuseSupported()
    }

    /**
     * Supported when the default display offers modes with more than one physical width.
     */
    fun queryResolutionSwitch(): Boolean {
        // Display.getSupportedModes only exists from API 23, so older releases fall through to
        // false.
        if (SdkVersionUtils.isAndroid6OrLater()) {
            val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val dis = dm.getDisplay(Display.DEFAULT_DISPLAY)
            // A null default display also ends in false.
            dis?.let {
                val supportModes = dis.supportedModes
                val wList = mutableListOf<Int>()
                // Returns on the first mode that brings a second distinct width. For modes of
                // widths 1080, 1080 and 1440, the list is [1080] after each of the first two and
                // [1080, 1440] after the third, which returns true. Any number of modes that share
                // one width gives false.
                supportModes.forEach {
                    if (!wList.contains(it.physicalWidth)) {
                        wList.add(it.physicalWidth)
                    }
                    if (wList.size > 1) {
                        BackupLogger.w(TAG, "supportResolutionSwitch")
                        return true
                    }
                }
            }
        }
        BackupLogger.w(TAG, "not supportResolutionSwitch")
        return false
    }

    override fun supportsVerifyCodeCheck(): Boolean {
        return proxy.supportsVerifyCodeCheck()
    }
}
