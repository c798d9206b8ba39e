/*
 * Exposes read-only package properties; all are nullable except versionCode.
 */
package com.oplus.backuprestore.compat.content.pm

import android.content.pm.ApplicationInfo
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 *  PackageParser 兼容接口
 */
interface IPackageParserCompat: ReflectClassNameInstance {

    val versionCode: Int

    val versionName: String?

    val packageName: String?

    val applicationInfo: ApplicationInfo?
}
