/*
 * Answers storage location queries, such as internal and external SD directories, the external
 * path, SD removal state and OTG paths, by passing the application context to a static USB
 * environment helper. It also picks one of two fixed storage roots depending on whether external
 * storage is emulated. appContext is fetched once, when the instance is created, and every lookup
 * shares it.
 */
package com.oplus.backuprestore.compat.os

import android.content.Context
import android.os.Environment
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.os.OplusUsbEnvironment
import java.io.File

open class UsbEnvironmentCompatV113 : UsbEnvironmentCompatVR() {
    val appContext: Context = SdkCompatO2OSApplication.getAppContext()
    fun getStorageRoot(): String? {
        // Emulated external storage gives EMULATED_STORAGE_ROOT, and anything else gives
        // ACE_STORAGE_ROOT. Both are constants, so the result is never null even though the type
        // allows it.
        return if (Environment.isExternalStorageEmulated()) EMULATED_STORAGE_ROOT else ACE_STORAGE_ROOT
    }

    override fun getInternalSdDirectory(): File? {
        return OplusUsbEnvironment.getInternalSdDirectory(appContext)
    }

    override fun getExternalSdDirectory(): File? {
        return OplusUsbEnvironment.getExternalSdDirectory(appContext)
    }

    override fun getExternalPath(): String? {
        return OplusUsbEnvironment.getExternalPath(appContext)
    }

    override fun isExternalSdRemoved(): Boolean {
        return OplusUsbEnvironment.isExternalSDRemoved(appContext)
    }

    override fun getOtgPath(): List<String>? {
        return OplusUsbEnvironment.getOtgPath(appContext)
    }

    companion object {
        const val ACE_STORAGE_ROOT = "/storage/ace-999"
        const val EMULATED_STORAGE_ROOT = "/storage/emulated/999"
    }
}
