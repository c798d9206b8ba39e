/*
 * Wraps an IStatusManagerCompat and forwards each of its three calls unchanged. Callers share one
 * instance from getInstance(), which builds the implementation by class name through
 * ReflectClassNameInstance and wraps it once.
 */
package com.oplus.backuprestore.compat.status

import android.content.Context

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

import kotlin.jvm.JvmStatic

class StatusManagerCompat(private val proxy: IStatusManagerCompat) : IStatusManagerCompat {

    companion object {
        const val STATUS_CODE_0 = "0"
        const val STATUS_CODE_1 = "1"
        const val STATUS_CODE_2 = "2"
        const val STATUS_CODE_3 = "3"
        const val STATUS_CODE_4 = "4"
        const val STATUS_CODE_5 = "5"
        const val CHANGEOVER_STATUS_KEY = "changeover_status"

        const val WIFI_AUTO_CHANGE_KEY = "wifi_auto_change_access_point"
        /**
         * Returned by getAccessPointChangeStatus in StatusManagerCompatProxy when the global
         * setting has no value.
         */
        const val NO_VALUE = -1

        @JvmStatic
        fun getInstance(): StatusManagerCompat = StatusInstanceHolder.manager

        /**
         * As a nested object, proxy and manager are built on first use of the holder, not when the
         * companion loads. The cast throws if the created class does not implement
         * IStatusManagerCompat.
         */
        object StatusInstanceHolder {
            val proxy: IStatusManagerCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.status.StatusManagerCompatProxy")
                        as IStatusManagerCompat

            val manager: StatusManagerCompat = StatusManagerCompat(proxy)
        }
    }

    override fun setMelsaRenStatus(status: String) = proxy.setMelsaRenStatus(status)

    override fun setAccessPointChangeStatus(value: Int) = proxy.setAccessPointChangeStatus(value)

    override fun getAccessPointChangeStatus(context: Context): Int = proxy.getAccessPointChangeStatus(context)
}
