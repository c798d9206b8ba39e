package com.oplus.backuprestore.compat.os

import android.content.Context
import com.oplus.backuprestore.common.utils.AndroidStorageUtils
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.os.OplusUsbEnvironment
import java.io.File

open class UsbEnvironmentCompatV113 : IUsbEnvironmentCompat {
    /**
     * The context is captured once when the object is built, so the application must already be
     * set up by then.
     */
    val appContext: Context = SdkCompatO2OSApplication.getAppContext()
    override fun getStorageRoot(): String? {
        // Chooses between two fixed roots depending on whether storage is emulated. For example,
        // emulated storage yields "/storage/emulated/999".
        return if (AndroidStorageUtils.isEmulatedStorage()) EMULATED_STORAGE_ROOT else ACE_STORAGE_ROOT
    }

    override fun getInternalSdCard(): File? {
        return OplusUsbEnvironment.getInternalSdDirectory(appContext)
    }

    override fun getExternalSdCard(): File? {
        return OplusUsbEnvironment.getExternalSdDirectory(appContext)
    }

    override fun getExternalPath(): String? {
        return OplusUsbEnvironment.getExternalPath(appContext)
    }

    override fun isExternalSdRemoved(): Boolean {
        return OplusUsbEnvironment.isExternalSDRemoved(appContext)
    }

    override fun getOtgPaths(): List<String>? {
        return OplusUsbEnvironment.getOtgPath(appContext)
    }

    companion object {
        const val ACE_STORAGE_ROOT = "/storage/ace-999"
        const val EMULATED_STORAGE_ROOT = "/storage/emulated/999"
    }
}
