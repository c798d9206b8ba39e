/*
 * Stores the user's choice of internal (0) or external (1) backup storage as an int in a private
 * shared preferences file. Reads default to internal when nothing is stored. getStorageBackupPath
 * checks isExternalStorageSelected to decide whether to try the external card.
 */
package app.clone.stats

import android.content.Context
import com.oplus.backuprestore.compat.OSBaseApplication

object StoragePrefs {
    const val STORAGE_INTERNAL = 0
    const val STORAGE_EXTERNAL = 1

    const val PREF_NAME = "backup_restore_pref"
    const val KEY_STORAGE = "storage"

    @JvmStatic
    fun isExternalStorageSelected(): Boolean = getStorageSetting() == STORAGE_EXTERNAL

    @JvmStatic
    fun getStorageSetting(): Int {
        val sharedPreferences = OSBaseApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getInt(KEY_STORAGE, STORAGE_INTERNAL)
    }

    @JvmStatic
    fun setStorageInternal() {
        saveStorageSetting(STORAGE_INTERNAL)
    }

    @JvmStatic
    fun setStorageExternal() {
        saveStorageSetting(STORAGE_EXTERNAL)
    }

    fun saveStorageSetting(storageType: Int) {
        val sharedPreferences = OSBaseApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(KEY_STORAGE, storageType)
        // apply updates the value in memory at once and writes it to disk in the background.
        editor.apply()
    }
}
