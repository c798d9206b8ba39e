/*
 * Offers one shared object that writes and reads the paired phone's version in an engine config
 * Bundle by delegating to a proxy created by reflection from its class name. The proxy is resolved
 * in a holder object on the first call to getInstance.
 */
package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 此类作用:获取引擎配置参数
 */
class BREngineConfigCompat(private val proxy: IBREngineConfigCompat) : IBREngineConfigCompat {

    override fun setPairedPhoneVersion(engineConfig: Bundle, version: Int) {
        proxy.setPairedPhoneVersion(engineConfig, version)
    }

    override fun getPairedPhoneVersion(engineConfig: Bundle): Int {
        return proxy.getPairedPhoneVersion(engineConfig)
    }

    /**
     * 单例对象
     */
    private object InstanceHolder {
        val proxy: IBREngineConfigCompat =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.backupsdk.BREngineConfigCompatProxy") as IBREngineConfigCompat

        val instance = BREngineConfigCompat(proxy)
    }

    companion object {
        /**
         * This is the primary Bundle key for the paired phone version. The proxy writes it and
         * reads it first, falling back to an older key.
         */
        const val OS_VERSION_KEY = "paired_phone_os_version"

        @JvmStatic
        fun getInstance(): BREngineConfigCompat {
            return InstanceHolder.instance
        }
    }
}
