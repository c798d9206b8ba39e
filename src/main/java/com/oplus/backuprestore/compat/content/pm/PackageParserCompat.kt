/*
 * Wraps a package parser for one APK path: the real implementation is built by class name through
 * reflection, and each property is forwarded to it. When no delegate is present, versionCode reads
 * -1 and every other property reads null.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 *  通过反射创建[PackageParserCompatProxy]实例，并使用它来代理
 */
class PackageParserCompat(apkFilePath: String) : IPackageParserCompat {
    /**
     * Public and mutable, so callers can replace or clear the parser after construction.
     */
    var delegate: IPackageParserCompat? = null

    init {
        // The path is passed as the single String constructor argument, and the result is cast to
        // the interface, so a null result leaves delegate null.
        delegate =
            ReflectClassNameInstance.createInstanceWithParams(
                "com.oplus.backuprestore.compat.content.pm.PackageParserCompatProxy",
                arrayOf<Class<*>?>(String::class.java),
                arrayOf<Any?>(apkFilePath),
            ) as IPackageParserCompat?
    }

    override val versionCode: Int
        get() = delegate?.versionCode?:-1

    override val versionName: String?
        get() = delegate?.versionName

    override val packageName: String?
        get() = delegate?.packageName

    override val applicationInfo: ApplicationInfo?
        get() = delegate?.applicationInfo
}
