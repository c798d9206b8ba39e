/*
 * On API 28 reads signatures from signingInfo, requested with GET_SIGNING_CERTIFICATES, in place
 * of VL's GET_SIGNATURES lookup.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.oplus.backuprestore.common.utils.BackupLogger

@TargetApi(28)
open class PackageManagerCompatVP(context: Context) : PackageManagerCompatVN(context) {

    companion object {
        const val tag = "PackageManagerCompatVP"
    }

    /**
     * Returns the APK contents signers; a null signingInfo or a thrown lookup, which is logged,
     * both give null.
     */
    override fun getSignatures(pkgName: String): Array<Signature>? {
        var signatures: Array<Signature>? = null
        try {
            val packageInfo =
                packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
            packageInfo?.let {
                val signingInfo = it.signingInfo
                signingInfo?.let {
                    signatures = signingInfo.apkContentsSigners
                }
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(tag,"getPackageSignatures exception, pkg:$pkgName, e:$e")
        }
        return signatures
    }
}
