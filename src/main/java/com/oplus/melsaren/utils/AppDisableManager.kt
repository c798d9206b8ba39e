/*
 * Keeps a persisted record of packages that were disabled, and later uninstalls those that are
 * still disabled. An in-memory set is loaded once from shared preferences when the object is first
 * used, and it is the working copy. Every add or remove writes the whole set back to preferences
 * under one key. All changes lock on that set, so the add, remove and uninstall paths can run on
 * different threads. A record is dropped only once its app is enabled again or uninstalled.
 */
package com.oplus.melsaren.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.foundation.BackupRestoreApplication

/**
 * 用于记录被 disable 的应用，并在需要时卸载这些应用
 */
object AppDisableManager {

    private const val TAG = "AppDisableManager"
    private const val DISABLE_PKG_KEY = "disable_pkg_name"

    /**
     * Looked up afresh on each access; the same named preferences file backs both the load and
     * every write.
     */
    private val prefs: SharedPreferences
        get() = BackupRestoreApplication.getAppContext().getSharedPreferences("disable_app_list", Context.MODE_PRIVATE)

    /**
     * Starts with whatever an earlier process saved; the getter locks on the set itself, the same
     * monitor the methods use.
     */
    private val disabledPackages: MutableSet<String>  = loadDisablePkgs()
        get() {
            synchronized(field) {
                return field
            }
        }

    /**
     *  记录 disable 的 pkg，返回值为是否新增了记录。
     */
    fun addDisablePkgRecord(pkg: String?): Boolean {
        if (pkg == null) {
            return false
        }

        try {
            // 记录 disable 的 pkg
            synchronized(disabledPackages) {
                // A duplicate, a null pkg or an exception while saving all yield false.
                if (!disabledPackages.contains(pkg)) {
                    disabledPackages.add(pkg)
                    prefs.edit()
                        .putStringSet(DISABLE_PKG_KEY, disabledPackages)
                        .apply()
                    BackupLogger.debug(TAG, "addDisablePkgRecord, pkg:$pkg")
                    return true
                }
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "recordDisablePkg exception: pkg$pkg, e:$e")
        }
        return false
    }

    fun loadDisablePkgs(): MutableSet<String> {
        // Copies into a new LinkedHashSet so later edits never touch the set handed back by
        // preferences; on an exception, whatever was copied so far is returned.
        val disablePkgSet: MutableSet<String> = LinkedHashSet()
        try {
            prefs.getStringSet(DISABLE_PKG_KEY, emptySet())?.let{
                if (it.isNotEmpty()) {
                    disablePkgSet.addAll(it)
                }
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getAllDisablePkg e:$e")
        }
        BackupLogger.debug(TAG, "disable apps:$disablePkgSet")
        return disablePkgSet
    }

    /**
     * 删除应用记录，只有应用已被 enable 时才删除。
     */
    fun removeDisablePkgRecord(pkg: String?) {
        if (pkg == null) {
            return
        }

        try {
            synchronized(disabledPackages) {
                // An unrecorded package is ignored. A recorded one that is still reported disabled
                // keeps its record, so a later uninstall pass can remove it.
                if (disabledPackages.contains(pkg)) {
                    if (!PackageManagerCompat.getInstance().isAppEnabled(pkg)) {
                        BackupLogger.w(TAG, "pkg is still disabled, do not remove it from sp. $pkg")
                        return
                    }
                    disabledPackages.remove(pkg)
                    prefs.edit()
                        .putStringSet(DISABLE_PKG_KEY, disabledPackages)
                        .apply()
                    BackupLogger.debug(TAG, "removeDisablePkgRecord, pkg:$pkg")
                }
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "removeDisablePkgHistory exception: pkg$pkg, e:$e")
        }
    }

    /**
     * 如果存在 disable 的pkg没卸载，则执行卸载。如果静默卸载失败，则返回false，否则返回true
     * 卸载之前需要确保 disable 的 pkg 是真的 disable 状态，否则也会将其删除掉
     * WorkerThread
     */
    @WorkerThread
    fun uninstallDisablePackagesIfNecessary(): Boolean {
        val disablePackages: MutableList<String> = ArrayList()
        // Works on a snapshot, so the loop can edit the live set through removeDisablePkgRecord
        // without changing what it iterates.
        synchronized(disabledPackages) {
            disablePackages.addAll(disabledPackages.toList())
        }
        if (disablePackages.isNotEmpty()) {
            BackupLogger.debug(TAG, "uninstallDisablePackageIfNecessary, exist disable pkg:$disablePackages")
            for (pkg in disablePackages) {
                if (!PackageManagerCompat.getInstance().isAppEnabled(pkg)) {
                    // Only a successful uninstall drops the record; a failed one stays for the
                    // next pass.
                    if (ApkInstallerCompat.getInstance().uninstallPackage(pkg)) {
                        BackupLogger.debug(TAG, "uninstall pkg success:$pkg")
                        synchronized(disabledPackages) {
                            disabledPackages.remove(pkg)
                            prefs.edit()
                                .putStringSet(DISABLE_PKG_KEY, disabledPackages)
                                .apply()
                        }
                    } else {
                        BackupLogger.w(TAG, "uninstall pkg fail:$pkg")
                    }
                } else {
                    // 应用已被 enable，直接移除记录
                    removeDisablePkgRecord(pkg)
                }
            }
            // Checks the live set, so failed uninstalls, and any record another thread added
            // meanwhile, make this return false. For example, with records a and b where b fails
            // to uninstall, b remains and false is returned.
            if (disabledPackages.isNotEmpty()) {
                BackupLogger.w(TAG, "uninstallDisablePackageIfNecessary, not all disable package uninstalled. ")
                return false
            }
        } else {
            BackupLogger.d(TAG, "uninstallDisablePackageIfNecessary, no disable pkg")
        }
        return true
    }
}
