package com.oplus.foundation.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat

/**
 * Registered by the application for package added, removed and replaced broadcasts; passes the
 * package name on to the listeners registered with PackageManagerCompat.
 */
class PackageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Package broadcasts carry a "package:<name>" URI whose scheme-specific part is the name.
        val packageName = intent?.data?.schemeSpecificPart
        // A missing intent, data or name is ignored.
        if (packageName.isNullOrEmpty() || intent == null) {
            return
        }
        BackupLogger.d(TAG, "onReceive ${intent.action} $packageName")
        val compat = PackageManagerCompat.getInstance()
        // Actions other than these three are ignored.
        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> compat.notifyPackageAdded(packageName)
            Intent.ACTION_PACKAGE_REMOVED -> compat.notifyPackageRemoved(packageName)
            Intent.ACTION_PACKAGE_REPLACED -> compat.notifyPackageChanged(packageName)
        }
    }

    companion object {
        private const val TAG = "PackageReceiver"
    }
}
