/*
 * Parses an APK once, during construction, and afterwards reads each property from the parsed
 * object by field name through ReflectUtils2. Every failure, whether in the parse or in a single
 * field read, is logged at info level and becomes -1 for versionCode or null for the others, so
 * these getters never throw an Exception to their callers.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.pm.ApplicationInfo
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import android.content.pm.PackageParser
import java.io.File

/**
 * The parsed package is held as Any and its fields are read by name through reflection, so the
 * field-name constants must match the object that PackageParser.parsePackage returns.
 */
@TargetApi(Build.VERSION_CODES.Q)
class PackageParserCompatVP(apkFilePath: String) : IPackageParserCompat {

    companion object {
        private const val logTag = "PackageParserCompatVP"
        private const val versionNameField = "mVersionName"
        private const val versionCodeField = "mVersionCode"
        private const val packageNameField = "packageName"
        private const val applicationInfoField = "applicationInfo"
    }

    /**
     * Used only in log messages, to name the file that failed.
     */
    private val apkPath: String
    /**
     * Null when parsing threw; each getter checks this first and returns its empty value without
     * any reflection.
     */
    private val parsedPackage: Any?

    init {
        apkPath = apkFilePath
        parsedPackage = try {
            // Only Exception is caught, so an Error from parsing propagates out of the
            // constructor.
            PackageParser().parsePackage(File(apkFilePath), 0, false)
        } catch (e: Exception) {
            BackupLogger.i(logTag, "parsePackage exception. path:$apkPath, e:$e")
            null
        }
    }

    override val versionCode: Int
        get() {
            // If parsing failed, the getter returns -1 at once, with no field read and no log.
            parsedPackage ?: return -1
            return try {
                // The field is read as a primitive int. A missing field makes readField return
                // null and a type mismatch throws here; either way the result is -1.
                ReflectUtils2.readField(parsedPackage, versionCodeField, Int::class.javaPrimitiveType)
                    ?: -1
            } catch (e: Exception) {
                BackupLogger.i(logTag, "get versionCode exception. path:$apkPath, e:$e")
                -1
            }
        }

    override val versionName: String?
        get() {
            parsedPackage ?: return null
            return try {
                // A null field value passes through unchanged, so a null here may mean an unset
                // field as well as a failed read.
                ReflectUtils2.readField(parsedPackage, versionNameField, String::class.java)
            } catch (e: Exception) {
                BackupLogger.i(logTag, "get versionName exception. path:$apkPath, e:$e")
                null
            }
        }

    override val packageName: String?
        get() {
            parsedPackage ?: return null
            return try {
                // Same pattern as versionName: the getter yields null when parsing failed, when
                // the read throws, or when the field holds null.
                ReflectUtils2.readField(parsedPackage, packageNameField, String::class.java)
            } catch (e: Exception) {
                BackupLogger.i(logTag, "get pkgName exception. path:$apkPath, e:$e")
                null
            }
        }

    override val applicationInfo: ApplicationInfo?
        get() {
            parsedPackage ?: return null
            return try {
                ReflectUtils2.readField(parsedPackage, applicationInfoField, ApplicationInfo::class.java)
            } catch (e: Exception) {
                BackupLogger.i(logTag, "get AppInfo exception. path:$apkPath, e:$e")
                null
            }
        }

}
