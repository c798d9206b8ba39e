/*
 * Parses one APK file once, at construction, through PackageParserNative and keeps the resulting
 * package object for later reads. Each property reads one field of that object by reflection. If
 * parsing failed, the object is null: the !! in each getter throws inside its try, and the getter
 * logs and returns null, or -1 for versionCode. Only the parsed object is kept, so every property
 * access repeats its reflective read.
 */
package com.oplus.backuprestore.compat.content.pm

import android.annotation.TargetApi
import android.content.pm.ApplicationInfo
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.compat.content.pm.PackageParserNative
import java.io.File

@TargetApi(Build.VERSION_CODES.Q)
class PackageParserCompatV113: IPackageParserCompat {
    companion object {
        const val TAG = "PackageParserCompatV113"
        const val VERSION_NAME_FIELD = "mVersionName"
        const val VERSION_CODE_FIELD = "mVersionCode"
        const val PACKAGE_NAME_FIELD = "packageName"
        const val APPLICATION_INFO_FIELD = "applicationInfo"
    }

    val apkFilePath: String
    /**
     * Null when parsing threw; it is assigned only in the constructor, so it keeps that value for
     * the life of the instance.
     */
    private var packageObject: Any?

    constructor(apkFilePath: String) : super() {
        this.apkFilePath = apkFilePath
        packageObject = try {
            // Flags 0 and false are passed as given, and exceptions are logged with the path
            // instead of escaping the constructor.
            PackageParserNative.parsePackage(File(apkFilePath), 0, false)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "parsePackage exception. path:$apkFilePath, e:$e")
            null
        }
    }

    override val versionName: String? get() {
        return try {
            ReflectUtils2.readField(packageObject!!, VERSION_NAME_FIELD, String::class.java)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "get versionName exception. path:$apkFilePath, e:$e")
            null
        }
    }

    override val packageName: String? get() {
        return try {
            ReflectUtils2.readField(packageObject!!, PACKAGE_NAME_FIELD, String::class.java)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "get pkgName exception. path:$apkFilePath, e:$e")
            null
        }
    }

    override val applicationInfo: ApplicationInfo? get() {
        return try {
            ReflectUtils2.readField(packageObject!!, APPLICATION_INFO_FIELD, ApplicationInfo::class.java)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "get AppInfo exception. path:$apkFilePath, e:$e")
            null
        }
    }

    override val versionCode: Int get() {
       return try {
            // A null field value also becomes -1, so -1 covers both a missing code and any
            // failure.
            ReflectUtils2.readField(packageObject!!, VERSION_CODE_FIELD, Int::class.java) ?: -1
        } catch (e: Exception) {
           BackupLogger.error(TAG, "get versionCode exception. path:$apkFilePath, e:$e")
           -1
        }
    }
}
