/*
 * Exposes one shared instance through getInstance(). It delegates every call to a
 * TmpStorageCompatProxy created by class name on first use. That proxy uses TmpStorageCompatVV on
 * Android 15 or later and TmpStorageCompatVL otherwise.
 */
package com.oplus.backuprestore.compat.storage

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

import kotlin.jvm.JvmStatic

class TmpStorageManagerCompat(private val proxy: ITmpStorageManagerCompat) :
    ITmpStorageManagerCompat by proxy {
    companion object {
        @JvmStatic
        fun getInstance(): TmpStorageManagerCompat = TmpStorageInstanceHolder.manager

        object TmpStorageInstanceHolder {
            val proxy: ITmpStorageManagerCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.storage.TmpStorageCompatProxy")
                        as ITmpStorageManagerCompat

            val manager: TmpStorageManagerCompat = TmpStorageManagerCompat(proxy)
        }
    }
}
