/*
 * Reads APK metadata through PackageParser from com.oplus.wrapper, storing only the path and
 * parsing the file again on every property read. Nothing is cached, so reading all four properties
 * parses the APK four times, and a file that changes between reads can give values from different
 * contents.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.content.pm.PackageParser
import java.io.File

class PackageParserCompatVU(apkFilePath: String) : IPackageParserCompat {

    companion object {
        private const val logTag = "PackageParserCompatVU"
    }

    private val apkPath: String

    init {
        apkPath = apkFilePath
    }

    override val versionCode: Int
        get() = run {
            // runCatching and run are both inline, so this return exits the getter with the parsed
            // value; control reaches the -1 below only after a failure.
            runCatching {
                return PackageParser().parsePackage(File(apkPath), 0, false).versionCode
            }.onFailure {
                // runCatching catches any Throwable, Errors included, and each failure is logged
                // only at debug level.
                BackupLogger.d(logTag, "getPackageName ${it.message}")
            }
            return -1
        }

    override val versionName: String?
        get() = run {
            runCatching {
                return PackageParser().parsePackage(File(apkPath), 0, false).versionName
            }.onFailure {
                BackupLogger.d(logTag, "getPackageName ${it.message}")
            }
            // Same fallback as versionCode: null after a logged parse failure, and the same for
            // packageName and applicationInfo.
            return null
        }

    override val packageName: String?
        get() = run {
            runCatching {
                return PackageParser().parsePackage(File(apkPath), 0, false).packageName
            }.onFailure {
                BackupLogger.d(logTag, "getPackageName ${it.message}")
            }
            return null
        }

    override val applicationInfo: ApplicationInfo?
        get() = run {
            runCatching {
                return PackageParser().parsePackage(File(apkPath), 0, false).applicationInfo
            }.onFailure {
                BackupLogger.d(logTag, "getPackageName ${it.message}")
            }
            return null
        }
}
