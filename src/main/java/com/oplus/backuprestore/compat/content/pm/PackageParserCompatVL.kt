/*
 * Parses an APK once, when the object is built, with the platform PackageParser, then serves
 * version code, version name, package name and application info straight from the parsed package's
 * fields. A failed parse is logged as an error and leaves every property empty: versionCode reads
 * -1 and the rest read null.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.pm.ApplicationInfo
import android.content.pm.PackageParser
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class PackageParserCompatVL(apkFilePath: String) : IPackageParserCompat {

    companion object {
        private const val logTag = "PackageParserCompatVL"
    }

    /**
     * Set during construction, so a parse error reaches callers only as empty property values,
     * never as an exception.
     */
    private val parsedPackage: PackageParser.Package? = parsePackage(apkFilePath)

    override val versionCode: Int
        get() {
            return parsedPackage?.mVersionCode ?: -1
        }

    override val versionName: String?
        get() {
            return parsedPackage?.mVersionName
        }

    override val packageName: String?
        get() {
            return parsedPackage?.packageName
        }

    override val applicationInfo: ApplicationInfo?
        get() {
            return parsedPackage?.applicationInfo
        }

    private fun parsePackage(path: String): PackageParser.Package? {
        val packageParser = PackageParser()
        var parsedPackage: PackageParser.Package? = null
        val file = File(path)
        try {
            parsedPackage = packageParser.parsePackage(file, 0)
        } catch (e: Exception) {
            BackupLogger.e(logTag, "init packageParser exception. path:$path, e:$e")
        }
        return parsedPackage
    }
}
