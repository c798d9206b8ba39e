package com.oplus.backuprestore.compat.appservice

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * app service部分兼容接口
 */
interface IAppServiceCompat : ReflectClassNameInstance {

    /**
     * Await connection
     */
    fun awaitConnection()


    /**
     * Disable app
     */
    fun disableApp(pkgName: String): Boolean

    /**
     * Enable app
     */
    fun enableApp(pkgName: String): Boolean

    /**
     * Unbind service
     */
    fun unbindService()

    /**
     * Update config
     */
    fun updateConfig(config: Map<String, String>)

    /**
     * Release
     */
    fun release()

    /**
     * Handle bundle
     */
    fun handleBundle(extras: Bundle)

    /**
     * 设置热点
     */
    fun saveWifiApState(bundle: Bundle?)

    /**
     * 设置WIFI
     */
    fun setWifiEnabled(enabled: Boolean)
}
