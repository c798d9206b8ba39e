/*
 * Implements the cloud-backup interface with nothing behind it: action methods return at once
 * without side effects, and queries answer false, null or -1 whatever context or entry name is
 * passed.
 */
package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Bundle

class CloudBackupProxy : ICloudBackupCompat {
    override fun setAutoBackupEnabled(enable: Boolean) {

    }

    override fun isBackupEnabled(context: Context): Boolean {
        return false
    }

    override fun startBackup() {

    }

    override fun setBackupState(context: Context, entryFrom: String, state: Boolean) {

    }

    override fun deleteBackup(context: Context, entryFrom: String) {
    }

    override fun syncBackupData(context: Context) {
    }


    override fun setBackupSwitch(context: Context, entryFrom: String, enable: Boolean) {

    }

    override fun isCloudLoggedIn(context: Context): Boolean {
        return false
    }

    /**
     * Callers get null for every context and must handle a missing Bundle.
     */
    override fun getBackupInfo(context: Context): Bundle? {
        return null
    }

    override fun shutDown() {
    }

    /**
     * Returns -1 for every context, never a real status.
     */
    override fun getBackupStatus(context: Context): Int {
        return -1
    }

    override fun isBackupRunning(context: Context): Boolean {
        return false
    }

    override fun releaseBackupResources() {

    }


}
