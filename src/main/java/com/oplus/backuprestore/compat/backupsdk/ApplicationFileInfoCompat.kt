/*
 * Forwards reads of application file info from a Bundle to a proxy that is created from its class
 * name by reflection. The proxy and the singleton are built together inside a private holder
 * object the first time getInstance is called. Both overrides then pass their arguments to the
 * proxy unchanged, so this class adds no logic of its own.
 */
package com.oplus.backuprestore.compat.backupsdk

import android.os.Bundle
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class ApplicationFileInfoCompat(private val proxy: IApplicationFileInfoCompat) :
    IApplicationFileInfoCompat {

    override fun getApplicationFileInfo(
        bundle: Bundle?,
        key: String?
    ): ApplicationFileInfoWrapper? {
        return proxy.getApplicationFileInfo(bundle, key)
    }

    override fun getApplicationFileInfoList(
        bundle: Bundle?,
        key: String?
    ): List<ApplicationFileInfoWrapper>? {
        return proxy.getApplicationFileInfoList(bundle, key)
    }

    /**
     * 单例对象
     */
    private object InstanceHolder {
        /**
         * The as cast throws if the object created by reflection is not an
         * IApplicationFileInfoCompat, so the string must keep matching the proxy's package and
         * class name.
         */
        val proxy: IApplicationFileInfoCompat =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.backupsdk.ApplicationFileInfoCompatProxy") as IApplicationFileInfoCompat

        val instance = ApplicationFileInfoCompat(proxy)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ApplicationFileInfoCompat {
            return InstanceHolder.instance
        }
    }
}
