/*
 * Gives callers one process-wide entry point for cloud backup: every method passes its arguments
 * unchanged to a single CloudBackupProxy and returns that proxy's result as is. With the proxy
 * shown, actions do nothing, and queries report backup off, not logged in, no info (null) and
 * status -1, so callers must cope with those values.
 */
package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Bundle

object CloudBackupCompat : ICloudBackupCompat {
    /**
     * Created once, when the object is first used, and shared by every caller, so a different
     * proxy would change all methods at once.
     */
    private val proxy = CloudBackupProxy()

    override fun setAutoBackupEnabled(enable: Boolean) {
        proxy.setAutoBackupEnabled(enable)
    }

    override fun isBackupEnabled(context: Context): Boolean {
        return proxy.isBackupEnabled(context)
    }

    override fun startBackup() {
        proxy.startBackup()
    }

    override fun setBackupState(context: Context, entryFrom: String, state: Boolean) {
        proxy.setBackupState(context, entryFrom, state)
    }

    override fun deleteBackup(context: Context, entryFrom: String) {
        proxy.deleteBackup(context, entryFrom)
    }

    override fun syncBackupData(context: Context) {
        proxy.syncBackupData(context)
    }

    override fun setBackupSwitch(context: Context, entryFrom: String, enable: Boolean) {
        proxy.setBackupSwitch(context, entryFrom, enable)
    }

    override fun isCloudLoggedIn(context: Context): Boolean {
      return proxy.isCloudLoggedIn(context)
    }

    override fun getBackupInfo(context: Context): Bundle? {
        return proxy.getBackupInfo(context)
    }

    override fun shutDown() {
        proxy.shutDown()
    }



    override fun getBackupStatus(context: Context): Int {
        return proxy.getBackupStatus(context)
    }

    override fun isBackupRunning(context: Context): Boolean {
        return proxy.isBackupRunning(context)
    }

    override fun releaseBackupResources() {
        proxy.releaseBackupResources()
    }

}
