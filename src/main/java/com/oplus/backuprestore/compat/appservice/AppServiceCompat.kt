/*
 * Exposes the app-service operations through one process-wide instance. Every call is forwarded
 * unchanged to a proxy that is instantiated by reflection from a class name. The Holder object
 * creates both the proxy and this wrapper on first use of getInstance.
 */
package com.oplus.backuprestore.compat.appservice

import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * 统一对外接口
 */
class AppServiceCompat(private val proxy: IAppServiceCompat) : IAppServiceCompat by proxy {

    companion object {

        @JvmStatic
        fun getInstance(): AppServiceCompat = Holder.compat

    }

    /**
     * 客户端主动等待AppService连接完毕后再进行下一步操作。
     * 客户端只需要在应用启动时直接通过工具类进行一次绑定，
     * 后续需要调用AppService正常的操作方法时，由工具类调用方先进行waitIfServiceNotConnected()阻塞，
     * 当服务绑定成功解除阻塞返回后，再进行后续的禁用智联等操作。
     */
    override fun awaitConnection() {
        proxy.awaitConnection()
    }

    override fun disableApp(pkgName: String): Boolean = proxy.disableApp(pkgName)

    override fun enableApp(pkgName: String): Boolean = proxy.enableApp(pkgName)

    override fun unbindService() {
        proxy.unbindService()
    }

    override fun updateConfig(map: Map<String, String>) {
        proxy.updateConfig(map)
    }

    override fun release() {
        proxy.release()
    }

    override fun handleBundle(bundle: Bundle) {
        proxy.handleBundle(bundle)
    }

    override fun saveWifiApState(bundle: Bundle?) {
        proxy.saveWifiApState(bundle)
    }

    override fun setWifiEnabled(enabled: Boolean) {
        proxy.setWifiEnabled(enabled)
    }

    /**
     * Initialized by the JVM only when getInstance first touches it, so creation happens once. The
     * cast fails with ClassCastException if the reflected class does not implement
     * IAppServiceCompat.
     */
    private object Holder {
        val PROXY =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.appservice.AppServiceCompatProxy") as IAppServiceCompat
        val compat = AppServiceCompat(PROXY)
    }
}
